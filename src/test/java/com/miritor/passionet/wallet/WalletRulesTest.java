/*
 * Checks the wallet's limits and refusals on screens built directly, without going through the
 * main screen or the wallet. Every test starts from a new user whose wallet already has the real
 * name, a first card and PAY_PWD; the withdraw tests add a paid 10 and a bound Alipay channel
 * before opening the withdraw screen. Each test types values, then reads the hint, the confirm
 * button's enabled state or the latest toast, and finally checks the balance or pay password on
 * the server.
 */
package com.miritor.passionet.wallet;

import android.content.Intent;
import android.widget.TextView;

import com.miritor.passionet.wallet.view.activity.AddBankCardActivity;
import com.miritor.passionet.wallet.view.activity.ModifyPayPwdActivity;
import com.miritor.passionet.wallet.view.activity.RechargeActivity;
import com.miritor.passionet.wallet.view.activity.WithdrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.latestToast;
import static com.miritor.passionet.ShellTestKit.nextStarted;
import static com.miritor.passionet.ShellTestKit.settle;
import static com.miritor.passionet.ShellTestKit.setUpApp;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static com.miritor.passionet.ShellTestKit.type;
import static com.miritor.passionet.wallet.WalletTestKit.ID_CARD;
import static com.miritor.passionet.wallet.WalletTestKit.PAY_PWD;
import static com.miritor.passionet.wallet.WalletTestKit.account;
import static com.miritor.passionet.wallet.WalletTestKit.confirmWithdraw;
import static com.miritor.passionet.wallet.WalletTestKit.openWithdraw;
import static com.miritor.passionet.wallet.WalletTestKit.rechargePaid;
import static com.miritor.passionet.wallet.WalletTestKit.setUpWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the wallet jobs rest on: amount limits, the pay password, the balance and the real name. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    @Before
    public void setUp() throws Exception {
        setUpApp();
        // The phone from the sign-up goes straight into setUpWallet, so each test has its own
        // account with a card and PAY_PWD.
        setUpWallet(signUpAndLogIn("Wil"));
    }

    private static <A extends android.app.Activity> A open(Class<A> type) {
        // Starts the activity with an explicit intent and no extras and runs it through setup; a
        // screen that needs extras is built by its test instead.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String hint(WithdrawActivity withdraw) {
        // The withdraw hint carries both the fee and the refusal messages, so its text shows which
        // rule applied.
        return text(withdraw, R.id.wallet_withdraw_tv_withdrawal_hint);
    }

    /** The wallet with 10 yuan and Alipay bound, on the withdraw screen. */
    private static WithdrawActivity withdrawFromTen() throws Exception {
        // Order matters: the balance and the Alipay channel must exist on the server before the
        // withdraw screen loads, since openWithdraw waits for the channel to show.
        rechargePaid(10);
        WalletTestKit.bindAlipay();
        return openWithdraw();
    }

    /** Recharge takes only amounts within the server's single limits (0.10 to 20000). */
    @Test
    public void rechargeAmountLimits() throws Exception {
        RechargeActivity recharge = open(RechargeActivity.class);
        TextView amount = recharge.findViewById(R.id.wallet_recharge_et_amount);
        await("limits loaded", () -> amount.getHint() != null && recharge.findViewById(R.id.wallet_recharge_tv_payment_alipay).isSelected());
        // Both bounds are checked: 0.09 and 20000.01 fall outside and leave confirm disabled,
        // while 0.10, the lowest accepted amount, enables it.
        type(recharge, R.id.wallet_recharge_et_amount, "0.09");
        assertFalse(recharge.findViewById(R.id.wallet_recharge_btn_confirm).isEnabled());
        type(recharge, R.id.wallet_recharge_et_amount, "20000.01");
        assertFalse(recharge.findViewById(R.id.wallet_recharge_btn_confirm).isEnabled());
        type(recharge, R.id.wallet_recharge_et_amount, "0.10");
        assertTrue(recharge.findViewById(R.id.wallet_recharge_btn_confirm).isEnabled());
    }

    /** Withdraw refuses amounts under the limit or over the balance; "withdraw all" leaves room for the fee and empties the balance. */
    @Test
    public void withdrawAmountChecksAndWithdrawAll() throws Exception {
        WithdrawActivity withdraw = withdrawFromTen();
        // 0.09 is one cent under the lowest withdrawal and gets the minimum hint.
        type(withdraw, R.id.wallet_withdraw_et_withdrawal_amount_input, "0.09");
        assertEquals("单笔提现金额不能低于0.10元", hint(withdraw));
        assertFalse(withdraw.findViewById(R.id.wallet_withdraw_btn_confirm).isEnabled());
        // 10.01 is one cent over the 10 balance and gets the over-balance hint.
        type(withdraw, R.id.wallet_withdraw_et_withdrawal_amount_input, "10.01");
        assertEquals("提现金额超过可提现余额", hint(withdraw));
        assertFalse(withdraw.findViewById(R.id.wallet_withdraw_btn_confirm).isEnabled());
        click(withdraw, R.id.wallet_withdraw_tv_withdrawal_full);
        // Withdraw all fills in the balance less the fee, 10 - 0.10 = 9.90, so with the fee taken
        // the balance ends at exactly 0.
        assertEquals("9.90", text(withdraw, R.id.wallet_withdraw_et_withdrawal_amount_input));
        confirmWithdraw(withdraw, PAY_PWD);
        await("withdraw done", () -> withdraw.getFragmentManager().findFragmentByTag("withdrawSuccessDialog") != null);
        assertEquals(0.0, account().amount, 0);
    }

    /**
     * A wrong pay password (1282) is refused with the server's message and no money moves; the whole balance typed
     * by hand is cut to what leaves room for the fee, which empties the balance.
     */
    @Test
    public void withdrawRefusals() throws Exception {
        WithdrawActivity withdraw = withdrawFromTen();
        type(withdraw, R.id.wallet_withdraw_et_withdrawal_amount_input, "5");
        // 111111 is not PAY_PWD, so the server refuses with its message as a toast and the balance
        // stays at 10.
        confirmWithdraw(withdraw, "111111");
        await("refused", () -> "支付密码错误".equals(latestToast()));
        assertNull(withdraw.getFragmentManager().findFragmentByTag("withdrawSuccessDialog"));
        assertEquals(10.0, account().amount, 0);

        // Settling lets the refusal's pending work finish before the second attempt on the same
        // screen.
        settle();
        // Typing the whole 10 leaves no room for the 0.10 fee; the amount sent is cut to what
        // fits, and the balance still ends at 0.
        type(withdraw, R.id.wallet_withdraw_et_withdrawal_amount_input, "10");
        confirmWithdraw(withdraw, PAY_PWD);
        await("withdraw done", () -> withdraw.getFragmentManager().findFragmentByTag("withdrawSuccessDialog") != null);
        assertEquals(0.0, account().amount, 0);
    }

    /** A wrong old pay password keeps the modify screen open and the password unchanged. */
    @Test
    public void modifyWithWrongOldPassword() throws Exception {
        ModifyPayPwdActivity modify = open(ModifyPayPwdActivity.class);
        type(modify, R.id.wallet_modify_pay_pwd_et_old, "111111");
        type(modify, R.id.wallet_modify_pay_pwd_et_new, "654321");
        type(modify, R.id.wallet_modify_pay_pwd_et_confirm, "654321");
        click(modify, R.id.wallet_modify_pay_pwd_btn_save);
        await("refused", () -> "支付密码错误".equals(latestToast()));
        assertFalse(modify.isFinishing());
        // PAY_PWD still checks as the account's password, so the refused change left it as it was.
        assertEquals(0, WalletTestKit.payPasswordCheck(PAY_PWD));
    }

    /** Resetting a forgotten pay password starts with the real name: another name is not let through. */
    @Test
    public void forgotPasswordChecksRealName() throws Exception {
        // The person screen is opened with bind_bank_card_type 3; the typed name differs from NAME
        // while ID_CARD is the registered one, so only the name can cause the refusal.
        AddBankCardActivity person = Robolectric.buildActivity(AddBankCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddBankCardActivity.class).putExtra("bind_bank_card_type", 3)).setup().get();
        type(person, R.id.wallet_add_card_name_et, "李四");
        type(person, R.id.wallet_add_card_cer_no_et, ID_CARD);
        click(person, R.id.wallet_add_card_next_tv);
        // The refusal shows the app's own person-info failure string as a toast.
        await("refused", () -> person.getString(R.string.wallet_card_verify_person_info_failed).equals(latestToast()));
        settle();
        // After settling, no next screen may have been started.
        assertNull(nextStarted(person));
    }
}
