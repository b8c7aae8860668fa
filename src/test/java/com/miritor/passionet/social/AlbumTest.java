package com.miritor.passionet.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.mvp.model.request.ReqWorkInfo;
import com.miritor.passionet.network.api.WorkInfoApi;
import com.miritor.passionet.social.view.activity.AlbumViewerActivity;
import com.miritor.passionet.social.view.activity.PersonalAlbumActivity;
import com.miritor.passionet.social.view.activity.UploadPersonalAlbumActivity;
import com.miritor.passionet.social.view.activity.UploadWorkAlbumActivity;
import com.miritor.passionet.social.view.activity.WorkAlbumActivity;
import com.miritor.passionet.social.view.activity.WorkAlbumViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.awaitStarted;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.social.SocialTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        SocialTestKit.user("Me");
    }

    /** A photo in the phone's gallery, as the picker hands it back. */
    static Intent pickedPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.png");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, 0xff8800 + y);
        }
        ImageIO.write(image, "png", photo);
        return new Intent().putStringArrayListExtra(MatisseResult.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Arrays.asList(photo.getPath())));
    }

    /** Picks a photo in the upload screen (the picker's answer), writes a text, sends, and hands the result back. */
    static void upload(Activity upload, String text) throws Exception {
        MatisseLauncher.launchImageWithOptions(upload, 9, false, false, 61443);
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, pickedPhoto());
        ((TextView) upload.findViewById(R.id.upload_personal_album_et_input_content)).setText(text);
        ShellTestKit.settle();
        SocialTestKit.titleRight(upload);
        await("posted", upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
    }

    /** Personal album: upload a photo with a text, see it listed, open it in the viewer. */
    @Test
    public void personalAlbumUploadListView() throws Exception {
        Activity profile = Robolectric.setupActivity(Activity.class);
        PersonalAlbumActivity.startForResult(profile);
        PersonalAlbumActivity album = Robolectric.buildActivity(PersonalAlbumActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        click(album, AppResources.Ids.title_bar_iv_right);
        Intent asked = awaitStarted(album, UploadPersonalAlbumActivity.class);
        UploadPersonalAlbumActivity upload = Robolectric.buildActivity(UploadPersonalAlbumActivity.class, asked).setup().get();
        upload(upload, "Sunset at the lake");
        shadowOf(album).receiveResult(asked, Activity.RESULT_OK, null);

        RecyclerView list = album.findViewById(R.id.personal_album_recycler_view);
        await("post listed", () -> row(list, R.id.personal_album_item_tv_content, "Sunset at the lake") != null);
        row(list, R.id.personal_album_item_tv_content, "Sunset at the lake")
                .findViewById(R.id.personal_album_item_single_pic_iv_image).performClick();
        AlbumViewerActivity viewer = Robolectric.buildActivity(AlbumViewerActivity.class,
                awaitStarted(album, AlbumViewerActivity.class)).setup().get();
        assertNotNull(viewer.findViewById(android.R.id.content));
    }

    /** Work album of one's business card: upload, list, view. */
    @Test
    public void workAlbumUploadListView() throws Exception {
        WorkInfoApi cards = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class);
        cards.saveWorkInfo(Config.getInstance().work, new ReqWorkInfo("", "", "Me", "Acme", "Engineer",
                "010-1234", "me@example.com", "39.9", "116.4", "Beijing", "1", "intro")).execute();
        long cardNo = cards.getWorkInfoList(Config.getInstance().workList).execute().body().data.get(0).getCardNo();

        Activity card = Robolectric.setupActivity(Activity.class);
        WorkAlbumActivity.startForResult(card, cardNo);
        WorkAlbumActivity album = Robolectric.buildActivity(WorkAlbumActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        click(album, AppResources.Ids.title_bar_iv_right);
        Intent asked = awaitStarted(album, UploadWorkAlbumActivity.class);
        UploadWorkAlbumActivity upload = Robolectric.buildActivity(UploadWorkAlbumActivity.class, asked).setup().get();
        upload(upload, "Our new office");
        shadowOf(album).receiveResult(asked, Activity.RESULT_OK, null);

        RecyclerView list = album.findViewById(R.id.personal_album_recycler_view);
        await("post listed", () -> row(list, R.id.personal_album_item_tv_content, "Our new office") != null);
        row(list, R.id.personal_album_item_tv_content, "Our new office")
                .findViewById(R.id.personal_album_item_single_pic_iv_image).performClick();
        WorkAlbumViewerActivity viewer = Robolectric.buildActivity(WorkAlbumViewerActivity.class,
                awaitStarted(album, WorkAlbumViewerActivity.class)).setup().get();
        assertNotNull(viewer.findViewById(android.R.id.content));
    }
}
