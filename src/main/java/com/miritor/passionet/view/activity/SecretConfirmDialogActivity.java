/*
 * Shows an incoming secret-chat request as a dialog-style screen. It plays a sound, shows the
 * requester's avatar and nickname from the NotificationModel in the "NM" extra, and lets the user
 * accept or decline. State is shared through the NotificationState singleton. onCreate sets
 * BUSY_CHAT. Declining or pressing back sends a 3003 notification and drops the state to
 * NORMAL_CHAT. Accepting while still BUSY_CHAT generates an RSA key pair, opens the P2P session,
 * sends a 3002 notification carrying the public key, and moves the state to ON_CHAT.
 */
package com.miritor.passionet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.analytics.AnalyticsManager;
import com.miritor.passionet.commonsdk.crypto.aes.AesKeyManager;
import com.miritor.passionet.commonsdk.crypto.rsa.KeyPairStore;
import com.miritor.passionet.commonsdk.crypto.rsa.RsaHelper;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.util.ImNotificationManager;
import com.miritor.passionet.social.util.PersonSettings;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nim.uikit.data.utils.AudioSecretChatPlayerUtil;

public class SecretConfirmDialogActivity extends Activity implements View.OnClickListener {
    RadioButton cancelButton;
    RadioButton confirmButton;
    ImageView iconView;
    TextView nameText;
    TextView countDownText;
    private NotificationModel notification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        //声音
        boolean notificationOpen = (boolean) PersonSettings.get("new_notification",true);
        if (notificationOpen){
            AudioSecretChatPlayerUtil.getInstance().play(this, R.raw.secret_chat_voice);
        }
        // Marks the request as pending. If the state has become NORMAL_CHAT by the time the user
        // taps accept, onClick treats the request as withdrawn and only shows a toast.
        NotificationState.getInstance().setNotificationStateNum(NotificationState.BUSY_CHAT);

        //点击取消/同意
        cancelButton = findViewById(R.id.btn_secrete_cancel);
        confirmButton = findViewById(R.id.btn_secete_confirm);
        iconView = findViewById(R.id.riv_secrete_icon);
        nameText = findViewById(R.id.tv_secret_name);
        countDownText = findViewById(R.id.tv_count_down);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        //保存Activity
        ImNotificationManager.putActivity(this, "SecretConfirmDialogActivity");
        // got secret notification
        notification = (NotificationModel) getIntent().getSerializableExtra("NM");
        if (notification != null) {
            // load information
            GlideUtil.loadImageWithPlaceholders(this, notification.getIcon(), iconView,
                    AvatarDrawableFactory.getInstance().getDefaultAvatar(notification.getNick()),
                    AvatarDrawableFactory.getInstance().getDefaultAvatar(notification.getNick()),
                    false, true, -1, true
                    );
            nameText.setText(notification.getNick());
        }
        // Records this request's contact id in NotificationState.
        NotificationState.getInstance().setIm_act(notification.getContactId());

    }


    @Override
    protected void onResume() {
        super.onResume();
        //锁屏时也显示
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_secrete_cancel:
                // The decline notification and state reset happen only while the request is still
                // pending. A request already withdrawn or accepted just closes the screen.
                if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.BUSY_CHAT) {
                    NotificationUtil.getInstance().sendNotification(notification, 3003, false, false, false);
                    NotificationState.getInstance().setNotificationStateNum(NotificationState.NORMAL_CHAT);
                    AudioSecretChatPlayerUtil.getInstance().stop();
                }
                finish();
                break;
            case R.id.btn_secete_confirm:
                AnalyticsManager.getInstance().trackPrivateChat();
                int confirmState = NotificationState.getInstance().getNotificationStateNum();
                if (confirmState == NotificationState.NORMAL_CHAT) {
                    Toast.makeText(this, R.string.opposite_cancle_secret_chat, Toast.LENGTH_LONG).show();
                    AudioSecretChatPlayerUtil.getInstance().stop();
                    finish();
                } else if (confirmState == NotificationState.BUSY_CHAT) {  //自己点同意
                    //生成密钥对
                    KeyPairStore.getInstance().generateKeyPair(1024);
                    String publicKey = KeyPairStore.getInstance().getPublicKey();
                    NimUIKit.startP2PSession(this, notification.getContactId());
                    String aesKey = AesKeyManager.getInstance().getAesKey();
                    RsaHelper.getInstance().encryptWith(aesKey, publicKey);
                    NotificationUtil.getInstance().sendNotification(notification, 3002, false, false, false, publicKey);
                    //发出后更新密聊状态
                    NotificationState.getInstance().setNotificationStateNum(NotificationState.ON_CHAT);
                    AudioSecretChatPlayerUtil.getInstance().stop();
                    finish();
                }
            default:
                break;
        }
    }

    /**
     * 新消息没打开点击系统返回键通知
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. Unlike the cancel button, back sends
        // the 3003 notification whatever the state; only the state reset and stopping the sound
        // depend on BUSY_CHAT.
        super.onBackPressed();
        NotificationUtil.getInstance().sendNotification(notification, 3003, false, false, false);
        if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.BUSY_CHAT) {
            NotificationState.getInstance().setNotificationStateNum(NotificationState.NORMAL_CHAT);
            AudioSecretChatPlayerUtil.getInstance().stop();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the sound here covers every way the screen closes, including paths that skip
        // the stop calls above.
        AudioSecretChatPlayerUtil.getInstance().stop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
