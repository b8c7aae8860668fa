// Stand-in for the project's UI kit interface com.netease.nim.uikit.api.model.businesscard.ContactCardProvider (picks a contact or team card to send).
package com.netease.nim.uikit.api.model.businesscard;

import android.content.Context;

public interface ContactCardProvider {

    void requestContactCard(Context context, Callback callback, String orgIds);

    interface Callback {
        void onSuccess(String account, String senderName, String name, String photo);
    }
}
