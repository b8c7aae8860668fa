// Stand-in for the NetEase IM UI kit demo's com.netease.nim.uikit.business.avchat.observer.PhoneCallStateObserver: whether the phone itself is in a call (told through onCallStateChanged; idle until then).
package com.netease.nim.uikit.business.avchat.observer;

import android.telephony.TelephonyManager;

public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        IDLE, INCOMING_CALL, DIALING_OUT, DIALING_IN
    }

    private static final PhoneCallStateObserver INSTANCE = new PhoneCallStateObserver();

    private PhoneCallStateEnum state = PhoneCallStateEnum.IDLE;

    public static PhoneCallStateObserver getInstance() {
        return INSTANCE;
    }

    /** Takes a TelephonyManager call state (CALL_STATE_*). */
    public void onCallStateChanged(int callState) {
        switch (callState) {
            case TelephonyManager.CALL_STATE_RINGING:
                state = PhoneCallStateEnum.INCOMING_CALL;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                state = state == PhoneCallStateEnum.INCOMING_CALL ? PhoneCallStateEnum.DIALING_IN : PhoneCallStateEnum.DIALING_OUT;
                break;
            default:
                state = PhoneCallStateEnum.IDLE;
                break;
        }
    }

    public PhoneCallStateEnum getPhoneCallState() {
        return state;
    }
}
