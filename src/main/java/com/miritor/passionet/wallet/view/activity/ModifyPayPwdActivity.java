/*
 * Lets the user change a six-character payment password. The old, new and confirmation fields
 * share one watcher that turns the save button on when all three reach six characters and the new
 * and confirmation entries match, and off when either new entry is not six long or the two differ.
 * Tapping save hides the keyboard and, through an attached PayPasswordPresenter, sends the old
 * password and the confirmation while a progress indicator shows. The presenter answers through
 * showModifyResult, which hides progress and closes the screen on success.
 */
package com.miritor.passionet.wallet.view.activity;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.presenter.PayPasswordPresenter;
import com.miritor.passionet.wallet.view.contract.PayPasswordView;

public class ModifyPayPwdActivity extends BaseActivity implements PayPasswordView {

    /**
     * Each field must hold exactly this many characters before save is considered; shorter or
     * longer text keeps it off.
     */
    private static final int PWD_LENGTH = 6;

    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText confirmPwdEt;
    private TextView saveBtn;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_modify_pay_pwd;
    }

    @Override
    protected void initView() {
        ((TitleBarView) findViewById(R.id.title_bar_view)).setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView v) {
                super.ivLeftClicked(v);
                finish();
            }
        });

        oldPwdEt = findViewById(R.id.wallet_modify_pay_pwd_et_old);
        newPwdEt = findViewById(R.id.wallet_modify_pay_pwd_et_new);
        confirmPwdEt = findViewById(R.id.wallet_modify_pay_pwd_et_confirm);
        saveBtn = findViewById(R.id.wallet_modify_pay_pwd_btn_save);

        // One watcher serves all three fields because afterTextChanged never looks at which field
        // changed; it re-reads every field on each edit.
        PwdTextWatcher textWatcher = new PwdTextWatcher();
        oldPwdEt.addTextChangedListener(textWatcher);
        newPwdEt.addTextChangedListener(textWatcher);
        confirmPwdEt.addTextChangedListener(textWatcher);

        saveBtn.setOnClickListener(new SaveClickListener());
    }

    @Override
    protected void initData() {

    }

    @NonNull
    protected PayPasswordPresenter newPresenter() {
        return new PayPasswordPresenter();
    }

    @Override
    public void showModifyResult(boolean success) {
        showProgress(false);
        if (success) {
            Toast.makeText(mContext, R.string.wallet_modify_pay_pwd_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private class PwdTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Save is enabled only when all fields are complete and both new passwords match
        @Override
        public void afterTextChanged(Editable s) {
            // Example: new "123456" and confirm "123457" both reach six characters, so the
            // mismatch toast shows and save goes off; changing confirm to "123456" while the old
            // field holds six characters turns save on.
            if (newPwdEt.getText().length() == PWD_LENGTH && confirmPwdEt.getText().length() == PWD_LENGTH) {
                if (!newPwdEt.getText().toString().equals(confirmPwdEt.getText().toString())) {
                    Toast.makeText(mContext, R.string.wallet_new_pwd_inconsistent, Toast.LENGTH_SHORT).show();
                    if (saveBtn.isEnabled()) {
                        saveBtn.setEnabled(false);
                    }
                } else if (oldPwdEt.getText().length() == PWD_LENGTH) {
                    saveBtn.setEnabled(true);
                }
            } else if (saveBtn.isEnabled()) {
                saveBtn.setEnabled(false);
            }
        }
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideSoftInput();

            // Read at tap time into finals that the runnable captures; the confirmation is sent as
            // the new password, and it equals the new field because save is only enabled on a
            // match.
            final String oldPwd = oldPwdEt.getText().toString();
            final String confirmPwd = confirmPwdEt.getText().toString();

            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object attachedPresenter) {
                    modify((PayPasswordPresenter) attachedPresenter);
                }

                public void modify(PayPasswordPresenter presenter) {
                    // Progress is shown only together with a modifyPayPassword call, and
                    // showModifyResult is where it is turned off again.
                    showProgress(true);
                    presenter.modifyPayPassword(oldPwd, confirmPwd);
                }
            });
        }

    }

}
