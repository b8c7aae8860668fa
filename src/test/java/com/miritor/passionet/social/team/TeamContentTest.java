package com.miritor.passionet.social.team;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.ShellTestKit.User;
import com.miritor.passionet.commonsdk.model.Attachment;
import com.miritor.passionet.social.model.VoteAttachment;
import com.miritor.passionet.social.presenter.VoteEditPresenter;
import com.miritor.passionet.social.request.VoteOptionsReq;
import com.miritor.passionet.social.request.VoteRequest;
import com.miritor.passionet.social.view.activity.AlbumViewerActivity;
import com.miritor.passionet.social.view.activity.PublishTeamNoticeActivity;
import com.miritor.passionet.social.view.activity.PublishTeamVoteActivity;
import com.miritor.passionet.social.view.activity.TeamAlbumActivity;
import com.miritor.passionet.social.view.activity.TeamNoticeActivity;
import com.miritor.passionet.social.view.activity.TeamNoticePictureActivity;
import com.miritor.passionet.social.view.activity.UploadTeamAlbumActivity;
import com.miritor.passionet.social.view.activity.VoteActivity;
import com.miritor.passionet.social.view.activity.VoteAttachmentPictureActivity;
import com.miritor.passionet.social.view.activity.VoteDetailActivity;
import com.miritor.passionet.social.view.activity.VoterActivity;
import com.miritor.passionet.stubserver.TeamHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.logIn;
import static com.miritor.passionet.ShellTestKit.video;
import static com.miritor.passionet.ShellTestKit.newUser;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.setUpApp;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.social.team.TeamTestKit.clickRow;
import static com.miritor.passionet.social.team.TeamTestKit.fromTeamInfo;
import static com.miritor.passionet.social.team.TeamTestKit.inMinutes;
import static com.miritor.passionet.social.team.TeamTestKit.launchVote;
import static com.miritor.passionet.social.team.TeamTestKit.pickFromAlbum;
import static com.miritor.passionet.social.team.TeamTestKit.rowOf;
import static com.miritor.passionet.social.team.TeamTestKit.team;
import static com.miritor.passionet.social.team.TeamTestKit.texts;
import static com.miritor.passionet.social.team.TeamTestKit.typeInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a team keeps, from the team info: notices, votes and the album. */
@RunWith(RobolectricTestRunner.class)
public class TeamContentTest {

    private User bob;
    private String teamId;

    @Before
    public void setUp() throws Exception {
        setUpApp();
        bob = newUser("Bob");
        teamId = team(newUser("Ann"), "Hikers", bob);
    }

    /** Publish a notice with a picture, show the notice, view its picture. */
    @Test
    public void publishNoticeWithPictureThenViewIt() throws Exception {
        TeamNoticeActivity notices = fromTeamInfo(R.id.team_info_item_notice, TeamNoticeActivity.class);
        View publishButton = notices.findViewById(R.id.team_notice_empty_btn_publish);
        await("owner may publish", () -> publishButton.getVisibility() == View.VISIBLE);
        publishButton.performClick();
        PublishTeamNoticeActivity publish = open(notices, PublishTeamNoticeActivity.class);
        type(publish, R.id.et_publish_team_notice_title, "Rehearsal moved");
        type(publish, R.id.et_publish_team_notice_content, "We meet on Friday at seven in the hall.");
        RecyclerView attachs = publish.findViewById(R.id.rv_publish_team_notice_attachs);
        clickRow(attachs, 0, R.id.iv_social_team_vote_attach);
        pickFromAlbum(publish);
        click(publish, R.id.title_bar_tv_right);
        await("published", publish::isFinishing);
        assertEquals(12309, shadowOf(publish).getResultCode());

        shadowOf(notices).receiveResult(publish.getIntent(), 12309, null);
        TextView title = notices.findViewById(R.id.team_notice_tv_title);
        await("notice shown", () -> "Rehearsal moved".contentEquals(title.getText()));
        View picture = notices.findViewById(R.id.team_notice_iv_picture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        TeamNoticePictureActivity viewer = open(notices, TeamNoticePictureActivity.class);
        Attachment shown = viewer.getIntent().getParcelableExtra(TeamNoticePictureActivity.EXTRA_PICTURE);
        assertTrue(shown.path, shown.path.startsWith("http://127.0.0.1:"));
    }

    /** The vote list's publish action: a subject, two options and a picture; the new vote's detail shows them and its picture opens. */
    @Test
    public void publishVoteWithPicture() throws Exception {
        VoteActivity votes = fromTeamInfo(R.id.team_info_item_vote, VoteActivity.class);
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

    /** A vote sent with a video: the video and its frame go up, and the vote carries the video. */
    @Test
    public void voteWithVideo() throws Exception {
        VoteActivity votes = fromTeamInfo(R.id.team_info_item_vote, VoteActivity.class);
        click(votes, R.id.title_bar_tv_right);
        PublishTeamVoteActivity publish = open(votes, PublishTeamVoteActivity.class);
        VoteEditPresenter presenter = new VoteEditPresenter();
        presenter.attachView(publish);
        List<VoteOptionsReq> options = new ArrayList<>();
        for (String o : new String[]{"North ridge", "Lake loop"}) {
            options.add(new VoteOptionsReq());
            options.get(options.size() - 1).setSubject(o);
        }
        VoteRequest vote = new VoteRequest(0, teamId, "Which trail?", options, inMinutes(60), 1, false, true);
        presenter.submitVote(publish, vote, Collections.singletonList(video("trail.mp4")), null);
        await("published", publish::isFinishing);
        assertEquals(1, vote.getAttachs().size());
        assertEquals(3, vote.getAttachs().get(0).type);
        assertTrue(vote.getAttachs().get(0).thumb, vote.getAttachs().get(0).thumb.startsWith("http://127.0.0.1:"));
    }

    /** An option typed and then cleared is left out: with one option left the vote is refused. */
    @Test
    public void clearedVoteOptionLeftOut() throws Exception {
        VoteActivity votes = fromTeamInfo(R.id.team_info_item_vote, VoteActivity.class);
        click(votes, R.id.title_bar_tv_right);
        PublishTeamVoteActivity publish = open(votes, PublishTeamVoteActivity.class);
        type(publish, R.id.et_social_team_vote, "Dinner on Friday?");
        RecyclerView options = publish.findViewById(R.id.rv_social_team_vote_options);
        typeInRow(options, 0, "Pizza");
        typeInRow(options, 1, "Sushi");
        typeInRow(options, 1, "");
        ShellTestKit.tap(publish, R.id.title_bar_tv_right);
        assertEquals(publish.getString(R.string.social_publish_vote_options_length_rules), ShadowToast.getTextOfLatestToast());
    }

    /** A member votes from the detail screen; the detail then counts the ballot and the option lists the voter. */
    @Test
    public void voteThenSeeCountsAndVoters() throws Exception {
        launchVote(teamId, "Which trail?", 1, inMinutes(60), "North ridge", "Lake loop");
        logIn(bob);
        VoteActivity votes = fromTeamInfo(R.id.team_info_item_vote, VoteActivity.class);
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

    /** The team album: upload a picture with a description, then see it listed and open it. */
    @Test
    public void uploadPhotoThenViewIt() throws Exception {
        TeamAlbumActivity album = fromTeamInfo(R.id.team_info_item_album, TeamAlbumActivity.class);
        click(album, R.id.team_album_btn_upload);
        pickFromAlbum(album);
        UploadTeamAlbumActivity upload = open(album, UploadTeamAlbumActivity.class);
        await("picture prepared", () -> upload.findViewById(R.id.title_bar_tv_right).isEnabled());
        type(upload, R.id.upload_team_album_et_desc, "Spring exhibition");
        click(upload, R.id.title_bar_tv_right);
        await("photo stored", () -> TeamHandler.snapshot(teamId).photos == 1);

        TeamAlbumActivity again = open(upload, TeamAlbumActivity.class);
        RecyclerView photos = again.findViewById(R.id.team_album_recycler_view);
        int row = rowOf(photos, R.id.team_album_item_tv_desc, "Spring exhibition");
        assertEquals(0, row);
        clickRow(photos, row, R.id.team_album_item_pic);
        open(again, AlbumViewerActivity.class);
    }
}
