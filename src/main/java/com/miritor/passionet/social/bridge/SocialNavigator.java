/*
 * Declares the navigation contract the social module exposes: methods that open main, team, chat,
 * contact, notification and business-card screens, some taking request codes for activity results,
 * plus access to the current user's SocialUserInfo. Two nested callback interfaces report
 * outcomes. StatusCallback has a start step followed by success or failure. ActionCallback adds a
 * cancel outcome beside success and failure.
 */
package com.miritor.passionet.social.bridge;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.netease.nim.uikit.api.model.businesscard.BusinessCardProvider;

public interface SocialNavigator {
    interface StatusCallback {
        void onStart();
        void onSuccess();
        void onFailure();
    }

    interface ActionCallback {
        void onSuccess();
        void onFailure();
        void onCancel();
    }

    SocialUserInfo getSocialUserInfo();

    void openMainPage(Activity activity);

    void openMainPageForResult(Activity activity, int requestCode);

    void openTeamPage(Activity activity, String teamId);

    void openTeamPageForResult(Activity activity, String teamId, int requestCode);

    /**
     * Takes an ActionCallback in place of the request code used by the ForResult variants.
     */
    void openTeamPageWithCallback(@NonNull Activity activity, @NonNull String teamId, ActionCallback callback);

    void openNotificationPage(Context activity, NotificationModel item);

    void openContactPage(Context context, Contact contact);

    void openBusinessCardPage(Context context, BusinessCardProvider.Callback callback, String mAccount, String userInfoName);

    void openChatPageForResult(Context context, String account, int requestCode);

    void openChatPage(Context context, String account, String name);

    void openCardPage(Context context, String id, String name, String iconUrl);

    /**
     * Every card field is marked non-null, so callers pass empty strings for blank fields rather
     * than null.
     */
    void openBusinessCardEditor(@NonNull Context context, @NonNull String name, @NonNull String company, @NonNull String position, @NonNull String phone, @NonNull String email, @NonNull String wechat, @NonNull String addition);

    void setStatusCallback(StatusCallback callback, boolean fromNotification);

    void openNotificationDetail(Context context, NotificationModel item);
}
