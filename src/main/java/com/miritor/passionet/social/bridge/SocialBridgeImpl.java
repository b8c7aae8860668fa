/*
 * Connects the common SDK's ServiceBridge contract to the social module and the NIM
 * instant-messaging client. init launches the forward screen. setNetCallback logs back into NIM
 * with credentials stored in LoginPrefs. getServiceName reports the current IM account from
 * SocialManager's user info.
 */
package com.miritor.passionet.social.bridge;

import android.content.Context;
import android.content.Intent;

import com.miritor.passionet.commonsdk.service.ServiceBridge;
import com.miritor.passionet.commonsdk.netListener.NetCallback;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.social.SocialManager;
import com.netease.nim.uikit.common.forward.ForwardActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class SocialBridgeImpl implements ServiceBridge {

    @Override
    public void init(Context context, String phoneNumber) {
        // The phoneNumber argument travels to ForwardActivity under the extra key "web_view_url",
        // so the receiving screen must read that same key to get it.
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra("web_view_url", phoneNumber);
        context.startActivity(intent);
    }

    @Override
    public void setNetCallback(final NetCallback callback) {
        // A login is attempted only when the NIM status says a re-login is needed; otherwise the
        // method returns without touching the callback.
        if (NIMClient.getStatus().shouldReLogin()) {
            // Missing credentials fall back to empty strings, and the casts assume LoginPrefs
            // holds strings under both keys.
            String account = (String) LoginPrefs.getValue("imAccId", "");
            String token = (String) LoginPrefs.getValue("imToken", "");
            LoginInfo info = new LoginInfo(account, token);
            NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback() {
                @Override
                public void onSuccess(Object param) {
                    // The callback hears only of a successful login, reported as connectivity
                    // true; the failure and exception branches leave it uncalled.
                    if (callback != null)
                        callback.onConnectivityChanged(true);
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }

    @Override
    public String getServiceName() {
        return SocialManager.getInstance().getParams().getSocialUserInfo().imAct;
    }

}
