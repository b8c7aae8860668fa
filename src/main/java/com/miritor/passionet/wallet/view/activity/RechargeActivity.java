/*
 * Runs the wallet recharge screen, where the user enters an amount, picks Alipay or WeChat, and
 * pays through that app; the outcome is then confirmed with the server. initData registers with
 * WalletFacade and asks the presenter for recharge info and account limits, which arrive in
 * onRechargeInfo and onAccountLimit. AmountTextWatcher and PaymentClickListener keep the confirm
 * button enabled only while the amount is within bounds and a channel is selected. onRechargePay
 * hands the order to the chosen payment app and records channelCode and outTradeNo, which are kept
 * across instance state. The payment callbacks either call checkPayResult or just hide the
 * progress indicator.
 */
package com.miritor.passionet.wallet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.WalletManager;
import com.miritor.passionet.wallet.api.WalletFacade;
import com.miritor.passionet.wallet.util.AlipayHelper;
import com.miritor.passionet.wallet.util.WalletNavigator;
import com.miritor.passionet.wallet.model.Channel;
import com.miritor.passionet.wallet.presenter.RechargePresenter;
import com.miritor.passionet.wallet.response.AccountLimitRes;
import com.miritor.passionet.wallet.response.RechargePayRes;
import com.miritor.passionet.wallet.response.RechargeRes;
import com.miritor.passionet.wallet.view.iview.RechargeView;

import java.util.regex.Pattern;

public class RechargeActivity extends BaseActivity implements WalletFacade.WalletListener,
        AlipayHelper.PayCallback, RechargeView {

    /**
     * Bundle keys under which the pending order survives recreation while the user is away in the
     * payment app.
     */
    private static final String channelCodeKey = "channel_code";
    private static final String outTradeNoKey = "out_trade_no";

    private EditText amountEdit;
    private TextView totalAccountAmountView;
    private TextView withdrawAmountView;
    private TextView alipayView;
    private TextView wechatView;
    private TextView confirmButton;

    /**
     * Inclusive bounds for one recharge, filled by onAccountLimit; both stay 0 until it runs.
     */
    private double minAmount;
    private double maxAmount;
    /**
     * Written only by AmountTextWatcher.afterTextChanged and read by updateConfirmButton.
     */
    private boolean amountValid;
    /**
     * Set together in onRechargePay and read by checkPayResult to query the order's outcome.
     */
    private String channelCode;
    private String outTradeNo;

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        // The caller receives RESULT_OK under request code 1286 once onRechargeResult finishes
        // this screen, whether or not polling succeeded.
        context.startActivityForResult(intent, 1286);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        TitleBarView titleBar = findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                hideSoftInput();
                finish();
            }
        });

        amountEdit = findViewById(R.id.wallet_recharge_et_amount);
        amountEdit.addTextChangedListener(new AmountTextWatcher());

        totalAccountAmountView = findViewById(R.id.wallet_recharge_tv_total_account_amount_num);
        withdrawAmountView = findViewById(R.id.wallet_recharge_tv_cash_withdrawal_amount_num);

        PaymentClickListener listener = new PaymentClickListener();
        alipayView = findViewById(R.id.wallet_recharge_tv_payment_alipay);
        wechatView = findViewById(R.id.wallet_recharge_tv_payment_wechat);
        alipayView.setOnClickListener(listener);
        wechatView.setOnClickListener(listener);

        confirmButton = findViewById(R.id.wallet_recharge_btn_confirm);
        // Starts disabled; only updateConfirmButton enables it, once an amount and a channel are
        // both valid.
        confirmButton.setEnabled(false);
        // The confirm button shares the channel views' listener, which tells them apart by view
        // id.
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected void initData() {
        WalletFacade walletFacade = WalletManager.getInstance().getFacade();
        // The true flag registers this activity for the facade's onShow, onHide and onClose
        // callbacks; onDestroy passes false for the same listener.
        walletFacade.setListener(this, true);

        ifPresenterAttached(new PresenterRunnable<RechargePresenter>() {
            @Override
            public void run(RechargePresenter presenter) {
                // Both requests answer asynchronously through onRechargeInfo and onAccountLimit,
                // in either order.
                presenter.loadRechargeInfo();
                presenter.loadAccountLimit();
            }
        });
    }

    @NonNull
    protected RechargePresenter newPresenter() {
        return new RechargePresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WalletFacade walletFacade = WalletManager.getInstance().getFacade();
        walletFacade.setListener(this, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes only after an order exists, that is after onRechargePay returned both values;
        // otherwise restore reads nothing.
        if (!TextUtils.isEmpty(channelCode) && !TextUtils.isEmpty(outTradeNo)) {
            outState.putString(channelCodeKey, channelCode);
            outState.putString(outTradeNoKey, outTradeNo);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        // Same rule for the persistable overload, so both save paths store identical keys.
        if (!TextUtils.isEmpty(channelCode) && !TextUtils.isEmpty(outTradeNo)) {
            outState.putString(channelCodeKey, channelCode);
            outState.putString(outTradeNoKey, outTradeNo);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Bundle.getString returns null for a missing key, so a screen saved before any order
        // restores both fields as null.
        channelCode = savedInstanceState.getString(channelCodeKey);
        outTradeNo = savedInstanceState.getString(outTradeNoKey);
    }

    @Override
    public void onRechargeInfo(RechargeRes res) {
        totalAccountAmountView.setText(String.format(getResources().getString(R.string.wallet_amount),
                res.account.amount));
        withdrawAmountView.setText(String.format(getResources().getString(R.string.wallet_amount),
                res.account.withdrawAmount));

        // A null channel list leaves both payment views as the layout sets them and skips
        // updateConfirmButton.
        if (res.channel != null) {
            for (Channel channel : res.channel) {
                // Only the codes "alipay" and "wechat" are recognised; each Channel is kept as the
                // view's tag for the confirm click, and other codes are ignored.
                if (channel.code.equals("alipay")) {
                    alipayView.setVisibility(View.VISIBLE);
                    alipayView.setTag(channel);
                } else if (channel.code.equals("wechat")) {
                    wechatView.setVisibility(View.VISIBLE);
                    wechatView.setTag(channel);
                }
            }

            // When both channels are offered, Alipay is selected by default.
            if (alipayView.getVisibility() == View.VISIBLE) {
                alipayView.setSelected(true);
            } else if (wechatView.getVisibility() == View.VISIBLE) {
                wechatView.setSelected(true);
            }

            updateConfirmButton();
        }
    }

    @Override
    public void onAccountLimit(boolean succeeded, AccountLimitRes res) {
        // If the limit request fails, the bounds fall back to 0.01 and 20000, so e.g. 0.005 is
        // rejected and 20000 is accepted.
        minAmount = succeeded ? Double.valueOf(res.singleRechargeLowerLimit) : 0.01;
        maxAmount = succeeded ? Double.valueOf(res.singleRechargeUpperLimit) : 20000;
        amountEdit.setHint(String.format(getResources().getString(R.string.wallet_recharge_amount_hint_limit),
                minAmount, maxAmount));
    }

    @Override
    public void onRechargePay(boolean succeeded, String channelCode, RechargePayRes res) {
        // Stored even on failure; outTradeNo becomes null when no response body came back.
        this.channelCode = channelCode;
        outTradeNo = res != null ? res.out_trade_no : null;

        if (succeeded) {
            if (channelCode.equals("alipay")) {
                // needCheckVerify is inherited from BaseActivity; it is cleared before leaving for
                // the payment app and set true again in every payment callback below.
                needCheckVerify = false;
                // The Alipay result comes back through onPaySuccess, onPayPending or onPayFailed.
                AlipayHelper helper = new AlipayHelper(this, res.orderString);
                helper.setPayCallback(this);
                helper.pay();
            } else if (channelCode.equals("wechat")) {
                needCheckVerify = false;
                // The WeChat result comes back through the WalletFacade listener registered in
                // initData.
                WalletNavigator.payByWechat(mContext, res.appid, res.partnerid, res.prepayid,
                        res.packageValue, res.noncestr, res.timestamp, res.sign);
            }
        } else {
            // Ends the progress indicator that the confirm click started.
            showProgress(false);
        }
    }

    @Override
    public void onRechargeResult(boolean succeeded) {
        showProgress(false);

        if (succeeded) {
            // RESULT_OK tells the caller to refresh; the failure branch also returns it after the
            // dialog is confirmed.
            setResult(RESULT_OK);
            finish();
        } else {
            ConfirmDialog dialog = new ConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.wallet_recharge_polling_failed));
            bundle.putString("confirm_text", getResources().getString(R.string.wallet_know));
            // Shows just the confirm button; onCancel does nothing, so only confirming closes the
            // screen.
            bundle.putBoolean("only_confirm_btn", true);
            dialog.setArguments(bundle);
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(@NonNull Bundle bundle) {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onCancel(@NonNull Bundle bundle) {
                }
            });
            dialog.show(getFragmentManager(), "confirmDialog");
        }
    }

    private void checkPayResult() {
        ifPresenterAttached(new PresenterRunnable<RechargePresenter>() {
            @Override
            public void run(RechargePresenter presenter) {
                // The values may come from onRestoreInstanceState if the activity was recreated
                // while the payment app was in front.
                presenter.queryRechargeResult(channelCode, outTradeNo);
            }
        });
    }

    private void updateConfirmButton() {
        // For example, "5" with bounds 0.01 to 20000 and Alipay selected enables the button;
        // clearing the text or selecting neither view disables it.
        boolean enabled = amountValid && (alipayView.isSelected() || wechatView.isSelected());
        confirmButton.setEnabled(enabled);
    }

    private class AmountTextWatcher implements TextWatcher {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot of the text before the edit, used to roll back a rejected change.
            this.temp = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Digits with at most two decimal places
            Pattern pattern = Pattern.compile("(^\\d*\\.?\\d{0,2}$)");
            // A rejected edit such as typing a third decimal in "1.23" restores the snapshot; that
            // setText re-enters the watcher, but the old text matches and stops there.
            if (!pattern.matcher(s).find()) {
                amountEdit.setText(temp);
                amountEdit.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                String amountString = s.toString();
                // A leading dot is prefixed with zero, e.g. "." becomes "0." and parses as 0.0,
                // which then fails any positive lower bound.
                amountString = amountString.startsWith(".") ? "0" + amountString : amountString;
                double amount = Double.valueOf(amountString);
                // Both bounds are inclusive. Before onAccountLimit runs, both are 0, so only an amount
                // of 0 passes.
                amountValid = amount >= minAmount && amount <= maxAmount;
            } else {
                // Empty text is never valid.
                amountValid = false;
            }

            updateConfirmButton();
        }

    }

    private class PaymentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (R.id.wallet_recharge_tv_payment_alipay == v.getId()) {
                // Tapping the already selected channel changes nothing; selecting one always
                // deselects the other.
                if (!alipayView.isSelected()) {
                    alipayView.setSelected(true);
                    wechatView.setSelected(false);
                    updateConfirmButton();
                }
            } else if (R.id.wallet_recharge_tv_payment_wechat == v.getId()) {
                if (!wechatView.isSelected()) {
                    alipayView.setSelected(false);
                    wechatView.setSelected(true);
                    updateConfirmButton();
                }
            } else if (R.id.wallet_recharge_btn_confirm == v.getId()) {
                // ViewClickDebouncer ignores a repeated tap in quick succession, so one order is
                // requested per press.
                if (!ViewClickDebouncer.isFastClickView(v)) {
                    hideSoftInput();
                    String amountString = amountEdit.getText().toString();
                    // Same normalisation as the watcher; the text is non-empty because the button
                    // is enabled only while amountValid holds.
                    amountString = amountString.startsWith(".") ? "0" + amountString : amountString;
                    final double amount = Double.valueOf(amountString);
                    // The tag is the Channel set in onRechargeInfo; the button is only enabled
                    // once one of the views is selected.
                    final Channel channel = (Channel) (alipayView.isSelected() ? alipayView.getTag() : wechatView.getTag());

                    ifPresenterAttached(new PresenterRunnable<RechargePresenter>() {
                        @Override
                        public void run(RechargePresenter presenter) {
                            // The progress indicator stays until onRechargePay fails, a payment
                            // callback fails or is closed, or onRechargeResult arrives.
                            showProgress(true);
                            presenter.recharge(amount, channel);
                        }
                    });
                }
            }
        }

    }

    /**
     * The WeChat pay result arrives through WalletFacade's listener: onShow when paid, onHide when
     * it failed, onClose when it was cancelled.
     */
    @Override
    public void onShow() {
        needCheckVerify = true;
        checkPayResult();
    }

    @Override
    public void onHide() {
        // A failed WeChat payment ends here without querying the server.
        needCheckVerify = true;
        showProgress(false);
    }

    @Override
    public void onClose() {
        needCheckVerify = true;
        showProgress(false);
    }

    /**
     * Alipay callbacks: success and pending both query the server, so the final outcome always
     * arrives through onRechargeResult.
     */
    @Override
    public void onPaySuccess() {
        needCheckVerify = true;
        checkPayResult();
    }

    @Override
    public void onPayPending() {
        needCheckVerify = true;
        checkPayResult();
    }

    @Override
    public void onPayFailed() {
        // A failed Alipay payment only hides the progress indicator; the screen stays open for
        // another try.
        needCheckVerify = true;
        showProgress(false);
    }

}
