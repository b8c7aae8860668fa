/*
 * Robolectric tests that drive the account screens through their views against the stub server,
 * covering sign-up, log-in by password or by SMS captcha, log-out and forced log-out. Each test
 * builds the screen it needs and fills fields and clicks buttons by view id. It then checks two
 * sides: what the server recorded, read through AccountHandler and keyed by phone number, and what
 * the app stored as its session in LoginPrefs. Captcha steps always run in the same order: click
 * to send, wait until AccountHandler holds a code for the phone, call settle, then type that code.
 */
package com.miritor.passionet.view.activity;

import android.app.DialogFragment;
import android.content.Intent;

import com.miritor.passionet.PassionetApplication;
import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.stubserver.AccountHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.miritor.passionet.ShellTestKit.idle;
import static com.miritor.passionet.ShellTestKit.PASSWORD;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.settle;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.ShellTestKit.newPhone;
import static com.miritor.passionet.ShellTestKit.signUp;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static com.miritor.passionet.ShellTestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner provides the Android framework, the main looper and the shadows reached
 * through shadowOf in these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the state this kit prepares and needs no
        // setup of its own.
        ShellTestKit.setUpApp();
    }

    /**
     * Builds FirstActivity through its full lifecycle and clicks the start-login button, which
     * makes the log-in and register pager visible (LaunchTest checks this). The log-in fields can
     * be typed into only after that click.
     */
    private FirstActivity openLogIn() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        click(first, R.id.btn_start_login);
        return first;
    }

    /** A new account signs up with the SMS captcha the server sent, is logged in and goes on to complete its info. */
    @Test
    public void registerWithCaptchaLogsIn() {
        // A fresh number per test keeps captchaSentTo and accountOf, both keyed by phone, from
        // seeing records left by another test.
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_register_nickname, "Alice");
        type(register, R.id.et_register_phoneNum, phone);
        // The send click is made only once the button reports enabled, after the nickname and
        // phone have been typed.
        await("send button enabled", () -> register.findViewById(R.id.btn_register_send_countdown).isEnabled());
        click(register, R.id.btn_register_send_countdown);
        // captchaSentTo stays null until the server has recorded a code for this phone, so a
        // non-null value shows the send request arrived.
        await("captcha sent", () -> AccountHandler.captchaSentTo(phone) != null);
        settle(); // the app fills the code field from the answer first
        // Types the exact code the server recorded, so the server's check of it must pass.
        type(register, R.id.et_register_verify, AccountHandler.captchaSentTo(phone));
        type(register, R.id.et_register_password, PASSWORD);
        click(register, R.id.btn_register);

        // After a sign-up the app opens CompleteInfoActivity, not MainActivity, which is why this
        // test waits for that screen.
        ShellTestKit.awaitStarted(register, CompleteInfoActivity.class);
        String account = AccountHandler.accountOf(phone);
        assertNotNull(account);
        // The stored IM account must be the one the server created for this phone, and the
        // non-empty token shows a session was saved.
        assertEquals(account, LoginPrefs.getValue("imAccId", ""));
        assertNotEquals("", LoginPrefs.getValue("token", ""));
    }

    /** A wrong captcha is refused by the server and no account is made. */
    @Test
    public void registerWithWrongCaptchaIsRefused() {
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_register_nickname, "Bob");
        type(register, R.id.et_register_phoneNum, phone);
        await("send button enabled", () -> register.findViewById(R.id.btn_register_send_countdown).isEnabled());
        click(register, R.id.btn_register_send_countdown);
        await("captcha sent", () -> AccountHandler.captchaSentTo(phone) != null);
        settle(); // the app fills the code field from the answer first
        // Picks a code that cannot match the real one: if the server sent "000000" the test types
        // "111111", otherwise "000000". For example, a sent "482913" leads to "000000" being
        // typed.
        String wrong = "000000".equals(AccountHandler.captchaSentTo(phone)) ? "111111" : "000000";
        type(register, R.id.et_register_verify, wrong);
        type(register, R.id.et_register_password, PASSWORD);
        click(register, R.id.btn_register);
        // Waits for the exact refusal text, so any change to that message makes this wait fail.
        await("refusal shown", () -> "验证码错误".equals(latestToast()));
        // accountOf returning null for the phone shows the refused sign-up created no account.
        assertNull(AccountHandler.accountOf(phone));
    }

    /** Log-in with phone and password from the first screen opens the main screen. */
    @Test
    public void logInWithPasswordOpensMainScreen() throws Exception {
        String phone = newPhone();
        // signUp returns the account id, which must later equal the IM account stored by the
        // log-in.
        String account = signUp(phone, "Carol");
        FirstActivity first = openLogIn();
        type(first, R.id.et_login_account, phone);
        type(first, R.id.et_login_password, PASSWORD);
        click(first, R.id.btn_login);
        // A password log-in goes straight to MainActivity, unlike a sign-up.
        ShellTestKit.awaitStarted(first, MainActivity.class);
        assertEquals(account, LoginPrefs.getValue("imAccId", ""));
    }

    /** A wrong password is refused with the message shown to the user, and nothing opens. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String phone = newPhone();
        signUp(phone, "Dave");
        // Clears any token left by the sign-up, so the last assertion shows the refused log-in
        // stored none.
        LoginPrefs.putValue("token", "");
        FirstActivity first = openLogIn();
        type(first, R.id.et_login_account, phone);
        type(first, R.id.et_login_password, "wrong123");
        click(first, R.id.btn_login);
        await("refusal shown", () -> "账号或密码错误".equals(latestToast()));
        // peek leaves the queue as it is, and null means the refused log-in started no screen.
        assertNull(shadowOf(first).peekNextStartedActivity());
        assertEquals("", LoginPrefs.getValue("token", ""));
    }

    /** A password the app's rule rejects (too short) is refused before anything is sent. */
    @Test
    public void malformedPasswordIsRefusedByTheApp() {
        FirstActivity first = openLogIn();
        type(first, R.id.et_login_account, newPhone());
        // "abc" is only three characters, so it breaks the length rule. The phone was never
        // registered, so only the app's own check can produce this toast.
        type(first, R.id.et_login_password, "abc");
        click(first, R.id.btn_login);
        // No wait is needed, because the length check raises its toast during the click itself.
        assertEquals(first.getString(R.string.pwd_lenth_limit), latestToast());
    }

    /** Log-in with the SMS captcha: switch the mode, ask for the code, type it. */
    @Test
    public void logInWithCaptcha() throws Exception {
        String phone = newPhone();
        signUp(phone, "Erin");
        FirstActivity first = openLogIn();
        type(first, R.id.et_login_account, phone);
        // Switches the form from password to captcha mode; in that mode the code goes into the
        // password field.
        click(first, R.id.tv_select_login);
        // Remembers the code recorded during sign-up, so the wait below can tell when a new code
        // has been sent for the log-in.
        String registerCode = AccountHandler.captchaSentTo(phone);
        click(first, R.id.btn_login_verrify);
        await("captcha sent", () -> !registerCode.equals(AccountHandler.captchaSentTo(phone)));
        settle(); // the app fills the code field from the answer first
        // In captcha mode the password field takes the code.
        type(first, R.id.et_login_password, AccountHandler.captchaSentTo(phone));
        click(first, R.id.btn_login);
        ShellTestKit.awaitStarted(first, MainActivity.class);
    }

    /** Log-out from the common settings clears the session and goes back to the first screen. */
    @Test
    public void logOutFromSettings() throws Exception {
        // A logged-in session is needed so that there is a token and an IM account for the log-out
        // to clear.
        signUpAndLogIn("Frank");
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        click(settings, R.id.common_setting_btn_loginout_passionet);
        // The log-out button only opens a confirm dialog, found here by its tag; nothing is
        // cleared until its confirm button is clicked.
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag("logoutConfirmDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.confirm_dialog_btn_confirm).performClick();
        // Lets the main-thread work queued by the confirm click run before the started screen and
        // the prefs are checked.
        idle();
        // getNextStartedActivity removes the intent from the queue, so a second call would return
        // a different one.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", LoginPrefs.getValue("token", ""));
        assertEquals("", LoginPrefs.getValue("imAccId", ""));
    }

    /** The forced log-out (the session was refused) returns to the first screen from the screen in front. */
    @Test
    public void forcedLogOut() throws Exception {
        signUpAndLogIn("Grace");
        CommonSettingActivity front = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        PassionetApplication app = (PassionetApplication) RuntimeEnvironment.getApplication();
        // Calls the application's foreground hook directly instead of moving the app to the
        // background and back; that hook is what reacts to the refused session.
        app.onForeground();
        idle();
        Intent next = shadowOf(front).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        // The screen in front is finished, not only covered by FirstActivity.
        assertTrue(front.isFinishing());
        assertEquals("", LoginPrefs.getValue("imAccId", ""));
    }
}
