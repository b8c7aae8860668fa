/*
 * Robolectric tests that run the chat money flows end to end, through MoneyKit and against the
 * stub server. Red packets are sent and opened, and money is transferred. The tests also check the
 * rules: packet states, the pay password, the balance, and the Alipay and WeChat paths. Each test
 * starts from a fresh app with two accounts and the sender logged in. Every test then logs in as
 * whoever must act next, and reads balances for the logged-in account.
 */
package com.miritor.passionet.social.redPackage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.view.widget.OpenRedPacketWindow;
import com.miritor.passionet.social.view.widget.OpenedRedPacketWindow;
import com.miritor.passionet.social.view.widget.PayPasswordWindow;
import com.miritor.passionet.stubserver.RedPacketHandler;
import com.miritor.passionet.wallet.WalletTestKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.extension.RedPacketAttachment;
import com.netease.nim.uikit.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.extension.TransferMoneyAttachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.social.redPackage.MoneyKit.await;
import static com.miritor.passionet.social.redPackage.MoneyKit.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The money jobs from the chat (sending and opening a red packet, transferring money), then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * Phone of the receiving account; it is signed up but not logged in.
     */
    private String bob;
    /**
     * Phone of the sending account, which is logged in after setUp.
     */
    private String alice;

    @Before
    public void setUp() throws Exception {
        ShellTestKit.setUpApp();
        bob = MoneyKit.signUp("Bob");
        // Signed up second, so this account is the one logged in when each test starts.
        alice = MoneyKit.signUpAndLogIn("Alice");
    }

    /** Main screen -> chat -> red packet: 5 yuan paid from the wallet with the pay password reach the chat. */
    @Test
    public void sendRedPacket() throws Exception {
        // A 100-yuan wallet; the 5-yuan packet below should leave 95.
        MoneyKit.fillWallet(alice, 100);
        P2PMessageActivity chat = MoneyKit.chatFrom(bob, alice);
        PersonRedPackagePersonActivity send = MoneyKit.enterPacket(chat, "5");
        MoneyKit.payFromWallet(MoneyKit.PAY_PASSWORD);
        // On a successful payment the send screen finishes with RESULT_OK, checked next.
        await("sent", send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        await("packet in the chat", () -> MoneyKit.shows(chat, RedPacketAttachment.class));
        // 100 - 5 = 95, read while the sender is still logged in.
        assertEquals(95, MoneyKit.balance(), 0.001);
    }

    /** The receiver opens the packet from the chat: the money, the opened tip in the chat and the details. */
    @Test
    public void openRedPacket() throws Exception {
        MoneyKit.fillWallet(alice, 50);
        // A single packet of 8.88 sent to the receiver's IM id through the API, so only the
        // opening is driven through the UI. The args 0, 0, 1 are the target type, the packet type
        // and the count.
        MoneyKit.sendPacket(id(bob), 0, 0, 1, 8.88);
        MoneyKit.logIn(bob);
        // With no contact id, this opens the first one-to-one chat, the only one after the packet
        // arrives.
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        Intent intent = MoneyKit.grab(chat);
        // Builds the details screen from the started Intent; Robolectric does not start it on its
        // own.
        RedPacketDetailReceivedActivity detail = Robolectric.buildActivity(RedPacketDetailReceivedActivity.class, intent).setup().get();
        assertEquals("8.88", text(detail, R.id.tv_social_red_packet_receive_detail_money));
        assertEquals("Alice的红包", text(detail, R.id.iv_social_red_packet_receive_detail_name));
        assertEquals("红包金额为8.88元,对方已领取", text(detail, R.id.tv_social_red_packet_receive_detail_all_money));
        RecyclerView takers = detail.findViewById(R.id.rv_social_red_packet_receive_detail_persons);
        // The takers list fills after a server answer, so this waits for row 0 to be bound.
        await("takers listed", () -> takers.findViewHolderForAdapterPosition(0) != null);
        View taker = takers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob", text(taker, R.id.iv_social_red_packet_detail_name));
        assertEquals("8.88元", text(taker, R.id.iv_social_red_packet_detail_money));
        // The opened tip is a separate message in the receiver's chat; messageView finds the
        // newest such message.
        TextView tip = (TextView) MoneyKit.messageView(chat, m -> m.getAttachment() instanceof RedPacketOpenedAttachment)
                .findViewById(R.id.tv_red_packet_open_tip);
        assertEquals("你领取了Alice的红包", tip.getText().toString());
        // The receiver's wallet was never filled, so its balance is exactly the 8.88 it took.
        assertEquals(8.88, MoneyKit.balance(), 0.001);
    }

    /** Transfer from the chat, paid from the wallet; the receiver sees it in the chat and its detail. */
    @Test
    public void transferMoney() throws Exception {
        // The receiver befriends the sender, and the session ends as the sender, who pays.
        MoneyKit.befriend(bob, alice);
        MoneyKit.fillWallet(alice, 30);
        P2PMessageActivity chat = MoneyKit.chatFrom(bob, alice);
        TransferMoneyActivity transfer = MoneyKit.enterTransfer(chat, "12.5");
        type(transfer, R.id.et_social_tansfer_money_remark, "饭钱");
        // Lets the transfer screen's pending answers arrive before confirming.
        MoneyKit.settle();
        MoneyKit.tap(transfer, R.id.btn_social_confirm_transfer);
        MoneyKit.payFromWallet(MoneyKit.PAY_PASSWORD);
        await("paid", transfer::isFinishing);
        await("transfer in the chat", () -> MoneyKit.shows(chat, TransferMoneyAttachment.class));
        // 30 - 12.5 = 17.5 left for the sender.
        assertEquals(17.5, MoneyKit.balance(), 0.001);

        MoneyKit.logIn(bob);
        P2PMessageActivity bobChat = MoneyKit.openChatFromMain();
        MoneyKit.tapMessage(bobChat, TransferMoneyAttachment.class);
        TransferMoneyDetailActivity detail = open(bobChat, TransferMoneyDetailActivity.class);
        // The amount shows with two decimals: 12.5 reads as 12.50.
        assertEquals("12.50元", text(detail, R.id.tv_social_transfer_money));
        assertEquals("饭钱", text(detail, R.id.tv_social_transfer_money_memo));
        // The receiver sees a plus sign for money coming in.
        assertEquals("+", text(detail, R.id.tv_social_transfer_subtact));
        // The receiver's wallet started empty, so 12.5 is the transfer alone.
        assertEquals(12.5, MoneyKit.balance(), 0.001);
    }

    // ------------------------------------------------------------------ rules: the states of a packet, the pay password, the balance

    /** An opened packet goes straight to its details, with the money shown, and no open window. */
    @Test
    public void openedPacketShowsDetails() throws Exception {
        MoneyKit.fillWallet(alice, 10);
        MoneyKit.sendPacket(id(bob), 0, 0, 1, 2);
        MoneyKit.logIn(bob);
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        // The first grab opens the packet; the second tap below tests the opened state.
        MoneyKit.grab(chat);
        // Keeps the pop-up that the first grab left as the newest.
        Object window = MoneyKit.latestPopup();
        MoneyKit.tapMessage(chat, RedPacketAttachment.class);
        Intent details = ShellTestKit.awaitStarted(chat, RedPacketDetailReceivedActivity.class);
        assertTrue(details.getBooleanExtra(RedPacketDetailReceivedActivity.KEY_SHOW_MONEY, false));
        // The same pop-up is still the newest, so tapping an opened packet showed no new window.
        assertEquals(window, MoneyKit.latestPopup());
        // The single 2-yuan packet went wholly to the receiver.
        assertEquals(2, MoneyKit.balance(), 0.001);
    }

    /** A team packet (sent from the team chat) all taken shows "too slow" to the next member, whose wallet stays empty. */
    @Test
    public void allTakenPacket() throws Exception {
        // A third account, so the team has two members who can try the packet.
        String carol = MoneyKit.signUp("Carol");
        String tid = MoneyKit.createTeam("饭友", bob, carol);
        MoneyKit.fillWallet(alice, 10);
        PersonRedPackagePersonActivity send = MoneyKit.openSendScreen(MoneyKit.openChatFromMain(TeamMessageActivity.class, tid));
        // Two others plus the creator gives three members.
        assertEquals("本群共3人", text(send, R.id.tv_team_red_package_team_members));
        // A count of 1 means one member takes the whole 3 yuan.
        type(send, R.id.et_team_red_package_account, "1");
        type(send, R.id.et_red_package_input_money, "3");
        MoneyKit.tap(send, R.id.btn_red_input_money);
        MoneyKit.payFromWallet(MoneyKit.PAY_PASSWORD);
        await("sent", send::isFinishing);
        MoneyKit.logIn(bob);
        // The first member opens the packet and takes all 3 yuan.
        MoneyKit.grab(MoneyKit.openChatFromMain(TeamMessageActivity.class, null));
        assertEquals(3, MoneyKit.balance(), 0.001);
        MoneyKit.logIn(carol);
        TeamMessageActivity chat = MoneyKit.openChatFromMain(TeamMessageActivity.class, null);
        MoneyKit.tapMessage(chat, RedPacketAttachment.class);
        // For the next member, the opened window with the "too slow" text replaces the open
        // window.
        await("empty window", () -> MoneyKit.latestPopup() instanceof OpenedRedPacketWindow && MoneyKit.latestPopup().isShowing());
        assertEquals("手慢了，红包派完了", ((TextView) MoneyKit.latestPopup().getContentView()
                .findViewById(R.id.tv_social_opened_red_packet_bless_words)).getText().toString());
        assertEquals(0, MoneyKit.balance(), 0.001);
    }

    /** A team packet of a fixed amount each can't be sent before its count is set. */
    @Test
    public void teamPacketNeedsCount() throws Exception {
        String tid = MoneyKit.createTeam("饭友", bob);
        MoneyKit.fillWallet(alice, 10);
        PersonRedPackagePersonActivity send = MoneyKit.openSendScreen(MoneyKit.openChatFromMain(TeamMessageActivity.class, tid));
        type(send, R.id.et_red_package_input_money, "3");
        // Without a count the send button stays disabled, so no pay window can follow.
        assertFalse(send.findViewById(R.id.btn_red_input_money).isEnabled());
    }

    /** After 24 hours the packet can't be opened and its money is back with the sender. */
    @Test
    public void expiredPacketGoesBack() throws Exception {
        MoneyKit.fillWallet(alice, 20);
        MoneyKit.sendPacket(id(bob), 0, 0, 1, 5);
        // 20 - 5 = 15 while the packet waits.
        assertEquals(15, MoneyKit.balance(), 0.001);
        // Moves the stub server's clock 25 hours, past the 24-hour limit, and the money goes back.
        RedPacketHandler.passTime(25L * 60 * 60 * 1000);
        assertEquals(20, MoneyKit.balance(), 0.001);
        MoneyKit.logIn(bob);
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        MoneyKit.tapMessage(chat, RedPacketAttachment.class);
        Intent details = ShellTestKit.awaitStarted(chat, RedPacketDetailReceivedActivity.class);
        // An expired packet opens the details without the money, and no open window is shown.
        assertFalse(details.getBooleanExtra(RedPacketDetailReceivedActivity.KEY_SHOW_MONEY, true));
        assertEquals("红包已过期", latestToast());
        assertFalse(MoneyKit.latestPopup() instanceof OpenRedPacketWindow);
        // The receiver got nothing.
        assertEquals(0, MoneyKit.balance(), 0.001);
    }

    /** A wrong pay password sends nothing: the screen stays, the balance too. */
    @Test
    public void wrongPayPassword() throws Exception {
        MoneyKit.fillWallet(alice, 10);
        P2PMessageActivity chat = MoneyKit.chatFrom(bob, alice);
        PersonRedPackagePersonActivity send = MoneyKit.enterPacket(chat, "1");
        // A password that the test expects the server to refuse.
        MoneyKit.payFromWallet("111111");
        // Waits for the server's refusal toast; payFromWallet does not wait for it.
        await("refused", () -> "支付密码错误".equals(latestToast()));
        assertFalse(send.isFinishing());
        assertEquals(10, MoneyKit.balance(), 0.001);
        assertFalse(MoneyKit.shows(chat, RedPacketAttachment.class));
    }

    /** More than the balance can't be paid from the wallet: no password is asked. */
    @Test
    public void insufficientBalance() throws Exception {
        MoneyKit.fillWallet(alice, 3);
        MoneyKit.enterPacket(MoneyKit.chatFrom(bob, alice), "5");
        MoneyKit.payFromWallet(MoneyKit.PAY_PASSWORD);
        // The toast appears at once, with no password window shown.
        assertEquals("钱包余额不足", latestToast());
        assertFalse(MoneyKit.latestPopup() instanceof PayPasswordWindow);
        assertEquals(3, MoneyKit.balance(), 0.001);
    }

    /** Paid through Alipay, the packet goes out only once Alipay has the order paid. */
    @Test
    public void alipayPacketWaitsForPayment() throws Exception {
        // An empty wallet, so only outside payment can fund the packet.
        MoneyKit.fillWallet(alice, 0);
        P2PMessageActivity chat = MoneyKit.chatFrom(bob, alice);
        PersonRedPackagePersonActivity send = MoneyKit.enterPacket(chat, "6");
        MoneyKit.choosePayMethod(1);
        // Lets the unpaid Alipay answer be handled. Nothing may go out yet.
        ShellTestKit.settle();
        assertFalse(send.isFinishing());
        assertFalse(MoneyKit.shows(chat, RedPacketAttachment.class));
        // A static switch; the finally block resets it so later tests start unpaid.
        PayTask.setAnswerPaid(true);
        try {
            // The same pay method window must still be showing for this second choice, since
            // choosePayMethod waits for it.
            MoneyKit.choosePayMethod(1);
            await("paid", send::isFinishing);
        } finally {
            PayTask.setAnswerPaid(false);
        }
        await("packet in the chat", () -> MoneyKit.shows(chat, RedPacketAttachment.class));
    }

    /** Paid through WeChat, not installed here: nothing is paid, the progress closes and nothing goes out. */
    @Test
    public void wechatPacketUnpaid() throws Exception {
        MoneyKit.fillWallet(alice, 0);
        P2PMessageActivity chat = MoneyKit.chatFrom(bob, alice);
        PersonRedPackagePersonActivity send = MoneyKit.enterPacket(chat, "6");
        MoneyKit.choosePayMethod(2);
        // Waits until the send screen has closed its progress without a payment.
        WalletTestKit.awaitUnpaid(send);
        assertFalse(send.isFinishing());
        assertFalse(MoneyKit.shows(chat, RedPacketAttachment.class));
    }

    /** A transfer paid through WeChat likewise ends unpaid: the progress closes, the screen stays. */
    @Test
    public void wechatTransferUnpaid() throws Exception {
        MoneyKit.befriend(bob, alice);
        MoneyKit.fillWallet(alice, 0);
        P2PMessageActivity chat = MoneyKit.chatFrom(bob, alice);
        TransferMoneyActivity transfer = MoneyKit.enterTransfer(chat, "2");
        MoneyKit.settle();
        // As in transferMoney, the confirm tap comes after the answers have settled.
        MoneyKit.tap(transfer, R.id.btn_social_confirm_transfer);
        MoneyKit.choosePayMethod(2);
        WalletTestKit.awaitUnpaid(transfer);
        assertFalse(transfer.isFinishing());
        assertFalse(MoneyKit.shows(chat, TransferMoneyAttachment.class));
    }
}
