/*
 * Helpers shared by the chat tests. They send and receive messages as another account, walk from
 * the main screen to a chat, and read or drive the chat screen's views. Most helpers poll with
 * await until the app has caught up, so tests can assert right after them. openChat finds and taps
 * the chat list entry and returns the opened screen once it lists messages. lastRow waits for an
 * exact message count before reading a row. pickInFileBrowser starts the file browser, builds it
 * itself, and passes its result back to the chat by hand.
 */
package com.miritor.passionet.social.uikit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.model.FileInfo;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.social.uikit.file.browser.FileBrowserActivity;
import com.miritor.passionet.view.activity.MainActivity;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.awaitWithClock;
import static com.miritor.passionet.ShellTestKit.layOut;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the chat tests: messages as another account, the way into a chat from the main screen, a chat screen. */
public final class ChatTestKit {

    private ChatTestKit() {
    }

    /** A web page somewhere on the net (a small HTTP server on loopback) answering with the html; returns its address. */
    public static String webPage(String html) throws IOException {
        // Port 0 lets the system choose a free port, which is then read back into the returned
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context at "/" matches every path, so the "/news.html" in the returned address is
        // served the same html.
        server.createContext("/", exchange -> {
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/news.html";
    }

    /** Sends a message as the given account. */
    public static void sendAs(String account, IMMessage message) {
        // Runs the send as the given account. The false argument sends it as a new message rather
        // than a resend.
        NIMClient.runAs(account, () -> NIMClient.getService(MsgService.class).sendMessage(message, false));
    }

    /** The messages the account receives from now on. */
    public static List<IMMessage> inbox(String account) {
        // Copy-on-write because the observer adds to the list while test code polls it.
        List<IMMessage> inbox = new CopyOnWriteArrayList<>();
        NIMClient.runAs(account, () -> NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(inbox::addAll, true));
        return inbox;
    }

    /** The first message of the inbox, once one arrives. */
    public static IMMessage first(List<IMMessage> inbox) {
        // Waits only for the list to be non-empty and always returns index 0. Tests that call it
        // again therefore need a fresh inbox.
        await("message received", () -> !inbox.isEmpty());
        return inbox.get(0);
    }

    /** From the app's start: the peer writes, the chat shows up in the main screen's list and a tap opens it. */
    public static P2PMessageActivity chatWith(String me, String peer) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The peer's "hi" is what puts the chat into the main screen's list, so every chat opened
        // here starts with that one message.
        sendAs(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "hi"));
        return openChat(main, P2PMessageActivity.class, peer);
    }

    /** Main screen -> chat list -> the chat of the kind with the contact (null: the first of the kind). */
    public static <T extends BaseMessageActivity> T openChatFromMain(Class<T> kind, String contactId) {
        return openChat(Robolectric.buildActivity(MainActivity.class).setup().get(), kind, contactId);
    }

    /** Waits for the main screen's chat list to show the chat, taps it and opens the chat it starts, once it lists its messages. */
    public static <T extends BaseMessageActivity> T openChat(MainActivity main, Class<T> kind, String contactId) {
        // Any kind other than TeamMessageActivity is looked up as a one-to-one chat.
        SessionTypeEnum type = kind == TeamMessageActivity.class ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // A one-element array, because a lambda may only capture effectively final locals but must
        // record the found position.
        int[] at = {-1};
        awaitWithClock("chat listed", () -> {
            RecentContactAdapter adapter = (RecentContactAdapter) list.getAdapter();
            // Stops at the first entry whose session type matches and whose contact matches, or
            // any contact when contactId is null. A position found in one poll is kept for the
            // later ones.
            for (int i = 0; adapter != null && i < adapter.getItemCount() && at[0] < 0; i++) {
                RecentContact recent = adapter.getItem(i);
                if (recent.getSessionType() == type && (contactId == null || contactId.equals(recent.getContactId()))) at[0] = i;
            }
            // Finding the entry is not enough: the condition also waits until its row is laid out,
            // so the tap below hits a real view.
            return at[0] >= 0 && list.findViewHolderForAdapterPosition(at[0]) != null;
        });
        tap(list.findViewHolderForAdapterPosition(at[0]).itemView);
        T chat = open(main, kind);
        // Returns only after the chat lists at least one message, so callers can read rows at
        // once.
        await("history shown", () -> !shown(chat).isEmpty());
        return chat;
    }

    /** The messages the chat screen lists. */
    public static List<IMMessage> shown(BaseMessageActivity chat) {
        return chat.getMessageFragment().getMessageListPanel().getItems();
    }

    /** Waits until the chat lists count messages and returns the row of the last one. */
    public static View lastRow(BaseMessageActivity chat, int count) {
        // Waits for exactly count messages; with more or fewer listed it keeps waiting until await
        // gives up. For example, lastRow(chat, 3) waits for 3 messages and returns the row at
        // position 2.
        await(count + " messages shown", () -> shown(chat).size() == count);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // Laid out before the lookup, otherwise the last position may have no view holder yet.
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(count - 1);
        assertNotNull("row " + (count - 1), holder);
        return holder.itemView;
    }

    /** Opens the input bar's "more" panel and taps the action titled with the string. */
    public static void tapAction(BaseMessageActivity chat, int titleRes) {
        tapAction(chat, chat.getString(titleRes));
    }

    /**
     * Only direct children of the actions layout that are TextViews are checked. contentEquals
     * compares styled text by its characters, and the test fails if no title matches.
     */
    public static void tapAction(BaseMessageActivity chat, String title) {
        tap(chat, R.id.buttonMoreFuntionInText);
        ViewGroup actions = chat.findViewById(R.id.actionsLayout);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View v = actions.getChildAt(i);
            if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
                tap(v);
                return;
            }
        }
        fail("no action " + title);
    }

    /** Types into the input bar and taps send. */
    public static void typeAndSend(BaseMessageActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.editTextMessage)).setText(text);
        chat.findViewById(R.id.buttonSendMessage).performClick();
    }

    /** A file in the device's storage, where the file browser looks. */
    public static File deviceFile(String name, String content) throws IOException {
        File dir = new File(StoragePaths.getRootDir());
        // The mkdirs result is ignored: the directory may already exist, and an existing file of
        // the same name is overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Taps the file action, ticks the file in the file browser, sends, and hands the browser's answer back to the chat. */
    public static void pickInFileBrowser(BaseMessageActivity chat, File file) {
        tapAction(chat, R.string.input_panel_file);
        // The file action starts the browser for a result; the test builds the browser itself from
        // that intent.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, pick.intent).setup().get();
        ListView list = browser.findViewById(R.id.file_list);
        // The browser fills its list in the background, so the file is searched for until it
        // appears.
        await("file listed", () -> position(list, file) >= 0);
        int at = position(list, file);
        // A fresh row view is built for the file's position, and its checkbox is ticked there.
        View row = list.getAdapter().getView(at, null, list);
        ((CheckBox) row.findViewById(R.id.cb_file_send)).setChecked(true);
        browser.findViewById(R.id.btn_file_send).performClick();
        // The browser's result code and intent are passed back to the chat as if the system had
        // returned them, which is what makes the chat send.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }

    /**
     * Returns the adapter position whose path equals the file's path exactly, or -1 when there is
     * no adapter or no match.
     */
    private static int position(ListView list, File file) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (file.getPath().equals(((FileInfo) list.getAdapter().getItem(i)).getPath())) {
                return i;
            }
        }
        return -1;
    }
}
