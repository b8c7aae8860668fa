/*
 * Shows a notification popup screen with title, time, image and content views plus cancel and
 * confirm buttons. startVoteNotification passes a NotificationModel as an extra; onCreate sets the
 * layout and then bindViews looks up the views and registers this activity as the click listener
 * for both buttons.
 */
package com.miritor.passionet.social.uikit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.social.SocialResources;

public class VoteNotificationActivity extends Activity implements View.OnClickListener {

    private TextView titleText;
    private TextView timeText;
    private TextView contentText;
    private ImageView popupImage;

    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * The model travels under the key notification_detail, which bindViews reads back with
     * getSerializableExtra.
     */
    public static void startVoteNotification(Activity activity,NotificationModel notificationModel){
        Intent intent = new Intent(activity, VoteNotificationActivity.class);
        intent.putExtra("notification_detail", notificationModel);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( SocialResources.LayoutRes.activity_vote_notification);

        // Views are bound only after setContentView, since findViewById needs the inflated layout.
        bindViews();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(SocialResources.IdRes.vote_notification_popup_title);
        timeText = (TextView) findViewById(SocialResources.IdRes.vote_notification_popup_time);
        popupImage = (ImageView) findViewById(SocialResources.IdRes.vote_notification_popup_img);
        contentText = (TextView) findViewById(SocialResources.IdRes.team_notification_popup_content);

        cancelButton = (TextView) findViewById(SocialResources.IdRes.vote_notification_popup_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(SocialResources.IdRes.vote_notification_popup_confirm);
        confirmButton.setOnClickListener(this);


        NotificationModel item = (NotificationModel) getIntent().getSerializableExtra("notification_detail");
    }

    /**
     * Cancel and confirm both just close the screen; no result is returned to the caller.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == SocialResources.IdRes.vote_notification_popup_cancel) {
            finish();
        } else if (v.getId() ==SocialResources.IdRes.vote_notification_popup_confirm) {
            finish();
        }
    }
}
