package com.miritor.passionet.social.redPackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.crypto.SignatureUtils;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.widget.NumericKeypad;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.api.AcceptFriendApi;
import com.miritor.passionet.social.api.JoinApi;
import com.miritor.passionet.social.api.RedPacketApi2;
import com.miritor.passionet.social.api.TeamCreateApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.request.AcceptFriendReq;
import com.miritor.passionet.social.request.AddFriendReq;
import com.miritor.passionet.social.request.CreateTeamsReq;
import com.miritor.passionet.social.request.SendRedPacketReq;
import com.miritor.passionet.social.response.CreateTeamRes;
import com.miritor.passionet.social.response.SendRedPacketRes;
import com.miritor.passionet.social.view.widget.CenterRedPacketViewPicWindow;
import com.miritor.passionet.social.view.widget.OpenRedPacketWindow;
import com.miritor.passionet.social.view.widget.PayPasswordWindow;
import com.miritor.passionet.stubserver.AccountHandler;
import com.miritor.passionet.view.activity.MainActivity;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.AccountApi;
import com.miritor.passionet.wallet.api.RechargeApi;
import com.miritor.passionet.wallet.api.WalletCardApi;
import com.miritor.passionet.wallet.request.AddCardInfoReq;
import com.miritor.passionet.wallet.request.RechargePayReq;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.extension.RedPacketAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the money and chat extras tests share: accounts, a wallet with money and a pay password, the way into a chat, the pay windows. */
public final class MoneyKit {

    public static final String PAY_PASSWORD = "135790";

    private MoneyKit() {
    }

    /** Like ShellTestKit.await, but lets the app's clock run too (its delayed posts). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A user's tap: a second after the last one (the app drops taps closer than that), then the click. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        tap(view);
    }

    /** Logs in as the log-in screen does: the server and the IM, then the social part (SocialManager.login). */
    public static void logIn(String phone) {
        ShellTestKit.logIn(phone, ShellTestKit.PASSWORD);
        SocialManager.getInstance().login(id(phone), null);
    }

    /** A new account, logged in as the log-in screen does. */
    public static String signUpAndLogIn(String nick) throws Exception {
        String phone = ShellTestKit.newPhone();
        ShellTestKit.signUp(phone, nick);
        logIn(phone);
        return phone;
    }

    /** A new account, not logged in. */
    public static String signUp(String nick) throws Exception {
        String phone = ShellTestKit.newPhone();
        ShellTestKit.signUp(phone, nick);
        return phone;
    }

    /** Makes two accounts friends through the app's APIs: a asks, b accepts (each logged in in turn). */
    public static void befriend(String a, String b) throws Exception {
        SocialConfig c = SocialConfig.getInstance();
        logIn(a);
        assertEquals(0, ApiClient.createService(c.getBaseUrl(), c.bearer, JoinApi.class)
                .addFriend(c.addFriend, new AddFriendReq(id(b), "hi")).execute().body().status);
        logIn(b);
        assertEquals(0, ApiClient.createService(c.getBaseUrl(), c.bearer, AcceptFriendApi.class)
                .acceptFriend(c.ackFriendRequest, new AcceptFriendReq(0, id(a), id(a), true, "", "3")).execute().body().status);
        logIn(b);
        await("friend synced", () -> FriendManager.getInstance().getCachedUserInfo(id(a)) != null);
    }

    /** The IM/server account id of a phone's account. */
    public static String id(String phone) {
        return AccountHandler.accountOf(phone);
    }

    /**
     * For the logged-in account: binds a bank card with a pay password (wallet endpoints) and recharges the
     * amount through Alipay, paid by the payment's notification.
     */
    public static void fillWallet(String phone, double yuan) throws Exception {
        WalletConfig c = WalletConfig.getInstance();
        WalletCardApi cards = ApiClient.createService(c.getBaseUrl(), c.bearer, WalletCardApi.class);
        String captcha = cards.getSmsCode(c.getCardCaptcha, phone, 1).execute().body().msg;
        AddCardInfoReq card = new AddCardInfoReq();
        card.setType(1);
        card.setName("张三");
        card.setIdcard("110101199003071234");
        card.setCardid("622202000000" + phone.substring(7));
        card.setMobile(phone);
        card.setCaptcha(captcha);
        card.setNewPayPassword(SignatureUtils.digest(PAY_PASSWORD));
        ResponseBody<String> bound = cards.addCard(c.bankcardBinding, card).execute().body();
        assertEquals(bound.msg, 0, bound.status);
        if (yuan > 0) {
            RechargeApi recharge = ApiClient.createService(c.getBaseUrl(), c.bearer, RechargeApi.class);
            String order = recharge.payRecharge(c.rechargePay, new RechargePayReq(2, yuan, "alipay")).execute().body().data.out_trade_no;
            new OkHttpClient().newCall(new Request.Builder().url(c.getBaseUrl() + "wallet/api/alipay/notify")
                    .post(new FormBody.Builder().add("out_trade_no", order).add("trade_status", "TRADE_SUCCESS")
                            .add("total_amount", String.valueOf(yuan)).add("trade_no", "A" + order).build()).build()).execute().close();
        }
    }

    /** The logged-in account makes a team with the others (the app's team API); returns its id. */
    public static String createTeam(String name, String... others) throws Exception {
        SocialConfig c = SocialConfig.getInstance();
        List<String> members = new ArrayList<>();
        for (String o : others) members.add(id(o));
        ResponseBody<CreateTeamRes> made = ApiClient.createService(c.getBaseUrl(), c.bearer, TeamCreateApi.class)
                .createTeam(c.createTeams, new CreateTeamsReq(0, name, members, 1, 1, "", "北京", 116.4, 39.9, 0, 0, 1, 0, 1))
                .execute().body();
        assertEquals(made.msg, 0, made.status);
        return made.data.getTeamid();
    }

    /** The logged-in account's wallet balance, as the wallet's account endpoint reports it. */
    public static double balance() throws Exception {
        WalletConfig c = WalletConfig.getInstance();
        return ApiClient.createService(c.getBaseUrl(), c.bearer, AccountApi.class).getAccount(c.account, 1).execute().body().data.amount;
    }

    /** The logged-in account sends a red packet through the app's API, paid from its wallet. */
    public static void sendPacket(String target, int targetType, int packType, int count, double amount) throws Exception {
        SocialConfig c = SocialConfig.getInstance();
        ResponseBody<SendRedPacketRes> sent = ApiClient.createService(c.getBaseUrl(), c.bearer, RedPacketApi2.class)
                .sendRedPacket(c.payRedPacketWrap, new SendRedPacketReq(0, packType, count, amount, target, targetType,
                        "恭喜发财", "PASSIONET_WALLET", SignatureUtils.encrypt(PAY_PASSWORD))).execute().body();
        assertEquals(sent.msg, 0, sent.status);
    }

    /** Taps the content of the chat's last message holding an attachment of the type. */
    public static void tapMessage(BaseMessageActivity chat, Class<?> attachment) {
        tap(messageView(chat, m -> attachment.isInstance(m.getAttachment())));
    }

    /** The content view of the chat's last message that matches, once shown. */
    public static View messageView(BaseMessageActivity chat, Predicate<IMMessage> which) {
        MessageListPanelEx panel = chat.getMessageFragment().getMessageListPanel();
        RecyclerView list = chat.findViewById(com.netease.nim.uikit.R.id.messageListView);
        int[] at = {-1};
        await("message shown", () -> {
            List<IMMessage> items = panel.getItems();
            for (int i = items.size() - 1; i >= 0 && at[0] < 0; i--) {
                if (which.test(items.get(i))) at[0] = i;
            }
            if (at[0] >= 0) list.scrollToPosition(at[0]);
            return at[0] >= 0 && list.findViewHolderForAdapterPosition(at[0]) != null;
        });
        return list.findViewHolderForAdapterPosition(at[0]).itemView.findViewById(com.netease.nim.uikit.R.id.message_item_content);
    }

    /** Taps the chat's last red packet and, in the window that opens, its open button; returns the details started. */
    public static Intent grab(BaseMessageActivity chat) {
        tapMessage(chat, RedPacketAttachment.class);
        await("open window", () -> latestPopup() instanceof OpenRedPacketWindow && latestPopup().isShowing());
        tap(latestPopup().getContentView().findViewById(com.miritor.passionet.social.R.id.tv_social_open_red_packet_open));
        return ShellTestKit.awaitStarted(chat, RedPacketDetailReceivedActivity.class);
    }

    /** The chat's red packet action, up to the send screen with its limits loaded. */
    public static PersonRedPackagePersonActivity openSendScreen(BaseMessageActivity chat) {
        chatAction(chat, "红包");
        Intent intent = ShellTestKit.awaitStarted(chat, PersonRedPackagePersonActivity.class);
        PersonRedPackagePersonActivity send = Robolectric.buildActivity(PersonRedPackagePersonActivity.class, intent).setup().get();
        RecyclerView amounts = send.findViewById(com.miritor.passionet.social.R.id.rv_red_package_money);
        await("limits loaded", () -> send.hasPassword && amounts.getAdapter() != null);
        return send;
    }

    /** Whether the chat lists a message with an attachment of the type. */
    public static boolean shows(BaseMessageActivity chat, Class<?> attachment) {
        return chat.getMessageFragment().getMessageListPanel().getItems().stream().anyMatch(m -> attachment.isInstance(m.getAttachment()));
    }

    /** The other account sends a text to the logged-in one, so that the chat is in the recent contacts. */
    public static void say(String from, String to, String text) {
        NIMClient.runAs(from, () -> NIMClient.getService(MsgService.class)
                .sendMessage(MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false));
    }

    /** Main screen -> recent contacts -> the first one-to-one chat. */
    public static P2PMessageActivity openChatFromMain() {
        return openChatFromMain(P2PMessageActivity.class, null);
    }

    /** Main screen -> recent contacts -> the chat with the contact (null: the first chat of the kind). */
    public static <T extends BaseMessageActivity> T openChatFromMain(Class<T> kind, String contactId) {
        SessionTypeEnum type = kind == TeamMessageActivity.class ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(com.miritor.passionet.R.id.recycler_view);
        int[] at = {-1};
        await("recent contact listed", () -> {
            RecentContactAdapter adapter = (RecentContactAdapter) list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount() && at[0] < 0; i++) {
                RecentContact recent = adapter.getItem(i);
                if (recent.getSessionType() == type && (contactId == null || contactId.equals(recent.getContactId()))) at[0] = i;
            }
            return at[0] >= 0 && list.findViewHolderForAdapterPosition(at[0]) != null;
        });
        tap(list.findViewHolderForAdapterPosition(at[0]).itemView);
        Intent chat = ShellTestKit.awaitStarted(main, kind);
        return Robolectric.buildActivity(kind, chat).setup().get();
    }

    /** Presses the chat's "more" button and the action titled title. */
    public static void chatAction(Activity chat, String title) {
        tap(chat, com.netease.nim.uikit.R.id.buttonMoreFuntionInText);
        ViewGroup actions = chat.findViewById(com.netease.nim.uikit.R.id.actionsLayout);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (title.contentEquals(((TextView) actions.getChildAt(i)).getText())) {
                tap(actions.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lets answers arrive for a while. */
    public static void settle() {
        long until = System.currentTimeMillis() + 700;
        await("settling", () -> System.currentTimeMillis() >= until);
    }

    /** In the shown pay method window: the wallet (first row), then the pay password on its keypad. */
    public static void payFromWallet(String password) {
        choosePayMethod(0);
        if (latestPopup() instanceof PayPasswordWindow) {
            typePassword(latestPopup(), password);
        }
    }

    /** In the shown pay method window, taps the row (0 the wallet, 1 Alipay, 2 WeChat, as the server lists them). */
    public static void choosePayMethod(int row) {
        await("pay methods shown", () -> latestPopup() instanceof CenterRedPacketViewPicWindow && latestPopup().isShowing());
        RecyclerView rows = latestPopup().getContentView().findViewById(com.miritor.passionet.social.R.id.rv_pic_item);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        tap(rows.findViewHolderForAdapterPosition(row).itemView);
    }

    /** Types the digits on the numeric keypad of the shown window. */
    public static void typePassword(PopupWindow window, String digits) {
        NumericKeypad keypad = window.getContentView().findViewById(com.miritor.passionet.social.R.id.red_packet_keyboard);
        assertNotNull(keypad);
        for (char d : digits.toCharArray()) {
            int position = d == '0' ? 10 : d - '1';
            View key = keypad.getAdapter().getView(position, null, keypad);
            keypad.performItemClick(key, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
