/*
 * Shows a notification as a text dialog. start passes a NotificationModel in the launch intent,
 * onCreate wires the views and then bindData copies the title and content into them, and tapping
 * the confirm view finishes the activity.
 */
package com.miritor.passionet.notificationDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.model.NotificationModelContentInfo;

public class TextNotificationDialogActivity extends Activity implements View.OnClickListener{
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_notification_dialog);
        initViews();
        bindData();
    }

    public static void start(Context context, NotificationModel notification){
        Intent intent = new Intent(context, TextNotificationDialogActivity.class);
        // Uses the same extra key that bindData reads, so the two strings must stay identical.
        intent.putExtra("notification_detail", notification);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.tv_text_notification_title);
        contentView = (TextView) findViewById(R.id.tv_text_notification_content);
        // Lets long content scroll by touch inside the text view instead of being cut off.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmView = (TextView) findViewById(R.id.tv_text_notification_confirm);
        confirmView.setOnClickListener(this);
    }

    private void bindData(){
        NotificationModel notification = (NotificationModel) getIntent().getSerializableExtra("notification_detail");
        // With no model or no content info, both views keep whatever text the layout gives them.
        if(notification!=null){
            NotificationModelContentInfo contentInfo = notification.getContentInfo();
            if(contentInfo!=null){
                titleView.setText(contentInfo.getTitle());
                contentView.setText(contentInfo.getContent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view has this listener attached, so any other id falls through to the
        // empty default.
        switch (v.getId()){
            case R.id.tv_text_notification_confirm:
                this.finish();
                break;
            default:break;
        }
    }
}
