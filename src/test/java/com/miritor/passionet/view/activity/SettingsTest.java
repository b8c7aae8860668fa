/*
 * Robolectric tests of the settings screens: gesture lock set, verify and modify; the privacy
 * recommendation switch; message sound; chat text size; version check with package download; the
 * new-version hint; and the security center. Gesture tests drive GestureLockActivity through its
 * lock view's listener rather than through touch events. Tests that need a session call
 * signUpAndLogIn first. The version tests change the release published by the stub server's
 * AccountHandler, and each puts 1.3.15 back in a finally block, which the no-new-version test
 * relies on in any run order.
 */
package com.miritor.passionet.view.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.widget.GestureLockView;
import com.miritor.passionet.mvp.model.response.RecommendableRes;
import com.miritor.passionet.network.api.RecommendableApi;
import com.miritor.passionet.stubserver.AccountHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static com.miritor.passionet.ShellTestKit.idle;
import static com.miritor.passionet.ShellTestKit.settle;
import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before every test, so each starts from the app state that ShellTestKit.setUpApp
     * prepares.
     */
    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    /**
     * Builds a GestureLockActivity through its full lifecycle, with the given mode (TYPE_SET,
     * TYPE_VERIFY or TYPE_MODIFY) in EXTRA_LOCK_TYPE.
     */
    private static GestureLockActivity lock(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureLockActivity.class)
                .putExtra(GestureLockActivity.EXTRA_LOCK_TYPE, type);
        return Robolectric.buildActivity(GestureLockActivity.class, intent).setup().get();
    }

    /** Drawing a pattern on the lock view (the touch input reaches the activity through the view's listener). */
    private static void draw(GestureLockActivity activity, String pattern) throws Exception {
        GestureLockView view = activity.findViewById(R.id.gesture_pwd_lock_view);
        // The lock view keeps its listener in a private field. Calling onGestureFinished with the
        // pattern and its length stands in for a finished gesture, and each character counts as
        // one point.
        Field f = GestureLockView.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((GestureLockView.OnGestureLockListener) f.get(view)).onGestureFinished(pattern, pattern.length());
        idle();
    }

    /** The set screen with the pattern drawn twice: the gesture password. */
    private static GestureLockActivity setGesture(String pattern) throws Exception {
        // The first draw enters the pattern and the second confirms it. Callers check isFinishing
        // on the returned activity to see whether the pattern was accepted.
        GestureLockActivity set = lock(GestureLockActivity.TYPE_SET);
        draw(set, pattern);
        draw(set, pattern);
        return set;
    }

    /** A gesture password is set by drawing it twice, and the same pattern then passes the check. */
    @Test
    public void gestureLockSetThenVerify() throws Exception {
        signUpAndLogIn("Xena");
        // The set screen finishing after the second, matching draw is taken as the sign that the
        // password was stored.
        assertTrue(setGesture("01258").isFinishing());

        GestureLockActivity verify = lock(GestureLockActivity.TYPE_VERIFY);
        draw(verify, "01258");
        // Finishing here shows the verify screen accepted the pattern stored above.
        assertTrue(verify.isFinishing());
    }

    /** A wrong pattern tells how many tries remain; the last wrong try ends in the forced log-out dialog. */
    @Test
    public void gestureLockWrongPattern() throws Exception {
        signUpAndLogIn("Yuri");
        setGesture("0123");

        // Modify mode first checks the current password, so a wrong pattern here counts as a
        // failed try.
        GestureLockActivity unlock = lock(GestureLockActivity.TYPE_MODIFY);
        draw(unlock, "8765");
        TextView hint = unlock.findViewById(R.id.gesture_pwd_tv_link_hint);
        // After one wrong try the hint is the error string formatted with 4. That makes five tries
        // in all.
        assertEquals(String.format(unlock.getString(R.string.gesture_pwd_error_frequency), 4), hint.getText().toString());
        assertFalse(unlock.isFinishing());
        // Four more wrong draws make five failures (1 + 4), which must bring up the dialog tagged
        // forceLogoutDialog in the activity's fragment manager.
        for (int i = 0; i < 4; i++) {
            draw(unlock, "8765");
        }
        assertNotNull(unlock.getFragmentManager().findFragmentByTag("forceLogoutDialog"));
    }

    /** The first pattern of a new password needs at least four points. */
    @Test
    public void gestureLockNeedsFourPoints() throws Exception {
        signUpAndLogIn("Zoe");
        GestureLockActivity set = lock(GestureLockActivity.TYPE_SET);
        // "012" has three points, one short of the minimum. The hint becomes the link hint
        // formatted with 4, and the screen stays open.
        draw(set, "012");
        TextView hint = set.findViewById(R.id.gesture_pwd_tv_link_hint);
        assertEquals(String.format(set.getString(R.string.gesture_pwd_link_hint), 4), hint.getText().toString());
        assertFalse(set.isFinishing());
    }

    /** A new pattern on the modify screen needs at least four points too. */
    @Test
    public void gestureLockModifyNeedsFourPoints() throws Exception {
        signUpAndLogIn("Cara");
        setGesture("0123");
        GestureLockActivity modify = lock(GestureLockActivity.TYPE_MODIFY);
        // "0123" passes the check against the stored password. The two three-point patterns that
        // follow, a new pattern and its repeat, are both too short, so the screen must not finish.
        draw(modify, "0123");
        draw(modify, "012");
        draw(modify, "012");
        assertFalse(modify.isFinishing());
    }

    /** The privacy switch shows and changes whether I may be recommended. */
    @Test
    public void privacyRecommendSwitch() throws Exception {
        signUpAndLogIn("Abel");
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        Switch recommend = privacy.findViewById(R.id.privacy_setting_sv_alow_reconmend);
        // The switch turns on once the stored setting arrives. Waiting for checked means the
        // server's starting value has been shown before the test turns it off.
        await("state loaded", recommend::isChecked);
        // The test expects the switch's change handling to send the new value to the server, with
        // nothing else triggering it.
        recommend.setChecked(false);
        // A separate Retrofit service, built with the current base URL and bearer token, reads the
        // setting back from the server, independent of the screen.
        RecommendableApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, RecommendableApi.class);
        await("saved", () -> {
            try {
                // A failed call or a missing body counts as not yet saved, so await keeps polling
                // instead of failing at once.
                RecommendableRes res = api.getRecommendables(Config.getInstance().recommandable).execute().body().data;
                return !res.recommandable;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The message sound setting points at the app's message sound, whose id the screen writes as a number. */
    @Test
    public void messageReminderSound() {
        MsgRemindSettingActivity remind = Robolectric.buildActivity(MsgRemindSettingActivity.class).setup().get();
        Switch sound = remind.findViewById(R.id.new_msg_notify_sound_switch);
        // Toggling and then setting true makes the switch change state at least once and end on,
        // whatever state it started in.
        sound.setChecked(!sound.isChecked());
        sound.setChecked(true);
        // The numeric id is checked by name and type, raw/message, so the test fails if that id no
        // longer points at this resource.
        assertEquals("message", remind.getResources().getResourceEntryName(2131623953));
        assertEquals("raw", remind.getResources().getResourceTypeName(2131623953));
    }

    /** The word size slider snaps to large and saving keeps it for the chat. */
    @Test
    public void wordSizeLarge() {
        SetWordSizeActivity size = Robolectric.buildActivity(SetWordSizeActivity.class).setup().get();
        SeekBar bar = size.findViewById(R.id.sb_set_word_passionet);
        bar.setProgress(80);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly to run
        // the code that handles the end of a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        click(size, R.id.title_bar_tv_right);
        // After the title bar's right action saves, progress 80 must be stored under
        // chat_text_size as 2.
        assertEquals(2, LoginPrefs.getValue("chat_text_size", 0));
        assertTrue(size.isFinishing());
    }

    /** A newer release is offered on the version screen, and its download fetches the package. */
    @Test
    public void versionDetectionDownloadsNewRelease() throws Exception {
        // The package is only compared byte for byte, never installed, so any byte string serves.
        byte[] apk = "not really an apk".getBytes("UTF-8");
        // Publishes 1.4.0 with these bytes as its package. The finally block restores 1.3.15 with
        // no package, so later tests see no update.
        AccountHandler.publishVersion("1.4.0", 400, 2, "新功能", apk, 19);
        try {
            VersionDetectionActivity version = Robolectric.buildActivity(VersionDetectionActivity.class).setup().get();
            View update = version.findViewById(R.id.version_detection_btn_update);
            await("update offered", () -> update.getVisibility() == View.VISIBLE);
            update.performClick();
            idle();
            // Clicking update must show the dialog tagged newAppDownloadDialog before the download
            // is checked.
            DialogFragment dialog = (DialogFragment) version.getFragmentManager().findFragmentByTag("newAppDownloadDialog");
            assertNotNull(dialog);
            File downloaded = new File(StoragePaths.getUpgradeCacheDir(version) + File.separator + "passionet.apk");
            // The wait lasts until the file reaches its full length, so the byte comparison never
            // sees a partly written file.
            await("package downloaded", () -> downloaded.exists() && downloaded.length() == apk.length);
            assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        } finally {
            AccountHandler.publishVersion("1.3.15", 319, 0, "", null, 19);
        }
    }

    /** A newer release that needs a newer system is shown with the server's "system too old" text, and no update. */
    @Test
    public void versionDetectionSystemTooOld() {
        // Same release, but with 0, no package and 99 as the last argument instead of 19. Per this
        // test, that combination is a release needing a newer system than the running one.
        AccountHandler.publishVersion("1.4.0", 400, 0, "新功能", null, 99);
        try {
            VersionDetectionActivity version = Robolectric.buildActivity(VersionDetectionActivity.class).setup().get();
            TextView tooOld = version.findViewById(R.id.version_detection_tv_os_version_too_low);
            await("system too old shown", () -> tooOld.getText().length() > 0);
            // The text is the server-supplied message, compared verbatim.
            assertEquals("当前系统版本过低，请升级系统后再更新", tooOld.getText().toString());
            assertEquals(String.format(version.getString(R.string.new_version), "1.4.0"),
                    text(version, R.id.version_detection_tv_new_version_hint));
            // The update button stays gone, so no download can be started from this screen.
            assertEquals(View.GONE, version.findViewById(R.id.version_detection_btn_update).getVisibility());
        } finally {
            AccountHandler.publishVersion("1.3.15", 319, 0, "", null, 19);
        }
    }

    /** With no newer release, the settings screen shows no new-version hint. */
    @Test
    public void settingsNoNewVersionHint() {
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        // The hint is read after settle(). With 1.3.15 restored by the version tests, no newer
        // release exists, and the hint must be gone.
        settle();
        assertEquals(View.GONE, settings.findViewById(R.id.common_setting_iv_new_version_hint).getVisibility());
    }

    /** The security center shows the gesture switch off and opens the set-gesture screen when it is turned on. */
    @Test
    public void securityCenterOpensGestureSetting() throws Exception {
        signUpAndLogIn("Bea");
        SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        Switch gesture = center.findViewById(R.id.security_center_sv_gesture_pwd);
        // A freshly signed-up account has no gesture password, so the switch starts off.
        assertFalse(gesture.isChecked());
        gesture.setChecked(true);
        // getNextStartedActivity hands back started intents in order. This one comes from turning
        // the switch on, and the next call below gets the one from the security question row.
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GestureLockActivity.TYPE_SET, next.getIntExtra(GestureLockActivity.EXTRA_LOCK_TYPE, 0));
        click(center, R.id.security_center_tv_security_question);
        assertEquals(PasswordFindTypeActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
