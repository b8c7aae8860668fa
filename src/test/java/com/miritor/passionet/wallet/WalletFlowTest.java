/*
 * Drives each wallet job end to end under Robolectric for a user who is signed up and logged in
 * before every test. Most tests first give the server a wallet through WalletTestKit (real name,
 * first card and pay password). They then open the main screen, click its wallet entry and follow
 * the screens it starts, typing and clicking as a user would. Each test waits on the screen's
 * asynchronous loads, then checks both the screen and the server's own record of the account. The
 * wallet controller kept by openWallet is how finished child screens hand back results and how
 * intents that bring the wallet back are delivered, while the Alipay pay and auth answers are
 * static switches that tearDown resets.
 */
package com.miritor.passionet.wallet;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.view.activity.MainActivity;
import com.miritor.passionet.wallet.model.TransactionChannel;
import com.miritor.passionet.wallet.view.activity.AddBankCardActivity;
import com.miritor.passionet.wallet.view.activity.AddBankCardInfoActivity;
import com.miritor.passionet.wallet.view.activity.BindAlipayActivity;
import com.miritor.passionet.wallet.view.activity.CapitalDetailActivity;
import com.miritor.passionet.wallet.view.activity.CapitalDetailInfoActivity;
import com.miritor.passionet.wallet.view.activity.ModifyPayPwdActivity;
import com.miritor.passionet.wallet.view.activity.MyBankCardActivity;
import com.miritor.passionet.wallet.view.activity.RechargeActivity;
import com.miritor.passionet.wallet.view.activity.SelectCardActivity;
import com.miritor.passionet.wallet.view.activity.SetPayPwdActivity;
import com.miritor.passionet.wallet.view.activity.VerifiedActivity;
import com.miritor.passionet.wallet.view.activity.WalletActivity;
import com.miritor.passionet.wallet.view.activity.WithdrawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.following;
import static com.miritor.passionet.ShellTestKit.open;
import static com.miritor.passionet.ShellTestKit.settle;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.wallet.WalletTestKit.CARD;
import static com.miritor.passionet.wallet.WalletTestKit.CARD2;
import static com.miritor.passionet.wallet.WalletTestKit.ID_CARD;
import static com.miritor.passionet.wallet.WalletTestKit.NAME;
import static com.miritor.passionet.wallet.WalletTestKit.PAY_PWD;
import static com.miritor.passionet.wallet.WalletTestKit.account;
import static com.miritor.passionet.wallet.WalletTestKit.confirmWithdraw;
import static com.miritor.passionet.wallet.WalletTestKit.press;
import static com.miritor.passionet.wallet.WalletTestKit.rechargePaid;
import static com.miritor.passionet.wallet.WalletTestKit.returnResult;
import static com.miritor.passionet.wallet.WalletTestKit.setUpWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet jobs, reached from the main screen's drawer the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class WalletFlowTest {

    /**
     * Mobile number returned by signUpAndLogIn for this test's user; the wallet set-up and the
     * card forms use it as the card's phone number.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        // The app is set up before the sign-up that runs against it, and every test gets a new
        // account from it, so each test starts from its own user.
        ShellTestKit.setUpApp();
        phone = signUpAndLogIn("Wendy");
    }

    @After
    public void tearDown() {
        // PayTask and AuthTask keep their answers in static switches, so a test that turned one on
        // would otherwise leave later tests paying or authorising without being asked.
        PayTask.setAnswerPaid(false);
        AuthTask.setAnswerAuthorized(false);
    }

    /** The wallet home (launchMode singleTask), kept to hand it the intents that bring it back. */
    private ActivityController<WalletActivity> walletScreen;

    /**
     * Builds and fully sets up MainActivity, clicks its wallet entry and takes over the started
     * WalletActivity as the controller stored in walletScreen, which later steps use to deliver
     * results and new intents. It returns only once the recharge entry is visible, the sign that
     * the account has loaded; tests that read the balance depend on that wait.
     */
    private WalletActivity openWallet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_wallet);
        walletScreen = following(main, WalletActivity.class);
        WalletActivity wallet = walletScreen.get();
        await("account shown", () -> wallet.findViewById(R.id.wallet_recharge).getVisibility() == View.VISIBLE);
        return wallet;
    }

    /** Main screen -> wallet -> the wallet's entry (its view id) -> the screen it opens. */
    private <A extends Activity> A fromWallet(int entry, Class<A> type) {
        // Each call opens a new main screen and wallet, so the returned screen was started by that
        // wallet; the entry must be a view id on WalletActivity that starts the given type.
        WalletActivity wallet = openWallet();
        click(wallet, entry);
        return open(wallet, type);
    }

    /** The drawer's wallet entry opens the wallet home with the server's balance and bound cards. */
    @Test
    public void walletHomeShowsBalance() throws Exception {
        // Server state comes first: the card, pay password and a paid 12.5 recharge exist before
        // the wallet loads, so its first load already shows them.
        setUpWallet(phone);
        rechargePaid(12.5);
        WalletActivity wallet = openWallet();
        // The balance is shown with two decimals: 12.5 paid reads 12.50.
        assertEquals("12.50", text(wallet, R.id.wallet_tv_account_balance));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_bank).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_modify_pay_pwd).getVisibility());
        // Settling lets pending work run before checking that no confirmDialog fragment was added;
        // checked earlier, a notice added late would be missed.
        settle();
        assertNull("paying allowed: no maintenance notice", wallet.getFragmentManager().findFragmentByTag("confirmDialog"));
    }

    /** "明细" lists the balance changes, and a row opens that record's details. */
    @Test
    public void capitalDetailsListAndRecord() throws Exception {
        setUpWallet(phone);
        rechargePaid(8.8);
        // The text on the right of the wallet's title bar opens the details list.
        CapitalDetailActivity details = fromWallet(R.id.title_bar_tv_right, CapitalDetailActivity.class);
        RecyclerView list = details.findViewById(R.id.capital_detail_recycle);
        // The single 8.8 recharge is the only record, so the list must reach exactly one row once
        // its adapter is attached.
        await("record listed", () -> list.getAdapter() != null && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // Incomes carry a plus sign and two decimals: 8.8 shows as +8.80.
        assertEquals("+8.80", text(row, R.id.capital_item_transaction_amount));
        row.findViewById(R.id.capital_item_line).performClick();
        CapitalDetailInfoActivity info = open(details, CapitalDetailInfoActivity.class);
        TextView payment = info.findViewById(R.id.wallet_accout_info_payment);
        // The record screen loads its details after it opens, so the test waits for the payment
        // field to name the channel the recharge was paid by before reading the other fields.
        await("record shown", () -> "支付宝".contentEquals(payment.getText()));
        assertEquals("8.80", text(info, R.id.wallet_accout_info_amount));
        // Amount and balance after are both 8.80 because the recharge started from an empty
        // balance: 0 + 8.80 = 8.80.
        assertEquals("8.80", text(info, R.id.wallet_accout_info_balance));
    }

    /**
     * Opens the recharge screen from the wallet and waits for its two loads, the amount hint set
     * once the limits arrive and the Alipay channel selected as the default; tests type amounts
     * only after both.
     */
    private RechargeActivity openRecharge() {
        RechargeActivity recharge = fromWallet(R.id.wallet_recharge, RechargeActivity.class);
        TextView amount = recharge.findViewById(R.id.wallet_recharge_et_amount);
        await("limits and channels", () -> amount.getHint() != null
                && recharge.findViewById(R.id.wallet_recharge_tv_payment_alipay).isSelected());
        return recharge;
    }

    /** A recharge makes an order and hands it to Alipay; unpaid, the order stays unpaid and the balance stays. */
    @Test
    public void rechargeUnpaidKeepsBalance() throws Exception {
        setUpWallet(phone);
        RechargeActivity recharge = openRecharge();
        type(recharge, R.id.wallet_recharge_et_amount, "5");
        click(recharge, R.id.wallet_recharge_btn_confirm);
        // outTradeNo is the screen's private order number, read by reflection; it becomes non-null
        // once the server has made the order.
        await("order made", () -> ReflectionHelpers.getField(recharge, "outTradeNo") != null);
        // With the pay switch off the pay call does not answer paid, and settling lets the screen
        // handle that answer before the checks.
        settle();
        assertFalse(recharge.isFinishing());
        // The server is asked for the result of that same order; the expected status and the
        // balance still at zero show nothing was credited.
        assertEquals(1286, WalletTestKit.rechargeResultStatus(ReflectionHelpers.getField(recharge, "outTradeNo")));
        assertEquals(0.0, account().amount, 0);
    }

    /** Recharge by WeChat, not installed here: the order stays unpaid and the progress closes. */
    @Test
    public void rechargeByWechatUnpaid() throws Exception {
        setUpWallet(phone);
        RechargeActivity recharge = openRecharge();
        // The channel is switched before the amount is typed, so the same confirm runs the WeChat
        // path instead of Alipay.
        click(recharge, R.id.wallet_recharge_tv_payment_wechat);
        type(recharge, R.id.wallet_recharge_et_amount, "5");
        click(recharge, R.id.wallet_recharge_btn_confirm);
        // The wait covers both the order number and the closed progress dialog, so a progress left
        // showing fails the test here.
        WalletTestKit.awaitUnpaid(recharge);
        assertFalse(recharge.isFinishing());
        assertEquals(0.0, account().amount, 0);
    }

    /** With Alipay answering paid, the server confirms the recharge and the wallet home shows the grown balance. */
    @Test
    public void rechargePaidGrowsBalance() throws Exception {
        setUpWallet(phone);
        RechargeActivity recharge = openRecharge();
        // The switch must be on before confirming so that the pay call made for the new order
        // answers paid; tearDown turns it off again.
        PayTask.setAnswerPaid(true);
        type(recharge, R.id.wallet_recharge_et_amount, "20.5");
        click(recharge, R.id.wallet_recharge_btn_confirm);
        // The screen finishing marks the end of the confirmed recharge, so the balance is read
        // only after it.
        await("recharge confirmed", recharge::isFinishing);
        // 20.5 typed gives a balance of exactly 20.5 from zero, so no fee is taken on a recharge.
        assertEquals(20.5, account().amount, 0);
        // The finished recharge screen's result is handed to the wallet explicitly; the wallet's
        // reload to 20.50 follows from receiving it.
        returnResult(walletScreen.get(), recharge);
        TextView balance = walletScreen.get().findViewById(R.id.wallet_tv_account_balance);
        await("wallet reloaded", () -> "20.50".contentEquals(balance.getText()));
    }

    /**
     * Withdraw goes to the Alipay channel (the one WithdrawActivity loads): with none bound, its add button binds
     * Alipay and comes back to it; then amount, pay password on the popup keypad, and the balance falls.
     */
    @Test
    public void withdrawWithPayPassword() throws Exception {
        setUpWallet(phone);
        rechargePaid(100);
        WithdrawActivity withdraw = fromWallet(R.id.wallet_withdraw, WithdrawActivity.class);
        // Authorisation must answer yes before the bind screen's button is pressed; tearDown
        // resets it afterwards.
        AuthTask.setAnswerAuthorized(true);
        click(withdraw, R.id.wallet_withdraw_tv_add_card);
        BindAlipayActivity bind = open(withdraw, BindAlipayActivity.class);
        await("bind offered", () -> bind.findViewById(R.id.wallet_bind_alipay_display).getVisibility() == View.VISIBLE);
        click(bind, R.id.wallet_bind_alipay_tv);
        await("bound", bind::isFinishing);
        // The bind screen's result goes back to the withdraw screen, which then shows the newly
        // bound channel.
        returnResult(withdraw, bind);
        await("channel shown", () -> withdraw.findViewById(R.id.wallet_withdraw_chosen_card_layout).getVisibility() == View.VISIBLE);
        type(withdraw, R.id.wallet_withdraw_et_withdrawal_amount_input, "50");
        // For 50 the fee hint reads 0.10, the fee later taken on top of the amount.
        assertEquals("手续费 0.10 元", text(withdraw, R.id.wallet_withdraw_tv_withdrawal_hint));
        confirmWithdraw(withdraw, PAY_PWD);
        await("withdraw done", () -> withdraw.getFragmentManager().findFragmentByTag("withdrawSuccessDialog") != null);
        // The fee leaves the balance besides the amount: 100 - 50 - 0.10 = 49.90, compared with a
        // small delta because doubles do not hold these values exactly.
        assertEquals(49.9, account().amount, 0.001);
        DialogFragment done = (DialogFragment) withdraw.getFragmentManager().findFragmentByTag("withdrawSuccessDialog");
        // Confirming the success dialog must finish the withdraw screen, since returnResult
        // asserts that before passing its result to the wallet.
        done.getDialog().findViewById(R.id.confirm_dialog_btn_confirm).performClick();
        returnResult(walletScreen.get(), withdraw);
        TextView balance = walletScreen.get().findViewById(R.id.wallet_tv_account_balance);
        // The wallet reloads to the same 49.90 the server reports.
        await("wallet reloaded", () -> "49.90".contentEquals(balance.getText()));
    }

    /** Real name on the person screen, then card and phone with the captcha the server sent: the pay password screen. */
    private static SetPayPwdActivity realNameAndCard(AddBankCardActivity person, String phone) {
        // NAME and ID_CARD are what setUpWallet registers, so on the forgot-password path they
        // match the real name already on the server, while for a first card they set it.
        type(person, R.id.wallet_add_card_name_et, NAME);
        type(person, R.id.wallet_add_card_cer_no_et, ID_CARD);
        click(person, R.id.wallet_add_card_next_tv);
        AddBankCardInfoActivity card = open(person, AddBankCardInfoActivity.class);
        // Completing the card form opens the pay password screen, which is returned for the keypad
        // steps.
        card(card, CARD, phone);
        return open(card, SetPayPwdActivity.class);
    }

    /** Card number and phone, the captcha the server sent, and "complete". */
    private static void card(AddBankCardInfoActivity card, String number, String phone) {
        type(card, R.id.wallet_add_card_id, number);
        type(card, R.id.wallet_add_card_mobile, phone);
        // The send button requests the captcha; nothing is typed into the captcha field, so the
        // wait lasts until six characters appear there, and only then is the form completed.
        click(card, R.id.btn_send_captcha);
        TextView captcha = card.findViewById(R.id.wallet_add_card_captcha);
        await("captcha filled", () -> captcha.length() == 6);
        click(card, R.id.wallet_add_card_complete_tv);
    }

    /** First card: the wallet sends a user without pay password through verification, card details and the new pay password. */
    @Test
    public void firstBankCardSetsRealNameAndPayPassword() throws Exception {
        // No setUpWallet here: a user with no pay password gets VerifiedActivity from the bank
        // entry, whereas with a wallet set up the same entry opens the card list.
        VerifiedActivity verified = fromWallet(R.id.wallet_bank, VerifiedActivity.class);
        click(verified, R.id.wallet_verified_rl_way_add_bank);
        SetPayPwdActivity setPwd = realNameAndCard(open(verified, AddBankCardActivity.class), phone);
        GridView keypad = setPwd.findViewById(R.id.wallet_set_pay_pwd_keyboard_layout);
        // The password is pressed twice on the screen's keypad, once to enter it and once to
        // confirm it.
        press(keypad, PAY_PWD);
        press(keypad, PAY_PWD);
        // WalletActivity is singleTask, so the started intent is handed to the existing wallet as
        // a new intent instead of building a second one; the pay password rows then appear.
        walletScreen.newIntent(ShellTestKit.awaitStarted(setPwd, WalletActivity.class));
        await("pay password rows shown", () -> walletScreen.get().findViewById(R.id.wallet_modify_pay_pwd).getVisibility() == View.VISIBLE);
        // The server now has a pay password, and its first channel entry reports one bound card.
        assertTrue(account().hasPassword);
        assertEquals(1, account().channel.get(0).num);
    }

    /** A forgotten pay password is reset after the real name and a bound card with its phone are confirmed. */
    @Test
    public void forgotPayPasswordResets() throws Exception {
        setUpWallet(phone);
        // The forgot entry opens the person screen; the real name from setUpWallet is confirmed, a
        // card is bound and the pay password screen opens.
        SetPayPwdActivity setPwd = realNameAndCard(fromWallet(R.id.wallet_forget_pay_pwd, AddBankCardActivity.class), phone);
        GridView keypad = setPwd.findViewById(R.id.wallet_set_pay_pwd_keyboard_layout);
        press(keypad, "654321");
        press(keypad, "654321");
        ShellTestKit.awaitStarted(setPwd, WalletActivity.class);
        // A zero status for changing 654321 to itself proves 654321 is now the account's pay
        // password.
        assertEquals(0, WalletTestKit.payPasswordCheck("654321"));
    }

    /** The card list shows the bound cards; its add button binds another card for the same real name. */
    @Test
    public void bankCardListAndAdd() throws Exception {
        setUpWallet(phone);
        // With a wallet set up, the bank entry opens the card list, kept as a controller so the
        // later return can reach it as a new intent.
        WalletActivity wallet = openWallet();
        click(wallet, R.id.wallet_bank);
        ActivityController<MyBankCardActivity> cardScreen = following(wallet, MyBankCardActivity.class);
        MyBankCardActivity cards = cardScreen.get();
        RecyclerView list = cards.findViewById(R.id.my_bank_card_list);
        await("card listed", () -> list.getChildCount() == 1);
        // Cards show their last four digits, and CARD ends in 5671.
        assertEquals("5671", text(list.getChildAt(0), R.id.card_number));
        click(cards, R.id.title_bar_iv_right);
        AddBankCardInfoActivity add = open(cards, AddBankCardInfoActivity.class);
        TextView name = add.findViewById(R.id.wallet_add_card_name);
        // The add screen shows the real name loaded from the server instead of asking for it, and
        // the wait covers that load.
        await("real name shown", () -> NAME.contentEquals(name.getText()));
        card(add, CARD2, phone);
        // The list screen receives the intent that brings it back and reloads to two rows; CARD2
        // is bound under the same real name.
        cardScreen.newIntent(ShellTestKit.awaitStarted(add, MyBankCardActivity.class));
        await("both cards listed", () -> list.getChildCount() == 2);
        assertTrue(add.isFinishing());
    }

    /** Picking a withdraw channel hands it back to the caller. */
    @Test
    public void selectCardReturnsChannel() throws Exception {
        setUpWallet(phone);
        // Built directly with an explicit intent rather than from the wallet; setUpWallet left
        // exactly one channel, the first card.
        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCardActivity.class)).setup().get();
        ListView list = select.findViewById(R.id.wallet_select_card_list_view);
        await("cards listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // performItemClick runs the list's item listener as a tap on row 0 would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The chosen channel comes back as a serializable extra under transaction_channel; its
        // suffix 5671 is the last four digits of CARD.
        TransactionChannel chosen = (TransactionChannel) shadowOf(select).getResultIntent().getSerializableExtra("transaction_channel");
        assertEquals("5671", chosen.account_suffix);
    }

    /** Binding Alipay: the authorisation's code and user id are bound on the server and the screen shows the bound account. */
    @Test
    public void bindAlipay() throws Exception {
        setUpWallet(phone);
        BindAlipayActivity bind = fromWallet(R.id.wallet_alipay, BindAlipayActivity.class);
        await("bind offered", () -> bind.findViewById(R.id.wallet_bind_alipay_display).getVisibility() == View.VISIBLE);
        // The switch is turned on after the bind offer shows but before the tap that starts
        // authorisation.
        AuthTask.setAnswerAuthorized(true);
        click(bind, R.id.wallet_bind_alipay_tv);
        await("bound shown", () -> bind.findViewById(R.id.wallet_unbind_alipay_display).getVisibility() == View.VISIBLE);
        // The second channel entry now reports one bound Alipay account.
        assertEquals(1, account().channel.get(1).num);
    }

    /** A bind the server refuses (Alipay bound meanwhile elsewhere) closes the progress and shows the bound account. */
    @Test
    public void bindAlipayRefused() throws Exception {
        setUpWallet(phone);
        BindAlipayActivity bind = fromWallet(R.id.wallet_alipay, BindAlipayActivity.class);
        await("bind offered", () -> bind.findViewById(R.id.wallet_bind_alipay_display).getVisibility() == View.VISIBLE);
        // Binding on the server after the screen has shown the unbound state makes the screen's
        // own bind request meet an account that is already bound.
        WalletTestKit.bindAlipay();
        AuthTask.setAnswerAuthorized(true);
        click(bind, R.id.wallet_bind_alipay_tv);
        await("bound shown", () -> bind.findViewById(R.id.wallet_unbind_alipay_display).getVisibility() == View.VISIBLE);
        // The latest dialog, the bind progress, must be closed even though the server refused the
        // bind.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Modifying the pay password: old, new and confirmation; the server then takes only the new one. */
    @Test
    public void modifyPayPassword() throws Exception {
        setUpWallet(phone);
        ModifyPayPwdActivity modify = fromWallet(R.id.wallet_modify_pay_pwd, ModifyPayPwdActivity.class);
        type(modify, R.id.wallet_modify_pay_pwd_et_old, PAY_PWD);
        type(modify, R.id.wallet_modify_pay_pwd_et_new, "654321");
        type(modify, R.id.wallet_modify_pay_pwd_et_confirm, "654321");
        click(modify, R.id.wallet_modify_pay_pwd_btn_save);
        await("saved", modify::isFinishing);
        assertEquals(0, WalletTestKit.payPasswordCheck("654321"));
        // The old password now gets 1282, the status for a wrong pay password, while the new one
        // gets 0.
        assertEquals(1282, WalletTestKit.payPasswordCheck(PAY_PWD));
    }
}
