/*
 * Shows one team's announcement and lets admins edit, delete or publish it. initData reads the
 * team id from the launching intent and asks TeamNoticePresenter to fetch the notice. The
 * presenter answers through showTeamNotice, which keeps the notice in a field and switches between
 * the content scroll view and the empty layout. The title bar's right-hand menu and the
 * empty-state publish button both open PublishTeamNoticeActivity, and a matching activity result
 * triggers a fresh fetch. showNoticeSwitch(true) puts the screen back into the empty state.
 */
package com.miritor.passionet.social.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.model.Attachment;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.presenter.TeamNoticePresenter;
import com.miritor.passionet.social.response.GetTeamNoticeRes;
import com.miritor.passionet.social.view.contract.TeamNoticeView;

/**
 * 群公告界面。
 */
public class TeamNoticeActivity extends BaseActivity implements TeamNoticeView {

    /**
     * Delegates to the protected newPresenter, so the presenter type can be changed by overriding
     * that one method.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 进入群公告界面。
     * @param context context.
     * @param teamId team id.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamNoticeActivity.class);
        // The "team_id" key must match the one initData reads back.
        intent.putExtra("team_id", teamId);
        // Uses a plain startActivity, so this screen returns no result to its caller.
        context.startActivity(intent);
    }

    private TitleBarView titleBar;
    private ScrollView contentLayout;
    private TextView titleView;
    private TextView enclosureView;
    private TextView descView;
    private ImageView pictureView;
    private LinearLayout emptyLayout;
    private TextView emptyHintView;
    private TextView publishButton;

    /**
     * Read from the intent in initData. It is reused by every fetch, by the publish and edit
     * launches and by the reload in onActivityResult.
     */
    private String teamId;
    /**
     * The notice currently on screen, or null when none is shown. The edit and delete menu actions
     * do nothing while it is null.
     */
    private GetTeamNoticeRes notice;

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_team_notice;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(SocialResources.IdRes2.title_bar_view);
        // The left icon closes the screen. The right icon opens an action sheet whose first entry
        // is edit and second is delete.
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
            @Override
            public void ivRightClicked(ImageView ivRight) {
                super.ivRightClicked(ivRight);
                ActionSheetDialog dialog = new ActionSheetDialog(TeamNoticeActivity.this,
                        new String[]{getResources().getString(SocialResources.StringRes3.social_edit),
                                getResources().getString(SocialResources.StringRes3.social_delete)},
                        new ActionSheetDialog.ActionSheetListener() {
                            @Override
                            public void picked(int i, String s) {
                                // The picked index follows the array order: 0 is edit, and any
                                // other index is treated as delete.
                                if (i == 0) { // Edit announcement.
                                    if (notice != null) {
                                        PublishTeamNoticeActivity.start(TeamNoticeActivity.this, teamId, notice);
                                    }
                                } else { // Delete announcement.
                                    if (notice != null) {
                                        ifPresenterAttached(new PresenterRunnable<TeamNoticePresenter>() {
                                            @Override
                                            public void run(TeamNoticePresenter presenter) {
                                                // Deletes by the id of the notice held in the field
                                                // when the entry is picked.
                                                presenter.deleteTeamNotice(notice.id);
                                            }
                                        });
                                    }
                                }
                            }
                            @Override
                            public void cancel() {}
                        });
                dialog.show();
            }
        });

        contentLayout = (ScrollView) findViewById(SocialResources.IdRes2.team_notice_content_layout);
        titleView = (TextView) findViewById(SocialResources.IdRes2.team_notice_tv_title);
        enclosureView = (TextView) findViewById(SocialResources.IdRes2.team_notice_tv_enclosure);
        descView = (TextView) findViewById(SocialResources.IdRes2.team_notice_tv_desc);
        pictureView = (ImageView) findViewById(SocialResources.IdRes2.team_notice_iv_picture);
        // The tag holds the Attachment stored by showTeamNotice, and the viewer gets that object.
        // Rapid repeat taps are dropped by the debouncer.
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewClickDebouncer.isFastClickView(v)) {
                    TeamNoticePictureActivity.start(mContext, (Attachment) pictureView.getTag());
                }
            }
        });

        emptyLayout = (LinearLayout) findViewById(SocialResources.IdRes2.team_notice_empty_layout);
        emptyHintView = (TextView) findViewById(SocialResources.IdRes2.team_notice_empty_tv_hint);
        publishButton = (TextView) findViewById(SocialResources.IdRes2.team_notice_empty_btn_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewClickDebouncer.isFastClickView(v)) {
                    // Launched without a notice, so the publish screen starts a new one rather
                    // than editing.
                    PublishTeamNoticeActivity.start(TeamNoticeActivity.this, teamId);
                }
            }
        });
    }

    @Override
    protected void initData() {
        teamId = getIntent().getStringExtra("team_id");
        // A missing or empty id skips the fetch, and the views stay as the layout defines them.
        if (!TextUtils.isEmpty(teamId)) {
            ifPresenterAttached(new PresenterRunnable<TeamNoticePresenter>() {
                @Override
                public void run(TeamNoticePresenter presenter) {
                    presenter.fetchTeamNotice(teamId);
                }
            });
        }
    }

    protected TeamNoticePresenter newPresenter() {
        return new TeamNoticePresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reload after a notice was published or edited.
        if (requestCode == 12308
                && resultCode == 12309) {
            ifPresenterAttached(new PresenterRunnable<TeamNoticePresenter>() {
                @Override
                public void run(TeamNoticePresenter presenter) {
                    presenter.fetchTeamNotice(teamId);
                }
            });
        }
    }

    /**
     * Produces one of three states. A failure shows the error hint with no publish button. Success
     * with a notice shows the content. Success with a null notice shows the empty hint, and only
     * admins get the publish button. In all three the right menu is visible only when a notice is
     * shown to an admin.
     */
    @Override
    public void showTeamNotice(boolean isSuccess, GetTeamNoticeRes notice) {
        boolean isTeamAdmin = false;
        if (!isSuccess) {
            this.notice = null;
            titleBar.setRightVisibale(false);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyHintView.setText(SocialResources.StringRes3.team_notice_error);
            publishButton.setVisibility(View.GONE);
        } else {
            // The current user counts as admin when their member record, looked up by imAct, has
            // role 1 or 2. With no record they are not an admin.
            TeamMemberModel member = TeamManager.getInstance().getTeamMember(teamId, SocialManager.getInstance().getParams().getSocialUserInfo().imAct);
            if (member != null && (member.role == 1 || member.role == 2)) {
                isTeamAdmin = true;
            }
            if (notice != null) {
                this.notice = notice;
                titleBar.setRightVisibale(isTeamAdmin);
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // Show the announcement.
                titleView.setText(notice.subject.trim());
                // The absolute date string is passed to formatRelativeTime together with the raw
                // timestamp. The result fills the second placeholder of team_notice_enclosure,
                // after the nickname.
                String releaseTime = DateTimeUtils.formatDate(notice.releaseTime, "yyyy-MM-dd HH:mm:ss");
                String time = DateTimeUtils.formatRelativeTime(mContext, notice.releaseTime, releaseTime);
                enclosureView.setText(String.format(getResources().getString(SocialResources.StringRes3.team_notice_enclosure),
                        notice.nickname,
                        time));
                // Content made only of whitespace trims to empty and hides the description view.
                if (!TextUtils.isEmpty(notice.content.trim())) {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(notice.content.trim());
                } else {
                    descView.setVisibility(View.GONE);
                }
                // The picture is hidden first so an image from an earlier notice does not stay on
                // screen when the new notice has none.
                pictureView.setVisibility(View.GONE);
                if (notice.attachs != null && !notice.attachs.isEmpty()) {
                    // Only the first image attachment is shown.
                    for (Attachment attachment : notice.attachs) {
                        // The first attachment with type 1 wins. Its thumb is loaded here, and the
                        // whole Attachment goes into the tag for the full-size viewer.
                        if (attachment.type == 1) {
                            pictureView.setVisibility(View.VISIBLE);
                            pictureView.setTag(attachment);
                            GlideUtil.loadImageWithOptions(mContext,
                                    attachment.thumb, pictureView,
                                    -1, -1, true, true, -1,
                                    false, ImageView.ScaleType.CENTER_CROP);
                            break;
                        }
                    }
                }
            } else {
                // Clearing the field makes the edit and delete menu actions no-ops until a notice
                // is shown again.
                this.notice = null;
                titleBar.setRightVisibale(false);
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyHintView.setText(isTeamAdmin ?
                        SocialResources.StringRes3.team_notice_empty_manager : SocialResources.StringRes3.team_notice_empty_normal);
                publishButton.setVisibility(isTeamAdmin ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Only true changes anything, and false leaves the screen as it is. The true case repeats the
     * empty-notice state from showTeamNotice, including the admin check that picks the hint and
     * the publish button.
     */
    @Override
    public void showNoticeSwitch(boolean isTurnOn) {
        boolean isTeamAdmin = false;
        if (isTurnOn) {
            this.notice = null;
            TeamMemberModel member = TeamManager.getInstance().getTeamMember(teamId, SocialManager.getInstance().getParams().getSocialUserInfo().imAct);
            if (member != null && (member.role == 1 || member.role == 2)) {
                isTeamAdmin = true;
            }
            titleBar.setRightVisibale(false);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyHintView.setText(isTeamAdmin ?
                    SocialResources.StringRes3.team_notice_empty_manager :
                    SocialResources.StringRes3.team_notice_empty_normal);
            publishButton.setVisibility(isTeamAdmin ? View.VISIBLE : View.GONE);
        }
    }
}
