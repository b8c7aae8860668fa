/*
 * Tests the full-screen album preview. One test opens a tall picture from a new post through
 * CircleAlbumPreviewActivity; the others play, pause, finish and retry a video in
 * VideoPreviewFragment. Video runs on Robolectric's ShadowMediaPlayer with a registered duration.
 * A create listener captures each MediaPlayer the fragment makes so its playing state can be
 * checked. Playback only starts after the SurfaceView's callbacks hear surfaceCreated, which the
 * tests call by hand on the shadow's fake holder.
 */
package com.miritor.passionet.commonsdk.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.circle.view.activity.CircleAlbumPreviewActivity;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeActivity;
import com.miritor.passionet.commonsdk.model.AlbumInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewFragmentsTest {

    private ProbeActivity screen;

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
        screen = Robolectric.buildActivity(ProbeActivity.class).setup().get();
    }

    /** A long picture opened from a new post's album shows zoomed to the screen's width, and may zoom that far. */
    @Test
    public void longPictureFillsWidth() throws Exception {
        // A real 100×1000 PNG in the cache directory, ten times taller than wide, decoded like any
        // picked file.
        File tall = new File(screen.getCacheDir(), "tall.png");
        ImageIO.write(new BufferedImage(100, 1000, BufferedImage.TYPE_INT_RGB), "png", tall);
        AlbumInfo picture = new AlbumInfo();
        picture.type = AlbumInfo.PICTURE;
        picture.path = tall.getPath();
        ArrayList<AlbumInfo> album = new ArrayList<>();
        album.add(picture);
        CircleAlbumPreviewActivity.previewSendAlbum(screen, album, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        CircleAlbumPreviewActivity preview = Robolectric.buildActivity(CircleAlbumPreviewActivity.class, intent).setup().get();

        PhotoView photo = preview.findViewById(R.id.picture_preview_photo_view);
        // The drawable arrives after setup, so the test waits for it before reading any scale.
        await("picture", () -> photo.getDrawable() != null);
        // The expected scale is the width fit divided by the height fit. On a 320×480 screen that
        // is 320/100 = 3.2 over 480/1000 = 0.48, about 6.67: the zoom that widens a height-fitted
        // picture to full width.
        float ratio = (screen.getResources().getDisplayMetrics().widthPixels / 100f)
                / (screen.getResources().getDisplayMetrics().heightPixels / 1000f);
        // The maximum scale equals that same ratio, so zooming stops at full width.
        assertEquals(ratio, photo.getMaximumScale(), 0.01f);
        assertEquals(ratio, photo.getScale(), 0.01f);
    }

    /** A video plays once its surface is ready: total time shown, pause and play from the controls, controls back at its end. */
    @Test
    public void videoPlaysPausesAndEnds() {
        String path = "/sdcard/DCIM/clip.mp4";
        // Registers a 65000 ms duration for the path, with no preparation delay, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        // Keeps the MediaPlayer created for the fragment so the test can read whether it is
        // playing.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(mp));
        AlbumInfo video = new AlbumInfo();
        video.type = AlbumInfo.VIDEO;
        video.path = path;
        // The probe screen's content root gets a generated id so it can serve as the fragment's
        // container.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.setId(View.generateViewId());
        VideoPreviewFragment fragment = VideoPreviewFragment.newInstance(video);
        screen.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        idle();

        SurfaceView surface = fragment.getView().findViewById(R.id.video_preview_sv_player);
        // The fake surface holder never fires its callbacks on its own. Telling each registered
        // callback that the surface exists is what starts playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
        assertTrue(player.get().isPlaying());
        // 65000 ms is 65 s, which shows as 01:05.
        assertEquals("01:05", text(fragment.getView(), R.id.video_preview_tv_total_time));

        View center = fragment.getView().findViewById(R.id.video_preview_iv_center_control);
        // The footer control pauses and reveals the centre button; clicking the centre button
        // resumes play and hides it again.
        fragment.getView().findViewById(R.id.video_preview_btn_control).performClick();
        assertFalse(player.get().isPlaying());
        assertEquals(View.VISIBLE, center.getVisibility());
        center.performClick();
        assertTrue(player.get().isPlaying());
        assertEquals(View.GONE, center.getVisibility());

        // Advancing the clock 70 s passes the 65 s duration, so the shadow player completes. The
        // played time stops at 01:05 and the centre control and footer show again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertFalse(player.get().isPlaying());
        assertEquals("01:05", text(fragment.getView(), R.id.video_preview_tv_played_time));
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.video_preview_ll_footer).getVisibility());
    }

    /** A video that failed to play is tried again when its page comes back, and plays. */
    @Test
    public void videoRetriedAfterError() {
        String path = "/sdcard/DCIM/broken.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            // EMULATE makes calls made in an invalid player state follow the real player's error
            // path instead of throwing.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player.set(mp);
        });
        AlbumInfo video = new AlbumInfo();
        video.type = AlbumInfo.VIDEO;
        video.path = path;
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.setId(View.generateViewId());
        VideoPreviewFragment fragment = VideoPreviewFragment.newInstance(video);
        screen.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        SurfaceView surface = fragment.getView().findViewById(R.id.video_preview_sv_player);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
        // A forced MEDIA_ERROR_UNKNOWN marks this playback as failed.
        shadowOf(player.get()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        // Detaching and attaching rebuilds the fragment's view without a new fragment. player then
        // holds whichever MediaPlayer was created last, and it must be playing.
        screen.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();
        assertTrue(player.get().isPlaying());
    }
}
