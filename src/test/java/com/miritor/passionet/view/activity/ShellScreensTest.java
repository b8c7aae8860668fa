/*
 * Robolectric tests of the app shell screens: the main screen's tabs and drawer, the exit dialog,
 * text and image notification dialogs, the web view with its JavaScript bridge, feedback, contact
 * Passionet and contact us. Each test starts from ShellTestKit.setUpApp and, where a session is
 * needed, from a fresh account made by signUpAndLogIn. Screens opened by another activity are
 * launched from a FirstActivity host and picked up with ShellTestKit.open. Results are read from
 * started intents, from LoginPrefs values, or from what the stub server's AccountHandler received.
 */
package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.model.NotificationModelContentInfo;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.js.WebViewJsInterface;
import com.miritor.passionet.notificationDialog.ImageNotificationDialogActivity;
import com.miritor.passionet.notificationDialog.TextNotificationDialogActivity;
import com.miritor.passionet.stubserver.AccountHandler;
import com.miritor.passionet.view.fragment.CircleFragment;
import com.miritor.passionet.view.fragment.RecentContactsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.idle;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static com.miritor.passionet.ShellTestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    /** The main screen starts on the chat list and switches to the circle from the drawer. */
    @Test
    public void mainScreenTabs() throws Exception {
        signUpAndLogIn("Cleo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The chat list fragment must already be present right after setup, before any tab is
        // chosen.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RecentContactsFragment));
        TextView nick = main.findViewById(R.id.tv_left_nick_name);
        // The drawer name arrives after setup, so it is awaited. contentEquals compares against
        // the CharSequence from getText without converting it.
        await("profile in the drawer", () -> "Cleo".contentEquals(nick.getText()));
        click(main, R.id.ll_circle);
        // The circle fragment is added after the click, so it is awaited rather than checked at
        // once.
        await("circle shown", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CircleFragment));
    }

    /** The exit dialog (signed in on another device) logs in again with the stored account on confirm. */
    @Test
    public void exitDialogLogsInAgain() throws Exception {
        String phone = signUpAndLogIn("Dora");
        // The current token is kept so that a new login shows up as a changed token, not merely as
        // a token being present.
        String before = (String) LoginPrefs.getValue("token", "");
        ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();
        assertTrue(text(dialog, R.id.tv_exit_descripe).contains("Passionet"));
        click(dialog, R.id.dialog_exit_btn_confirm);
        assertTrue(dialog.isFinishing());
        // A token different from the earlier one counts as a second login. The stored account must
        // still be the phone number that signUpAndLogIn returned.
        await("logged in again", () -> !before.equals(LoginPrefs.getValue("token", "")));
        assertEquals(phone, LoginPrefs.getValue("account", ""));
    }

    /** Cancel on the exit dialog goes back to the first screen and drops the session. */
    @Test
    public void exitDialogCancelReturnsToFirstScreen() throws Exception {
        signUpAndLogIn("Eli");
        ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();
        click(dialog, R.id.dialog_exit_btn_cancel);
        // Cancel must start FirstActivity and leave the token empty. An empty string is also the
        // default returned when no token is stored.
        assertEquals(FirstActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", LoginPrefs.getValue("token", ""));
    }

    /** The text notification dialog shows the notification's title and text and closes on confirm. */
    @Test
    public void textNotificationDialog() {
        NotificationModel model = new NotificationModel();
        // Per the assertions below, the second and third constructor arguments are what the dialog
        // shows as title and content.
        model.setContentInfo(new NotificationModelContentInfo("", "系统通知", "今晚维护", ""));
        // start queues the intent on the application. Building from getNextStartedActivity hands
        // the dialog the model that start put into that intent.
        TextNotificationDialogActivity.start(RuntimeEnvironment.getApplication(), model);
        TextNotificationDialogActivity dialog = Robolectric.buildActivity(TextNotificationDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("系统通知", text(dialog, R.id.tv_text_notification_title));
        assertEquals("今晚维护", text(dialog, R.id.tv_text_notification_content));
        click(dialog, R.id.tv_text_notification_confirm);
        assertTrue(dialog.isFinishing());
    }

    /** A tap on the image notification with a browse link opens the link in the web view screen. */
    @Test
    public void imageNotificationOpensLink() {
        NotificationModel model = new NotificationModel();
        model.setContentInfo(new NotificationModelContentInfo("", "活动", "", ""));
        // The click link "browse" together with the Android link is what makes a tap open the web
        // view screen.
        model.setClickLink("browse");
        model.setAndroidLink("http://127.0.0.1/activity");
        ImageNotificationDialogActivity.start(RuntimeEnvironment.getApplication(), model);
        ImageNotificationDialogActivity dialog = Robolectric.buildActivity(ImageNotificationDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        click(dialog, R.id.notification_popup_image_bg);
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PassionetWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The dialog must close itself after opening the link.
        assertTrue(dialog.isFinishing());
    }

    /** The web view screen loads its page and its JS interface closes it to the main screen. */
    @Test
    public void webViewWithJsInterface() {
        FirstActivity host = Robolectric.buildActivity(FirstActivity.class).setup().get();
        PassionetWebViewActivity.launch(host, "127.0.0.1/page", null);
        PassionetWebViewActivity web = ShellTestKit.open(host, PassionetWebViewActivity.class);
        WebView view = web.findViewById(R.id.wv_find_way_back);
        assertEquals("http://127.0.0.1/page", shadowOf(view).getLastLoadedUrl());
        // The bridge object is fetched under its registered name, passionet, and called directly,
        // as page script would call it.
        WebViewJsInterface js = (WebViewJsInterface) shadowOf(view).getJavascriptInterface("passionet");
        js.closeWebview();
        // Closing from the bridge must start MainActivity rather than just returning.
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /** Question back (feedback) sends the kind, the text and the contact to the server. */
    @Test
    public void questionBackSendsFeedback() throws Exception {
        signUpAndLogIn("Finn");
        FirstActivity host = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Opens feedback with kind code "2". The submitted message must carry this code under
        // "code".
        QuestionBackActivity.start(host, "2", "使用问题");
        QuestionBackActivity back = ShellTestKit.open(host, QuestionBackActivity.class);
        type(back, R.id.et_passionet_contact_passionet_question_content, "登录页面的按钮太小了，看不清楚");
        type(back, R.id.et_passionet_contact_passionet_email_phone, "finn@example.com");
        click(back, R.id.tv_passionet_contact_passionet_btn_submit);
        // Messages are matched by their contact value rather than by position, so any other
        // feedback the stub holds does not affect the check.
        await("feedback received", () -> AccountHandler.feedbackReceived().stream()
                .anyMatch(m -> "finn@example.com".equals(m.get("contact"))));
        Map<String, Object> sent = AccountHandler.feedbackReceived().stream()
                .filter(m -> "finn@example.com".equals(m.get("contact"))).findFirst().get();
        assertEquals("2", sent.get("code"));
    }

    /** Contact Passionet lists the ways to get in touch and opens question back for one. */
    @Test
    public void contactPassionListsKinds() throws Exception {
        signUpAndLogIn("Gina");
        ContactPassionActivity contact = Robolectric.buildActivity(ContactPassionActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = contact.findViewById(R.id.passionet_contact_passion_rv);
        // Waits for four entries and for the first row to be bound.
        // findViewHolderForAdapterPosition returns null for a position with no bound view yet.
        await("kinds listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4
                && list.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first kind must open question back.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.passionet_conatct_passion_item).performClick();
        idle();
        assertEquals(QuestionBackActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
    }

    /** Contact us offers joining the Passionet team. */
    @Test
    public void contactUsOffersJoiningTheTeam() throws Exception {
        signUpAndLogIn("Hal");
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        click(contact, R.id.btn_contact_us_immediately_join);
        Intent next = shadowOf(contact).getNextStartedActivity();
        // The team screen is named by a string, so it is matched against the started component by
        // its fully qualified class name.
        assertEquals("com.miritor.passionet.social.view.activity.ApplyJoinTeamActivity", next.getComponent().getClassName());
    }
}
