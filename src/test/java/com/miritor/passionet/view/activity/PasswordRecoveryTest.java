/*
 * Tests of password recovery by SMS captcha and by security questions, plus the agreement screen.
 * verifyByPhone is the shared first step: it sends a reset code from ForgetActivity, confirms it,
 * and builds the question screen from the exact intent ForgetActivity started. resetByAnswers adds
 * answers and a new password on top of that and leaves checking the outcome to its caller. Every
 * reset is proved by a later log-in with the expected password.
 */
package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.stubserver.AccountHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.PASSWORD;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.ShellTestKit.logIn;
import static com.miritor.passionet.ShellTestKit.newPhone;
import static com.miritor.passionet.ShellTestKit.settle;
import static com.miritor.passionet.ShellTestKit.signUp;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static com.miritor.passionet.ShellTestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    /** Phone and the reset captcha on ForgetActivity lead to the question screen with the same phone and code. */
    private ForgetPasswordQuestionActivity verifyByPhone(String phone) {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.et_forget_phoneNum, phone);
        // String.valueOf turns a missing code into "null", so the comparison below works whether
        // or not this phone already has a code.
        String earlier = String.valueOf(AccountHandler.captchaSentTo(phone));
        click(forget, R.id.btn_forget_countdown);
        // Waits until the recorded code differs from the earlier one, so a code left from the
        // sign-up or a previous reset is never typed.
        await("reset captcha sent", () -> !earlier.equals(String.valueOf(AccountHandler.captchaSentTo(phone))));
        settle(); // the app fills the code field from the answer first
        type(forget, R.id.et_forget_verify, AccountHandler.captchaSentTo(phone));
        click(forget, R.id.btn_forget_confirm);
        // Building the next screen from the intent ForgetActivity actually started carries over
        // its phone and code extras.
        Intent next = ShellTestKit.awaitStarted(forget, ForgetPasswordQuestionActivity.class);
        return Robolectric.buildActivity(ForgetPasswordQuestionActivity.class, next).setup().get();
    }

    /** Forgotten password by phone: the SMS captcha lets a new password be set, and it logs in. */
    @Test
    public void resetByPhone() throws Exception {
        String phone = newPhone();
        signUp(phone, "Jack");
        ForgetPasswordQuestionActivity reset = verifyByPhone(phone);
        settle();
        // With no security questions set, the question block stays hidden and only the
        // new-password field is used.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_find_type_layout).getVisibility());
        type(reset, R.id.et_forget_password_find_new_password, "newpass123");
        click(reset, R.id.btn_forget_password_find_confirm);
        await("reset done", () -> reset.getString(R.string.sms_reset_success).equals(latestToast()));
        // A log-in with the new password is the proof that the reset was saved.
        logIn(phone, "newpass123");
        assertNotEquals("", LoginPrefs.getValue("token", ""));
    }

    /**
     * Security questions set on PasswordFindTypeActivity are then asked by the reset: a wrong answer is refused and the
     * old password stays; the right answers reset the password.
     */
    @Test
    public void setQuestionsThenResetByQuestions() throws Exception {
        String phone = signUpAndLogIn("Kate");
        // The extra's value is passed as it stands; the screen is given its class name explicitly
        // so the intent resolves to it.
        Intent intent = new Intent().putExtra(PasswordFindTypeActivity.EXTRA_CLASS_NAME, "GestureLockActivity");
        PasswordFindTypeActivity set = Robolectric.buildActivity(PasswordFindTypeActivity.class,
                intent.setClassName("com.miritor.passionet", PasswordFindTypeActivity.class.getName())).setup().get();
        click(set, R.id.iv_question_find);
        settle();
        // what the question picker writes into the two rows
        type(set, R.id.tv_password_find_question_01, "你的出生地是哪里？");
        type(set, R.id.tv_password_find_question_02, "你最喜欢的运动是什么？");
        type(set, R.id.et_password_find_answer_01, "Beijing");
        type(set, R.id.et_password_find_answer_02, "Tennis");
        click(set, R.id.btn_password_find_finish);
        // Waits for the save toast, so the questions exist on the server before any reset tries to
        // read them.
        await("questions saved", () -> set.getString(R.string.set_question_success).equals(latestToast()));

        // The second answer is wrong ("Golf" instead of "Tennis"), so this reset must be refused.
        resetByAnswers(phone, "Beijing", "Golf", "notmine12");
        await("refusal shown", () -> "密保问题答案错误".equals(latestToast()));
        // Logging in with the original password shows the refused reset left it unchanged.
        logIn(phone, PASSWORD);

        // A second full verification by phone is needed; it works because verifyByPhone waits for
        // a code different from the one the first attempt used.
        ForgetPasswordQuestionActivity reset = resetByAnswers(phone, "Beijing", "Tennis", "byanswers1");
        await("reset done", () -> reset.getString(R.string.question_reset_success).equals(latestToast()));
        logIn(phone, "byanswers1");
    }

    /** The reset by phone, with the answers to the questions it shows and a new password. */
    private ForgetPasswordQuestionActivity resetByAnswers(String phone, String answer1, String answer2, String password) {
        ForgetPasswordQuestionActivity reset = verifyByPhone(phone);
        // Waits until the first saved question is shown, so the answers are typed only after the
        // screen has loaded the questions from the server.
        await("questions shown", () -> "你的出生地是哪里？".equals(text(reset, R.id.tv_forget_password_find_question_01)));
        type(reset, R.id.et_forget_password_find_answer_01, answer1);
        type(reset, R.id.et_forget_password_find_answer_02, answer2);
        type(reset, R.id.et_forget_password_find_new_password, password);
        click(reset, R.id.btn_forget_password_find_confirm);
        // Returns without waiting, because the expected toast differs between the refused case and
        // the successful one.
        return reset;
    }

    /** The secret agreement screen shows the agreement the server holds. */
    @Test
    public void secretAgreementShowsText() {
        SecretAgreementActivity agreement = Robolectric.buildActivity(SecretAgreementActivity.class).setup().get();
        // Only the start of the agreement is checked, so the rest of its text may change without
        // breaking the test.
        await("agreement loaded", () -> ((TextView) agreement.findViewById(R.id.tv_secret_agreement_content))
                .getText().toString().startsWith("Passionet 用户协议"));
    }
}
