/*
 * Callbacks for editing personal info: showing server data, the work count and the user model,
 * reporting errors and toasts, and confirming whether a save worked.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.request.ReqPersonInfoEntity;
import com.miritor.passionet.mvp.model.response.PersonInfoEntity;
import com.miritor.passionet.mvp.model.response.ResWorkCount;
import com.miritor.passionet.social.model.UserInfoModel;

/**
 * View contract for editing personal info; showPersonInfo takes the server's person info.
 */
public interface PersonInfoView extends BaseView {
    void showPersonInfo(PersonInfoEntity personInfo);

    void showWorkCount(ResWorkCount workCount);

    void showUserInfo(UserInfoModel mUserInfoModel);

    void showError(String message);

    /**
     * Delivers the avatar URL together with a datetime string in one call.
     */
    void showUpdateResult(String avatarUrl, String datetime);

    void hideLoading();

    void showToast(String message);

    /**
     * Shows the request entity being submitted, which is a different type from the
     * PersonInfoEntity passed to showPersonInfo.
     */
    void showSubmitInfo(ReqPersonInfoEntity submitInfo);

    void onSaveSuccess();

    void onSaveFailed();
}
