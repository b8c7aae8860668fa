/*
 * Robolectric tests for rules the chat jobs depend on: chat encryption chosen by an account
 * setting, the actions a secret chat refuses, and the one-line digest the chat list shows for the
 * latest message. Secret chat mode is state held in the shared NotificationState singleton, so the
 * test that turns it on relies on the after-method to reset it. The digest test polls the main
 * screen's list through a helper that lays the list out before reading its first row.
 */
package com.miritor.passionet.social.uikit;

import android.support.v7.widget.RecyclerView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.view.activity.MainActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.extension.CustomBusinessCardAttachment;
import com.netease.nim.uikit.extension.CustomLocationAttachment;
import com.netease.nim.uikit.extension.common_message.CommonTextAttachment;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.social.uikit.ChatTestKit.first;
import static com.miritor.passionet.social.uikit.ChatTestKit.inbox;
import static com.miritor.passionet.social.uikit.ChatTestKit.lastRow;
import static com.miritor.passionet.social.uikit.ChatTestKit.sendAs;
import static com.miritor.passionet.ShellTestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the chat jobs rest on: encrypted text, what a secret chat refuses, the chat list's digests. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * The signed-in account's im id; the chat under test is with peer.
     */
    private String me;
    private String peer;

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        peer = ShellTestKit.newUser("Cal").im;
        me = ShellTestKit.user("Bea").im;
    }

    @After
    public void leaveSecretChat() {
        // The secret chat switch is held in a singleton that outlives the test. Resetting it to 0
        // stops the mode set by secretChatRefusesFilesAndCards from leaking into later tests.
        NotificationState.getInstance().setNotificationStateNum(0);
    }

    /** With chat encryption on (the account's setting), text goes out encrypted and shows as typed on both ends. */
    @Test
    public void encryptedText() throws Exception {
        BaseMessageActivity chat = ChatTestKit.chatWith(me, peer);
        List<IMMessage> cals = inbox(peer);
        // Set after the chat opens but before sending; the test expects the send to read the
        // setting at that moment.
        LoginPrefs.putValue("chat_encyption", 1);
        ChatTestKit.typeAndSend(chat, "见面再说");
        CommonTextAttachment got = (CommonTextAttachment) first(cals).getAttachment();
        // The attachment marks encryption with 1, while the text read back from it is the plain
        // typed text.
        assertEquals(1, got.getISEncrypt());
        assertEquals("见面再说", got.getHLText());
        assertEquals("见面再说", text(lastRow(chat, 2), R.id.nim_message_item_text_body));
    }

    /** In a secret chat files and cards are refused with a notice, and nothing is opened. */
    @Test
    public void secretChatRefusesFilesAndCards() throws Exception {
        BaseMessageActivity chat = ChatTestKit.chatWith(me, peer);
        // Setting the state number to 2 puts the chat into secret mode for the actions tapped
        // below.
        NotificationState.getInstance().setNotificationStateNum(2);
        ChatTestKit.tapAction(chat, R.string.input_panel_file);
        assertEquals("私密聊天不允许文件发送", ShellTestKit.latestToast());
        ChatTestKit.tapAction(chat, R.string.business_card);
        assertEquals("私密聊天不允许发送名片", ShellTestKit.latestToast());
        ChatTestKit.tapAction(chat, R.string.input_panel_card);
        assertEquals("私密聊天不允许发送联系人", ShellTestKit.latestToast());
        // Each refusal must leave no started screen behind, not just show its toast.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    /** The chat list sums up the latest message by its kind. */
    @Test
    public void chatListDigests() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        CustomLocationAttachment place = new CustomLocationAttachment();
        place.setTitle("天安门广场");
        sendAs(peer, MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, place));
        await("location digest", () -> digest(list).equals("[位置]"));
        sendAs(peer, MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P, new CustomBusinessCardAttachment()));
        await("card digest", () -> digest(list).equals("[单位名片]"));
        sendAs(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "see you"));
        await("text digest", () -> digest(list).equals("see you"));
        // All three messages come from the same peer, so the list holds one conversation whose
        // digest changes each time.
        assertTrue(list.getAdapter().getItemCount() == 1);
    }

    /**
     * Returns the first row's digest text, or "" while there is no adapter, no item or no bound
     * row. Returning "" lets the polling callers keep waiting instead of failing.
     */
    private static String digest(RecyclerView list) {
        if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return "";
        }
        // The list is measured and laid out at a fixed 1080 by 1920 size so that position 0 gets a
        // bound view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? "" : text(row.itemView, R.id.tv_message);
    }
}
