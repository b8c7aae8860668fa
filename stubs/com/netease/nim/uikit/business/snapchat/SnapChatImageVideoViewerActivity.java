// Stand-in for the project's UI kit screen com.netease.nim.uikit.business.snapchat.SnapChatImageVideoViewerActivity: shows a secret picture or video for its countdown, then destroys it (deleted from local history).
package com.netease.nim.uikit.business.snapchat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.extension.SnapChatAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class SnapChatImageVideoViewerActivity extends Activity {

    public static final String EXTRA_MESSAGE = "snap_chat_msg";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMMessage message;
    private TextView countdownView;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            countdownView.setText(TimeUtil.secToTime(remaining));
            if (remaining <= 0) {
                finish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_snap_chat_viewer);
        message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        countdownView = (TextView) findViewById(R.id.snap_chat_viewer_countdown);
        ImageView image = (ImageView) findViewById(R.id.snap_chat_viewer_image);
        SnapChatAttachment attachment = (SnapChatAttachment) message.getAttachment();
        String source = !TextUtils.isEmpty(attachment.getPath()) ? attachment.getPath() : attachment.getUrl();
        if (!TextUtils.isEmpty(source)) {
            Glide.with(this).load(source).into(image);
        }
        remaining = SnapChatUtil.calculateCountdownTime(message);
        countdownView.setText(TimeUtil.secToTime(remaining));
        handler.postDelayed(tick, 1000);
    }

    /** Whenever the viewer closes, the secret message is gone. */
    @Override
    public void finish() {
        handler.removeCallbacks(tick);
        if (message != null) {
            NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
