/*
 * Collects the card number, mobile number and SMS code for a card, then either hands everything to
 * SetPayPwdActivity or binds the card directly through the presenter, depending on
 * bind_bank_card_type. For types 1, 2 and 3 the holder's name and ID come from the previous
 * screen's extras. For other types the name is loaded by the presenter and arrives in
 * showAuthInfo, and idCard is not set. Presenter callbacks drive the UI: showBankInfo fills in the
 * bank once a typed card number validates, showCaptchaResult starts a 60-second countdown and
 * fills in the code, and showBindResult hides progress and opens MyBankCardActivity. The card
 * field regroups itself into blocks of four as the user types.
 */
package com.miritor.passionet.wallet.view.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.commonsdk.util.InputValidator;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.util.VerifyCodeTimer;
import com.miritor.passionet.wallet.presenter.BankCardPresenter;
import com.miritor.passionet.wallet.response.AuthInfoRes;
import com.miritor.passionet.wallet.response.BankInfoRes;
import com.miritor.passionet.wallet.view.contract.BankCardInfoView;

/**
 * 验证银行卡信息
 */
public class AddBankCardInfoActivity extends BaseActivity implements View.OnClickListener,BankCardInfoView {

    private TextView nameTv;
    private TextView bankTypeTv;
    private TextView completeTv;
    private EditText cardNumberEt, mobileEt, captchaEt;
    private Button sendCaptchaBtn;
    /**
     * realName and idCard come from extras or showAuthInfo; the other three are re-read from the
     * fields on every click before validation.
     */
    private String realName, idCard, cardNumber, mobile, captcha;
    /**
     * Replaced by a new timer each time a code is sent successfully.
     */
    private VerifyCodeTimer countDownTimer;
    private int bindType;
    /**
     * Becomes false on the countdown's first tick and true again when it finishes; mobileWatcher
     * only re-enables the send button while this is true.
     */
    private boolean canSendCaptcha = true;
    /**
     * Set while formatCardNumber's own setText re-enters the watcher, so that nested call only
     * clears the flag instead of formatting again.
     */
    private boolean formatting=false;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_add_bank_card_info;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                DisplayUtils.hideKeyboard(AddBankCardInfoActivity.this);
                finish();
            }
        });
        cardNumberEt = (EditText) findViewById(R.id.wallet_add_card_id);
        // Every edit, including the reformatting setText, runs formatCardNumber through this
        // watcher.
        cardNumberEt.addTextChangedListener(cardNumberWatcher);
        mobileEt = (EditText) findViewById(R.id.wallet_add_card_mobile);
        mobileEt.addTextChangedListener(mobileWatcher);
        captchaEt = (EditText) findViewById(R.id.wallet_add_card_captcha);
        completeTv = (TextView) findViewById(R.id.wallet_add_card_complete_tv);
        completeTv.setOnClickListener(this);

        nameTv = (TextView) findViewById(R.id.wallet_add_card_name);
        bankTypeTv=(TextView) findViewById(R.id.wallet_add_card_type);
        sendCaptchaBtn=(Button)findViewById(R.id.btn_send_captcha);
        sendCaptchaBtn.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        // Defaults to 0 when absent, which falls into the else branch and loads the user's info
        // from the presenter.
        bindType = getIntent().getIntExtra("bind_bank_card_type", 0);
        if (bindType == 1||bindType == 3||bindType==2) {
            realName = getIntent().getStringExtra("real_name");
            idCard = getIntent().getStringExtra("id_card");
            nameTv.setText(realName);
            completeTv.setText(R.string.wallet_add_bank_card_next);
        }
        //绑卡,需要加载用户信息
        else{
            completeTv.setText(R.string.wallet_add_bank_card_detail_complete);
            // The loaded info arrives in showAuthInfo, which fills realName and the name label.
            ifPresenterAttached(new PresenterRunnable<BankCardPresenter>() {
                @Override
                public void run(BankCardPresenter presenter) {
                    presenter.loadAuthInfo();
                }
            });
        }
    }

    @NonNull
    protected BankCardPresenter newPresenter() {
        return new BankCardPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1285) {
            // 下一步返回成功时，关闭此界面
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (ViewClickDebouncer.isFastClickView(view)) {
            // 防止快速点击
            return;
        }
        int id = view.getId();
        //发送验证码
        if (id == R.id.btn_send_captcha) {
            // Spaces inserted by formatCardNumber are removed before validation, so "1234 5678 90"
            // becomes "1234567890".
            cardNumber = cardNumberEt.getText().toString().trim().replace(" ", "");
            mobile = mobileEt.getText().toString().trim();

            if (TextUtils.isEmpty(cardNumber) || !InputValidator.isValidBankCard(cardNumber)) {
                ToastUtils.showToastResId(this, R.string.wallet_toast_please_input_correct_bank_card);
                return;
            }

            // checkPhone returns a result code, and only RESULT_VALID is accepted.
            if (TextUtils.isEmpty(mobile) || InputValidator.checkPhone(mobile) != InputValidator.RESULT_VALID) {
                ToastUtils.showToastResId(this, R.string.wallet_toast_please_input_correct_phone_num);
                return;
            }
            ifPresenterAttached(new PresenterRunnable<BankCardPresenter>() {
                @Override
                public void run(BankCardPresenter presenter) {
                    // The outcome comes back through showCaptchaResult.
                    presenter.sendCaptcha(mobile);
                }
            });
        } else if (id == R.id.wallet_add_card_complete_tv) {
            cardNumber = cardNumberEt.getText().toString().trim().replace(" ", "");
            mobile = mobileEt.getText().toString().trim();
            captcha = captchaEt.getText().toString().trim();

            if (TextUtils.isEmpty(cardNumber) || !InputValidator.isValidBankCard(cardNumber)) {
                ToastUtils.showToast(AddBankCardInfoActivity.this, getResources().getString(R.string.wallet_toast_please_input_correct_bank_card));
                return;
            }

            if (TextUtils.isEmpty(mobile) || InputValidator.checkPhone(mobile) != InputValidator.RESULT_VALID) {
                ToastUtils.showToast(AddBankCardInfoActivity.this, getResources().getString(R.string.wallet_toast_please_input_correct_phone_num));
                return;
            }

            // The captcha must be non-empty and also pass checkRequired.
            if (TextUtils.isEmpty(captcha) || InputValidator.checkRequired(captcha) != InputValidator.RESULT_VALID) {
                ToastUtils.showToast(AddBankCardInfoActivity.this, getResources().getString(R.string.wallet_toast_please_input_message_code));
                return;
            }
            //设置密码
            if (bindType == 1||bindType == 3||bindType==2) {
                // Types 1, 2 and 3 do not bind here; all collected values and the type are passed
                // on to SetPayPwdActivity.
                SetPayPwdActivity.start(this, realName, idCard, cardNumber, mobile, captcha, bindType);
            }
            //绑卡
            else if(bindType==4){
                ifPresenterAttached(new PresenterRunnable<BankCardPresenter>() {
                    @Override
                    public void run(BankCardPresenter presenter) {
                        // Progress is shown inside the runnable, so it appears only when a
                        // presenter is attached; showBindResult hides it on both outcomes.
                        showProgress(true);
                        presenter.bindBankCard(realName,idCard,cardNumber,mobile,captcha,"");
                    }
                });
            }

        }
    }


    @Override
    public void showAuthInfo(AuthInfoRes bean) {
        // The name is stored as well as shown, because bindBankCard later sends realName.
        realName=bean.realName;
        nameTv.setText(bean.realName);
    }

    @Override
    public void showCaptchaResult(boolean success, String msg) {
        if (success) {
            // Runs for 60 * 1000 ms with 1000 ms ticks, about 60 ticks; the super calls let
            // VerifyCodeTimer update the button first.
            countDownTimer = new VerifyCodeTimer(sendCaptchaBtn, 60*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    super.onTick(millisUntilFinished);
                    canSendCaptcha = false;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    canSendCaptcha = true;
                    // The button is re-enabled when the countdown ends, even if the mobile number
                    // was edited to an invalid one meanwhile.
                    sendCaptchaBtn.setEnabled(true);
                }
            };
            countDownTimer.start();
            //将验证码显示在输入框
            captchaEt.setText(msg);
        }else{
            // On failure, msg is the toast text and no countdown starts, so the button stays
            // usable.
            DisplayUtils.hideKeyboard(AddBankCardInfoActivity.this);
            ToastUtils.showToast(AddBankCardInfoActivity.this,msg);

        }
    }

    @Override
    public void showBindResult(boolean success, String message) {
        if(success){
            showProgress(false);
            // Success opens the card list and finishes this screen without setting a result.
            startActivity(new Intent(mContext,MyBankCardActivity.class));
            finish();
        }else{
            showProgress(false);
            ToastUtils.showToast(this,message);
        }
    }

    @Override
    public void showBankInfo(boolean success, BankInfoRes bankInfoRes) {
        // A failed lookup or a null body leaves the previous bank label unchanged.
        if(success&&bankInfoRes!=null){
            bankTypeTv.setText(bankInfoRes.getBank());
        }
    }

    private TextWatcher mobileWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s; empty text leaves the button in whatever state it
            // already had.
            String mobile=mobileEt.getText().toString().trim();
            if(!TextUtils.isEmpty(mobile)){
                if(InputValidator.checkPhone(mobile)==InputValidator.RESULT_VALID){
                    // 实时判断验证按钮是否可点击
                    if (canSendCaptcha) {
                        sendCaptchaBtn.setBackgroundResource(R.drawable.uikit_btn_login_rect_radius_selector);
                        sendCaptchaBtn.setEnabled(true);
                        sendCaptchaBtn.setTextColor(getResources().getColor(android.R.color.white));
                        sendCaptchaBtn.setText(getResources().getString(R.string.wallet_add_bank_card_detail_send_verify_no));
                    }
                }else{
                    // An invalid number disables and greys the button even during a countdown, and
                    // onFinish later re-enables it.
                    sendCaptchaBtn.setEnabled(false);
                    sendCaptchaBtn.setBackgroundResource(R.drawable.btn_verify_grey_rect_shape_pressed);
                    sendCaptchaBtn.setTextColor(getResources().getColor(R.color.btn_text_send_verify));
                    sendCaptchaBtn.setText(getResources().getString(R.string.wallet_add_bank_card_detail_send_verify_no));
                }
            }
        }
    };

    private TextWatcher cardNumberWatcher =new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                formatCardNumber(s);
            }
        };

    /**
     * Inserts a space after the 4th, 8th, 12th and 16th characters unless that character is the
     * last one. For example, "1234567890" gets spaces after indexes 3 and 7, giving "1234 5678
     * 90", while "12345678" stays "1234 5678" with no trailing space.
     */
    private void formatCardNumber(Editable s){
        if(formatting){
            // The nested pass triggered by setText below lands here and clears the flag, so the
            // user's next edit is formatted again.
            formatting=false;
        }else{
            formatting=true;
            // Existing spaces are stripped first, so regrouping is the same whether the user typed
            // or deleted a space.
            String str=s.toString().trim().replaceAll(" ","");
            int len=str.length();
            StringBuilder builder=new StringBuilder();
            for(int i=0;i<len;i++){
                builder.append(str.charAt(i));
                if((i==3||i==7||i==11||i==15)&&i!=len-1){
                    builder.append(" ");
                }
            }
            // The cursor position is taken from the built string and always moves to the end,
            // wherever the user was editing.
            int index=builder.length();
            cardNumberEt.setText(builder.toString());
            cardNumberEt.setSelection(index);
            final String cardNumber=cardNumberEt.getText().toString().trim().replaceAll(" ","");
            // Every edit that leaves a valid number triggers a bank lookup, whose result arrives
            // in showBankInfo.
            if(!TextUtils.isEmpty(cardNumber)&&InputValidator.isValidBankCard(cardNumber)){
                ifPresenterAttached(new PresenterRunnable<BankCardPresenter>() {
                    @Override
                    public void run(BankCardPresenter presenter) {
                        presenter.loadBankCardInfo(cardNumber);
                    }
                });
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DisplayUtils.hideKeyboard(AddBankCardInfoActivity.this);
    }
}
