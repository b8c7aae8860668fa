/*
 * Answers the IM kit's business-card requests by handing them to the page opener held in
 * SocialManager's params.
 */
package com.miritor.passionet.social.uikit.businesscard;

import android.content.Context;

import com.miritor.passionet.social.SocialManager;
import com.netease.nim.uikit.api.model.businesscard.BusinessCardProvider;

public class BusinessCardProviderImpl  implements BusinessCardProvider {

    public static final String workInfoClassType = "work_info_class_type";
    public static final String workInfoAccount = "work_info_account";

    @Override
    public void requestbusinessCard(Context context, BusinessCardProvider.Callback callback, String classType, String account){
        // Account is passed before classType here, the reverse of this method's own parameter
        // order.
        SocialManager.getInstance().getParams().openBusinessCardPage(context, callback, account, classType);
    }

}
