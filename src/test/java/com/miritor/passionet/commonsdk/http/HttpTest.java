/*
 * Checks the app's HTTP layer end to end against the local stub server: ApiClient builds service
 * interfaces, calls are enqueued, and each BaseCallback here overrides only onSuccess. Failures
 * are therefore seen only through the toast the base callback shows, which the tests read with
 * latestToast and poll for with await. The upload test and the download test share one byte array
 * and a fake media store, so the downloaded copy and its index row can be compared with what was
 * sent. The upgrade tests go from the ConfirmDialog to the DownloadDialog, finding each by
 * fragment tag.
 */
package com.miritor.passionet.commonsdk.http;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.CommonTestKit.MediaStoreProvider;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeActivity;
import com.miritor.passionet.commonsdk.base.BaseApplication;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.dialog.DownloadDialog;
import com.miritor.passionet.commonsdk.http.api.UserApi;
import com.miritor.passionet.commonsdk.http.file.FileRequestBody;
import com.miritor.passionet.commonsdk.http.req.AuthReq;
import com.miritor.passionet.commonsdk.http.res.AuthRes;
import com.miritor.passionet.commonsdk.storage.FileDownloader;
import com.miritor.passionet.commonsdk.storage.FilePaths;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.mvp.model.response.ResUploadAvator;
import com.miritor.passionet.network.api.UserProfileApi;
import com.miritor.passionet.stubserver.AccountHandler;
import com.miritor.passionet.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Used to resolve the expected toast and dialog strings, so the assertions compare against
     * string resources rather than literal text.
     */
    private Application app;

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a log-in request; the phone number is placed in the account field.
     */
    private static AuthReq auth(String phone, String password) {
        AuthReq req = new AuthReq();
        req.account = phone;
        req.password = password;
        return req;
    }

    /**
     * Stores only the payload of a successful response. Failure paths keep BaseCallback's own
     * handling, and the reference stays null when no success arrives, which
     * httpCodeAndNetworkFailure relies on.
     */
    private static BaseCallback<AuthRes> into(AtomicReference<AuthRes> got) {
        return new BaseCallback<AuthRes>() {
            @Override
            public void onSuccess(ResponseBody<AuthRes> body) {
                got.set(body.data);
            }
        };
    }

    /** Log-in through ApiClient and BaseCallback: the right password gives a session, a wrong one shows the server's message. */
    @Test
    public void successAndStatusError() throws Exception {
        String phone = ShellTestKit.newPhone();
        // Registers the new phone number with the stub server first, so the right-password call
        // has an account to match.
        ShellTestKit.signUp(phone, "Kim");
        UserApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), UserApi.class);
        AtomicReference<AuthRes> got = new AtomicReference<>();
        // enqueue returns at once; the await below polls until the callback has stored the
        // session.
        api.authenticate(auth(phone, ShellTestKit.PASSWORD)).enqueue(into(got));
        await("session", () -> got.get() != null);
        // The IM account id in the reply must be the one AccountHandler assigned to this phone at
        // sign-up.
        assertEquals(AccountHandler.accountOf(phone), got.get().imAccId);
        assertFalse(got.get().token.isEmpty());

        // A rejected log-in never reaches this override; it must surface through the base
        // callback's error handling, and reaching onSuccess fails the test.
        api.authenticate(auth(phone, "wrong-one")).enqueue(new BaseCallback<AuthRes>() {
            @Override
            public void onSuccess(ResponseBody<AuthRes> body) {
                fail("a wrong password logged in");
            }
        });
        // The expected toast is the literal message the stub server returns for a bad account or
        // password, not an app string resource.
        await("server message", () -> "账号或密码错误".equals(latestToast()));
    }

    /** An address the server doesn't serve (HTTP 404) shows the service error; no server at all shows the network one. */
    @Test
    public void httpCodeAndNetworkFailure() throws Exception {
        AtomicReference<AuthRes> got = new AtomicReference<>();
        // The extra path segment is one the stub server does not route, so the reply is HTTP 404,
        // which the callback reports as the common service error.
        ApiClient.createService(Config.getInstance().getBaseUrl() + "nowhere/", UserApi.class)
                .authenticate(auth("13900000000", "x")).enqueue(into(got));
        String serviceError = app.getString(AppResources.StringRes.common_service_error);
        await("service error", () -> serviceError.equals(latestToast()));

        int port;
        // Port 0 asks the OS for a free port. The socket closes at the end of the try block, so
        // nothing listens there and the next call fails to connect instead of getting an HTTP
        // reply.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ApiClient.createService("http://127.0.0.1:" + port + "/", UserApi.class)
                .authenticate(auth("13900000000", "x")).enqueue(into(got));
        String networkBad = app.getString(AppResources.StringRes.common_network_bad);
        // A failed connection maps to the network-bad string, which differs from the service error
        // checked above.
        await("network error", () -> networkBad.equals(latestToast()));
        // Neither failing call reached onSuccess, so the shared reference is still null.
        assertEquals(null, got.get());
    }

    /**
     * A file goes up through FileRequestBody with progress to its end, and comes back through FileDownloader with
     * progress: the same bytes, indexed in the device's media store.
     */
    @Test
    public void uploadAndDownloadWithProgress() throws Exception {
        // Logs a user in so that Config holds the bearer token passed to the upload service below.
        ShellTestKit.signUpAndLogIn("Lou");
        // The fake media store records the rows that the downloader inserts later.
        MediaStoreProvider media = MediaStoreProvider.install();
        byte[] content = new byte[20000];
        // A fixed seed gives the same 20000 random bytes on every run, so the round trip checks a
        // non-trivial payload and stays repeatable.
        new Random(7).nextBytes(content);
        File file = new File(app.getCacheDir(), "avatar.jpg");
        Files.write(file.toPath(), content);

        // Progress slots: [0] is the reported total, [1] the last written count, and [2] the
        // running sum of chunk sizes. For this file all three must end at 20000; the sum shows
        // that no chunk was reported twice or skipped.
        long[] sent = new long[3];
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                new FileRequestBody(file, (total, written, chunk) -> {
                    sent[0] = total;
                    sent[1] = written;
                    sent[2] += chunk;
                }));
        AtomicReference<ResUploadAvator> uploaded = new AtomicReference<>();
        // This overload of createService also takes the bearer token. The separate RequestBody
        // carries the literal text "file" next to the actual file part.
        ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, UserProfileApi.class)
                .uploadAvatar(RequestBody.create(MediaType.parse("multipart/form-data"), "file"), part)
                .enqueue(new BaseCallback<ResUploadAvator>() {
                    @Override
                    public void onSuccess(ResponseBody<ResUploadAvator> body) {
                        uploaded.set(body.data);
                    }
                });
        // Waits for both the server's reply and the progress callback reaching the full length,
        // because either can arrive first.
        await("upload", () -> uploaded.get() != null && sent[1] == content.length);
        assertEquals(content.length, sent[0]);
        assertEquals(content.length, sent[2]);

        // The download URL is rebuilt by joining the host and the path returned by the upload.
        String url = uploaded.get().getHost() + uploaded.get().getPath();
        long[] received = new long[2];
        AtomicReference<File> done = new AtomicReference<>();
        // The copy is saved under the image cache path, so it never overwrites the source file in
        // the cache dir.
        FileDownloader.download(app, url, FilePaths.getImageCachePath(app, "copy.jpg"), new FileDownloader.DownloadListener() {
            public void onStart(String u) {
            }

            // Keeps only the latest total and current byte counts.
            public void onProgress2(String u, long total, long current) {
                received[0] = total;
                received[1] = current;
            }

            public void onSuccess(String u, File f) {
                done.set(f);
            }

            public void onError(String u, int code, String msg) {
                fail("download failed: " + code);
            }
        });
        // As with the upload, waits for both the success callback and progress reaching all 20000
        // bytes.
        await("download", () -> done.get() != null && received[1] == content.length);
        assertEquals(content.length, received[0]);
        // Equal bytes show that the stub server stored and served the upload unchanged.
        assertArrayEquals(content, Files.readAllBytes(done.get().toPath()));
        // Row 0 is read because the fake store was installed empty in this test, so the
        // downloader's insert is its only row.
        assertEquals(done.get().getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(content.length, (long) media.rows.get(0).getAsLong(MediaStore.MediaColumns.SIZE));
    }

    /** The upgrade prompt's "update now" downloads the package with progress, then its button installs it. */
    @Test
    public void upgradeDownloadsWithProgress() {
        byte[] apk = new byte[60000];
        // The stub server keeps these 60000 zero bytes and returns the URL they are served at.
        String url = StubServer.get().storeFile(apk);
        ProbeActivity a = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        ((BaseApplication) app).showUpgrade("2.0", "faster", url, false, false, "");
        idle();
        ConfirmDialog upgrade = (ConfirmDialog) a.getFragmentManager().findFragmentByTag("upgradeDialog");
        assertEquals("faster", text(upgrade, AppResources.Ids.confirm_dialog_tv_content));
        // Confirm replaces the prompt with the download dialog, which starts the download.
        upgrade.getDialog().findViewById(AppResources.Ids.confirm_dialog_btn_confirm).performClick();
        idle();

        DownloadDialog download = (DownloadDialog) a.getFragmentManager().findFragmentByTag("newAppDownloadDialog");
        String completed = app.getString(AppResources.StringRes2.download_completed);
        // The title changing to the completed string marks the end of the download, so the
        // progress bar must then read 100.
        await("download", () -> completed.equals(text(download, AppResources.Ids.newapp_download_tv_title)));
        assertEquals(100, ((ProgressBar) download.getDialog().findViewById(AppResources.Ids.newapp_download_progressBar)).getProgress());
        // The package is saved as passionet.apk in the upgrade cache dir with all 60000 bytes.
        File saved = new File(StoragePaths.getUpgradeCacheDir(a), "passionet.apk");
        assertEquals(apk.length, saved.length());

        // Once the download completes, the progress text view serves as the install button.
        TextView action = download.getDialog().findViewById(AppResources.Ids.newapp_download_tv_progress);
        assertEquals(app.getString(AppResources.StringRes2.install), action.getText().toString());
        action.performClick();
        // The package manager has not yet allowed package installs, so tapping install opens the
        // unknown-sources settings screen for a result instead of the installer.
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
    }

    /** Allowing unknown apps in settings brings the screen back as a new instance, whose result still finds the downloaded package. */
    @Test
    public void installAfterScreenRecreated() {
        // A 3000-byte package is enough, because this test only follows the result path after
        // settings.
        String url = StubServer.get().storeFile(new byte[3000]);
        ActivityController<ProbeActivity> c = Robolectric.buildActivity(ProbeActivity.class).setup();
        c.get().showUpgradeDialog("2.0", "faster", url, false, false, "");
        idle();
        ((ConfirmDialog) c.get().getFragmentManager().findFragmentByTag("upgradeDialog")).getDialog()
                .findViewById(AppResources.Ids.confirm_dialog_btn_confirm).performClick();
        idle();
        DownloadDialog download = (DownloadDialog) c.get().getFragmentManager().findFragmentByTag("newAppDownloadDialog");
        String completed = app.getString(AppResources.StringRes2.download_completed);
        await("download", () -> completed.equals(text(download, AppResources.Ids.newapp_download_tv_title)));
        download.getDialog().findViewById(AppResources.Ids.newapp_download_tv_progress).performClick();
        Intent settings = shadowOf(c.get()).getNextStartedActivityForResult().intent;

        // recreate destroys the activity and builds a new instance, as happens on return from
        // settings. From here on, c.get() refers to the new instance.
        c.recreate();
        // Installs are allowed before the result is delivered, so the result handler can go on to
        // install.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The test passes if the new instance accepts the settings result without throwing;
        // nothing further is asserted.
        shadowOf(c.get()).receiveResult(settings, Activity.RESULT_OK, null);
    }

    /** A package the server doesn't have: the dialog says the download failed and offers retry and close. */
    @Test
    public void failedDownloadOffersRetry() {
        ProbeActivity a = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        // Points at file id 0 on the stub port, which the server does not hold, so the download
        // fails.
        a.showUpgradeDialog("2.1", "more", "http://127.0.0.1:" + StubServer.PORT + "/files/0", false, false, "");
        idle();
        ((ConfirmDialog) a.getFragmentManager().findFragmentByTag("upgradeDialog")).getDialog()
                .findViewById(AppResources.Ids.confirm_dialog_btn_confirm).performClick();
        idle();
        DownloadDialog download = (DownloadDialog) a.getFragmentManager().findFragmentByTag("newAppDownloadDialog");
        String failed = app.getString(AppResources.StringRes2.download_failed);
        // On failure the title shows the failed string, the progress view becomes a retry button,
        // and the close button is shown.
        await("failure", () -> failed.equals(text(download, AppResources.Ids.newapp_download_tv_title)));
        assertEquals(app.getString(AppResources.StringRes2.retry), text(download, AppResources.Ids.newapp_download_tv_progress));
        assertTrue(download.getDialog().findViewById(AppResources.Ids.newapp_download_tv_close).isShown());
    }

    /**
     * Reads a text view's string from a dialog fragment's dialog through the shared ShellTestKit
     * helper.
     */
    private static String text(android.app.DialogFragment dialog, int id) {
        return ShellTestKit.text(dialog.getDialog(), id);
    }
}
