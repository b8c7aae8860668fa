package com.miritor.passionet.social.team;

import android.support.v7.widget.RecyclerView;

import com.miritor.passionet.R;
import com.miritor.passionet.social.view.activity.AlbumViewerActivity;
import com.miritor.passionet.social.view.activity.TeamAlbumActivity;
import com.miritor.passionet.social.view.activity.TeamInformationActivity;
import com.miritor.passionet.social.view.activity.UploadTeamAlbumActivity;
import com.miritor.passionet.stubserver.TeamHandler;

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
import static com.miritor.passionet.social.team.TeamTestKit.rowOf;
import static com.miritor.passionet.social.team.TeamTestKit.team;
import static com.miritor.passionet.social.team.TeamTestKit.user;
import static org.junit.Assert.assertEquals;

/** The team album: upload a picture with a description, then see it listed and open it. */
@RunWith(RobolectricTestRunner.class)
public class TeamAlbumTest {

    @Before
    public void setUp() {
        setUpApp();
    }

    @Test
    public void uploadPhotoThenViewIt() throws Exception {
        TeamTestKit.User ann = user("Ann"), bob = user("Bob");
        String teamId = team(ann, "Painters", bob);
        TeamInformationActivity info = openTeamInfo();
        click(info, R.id.team_info_item_album);
        TeamAlbumActivity album = open(info, TeamAlbumActivity.class);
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
