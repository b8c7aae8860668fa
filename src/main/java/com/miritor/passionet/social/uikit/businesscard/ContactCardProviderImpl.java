/*
 * Answers contact-card requests by calling ConatctActivity.startForCardSend with the caller's
 * context and callback.
 */
package com.miritor.passionet.social.uikit.businesscard;

import android.content.Context;

import com.miritor.passionet.social.view.activity.ConatctActivity;
import com.netease.nim.uikit.api.model.businesscard.ContactCardProvider;

public class ContactCardProviderImpl  implements ContactCardProvider {

    @Override
    public void requestContactCard(Context context, ContactCardProvider.Callback callback,String orgIds){
        ConatctActivity.startForCardSend(context,callback);
    }

}
