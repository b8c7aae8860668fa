/*
 * Puts the server into the states the wallet tests need by calling the wallet's own API interfaces
 * directly, outside any screen, and reads results back. api builds each client from the
 * WalletConfig base URL and bearer token; setUpWallet, rechargePaid and bindAlipay change server
 * state and require a zero status through ok. account, rechargeResultStatus and payPasswordCheck
 * only read answers back, the last one by changing the password to itself. The remaining helpers
 * drive screens: they pass results between activities, open the withdraw screen once it has loaded
 * and press digits on the numeric keypads.
 */
package com.miritor.passionet.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.miritor.passionet.commonsdk.crypto.SignatureUtils;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.api.AccountApi;
import com.miritor.passionet.wallet.api.AlipayApi;
import com.miritor.passionet.wallet.api.BankcardBindingApi;
import com.miritor.passionet.wallet.api.PayPasswordApi;
import com.miritor.passionet.wallet.api.RechargeApi;
import com.miritor.passionet.wallet.api.WalletCardApi;
import com.miritor.passionet.wallet.request.BankcardBindingReq;
import com.miritor.passionet.wallet.request.BindAlipayReq;
import com.miritor.passionet.wallet.request.ModifyPayPwdReq;
import com.miritor.passionet.wallet.request.RechargePayReq;
import com.miritor.passionet.wallet.request.RechargeResultReq;
import com.miritor.passionet.wallet.response.AccountRes;
import com.miritor.passionet.wallet.response.RechargePayRes;

import com.miritor.passionet.wallet.view.activity.WithdrawActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet steps (the wallet tests', and the money tests' filled wallet), through the wallet's own APIs against the stand-in server. */
public final class WalletTestKit {

    static final String NAME = "张三";
    static final String ID_CARD = "110105199003071239";
    /** Luhn-valid numbers: ICBC (622202) and CCB (621700). */
    static final String CARD = "6222020000123456" + "71";
    static final String CARD2 = "6217000000987654" + "37";
    public static final String PAY_PWD = "123456";

    private WalletTestKit() {
    }

    static <T> T api(Class<T> type) {
        // Every call takes the base URL and bearer from the WalletConfig instance, so each helper
        // acts for the user whose token it holds at that moment.
        return ApiClient.createService(WalletConfig.getInstance().getBaseUrl(), WalletConfig.getInstance().bearer, type);
    }

    /** Real name, a first bank card and the pay password, as SetPayPwdActivity's bind request sends them. */
    public static void setUpWallet(String mobile) throws Exception {
        // The captcha is read from the msg field of the code request's answer and passed straight
        // to the bind request, which sends the real name, card, phone and the digested pay
        // password in one step.
        String captcha = api(WalletCardApi.class).getSmsCode(WalletConfig.getInstance().getCardCaptcha, mobile, 1).execute().body().msg;
        ok(api(BankcardBindingApi.class).bindBankcard(WalletConfig.getInstance().bankcardBinding,
                new BankcardBindingReq(1, NAME, ID_CARD, CARD, mobile, captcha, SignatureUtils.digest(PAY_PWD))).execute().body());
    }

    public static AccountRes account() throws Exception {
        // Each call reads the server's current account, so a check never depends on a value held
        // by a screen.
        return api(AccountApi.class).getAccount(WalletConfig.getInstance().account, 1).execute().body().data;
    }

    /** A recharge order paid through the Alipay stand-in (which notifies the server), as RechargeActivity pays. */
    public static void rechargePaid(double amount) throws Exception {
        // The order is made on the server first; its orderString is what the pay call takes.
        ResponseBody<RechargePayRes> order = api(RechargeApi.class).payRecharge(WalletConfig.getInstance().rechargePay,
                new RechargePayReq(1, amount, "alipay")).execute().body();
        ok(order);
        // The pay switch is on only for this one call and is reset in finally, so a failed
        // assertion cannot leave later steps answering paid.
        PayTask.setAnswerPaid(true);
        try {
            // The answer's resultStatus must equal 9000; any other value fails the set-up at this
            // point.
            assertEquals("9000", new PayTask(null).payV2(order.data.orderString, true).get("resultStatus"));
        } finally {
            PayTask.setAnswerPaid(false);
        }
    }

    /** The server's answer status when asked for the result of a recharge order. */
    static int rechargeResultStatus(String outTradeNo) throws Exception {
        // Only the answer's status is returned, whatever else the body holds.
        return api(RechargeApi.class).submitRechargeResult(WalletConfig.getInstance().rechargeResult,
                new RechargeResultReq("alipay", outTradeNo)).execute().body().status;
    }

    static void bindAlipay() throws Exception {
        BindAlipayReq req = new BindAlipayReq();
        // Fixed auth code and user id, sent for the user of the current bearer; ok fails the test
        // unless the server accepts the bind.
        req.setType(1);
        req.setAuthCode("auth-code");
        req.setUserId("2088000000000001");
        ok(api(AlipayApi.class).bindAlipay(WalletConfig.getInstance().bindAlipay, req).execute().body());
    }

    /** Status of a pay password change from pwd to itself: 0 when pwd is the account's pay password. */
    static int payPasswordCheck(String pwd) throws Exception {
        ModifyPayPwdReq req = new ModifyPayPwdReq();
        req.type = 1;
        req.payPassword = SignatureUtils.encrypt(pwd);
        // Old and new are the same encrypted value, so a correct password changes nothing, while a
        // wrong one comes back with a non-zero status.
        req.newPayPassword = req.payPassword;
        return api(PayPasswordApi.class).modifyPayPwd(WalletConfig.getInstance().modifyPayPwd, req).execute().body().status;
    }

    static void ok(ResponseBody<?> body) {
        // The server's msg becomes the assertion message, so a failed step shows the server's
        // reason.
        assertEquals(body.msg, 0, body.status);
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        // The child must already be finishing; its own starting intent, result code and result
        // data are then delivered to the parent as the result of that request.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The withdraw screen once its balance, limits and channel have loaded. */
    static WithdrawActivity openWithdraw() {
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class)).setup().get();
        // Setup alone is not enough because the balance, limits and channel arrive later; the wait
        // uses the chosen-channel layout becoming visible.
        await("channel shown", () -> withdraw.findViewById(R.id.wallet_withdraw_chosen_card_layout).getVisibility() == View.VISIBLE);
        return withdraw;
    }

    /** Confirms the withdraw and types the pay password on the popup's keypad. */
    static void confirmWithdraw(WithdrawActivity withdraw, String payPwd) {
        click(withdraw, R.id.wallet_withdraw_btn_confirm);
        // The confirm button opens the pay password popup, taken here as the application's latest
        // popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        press((GridView) popup.getContentView().findViewById(R.id.wallet_popup_pay_pwd_keyboard_layout), payPwd);
        // Entering all the digits must close the popup.
        assertFalse(popup.isShowing());
    }

    /** Presses the digits on a NumericKeypad (keys 1-9 at positions 0-8, 0 at position 10). */
    /** Waits until the screen has made its order and closed its progress, as it does for an unpaid answer. */
    public static void awaitUnpaid(Activity screen) {
        // outTradeNo is read from the screen by reflection, so the screen needs a field of that
        // name; the latest dialog is taken as its progress.
        await("order made, progress closed", () -> ReflectionHelpers.getField(screen, "outTradeNo") != null
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    public static void press(GridView keypad, String digits) {
        for (char c : digits.toCharArray()) {
            // Digits '1' to '9' map to positions 0 to 8 and '0' to 10, so 123456 presses positions
            // 0 to 5; position 9 is never pressed.
            int position = c == '0' ? 10 : c - '1';
            // Each key is a performItemClick with a freshly built key view, which runs the
            // keypad's item listener as a tap would.
            keypad.performItemClick(keypad.getAdapter().getView(position, null, keypad), position, position);
        }
    }
}
