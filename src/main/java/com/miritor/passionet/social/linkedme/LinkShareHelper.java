/*
 * Builds an invite link at once and hands it to the callback. If the invite page or the code is
 * empty it fails. Otherwise it appends the code, the channel number and, when given, the mobile
 * number as query parameters to the invite page address.
 */
package com.miritor.passionet.social.linkedme;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the invite link that is shared by WeChat, QQ or SMS: the invite page with the invite
 * code, the channel it is sent by and, for an SMS, the number it goes to.
 */
public class LinkShareHelper {

    public interface LinkCreateCallback {
        void onSuccess(String url);

        void onFailure();
    }

    /**
     * @param type 1 WeChat, 2 QQ or SMS
     * @param mobile the number an SMS invite goes to, or null
     */
    public static void createShareLink(Context context, int type, String inviteUrl, String inviteCode, String mobile,
                                       LinkCreateCallback callback) {
        if (TextUtils.isEmpty(inviteUrl) || TextUtils.isEmpty(inviteCode)) {
            callback.onFailure();
            return;
        }
        Uri.Builder builder = Uri.parse(inviteUrl).buildUpon()
                .appendQueryParameter("inviteCode", inviteCode)
                .appendQueryParameter("type", String.valueOf(type));
        // An empty or null mobile adds no parameter, so WeChat and QQ links carry only inviteCode
        // and type. Example: code AB12 with type 1 gives the page address plus
        // ?inviteCode=AB12&type=1.
        if (!TextUtils.isEmpty(mobile)) {
            builder.appendQueryParameter("mobile", mobile);
        }
        callback.onSuccess(builder.build().toString());
    }
}
