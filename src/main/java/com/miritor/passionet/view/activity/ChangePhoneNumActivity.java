/*
 * Lets the user replace the account's phone number. A phone field and a verification-code field
 * share one TextWatcher, which enables or disables the send-code and confirm buttons. Button
 * clicks hand a ModifyPhonePresenter either the phone number or a ReqModifyPhoneNum. The presenter
 * answers through the VerifyCodeView callbacks, which show toasts, start or cancel the 60-second
 * send-code countdown, or save the result and close the screen. The sendEnabled flag is written by
 * the countdown and read by the watcher, so typing during a countdown does not re-enable the send
 * button. A SoftKeyboardObserver moves the content and hides the bottom bar while the keyboard is
 * up.
 */
package com.miritor.passionet.view.activity;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.commonsdk.util.InputValidator;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.SoftKeyboardObserver;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.countdown.CountDownButtonTimer;
import com.miritor.passionet.mvp.presenter.ModifyPhonePresenter;
import com.miritor.passionet.mvp.view.VerifyCodeView;
import com.miritor.passionet.mvp.model.request.ReqModifyPhoneNum;

public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener, VerifyCodeView {
    LinearLayout contentLayout;
    EditText phoneEdit;
    EditText verifyEdit;
    Button sendCodeButton;
    Button confirmButton;
    RelativeLayout bottomLayout;
    TitleBarView titleBar;
    private SoftKeyboardObserver keyBoardHelper;
    private CountDownButtonTimer countDownTimer;
    /**
     * Height of the bottom bar in pixels, read once the view has been laid out; it stays 0 until
     * the posted runnable in initKeyBoardListener runs.
     */
    private int bottomHeight;
    private CheckBox eyeCheckBox;
    /**
     * True while no countdown is running. Each countdown tick clears it and onFinish sets it
     * again; the text watcher checks it before re-enabling the send button.
     */
    private boolean sendEnabled = true;

    @Override
    @NonNull
    public BasePresenter createPresenter() {
        // Returns a ModifyPhonePresenter, because the PresenterRunnable<ModifyPhonePresenter>
        // callbacks in onClick expect to receive that type.
        return newPresenter();
    }

    @NonNull
    public ModifyPhonePresenter newPresenter() {
        return new ModifyPhonePresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_change_phone_num;
    }

    @Override
    protected void initView() {
        contentLayout = findViewById(R.id.ll_forget_password_content);
        titleBar = findViewById(R.id.actionBar);
        phoneEdit = findViewById(R.id.et_forget_phoneNum);
        verifyEdit = findViewById(R.id.et_forget_verify);
        sendCodeButton = findViewById(R.id.btn_forget_countdown);
        confirmButton = findViewById(R.id.btn_forget_confirm);
        bottomLayout = findViewById(R.id.rl_bottom_forget_password);
        eyeCheckBox = findViewById(R.id.cb_forget_eye_open_close);

        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                // The back arrow detaches this activity from the KeyboardHelper singleton before
                // it closes the screen.
                KeyboardHelper.getInstance().detach(ChangePhoneNumActivity.this);
                finish();
            }
        });
        titleBar.setBackgroundResource(R.color.white);

        // Both fields share one watcher, so an edit in either field re-checks both buttons against
        // the current contents of both fields.
        phoneEdit.addTextChangedListener(textWatcher);
        verifyEdit.addTextChangedListener(textWatcher);

        initKeyBoardListener();
    }

    @Override
    protected void initData() {
    }

    private void initKeyBoardListener() {
        keyBoardHelper = new SoftKeyboardObserver(this);
        keyBoardHelper.startListening();
        keyBoardHelper.setOnKeyBoardStatusChangeListener(keyBoardListener);
        // getHeight returns 0 before layout, so the bar's height is read in a runnable posted to
        // the view instead of being read directly here.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = bottomLayout.getHeight();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_confirm:
                // The phone is checked before the code. The first check that fails shows its toast
                // and breaks out, so no request is built.
                final String phone = phoneEdit.getText().toString().trim();
                final String code = verifyEdit.getText().toString().trim();
                if (InputValidator.checkPhone(phone) != InputValidator.RESULT_VALID) {
                    showVerifyFailed(getString(R.string.eleven_phone_num));
                    break;
                }else if (InputValidator.checkRequired(code) != InputValidator.RESULT_VALID) {
                    showVerifyFailed(getString(R.string.verify_code_erro));
                    break;
                }
                // The request is built only after both checks pass. It is then handed to the
                // presenter through ifPresenterAttached.
                final ReqModifyPhoneNum request = new ReqModifyPhoneNum(phone,code);
                ifPresenterAttached(new PresenterRunnable<ModifyPhonePresenter>() {
                    @Override
                    public void run(ModifyPhonePresenter target) {
                        modify(target);
                    }

                    public void modify(ModifyPhonePresenter target) {
                        target.modifyMobile(request);
                    };
                });
                break;
            case R.id.btn_forget_countdown:
                // No validation is done here, because the text watcher keeps this button disabled
                // while checkPhone rejects the phone field.
                final String fPhone = phoneEdit.getText().toString().trim();
                ifPresenterAttached(new PresenterRunnable<ModifyPhonePresenter>() {

                    @Override
                    public void run(ModifyPhonePresenter target) {
                        sendCode(target);
                    }

                    public void sendCode(ModifyPhonePresenter target) {
                        target.sendNewMobileCaptcha(fPhone);
                    };

                });
                break;
        }
    }

    @Override
    public void showVerified(String result) {
        // The returned string is stored under the "account" key. A success message is then shown
        // through the toast helper, and the screen closes.
        LoginPrefs.putValue("account", result);
        showVerifyFailed(getString(R.string.change_phone_num_success));
        finish();
    }

    @Override
    public void showLoading() {
        DisplayUtils.hideKeyboard(this);
    }

    @Override
    public void showError(String result) {
        // Starts a countdown of 60000 ms that ticks every 1000 ms on the send button, which gives
        // 60 ticks. Afterwards the verify field is filled with the result string.
        countDownTimer = new CountDownButtonTimer(sendCodeButton, 60000,
                1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                sendEnabled = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                sendEnabled = true;
                if (sendCodeButton != null) {
                    sendCodeButton.setEnabled(true);
                }
            }
        };
        sendCodeButton.setTextColor(getResources().getColor(R.color.btn_text_send_verify));
        countDownTimer.start();
        verifyEdit.setText(result);
    }


    @Override
    public void showSentCode(String result) {
        DisplayUtils.hideKeyboard(this);
        showVerifyFailed(result);
        // Cancels any running countdown and restores the send button's enabled look, white text
        // and default label. countDownTimer is still null if showError has never run.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        sendCodeButton.setEnabled(true);
        sendCodeButton.setBackgroundResource(R.drawable.bg_btn_theme_second_radius_5_selector);
        sendCodeButton.setTextColor(getResources().getColor(android.R.color.white));
        sendCodeButton.setText(getString(R.string.send_verify));
    }

    @Override
    public void showVerifyFailed(String result) {
        ToastUtils.showToast(this, result);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Confirm is enabled only when both trimmed fields are non-empty. For example, a phone
            // field holding only spaces trims to empty and keeps confirm disabled.
            String phone = phoneEdit.getText().toString().trim();
            String code = verifyEdit.getText().toString().trim();
            if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
                confirmButton.setBackgroundResource(R.drawable.btn_rect_shape_radius_enable);
                confirmButton.setEnabled(false);
            }else{
                confirmButton.setBackgroundResource(R.drawable.bg_btn_theme_second_radius_5_selector);
                confirmButton.setEnabled(true);
            }
            // An invalid phone always disables the send button, even during a countdown. A valid
            // phone re-enables it only when no countdown is running, so the countdown text is not
            // overwritten. Otherwise the button waits for onFinish.
            if(InputValidator.checkPhone(phone)!=InputValidator.RESULT_VALID){
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.btn_rect_shape_radius_enable);
            }else{
                if(sendEnabled){
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setBackgroundResource(R.drawable.bg_btn_theme_second_radius_5_selector);
                    sendCodeButton.setText(getString(R.string.send_verify));
                }

            }
        }
    };


    private SoftKeyboardObserver.KeyboardStatusListener keyBoardListener = new SoftKeyboardObserver.KeyboardStatusListener() {
        @Override
        public void onKeyboardShown(int visibleHeight) {

            // If the bottom bar is taller than visibleHeight, the bar is hidden and the content
            // keeps its margin.
            if (bottomHeight > visibleHeight) {
                bottomLayout.setVisibility(View.GONE);
                return;
            }
            // In all other cases the margin is zero or negative, which pulls the content up. For
            // example, bottomHeight 200 and visibleHeight 500 give a topMargin of -300.
            int marginTop = bottomHeight - visibleHeight;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            params.topMargin = marginTop;
            contentLayout.setLayoutParams(params);
        }

        @Override
        public void onKeyboardHidden(int visibleHeight) {
            // Shows the bar again and resets the margin, and updates the layout params only when
            // the margin is not already 0.
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            if (params.topMargin != 0) {
                params.topMargin = 0;
                contentLayout.setLayoutParams(params);
            }
        }
    };
}
