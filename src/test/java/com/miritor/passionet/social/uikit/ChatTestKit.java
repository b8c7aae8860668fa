package com.miritor.passionet.social.uikit;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.mvp.model.request.ReqWorkInfo;
import com.miritor.passionet.network.api.WorkInfoApi;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.model.FileInfo;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.social.uikit.file.browser.FileBrowserActivity;
import com.miritor.passionet.view.activity.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the chat tests: accounts, the main screen's chat list, a chat screen. */
public final class ChatTestKit {

    private ChatTestKit() {
    }

    /** Signs up and logs in through the app; returns the IM account the app logged in with. */
    public static String logIn(String nick) throws Exception {
        ShellTestKit.setUpApp();
        ShellTestKit.signUpAndLogIn(nick);
        await("IM log-in", () -> NIMClient.getStatus() == StatusCode.LOGINED);
        return NimUIKit.getAccount();
    }

    /** Another signed-up account (acted for with NIMClient.runAs). */
    public static String other(String nick) throws Exception {
        return ShellTestKit.signUp(ShellTestKit.newPhone(), nick);
    }

    /** A web page somewhere on the net (a small HTTP server on loopback) answering with the html; returns its address. */
    public static String webPage(String html) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
        NIMClient.runAs(account, () -> NIMClient.getService(MsgService.class).sendMessage(message, false));
    }

    /** The messages the account receives from now on. */
    public static List<IMMessage> inbox(String account) {
        List<IMMessage> inbox = new CopyOnWriteArrayList<>();
        NIMClient.runAs(account, () -> NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(inbox::addAll, true));
        return inbox;
    }

    /** The first message of the inbox, once one arrives. */
    public static IMMessage first(List<IMMessage> inbox) {
        await("message received", () -> !inbox.isEmpty());
        return inbox.get(0);
    }

    /** From the app's start: the peer writes, the chat shows up in the main screen's list and a tap opens it. */
    public static BaseMessageActivity chatWith(String me, String peer) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sendAs(peer, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "hi"));
        return openFromRecents(main);
    }

    /** Waits for the chat list's first row, taps it and opens the chat it starts. */
    public static BaseMessageActivity openFromRecents(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        await("chat list row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layOut(list);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("chat started", next);
        BaseMessageActivity chat = open(next);
        await("history shown", () -> !shown(chat).isEmpty());
        return chat;
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseMessageActivity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The messages the chat screen lists. */
    public static List<IMMessage> shown(BaseMessageActivity chat) {
        return chat.getMessageFragment().getMessageListPanel().getItems();
    }

    /** Waits until the chat lists count messages and returns the row of the last one. */
    public static View lastRow(BaseMessageActivity chat, int count) {
        await(count + " messages shown", () -> shown(chat).size() == count);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(count - 1);
        assertNotNull("row " + (count - 1), holder);
        return holder.itemView;
    }

    public static String text(View row, int id) {
        TextView view = row.findViewById(id);
        assertNotNull("view " + id, view);
        return view.getText().toString();
    }

    /** Opens the input bar's "more" panel and taps the action titled with the string. */
    public static void tapAction(BaseMessageActivity chat, int titleRes) {
        chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        String title = chat.getString(titleRes);
        ViewGroup actions = chat.findViewById(R.id.actionsLayout);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View v = actions.getChildAt(i);
            if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
                v.performClick();
                ShellTestKit.settle();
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
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Taps the file action, ticks the file in the file browser, sends, and hands the browser's answer back to the chat. */
    public static void pickInFileBrowser(BaseMessageActivity chat, File file) {
        tapAction(chat, R.string.input_panel_file);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, pick.intent).setup().get();
        ListView list = browser.findViewById(R.id.file_list);
        await("file listed", () -> position(list, file) >= 0);
        int at = position(list, file);
        View row = list.getAdapter().getView(at, null, list);
        ((CheckBox) row.findViewById(R.id.cb_file_send)).setChecked(true);
        browser.findViewById(R.id.btn_file_send).performClick();
        shadowOf(chat).receiveResult(pick.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }

    /** Adds a work card for the logged-in account through the app's work info API; returns its number. */
    public static long workCard(String company) throws Exception {
        WorkInfoApi api = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, WorkInfoApi.class);
        api.saveWorkInfo(Config.getInstance().work, new ReqWorkInfo("", "", "Sue", company, "Engineer",
                "010-1234", "sue@example.com", "39.9", "116.4", "Beijing", "1", "intro")).execute();
        return api.getWorkInfoList(Config.getInstance().workList).execute().body().data.get(0).getCardNo();
    }

    /** Lays out the list and taps the view of the given id in the first row whose text view shows text. */
    public static void tapRow(RecyclerView list, int textId, String text, int clickId) {
        await("row " + text, () -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                if (t != null && text.contentEquals(t.getText())) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) {
                list.getChildAt(i).findViewById(clickId).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    private static int position(ListView list, File file) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (file.getPath().equals(((FileInfo) list.getAdapter().getItem(i)).getPath())) {
                return i;
            }
        }
        return -1;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
