/*
 * Loads a team's detail, its member list and the user's own team setting through the presenter. It
 * shows them as a five-column member grid plus rows for the name, intro, nickname and member
 * count. The user's role, found in the member list, decides editing rights and whether the grid
 * offers the remove item. It also decides whether the managers and transfer rows show and whether
 * the bottom button leaves or disbands. Rows open their own screens, and when one returns
 * RESULT_OK everything is loaded again; clicks do nothing until the team detail has arrived.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.TeamInfoModel;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.presenter.TeamSettingsPresenter;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.response.GetPersonalSettingRes;
import com.miritor.passionet.social.response.UploadTeamIconRes;
import com.miritor.passionet.social.view.adapter.TeamInfoAdapter;
import com.miritor.passionet.social.view.contract.TeamSettingsView;
import com.miritor.passionet.social.view.widget.TeamInfoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群资料：群成员、群名称、群介绍、我的群昵称、群公告、群投票、群相册、群管理员、转让群主、退出或解散群组
 */
public class TeamInformationActivity extends BaseActivity<TeamSettingsView, TeamSettingsPresenter>
        implements TeamSettingsView, View.OnClickListener {

    private String teamId;
    private String myImAccount;
    /**
     * Stays -1 until the member list contains the user's own account; roles 1 and 2 are both
     * treated as managers, and only role 2 can disband, open the managers row and transfer.
     */
    private int myRole = -1;
    /**
     * Null until showTeamInfo runs; onClick uses it as the sign that the screen is ready.
     */
    private TeamInfoModel teamInfo;
    /**
     * Prefers the personal setting's nick; the member list's nick only fills it while it is still
     * empty.
     */
    private String myNick;

    private TitleBarView titleBar;
    private TeamInfoAdapter memberAdapter;
    private TeamInfoItem membersItem;
    private TeamInfoItem nameItem;
    private TeamInfoItem introItem;
    private TeamInfoItem nicknameItem;
    private TeamInfoItem managersItem;
    private TeamInfoItem transferItem;
    private TextView exitButton;

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or Android refuses to start
     * the activity from it.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamInformationActivity.class);
        intent.putExtra("team_id", teamId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected TeamSettingsPresenter createPresenter() {
        return new TeamSettingsPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_team_information;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });

        RecyclerView membersList = (RecyclerView) findViewById(R.id.team_info_rv_members);
        // Members appear five per row; the adapter starts empty and is filled by
        // showMembersDetail.
        membersList.setLayoutManager(new GridLayoutManager(mContext, 5));
        memberAdapter = new TeamInfoAdapter(mContext, new ArrayList<TeamMemberModel>());
        memberAdapter.setActionListener(new TeamInfoAdapter.ActionListener() {
            @Override
            public void onPlusClick() {
                TeamInviteFriendActivity.start(TeamInformationActivity.this, teamId);
            }

            @Override
            public void onMemberClick(String imact) {
                // Opens a chat with the tapped member's IM account, using request code 0.
                SocialManager.getInstance().getParams().openChatPageForResult(mContext, imact, 0);
            }

            @Override
            public void onSubtractClick() {
                TeamMembersActivity.startWithManageMode(TeamInformationActivity.this, teamId);
            }
        });
        membersList.setAdapter(memberAdapter);

        membersItem = (TeamInfoItem) findViewById(R.id.team_info_item_members);
        nameItem = (TeamInfoItem) findViewById(R.id.team_info_item_name);
        introItem = (TeamInfoItem) findViewById(R.id.team_info_item_intro);
        nicknameItem = (TeamInfoItem) findViewById(R.id.team_info_item_nickname);
        managersItem = (TeamInfoItem) findViewById(R.id.team_info_item_managers);
        transferItem = (TeamInfoItem) findViewById(R.id.team_info_item_transfer);
        exitButton = (TextView) findViewById(R.id.team_info_btn_exit);
        // Every row and the exit button share this activity as their click listener; onClick tells
        // them apart by view id.
        int[] clickable = {R.id.team_info_item_members, R.id.team_info_item_name, R.id.team_info_item_intro,
                R.id.team_info_item_nickname, R.id.team_info_item_notice, R.id.team_info_item_vote,
                R.id.team_info_item_album, R.id.team_info_item_managers, R.id.team_info_item_transfer,
                R.id.team_info_btn_exit};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // Without a team id nothing loads, teamInfo stays null and every click is ignored.
        teamId = getIntent().getStringExtra("team_id");
        myImAccount = SocialManager.getInstance().getParams().getSocialUserInfo().imAct;
        if (!TextUtils.isEmpty(teamId)) {
            load(false);
        }
    }

    /**
     * Runs only while a presenter is attached. The team detail and the personal setting are always
     * requested, and fromServer chooses between fetching members from the server and checking the
     * local copy.
     */
    private void load(final boolean fromServer) {
        ifPresenterAttached(new PresenterRunnable<TeamSettingsPresenter>() {
            @Override
            public void run(TeamSettingsPresenter presenter) {
                presenter.loadTeamDetail(teamId);
                if (fromServer) {
                    presenter.loadMembers(teamId);
                } else {
                    presenter.checkLocalMembers(teamId);
                }
                presenter.loadPersonalSetting(teamId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2580 编辑资料, 2581 群成员, 2582 群管理员, 2584 转让群主, 2585 邀请好友
        if (resultCode == RESULT_OK && !TextUtils.isEmpty(teamId)) {
            // Request 2580 reloads using the local member check; every other request, 2589
            // included, fetches members from the server.
            load(requestCode != 2580);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks until the team detail has loaded, so the edit screens always receive a
        // name and intro.
        if (teamInfo == null) {
            return;
        }
        int id = v.getId();
        // The flag is passed to the name, intro and album screens.
        boolean isManager = myRole == 1 || myRole == 2;
        if (id == R.id.team_info_item_members) {
            TeamMembersActivity.startWithViewMode(this, teamId);
        } else if (id == R.id.team_info_item_name) {
            TeamInfoEditActivity.startEditName(this, teamId, teamInfo.tname, isManager);
        } else if (id == R.id.team_info_item_intro) {
            TeamInfoEditActivity.startEditIntro(this, teamId, teamInfo.intro, isManager);
        } else if (id == R.id.team_info_item_nickname) {
            // The nickname may still be null if neither the personal setting nor a member entry
            // has supplied one.
            TeamInfoEditActivity.startEditNickname(this, teamId, myNick);
        } else if (id == R.id.team_info_item_notice) {
            TeamNoticeActivity.start(this, teamId);
        } else if (id == R.id.team_info_item_vote) {
            VoteActivity.start(this, teamId);
        } else if (id == R.id.team_info_item_album) {
            TeamAlbumActivity.start(this, teamId, isManager, 2589);
        } else if (id == R.id.team_info_item_managers) {
            TeamManagerSettingActivity.start(this, teamId);
        } else if (id == R.id.team_info_item_transfer) {
            TeamTransferActivity.start(this, teamId);
        } else if (id == R.id.team_info_btn_exit) {
            ifPresenterAttached(new PresenterRunnable<TeamSettingsPresenter>() {
                @Override
                public void run(TeamSettingsPresenter presenter) {
                    // Role 2 disbands the team; every other role, including -1 before members have
                    // loaded, leaves it.
                    if (myRole == 2) {
                        presenter.disbandTeam(teamId);
                    } else {
                        presenter.leaveTeam(teamId);
                    }
                }
            });
        }
    }

    @Override
    public void showTeamInfo(TeamInfoModel teamInfo) {
        // A null detail is ignored and the previous one is kept.
        if (teamInfo == null) {
            return;
        }
        this.teamInfo = teamInfo;
        titleBar.setTitleText(teamInfo.tname);
        nameItem.setContentText(teamInfo.tname);
        introItem.setContentText(!TextUtils.isEmpty(teamInfo.intro) ? teamInfo.intro : getString(R.string.team_intro_empty));
        // A negative size leaves the count text unchanged; showMembersDetail later overwrites it
        // with the list's length in any case.
        if (teamInfo.size >= 0) {
            membersItem.setContentText(String.valueOf(teamInfo.size));
        }
    }

    @Override
    public void showMembersDetail(GetMembersDetailRes data) {
        // The list is copied before sorting so the response's own list is not reordered; a null
        // list becomes an empty grid.
        List<TeamMemberModel> members = data.members != null ? new ArrayList<>(data.members) : new ArrayList<TeamMemberModel>();
        // The order follows TeamMemberModel's natural ordering.
        Collections.sort(members);
        for (TeamMemberModel member : members) {
            if (member.im_act != null && member.im_act.equals(myImAccount)) {
                // If the account is not in the list the previous role stays, so on a first load it
                // remains -1 and the user is treated as an ordinary member.
                myRole = member.role;
                // Because this only fills an empty nick, a personal-setting nick wins whichever
                // response arrives first.
                if (TextUtils.isEmpty(myNick)) {
                    myNick = member.nick;
                }
            }
        }
        membersItem.setContentText(String.valueOf(members.size()));
        memberAdapter.setMembers(members);
        if (myRole == 1 || myRole == 2) {
            memberAdapter.addSubtractItem();
        } else {
            memberAdapter.removeSubtractItem();
        }
        // These are reset on every member load, so after a role change the rows and the button
        // label follow on the next reload.
        managersItem.setVisibility(myRole == 2 ? View.VISIBLE : View.GONE);
        transferItem.setVisibility(myRole == 2 ? View.VISIBLE : View.GONE);
        exitButton.setText(myRole == 2 ? R.string.team_info_disband : R.string.team_info_leave);
    }

    @Override
    public void showPersonalSetting(GetPersonalSettingRes personalSetting) {
        if (personalSetting != null) {
            // Overwrites any nick taken from the member list; the nickname row is only ever filled
            // from here.
            myNick = personalSetting.nick;
            nicknameItem.setContentText(personalSetting.nick);
        }
    }

    /**
     * The icon, status and type callbacks of the shared view contract are not used on this screen.
     */
    @Override
    public void showUploadedIcon(UploadTeamIconRes res) {
    }

    @Override
    public void showTeamStatus(int status) {
    }

    @Override
    public void showTeamType(short type) {
    }

    @Override
    public void showTeamTypeError(short type, String err) {
    }

    /**
     * Called once leaving the team has been accepted.
     */
    @Override
    public void showLoading() {
        finish();
    }

    /**
     * Called once disbanding the team has been accepted.
     */
    @Override
    public void hideLoading() {
        finish();
    }

    @Override
    public void showSuccess() {
    }
}
