package com.miritor.passionet.commonsdk.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.CommonTestKit.MediaStoreProvider;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeActivity;
import com.miritor.passionet.commonsdk.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatisseTest {

    private static final long MB = 1024 * 1024;
    private ProbeActivity screen;
    private MediaStoreProvider media;

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
        media = MediaStoreProvider.install();
        media.add("/sdcard/DCIM/beach.jpg", "image/jpeg", 2 * MB, 0, 100);
        media.add("/sdcard/DCIM/huge.png", "image/png", 25 * MB, 0, 200);
        media.add("/sdcard/DCIM/smile.gif", "image/gif", MB, 0, 300);
        media.add("/sdcard/DCIM/long.mp4", "video/mp4", 50 * MB, 6 * 60 * 1000, 400);
        media.add("/sdcard/DCIM/short.mp4", "video/mp4", 5 * MB, 20 * 1000, 500);
        screen = Robolectric.buildActivity(ProbeActivity.class).setup().get();
    }

    /** The picker the screen started for the request, offering the given number of files. */
    private MatisseActivity picker(int requestCode, int offered) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        idle();
        assertEquals(offered, ((RecyclerView) picker.findViewById(R.id.commonsdk_matisse_grid)).getAdapter().getItemCount());
        return picker;
    }

    private static void tapCell(MatisseActivity picker, int index) {
        RecyclerView grid = picker.findViewById(R.id.commonsdk_matisse_grid);
        grid.getChildAt(index).performClick();
    }

    /** Picking pictures (no GIFs) from the device's media, newest first: one too large is refused, a good one comes back. */
    @Test
    public void picksPicturesByTypeAndSize() {
        MatisseLauncher.launchImageWithOptions(screen, 3, false, false, 7);
        MatisseActivity picker = picker(7, 2);

        tapCell(picker, 0);
        assertEquals(picker.getString(R.string.commonsdk_matisse_error_image_size, 20L), latestToast());
        tapCell(picker, 1);
        picker.findViewById(R.id.commonsdk_matisse_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList("/sdcard/DCIM/beach.jpg"), MatisseResult.obtainPathResult(result));
        assertEquals(1, MatisseResult.obtainResult(result).size());
    }

    /** The mixed picker offers pictures and videos together, refuses a video over five minutes and a pick over the limit. */
    @Test
    public void mixedPickerLimits() {
        MatisseLauncher.launchMixed(screen, 2, true, false, 1, 8);
        MatisseActivity picker = picker(8, 5);

        tapCell(picker, 1);
        assertEquals(picker.getString(R.string.commonsdk_matisse_error_duration, 300L), latestToast());
        tapCell(picker, 0);
        tapCell(picker, 2);
        tapCell(picker, 4);
        assertEquals(picker.getString(R.string.commonsdk_matisse_error_over_count, 2), latestToast());
        assertEquals(picker.getString(R.string.commonsdk_matisse_done, 2, 2),
                text(picker, R.id.commonsdk_matisse_done));
        picker.findViewById(R.id.commonsdk_matisse_done).performClick();
        List<String> paths = MatisseResult.obtainPathResult(shadowOf(picker).getResultIntent());
        assertEquals(Arrays.asList("/sdcard/DCIM/short.mp4", "/sdcard/DCIM/smile.gif"), paths);
    }

    /** A photo taken from the camera cell comes back as the pick even when the picker was recreated while the camera was open. */
    @Test
    public void photoTakenWhilePickerRecreatedComesBack() {
        // as on a device, the public Pictures folder lies in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MatisseLauncher.launchPictureOnly(screen, 61442);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<MatisseActivity> controller = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup();
        idle();
        tapCell(controller.get(), 0);
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        controller.recreate();
        MatisseActivity picker = controller.get();
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList(output), MatisseResult.obtainResult(result));
        String path = MatisseResult.obtainPathResult(result).get(0);
        assertTrue(path, path.endsWith(".jpg") && path.contains("/IMG_"));
    }
}
