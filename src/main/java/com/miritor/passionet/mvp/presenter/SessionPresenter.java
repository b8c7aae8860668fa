/*
 * Decides whether the saved login is still valid by comparing the last login timestamp in
 * LoginPrefs with the current time. If no timestamp is stored, or more than three days have
 * passed, it logs both times to a file when the view is an Activity. It then clears local login
 * data, logs out of the NIM UI kit and the NIM AuthService, and calls showLoading on the view.
 * Otherwise it calls onEmailSent. The view is reached only through ifViewAttached.
 */
package com.miritor.passionet.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.mvp.view.EmailView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * check your login session, if expired force re-login. session timeout is 3 days.
 *
 */
public class SessionPresenter extends BasePresenter<EmailView> {

    public void checkSession() {
        final long time = (Long) LoginPrefs.getValue("last_login_time", 0L);
        final long curTime = System.currentTimeMillis();
        LogUtil.logVerbose("time=" + time + ", curTime=" + curTime);

        // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms; the L suffix makes the product a long.
        final long TIMEOUT = 3 * 24 * 60 * 60 * 1000L;  // 3 days
        // A time of 0 is the default when nothing was stored. The comparison is strict: a login 4
        // days ago gives 345,600,000 > 259,200,000 and expires, while exactly 3 days does not.
        if (time == 0 || curTime - time > TIMEOUT) {
            ifViewAttached(new ViewAction<EmailView>() {
                @Override
                public void run(@NonNull final EmailView view) {
                    // The file log is written only when the view is an Activity, because logToFile
                    // is called with an Activity.
                    if (view instanceof Activity) {
                        LogUtil.logToFile((Activity) view, "curTime=" + curTime + "time=" + time);
                    }

                    // The nested ifViewAttached checks the view again before any login state is
                    // cleared.
                    ifViewAttached(new ViewAction<EmailView>() {
                        @Override
                        public void run(@NonNull EmailView view) {
                            if (view instanceof Context) {
                                Activity context = (Activity) view;
                                // Resets ConfigStore's static initialized flag and clears stored
                                // login data before the two NIM logout calls and the view update.
                                ConfigStore.initialized = false;
                                LoginPrefs.clearLoginData(context);
                                NimUIKit.logout();
                                NIMClient.getService(AuthService.class).logout();
                                view.showLoading();
                            }
                        }
                    });
                }
            });
        } else {
            ifViewAttached(new ViewAction<EmailView>() {
                @Override
                public void run(@NonNull EmailView view) {
                    view.onEmailSent();
                }
            });
        }
    }
}
