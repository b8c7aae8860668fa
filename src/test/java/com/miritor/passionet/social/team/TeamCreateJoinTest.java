/*
 * Drives the team screens end to end under Robolectric, on a freshly set-up app with users made by
 * ShellTestKit.newUser. Each test walks the screens a person would use, by view ids, and then
 * checks the result in two places: TeamHandler's record of the team, read through snapshot
 * (members, name, applications), and the views of the screen reached. TeamTestKit helpers make
 * friends and teams first, and they end logged in as the owner, so later screens act for that
 * user. Checks wait through await, so they run only after the calls behind a click have finished.
 */
package com.miritor.passionet.social.team;

import com.miritor.passionet.ShellTestKit;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.social.view.activity.ApplyJoinTeamActivity;
import com.miritor.passionet.social.view.activity.ApplyVerifyMsgActivity;
import com.miritor.passionet.social.view.activity.CreateTeamsActivity;
import com.miritor.passionet.social.view.activity.JoinTeamActivity;
import com.miritor.passionet.social.view.activity.NotificationActivity;
import com.miritor.passionet.social.view.activity.TeamInformationActivity;
import com.miritor.passionet.social.view.activity.TeamInviteFriendActivity;
import com.miritor.passionet.stubserver.TeamHandler;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.logIn;
import static com.miritor.passionet.ShellTestKit.newUser;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.setUpApp;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.social.team.TeamTestKit.befriend;
import static com.miritor.passionet.social.team.TeamTestKit.openTeamInfo;
import static com.miritor.passionet.social.team.TeamTestKit.rowOf;
import static com.miritor.passionet.social.team.TeamTestKit.team;
import static com.miritor.passionet.social.team.TeamTestKit.clickRow;
import static com.miritor.passionet.social.team.TeamTestKit.viewInRow;
import static org.junit.Assert.assertEquals;

/** Creating, finding and joining teams, from the main screen's contacts drawer. */
@RunWith(RobolectricTestRunner.class)
public class TeamCreateJoinTest {

    @Before
    public void setUp() {
        // Runs before every test, so no team, user or login carries over from one test to the
        // next.
        setUpApp();
    }

    /** Create groups: name the team, tick a friend, finish; the server keeps the team with both. */
    @Test
    public void createTeamWithChosenFriend() throws Exception {
        User ann = newUser("Ann"), bob = newUser("Bob");
        // Bob must be Ann's friend to appear in the create screen's contacts list. befriend also
        // leaves Ann logged in, so she is the creator.
        befriend(ann, bob);
        CreateTeamsActivity create = ShellTestKit.fromMain(R.id.ll_create_groups, CreateTeamsActivity.class);
        RecyclerView friends = create.findViewById(R.id.rv_create_group_contacts_list);
        // Row 0 is Bob, Ann's only friend, and clicking the row's item layout ticks him.
        clickRow(friends, 0, R.id.ll_create_group_item);
        type(create, R.id.et_create_group_name, "Hikers");
        // The title bar's right text finishes the creation, and the screen closes once that is
        // done, which the next await waits for.
        click(create, R.id.title_bar_tv_right);
        await("team created", create::isFinishing);
        List<String> teams = TeamHandler.teamsOf(ann.im);
        // Exactly one team, so a double submit would show up here as two.
        assertEquals(1, teams.size());
        TeamHandler.Snapshot t = TeamHandler.snapshot(teams.get(0));
        assertEquals("Hikers", t.name);
        // The list is compared in order: the owner first, then the ticked friend.
        assertEquals(Arrays.asList(ann.im, bob.im), t.members);
    }

    /** My groups lists the user's teams; a team opens its chat, whose team button opens the team's info. */
    @Test
    public void myTeamsOpenTeamInfo() throws Exception {
        User ann = newUser("Ann"), bob = newUser("Bob");
        // team leaves Ann logged in as owner, so openTeamInfo walks Ann's team list, where
        // Climbers is her only team.
        team(ann, "Climbers", bob);
        TeamInformationActivity info = openTeamInfo();
        assertEquals("Climbers", text(info, R.id.title_bar_title));
        // Ann, Bob, the plus and (for the owner) the minus cells
        assertEquals(4, ((RecyclerView) info.findViewById(R.id.team_info_rv_members)).getAdapter().getItemCount());
    }

    /**
     * Find groups: search a public team by name, open it and apply with a message; the owner, logged out meanwhile,
     * sees the application at log-in.
     */
    @Test
    public void searchTeamAndApplyWithMessage() throws Exception {
        User ann = newUser("Ann"), bob = newUser("Bob"), cat = newUser("Cat");
        // The owner's IM id is added to the name so that the search matches this team alone. Cat
        // then logs in to search as someone outside the team.
        String id = team(ann, "Sailors" + ann.im, bob);
        logIn(cat);
        JoinTeamActivity join = ShellTestKit.fromMain(R.id.ll_find_groups, JoinTeamActivity.class);
        EditText box = join.findViewById(R.id.search_input_box);
        box.setText("Sailors" + ann.im);
        // Firing the search action on the box starts the search, as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Position 0 with id 0 clicks the whole first result row, which the unique name makes this
        // team.
        clickRow(join.findViewById(R.id.join_team_teams_list_view), 0, 0);
        ApplyJoinTeamActivity apply = open(join, ApplyJoinTeamActivity.class);
        TextView button = apply.findViewById(R.id.apply_join_team_btn_apply);
        // The apply button is clicked only once it is visible, that is, after the team's details
        // have loaded.
        await("team shown", () -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        ApplyVerifyMsgActivity message = open(apply, ApplyVerifyMsgActivity.class);
        type(message, R.id.apply_verify_edit_box, "I sail too");
        click(message, R.id.title_bar_tv_right);
        // Applications are stored keyed by the applicant's IM id, with the typed message as the
        // value.
        await("application stored", () -> TeamHandler.snapshot(id).applications.containsKey(cat.im));
        assertEquals("I sail too", TeamHandler.snapshot(id).applications.get(cat.im));

        // Ann logs in only after Cat applied, so the notification must reach her from what is
        // loaded at log-in.
        logIn(ann);
        RecyclerView notes = Robolectric.buildActivity(NotificationActivity.class).setup().get().findViewById(R.id.rv_notification);
        // The row is found by the team name, so the check does not depend on the order of the
        // notification list.
        int row = rowOf(notes, R.id.tv_notification_name, "Sailors" + ann.im);
        assertEquals("I sail too", ((TextView) viewInRow(notes, row, R.id.tv_notification_describe)).getText().toString());
    }

    /** The team info's plus cell invites friends who are not members yet. */
    @Test
    public void inviteFriendIntoTeam() throws Exception {
        User ann = newUser("Ann"), bob = newUser("Bob"), cat = newUser("Cat");
        String id = team(ann, "Readers", bob);
        // Cat is Ann's friend but not a member, so the invite screen can offer her.
        befriend(ann, cat);
        TeamInformationActivity info = openTeamInfo();
        // The members grid is Ann, Bob, plus, minus, so position 2 is the plus cell.
        clickRow(info.findViewById(R.id.team_info_rv_members), 2, R.id.tv_team_info_member_plus);
        TeamInviteFriendActivity invite = open(info, TeamInviteFriendActivity.class);
        RecyclerView friends = invite.findViewById(R.id.team_invite_friend_rv_friend);
        // Cat's row is found by her name rather than by an assumed position.
        int catRow = rowOf(friends, R.id.item_friend_name, "Cat");
        clickRow(friends, catRow, R.id.item_friend_content);
        click(invite, R.id.title_bar_tv_right);
        // The invited friend must end up in the team's member list on the server, which the test
        // waits for.
        await("Cat joined", () -> TeamHandler.snapshot(id).members.contains(cat.im));
    }
}
