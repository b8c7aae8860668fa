/*
 * Base for the social presenters: it reads the logged-in user's IM account from SocialManager at
 * construction, logs it, and clears it when the view detaches.
 */
package com.miritor.passionet.social.presenter;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.SocialManager;

public class SocialBasePresenter<V extends BaseView> extends BasePresenter<V>{
    /**
     * Read once, when the presenter is created; later changes to the logged-in user are not picked
     * up.
     */
    protected String loginUserImAccount=SocialManager.getInstance().getParams().getSocialUserInfo().imAct ;
    public SocialBasePresenter() {
        LogUtil.logVerbose(getClass()+"->mLoginUserImAct="+loginUserImAccount);
    }

    @Override
    public void onDetachView() {
        super.onDetachView();
        loginUserImAccount = null;
    }
}
