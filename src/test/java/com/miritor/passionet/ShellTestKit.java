package com.miritor.passionet;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.util.ClickDebouncer;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.mvp.model.request.ReqLoginUserEntity;
import com.miritor.passionet.mvp.model.request.ReqRegisterUserEntity;
import com.miritor.passionet.mvp.model.request.ReqWorkInfo;
import com.miritor.passionet.mvp.model.response.ResLoginUserEntity;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;
import com.miritor.passionet.mvp.presenter.LoginPresenter;
import com.miritor.passionet.mvp.view.AccountView;
import com.miritor.passionet.network.api.InviteCodeApi;
import com.miritor.passionet.network.api.LoginApi;
import com.miritor.passionet.network.api.WorkInfoApi;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.data.FriendSyncManager;
import com.miritor.passionet.social.uikit.map.activity.WorkInfoLocationAmapActivity;
import com.miritor.passionet.stubserver.AccountHandler;
import com.miritor.passionet.stubserver.StubServer;
import com.miritor.passionet.view.activity.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps all tests share: the app's start, waiting for the stand-in server's answers, making accounts and
 * logging in through the app's own APIs and presenters, and a person's taps.
 */
public final class ShellTestKit {

    public static final String PASSWORD = "secret123";
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000000));

    private ShellTestKit() {
    }

    /** A signed-up account: its phone (to log in), IM account and nick, and a server session of its own. */
    public static class User {
        public final String phone;
        public final String im;
        public final String nick;
        public final String token;

        protected User(User u) {
            this(u.phone, u.im, u.nick, u.token);
        }

        User(String phone, String im, String nick, String token) {
            this.phone = phone;
            this.im = im;
            this.nick = nick;
            this.token = token;
        }
    }

    /** Starts the stand-in server and grants the permissions the screens need before loading data. */
    public static void setUpApp() {
        StubServer.start();
        // The debouncers' last clicks are static while the test clock starts over in each test: a first tap
        // could be taken for a double tap from the test before.
        ReflectionHelpers.setStaticField(ViewClickDebouncer.class, "lastClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(ViewClickDebouncer.class, "lastClickId", View.NO_ID);
        ReflectionHelpers.setStaticField(ViewClickDebouncer.class, "lastIdClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(ClickDebouncer.class, "lastTimedClick", Long.MIN_VALUE / 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        File appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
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

    /** Builds the screen of the given type that the activity started (waiting for the start), as the system would. */
    public static <A extends Activity> ActivityController<A> following(Activity from, Class<A> type) {
        return Robolectric.buildActivity(type, awaitStarted(from, type)).setup();
    }

    public static <A extends Activity> A open(Activity from, Class<A> type) {
        return following(from, type).get();
    }

    /** Main screen -> the drawer's entry (its view id) -> the screen it opens. */
    public static <A extends Activity> A fromMain(int entry, Class<A> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, entry);
        return open(main, type);
    }

    /** A phone number no test has used yet in this process. */
    public static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        await(what, condition, Duration.ZERO);
    }

    /** Like await, but lets the app's clock run on too (its delayed posts). */
    public static void awaitWithClock(String what, BooleanSupplier condition) {
        await(what, condition, Duration.ofMillis(100));
    }

    private static void await(String what, BooleanSupplier condition, Duration step) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            pause(10);
        }
        fail("timed out waiting for " + what);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the main looper has due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The account of the phone, with a session of its own from the app's log-in API (the app stays as it is). */
    public static User userOf(String phone) throws Exception {
        ResLoginUserEntity session = ApiClient.createService(Config.getInstance().getBaseUrl(), LoginApi.class)
                .loginByUser(Config.getInstance().auth, entity(phone, PASSWORD)).execute().body().data;
        return new User(phone, session.getImAccId(), session.getNickName(), session.getToken());
    }

    /** A new account, signed up (the app is not logged in as it). */
    public static User newUser(String nick) throws Exception {
        String phone = newPhone();
        signUp(phone, nick);
        return userOf(phone);
    }

    /** A new account, signed up and logged in: the app's user from now on. */
    public static User user(String nick) throws Exception {
        return logIn(newUser(nick));
    }

    /** Signs up and logs in; answers the phone. */
    public static String signUpAndLogIn(String nick) throws Exception {
        final String phone = newPhone();
        signUp(phone, nick);
        logIn(phone, PASSWORD);
        return phone;
    }

    public static User logIn(User u) {
        logIn(u.phone, PASSWORD);
        return u;
    }

    /**
     * Logs in as the log-in screen does: LoginPresenter (the server, which stores the session in LoginPrefs, then
     * the IM), and once the IM is logged in, the social part (SocialManager.login, from the screen's view).
     */
    public static void logIn(String phone, String password) {
        LoginPrefs.putValue("token", "");
        LoginPresenter presenter = new LoginPresenter();
        // the log-in screen's showAccountInfo: the social part logs in as the IM account
        presenter.onAttachView((AccountView) Proxy.newProxyInstance(AccountView.class.getClassLoader(),
                new Class<?>[]{AccountView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showAccountInfo")) SocialManager.getInstance().login((String) args[0], null);
                    return null;
                }));
        presenter.login(entity(phone, password), phone, password, 1);
        await("log-in", () -> !((String) LoginPrefs.getValue("token", "")).isEmpty());
        String im = (String) LoginPrefs.getValue("imAccId", "");
        await("IM log-in", () -> NIMClient.getStatus() == StatusCode.LOGINED && im.equals(NimUIKit.getAccount()));
        // the friend sync the log-in starts: each of its four parts reports a result
        await("log-in sync", () -> Stream.of("mSyncFriendListResult", "mSyncBlacklistResult", "mSyncBeBlacklistResult",
                "mSyncMyTeamsResult").noneMatch(f -> (int) ReflectionHelpers.getField(FriendSyncManager.getInstance(), f) == -1));
    }

    private static ReqLoginUserEntity entity(String phone, String password) {
        return new ReqLoginUserEntity(phone, password, "device-1", "1.3.15", "Android", "15", "robolectric", 0, 0, "0");
    }

    /** The logged-in account adds a work card (business card) through the app's work info API; answers it. */
    public static ResWorkInfoModel workCard(String company) throws Exception {
        WorkInfoApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class);
        api.saveWorkInfo(Config.getInstance().work, new ReqWorkInfo("", "", "Rose", company, "Engineer",
                "010-1234", "rose@example.com", "39.9", "116.4", "Beijing", "1", "intro")).execute();
        return api.getWorkInfoList(Config.getInstance().workList).execute().body().data.get(0);
    }

    /** A small picture in the app's cache folder, as one on the phone; answers its path. */
    public static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, 0xff8800 + y);
        }
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /** A video file whose facts and first frame the platform's media reader gives. */
    public static String video(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        return path;
    }

    /** Searches the map picker for Tiananmen Square (39.9087, 116.3975), as the map service answers, and taps it. */
    public static void pickSquare(WorkInfoLocationAmapActivity picker) {
        ((TextView) picker.findViewById(R.id.et_search_location)).setText("天安门");
        PoiSearch.Query query = new PoiSearch.Query("天安门", "", null);
        query.setPageSize(30);
        query.setPageNum(0);
        PoiItem square = new PoiItem("B000A60DA1", new LatLonPoint(39.9087, 116.3975), "天安门广场", "东长安街");
        square.setProvinceName("北京市");
        square.setCityName("北京市");
        square.setAdName("东城区");
        picker.onPoiSearched(PoiResult.createPagedResult(query, null, null, null, 30, 1,
                new ArrayList<>(Collections.singletonList(square))), 1000);
        ListView places = picker.findViewById(R.id.rv_poi_location);
        places.getAdapter().getView(0, null, places).findViewById(R.id.mLoactionAddress_item_layout).performClick();
    }

    /** The picture picker's answer (MatisseResult) with the files chosen. */
    public static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra(MatisseResult.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(paths)));
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        // a person does not tap twice within the app's debounce interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        idle();
    }

    /**
     * A person's unhurried tap: long enough after the last one for the app's guards against double taps (they
     * go by the wall clock and by the app's), then the click.
     */
    public static void tap(View view) {
        assertNotNull(view);
        pause(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        tap(view);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Lays the view (a list) out on a tall screen, so that its rows exist as views. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The text the text view with the id (in the view, screen or dialog) shows. */
    public static String text(View root, int id) {
        return shown(root.findViewById(id), id);
    }

    public static String text(Activity screen, int id) {
        return shown(screen.findViewById(id), id);
    }

    public static String text(Dialog dialog, int id) {
        return shown(dialog.findViewById(id), id);
    }

    private static String shown(View view, int id) {
        assertNotNull("view " + id, view);
        return ((TextView) view).getText().toString();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
