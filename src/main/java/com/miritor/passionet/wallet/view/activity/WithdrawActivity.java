/*
 * Runs a wallet withdrawal screen that pays balance out to a bound Alipay channel. Loading is a
 * chain of presenter callbacks: initData requests withdraw info, onWithdrawInfo then requests
 * account limits, onAccountLimit requests the Alipay channel, and onAlipayChannel hides the
 * progress indicator and shows the channel. The loaded balance, limits, selected channel and the
 * amountValid flag are shared state that validateAmount and updateConfirmButton read to enable the
 * confirm button. The amount text watcher keeps input to digits with at most two decimals and
 * revalidates after each edit. Confirm clamps and rounds the amount, asks for the pay password in
 * a popup, then calls presenter.withdraw; a success dialog sets RESULT_OK and finishes.
 */
package com.miritor.passionet.wallet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.WalletManager;
import com.miritor.passionet.wallet.model.ChannelRelationship;
import com.miritor.passionet.wallet.model.TransactionChannel;
import com.miritor.passionet.wallet.presenter.WithdrawPresenter3;
import com.miritor.passionet.wallet.response.AccountLimitRes;
import com.miritor.passionet.wallet.response.WithdrawRes;
import com.miritor.passionet.wallet.view.popup.PayPwdPopupWindow;
import com.miritor.passionet.wallet.view.contract.WithdrawView;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives WithdrawView callbacks from the WithdrawPresenter3 built in createPresenter, and turns
 * user clicks and typing into presenter calls.
 */
public class WithdrawActivity extends BaseActivity implements WithdrawView {

    private TextView addCardView;
    private LinearLayout chosenCardLayout;
    private ImageView cardIcon;
    private TextView chosenCardCategory;
    private TextView chosenCardDetail;
    private TextView totalAccountAmount;
    private TextView cashWithdrawalAmount;
    private TextView withdrawalAmountWithRate;
    private EditText amountInput;
    private TextView withdrawalHint;
    private TextView withdrawalFullButton;
    private TextView confirmButton;

    private WithdrawRes withdrawRes; // 提现相关信息
    /**
     * Both limits stay 0.0 until onAccountLimit runs, whether that call succeeds or fails.
     */
    private double singleLowerLimit; // 提现单笔最小限额
    private double singleUpperLimit; // 提现单笔最大限额
    private TransactionChannel selectedChannel; // 选中的支付通道
    private Map<String, ChannelRelationship> channelMap; // 支付通道相关信息
    /**
     * Written only by validateAmount and read only by updateConfirmButton.
     */
    private boolean amountValid; // 提现金额是否有效

    /**
     * Opened for a result with request code 1281; the caller receives RESULT_OK only after the
     * success dialog is confirmed.
     */
    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, WithdrawActivity.class);
        activity.startActivityForResult(intent, 1281);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                // The keyboard is hidden before finishing so it does not stay open over the screen
                // below.
                hideSoftInput();
                WithdrawActivity.this.finish();
            }
        });

        ActionClickListener actionClickListener = new ActionClickListener();
        this.addCardView = (TextView) this.findViewById(R.id.wallet_withdraw_tv_add_card);
        this.addCardView.setOnClickListener(actionClickListener);
        this.chosenCardLayout = (LinearLayout) this.findViewById(R.id.wallet_withdraw_chosen_card_layout);
        this.cardIcon = (ImageView) this.findViewById(R.id.wallet_withdraw_iv_card);
        this.chosenCardCategory = (TextView) this.findViewById(R.id.wallet_withdraw_tv_chosen_card_category);
        this.chosenCardDetail = (TextView) this.findViewById(R.id.wallet_withdraw_tv_chosen_card_detail);
        this.chosenCardLayout.setOnClickListener(actionClickListener);
        this.totalAccountAmount = (TextView) this.findViewById(R.id.wallet_withdraw_tv_total_account_amount);
        this.cashWithdrawalAmount = (TextView) this.findViewById(R.id.wallet_withdraw_tv_cash_withdrawal_amount);
        this.withdrawalAmountWithRate = (TextView) this.findViewById(R.id.wallet_withdraw_tv_withdrawal_amount_with_rate);
        this.amountInput = (EditText) this.findViewById(R.id.wallet_withdraw_et_withdrawal_amount_input);
        this.withdrawalHint = (TextView) this.findViewById(R.id.wallet_withdraw_tv_withdrawal_hint);
        this.withdrawalFullButton = (TextView) this.findViewById(R.id.wallet_withdraw_tv_withdrawal_full);
        // The watcher also fires when code calls setText on this field, so the full-withdraw
        // button and restored input are validated too.
        this.amountInput.addTextChangedListener(new AmountTextWatcher());
        this.withdrawalFullButton.setOnClickListener(actionClickListener);
        this.confirmButton = (TextView) this.findViewById(R.id.wallet_withdraw_btn_confirm);
        this.confirmButton.setOnClickListener(actionClickListener);
        this.findViewById(R.id.wallet_withdraw_btn_forget_pwd).setOnClickListener(actionClickListener);
    }

    @Override
    protected void initData() {
        // The channel map is read once here. onAlipayChannel looks up the channel's logo in it, and a
        // logo missing from the map falls back to the "others" entry.
        channelMap = WalletManager.getInstance().getChannels();
        // The progress indicator shown here stays up through the whole load chain and is cleared
        // by onAlipayChannel, or earlier by a failed onWithdrawInfo.
        ifPresenterAttached(new PresenterRunnable<WithdrawPresenter3>() {

            @Override
            public void run(WithdrawPresenter3 presenter) {
                // 请求提现相关信息
                showProgress(true);
                presenter.loadWithdrawInfo();
            }
        });
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // Every PresenterRunnable in this class is typed to WithdrawPresenter3, so it must match
        // the presenter returned here.
        return new WithdrawPresenter3();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logVerbose("requestCode=" + requestCode + ", resultCode=" + resultCode);
        // 1283 is the request code used when opening the Alipay binding screen. On success the
        // channel is reloaded, and onAlipayChannel then hides the progress indicator.
        if (requestCode == 1283) {
            if (resultCode == Activity.RESULT_OK) {
                ifPresenterAttached(new PresenterRunnable<WithdrawPresenter3>() {
                    @Override
                    public void run(WithdrawPresenter3 presenter) {
                        // 重新请求绑定后的支付通道信息（支付宝）
                        presenter.loadAlipayChannel();
                    }
                });
            } else {
                // Binding was cancelled or failed, so the progress shown when the add-card view
                // was clicked is cleared here, as no channel reload will follow.
                showProgress(false);
            }
        }
    }

    @Override
    public void onWithdrawInfo(boolean success, WithdrawRes data) {
        if (success) {
            // Kept for computeMaxAmount, validateAmount and updateConfirmButton, all of which read
            // its balance; until it is set the amount is treated as invalid and the full button
            // does nothing.
            this.withdrawRes = data;
            this.totalAccountAmount.setText(String.format(getResources().getString(R.string.wallet_amount), data.amount));
            this.cashWithdrawalAmount.setText(String.format(getResources().getString(R.string.wallet_amount), data.withdrawAmount));
            setHint(false, String.format(getString(R.string.wallet_withdraw_cash_withdrawal_balance), data.withdrawAmount));
            // 请求账户限额信息
            ifPresenterAttached(new PresenterRunnable<WithdrawPresenter3>() {
                @Override
                public void run(WithdrawPresenter3 presenter) {
                    presenter.loadAccountLimit();
                }
            });
        } else {
            showProgress(false);
        }
    }

    @Override
    public void onAccountLimit(boolean success, AccountLimitRes data) {
        // On failure the limits fall back to 0.1 and 20000 and the chain still goes on to load the
        // channel, so the screen stays usable.
        this.singleLowerLimit = success ? Double.valueOf(data.singleWithdrawLowerLimit) : 0.1;
        this.singleUpperLimit = success ? Double.valueOf(data.singleWithdrawUpperLimit) : 20000;
        // 请求支付通道信息（支付宝）
        ifPresenterAttached(new PresenterRunnable<WithdrawPresenter3>() {
            @Override
            public void run(WithdrawPresenter3 presenter) {
                presenter.loadAlipayChannel();
            }
        });
    }

    @Override
    public void onAlipayChannel(boolean success, TransactionChannel data) {
        // Hidden before the success check so that both a failed load and a missing channel end the
        // loading state.
        showProgress(false);
        if(success) {
            if (data != null) {
                this.selectedChannel = data;
                // The channel's logo field is the key into the channel map, and the entry found
                // supplies the icon resource.
                ChannelRelationship relationship = this.channelMap.get(this.selectedChannel.logo);
                if (relationship == null) {
                    relationship = this.channelMap.get("others");
                }
                this.cardIcon.setImageResource(relationship.channelResId);
                this.chosenCardCategory.setText(this.selectedChannel.channel);
                addCardView.setVisibility(View.GONE);
                chosenCardLayout.setVisibility(View.VISIBLE);
                // The rate is shown as a percentage, so rate 0.006 is passed to the format as 0.6;
                // with a zero rate the label keeps its layout text.
                if(this.selectedChannel.rate > 0) {
                    this.withdrawalAmountWithRate.setText(String.format(getResources()
                            .getString(R.string.wallet_withdraw_withdrawal_amount_with_rate), this.selectedChannel.rate * 100));
                }
                // The fee and the confirm-button state depend on the channel, so any amount
                // already typed is checked again against the new channel.
                validateAmount();
            } else { // 无支付通道
                // With no bound channel the add view comes back so the user can start binding from
                // it.
                this.selectedChannel = null;
                addCardView.setVisibility(View.VISIBLE);
                chosenCardLayout.setVisibility(View.GONE);
            }
        } else {
            this.selectedChannel = null;
            addCardView.setVisibility(View.VISIBLE);
            chosenCardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWithdrawResult(boolean success, String msgTitle, String msgContent, int msgResId) {
        showProgress(false);
        if(success) { // 成功
            // A single-button dialog; only confirming it returns RESULT_OK and closes the screen,
            // and its cancel callback does nothing.
            ConfirmDialog dialog = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("title", msgTitle);
            args.putString("content", msgContent);
            args.putBoolean("only_confirm_btn", true);
            args.putString("confirm_text", getResources().getString(R.string.wallet_know));
            dialog.setArguments(args);
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(@NonNull Bundle arguments) {
                    WithdrawActivity.this.setResult(RESULT_OK);
                    WithdrawActivity.this.finish();
                }

                @Override
                public void onCancel(@NonNull Bundle arguments) {

                }
            });
            dialog.show(getFragmentManager(), "withdrawSuccessDialog");
        } else { // 失败
            // msgResId is passed to Toast as a string resource id, and 0 means there is no
            // message to show.
            if (msgResId != 0) {
                Toast.makeText(mContext, msgResId, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Fast repeated clicks on the same view are dropped, so one tap cannot open two
            // binding screens or two password popups.
            if (!ViewClickDebouncer.isFastClickView(view)) {
                if (R.id.wallet_withdraw_tv_add_card == view.getId()) { // 绑定支付宝
                    // The progress shown here is cleared in onActivityResult on failure, or by
                    // onAlipayChannel after the reload on success.
                    showProgress(true);
                    Intent intent = new Intent(mContext, BindAlipayActivity.class);
                    intent.putExtra("bind_type", 1);
                    startActivityForResult(intent, 1283);
                } else if (R.id.wallet_withdraw_tv_withdrawal_full == view.getId()) { // 全部提现
                    // computeMaxAmount reads the loaded balance, so the button is ignored until
                    // withdraw info has arrived.
                    if (withdrawRes == null) {
                        return;
                    }
                    double maxAmount = computeMaxAmount();
                    amountInput.setText(String.format(getResources()
                            .getString(R.string.wallet_amount), maxAmount));
                    // Setting the text moved the cursor, so it is put back after the last digit.
                    amountInput.setSelection(amountInput.length()); // 光标设置在末尾
                } else if (R.id.wallet_withdraw_btn_confirm == view.getId()) { // 提现
                    hideSoftInput();
                    String amountStr = amountInput.getText().toString();
                    // A leading dot gets a zero in front, so ".5" is parsed as "0.5".
                    double amount = Double.valueOf((amountStr.startsWith(".") ? ("0" + amountStr) : amountStr));
                    // 提现金额大于可提现余额时，改用最大可提现金额
                    double maxAmount = computeMaxAmount();
                    // The entered amount is compared against the fee-adjusted maximum and is
                    // replaced by it when larger.
                    if (amount > maxAmount) {
                        amount = maxAmount;
                    }
                    // 转成2位小数，避免小数点后多位的情况
                    amount = Double.valueOf(new DecimalFormat("0.00").format(amount));
                    double entryAmount = amount;
                    // The fee is computed on the final clamped and rounded amount, not on the raw
                    // input.
                    double fee = computeFee(amount);
                    PayPwdPopupWindow payPwdPopupWindow = new PayPwdPopupWindow(WithdrawActivity.this,
                            entryAmount, fee, new PayPwdPopupWindow.PayPwdListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onPasswordEntered(final String payPwd) {
                            ifPresenterAttached(new PresenterRunnable<WithdrawPresenter3>() {
                                @Override
                                public void run(WithdrawPresenter3 presenter) {
                                    showProgress(true);
                                    // Sends the clamped and rounded amount shown in the popup.
                                    presenter.withdraw(entryAmount, selectedChannel, payPwd);
                                }
                            });
                        }
                    });
                    payPwdPopupWindow.show();
                } else if (R.id.wallet_withdraw_btn_forget_pwd == view.getId()) { // 忘记密码
                    // The forgot-password entry opens AddBankCardActivity with bind_bank_card_type
                    // 3.
                    Intent intent = new Intent(mContext, AddBankCardActivity.class);
                    intent.putExtra("bind_bank_card_type", 3);
                    startActivity(intent);
                }
            }
        }
    }

    private class AmountTextWatcher implements TextWatcher {
        /**
         * A copy of the text from before each edit, used to undo an edit the pattern rejects.
         */
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Accepts "", "12", "12.", ".5" and "12.34" but rejects "12.345" and "1.2". On a
            // reject the old text is put back, which fires the watcher again; the restored text
            // passes, so this does not loop. The cursor goes back to where the rejected edit
            // began, so typing "5" after "12.34" leaves "12.34" with the cursor at 5.
            Pattern pattern = Pattern.compile("(^\\d*\\.?\\d{0,2}$)");
            Matcher matcher = pattern.matcher(s);
            if(!matcher.find()) {
                amountInput.setText(lastText);
                amountInput.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including after a rejected edit is undone.
            validateAmount();
        }
    }

    /**
     * 计算提现手续费
     * @param withdrawAmount 提现金额
     */
    private double computeFee(double withdrawAmount) {
        // Charges rate times amount, rounded up to the cent, then clamps to minFee or maxFee where
        // they are set. For example 10 at rate 0.006 gives 0.06, which a minFee of 0.1 raises to
        // 0.1. With no channel or a zero rate the fee is 0. Since the two clamps are else-if
        // branches, at most one of them applies.
        double fee = 0;
        if(this.selectedChannel != null && this.selectedChannel.rate > 0) {
            fee= Math.ceil(withdrawAmount * this.selectedChannel.rate * 100) / 100; // 按分向上取整
            if (this.selectedChannel.minFee > 0 && fee < this.selectedChannel.minFee) {
                fee = this.selectedChannel.minFee;
            } else if (this.selectedChannel.maxFee > 0 && fee > this.selectedChannel.maxFee) {
                fee = this.selectedChannel.maxFee;
            }
        }
        // 转成2位小数，避免小数点后多位的情况
        fee = Double.valueOf(new DecimalFormat("0.00").format(fee));
        return fee;
    }

    /**
     * 计算可提现最大金额
     */
    private double computeMaxAmount() {
        // 如果有支付通道且有费率
        // 按 提现金额 + 手续费 = 可提现余额 估算手续费并转成两位小数，然后从可提现金额中减去手续费便是最大可提现金额
        if (this.selectedChannel != null && this.selectedChannel.rate > 0) {
            // Picks the base that, plus its own fee, uses up the balance: base = balance / (1 +
            // rate), fee = base × rate rounded up to the cent. For example, a balance of 101 at
            // rate 0.01 gives a base of about 100 and a fee of about 1.00. The same minFee and
            // maxFee clamps as computeFee follow.
            double feeViaWithdrawAmount = Math.ceil(withdrawRes.withdrawAmount / (1 + this.selectedChannel.rate)
                    * this.selectedChannel.rate * 100) / 100; // 按分向上取整
            if (this.selectedChannel.minFee > 0 && feeViaWithdrawAmount < this.selectedChannel.minFee) {
                feeViaWithdrawAmount = this.selectedChannel.minFee;
            } else if (this.selectedChannel.maxFee > 0 && feeViaWithdrawAmount > this.selectedChannel.maxFee) {
                feeViaWithdrawAmount = this.selectedChannel.maxFee;
            }
            feeViaWithdrawAmount = Double.valueOf(new DecimalFormat("0.00")
                    .format(feeViaWithdrawAmount));
            // The result is not rounded here; the confirm path rounds it after clamping, and the
            // full button formats it through the wallet_amount string.
            return withdrawRes.withdrawAmount - feeViaWithdrawAmount;
        } else {
            return withdrawRes.withdrawAmount;
        }
    }

    /**
     * 设置提示文案
     * @param isError 是否是异常
     * @param hint 文案
     */
    private void setHint(boolean isError, String hint) {
        // The size is applied in pixels because getDimensionPixelSize already converts the
        // dimension resource.
        this.withdrawalHint.setText(hint);
        if(isError) {
            this.withdrawalHint.setTextColor(getResources()
                    .getColor(R.color.wallet_withdraw_withdrawal_hint_error_text_color));
            this.withdrawalHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.wallet_withdraw_withdrawal_hint_error_text_size));
        } else {
            this.withdrawalHint.setTextColor(getResources()
                    .getColor(R.color.wallet_withdraw_withdrawal_hint_text_color));
            this.withdrawalHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.wallet_withdraw_withdrawal_hint_text_size));
        }
    }

    /**
     * 更新提现按钮状态
     */
    private void updateConfirmButton() {
        // Enabled only with a channel, a valid amount and a balance that covers at least the lower
        // limit plus the channel's minimum fee. For example, with minFee 0.1 and a lower limit of
        // 0.1 the balance must be at least 0.2. The check on selectedChannel comes first, so its
        // minFee is read only when a channel exists.
        confirmButton.setEnabled(selectedChannel != null && amountValid &&
                (withdrawRes != null && // 可提现余额必须不小于单笔提现金额限额下限+手续费下限
                        (withdrawRes.withdrawAmount >= (selectedChannel.minFee + singleLowerLimit))));
    }

    /**
     * 校验提现金额
     */
    private void validateAmount() {
        // An empty field is invalid but shows the normal balance hint instead of an error.
        // Until withdrawRes is loaded, the amount is treated as invalid.
        if (withdrawRes == null) {
            amountValid = false;
            updateConfirmButton();
            return;
        }
        // The checks run in order: lower limit, then upper limit, then balance. For example, with
        // limits 0.1 and 20000 and a balance of 50, "0.05" gets the minimum error, "60" gets the
        // exceed error and "30" is valid and shows its fee.
        if (!TextUtils.isEmpty(amountInput.getText())) {
            String amountStr = amountInput.getText().toString();
            // A lone "." passes the input pattern, becomes "0." and parses as 0, so it fails the
            // lower-limit check.
            double amount = Double.valueOf((amountStr.startsWith(".") ? ("0" + amountStr) : amountStr));
            double fee = computeFee(amount);
            // 提现金额小于单笔最小限额
            if(amount < singleLowerLimit) {
                amountValid = false;
                setHint(true, String.format(getResources().getString(R.string.wallet_withdraw_error_min_amount), singleLowerLimit));
            } else if(amount > singleUpperLimit) { // 提现金额大于单笔最大限额
                amountValid = false;
                setHint(true, String.format(getResources().getString(R.string.wallet_withdraw_error_max_amount), singleUpperLimit));
            } else if(amount > withdrawRes.withdrawAmount) { // 提现金额大于可提现余额
                amountValid = false;
                setHint(true, getResources().getString(R.string.wallet_withdraw_error_exceed));
            } else { // 合法
                amountValid = true;
                setHint(false, String.format(getString(R.string.wallet_withdraw_withdrawal_fee), fee));
            }
        } else {
            amountValid = false;
            setHint(false, String.format(getString(R.string.wallet_withdraw_cash_withdrawal_balance), withdrawRes.withdrawAmount));
        }
        updateConfirmButton();
    }
}
