// Stand-in for the project's UI kit interface com.netease.nim.uikit.api.model.businesscard.BusinessCardProvider (picks a business card to send).
package com.netease.nim.uikit.api.model.businesscard;

import android.content.Context;

public interface BusinessCardProvider {

    void requestbusinessCard(Context context, Callback callback, String classType, String account);

    interface Callback {
        void onSuccess(String account, long id, int status, String operationName,
                       String senderName, String time, String source,
                       String remoteName, String tel, String userUUID);
    }
}
