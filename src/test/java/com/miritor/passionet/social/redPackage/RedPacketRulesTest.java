package com.miritor.passionet.social.redPackage;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.view.widget.OpenRedPacketWindow;
import com.miritor.passionet.social.view.widget.OpenedRedPacketWindow;
import com.miritor.passionet.social.view.widget.PayPasswordWindow;
import com.miritor.passionet.stubserver.RedPacketHandler;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.extension.RedPacketAttachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.social.redPackage.MoneyKit.await;
import static com.miritor.passionet.social.redPackage.MoneyKit.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the money jobs rest on: the states of a red packet, the pay password and the balance. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRulesTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    /** An opened packet goes straight to its details, with the money shown, and no open window. */
    @Test
    public void openedPacketShowsDetails() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        MoneyKit.fillWallet(alice, 10);
        MoneyKit.sendPacket(id(bob), 0, 0, 1, 2);
        MoneyKit.logIn(bob);
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        MoneyKit.grab(chat);
        Object window = MoneyKit.latestPopup();
        MoneyKit.tapMessage(chat, RedPacketAttachment.class);
        Intent details = ShellTestKit.awaitStarted(chat, RedPacketDetailReceivedActivity.class);
        assertTrue(details.getBooleanExtra(RedPacketDetailReceivedActivity.KEY_SHOW_MONEY, false));
        assertEquals(window, MoneyKit.latestPopup());
        assertEquals(2, MoneyKit.balance(), 0.001);
    }

    /** A team packet (sent from the team chat) all taken shows "too slow" to the next member, whose wallet stays empty. */
    @Test
    public void allTakenPacket() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String carol = MoneyKit.signUp("Carol");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        String tid = MoneyKit.createTeam("饭友", bob, carol);
        MoneyKit.fillWallet(alice, 10);
        PersonRedPackagePersonActivity send = MoneyKit.openSendScreen(MoneyKit.openChatFromMain(TeamMessageActivity.class, tid));
        assertEquals("本群共3人", ((TextView) send.findViewById(R.id.tv_team_red_package_team_members)).getText().toString());
        type(send, R.id.et_team_red_package_account, "1");
        type(send, R.id.et_red_package_input_money, "3");
        MoneyKit.tap(send, R.id.btn_red_input_money);
        MoneyKit.payFromWallet(MoneyKit.PAY_PASSWORD);
        await("sent", send::isFinishing);
        MoneyKit.logIn(bob);
        MoneyKit.grab(MoneyKit.openChatFromMain(TeamMessageActivity.class, null));
        assertEquals(3, MoneyKit.balance(), 0.001);
        MoneyKit.logIn(carol);
        TeamMessageActivity chat = MoneyKit.openChatFromMain(TeamMessageActivity.class, null);
        MoneyKit.tapMessage(chat, RedPacketAttachment.class);
        await("empty window", () -> MoneyKit.latestPopup() instanceof OpenedRedPacketWindow && MoneyKit.latestPopup().isShowing());
        assertEquals("手慢了，红包派完了", ((TextView) MoneyKit.latestPopup().getContentView()
                .findViewById(R.id.tv_social_opened_red_packet_bless_words)).getText().toString());
        assertEquals(0, MoneyKit.balance(), 0.001);
    }

    /** After 24 hours the packet can't be opened and its money is back with the sender. */
    @Test
    public void expiredPacketGoesBack() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        MoneyKit.fillWallet(alice, 20);
        MoneyKit.sendPacket(id(bob), 0, 0, 1, 5);
        assertEquals(15, MoneyKit.balance(), 0.001);
        RedPacketHandler.passTime(25L * 60 * 60 * 1000);
        assertEquals(20, MoneyKit.balance(), 0.001);
        MoneyKit.logIn(bob);
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        MoneyKit.tapMessage(chat, RedPacketAttachment.class);
        Intent details = ShellTestKit.awaitStarted(chat, RedPacketDetailReceivedActivity.class);
        assertFalse(details.getBooleanExtra(RedPacketDetailReceivedActivity.KEY_SHOW_MONEY, true));
        assertEquals("红包已过期", latestToast());
        assertFalse(MoneyKit.latestPopup() instanceof OpenRedPacketWindow);
        assertEquals(0, MoneyKit.balance(), 0.001);
    }

    /** A wrong pay password sends nothing: the screen stays, the balance too. */
    @Test
    public void wrongPayPassword() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        MoneyKit.fillWallet(alice, 10);
        MoneyKit.say(id(bob), id(alice), "hi");
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        PersonRedPackagePersonActivity send = MoneyKit.openSendScreen(chat);
        type(send, R.id.et_red_package_input_money, "1");
        MoneyKit.tap(send, R.id.btn_red_input_money);
        MoneyKit.payFromWallet("111111");
        await("refused", () -> "支付密码错误".equals(latestToast()));
        assertFalse(send.isFinishing());
        assertEquals(10, MoneyKit.balance(), 0.001);
        assertFalse(MoneyKit.shows(chat, RedPacketAttachment.class));
    }

    /** More than the balance can't be paid from the wallet: no password is asked. */
    @Test
    public void insufficientBalance() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        MoneyKit.fillWallet(alice, 3);
        MoneyKit.say(id(bob), id(alice), "hi");
        PersonRedPackagePersonActivity send = MoneyKit.openSendScreen(MoneyKit.openChatFromMain());
        type(send, R.id.et_red_package_input_money, "5");
        MoneyKit.tap(send, R.id.btn_red_input_money);
        MoneyKit.payFromWallet(MoneyKit.PAY_PASSWORD);
        assertEquals("钱包余额不足", latestToast());
        assertFalse(MoneyKit.latestPopup() instanceof PayPasswordWindow);
        assertEquals(3, MoneyKit.balance(), 0.001);
    }

    /** Paid through Alipay, the packet goes out only once Alipay has the order paid. */
    @Test
    public void alipayPacketWaitsForPayment() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        MoneyKit.fillWallet(alice, 0);
        MoneyKit.say(id(bob), id(alice), "hi");
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        PersonRedPackagePersonActivity send = MoneyKit.openSendScreen(chat);
        type(send, R.id.et_red_package_input_money, "6");
        MoneyKit.tap(send, R.id.btn_red_input_money);
        MoneyKit.choosePayMethod(1);
        MoneyKit.settle();
        assertFalse(send.isFinishing());
        assertFalse(MoneyKit.shows(chat, RedPacketAttachment.class));
        PayTask.setAnswerPaid(true);
        try {
            MoneyKit.choosePayMethod(1);
            await("paid", send::isFinishing);
        } finally {
            PayTask.setAnswerPaid(false);
        }
        await("packet in the chat", () -> MoneyKit.shows(chat, RedPacketAttachment.class));
    }
}
