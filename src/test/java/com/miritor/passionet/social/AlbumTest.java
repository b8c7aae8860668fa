/*
 * Drives the personal album and the work album through one shared flow. It opens the album, goes
 * to the upload screen, answers the image picker with a picture, enters a caption and sends. It
 * then finds the new entry in the list and opens it in the viewer. Robolectric does not really
 * start activities, so each screen is built from the intent the previous one recorded. Results are
 * delivered by hand with receiveResult.
 */
package com.miritor.passionet.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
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

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.awaitStarted;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.social.SocialTestKit.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        // Both tests act as the user Me.
        ShellTestKit.user("Me");
    }

    /**
     * From the album screen the started one opened: upload a photo with a text (the picker's answer, the text,
     * send, the result handed back), see it listed and open it in the viewer.
     */
    private static void uploadListView(Activity from, Class<? extends Activity> albumType,
                                       Class<? extends Activity> uploadType, Class<? extends Activity> viewerType, String text) throws Exception {
        // The album is built from the intent that from recorded through startForResult, so it gets
        // whatever extras that call put in.
        Activity album = Robolectric.buildActivity(albumType, shadowOf(from).getNextStartedActivity()).setup().get();
        click(album, AppResources.Ids.title_bar_iv_right);
        Intent asked = awaitStarted(album, uploadType);
        Activity upload = Robolectric.buildActivity(uploadType, asked).setup().get();
        // Starting the picker from the upload screen records an intent, which receiveResult below
        // answers as if a picture had been picked.
        MatisseLauncher.launchImageWithOptions(upload, 9, false, false, 61443);
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, ShellTestKit.picked(ShellTestKit.picture("sunset.png")));
        ((TextView) upload.findViewById(R.id.upload_personal_album_et_input_content)).setText(text);
        ShellTestKit.settle();
        SocialTestKit.titleRight(upload);
        // Sending is asynchronous, and the screen finishes once the post is done, leaving
        // RESULT_OK.
        await("posted", upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // Hands the OK result to the album under the intent that started the upload; the list is
        // then expected to show the new text.
        shadowOf(album).receiveResult(asked, Activity.RESULT_OK, null);

        RecyclerView list = album.findViewById(R.id.personal_album_recycler_view);
        // Finds the row whose caption is the text and taps its single image to open the viewer.
        rowShowing(list, R.id.personal_album_item_tv_content, text)
                .findViewById(R.id.personal_album_item_single_pic_iv_image).performClick();
        assertNotNull(ShellTestKit.open(album, viewerType).findViewById(android.R.id.content));
    }

    /** Personal album: upload a photo with a text, see it listed, open it in the viewer. */
    @Test
    public void personalAlbumUploadListView() throws Exception {
        Activity profile = Robolectric.setupActivity(Activity.class);
        PersonalAlbumActivity.startForResult(profile);
        uploadListView(profile, PersonalAlbumActivity.class, UploadPersonalAlbumActivity.class, AlbumViewerActivity.class,
                "Sunset at the lake");
    }

    /** Work album of one's business card: upload, list, view. */
    @Test
    public void workAlbumUploadListView() throws Exception {
        // A work album belongs to a business card, so a card is created and its number passed to
        // the album.
        long cardNo = ShellTestKit.workCard("Acme").getCardNo();
        Activity card = Robolectric.setupActivity(Activity.class);
        WorkAlbumActivity.startForResult(card, cardNo);
        uploadListView(card, WorkAlbumActivity.class, UploadWorkAlbumActivity.class, WorkAlbumViewerActivity.class,
                "Our new office");
    }
}
