package com.miritor.passionet.circle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miritor.passionet.circle.view.activity.ConversationActivity;
import com.miritor.passionet.circle.view.activity.SendNoteActivity;
import com.miritor.passionet.view.fragment.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;

import static com.miritor.passionet.ShellTestKit.idle;
import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.picked;
import static com.miritor.passionet.ShellTestKit.picture;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.ShellTestKit.video;
import static com.miritor.passionet.circle.CircleTestSupport.answer;
import static com.miritor.passionet.circle.CircleTestSupport.latestPost;
import static com.miritor.passionet.circle.CircleTestSupport.newAccount;
import static com.miritor.passionet.circle.CircleTestSupport.openCircle;
import static com.miritor.passionet.circle.CircleTestSupport.openSendNote;
import static com.miritor.passionet.circle.CircleTestSupport.startedFrom;
import static com.miritor.passionet.circle.CircleTestSupport.tap;
import static com.miritor.passionet.circle.CircleTestSupport.waitUntil;
import static com.miritor.passionet.social.uikit.ChatTestKit.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CirclePublishTest {

    /** A note to followers with a picture and a video: the files are uploaded and the post keeps them. */
    @Test
    public void publishesToFollowersWithPictureAndVideo() throws Exception {
        CircleTestSupport.Account me = newAccount("作者");
        SendNoteActivity send = openSendNote(openCircle());

        type(send, R.id.et_send_note_speak_things, "周末去爬山");
        click(send, R.id.tv_send_note_friends);
        GridView pictures = send.findViewById(R.id.gv_send_note_add);
        pictures.performItemClick(null, 0, -1);
        Intent picker = shadowOf(send).getNextStartedActivity();
        answer(send, picker, android.app.Activity.RESULT_OK, picked(picture("mountain.png"), video("climb.mp4")));
        assertEquals(3, pictures.getAdapter().getCount());

        tap(send, R.id.tv_send_note_publish);
        waitUntil("published", send::isFinishing);
        JsonObject post = latestPost(me);
        assertEquals("周末去爬山", post.get("content").getAsString());
        assertEquals(0, post.get("scope").getAsInt());
        JsonArray attachs = post.getAsJsonArray("attachs");
        assertEquals(2, attachs.size());
        assertEquals(1, attachs.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals(3, attachs.get(1).getAsJsonObject().get("type").getAsInt());
        assertEquals(12, attachs.get(1).getAsJsonObject().get("seconds").getAsInt());
        assertTrue(attachs.get(1).getAsJsonObject().get("thumb").getAsString().startsWith("http"));
    }

    /** A public note with a link goes through topic selection, is published there and waits for audit. */
    @Test
    public void publishesPublicNoteWithLinkAndTopic() throws Exception {
        CircleTestSupport.Account me = newAccount("作者");
        SendNoteActivity send = openSendNote(openCircle());
        type(send, R.id.et_send_note_speak_things, "推荐一篇文章");
        TextView linkTitle = addLink(send, "http://example.org/article");
        waitUntil("link parsed", () -> "example.org".contentEquals(linkTitle.getText()));    // a page that can't be read

        tap(send, R.id.tv_send_note_publish);
        Intent request = shadowOf(send).peekNextStartedActivity();
        ConversationActivity topics = startedFrom(send, ConversationActivity.class);
        type(topics, R.id.circle_et_conversation, "读书");
        waitUntil("new topic offered", () -> ((TextView) topics.findViewById(R.id.circle_tv_conversation)).getText().length() > 0);
        click(topics, R.id.circle_tv_conversation);
        tap(topics, R.id.circle_rv_conversation_publish);
        waitUntil("published", topics::isFinishing);
        answer(send, request, shadowOf(topics).getResultCode(), null);
        assertTrue(send.isFinishing());

        JsonObject post = latestPost(me);
        assertEquals("推荐一篇文章", post.get("content").getAsString());
        assertEquals(2, post.get("scope").getAsInt());
        assertEquals(0, post.get("auditStatus").getAsInt());
        assertEquals("http://example.org/article", post.getAsJsonObject("link").get("url").getAsString());
        assertEquals("读书", post.getAsJsonArray("topic").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** A link to a page that can be read gets the page's title on its card, and the post keeps it. */
    @Test
    public void linkCardTakesThePageTitle() throws Exception {
        CircleTestSupport.Account me = newAccount("作者");
        SendNoteActivity send = openSendNote(openCircle());
        // The note takes only links with a host name: the page's loopback server stands as the HTTP proxy.
        URL page = new URL(webPage("<html><head><title>春季集市</title></head><body>Come along</body></html>"));
        System.setProperty("http.proxyHost", page.getHost());
        System.setProperty("http.proxyPort", String.valueOf(page.getPort()));
        try {
            TextView linkTitle = addLink(send, "http://news.example.org/spring");
            waitUntil("link parsed", () -> "春季集市".contentEquals(linkTitle.getText()));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        click(send, R.id.tv_send_note_friends);
        tap(send, R.id.tv_send_note_publish);
        waitUntil("published", send::isFinishing);
        assertEquals("春季集市", latestPost(me).getAsJsonObject("link").get("title").getAsString());
    }

    /** A note that can't reach the server is not taken as published, from the topics or the note screen: it stays there. */
    @Test
    public void unsentNoteStaysOnItsScreen() throws Exception {
        newAccount("作者");
        SendNoteActivity send = openSendNote(openCircle());
        type(send, R.id.et_send_note_speak_things, "断网了");
        tap(send, R.id.tv_send_note_publish);
        ConversationActivity topics = startedFrom(send, ConversationActivity.class);
        type(topics, R.id.circle_et_conversation, "读书");
        waitUntil("new topic offered", () -> ((TextView) topics.findViewById(R.id.circle_tv_conversation)).getText().length() > 0);
        click(topics, R.id.circle_tv_conversation);
        publishOffline(topics, R.id.circle_rv_conversation_publish);
        click(send, R.id.tv_send_note_friends);
        publishOffline(send, R.id.tv_send_note_publish);
    }

    /** Taps publish while the circle's server can't be reached; the screen must say it failed and stay. */
    private static void publishOffline(Activity screen, int publish) {
        CircleConfig config = CircleConfig.getInstance();
        String server = config.getBaseUrl();
        ReflectionHelpers.setField(config, "baseUrl", "http://127.0.0.1:1/");    // nothing listens there
        try {
            ShadowToast.reset();
            tap(screen, publish);
            waitUntil("answer", () -> screen.isFinishing() || "发布失败".equals(latestToast()));
            assertFalse(screen.isFinishing());
        } finally {
            ReflectionHelpers.setField(config, "baseUrl", server);
        }
    }

    /** Types the URL into the note's link dialog and confirms; answers the card's title view. */
    private static TextView addLink(SendNoteActivity send, String url) {
        click(send, R.id.btn_send_note_select_link);
        DialogFragment links = (DialogFragment) send.getSupportFragmentManager().findFragmentByTag("linkDialog");
        ((EditText) links.getDialog().findViewById(R.id.et_circle_add_link_input)).setText(url);
        links.getDialog().findViewById(R.id.tv_circle_add_link_confirm).performClick();
        return send.findViewById(R.id.send_note_iv_link_title);
    }

    /** Leaving an unsent note keeps it as a draft when asked to, and the next note starts from it; leaving it without keeping drops the draft. */
    @Test
    public void unsentNoteIsKeptAsDraftOrDropped() throws Exception {
        newAccount("作者");
        CircleFragment circle = openCircle();
        SendNoteActivity send = openSendNote(circle);
        type(send, R.id.et_send_note_speak_things, "还没写完");
        click(send, R.id.tv_send_note_friends);
        leave(send, R.id.confirm_dialog_btn_confirm);
        waitUntil("draft saved", send::isFinishing);

        SendNoteActivity again = openSendNote(circle);
        EditText text = again.findViewById(R.id.et_send_note_speak_things);
        waitUntil("draft restored", () -> "还没写完".contentEquals(text.getText()));
        assertTrue(again.findViewById(R.id.tv_send_note_friends).isSelected());
        leave(again, R.id.confirm_dialog_btn_cancel);
        assertTrue(again.isFinishing());

        SendNoteActivity next = openSendNote(circle);
        assertEquals("", ((EditText) next.findViewById(R.id.et_send_note_speak_things)).getText().toString());
    }

    /** Back on the note screen, then the given button of its keep-the-draft question. */
    private static void leave(SendNoteActivity send, int button) {
        send.onBackPressed();
        idle();
        ((android.app.DialogFragment) send.getFragmentManager().findFragmentByTag("SendNoteActivity")).getView()
                .findViewById(button).performClick();
    }
}
