/*
 * Checks the permission and limit rules behind the team screens from two sides: what a screen
 * shows or hides, and what the server answers when the same action is sent straight through the
 * app's Retrofit APIs. setUp builds Rowers, owned by Ann, with Bob, Cat and Dan, and ends logged
 * in as Ann. Tests switch user with logIn, and each API call runs as whoever logged in last.
 * Answers are compared as status codes: 0 for success, 403 when the caller lacks the right, and
 * 400 when the request breaks a rule such as membership or a limit.
 */
package com.miritor.passionet.social.team;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.ChangeOwnerApi;
import com.miritor.passionet.social.api.KickOutTeamApi;
import com.miritor.passionet.social.api.ManagerApi;
import com.miritor.passionet.social.api.PullIntoTeamApi;
import com.miritor.passionet.social.api.TeamNoticeApi;
import com.miritor.passionet.social.api.VoteApi;
import com.miritor.passionet.social.model.Vote;
import com.miritor.passionet.social.model.VoteOption;
import com.miritor.passionet.social.request.AddManagerReq;
import com.miritor.passionet.social.request.ChangeOwnerReq;
import com.miritor.passionet.social.request.KickOutTeamReq;
import com.miritor.passionet.social.request.PullIntoTeamReq;
import com.miritor.passionet.social.request.TeamNoticeReq;
import com.miritor.passionet.social.request.VoteReq;
import com.miritor.passionet.social.view.activity.TeamInformationActivity;
import com.miritor.passionet.social.view.activity.TeamManagerSettingActivity;
import com.miritor.passionet.social.view.activity.TeamMembersActivity;
import com.miritor.passionet.social.view.activity.TeamNoticeActivity;
import com.miritor.passionet.social.view.activity.TeamTransferActivity;
import com.miritor.passionet.social.view.activity.VoteDetailActivity;
import com.miritor.passionet.stubserver.TeamHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.logIn;
import static com.miritor.passionet.ShellTestKit.newUser;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.setUpApp;
import static com.miritor.passionet.social.SocialTestKit.api;
import static com.miritor.passionet.social.team.TeamTestKit.befriend;
import static com.miritor.passionet.social.team.TeamTestKit.clickRow;
import static com.miritor.passionet.social.team.TeamTestKit.fromTeamInfo;
import static com.miritor.passionet.social.team.TeamTestKit.inMinutes;
import static com.miritor.passionet.social.team.TeamTestKit.launchVote;
import static com.miritor.passionet.social.team.TeamTestKit.openTeamInfo;
import static com.miritor.passionet.social.team.TeamTestKit.rowOf;
import static com.miritor.passionet.social.team.TeamTestKit.status;
import static com.miritor.passionet.social.team.TeamTestKit.team;
import static com.miritor.passionet.social.team.TeamTestKit.texts;
import static com.miritor.passionet.social.team.TeamTestKit.viewInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the team screens rest on: manager rights, notices, vote counting and deadlines, transfer. */
@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest {

    /**
     * Fresh per test, set in setUp with Ann as owner.
     */
    private User ann, bob, cat, dan;
    private String teamId;

    @Before
    public void setUp() throws Exception {
        setUpApp();
        teamId = team(ann = newUser("Ann"), "Rowers", bob = newUser("Bob"), cat = newUser("Cat"), dan = newUser("Dan"));
    }

    /**
     * Asks for all the given users, by IM id, to become managers in one request and answers the
     * status. The current login decides whether the request comes from the owner.
     */
    private static int addManagers(String teamId, User... users) throws Exception {
        List<String> ims = new ArrayList<>();
        for (User u : users) ims.add(u.im);
        return status(api(ManagerApi.class).addManager(SocialConfig.getInstance().addManager, new AddManagerReq(teamId, ims)));
    }

    /**
     * Removes one member, by IM id, as the logged-in user and answers the status.
     */
    private int kick(User who) throws Exception {
        return status(api(KickOutTeamApi.class).kickOutTeamMember(SocialConfig.getInstance().kickOutTeam,
                new KickOutTeamReq(teamId, Collections.singletonList(who.im))));
    }

    /**
     * Sends all the given option ids as one ballot from the logged-in user, so the server sees how
     * many were ticked at once.
     */
    private int ballot(long voteId, Long... options) throws Exception {
        return status(api(VoteApi.class).updateVote(SocialConfig.getInstance().vote, new VoteReq(voteId, Arrays.asList(options))));
    }

    /**
     * Reads the vote's current state. The {voteId} placeholder in the detail URL is replaced by
     * the id, so 42 puts 42 where the placeholder stood.
     */
    private static Vote vote(long voteId) throws Exception {
        return api(VoteApi.class).getVote(SocialConfig.getInstance().voteDetail.replace("{voteId}", String.valueOf(voteId)))
                .execute().body().data;
    }

    /** A manager may tick and remove plain members but not another manager; the owner may remove managers. */
    @Test
    public void managersRemoveOnlyPlainMembers() throws Exception {
        // Bob and Cat become managers while Ann, the owner, is logged in.
        assertEquals(0, addManagers(teamId, bob, cat));
        logIn(bob);
        TeamInformationActivity info = openTeamInfo();
        // The grid is Ann, Bob, Cat, Dan, plus, minus, so position 5 is the minus cell that Bob
        // sees as a manager.
        clickRow(info.findViewById(R.id.team_info_rv_members), 5, R.id.tv_team_info_member_subtract);
        RecyclerView list = open(info, TeamMembersActivity.class).findViewById(R.id.team_members_recycler_view);
        // Cat, a fellow manager, gets no checkbox, while Dan, a plain member, does.
        assertEquals(View.GONE, viewInRow(list, rowOf(list, R.id.item_member_tv_name, "Cat"), R.id.item_member_checkbox).getVisibility());
        assertEquals(View.VISIBLE, viewInRow(list, rowOf(list, R.id.item_member_tv_name, "Dan"), R.id.item_member_checkbox).getVisibility());
        // The server keeps the same rule the list shows: Bob's kick of Cat is refused, and his
        // kick of Dan succeeds.
        assertEquals(403, kick(cat));
        assertEquals(0, kick(dan));
        // Ann, the owner, may remove Cat, the manager Bob could not.
        logIn(ann);
        assertEquals(0, kick(cat));
        // With Dan and Cat gone, Ann and Bob remain, in that order.
        assertEquals(Arrays.asList(ann.im, bob.im), TeamHandler.snapshot(teamId).members);
    }

    /** Only the owner sets managers, at most three; with three the settings screen offers no add row. */
    @Test
    public void onlyOwnerSetsAtMostThreeManagers() throws Exception {
        User eve = newUser("Eve");
        // Bob becomes a manager first, so the refusal below is of a manager and not of a plain
        // member.
        assertEquals(0, addManagers(teamId, bob));
        logIn(bob);
        // Even as a manager, Bob may not add managers.
        assertEquals(403, addManagers(teamId, cat));
        logIn(ann);
        assertEquals(400, addManagers(teamId, eve)); // not a member
        // Cat and Dan join Bob as managers, making three, the limit.
        assertEquals(0, addManagers(teamId, cat, dan));
        befriend(ann, eve);
        // Eve is pulled in as a fifth member, so the next refusal comes from the limit and not
        // from membership.
        assertEquals(0, status(api(PullIntoTeamApi.class).pullIntoTeam(SocialConfig.getInstance().pullIntoTeam,
                new PullIntoTeamReq(teamId, Collections.singletonList(eve.im)))));
        assertEquals(400, addManagers(teamId, eve)); // a fourth manager
        assertEquals(3, TeamHandler.snapshot(teamId).managers.size());
        RecyclerView managers = fromTeamInfo(R.id.team_info_item_managers, TeamManagerSettingActivity.class)
                .findViewById(R.id.team_manager_setting_recycler_view);
        await("managers listed", () -> managers.getAdapter() != null);
        // The screen shows four rows with three managers. An add row would make the count one
        // more.
        assertEquals(4, managers.getAdapter().getItemCount());
    }

    /** A plain member sees no publish button on the notice screen, and the server refuses the member's notice. */
    @Test
    public void onlyManagersPublishNotices() throws Exception {
        // Bob is a plain member, since no managers are set in this test.
        logIn(bob);
        TeamNoticeActivity notices = fromTeamInfo(R.id.team_info_item_notice, TeamNoticeActivity.class);
        // The team has no notice yet, so the test waits for the empty layout before checking its
        // publish button.
        await("empty notice shown", () -> notices.findViewById(R.id.team_notice_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notices.findViewById(R.id.team_notice_empty_btn_publish).getVisibility());
        assertEquals(403, status(api(TeamNoticeApi.class).sendTeamNotice(SocialConfig.getInstance().publishTeamNotice,
                new TeamNoticeReq(teamId, "Boat trip", "Everybody brings their own paddle."))));
    }

    /** One ballot per member with at most maxSelect options; the detail lets no more be ticked and counts each option. */
    @Test
    public void ballotsCountedWithinLimits() throws Exception {
        // Ann, logged in as owner, launches a vote with three options, at most two ticks and a
        // deadline an hour from now.
        long voteId = launchVote(teamId, "Training days", 2, inMinutes(60), "Monday", "Wednesday", "Friday");
        // Option ids are taken from the server's copy of the vote.
        List<VoteOption> o = vote(voteId).options;
        logIn(cat);
        // Three options exceed maxSelect 2, so the whole ballot is refused.
        assertEquals(400, ballot(voteId, o.get(0).id, o.get(1).id, o.get(2).id));
        // Cat's single-option ballot counts.
        assertEquals(0, ballot(voteId, o.get(0).id));
        // A second ballot from Cat is refused, even though one option is within the limit.
        assertEquals(400, ballot(voteId, o.get(1).id));
        logIn(bob);
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class,
                new Intent().putExtra("vote_id", voteId)).setup().get();
        RecyclerView rows = detail.findViewById(R.id.vote_detail_rv_detail);
        // Rows 1 to 3 are the options and row 0 is the vote's header. The third click comes after
        // two ticks, the limit.
        for (int i = 1; i <= 3; i++) clickRow(rows, i, 0);
        click(detail, R.id.vote_detail_btn_operate);
        // Waits for the header's text 共3票, whose 3 matches the total 2 + 1 + 0 asserted below.
        await("ballot counted", () -> texts(rows, 0).contains("共3票"));
        Vote counted = vote(voteId);
        // Monday holds Cat's and Bob's ticks, Wednesday only Bob's, and Friday none, so Bob's
        // third tick was not counted.
        assertEquals(Arrays.asList(2, 1, 0), Arrays.asList(counted.options.get(0).votes, counted.options.get(1).votes,
                counted.options.get(2).votes));
        // This is read as Bob, who has now voted, so voteEnable is false.
        assertFalse(counted.voteEnable);
    }

    /** Once the deadline has passed the detail offers no voting and the server refuses ballots. */
    @Test
    public void noBallotsAfterDeadline() throws Exception {
        long voteId = launchVote(teamId, "Regatta boat", 1, inMinutes(30), "Blue", "Red");
        // Moves TeamHandler's clock 31 minutes ahead, one minute past the 30-minute deadline.
        TeamHandler.passTime(31 * 60000L);
        logIn(bob);
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class,
                new Intent().putExtra("vote_id", voteId)).setup().get();
        RecyclerView rows = detail.findViewById(R.id.vote_detail_rv_detail);
        // Waits until the header shows the subject, so the button check reads the loaded screen.
        await("vote shown", () -> texts(rows, 0).contains("Regatta boat"));
        assertEquals(View.GONE, detail.findViewById(R.id.vote_detail_btn_operate).getVisibility());
        // The vote's status reads 2 once the deadline has passed.
        assertEquals(2, vote(voteId).status);
        // A ballot for a valid option is refused too.
        assertEquals(400, ballot(voteId, vote(voteId).options.get(0).id));
    }

    /** The transfer list offers only the other members; the server hands the team to members only, and only from the owner. */
    @Test
    public void transferOnlyToMember() throws Exception {
        User eve = newUser("Eve");
        // Eve is Ann's friend but not a member, so a transfer to her tests membership, not
        // friendship.
        befriend(ann, eve);
        RecyclerView list = fromTeamInfo(R.id.team_info_item_transfer, TeamTransferActivity.class)
                .findViewById(R.id.team_transfer_recycler_view);
        // Called only to wait until Dan's row is listed, so the count below is read after the list
        // has filled.
        rowOf(list, R.id.item_member_tv_name, "Dan");
        assertEquals(4, list.getAdapter().getItemCount());
        // Refused, because Eve is not a member.
        assertEquals(400, status(api(ChangeOwnerApi.class).changeOwner(SocialConfig.getInstance().changeOwner, new ChangeOwnerReq(teamId, eve.im))));
        logIn(bob);
        // Bob is a member but not the owner, so even a transfer to himself is refused.
        assertEquals(403, status(api(ChangeOwnerApi.class).changeOwner(SocialConfig.getInstance().changeOwner, new ChangeOwnerReq(teamId, bob.im))));
        // Neither refused call changed the owner or the members.
        assertEquals(ann.im, TeamHandler.snapshot(teamId).owner);
        assertTrue(TeamHandler.snapshot(teamId).members.contains(bob.im));
    }
}
