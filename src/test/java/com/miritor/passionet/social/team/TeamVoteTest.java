package com.miritor.passionet.social.team;

import android.support.v7.widget.RecyclerView;

import com.miritor.passionet.R;
import com.miritor.passionet.social.model.VoteAttachment;
import com.miritor.passionet.social.view.activity.PublishTeamVoteActivity;
import com.miritor.passionet.social.view.activity.TeamInformationActivity;
import com.miritor.passionet.social.view.activity.VoteActivity;
import com.miritor.passionet.social.view.activity.VoteAttachmentPictureActivity;
import com.miritor.passionet.social.view.activity.VoteDetailActivity;
import com.miritor.passionet.social.view.activity.VoterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.setUpApp;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.social.team.TeamTestKit.as;
import static com.miritor.passionet.social.team.TeamTestKit.clickRow;
import static com.miritor.passionet.social.team.TeamTestKit.inMinutes;
import static com.miritor.passionet.social.team.TeamTestKit.launchVote;
import static com.miritor.passionet.social.team.TeamTestKit.open;
import static com.miritor.passionet.social.team.TeamTestKit.openTeamInfo;
import static com.miritor.passionet.social.team.TeamTestKit.pickFromAlbum;
import static com.miritor.passionet.social.team.TeamTestKit.rowOf;
import static com.miritor.passionet.social.team.TeamTestKit.team;
import static com.miritor.passionet.social.team.TeamTestKit.texts;
import static com.miritor.passionet.social.team.TeamTestKit.typeInRow;
import static com.miritor.passionet.social.team.TeamTestKit.user;
import static org.junit.Assert.assertTrue;

/** Team votes: publish with options and a picture, vote, see the counts and who voted. */
@RunWith(RobolectricTestRunner.class)
public class TeamVoteTest {

    @Before
    public void setUp() {
        setUpApp();
    }

    /** The vote list's publish action: a subject, two options and a picture; the new vote's detail shows them and its picture opens. */
    @Test
    public void publishVoteWithPicture() throws Exception {
        TeamTestKit.User ann = user("Ann"), bob = user("Bob");
        team(ann, "Cooks", bob);
        TeamInformationActivity info = openTeamInfo();
        click(info, R.id.team_info_item_vote);
        VoteActivity votes = open(info, VoteActivity.class);
        click(votes, R.id.title_bar_tv_right);
        PublishTeamVoteActivity publish = open(votes, PublishTeamVoteActivity.class);
        type(publish, R.id.et_social_team_vote, "Dinner on Friday?");
        RecyclerView options = publish.findViewById(R.id.rv_social_team_vote_options);
        typeInRow(options, 0, "Pizza");
        typeInRow(options, 1, "Sushi");
        clickRow(publish.findViewById(R.id.rv_social_team_vote_attachs), 0, R.id.iv_social_team_vote_attach);
        pickFromAlbum(publish);
        click(publish, R.id.title_bar_tv_right);
        await("published", publish::isFinishing);

        VoteDetailActivity detail = open(publish, VoteDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.vote_detail_rv_detail);
        await("options shown", () -> texts(rows, 1).contains("Pizza") && texts(rows, 2).contains("Sushi"));
        clickRow(rows, 0, R.id.vote_detail_header_iv_picture);
        VoteAttachmentPictureActivity picture = open(detail, VoteAttachmentPictureActivity.class);
        VoteAttachment shown = picture.getIntent().getParcelableExtra(VoteAttachmentPictureActivity.PICTURE_KEY);
        assertTrue(shown.path, shown.path.startsWith("http://127.0.0.1:"));
    }

    /** A member votes from the detail screen; the detail then counts the ballot and the option lists the voter. */
    @Test
    public void voteThenSeeCountsAndVoters() throws Exception {
        TeamTestKit.User ann = user("Ann"), bob = user("Bob");
        String teamId = team(ann, "Hikers", bob);
        launchVote(teamId, "Which trail?", 1, inMinutes(60), "North ridge", "Lake loop");
        as(bob);
        TeamInformationActivity info = openTeamInfo();
        click(info, R.id.team_info_item_vote);
        VoteActivity votes = open(info, VoteActivity.class);
        RecyclerView list = votes.findViewById(R.id.vote_recycler_view);
        clickRow(list, rowOf(list, R.id.vote_rv_item_tv_subject, "Which trail?"), 0);
        VoteDetailActivity detail = open(votes, VoteDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.vote_detail_rv_detail);
        clickRow(rows, 2, 0);
        click(detail, R.id.vote_detail_btn_operate);
        await("ballot counted", () -> texts(rows, 0).contains("共1票"));
        assertTrue(texts(rows, 2).contains("1票"));
        assertTrue(texts(rows, 1).contains("0票"));
        clickRow(rows, 2, 0);
        VoterActivity voters = open(detail, VoterActivity.class);
        RecyclerView people = voters.findViewById(R.id.voter_recycler_view);
        rowOf(people, R.id.voter_item_tv_name, "Bob");
    }
}
