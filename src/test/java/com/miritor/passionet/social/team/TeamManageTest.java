package com.miritor.passionet.social.team;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.social.view.activity.TeamAddManagerActivity;
import com.miritor.passionet.social.view.activity.TeamInfoEditActivity;
import com.miritor.passionet.social.view.activity.TeamInformationActivity;
import com.miritor.passionet.social.view.activity.TeamManagerSettingActivity;
import com.miritor.passionet.social.view.activity.TeamMembersActivity;
import com.miritor.passionet.social.view.activity.TeamTransferActivity;
import com.miritor.passionet.stubserver.TeamHandler;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.newUser;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.setUpApp;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.social.team.TeamTestKit.clickRow;
import static com.miritor.passionet.social.team.TeamTestKit.fromTeamInfo;
import static com.miritor.passionet.social.team.TeamTestKit.openTeamInfo;
import static com.miritor.passionet.social.team.TeamTestKit.rowOf;
import static com.miritor.passionet.social.team.TeamTestKit.team;
import static com.miritor.passionet.social.team.TeamTestKit.viewInRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The owner's screens reached from the team info: members, managers, team info editing, transfer. */
@RunWith(RobolectricTestRunner.class)
public class TeamManageTest {

    private User ann, bob, cat;
    private String teamId;

    @Before
    public void setUp() throws Exception {
        setUpApp();
        teamId = team(ann = newUser("Ann"), "Runners", bob = newUser("Bob"), cat = newUser("Cat"));
    }

    /** The minus cell opens the members list in manage mode; ticking Bob and deleting removes him. */
    @Test
    public void removeMemberFromMembersList() {
        TeamInformationActivity info = openTeamInfo();
        clickRow(info.findViewById(R.id.team_info_rv_members), 4, R.id.tv_team_info_member_subtract);
        TeamMembersActivity members = open(info, TeamMembersActivity.class);
        RecyclerView list = members.findViewById(R.id.team_members_recycler_view);
        clickRow(list, rowOf(list, R.id.item_member_tv_name, "Bob"), R.id.item_ll_content_layout);
        click(members, R.id.title_bar_tv_right);
        await("Bob removed", () -> !TeamHandler.snapshot(teamId).members.contains(bob.im));
        assertEquals(2, TeamHandler.snapshot(teamId).members.size());
    }

    /** Manager settings: the add row picks Bob as manager; edit, cancel icon and cancel management take it back. */
    @Test
    public void addAndRemoveManager() {
        TeamManagerSettingActivity settings = fromTeamInfo(R.id.team_info_item_managers, TeamManagerSettingActivity.class);
        RecyclerView managers = settings.findViewById(R.id.team_manager_setting_recycler_view);
        await("manager list", () -> managers.getAdapter() != null);
        clickRow(managers, managers.getAdapter().getItemCount() - 1, 0);
        TeamAddManagerActivity add = open(settings, TeamAddManagerActivity.class);
        RecyclerView candidates = add.findViewById(R.id.add_manager_recycler_view);
        clickRow(candidates, rowOf(candidates, R.id.item_member_tv_name, "Bob"), 0);
        await("Bob is a manager", () -> TeamHandler.snapshot(teamId).managers.equals(Collections.singletonList(bob.im)) && add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(settings).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        int bobRow = rowOf(managers, R.id.item_tv_name, "Bob");
        click(settings, R.id.title_bar_tv_right);
        clickRow(managers, bobRow, R.id.item_iv_cancel);
        clickRow(managers, bobRow, R.id.item_drawer_cancel_management);
        await("Bob no longer a manager", () -> TeamHandler.snapshot(teamId).managers.isEmpty());
    }

    /** Editing the team name from the team info saves it on the server. */
    @Test
    public void editTeamName() {
        TeamInfoEditActivity edit = fromTeamInfo(R.id.team_info_item_name, TeamInfoEditActivity.class);
        type(edit, R.id.team_info_edit_box, "Night Runners");
        click(edit, R.id.title_bar_tv_right);
        await("name saved", () -> "Night Runners".equals(TeamHandler.snapshot(teamId).name));
        await("edit closed", edit::isFinishing);
    }

    /** Transfer: pick Cat and confirm; Cat owns the team (on the server and in the IM team) and Ann stays as a member.
     *  The new owner's notice (2008) that follows keeps Cat marked as the owner in the team info. */
    @Test
    public void transferTeamToMember() {
        TeamTransferActivity transfer = fromTeamInfo(R.id.team_info_item_transfer, TeamTransferActivity.class);
        RecyclerView list = transfer.findViewById(R.id.team_transfer_recycler_view);
        clickRow(list, rowOf(list, R.id.item_member_tv_name, "Cat"), 0);
        TeamTestKit.confirmTransfer(transfer);
        await("Cat owns the team", () -> cat.im.equals(TeamHandler.snapshot(teamId).owner));
        await("transfer closed", transfer::isFinishing);
        assertEquals(3, TeamHandler.snapshot(teamId).members.size());
        assertEquals(cat.im, NIMClient.getService(TeamService.class).queryTeamBlock(teamId).getCreator());

        NotificationModel notice = new NotificationModel();
        notice.setTid(teamId);
        NIMClient.runAs(cat.im, () -> NotificationUtil.getInstance().sendNotification(notice, 2008, ann.im, false, false, false));
        ShellTestKit.settle();
        RecyclerView members = openTeamInfo().findViewById(R.id.team_info_rv_members);
        TextView role = (TextView) viewInRow(members, rowOf(members, R.id.tv_team_info_member_name, "Cat"), R.id.tv_team_info_member_role);
        assertEquals(View.VISIBLE, role.getVisibility());
        assertEquals("群主", role.getText().toString());
    }
}
