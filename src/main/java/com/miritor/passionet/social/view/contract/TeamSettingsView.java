/*
 * Callbacks for group settings: status, group info, member details, personal setting, the uploaded
 * icon, group type results, a success signal, and calls to show and hide loading.
 */
package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.GetPersonalSettingRes;
import com.miritor.passionet.social.response.UploadTeamIconRes;

public interface TeamSettingsView extends BaseView {

    void showTeamStatus(int status);

    void showTeamInfo(TeamInfoModel teamInfo);

    void showMembersDetail(GetMembersDetailRes data);

    void showPersonalSetting(GetPersonalSettingRes personalSetting);

    void showUploadedIcon(UploadTeamIconRes res);

    void showTeamType(short type);
    /**
     * Carries the same short type as showTeamType, together with error text, so a failure can be
     * matched to the type that was requested.
     */
    void showTeamTypeError(short type, String err);

    void showLoading();

    void hideLoading();

    void showSuccess();
}
