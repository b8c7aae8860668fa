package com.miritor.passionet.social.redPackage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.social.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.extension.RedPacketAttachment;
import com.netease.nim.uikit.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.extension.TransferMoneyAttachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.social.redPackage.MoneyKit.await;
import static com.miritor.passionet.social.redPackage.MoneyKit.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The money jobs from the chat: sending and opening a red packet, transferring money. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketFlowTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    /** Main screen -> chat -> red packet: 5 yuan paid from the wallet with the pay password reach the chat. */
    @Test
    public void sendRedPacket() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        MoneyKit.fillWallet(alice, 100);
        MoneyKit.say(id(bob), id(alice), "hi");
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        PersonRedPackagePersonActivity send = MoneyKit.openSendScreen(chat);
        type(send, R.id.et_red_package_input_money, "5");
        assertTrue(send.findViewById(R.id.btn_red_input_money).isEnabled());
        MoneyKit.tap(send, R.id.btn_red_input_money);
        MoneyKit.payFromWallet(MoneyKit.PAY_PASSWORD);
        await("sent", send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        await("packet in the chat", () -> MoneyKit.shows(chat, RedPacketAttachment.class));
        assertEquals(95, MoneyKit.balance(), 0.001);
    }

    /** The receiver opens the packet from the chat: the money, the opened tip in the chat and the details. */
    @Test
    public void openRedPacket() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUpAndLogIn("Alice");
        MoneyKit.fillWallet(alice, 50);
        MoneyKit.sendPacket(id(bob), 0, 0, 1, 8.88);
        MoneyKit.logIn(bob);
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        Intent intent = MoneyKit.grab(chat);
        RedPacketDetailReceivedActivity detail = Robolectric.buildActivity(RedPacketDetailReceivedActivity.class, intent).setup().get();
        assertEquals("8.88", ((TextView) detail.findViewById(R.id.tv_social_red_packet_receive_detail_money)).getText().toString());
        assertEquals("Alice的红包", ((TextView) detail.findViewById(R.id.iv_social_red_packet_receive_detail_name)).getText().toString());
        assertEquals("红包金额为8.88元,对方已领取", ((TextView) detail.findViewById(R.id.tv_social_red_packet_receive_detail_all_money)).getText().toString());
        RecyclerView takers = detail.findViewById(R.id.rv_social_red_packet_receive_detail_persons);
        await("takers listed", () -> takers.findViewHolderForAdapterPosition(0) != null);
        View taker = takers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob", ((TextView) taker.findViewById(R.id.iv_social_red_packet_detail_name)).getText().toString());
        assertEquals("8.88元", ((TextView) taker.findViewById(R.id.iv_social_red_packet_detail_money)).getText().toString());
        TextView tip = (TextView) MoneyKit.messageView(chat, m -> m.getAttachment() instanceof RedPacketOpenedAttachment)
                .findViewById(R.id.tv_red_packet_open_tip);
        assertEquals("你领取了Alice的红包", tip.getText().toString());
        assertEquals(8.88, MoneyKit.balance(), 0.001);
    }

    /** Transfer from the chat, paid from the wallet; the receiver sees it in the chat and its detail. */
    @Test
    public void transferMoney() throws Exception {
        String bob = MoneyKit.signUp("Bob");
        String alice = MoneyKit.signUp("Alice");
        MoneyKit.befriend(bob, alice);
        MoneyKit.fillWallet(alice, 30);
        MoneyKit.say(id(bob), id(alice), "hi");
        P2PMessageActivity chat = MoneyKit.openChatFromMain();
        MoneyKit.chatAction(chat, "转账");
        Intent intent = ShellTestKit.awaitStarted(chat, TransferMoneyActivity.class);
        TransferMoneyActivity transfer = Robolectric.buildActivity(TransferMoneyActivity.class, intent).setup().get();
        type(transfer, R.id.et_social_tansfer_money, "12.5");
        type(transfer, R.id.et_social_tansfer_money_remark, "饭钱");
        MoneyKit.settle();
        MoneyKit.tap(transfer, R.id.btn_social_confirm_transfer);
        MoneyKit.payFromWallet(MoneyKit.PAY_PASSWORD);
        await("paid", transfer::isFinishing);
        await("transfer in the chat", () -> MoneyKit.shows(chat, TransferMoneyAttachment.class));
        assertEquals(17.5, MoneyKit.balance(), 0.001);

        MoneyKit.logIn(bob);
        P2PMessageActivity bobChat = MoneyKit.openChatFromMain();
        MoneyKit.tapMessage(bobChat, TransferMoneyAttachment.class);
        TransferMoneyDetailActivity detail = Robolectric.buildActivity(TransferMoneyDetailActivity.class,
                ShellTestKit.awaitStarted(bobChat, TransferMoneyDetailActivity.class)).setup().get();
        assertEquals("12.50元", ((TextView) detail.findViewById(R.id.tv_social_transfer_money)).getText().toString());
        assertEquals("饭钱", ((TextView) detail.findViewById(R.id.tv_social_transfer_money_memo)).getText().toString());
        assertEquals("+", ((TextView) detail.findViewById(R.id.tv_social_transfer_subtact)).getText().toString());
        assertEquals(12.5, MoneyKit.balance(), 0.001);
    }
}
