/*
 * Resets a forgotten password in one of two ways, chosen by what the server returns. initData
 * reads the phone number and verification code from the launching Intent and sends them to the
 * presenter for checking. The showResetCaptchaQuestion view callback fills questionNames and
 * questionCodes and shows or hides the question layout. On confirm, the new password is validated;
 * an empty questionNames selects an SMS reset, otherwise a security-question reset with two
 * code/answer pairs. Each success callback shows a toast and opens FirstActivity with the phone
 * number, while the back key sends the user to the home screen.
 */
package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.InputValidator;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.PasswordRecoveryPresenter;
import com.miritor.passionet.mvp.view.ForgetPasswordView;
import com.miritor.passionet.mvp.model.request.ReqMessageResetPwdEntity;
import com.miritor.passionet.mvp.model.request.ReqQuestionInfoSunEntity;
import com.miritor.passionet.mvp.model.request.ReqQuestionResetPwdEntity;
import com.miritor.passionet.mvp.model.request.ReqResetPwdCaptchaEntity;
import com.miritor.passionet.mvp.model.response.ResResetPwdCaptchaQuestionEntity;
import com.miritor.passionet.mvp.model.response.ResSettingQuestionEntity;
import com.miritor.passionet.mvp.model.response.ResSettingQuestionSunEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForgetPasswordQuestionActivity extends BaseActivity implements View.OnClickListener
        , ForgetPasswordView {

    /**
     * Intent extra keys: the starting screen must put the verification code and phone number under
     * these names, and initData reads them back.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_PHONE_NUM = "phone_num";

    private TitleBarView titleBar;
    private TextView tvQuestionLabel1;
    private TextView tvQuestion1;
    private RelativeLayout rlQuestion1;
    private TextView tvAnswerLabel1;
    private TextView etAnswer1;
    private TextView tvQuestionLabel2;
    private TextView tvQuestion2;
    private RelativeLayout rlQuestion2;
    private TextView tvAnswerLabel2;
    private TextView etAnswer2;
    private TextView tvNewPasswordLabel;
    private TextView etNewPassword;
    private Button btnConfirm;

    /**
     * Question display names in the order the server sent them; only showResetCaptchaQuestion adds
     * to it, and its being empty at confirm time selects the SMS reset path.
     */
    private List<String> questionNames = new ArrayList<>();
    /**
     * Maps each question's display name to its code, so the question text shown on screen can be
     * turned back into the code the reset request needs; a repeated name keeps only the last code
     * put.
     */
    private Map<String, String> questionCodes = new HashMap<>();
    /**
     * Both values are set once in initData and reused by whichever reset request onClick builds.
     */
    private String verifyCode;
    private String phoneNum;
    private LinearLayout llTypeLayout;

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        // Returns the PasswordRecoveryPresenter that the ifPresenterAttached blocks below receive.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_forget_password_question;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView left) {
                super.ivLeftClicked(left);
                // The keyboard is hidden before finish so it does not stay open after this screen
                // closes.
                KeyboardHelper.getInstance().hideKeyboard(ForgetPasswordQuestionActivity.this);
                finish();
            }
        });
        tvQuestionLabel1 = (TextView) findViewById(R.id.tv_forget_passinet_question);
        tvQuestion1 = (TextView) findViewById(R.id.tv_forget_password_find_question_01);
        rlQuestion1 = (RelativeLayout) findViewById(R.id.rl_forget_password_find_question_01);
        tvAnswerLabel1 = (TextView) findViewById(R.id.tv_forget_passinet_anwser);
        // The EditTexts are kept in TextView fields; only getText is used on them, which TextView
        // provides.
        etAnswer1 = (EditText) findViewById(R.id.et_forget_password_find_answer_01);
        tvQuestionLabel2 = (TextView) findViewById(R.id.tv_forget_passinet_question_02);
        tvQuestion2 = (TextView) findViewById(R.id.tv_forget_password_find_question_02);
        rlQuestion2 = (RelativeLayout) findViewById(R.id.rl_forget_password_find_question_02);
        tvAnswerLabel2 = (TextView) findViewById(R.id.tv_forget_password_question_02_anwser);
        etAnswer2 = (EditText) findViewById(R.id.et_forget_password_find_answer_02);
        tvNewPasswordLabel = (TextView) findViewById(R.id.tv_forget_password_new_password);
        etNewPassword = (EditText) findViewById(R.id.et_forget_password_find_new_password);
        btnConfirm = (Button) findViewById(R.id.btn_forget_password_find_confirm);
        llTypeLayout = (LinearLayout) findViewById(R.id.ll_find_type_layout);//整个问题布局

        // Only the confirm button gets a click listener; the question rows are display only.
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // getStringExtra returns null when the extra is absent, which the isEmpty check below also
        // catches.
        verifyCode = getIntent().getStringExtra(KEY_CODE);
        phoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);

        if (TextUtils.isEmpty(verifyCode)) {
            // Only a toast: execution continues and the verification request below is still built
            // and sent.
            ToastUtils.showToast(this, getString(R.string.verrify_fail_goback));
        }

        final ReqResetPwdCaptchaEntity captchaEntity = new ReqResetPwdCaptchaEntity(phoneNum, verifyCode);

        ifPresenterAttached(new PresenterRunnable<PasswordRecoveryPresenter>() {
            @Override
            public void run(PasswordRecoveryPresenter presenter) {
                presenter.verifyResetCaptcha(captchaEntity);
            }
        });
    }

    @NonNull
    protected PasswordRecoveryPresenter newPresenter() {
        return new PasswordRecoveryPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_password_find_confirm:
                final String newPassword = etNewPassword.getText().toString().trim();
                // Any result other than RESULT_VALID shows the same pwd_lenth_limit message,
                // whichever rule failed, and the break skips both reset requests.
                int errorId = InputValidator.checkPassword(newPassword);
                if(errorId != InputValidator.RESULT_VALID)
                {
                    ToastUtils.showToast(ForgetPasswordQuestionActivity.this, getString(R.string.pwd_lenth_limit));
                    break;
                }
                // No questions loaded means the account is reset by SMS, using the code that came
                // in through the Intent.
                if (questionNames == null || questionNames.size() <= 0) {
                    //进行短信忘记密码
                    ifPresenterAttached(new PresenterRunnable<PasswordRecoveryPresenter>() {
                        @Override
                        public void run(PasswordRecoveryPresenter presenter) {

                            ReqMessageResetPwdEntity entity = new ReqMessageResetPwdEntity(phoneNum, verifyCode, newPassword);
                            presenter.resetPasswordByMobile(entity);
                        }
                    });
                } else {

                    ifPresenterAttached(new PresenterRunnable<PasswordRecoveryPresenter>() {
                        @Override
                        public void run(PasswordRecoveryPresenter presenter) {

                            // The answers and question texts are read when the runnable runs, not
                            // when the button was tapped.
                            String answer1 = etAnswer1.getText().toString().trim();
                            String answer2 = etAnswer2.getText().toString().trim();
                            String key1 = tvQuestion1.getText().toString().trim();
                            String key2 = tvQuestion2.getText().toString().trim();
                            // The code is looked up by the question text on screen; text with no
                            // matching key gives a null code.
                            String code1 = questionCodes.get(key1);
                            String code2 = questionCodes.get(key2);
                            ReqQuestionInfoSunEntity questionInfoSunEntity1 = new ReqQuestionInfoSunEntity(code1, answer1);
                            ReqQuestionInfoSunEntity questionInfoSunEntity2 = new ReqQuestionInfoSunEntity(code2, answer2);
                            List<ReqQuestionInfoSunEntity> entities = new ArrayList<>();
                            entities.add(questionInfoSunEntity1);
                            entities.add(questionInfoSunEntity2);
                            // The request always carries exactly two question/answer pairs,
                            // matching the two question rows.
                            ReqQuestionResetPwdEntity resetEntity = new ReqQuestionResetPwdEntity(phoneNum, newPassword, entities);
                            presenter.resetPasswordByQuestion(resetEntity);

                        }
                    });
                }

                break;
        }
    }

    @Override
    public void onPasswordRecoverySent() {

    }

    @Override
    public void onSecurityQuestionSubmitted() {

    }

    public void onStepC() {

    }

    public void onStepD() {

    }

    @Override
    public void showSettingQuestion(ResSettingQuestionEntity entity) {

    }

    public void onStepE() {

    }

    @Override
    public void onMobileResetSuccess() {
        
        //跳出提示重置成功
        ToastUtils.showToast(this, getString(R.string.sms_reset_success));
        // The activity is not finished here, so it stays below FirstActivity in the back stack.
        FirstActivity.start(this, phoneNum);

    }

    public void hideKeyboard() {
        // Wrapper so callers can hide the soft keyboard through the base class's hideSoftInput.
        hideSoftInput();
    }

    @Override
    public void onQuestionResetSuccess() {
        //跳出提示问题重置成功
        ToastUtils.showToast(this, getString(R.string.question_reset_success));
        // Unlike the SMS success path, this one also hides the keyboard before leaving.
        hideSoftInput();
        FirstActivity.start(this, phoneNum);
    }

    public void onStepI() {

    }

    @Override
    public void showResetCaptchaQuestion(ResResetPwdCaptchaQuestionEntity entity) {
        if (entity != null) {

            List<ResSettingQuestionSunEntity> question = entity.getQuestion();
            int type = entity.getType();
            // Example: type 1 with questions A, B, C makes the layout visible, stores all three,
            // and shows A and B. If names were already loaded, a later call also enters this
            // branch and appends again, so the first two shown stay those of the first load.
            if(type==1||questionNames.size()>0){
                llTypeLayout.setVisibility(View.VISIBLE);
                for (ResSettingQuestionSunEntity e : question) {
                    String name = e.getName();
                    questionNames.add(name);
                    // Keyed by name so the onClick lookup can map the displayed question back to
                    // its code.
                    questionCodes.put(e.getName(), e.getCode());
                }
                // Only the first two questions are shown, so fewer than two in the list makes
                // get(1) throw.
                tvQuestion1.setText(questionNames.get(0));
                tvQuestion2.setText(questionNames.get(1));
            }else{
                // The layout is hidden and the lists stay empty, so confirm later takes the SMS
                // path.
                llTypeLayout.setVisibility(View.GONE);
            }

        }
    }

    public void onStepJ() {

    }

    @Override
    public void showResetPwdType(int type) {

    }

    public void onStepK() {

    }
    /**
     * 监听返回--回到桌面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close this screen: it launches the home screen, and returning true
        // consumes the event so the activity stays in its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // ACTION_MAIN with CATEGORY_HOME resolves to the device launcher.
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
