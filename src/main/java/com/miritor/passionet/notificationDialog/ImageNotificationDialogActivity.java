/*
 * Shows a notification as a full-image dialog. start packs a NotificationModel into the launch
 * intent, onCreate inflates the layout, initViews attaches one shared click listener to both the
 * image and the close cross, and loadBackground reads the model back into the notification field
 * and loads its image. A tap on the image reads the model's click link and opens either a web page
 * or an activity named by an action, finishing the dialog when that succeeds. The cross simply
 * finishes it.
 */
package com.miritor.passionet.notificationDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.view.activity.PassionetWebViewActivity;

public class ImageNotificationDialogActivity extends Activity {
    private ImageView backgroundView;
    private ImageView closeView;
    /**
     * Set only in loadBackground and read by the click listener.
     */
    private NotificationModel notification;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.notification_popup_image_bg: // main content view
                    String clickLink = ImageNotificationDialogActivity.this.notification.getClickLink();
                    final String androidLink = ImageNotificationDialogActivity.this.notification.getAndroidLink();
                    // TextUtils.equals treats null as unequal to any text, so a missing link type,
                    // or any value other than browse or forward, leaves the dialog open and does
                    // nothing.
                    if (TextUtils.equals(clickLink, "browse")) {
                        // web
                        PassionetWebViewActivity.launch(ImageNotificationDialogActivity.this, androidLink, null);
                        ImageNotificationDialogActivity.this.finish();
                    } else if (TextUtils.equals(clickLink, "forward")) {
                        // native
                        try{
                            Intent intent = new Intent();
                            // androidLink is used as the intent action, so the intent opens
                            // whichever activity declares that action together with the default
                            // category.
                            intent.setAction(androidLink);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            ImageNotificationDialogActivity.this.startActivity(intent);
                            ImageNotificationDialogActivity.this.finish();
                        }catch (Exception e){
                            // When the launch fails, for example because no activity matches the
                            // action, finish is skipped and the dialog stays open.
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.notification_popup_image_bottom_cross: // close view
                    ImageNotificationDialogActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_notification_dialog);
        // initViews must run first so that backgroundView exists before loadBackground hands it to
        // the image loader.
        initViews();
        loadBackground();
    }

    public static void start(Context context, NotificationModel notification){
        Intent intent = new Intent(context, ImageNotificationDialogActivity.class);
        intent.putExtra("notification_detail", notification);
        // Needed because the caller's context may not be an Activity, and starting an activity
        // from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initViews(){
        backgroundView = (ImageView) findViewById(R.id.notification_popup_image_bg);
        closeView = (ImageView) findViewById(R.id.notification_popup_image_bottom_cross);
        closeView.setOnClickListener(clickListener);
        backgroundView.setOnClickListener(clickListener);
    }

    private void loadBackground(){
        notification = (NotificationModel) getIntent().getSerializableExtra("notification_detail");
        if(notification!=null && notification.getContentInfo()!=null){
            // Both the model and its content info are null-checked. The
            // default drawable is used both while loading and on error.
            GlideUtil.loadImageSized(this, notification.getContentInfo().getUrl(), backgroundView,
                    R.drawable.passionet_notification_default_bg, R.drawable.passionet_notification_default_bg);
        }
    }
}
