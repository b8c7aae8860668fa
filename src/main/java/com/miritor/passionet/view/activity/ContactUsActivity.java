/*
 * Shows one fixed team's icon and title and offers a join button, which is hidden when the server
 * reports that the current user is already a member. initData starts two independent lookups for
 * TEAM_ID. One goes through the TeamSettingsPresenter from newPresenter, whose team data the
 * TeamSettingsView callback showTeamInfo puts into the views. The other is a direct TeamQueryApi
 * checkMember call that only toggles the join button. Tapping join opens ApplyJoinTeamActivity for
 * the same team, and the remaining TeamSettingsView callbacks are left empty.
 */
package com.miritor.passionet.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.TeamQueryApi;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.presenter.TeamSettingsPresenter;
import com.miritor.passionet.social.request.IsMemberReq;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.GetPersonalSettingRes;
import com.miritor.passionet.social.response.IsMemberRes;
import com.miritor.passionet.social.response.UploadTeamIconRes;
import com.miritor.passionet.social.view.activity.ApplyJoinTeamActivity;
import com.miritor.passionet.social.view.contract.TeamSettingsView;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener, TeamSettingsView {

    /**
     * One id drives the detail load, the membership check and the join request, so changing it
     * moves all three to another team together.
     */
    public static final String TEAM_ID = "1462474764";
    private TitleBarView titleBarView;
    private Button joinButton;
    private ImageView teamIconView;
    private TextView teamTitleView;

    @Override
    protected BasePresenter createPresenter() {
        // Returns a TeamSettingsPresenter, which the PresenterRunnable in initData expects as its
        // type.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // initView has to run after setContentView, because its findViewById lookups search the
        // layout that was just set.
        initView();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                // The back icon in the title bar closes the screen and does nothing else.
                finish();
            }
        });
        joinButton = (Button) findViewById(R.id.btn_contact_us_immediately_join);
        joinButton.setOnClickListener(this);
        teamIconView = (ImageView) findViewById(R.id.iv_contact_us_team_icon);
        teamTitleView = (TextView) findViewById(R.id.tv_contact_us_team_title);

    }

    @Override
    protected void initData() {
        ifPresenterAttached(new PresenterRunnable<TeamSettingsPresenter>() {
            @Override
            public void run(TeamSettingsPresenter teamSettingsPresenter) {
                // The team detail request goes through the presenter, not through a direct API
                // call like the membership check below.
                teamSettingsPresenter.loadTeamDetail(TEAM_ID);
            }
        });

        // The service is built from SocialConfig's base URL and bearer token, and the IsMemberReq
        // for TEAM_ID is sent as a map to the endpoint held in SocialConfig.isMember.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TeamQueryApi.class)
                .checkMember(SocialConfig.getInstance().isMember, new IsMemberReq(TEAM_ID).toMap())
                .enqueue(new BaseCallback<IsMemberRes>() {
                    // Only onSuccess is overridden, so on a failed request the button keeps
                    // whatever visibility the layout gave it.
                    @Override
                    public void onSuccess(ResponseBody<IsMemberRes> body) {
                        // flag 1 means already a member: flag 1 sets the button to GONE, and flag
                        // 0 or any other value sets it to VISIBLE.
                        if (body.data.flag == 1) {
                            joinButton.setVisibility(View.GONE);
                        } else {
                            joinButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    protected TeamSettingsPresenter newPresenter() {
        return new TeamSettingsPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the join button registers this activity as its click listener, so this is the
            // only case handled.
            case R.id.btn_contact_us_immediately_join:
                ApplyJoinTeamActivity.start(this, TEAM_ID, false);
                break;
        }
    }

    /**
     * 获取群里信息，填充相关信息到视图中
     */
    @Override
    public void showTeamInfo(TeamInfoModel teamInfoModel) {
        // A null model leaves the icon and title exactly as they were.
        if (teamInfoModel != null) {
            // Loads the model's small_icon into teamIconView with center-crop scaling.
            GlideUtil.loadImageWithOptions(this, teamInfoModel.small_icon, teamIconView, -1, -1, false, false, -1, true, ImageView.ScaleType.CENTER_CROP);
            teamTitleView.setText(teamInfoModel.tname);
        }
    }

    /**
     * The callbacks from here down are empty, because this screen uses only the team info.
     */
    @Override
    public void showMembersDetail(GetMembersDetailRes detailRes) {

    }

    @Override
    public void showTeamTypeError(short errorType, String message) {

    }

    @Override
    public void showPersonalSetting(GetPersonalSettingRes personalSettingRes) {

    }

    @Override
    public void showTeamStatus(int status) {

    }

    @Override
    public void showTeamType(short statusType) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showUploadedIcon(UploadTeamIconRes uploadTeamIconRes) {

    }

    @Override
    public void showSuccess() {

    }
}
