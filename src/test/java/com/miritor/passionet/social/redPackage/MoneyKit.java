/*
 * Static helpers for the money tests that drive the app's own screens and APIs against the stub
 * server, mostly as thin calls into ShellTestKit, SocialTestKit, WalletTestKit and ChatTestKit.
 * Most helpers act for whichever account is logged in, so the order of calls matters: log in
 * first, then fillWallet, sendPacket, createTeam or balance. befriend changes the session and ends
 * logged in as its second account. The pay helpers read Robolectric's latest pop-up, so each one
 * expects the window opened by the previous step to be the newest.
 */
package com.miritor.passionet.social.redPackage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.crypto.SignatureUtils;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.widget.NumericKeypad;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.SocialTestKit;
import com.miritor.passionet.social.api.RedPacketApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.request.SendRedPacketReq;
import com.miritor.passionet.social.response.SendRedPacketRes;
import com.miritor.passionet.social.uikit.ChatTestKit;
import com.miritor.passionet.social.view.widget.CenterRedPacketViewPicWindow;
import com.miritor.passionet.social.view.widget.OpenRedPacketWindow;
import com.miritor.passionet.social.view.widget.PayPasswordWindow;
import com.miritor.passionet.stubserver.AccountHandler;
import com.miritor.passionet.wallet.WalletTestKit;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.extension.RedPacketAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the money and chat extras tests share: accounts by phone, a wallet with money and a pay password, chats, the pay windows. */
public final class MoneyKit {

    /**
     * Taken from the wallet kit, so it matches the pay password that fillWallet sets up and that
     * sendPacket and payFromWallet send.
     */
    public static final String PAY_PASSWORD = WalletTestKit.PAY_PWD;

    /**
     * Static helpers only, never instantiated.
     */
    private MoneyKit() {
    }

    public static void await(String what, BooleanSupplier condition) {
        ShellTestKit.awaitWithClock(what, condition);
    }

    public static void tap(View view) {
        ShellTestKit.tap(view);
    }

    public static void tap(Activity activity, int id) {
        ShellTestKit.tap(activity, id);
    }

    public static void logIn(String phone) {
        // Always uses ShellTestKit.PASSWORD, so it only works for accounts made through
        // ShellTestKit, such as those from signUp and signUpAndLogIn.
        ShellTestKit.logIn(phone, ShellTestKit.PASSWORD);
    }

    /** A new account, logged in as the log-in screen does; answers its phone. */
    public static String signUpAndLogIn(String nick) throws Exception {
        return ShellTestKit.signUpAndLogIn(nick);
    }

    /** A new account, not logged in; answers its phone. */
    public static String signUp(String nick) throws Exception {
        // Leaves the session as it was; only the new user's phone is returned.
        return ShellTestKit.newUser(nick).phone;
    }

    /** Makes two accounts friends through the app's APIs (a asks, b accepts); ends logged in as b, the friend synced. */
    public static void befriend(String a, String b) throws Exception {
        SocialTestKit.befriend(ShellTestKit.userOf(a), ShellTestKit.userOf(b));
        // Logs in as b so the friend list the next line waits on is b's.
        logIn(b);
        // The cache is keyed by the IM id, not by the phone. Waiting here means chats opened next
        // can already show a's details.
        await("friend synced", () -> FriendManager.getInstance().getCachedUserInfo(id(a)) != null);
    }

    /** The IM/server account id of a phone's account. */
    public static String id(String phone) {
        // Tests keep phones, so this is the way to the id needed for packet targets, team members
        // and chats.
        return AccountHandler.accountOf(phone);
    }

    /** For the logged-in account: a bank card with the pay password, and the amount recharged through Alipay. */
    public static void fillWallet(String phone, double yuan) throws Exception {
        WalletTestKit.setUpWallet(phone);
        // Zero or negative amounts skip the recharge. fillWallet(phone, 0) therefore gives a
        // wallet with a pay password and nothing in it, which the Alipay and WeChat tests need.
        if (yuan > 0) WalletTestKit.rechargePaid(yuan);
    }

    /** The logged-in account makes a team with the others (the app's team API); returns its id. */
    public static String createTeam(String name, String... others) throws Exception {
        String[] ims = new String[others.length];
        // Phones become IM ids in the same order; the logged-in account is not added here.
        for (int i = 0; i < others.length; i++) ims[i] = id(others[i]);
        return SocialTestKit.team(name, ims);
    }

    /** The logged-in account's wallet balance, as the wallet's account endpoint reports it. */
    public static double balance() throws Exception {
        // A double, so callers compare with a 0.001 tolerance.
        return WalletTestKit.account().amount;
    }

    /** The logged-in account sends a red packet through the app's API, paid from its wallet. */
    public static void sendPacket(String target, int targetType, int packType, int count, double amount) throws Exception {
        // execute() runs the call synchronously, so the packet exists on the server when this
        // returns. It is paid from the wallet, with the pay password passed through
        // SignatureUtils.encrypt and a fixed greeting.
        ResponseBody<SendRedPacketRes> sent = SocialTestKit.api(RedPacketApi.class)
                .sendRedPacket(SocialConfig.getInstance().payRedPacketWrap, new SendRedPacketReq(0, packType, count, amount, target, targetType,
                        "恭喜发财", "PASSIONET_WALLET", SignatureUtils.encrypt(PAY_PASSWORD))).execute().body();
        // Status 0 is success; any other status fails the test with the server's msg. For example,
        // 5 yuan sent from a 20-yuan wallet leaves 15, as expiredPacketGoesBack checks.
        assertEquals(sent.msg, 0, sent.status);
    }

    /** Taps the content of the chat's last message holding an attachment of the type. */
    public static void tapMessage(BaseMessageActivity chat, Class<?> attachment) {
        // isInstance also matches subclasses of the attachment class.
        tap(messageView(chat, m -> attachment.isInstance(m.getAttachment())));
    }

    /** The content view of the chat's last message that matches, once shown. */
    public static View messageView(BaseMessageActivity chat, Predicate<IMMessage> which) {
        RecyclerView list = chat.findViewById(com.netease.nim.uikit.R.id.messageListView);
        // A one-element array lets the lambda store the position it finds.
        int[] at = {-1};
        await("message shown", () -> {
            List<IMMessage> items = ChatTestKit.shown(chat);
            // The scan runs from the end, so the newest match wins. Once a position is stored, the
            // loop condition skips the scan on later polls and that position is kept.
            for (int i = items.size() - 1; i >= 0 && at[0] < 0; i--) {
                if (which.test(items.get(i))) at[0] = i;
            }
            // Scrolling makes the list bind a holder for that row; rows off screen have none.
            if (at[0] >= 0) list.scrollToPosition(at[0]);
            return at[0] >= 0 && list.findViewHolderForAdapterPosition(at[0]) != null;
        });
        // The content child is the part a message tap is meant to hit.
        return list.findViewHolderForAdapterPosition(at[0]).itemView.findViewById(com.netease.nim.uikit.R.id.message_item_content);
    }

    /** Taps the chat's last red packet and, in the window that opens, its open button; returns the details started. */
    public static Intent grab(BaseMessageActivity chat) {
        tapMessage(chat, RedPacketAttachment.class);
        // Waits for the open window to be both the newest pop-up and showing. A closed earlier
        // window would not pass.
        await("open window", () -> latestPopup() instanceof OpenRedPacketWindow && latestPopup().isShowing());
        tap(latestPopup().getContentView().findViewById(com.miritor.passionet.social.R.id.tv_social_open_red_packet_open));
        // Returns the Intent rather than the activity, and the caller builds the details screen
        // itself, as openRedPacket does.
        return ShellTestKit.awaitStarted(chat, RedPacketDetailReceivedActivity.class);
    }

    /** The chat's red packet action, up to the send screen with its limits loaded. */
    public static PersonRedPackagePersonActivity openSendScreen(BaseMessageActivity chat) {
        ChatTestKit.tapAction(chat, "红包");
        PersonRedPackagePersonActivity send = ShellTestKit.open(chat, PersonRedPackagePersonActivity.class);
        RecyclerView amounts = send.findViewById(com.miritor.passionet.social.R.id.rv_red_package_money);
        // Both checks together stand for the screen having its server data; typing before this
        // could be overwritten or ignored.
        await("limits loaded", () -> send.hasPassword && amounts.getAdapter() != null);
        return send;
    }

    /** The chat's red packet screen: the amount typed and sent off (the send button takes it), up to the pay methods. */
    public static PersonRedPackagePersonActivity enterPacket(BaseMessageActivity chat, String yuan) {
        PersonRedPackagePersonActivity send = openSendScreen(chat);
        ShellTestKit.type(send, com.miritor.passionet.social.R.id.et_red_package_input_money, yuan);
        // Fails here if the typed amount is refused, rather than later as a missing pay window.
        assertTrue(send.findViewById(com.miritor.passionet.social.R.id.btn_red_input_money).isEnabled());
        tap(send, com.miritor.passionet.social.R.id.btn_red_input_money);
        return send;
    }

    /** From the chat's "转账" action: the transfer screen with the amount typed. */
    public static TransferMoneyActivity enterTransfer(BaseMessageActivity chat, String yuan) {
        ChatTestKit.tapAction(chat, "转账");
        TransferMoneyActivity transfer = ShellTestKit.open(chat, TransferMoneyActivity.class);
        ShellTestKit.type(transfer, com.miritor.passionet.social.R.id.et_social_tansfer_money, yuan);
        return transfer;
    }

    /** Whether the chat lists a message with an attachment of the type. */
    public static boolean shows(BaseMessageActivity chat, Class<?> attachment) {
        // Reads the current list once, without waiting. Tests wrap it in await when a message must
        // arrive and call it directly to check absence.
        return ChatTestKit.shown(chat).stream().anyMatch(m -> attachment.isInstance(m.getAttachment()));
    }

    /** The other account writes to the logged-in one; the chat with it, from the main screen. */
    public static P2PMessageActivity chatFrom(String other, String me) {
        // The kit receives the ids in the order (me, other).
        return ChatTestKit.chatWith(id(me), id(other));
    }

    /** Main screen -> recent contacts -> the first one-to-one chat. */
    public static P2PMessageActivity openChatFromMain() {
        return ChatTestKit.openChatFromMain(P2PMessageActivity.class, null);
    }

    /**
     * A null contactId opens the first chat of that kind from the main screen.
     */
    public static <T extends BaseMessageActivity> T openChatFromMain(Class<T> kind, String contactId) {
        return ChatTestKit.openChatFromMain(kind, contactId);
    }

    public static PopupWindow latestPopup() {
        // The newest pop-up may already be closed, so callers also check isShowing where it
        // matters.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lets answers arrive for a while, the app's clock running on. */
    public static void settle() {
        // The deadline is fixed once, 700 ms of wall time from now; the wait then polls until it
        // passes.
        long until = System.currentTimeMillis() + 700;
        await("settling", () -> System.currentTimeMillis() >= until);
    }

    /** In the shown pay method window: the wallet (first row), then the pay password on its keypad. */
    public static void payFromWallet(String password) {
        choosePayMethod(0);
        // The password window only appears if the wallet payment goes on. When the balance is
        // short, nothing is typed, which insufficientBalance relies on.
        if (latestPopup() instanceof PayPasswordWindow) {
            typePassword(latestPopup(), password);
        }
    }

    /** In the shown pay method window, taps the row (0 the wallet, 1 Alipay, 2 WeChat, as the server lists them). */
    public static void choosePayMethod(int row) {
        await("pay methods shown", () -> latestPopup() instanceof CenterRedPacketViewPicWindow && latestPopup().isShowing());
        RecyclerView rows = latestPopup().getContentView().findViewById(com.miritor.passionet.social.R.id.rv_pic_item);
        // Measuring and laying out the list by hand makes it create row holders. Without this, the
        // holder lookup below can be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The row is an adapter position, counted from 0.
        tap(rows.findViewHolderForAdapterPosition(row).itemView);
    }

    /** Types the digits on the numeric keypad of the shown window. */
    public static void typePassword(PopupWindow window, String digits) {
        NumericKeypad keypad = window.getContentView().findViewById(com.miritor.passionet.social.R.id.red_packet_keyboard);
        // A window without this keypad fails here, with a clear assertion rather than a null
        // pointer.
        assertNotNull(keypad);
        WalletTestKit.press(keypad, digits);
        // Runs the pending main-thread work, so the keypad's result is handled before the caller
        // checks anything.
        idle();
    }
}
