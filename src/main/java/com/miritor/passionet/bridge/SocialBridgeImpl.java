/*
 * Implements SocialNavigator by reading the logged-in user's profile from LoginPrefs and by
 * passing navigation and payment requests to app activities and to the wallet facade from
 * WalletManager. Wallet status listeners are wrapped in WalletListenerAdapter objects. A map from
 * each caller's StatusCallback to its adapter lets the same adapter be unregistered later. The
 * adapter turns wallet show, hide and close events into onStart, onSuccess and onFailure. Alipay
 * results are mapped in a similar way: success, pending and failure become onSuccess, onCancel and
 * onFailure.
 */
package com.miritor.passionet.bridge;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.ArrayMap;

import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.notificationDialog.ImageNotificationDialogActivity;
import com.miritor.passionet.notificationDialog.TextNotificationDialogActivity;
import com.miritor.passionet.social.bridge.SocialNavigator;
import com.miritor.passionet.social.bridge.SocialUserInfo;
import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.miritor.passionet.view.activity.BusinessCardSendActivity;
import com.miritor.passionet.view.activity.PassionetPersonInfoActivity;
import com.miritor.passionet.view.activity.PassionetWebViewActivity;
import com.miritor.passionet.view.activity.MyQRCodeActivity;
import com.miritor.passionet.wallet.WalletManager;
import com.miritor.passionet.wallet.api.WalletFacade;
import com.miritor.passionet.wallet.util.AlipayHelper;
import com.netease.nim.uikit.api.model.businesscard.BusinessCardProvider;

public class SocialBridgeImpl implements SocialNavigator {

    /**
     * Stays null until the first add, and entries are matched by the callback's equals and
     * hashCode.
     */
    private ArrayMap<StatusCallback, WalletFacade.WalletListener> walletListeners;

    @Override
    public SocialUserInfo getSocialUserInfo() {
        SocialUserInfo info = new SocialUserInfo();
        // Each profile value falls back to a default when it is absent; the casts require the
        // stored types to be String or Float.
        info.lgAct = (String) LoginPrefs.getValue("account", "");
        info.imAct = (String) LoginPrefs.getValue("imAccId", "");
        info.nick = (String) LoginPrefs.getValue("nickName", "");
        info.avatar = (String) LoginPrefs.getValue("avator", "");
        // A missing location reads as 0 for both longitude and latitude.
        info.lon = (float) LoginPrefs.getValue("longitude", 0f);
        info.lat = (float) LoginPrefs.getValue("latitude", 0f);
        // The region defaults to the text "0", not the empty string.
        info.region = (String) LoginPrefs.getValue("addressCode", "0");
        // Logs every field through toString on each call.
        LogUtil.logInfo("socialUserInfo=" + info.toString());
        return info;
    }

    @Override
    public void openCardPage(Context context, String userId, String nick, String avator) {
        // Passes the user id, nickname and avatar through to the QR code screen unchanged.
        MyQRCodeActivity.start(context, userId, nick, avator);
    }

    @Override
    public void openBusinessCardPage(Context context, BusinessCardProvider.Callback callback, String teamId, String name) {
        // The provider callback is handed to BusinessCardSendActivity together with the team id
        // and name.
        BusinessCardSendActivity.start(context, callback, teamId, name);
    }

    @Override
    public void setStatusCallback(StatusCallback listener, boolean isAdd) {
        if (isAdd) {
            // Each add creates a new adapter. Adding the same callback twice replaces the earlier
            // adapter, which is then unregistered.
            WalletListenerAdapter walletListener = new WalletListenerAdapter(listener);
            // The new adapter is registered before any earlier adapter is unregistered, so the
            // wallet always has one listener for this callback.
            WalletManager.getInstance().getFacade().setListener(walletListener, true);
            if (walletListeners == null) {
                walletListeners = new ArrayMap<>();
            }
            WalletFacade.WalletListener previous = walletListeners.put(listener, walletListener);
            if (previous != null) {
                WalletManager.getInstance().getFacade().setListener(previous, false);
            }
        } else {
            // A removal before any add finds a null map and does nothing.
            if (walletListeners != null) {
                // Removal unregisters the adapter and drops its map entry. A callback
                // that was never added is ignored.
                WalletFacade.WalletListener walletListener = walletListeners.remove(listener);
                if (walletListener != null) {
                    WalletManager.getInstance().getFacade().setListener(walletListener, false);
                }
            }
        }

    }

    @Override
    public void openBusinessCardEditor(@NonNull Context context,
                                  @NonNull String orderNo,
                                  @NonNull String madeAt,
                                  @NonNull String logo,
                                  @NonNull String orderType,
                                  @NonNull String name,
                                  @NonNull String orgName,
                                  @NonNull String privateKey) {

        // All eight arguments go to the wallet page unchanged.
        WalletManager.getInstance().getFacade().openWalletPage(context, orderNo, madeAt, logo, orderType, name, orgName, privateKey);
    }

    @Override
    public void openTeamPageWithCallback(@NonNull Activity activity, @NonNull String payData, final ActionCallback callback) {
        // Each payment result is forwarded to the matching callback method; if the callback is
        // null, the result is dropped.
        WalletManager.getInstance().getFacade().payByAlipay(activity, payData, new AlipayHelper.PayCallback() {
            @Override
            public void onPaySuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onPayPending() {
                // A pending payment is reported to the caller as a cancel.
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onPayFailed() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public void openMainPageForResult(Activity activity, int requestCode) {
        // The verification result returns to this activity's onActivityResult with requestCode.
        WalletManager.getInstance().getFacade().openVerify(activity, requestCode);
    }

    @Override
    public void openMainPage(Activity activity) {
        WalletManager.getInstance().getFacade().openWallet(activity);
    }

    @Override
    public void openNotificationPage(Context context, NotificationModel model) {
        // Image notifications open the image dialog, while openNotificationDetail uses the text
        // dialog.
        ImageNotificationDialogActivity.start(context, model);
    }

    @Override
    public void openNotificationDetail(Context context, NotificationModel model) {
        TextNotificationDialogActivity.start(context, model);
    }

    @Override
    public void openChatPage(Context context, String title, String url) {
        // The title and url are shown in the app's web view screen.
        PassionetWebViewActivity.launch(context, title, url);
    }

    @Override
    public void openChatPageForResult(Context context, String userId, int requestCode) {
        // requestCode is passed through to PassionetPersonInfoActivity.launch unchanged.
        PassionetPersonInfoActivity.launch(context, userId, requestCode);
    }

    @Override
    public void openTeamPage(Activity activity, String tId) {
        // tId goes to the launch variant that takes an Activity.
        PassionetPersonInfoActivity.launchFromActivity(activity, tId);
    }

    @Override
    public void openContactPage(Context activity, Contact contact) {
        // The whole Contact object is handed to the person info screen.
        PassionetPersonInfoActivity.launchWithContact(activity, contact);
    }

    @Override
    public void openTeamPageForResult(Activity activity, String tId, int requestCode) {
        // The result returns to the activity with requestCode.
        PassionetPersonInfoActivity.launchForResult(activity, tId, requestCode);
    }

    /**
     * Translates wallet visibility events into StatusCallback calls: show becomes onStart, hide
     * becomes onSuccess and close becomes onFailure.
     */
    class WalletListenerAdapter implements WalletFacade.WalletListener {

        /**
         * May be null, so each event method checks it before calling.
         */
        private StatusCallback listener;

        WalletListenerAdapter(StatusCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onShow() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onHide() {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onClose() {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }
}
