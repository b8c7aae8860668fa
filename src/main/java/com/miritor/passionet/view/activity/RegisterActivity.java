/*
 * Runs a phone-number sign-up form: it binds the views, checks each typed phone number through
 * InviteCodePresenter, requests an SMS code, validates the form and submits a
 * ReqRegisterUserEntity. Results come back through the InviteCodeView callbacks. Those callbacks
 * toggle the send-code button, start a 60-second countdown, fill fields, log in with the entered
 * phone and password, and finally open CompleteInfoActivity. Every presenter call is wrapped in
 * ifPresenterAttached, so nothing is sent without an attached presenter. The canSendCode flag is
 * shared between the countdown and the button-state callbacks so they do not fight over the
 * button.
 */
package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AppInfoUtils;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.DeviceUtils;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.commonsdk.util.FileUtils;
import com.miritor.passionet.commonsdk.util.InputValidator;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.model.RecommendAccount;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.countdown.AgreementClickableSpan;
import com.miritor.passionet.countdown.AppInitHelper;
import com.miritor.passionet.countdown.CountDownButtonTimer;
import com.miritor.passionet.mvp.presenter.InviteCodePresenter;
import com.miritor.passionet.mvp.view.InviteCodeView;
import com.miritor.passionet.mvp.model.request.ReqLoginUserEntity;
import com.miritor.passionet.mvp.model.request.ReqRegisterUserEntity;
import com.miritor.passionet.mvp.model.response.ResCheckInviteCodeEntity;
import com.miritor.passionet.mvp.model.response.ResGenerateInviteCodeEntity;
import com.miritor.passionet.social.SocialManager;

import java.util.UUID;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, InviteCodeView {
    TitleBarView titleBar;
    EditText nicknameInput;
    EditText phoneNum;
    EditText verifyCode;//短信验证码
    Button sendCodeButton;
    EditText passwordInput;
    CheckBox passwordEyeToggle;//隐藏密码
    RelativeLayout inviteCodeLayout;//邀请码layout
    EditText referrerInput;
    Button registerButton;//注册按钮
    TextView agreementText;//协议

    private CountDownButtonTimer countDownTimer;
    /**
     * False while a countdown is ticking and true otherwise. onInviteRevoked and onInviteExpired
     * restyle the send button only when it is true, so the countdown keeps control of the button
     * until it finishes.
     */
    private boolean canSendCode = true;

    /**
     * Re-checks the phone after every edit. A number InputValidator accepts is passed to the
     * presenter's checkMobile. A non-empty but rejected number greys out and disables the send
     * button at once.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed, so spaces at either end neither fail validation nor reach the
            // presenter.
            final String phone = phoneNum.getText().toString().trim();
            // An emptied field changes nothing, so the button keeps whatever state it had before.
            if (!TextUtils.isEmpty(phone)) {
                if (InputValidator.checkPhone(phone) == InputValidator.RESULT_VALID) {
                    ifPresenterAttached(new PresenterRunnable<InviteCodePresenter>() {
                        @Override
                        public void run(InviteCodePresenter loginPresenter) {
                            loginPresenter.checkMobile(phone);
                        }
                    });
                } else {
                    // Unlike onInviteExpired, this branch does not look at canSendCode and also
                    // resets the label. Typing an invalid number during a countdown therefore
                    // disables the button and replaces its text.
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setBackgroundResource(R.drawable.btn_verify_grey_rect_shape_pressed);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.btn_text_send_verify));
                    sendCodeButton.setText(getString(R.string.send_verify));
                }
            }
        }
    };
    /**
     * 是否显示明文密码
     */
    public CompoundButton.OnCheckedChangeListener passwordToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text in both branches.
                passwordInput.setSelection(passwordInput.getText().length());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordInput.setSelection(passwordInput.getText().length());
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // The PresenterRunnable blocks in this class are typed for InviteCodePresenter, which
        // matches what buildPresenter returns here.
        return buildPresenter();
    }

    @NonNull
    public InviteCodePresenter buildPresenter() {
        return new InviteCodePresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        bindViews();

    }

    /**
     * Looks up every form view and attaches the listeners. The fields must be bound before
     * initData writes into agreementText, referrerInput and phoneNum.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.actionBar);
        nicknameInput = findViewById(R.id.et_register_nickname);
        phoneNum = findViewById(R.id.et_register_phoneNum);
        verifyCode = findViewById(R.id.et_register_verify);
        sendCodeButton = findViewById(R.id.btn_register_send_countdown);
        passwordInput = findViewById(R.id.et_register_password);
        passwordEyeToggle = findViewById(R.id.cb_register_eye_open_close);
        inviteCodeLayout = findViewById(R.id.rl_invite_code);
        referrerInput = findViewById(R.id.et_register_referrer);
        registerButton = findViewById(R.id.btn_register);
        agreementText = findViewById(R.id.tv_register_agreement);

        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });

        // The watcher is attached before fillRecommendAccount runs, and setText fires
        // TextWatchers. A stored phone number is therefore checked with the presenter straight
        // away.
        phoneNum.addTextChangedListener(phoneTextWatcher);
        passwordEyeToggle.setOnCheckedChangeListener(passwordToggleListener);


    }

    @Override
    protected void initData() {
        setAgreementText();

    }

    /**
     * Inserts the agreement phrase into the surrounding sentence, then puts a clickable span over
     * that phrase only. For example, a phrase 6 characters long found at index 9 gets a span from
     * 9 to 15. LinkMovementMethod is needed for taps on the span to reach AgreementClickableSpan.
     */
    private void setAgreementText() {
        String agreement = getResources().getString(R.string.agreement_behind);
        SpannableString agreementClickable = new SpannableString(getString(R.string.agreement_forword, agreement));
        int agreementIndex = agreementClickable.toString().indexOf(agreement);
        AgreementClickableSpan agreementClickableSpan = new AgreementClickableSpan(this, "");
        agreementClickable.setSpan(agreementClickableSpan, agreementIndex, agreementIndex + agreement.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(agreementClickable);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        //填充渠道的邀请码和电话
        fillRecommendAccount();
    }

    @Override
    public void onClick(View v) {
        // Only the send-code and register buttons use this listener. With an empty phone field,
        // the send-code button does nothing and shows no message. Full form validation happens in
        // submitRegister.
        switch (v.getId()) {
            case R.id.btn_register_send_countdown:
                final String phone = phoneNum.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    ifPresenterAttached(new PresenterRunnable<InviteCodePresenter>() {
                        @Override
                        public void run(InviteCodePresenter loginPresenter) {
                            loginPresenter.sendRegisterCaptcha(phone);
                        }
                    });
                }
                break;
            case R.id.btn_register:
                submitRegister();
                break;
            default:
                break;
        }
    }

    /**
     * 填充渠道信息
     */
    private void fillRecommendAccount() {
        // Loads a RecommendAccount stored under "recommend_account", passing a new
        // RecommendAccount as the default. It writes only the non-empty values, so an absent
        // invite code or phone leaves those fields as they are.
        RecommendAccount account = (RecommendAccount) ConfigStore.loadConfig(mContext, "recommend_account", new RecommendAccount());
        if (!TextUtils.isEmpty(account.inviteCode)) {
            referrerInput.setText(account.inviteCode);
        }
        if (!TextUtils.isEmpty(account.phoneNum)) {
            phoneNum.setText(account.phoneNum);
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        // Every field is trimmed, including the password, so spaces at either end of the password
        // are never submitted.
        String nick = nicknameInput.getText().toString().trim();
        final String phone = phoneNum.getText().toString().trim();
        String verify = verifyCode.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String referrer = referrerInput.getText().toString().trim();
        // Checks run in form order and stop at the first failure, so only one toast is shown. For
        // example, with both a bad nickname and a bad phone, only the nickname message appears.
        if (InputValidator.checkNickname(nick) != InputValidator.RESULT_VALID) {
            showError(getString(R.string.nick_limit));
        } else if (InputValidator.checkPhone(phone) != InputValidator.RESULT_VALID) {
            showError(getString(R.string.input_correct_phone_num));
        } else if (InputValidator.checkRequired(verify) != InputValidator.RESULT_VALID) {
            showError(getString(R.string.please_input_verify_code));
        } else if (InputValidator.checkPassword(password) != InputValidator.RESULT_VALID) {
            showError(getString(R.string.pwd_lenth_limit));
        } else {
            String deviceId = AppInfoUtils.getDeviceId(mContext);
            // An empty device id falls back to AppInfoUtils.getDefaultDeviceId before the request
            // is built.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = AppInfoUtils.getDefaultDeviceId();
            }
            //如果没有在本地找到uuid
            if (FileUtils.readAppId(this) == null || FileUtils.readAppId(this).equals("")) {
                // The stored app id is created once, as a random UUID string with the light-sensor
                // result appended. Later registrations read back the same saved value.
                String lightSensor = FileUtils.hasLightSensor(this);
                String uuid = UUID.randomUUID().toString() + lightSensor;
                FileUtils.saveAppId(this, uuid,true);
            }
            String appId = FileUtils.readAppId(this);
           // The id is cut to 40 characters. A UUID string is 36 characters, so only the first 4
           // characters of the sensor suffix survive. For example, a 36 + 10 = 46 character id
           // becomes 40.
           if(appId!=null && appId.length() > 40){
                appId = appId.substring(0,40);
            }
            final ReqRegisterUserEntity registerEntity = new ReqRegisterUserEntity(nick, phone, verify, password, deviceId,
                    "1", referrer,appId);
            // The request is sent only if a presenter is attached. Otherwise the tap silently does
            // nothing.
            ifPresenterAttached(new PresenterRunnable<InviteCodePresenter>() {
                @Override
                public void run(InviteCodePresenter loginPresenter) {
                    loginPresenter.register(registerEntity);
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // The soft keyboard is hidden before the progress indicator is shown.
        DisplayUtils.hideKeyboard(this);
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    /**
     * Reads phone and password from the form again rather than from the submitted request. The
     * values stored in LoginPrefs and used to log in are whatever is on screen when this callback
     * runs.
     */
    @Override
    public void onCodeCopied() {
        // 注册成功进行登录
        final String phone = phoneNum.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        LoginPrefs.putValue("account", phone);
        LoginPrefs.putValue("password", password);
        // The device id here comes straight from AppInfoUtils, without the default-id fallback
        // that submitRegister applies.
        final ReqLoginUserEntity loginEntity = new ReqLoginUserEntity(
                phone,
                password,
                AppInfoUtils.getDeviceId(mContext),
                DeviceUtils.getAppVersionName(RegisterActivity.this),
                "Android",
                DeviceUtils.getOsVersion(),
                DeviceUtils.getDeviceModel(),
                0,
                0,
                "0"
        );
        //先在本地把昵称存下
        LoginPrefs.putValue("nickName", nicknameInput.getText().toString());
        ifPresenterAttached(new PresenterRunnable<InviteCodePresenter>() {
            @Override
            public void run(InviteCodePresenter loginPresenter) {
                loginPresenter.login(loginEntity, phone, password);
            }
        });
    }

    @Override
    public void onQrShown() {
        DisplayUtils.hideKeyboard(this);
    }

    /**
     * Ends the sign-up flow. It opens CompleteInfoActivity, marks ConfigStore initialized, sets
     * has_logined, signs into SocialManager with the received string, and then runs
     * AppInitHelper.init.
     */
    @Override
    @RequiresApi(api = 21)
    public void showQrError(String error) {
        openActivity(CompleteInfoActivity.class, true);
        ConfigStore.initialized = true;
        LoginPrefs.putValue("has_logined", true);
        // The listener ignores its result, so a failed social login does not stop the rest of this
        // method.
        SocialManager.getInstance().login(error, new SocialManager.LoginListener() {
            @Override
            public void onResult(boolean success) {
            }
        });
        AppInitHelper.init(this);
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void onInviteFailed(String error) {
        DisplayUtils.hideKeyboard(this);
    }

    @Override
    public void showCopyMessage(String value) {
        // Puts the received value into the SMS code field.
        verifyCode.setText(value);
    }


    @Override
    public void showInviteCode(final ResGenerateInviteCodeEntity entity) {
        // Reveals the hidden invite-code row and fills it with the generated code. The same code
        // is then sent straight back to the presenter to be checked.
        inviteCodeLayout.setVisibility(View.VISIBLE);
        referrerInput.setText(entity.getInviteCode());
        ifPresenterAttached(new PresenterRunnable<InviteCodePresenter>() {
            @Override
            public void run(InviteCodePresenter loginPresenter) {
                loginPresenter.checkInviteCode(entity.getInviteCode());
            }
        });
    }

    @Override
    public void onShareStart() {
        DisplayUtils.hideKeyboard(this);
    }

    @Override
    public void showInviteCheck(ResCheckInviteCodeEntity entity) {
    }

    @Override
    public void onShareSuccess() {
        DisplayUtils.hideKeyboard(this);
    }

    @Override
    public void onInviteRevoked() {
        // Turns the send button active and white only when no countdown is running. During a
        // countdown, CountDownButtonTimer keeps the button.
        if (canSendCode) {
            sendCodeButton.setBackgroundResource(R.drawable.bg_btn_theme_second_radius_5_selector);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(android.R.color.white));
            sendCodeButton.setText(getString(R.string.send_verify));
        }
    }

    @Override
    public void onInviteExpired() {
        DisplayUtils.hideKeyboard(this);
        // Greys out and disables the send button, again only outside a countdown. Unlike the
        // invalid-number branch of the watcher, the label is left unchanged.
        if (canSendCode) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.drawable.btn_verify_grey_rect_shape_pressed);
            sendCodeButton.setTextColor(getResources().getColor(R.color.btn_text_send_verify));
        }
    }

    @Override
    public void onInviteLimitReached() {
        DisplayUtils.hideKeyboard(this);
    }

    @Override
    public void onInviteRefreshed() {
        // Shows the connect_4g string as a toast.
        showError(getString(R.string.connect_4g));
    }

    @Override
    public void showShareError(String error) {
        // Starts a countdown on the send button lasting 60 * 1000 = 60000 ms with a tick every
        // 1000 ms, so about 60 ticks. Each tick holds canSendCode false, and onFinish sets it back
        // to true. The received string is then placed in the code field.
        countDownTimer = new CountDownButtonTimer(sendCodeButton, 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                canSendCode = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                canSendCode = true;
                // The button is enabled explicitly after the superclass's onFinish, so it is
                // clickable again once the countdown ends.
                sendCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
        verifyCode.setText(error);
    }

    @Override
    public void showInviteMessage(final String data, final String signature) {
        // Passes the received data and signature unchanged to the presenter's verifyMobile, with a
        // constant first argument.
        ifPresenterAttached(new PresenterRunnable<InviteCodePresenter>() {
            @Override
            public void run(InviteCodePresenter loginPresenter) {
                loginPresenter.verifyMobile("YOUR_APP_ID", data, signature);
            }
        });
    }

}
