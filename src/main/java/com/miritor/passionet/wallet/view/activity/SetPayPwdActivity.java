/*
 * Takes a six-digit pay password twice on an on-screen keypad, then either binds a bank card or
 * resets the pay password, depending on the type passed to start. The identity, card, mobile and
 * captcha values arrive as intent extras and go to the presenter unchanged together with the
 * confirmed password. KeypadListener holds the first entry in firstPassword and compares the
 * second with it; the title bar's right text restarts the process. The presenter reports back
 * through onBankcardBinding or onForgetPayPwd.
 */
package com.miritor.passionet.wallet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.HiddenPwdInputBox;
import com.miritor.passionet.commonsdk.widget.NumericKeypad;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.presenter.PayPwdPresenter;
import com.miritor.passionet.wallet.view.iview.PayPwdView;

public class SetPayPwdActivity extends BaseActivity implements PayPwdView {

    private TitleBarView titleBar;
    private TextView hintView;
    private HiddenPwdInputBox passwordInput;
    private NumericKeypad keypad;

    private String realName;
    private String idCard;
    private String bankCard;
    private String mobile;
    private String captcha;
    /**
     * 1 and 2 bind a card, 3 resets the password; after binding, 1 opens the wallet and 2 returns
     * to the caller.
     */
    private int bindBankCardType;
    /**
     * Null until the first six digits are entered, and cleared again by the title bar's right
     * text.
     */
    private String firstPassword;

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Activity context, @NonNull String realName, @NonNull String idCard,
                             @NonNull String bankCard, @NonNull String mobile, @NonNull String captcha,
                             int bindBankCardType) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        intent.putExtra("real_name", realName);
        intent.putExtra("id_card", idCard);
        intent.putExtra("bank_card", bankCard);
        intent.putExtra("mobile", mobile);
        intent.putExtra("captcha", captcha);
        intent.putExtra("bind_bank_card_type", bindBankCardType);
        // A successful type-2 binding returns RESULT_OK under request code 1285.
        context.startActivityForResult(intent, 1285);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_set_pay_pwd;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarListener());

        hintView = findViewById(R.id.wallet_set_pay_pwd_tv_hint);
        passwordInput = findViewById(R.id.wallet_set_pay_pwd_input_layout);
        keypad = findViewById(R.id.wallet_set_pay_pwd_keyboard_layout);
        keypad.setOnKeyboardClickListener(new KeypadListener());
    }

    @Override
    protected void initData() {
        realName = getIntent().getStringExtra("real_name");
        idCard = getIntent().getStringExtra("id_card");
        bankCard = getIntent().getStringExtra("bank_card");
        mobile = getIntent().getStringExtra("mobile");
        captcha = getIntent().getStringExtra("captcha");
        // Defaults to 0 when missing, which matches no branch, so a confirmed password then sends
        // nothing.
        bindBankCardType = getIntent().getIntExtra("bind_bank_card_type", 0);
    }

    @NonNull
    protected PayPwdPresenter newPresenter() {
        return new PayPwdPresenter();
    }

    @Override
    public void onBankcardBinding(boolean succeeded) {
        // Runs on success and failure alike; on failure the screen stays as it is.
        showProgress(false);

        if (succeeded) {
            Toast.makeText(mContext, R.string.wallet_set_pay_pwd_success, Toast.LENGTH_SHORT).show();

            // Type 1 opens the wallet without finishing this screen; type 2 returns RESULT_OK and
            // closes; other types only show the toast.
            if (bindBankCardType == 1) {
                WalletActivity.start(this, false);
            } else if (bindBankCardType == 2) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onForgetPayPwd(boolean succeeded) {
        showProgress(false);
        if (succeeded) {
            Toast.makeText(mContext, R.string.wallet_set_pay_pwd_reset_success, Toast.LENGTH_SHORT).show();
            // After a reset the wallet screen opens on top; this screen is not finished.
            WalletActivity.start(this, false);
        }
    }
    
    private class TitleBarListener extends TitleBarView.EmptyTitleBarClickListener {

        @Override
        public void tvLeftClicked(TextView tvLeft, String text) {
            super.tvLeftClicked(tvLeft, text);
            finish();
        }

        @Override
        public void tvRightClicked(TextView tvRight, String text) {
            super.tvRightClicked(tvRight, text);
            // Restarts from the first entry: the stored password, the hint and the input are all
            // reset.
            firstPassword = null;
            titleBar.setRightVisibility(View.VISIBLE);
            hintView.setText(R.string.wallet_set_pay_pwd_hint);
            passwordInput.clearPwd();
        }
    }

    private class KeypadListener implements NumericKeypad.OnKeyboardClickListener {

        @Override
        public void onNumberClick(String number) {
            // appendDigit reports whether the digit was taken; the length is checked only when it
            // was.
            boolean inputApplied = passwordInput.appendDigit(number);
            // The sixth accepted digit completes an entry, e.g. after "12345" the next key gives
            // "123456" and triggers the check.
            if (inputApplied && passwordInput.getPayPwd().length() == 6) {
                final String pwd = passwordInput.getPayPwd();
                // The first entry is kept; the second one must match it
                if (TextUtils.isEmpty(firstPassword)) {
                    firstPassword = pwd;
                    // Shows the right title bar text so the user can start over during the second
                    // entry.
                    titleBar.showRightText();
                    hintView.setText(R.string.wallet_set_pay_pwd_hint_again);
                    // Empties the box for the second entry while firstPassword keeps the first.
                    passwordInput.clearPwd();
                } else if (firstPassword.equals(pwd)) {
                    ifPresenterAttached(new PresenterRunnable<PayPwdPresenter>() {
                        @Override
                        public void run(PayPwdPresenter presenter) {
                            // Types 1 and 2 bind and type 3 resets, so an unknown type sends
                            // nothing and shows no progress.
                            if (bindBankCardType == 1 || bindBankCardType == 2) {
                                showProgress(true);
                                presenter.bindBankcard(realName, idCard, bankCard, mobile, captcha, firstPassword);
                            } else if (bindBankCardType == 3) {
                                showProgress(true);
                                presenter.resetPayPwd(realName, idCard, bankCard, mobile, captcha, firstPassword);
                            }
                        }
                    });
                } else {
                    // A mismatch clears only the second entry; firstPassword is kept, so the next
                    // six digits are compared with it again.
                    passwordInput.clearPwd();
                    Toast.makeText(mContext, R.string.wallet_set_pay_pwd_inconsistent, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPointClick(String number) {
        }

        @Override
        public void onDeleteClick() {
            passwordInput.deleteDigit();
        }

    }

}
