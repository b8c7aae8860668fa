package com.miritor.passionet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.mvp.model.request.ReqLoginUserEntity;
import com.miritor.passionet.mvp.model.request.ReqRegisterUserEntity;
import com.miritor.passionet.mvp.presenter.LoginPresenter;
import com.miritor.passionet.network.api.InviteCodeApi;
import com.miritor.passionet.stubserver.AccountHandler;
import com.miritor.passionet.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the account/shell tests: waiting for the stand-in server's answers, making and
 * logging in accounts through the app's own APIs and presenters.
 */
public final class ShellTestKit {

    public static final String PASSWORD = "secret123";
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000000));

    private ShellTestKit() {
    }

    /** Starts the stand-in server and grants the permissions the screens need before loading data. */
    public static void setUpApp() {
        StubServer.start();
        // The debouncer's last click is static while the test clock starts over in each test: a first tap
        // could be taken for a double tap from the test before.
        ReflectionHelpers.setStaticField(ViewClickDebouncer.class, "lastClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(ViewClickDebouncer.class, "lastClickId", View.NO_ID);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        java.io.File appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        if (appFiles != null) {
            ShadowEnvironment.setExternalStorageState(appFiles.getParentFile(), Environment.MEDIA_MOUNTED);
        }
    }

    /** Waits until the activity has started one of the given class (other starts are skipped). */
    public static Intent awaitStarted(Activity activity, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        await(type.getSimpleName() + " started", () -> {
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A phone number no test has used yet in this process. */
    public static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending answers from the stand-in server arrive for a while. */
    public static void settle() {
        final long until = System.currentTimeMillis() + 700;
        await("settling", () -> System.currentTimeMillis() >= until);
    }

    /** Signs up an account through the app's register API, with the captcha the server sent. */
    public static String signUp(String phone, String nick) throws Exception {
        StubServer.start();
        InviteCodeApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), InviteCodeApi.class);
        api.getInviteConfig(Config.getInstance().registerCaptcha + phone).execute();
        String code = AccountHandler.captchaSentTo(phone);
        assertNotNull("captcha sent", code);
        api.registerUser(Config.getInstance().register,
                new ReqRegisterUserEntity(nick, phone, code, PASSWORD, "device-1", "1", "", "app")).execute();
        String id = AccountHandler.accountOf(phone);
        assertNotNull("account made", id);
        return id;
    }

    /** Signs up and logs in through LoginPresenter, which stores the session in LoginPrefs. */
    public static String signUpAndLogIn(String nick) throws Exception {
        final String phone = newPhone();
        signUp(phone, nick);
        logIn(phone, PASSWORD);
        return phone;
    }

    public static void logIn(String phone, String password) {
        LoginPrefs.putValue("token", "");
        new LoginPresenter().login(new ReqLoginUserEntity(phone, password, "device-1", "1.3.15", "Android",
                "15", "robolectric", 0, 0, "0"), phone, password, 1);
        await("log-in", () -> !((String) LoginPrefs.getValue("token", "")).isEmpty());
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        // a person does not tap twice within the app's debounce interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
