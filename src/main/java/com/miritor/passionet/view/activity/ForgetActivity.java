/*
 * Drives the forgot-password form, with its requests going through a ResetPwdPresenter. One
 * TextWatcher enables the send-code button only for a valid phone number and only while no
 * countdown runs; the countdown starts in showError and stops in onResetSuccess. Confirm checks
 * the phone and code locally before asking the presenter for a reset, and the presenter answers
 * through the PasswordResetView callbacks, one of which opens ForgetPasswordQuestionActivity. A
 * keyboard observer hides the bottom layout or shifts the content up while the soft keyboard is
 * shown.
 */
package com.miritor.passionet.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.miritor.passionet.commonsdk.util.SoftKeyboardObserver;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.countdown.CountDownButtonTimer;
import com.miritor.passionet.mvp.model.request.ReqResetPwdCaptchaEntity;
import com.miritor.passionet.mvp.model.response.ResResetPwdCaptchaQuestionEntity;
import com.miritor.passionet.mvp.presenter.ResetPwdPresenter;
import com.miritor.passionet.mvp.view.PasswordResetView;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener, PasswordResetView {
    /**
     * Intent extra read by initData to prefill the phone field; it has the same value as
     * FirstActivity.EXTRA_PHONE_NUM and the key used in showCaptchaQuestion.
     */
    public static final String PHONE_NUM_KEY = "phone_num";
    TitleBarView titleBar;
    EditText phoneEdit;
    EditText verifyEdit;
    Button sendVerifyButton;
    EditText newPasswordEdit;
    Button confirmButton;
    LinearLayout contentLayout;
    RelativeLayout bottomLayout;
    /**
     * Height of the bottom layout, stored once after the first layout pass; it stays 0 until then,
     * and the keyboard listener uses it as it is.
     */
    private int bottomLayoutHeight;
    private SoftKeyboardObserver keyBoardHelper;
    private CountDownButtonTimer countDownTimer;
    /**
     * False while the countdown is ticking, which stops the TextWatcher from re-enabling the send
     * button when the fields change.
     */
    private boolean sendVerifyEnabled = true;
    private String phoneNumber;
    private CheckBox eyeCheckBox;

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Delegates to newResetPresenter, so the presenter for this view is a ResetPwdPresenter,
        // the type both PresenterRunnable calls in onClick expect.
        return newResetPresenter();
    }

    @NonNull
    public ResetPwdPresenter newResetPresenter() {
        return new ResetPwdPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_forget_password_content);
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        phoneEdit = (EditText) findViewById(R.id.et_forget_phoneNum);
        verifyEdit = (EditText) findViewById(R.id.et_forget_verify);
        sendVerifyButton = (Button) findViewById(R.id.btn_forget_countdown);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmButton = (Button) findViewById(R.id.btn_forget_confirm);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_forget_password);
        eyeCheckBox = (CheckBox) findViewById(R.id.cb_forget_eye_open_close);
        sendVerifyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                KeyboardHelper.getInstance().hideKeyboard(ForgetActivity.this);
                finish();
            }
        });
        // All three fields share one watcher, though only the phone field decides the state of the
        // send button.
        phoneEdit.addTextChangedListener(inputWatcher);
        verifyEdit.addTextChangedListener(inputWatcher);
        newPasswordEdit.addTextChangedListener(inputWatcher);
        eyeCheckBox.setOnCheckedChangeListener(eyeCheckedListener);
        initKeyboardListener();
    }

    @Override
    protected void initData() {
        // Relies on phoneEdit being bound by initView. An empty or absent extra leaves the field
        // untouched; otherwise the cursor goes to the end of the trimmed number.
        String phoneNum = getIntent().getStringExtra(PHONE_NUM_KEY);
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
            phoneEdit.setSelection(phoneNum.trim().length());
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field becomes null before validation, so checkPhone sees either null or
            // trimmed text.
            String phone = TextUtils.isEmpty(phoneEdit.getText().toString()) ? null : phoneEdit.getText().toString().trim();
            int verificationCode = InputValidator.checkPhone(phone);
            if (verificationCode != InputValidator.RESULT_VALID) {
                //手机号不符合规范时禁用发送按钮
                sendVerifyButton.setEnabled(false);
                sendVerifyButton.setBackgroundResource(R.drawable.btn_register_verify_grey_rect_shape_pressed);
                sendVerifyButton.setTextColor(getResources().getColor(R.color.passionet_btn_text_send_verify));
            } else if (sendVerifyEnabled) {
                sendVerifyButton.setEnabled(true);
                sendVerifyButton.setBackgroundResource(R.drawable.bg_btn_register_theme_second_radius_5_selector);
                sendVerifyButton.setTextColor(getResources().getColor(android.R.color.white));
                sendVerifyButton.setText(getString(R.string.send_verify));
            }
        }
    };

    private void initKeyboardListener() {
        keyBoardHelper = new SoftKeyboardObserver(this);
        keyBoardHelper.startListening();
        keyBoardHelper.setOnKeyBoardStatusChangeListener(keyboardListener);
        // Posting defers the read until the layout has been measured, since getHeight returns 0
        // before that.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomLayoutHeight = bottomLayout.getHeight();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_countdown:
                final String phone = TextUtils.isEmpty(phoneEdit.getText().toString()) ? null : phoneEdit.getText().toString().trim();
                // No check is made here; the enabled state the watcher gives the send button is
                // what gates this call, which goes through ifPresenterAttached.
                ifPresenterAttached(new PresenterRunnable<ResetPwdPresenter>() {
                    @Override
                    public void run(ResetPwdPresenter resetPwdPresenter) {
                        sendResetCaptcha(resetPwdPresenter);
                    }

                    public void sendResetCaptcha(ResetPwdPresenter resetPwdPresenter) {
                        resetPwdPresenter.sendResetCaptcha(phone);
                    }
                });
                break;
            case R.id.btn_forget_confirm:
                final String phoneNum = TextUtils.isEmpty(phoneEdit.getText().toString()) ? null : phoneEdit.getText().toString().trim();
                final String verifyCode = TextUtils.isEmpty(verifyEdit.getText().toString()) ? null : verifyEdit.getText().toString().trim();
                // The phone is checked first, then the code for being present. Only the first
                // failure is shown, and nothing is sent unless both checks pass.
                int phoneVerifyCode = InputValidator.checkPhone(phoneNum);
                if (phoneVerifyCode != InputValidator.RESULT_VALID) {
                    showMessage(getString(R.string.eleven_phone_num));
                } else if (InputValidator.checkRequired(verifyCode) != InputValidator.RESULT_VALID) {
                    showMessage(getString(R.string.please_input_correct_verify));
                } else {
                    ifPresenterAttached(new PresenterRunnable<ResetPwdPresenter>() {
                        @Override
                        public void run(ResetPwdPresenter resetPwdPresenter) {
                            resetPassword(resetPwdPresenter);
                        }

                        public void resetPassword(ResetPwdPresenter resetPwdPresenter) {
                            resetPwdPresenter.resetPassword(new ReqResetPwdCaptchaEntity(phoneNum, verifyCode));
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        //  noop
    }

    @Override
    public void hideLoading() {
        // When loading finishes, this only dismisses the soft keyboard; no loading indicator is
        // shown or hidden.
        DisplayUtils.hideKeyboard(this);
    }

    @Override
    public void showError(String msg) {
        // Starts a 60-second countdown on the send button that ticks every 1000 ms. Each tick
        // clears sendVerifyEnabled, and finishing sets it back and re-enables the button.
        countDownTimer = new CountDownButtonTimer(sendVerifyButton, 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                sendVerifyEnabled = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                sendVerifyEnabled = true;
                if (sendVerifyButton != null) {
                    sendVerifyButton.setEnabled(true);
                }
            }
        };
        countDownTimer.start();
        phoneNumber = msg;
        verifyEdit.setText(msg);
    }

    @Override
    public void onResetSuccess() {
        DisplayUtils.hideKeyboard(this);
        // The timer exists only once showError has run, hence the null check. After cancelling,
        // the button gets its enabled look and send text back.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        sendVerifyButton.setEnabled(true);
        sendVerifyButton.setBackgroundResource(R.drawable.bg_btn_register_theme_second_radius_5_selector);
        sendVerifyButton.setTextColor(getResources().getColor(android.R.color.white));
        sendVerifyButton.setText(getString(R.string.send_verify));
    }

    @Override
    public void onResetFailed() {
        hideSoftInput();
        showMessage(getString(R.string.reset_pwd_failed));
    }

    @Override
    public void onCaptchaRefresh() {
        hideSoftInput();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showCaptchaQuestion(ResResetPwdCaptchaQuestionEntity questionEnity,
                                    String phoneNum, String code) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("phone_num", phoneNum);
        // Passes the code and phone number on to the question screen under the keys code and
        // phone_num.
        openActivity(ForgetPasswordQuestionActivity.class, bundle, true);
    }

    /**
     * 键盘显示的监听
     */
    private SoftKeyboardObserver.KeyboardStatusListener keyboardListener = new SoftKeyboardObserver.KeyboardStatusListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            // A bottom layout taller than the keyboard is simply hidden. Otherwise the content's
            // top margin becomes bottomLayoutHeight minus keyboardHeight, e.g. 200 - 600 = -400,
            // which pulls the content up by 400; with the height still 0 the shift is the full
            // keyboard height.
            if (bottomLayoutHeight > keyboardHeight) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                int dis = bottomLayoutHeight - keyboardHeight;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                params.topMargin = dis;
                contentLayout.setLayoutParams(params);
            }
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            // Undoes both changes from onKeyboardShown, and touches the layout params only when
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

    public CompoundButton.OnCheckedChangeListener eyeCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // An empty field becomes null, so the cursor goes to 0; otherwise it goes to the
            // length of the trimmed text, putting it back after the transformation swap.
            String password = TextUtils.isEmpty(newPasswordEdit.getText().toString()) ? null : newPasswordEdit.getText().toString().trim();
            // Checked shows the password as plain text; unchecked masks it.
            if (isChecked) {
                newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPasswordEdit.setSelection(password == null ? 0 : password.length());
        }
    };
}
