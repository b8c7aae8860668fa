/*
 * Provides a settings screen with three switches for new-message alerts, alert sound and
 * vibration, each stored in PersonSettings under its own key. initView wires all three switches to
 * one shared listener, and initData reads the stored flags, defaulting to true, into the switches.
 * When the sound or vibration switch changes, the listener saves that flag, then builds a fresh
 * StatusBarNotificationConfig from the new value plus the other stored flag and hands it to
 * NIMClient. The new-message switch only saves its flag and pushes no config.
 */
package com.miritor.passionet.view.activity;

import android.support.annotation.NonNull;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.util.PersonSettings;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class MsgRemindSettingActivity extends BaseActivity {
    /**
     * The switch fields are assigned in initView and read by initData, so initView has to run
     * first.
     */
    private Switch newMsgSwitch, soundSwitch, concussionSwitch;

    @Override
    protected int layoutResId() {
        return R.layout.activity_msg_remind_setting;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv_back) {
                super.ivLeftClicked(iv_back);
                finish();
            }
        });

        newMsgSwitch = findViewById(R.id.new_msg_notify_switch);
        soundSwitch = findViewById(R.id.new_msg_notify_sound_switch);
        concussionSwitch = findViewById(R.id.new_msg_notify_concussion_switch);
        // One listener instance serves all three switches; onCheckedChanged tells them apart by
        // view id.
        SwitchCheckedListener listener = new SwitchCheckedListener();
        newMsgSwitch.setOnCheckedChangeListener(listener);
        soundSwitch.setOnCheckedChangeListener(listener);
        concussionSwitch.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void initData() {
        // PersonSettings.get returns an Object that is cast to Boolean, and the default true means
        // a first run shows every switch on. If the listener is already attached, each setChecked
        // that changes a switch fires onCheckedChanged and writes the same value back.
        boolean newNote = (Boolean) PersonSettings.get("new_notification", true);
        newMsgSwitch.setChecked(newNote);
        boolean voice = (Boolean) PersonSettings.get("has_message_voice", true);
        soundSwitch.setChecked(voice);
        boolean vibrate = (Boolean) PersonSettings.get("has_message_vibrate", true);
        concussionSwitch.setChecked(vibrate);
    }

    @Override
    @NonNull
    public BasePresenter createPresenter() {
        return new BasePresenter() {
        };
    }

    /**
     * Saves each switch change to PersonSettings, and for sound and vibration also replaces the
     * NIM status-bar notification config so that both flags take effect together.
     */
    private class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.new_msg_notify_switch:
                    // Only the stored flag changes here; no notification config is sent for this
                    // switch.
                    if (isChecked) PersonSettings.put("new_notification", true);
                    else PersonSettings.put("new_notification", false);
                    break;
                case R.id.new_msg_notify_sound_switch:
                    if (isChecked) {
                        PersonSettings.put("has_message_voice", true);
                        // A new config object is built on every change, so only the fields set
                        // below are chosen here; any others keep the constructor's values.
                        StatusBarNotificationConfig newMsgConfig = new StatusBarNotificationConfig();
                        // The vibration flag is read from storage rather than from
                        // concussionSwitch, so the config mirrors whatever was last saved for
                        // vibration.
                        boolean vMsg = (Boolean) PersonSettings.get("has_message_vibrate", true);
                        if (vMsg) newMsgConfig.vibrate = true;
                        else newMsgConfig.vibrate = false;
                        // The sound URI joins this app's package name with a fixed numeric
                        // resource id in the android.resource scheme; the log call below only
                        // records the package name.
                        newMsgConfig.notificationSound = "android.resource://" + getPackageName() + "/2131623953";
                        LogUtil.d(MsgRemindSettingActivity.class.getSimpleName(), getPackageName());
                        newMsgConfig.ring = true;
                        NIMClient.updateStatusBarNotificationConfig(newMsgConfig);
                    } else {
                        // With sound off, ring is false and no notificationSound is set, while
                        // vibration still follows the stored flag.
                        PersonSettings.put("has_message_voice", false);
                        StatusBarNotificationConfig newMsgConfig = new StatusBarNotificationConfig();
                        newMsgConfig.ring = false;
                        boolean vMsg = (Boolean) PersonSettings.get("has_message_vibrate", true);
                        if (vMsg) newMsgConfig.vibrate = true;
                        else newMsgConfig.vibrate = false;
                        NIMClient.updateStatusBarNotificationConfig(newMsgConfig);
                    }
                    break;
                // This mirrors the sound branch with the roles swapped: the stored voice flag
                // decides ring and the sound URI. For example, turning vibration off while voice
                // is stored as true sends vibrate=false, ring=true and the sound URI.
                case R.id.new_msg_notify_concussion_switch:
                    if (isChecked) {
                        PersonSettings.put("has_message_vibrate", true);
                        StatusBarNotificationConfig newMsgConfig = new StatusBarNotificationConfig();
                        newMsgConfig.vibrate = true;
                        boolean vMsg = (Boolean) PersonSettings.get("has_message_voice", true);
                        if (vMsg) {
                            newMsgConfig.ring = true;
                            newMsgConfig.notificationSound = "android.resource://" + getPackageName() + "/2131623953";
                            LogUtil.d(MsgRemindSettingActivity.class.getSimpleName(), getPackageName());
                        } else
                            newMsgConfig.ring = false;
                        NIMClient.updateStatusBarNotificationConfig(newMsgConfig);
                    } else {
                        PersonSettings.put("has_message_vibrate", false);
                        StatusBarNotificationConfig newMsgConfig = new StatusBarNotificationConfig();
                        newMsgConfig.vibrate = false;
                        boolean vMsg = (Boolean) PersonSettings.get("has_message_voice", true);
                        if (vMsg) {
                            newMsgConfig.ring = true;
                            newMsgConfig.notificationSound = "android.resource://" + getPackageName() + "/2131623953";
                            LogUtil.d(MsgRemindSettingActivity.class.getSimpleName(), getPackageName());
                        } else
                            newMsgConfig.ring = false;
                        NIMClient.updateStatusBarNotificationConfig(newMsgConfig);
                    }
                    break;
            }
        }
    }
}
