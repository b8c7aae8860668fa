package com.miritor.passionet.commonsdk.storage;

import android.app.Application;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.CommonTestKit.MediaStoreProvider;
import com.miritor.passionet.commonsdk.util.FileUtils;
import com.miritor.passionet.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import static com.miritor.passionet.ShellTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private Application app;

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Pictures go to the shared Passionet folder with a dated name; chat backgrounds and caches stay with the app. */
    @Test
    public void pathsByKind() {
        File picture = new File(FilePaths.getPicturePath(null));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Passionet/Passionet_pictures"), picture.getParentFile());
        assertTrue(picture.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(picture.getParentFile().isDirectory());

        File appRoot = app.getExternalFilesDir(null).getParentFile();
        File background = new File(FilePaths.getChatBackgroundPath(app, "bg.jpg"));
        assertEquals(new File(appRoot, "Passionet_files/chatBackground/bg.jpg"), background);
        assertTrue(background.getParentFile().isDirectory());
        assertEquals(new File(appRoot, "cache/pictures/a.jpg"), new File(FilePaths.getImageCachePath(app, "a.jpg")));
    }

    /** The app id file keeps earlier lines when a write appends, and holds only the new one when it doesn't. */
    @Test
    public void appIdAppendsOrOverwrites() {
        FileUtils.saveAppId(app, "first", true);
        FileUtils.saveAppId(app, "second", true);
        assertEquals("first\r\nsecond\r\n", FileUtils.readAppId(app));
        FileUtils.saveAppId(app, "third", false);
        assertEquals("third\r\n", FileUtils.readAppId(app));
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private long measure() {
        AtomicLong size = new AtomicLong(-1);
        FileCleaner.measureCache(app, size::set);
        await("measured", () -> size.get() >= 0);
        return size.get();
    }

    /** "Clear cache" counts and deletes the app's caches and IM files, but keeps (and doesn't count) the skin files. */
    @Test
    public void cleanerKeepsSkins() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File a = write(new File(app.getExternalCacheDir(), "pictures/a.jpg"), 1000);
        File b = write(new File(root, "Passionet/cache/b.tmp"), 2000);
        File c = write(new File(app.getExternalFilesDir(null).getParentFile(), "nim/c.dat"), 3000);
        File d = write(new File(root, "Passionet/nim/d.dat"), 4000);
        File skin = write(new File(StoragePaths.getSkinCacheDir(app), "night.skin"), 5000);
        assertEquals(10000, measure());

        AtomicBoolean cleared = new AtomicBoolean();
        FileCleaner.clearCache(app, () -> cleared.set(true));
        await("cleared", cleared::get);
        for (File gone : new File[]{a, b, c, d}) {
            assertFalse(gone.getPath(), gone.exists());
        }
        assertTrue(skin.exists());
        assertEquals(0, measure());
    }

    /** A downloaded video is indexed in the device's media store with its length, type and size. */
    @Test
    public void downloadedVideoIsIndexed() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        String url = StubServer.get().storeFile(new byte[3000]);
        String target = FilePaths.getVideoCachePath(app, "clip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(target, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(target, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(target, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(target, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        AtomicBoolean done = new AtomicBoolean();
        FileDownloader.download(app, url, target, new FileDownloader.DownloadListener() {
            public void onStart(String u) {
            }

            public void onProgress2(String u, long total, long current) {
            }

            public void onSuccess(String u, File f) {
                done.set(true);
            }

            public void onError(String u, int code, String msg) {
                fail("download failed: " + code);
            }
        });
        await("downloaded", done::get);
        ContentValues row = media.rows.get(0);
        assertEquals(target, row.getAsString(MediaStore.Video.VideoColumns.DATA));
        assertEquals(4000, (int) row.getAsInteger(MediaStore.Video.VideoColumns.DURATION));
        assertEquals("video/mp4", row.getAsString(MediaStore.Video.VideoColumns.MIME_TYPE));
        assertEquals(640, (int) row.getAsInteger(MediaStore.Video.VideoColumns.WIDTH));
        assertEquals(3000, (long) row.getAsLong(MediaStore.Video.VideoColumns.SIZE));
    }
}
