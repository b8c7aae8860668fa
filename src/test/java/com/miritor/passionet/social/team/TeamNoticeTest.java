package com.miritor.passionet.social.team;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.model.Attachment;
import com.miritor.passionet.social.view.activity.PublishTeamNoticeActivity;
import com.miritor.passionet.social.view.activity.TeamInformationActivity;
import com.miritor.passionet.social.view.activity.TeamNoticeActivity;
import com.miritor.passionet.social.view.activity.TeamNoticePictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.setUpApp;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.social.team.TeamTestKit.clickRow;
import static com.miritor.passionet.social.team.TeamTestKit.open;
import static com.miritor.passionet.social.team.TeamTestKit.openTeamInfo;
import static com.miritor.passionet.social.team.TeamTestKit.pickFromAlbum;
import static com.miritor.passionet.social.team.TeamTestKit.team;
import static com.miritor.passionet.social.team.TeamTestKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team notices: publish with a picture, show the notice, view its picture. */
@RunWith(RobolectricTestRunner.class)
public class TeamNoticeTest {

    @Before
    public void setUp() {
        setUpApp();
    }

    @Test
    public void publishNoticeWithPictureThenViewIt() throws Exception {
        TeamTestKit.User ann = user("Ann"), bob = user("Bob");
        team(ann, "Choir", bob);
        TeamInformationActivity info = openTeamInfo();
        click(info, R.id.team_info_item_notice);
        TeamNoticeActivity notices = open(info, TeamNoticeActivity.class);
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
}
