// Stand-in for the project's call screen (com.netease.nim.uikit.business.avchat.AvChatActivity): calls can't be made here, so it shows who calls or is called, keeps the project's calling notification up while it is open, and hangs up on request.
package com.netease.nim.uikit.business.avchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.avchat.notification.AvChatNotification;
import com.netease.nim.uikit.business.avchat.observer.InComingCallObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.vcloud.video.effect.VideoEffect;

public class AvChatActivity extends Activity {

    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    public static final String KEY_DISPLAY_NAME = "KEY_DISPLAY_NAME";
    public static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    public static final String KEY_IN_CALLING = "KEY_IN_CALLING";
    public static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";

    private String account;
    private boolean incoming;
    private long startTime;
    private VideoEffect.FilterType filterType = VideoEffect.FilterType.none;
    private AvChatNotification notification;

    /** Calls the account; callType 1 audio, 2 video. */
    public static void outgoingCall(Context context, String account, String displayName, int callType) {
        Intent intent = new Intent(context, AvChatActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_DISPLAY_NAME, displayName);
        intent.putExtra(KEY_CALL_TYPE, callType);
        intent.putExtra(KEY_IN_CALLING, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shows a call coming in. */
    public static void incomingCall(Context context, AVChatData data, String displayName) {
        Intent intent = new Intent(context, AvChatActivity.class);
        intent.putExtra(KEY_ACCOUNT, data.getAccount());
        intent.putExtra(KEY_DISPLAY_NAME, displayName);
        intent.putExtra(KEY_CALL_CONFIG, data);
        intent.putExtra(KEY_IN_CALLING, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_avchat_activity);
        account = getIntent().getStringExtra(KEY_ACCOUNT);
        incoming = getIntent().getBooleanExtra(KEY_IN_CALLING, false);
        String displayName = getIntent().getStringExtra(KEY_DISPLAY_NAME);
        InComingCallObserver.IsAvChatting = true;
        startTime = SystemClock.elapsedRealtime();

        ((TextView) findViewById(R.id.avchat_name)).setText(displayName != null ? displayName : account);
        ((TextView) findViewById(R.id.avchat_state)).setText((int) (incoming ? R.string.chat_avchat_incoming : R.string.chat_avchat_outgoing));
        findViewById(R.id.avchat_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        notification = new AvChatNotification(this);
        notification.init(account, displayName);
        notification.activeCallingNotification(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notification.activeCallingNotification(false);
        InComingCallObserver.IsAvChatting = false;
    }

    public String getChatUserAccount() {
        return account;
    }

    /** When the call screen opened (SystemClock.elapsedRealtime), the base of its call timers. */
    public long getStartTime() {
        return startTime;
    }

    public VideoEffect.FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(VideoEffect.FilterType filterType) {
        this.filterType = filterType;
    }
}
