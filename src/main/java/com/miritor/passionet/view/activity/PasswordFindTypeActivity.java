/*
 * Runs the password-recovery screen: the user chooses between SMS recovery and recovery by two
 * security questions picked from a list the server supplies. The caller's name, passed as an
 * intent extra, picks one of two layouts: a bottom finish button for "GestureLockActivity", or a
 * title-bar action for "SecurityCenterActivity". The presenter loads the question list into
 * showSettingQuestion, which fills questionOptions for the picker and questionCodeMap for turning
 * displayed names back into codes. On submit, both chosen question names are mapped to codes,
 * paired with the trimmed answers and sent through submitSecurityQuestion. A successful submit
 * comes back through onSecurityQuestionSubmitted, which returns RESULT_OK and closes the screen.
 */
package com.miritor.passionet.view.activity;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.popup.BottomRecyclerViewPicWindow;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.PasswordRecoveryPresenter;
import com.miritor.passionet.mvp.view.ForgetPasswordView;
import com.miritor.passionet.mvp.model.request.ReqQuestionInfoEntity;
import com.miritor.passionet.mvp.model.request.ReqQuestionInfoSunEntity;
import com.miritor.passionet.mvp.model.response.ResResetPwdCaptchaQuestionEntity;
import com.miritor.passionet.mvp.model.response.ResSettingQuestionEntity;
import com.miritor.passionet.mvp.model.response.ResSettingQuestionSunEntity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 找回密码选择类型
 */
public class PasswordFindTypeActivity extends BaseActivity implements View.OnClickListener, ForgetPasswordView {

    /**
     * Tappable question rows; onClick passes the tapped row to showQuestionPicker, and the picker
     * uses that row's id to decide which question text to fill.
     */
    private RelativeLayout question01Layout;
    private RelativeLayout question02Layout;
    /**
     * Question names in the order the server sent them. The picker's rows and its item clicks both
     * index into this list, so positions line up. It is created in initData and filled by
     * showSettingQuestion.
     */
    private ArrayList<String> questionOptions;
    private TitleBarView titleBar;
    private ImageView messageFindIcon;
    private ImageView questionFindIcon;
    private TextView questionTitle01;
    private TextView questionOneText;
    private ImageView questionOneArrow;
    private TextView answerOneLabel;
    private EditText answerOneEdit;
    private TextView questionTitle02;
    private TextView questionTwoText;
    private ImageView questionTwoArrow;
    private TextView answerTwoLabel;
    private EditText answerTwoEdit;
    private RelativeLayout finishLayout;
    private LinearLayout questionLayout;
    private Button finishButton;
    private TextView describeText;
    private TextView redDescribeText;
    private LinearLayout questionContainer;
    /**
     * Replaced with a new window on every showQuestionPicker call.
     */
    private BottomRecyclerViewPicWindow questionPicWindow;
    /**
     * Caller name read from EXTRA_CLASS_NAME. It is compared against "GestureLockActivity" and
     * "SecurityCenterActivity" to choose the finish-button layout or the title-bar layout.
     */
    private String className;
    public static final String EXTRA_CLASS_NAME = "class_name";
    public static final String EXTRA_VERIFY_TYPE = "verify_type";
    /**
     * Matches the type value that showResetPwdType treats as question recovery; any other value
     * gets the SMS layout.
     */
    public static final int VERIFY_TYPE_QUESTION = 1;
    public static final int REQUEST_SET_QUESTION = 0xA04;
    /**
     * Maps each question's display name to its server code. Submission reads the question
     * TextViews and looks their text up here, so a text that is not a loaded name yields a null
     * code. A repeated name keeps the last code put.
     */
    private Map<String, String> questionCodeMap = new HashMap<>();

    /**
     * The PresenterRunnable blocks in this class are typed to PasswordRecoveryPresenter, which
     * newPresenter supplies.
     */
    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_password_find_type;

    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        //注册监听
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            // Hides the soft keyboard before finishing, so it does not stay open over the previous
            // screen.
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                KeyboardHelper.getInstance().hideKeyboard(PasswordFindTypeActivity.this);
                finish();
            }

            // Title-bar save action used by the security-center layout. It builds the same
            // two-question request as the finish button, and inputWatcher sets whether it is
            // enabled.
            @Override
            public void tvRightClicked(TextView tvRight, String title) {
                super.tvRightClicked(tvRight, title);
                ifPresenterAttached(new PresenterRunnable<PasswordRecoveryPresenter>() {
                    @Override
                    public void run(@NonNull PasswordRecoveryPresenter presenter) {
                        ReqQuestionInfoEntity reqQuestionInfoEntity = null;
                        //答案1
                        String answer01 = answerOneEdit.getText().toString().trim();
                        //答案2
                        String answer02 = answerTwoEdit.getText().toString().trim();
                        //问题
                        String questionStr01 = questionOneText.getText().toString().trim();
                        //问题2
                        String questionStr02 = questionTwoText.getText().toString().trim();
                        // Maps the displayed question names back to server codes. The lookup is by
                        // exact trimmed text.
                        String questionCode01 = questionCodeMap.get(questionStr01);
                        String questionCode02 = questionCodeMap.get(questionStr02);

                        // Question 1 goes into the list first, then question 2, so request order
                        // follows the on-screen rows.
                        ReqQuestionInfoSunEntity question01 = new ReqQuestionInfoSunEntity(questionCode01,answer01);
                        ReqQuestionInfoSunEntity question02 = new ReqQuestionInfoSunEntity(questionCode02,answer02);
                        List<ReqQuestionInfoSunEntity> list = new ArrayList<>();
                        list.add(question01);
                        list.add(question02);

                        reqQuestionInfoEntity = new ReqQuestionInfoEntity(list);
                        // The result arrives through onSecurityQuestionSubmitted on success.
                        presenter.submitSecurityQuestion(reqQuestionInfoEntity);
                    }
                });

            }
        });

        // The two method icons both route to onClick, where each switches the layout and notifies
        // the presenter of the chosen method.
        messageFindIcon = (ImageView) findViewById(R.id.iv_message_find);
        messageFindIcon.setOnClickListener(this);
        questionFindIcon = (ImageView) findViewById(R.id.iv_question_find);
        questionFindIcon.setOnClickListener(this);
        questionTitle01 = (TextView) findViewById(R.id.tv_passinet_question);
        questionOneText = (TextView) findViewById(R.id.tv_password_find_question_01);
        questionOneArrow = (ImageView) findViewById(R.id.tv_passoword_find_go);
        answerOneLabel = (TextView) findViewById(R.id.tv_passinet_anwser);
        answerOneEdit = (EditText) findViewById(R.id.et_password_find_answer_01);
        questionTitle02 = (TextView) findViewById(R.id.tv_passinet_question_02);
        questionTwoText  = (TextView) findViewById(R.id.tv_password_find_question_02);
        questionTwoArrow = (ImageView) findViewById(R.id.tv_passoword_find_qustion_02_go);
        answerTwoLabel  = (TextView) findViewById(R.id.tv_passinet_qustion_02_anwser);
        answerTwoEdit = (EditText) findViewById(R.id.et_password_find_answer_02);
        finishLayout = (RelativeLayout) findViewById(R.id.rl_password_find_finish);
        questionLayout = (LinearLayout) findViewById(R.id.ll_question_find_layout);
        // The finish button's action in onClick depends on its current label, not just on the
        // click.
        finishButton = (Button) findViewById(R.id.btn_password_find_finish);
        finishButton.setOnClickListener(this);
        describeText = (TextView) findViewById(R.id.tv_password_find_describe);
        redDescribeText = (TextView) findViewById(R.id.tv_password_find_red_describe);
        questionContainer = (LinearLayout) findViewById(R.id.ll_question_find);
        questionContainer = (LinearLayout) findViewById(R.id.ll_question_find);
        // Both question rows share this activity as their click listener and are told apart by
        // view id.
        question01Layout = (RelativeLayout) findViewById(R.id.rl_password_find_question_01);
        question01Layout.setOnClickListener(this);
        question02Layout = (RelativeLayout) findViewById(R.id.rl_password_find_question_02);
        question02Layout.setOnClickListener(this);

        //设置textwatcher
        answerOneEdit.addTextChangedListener(inputWatcher);
        // Both answer fields share one watcher. It re-reads both fields on every change, so
        // editing either one updates the enabled state.
        answerTwoEdit.addTextChangedListener(inputWatcher);
    }

    @Override
    protected void initData() {
        // An empty or missing extra skips both branches, leaving the layout's default visibility
        // and title-bar state.
        className = getIntent().getStringExtra(EXTRA_CLASS_NAME);
        if (!TextUtils.isEmpty(className)) {
            // Gesture-lock caller: the bottom finish layout is shown and the title-bar action is
            // disabled.
            if (className.equals("GestureLockActivity")) {
                finishLayout.setVisibility(View.VISIBLE);
                titleBar.setRightEdgeEnabled(false);
            } else if (className.equals("SecurityCenterActivity")) {
                finishLayout.setVisibility(View.GONE);
                titleBar.setRightEdgeEnabled(true);
                titleBar.setRightEdgeEnabled(false);
            }
        }

        // Starts loading the question list; the result is delivered to showSettingQuestion.
        ifPresenterAttached(new PresenterRunnable<PasswordRecoveryPresenter>() {
            @Override
            public void run(@NonNull PasswordRecoveryPresenter presenter) {
                presenter.loadSettingQuestion();
            }
        });

        questionOptions = new ArrayList<>();

        // Colours one known phrase inside the description text when the phrase is present.
        String redDescribeTextStr = redDescribeText.getText().toString().trim();
//        调用SpannableString，参数里面是string类型
        SpannableString spanStringBuilder = new SpannableString(redDescribeTextStr);
        String woanwansejietiao = getString(R.string.no_modification_after_completing);
        //调用indexof
        int position = redDescribeTextStr.indexOf(woanwansejietiao);
        if (position != -1){
            int endIndex = position + woanwansejietiao.length();
            //调用ForegroundColorSpan
            spanStringBuilder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.common_line_color))
                    , position, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            redDescribeText.setText(spanStringBuilder);

        }

    }

    @NonNull
    protected PasswordRecoveryPresenter newPresenter() {
        return new PasswordRecoveryPresenter();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. The method icons update the layout first, then tell the presenter
        // the mode: "0" for SMS, "1" for questions.
        switch (v.getId()) {
            case R.id.iv_message_find:
                //短信找回点击事件
                showMessageVerify();
                ifPresenterAttached(new PresenterRunnable<PasswordRecoveryPresenter>() {
                    @Override
                    public void run(@NonNull PasswordRecoveryPresenter presenter) {
                        presenter.requestPasswordRecovery("0");
                    }
                });
                break;
            case R.id.iv_question_find:
                //问题找回点击事件
                showQuestionVerify();
                ifPresenterAttached(new PresenterRunnable<PasswordRecoveryPresenter>() {
                    @Override
                    public void run(@NonNull PasswordRecoveryPresenter presenter) {
                        presenter.requestPasswordRecovery("1");
                    }
                });
                break;
            // Both rows open the same picker; the row view is passed so the picked name lands in
            // the right TextView.
            case R.id.rl_password_find_question_01:
                //问题01点击事件
                showQuestionPicker(v);
                break;
            case R.id.rl_password_find_question_02:
                //问题02点击事件
                showQuestionPicker(v);
                break;

            case R.id.btn_password_find_finish:
                //完成页面点击事件
                if (getString(R.string.passionet_complete).equals(finishButton.getText().toString().trim())) {
                    ifPresenterAttached(new PresenterRunnable<PasswordRecoveryPresenter>() {
                        @Override
                        public void run(@NonNull PasswordRecoveryPresenter presenter) {
                            ReqQuestionInfoEntity reqQuestionInfoEntity = null;
                            //答案1
                            String answer01 = answerOneEdit.getText().toString().trim();
                            //答案2
                            String answer02 = answerTwoEdit.getText().toString().trim();
                            //问题
                            String questionStr01 = questionOneText.getText().toString().trim();
                            //问题2
                            String questionStr02 = questionTwoText.getText().toString().trim();
                            String questionCode01 = questionCodeMap.get(questionStr01);
                            String questionCode02 = questionCodeMap.get(questionStr02);

                            ReqQuestionInfoSunEntity question01 = new ReqQuestionInfoSunEntity(questionCode01,answer01);
                            ReqQuestionInfoSunEntity question02 = new ReqQuestionInfoSunEntity(questionCode02,answer02);
                            List<ReqQuestionInfoSunEntity> list = new ArrayList<>();
                            list.add(question01);
                            list.add(question02);

                            reqQuestionInfoEntity = new ReqQuestionInfoEntity(list);
                            presenter.submitSecurityQuestion(reqQuestionInfoEntity);
                        }
                    });
                }
                break;
           default:
            break;
        }
    }

    private void showQuestionPicker(final View target) {
        // Builds a fresh bottom picker over questionOptions, sized to the full screen height. Its
        // rows show the names at the same positions that item clicks read.
        questionPicWindow = new BottomRecyclerViewPicWindow<String>(this, questionOptions, R.layout.pic_window_item_layout
                , ScreenUtil.screenHeight) {
            @Override
            public void bindItem(SpinerAdapter.SpinerHolder holder, int position) {
                TextView question = (TextView) holder.findView(R.id.tv_pic_item_name);
                question.setText(questionOptions.get(position));

            }
        };
        questionPicWindow.show();
        questionPicWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the window background alpha to 1 (fully opaque) when the popup closes.
                questionPicWindow.setBackgroundAlpha(1f);

            }
        });
        questionPicWindow.setOnItemClickListener(new BottomRecyclerViewPicWindow.ItemSelectListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // The position indexes questionOptions, the same list the rows were bound from.
                String questionStr = questionOptions.get(position);
                //设置
                if (target.getId() == R.id.rl_password_find_question_01) {
                    // The text colour changes once a question has been picked. The picked name is
                    // what questionCodeMap is later queried with.
                    questionOneText.setTextColor(getResources().getColor(R.color.dialog_upgrade_version_text_color));
                    questionOneText.setText(questionStr);
                } else if (target.getId() == R.id.rl_password_find_question_02) {
                    questionTwoText.setTextColor(getResources().getColor(R.color.dialog_upgrade_version_text_color));
                    questionTwoText.setText(questionStr);
                }
                // Dismissing triggers the listener above, which resets the background alpha.
                questionPicWindow.dismiss();
            }
        });
    }

    /**
     * Switches to the SMS layout: hides the question block, swaps the container background and
     * marks the SMS icon as selected. Both caller names get the same result; an empty className
     * changes nothing.
     */
    private void showMessageVerify() {
        if (!TextUtils.isEmpty(className)) {
            if (className.equals("GestureLockActivity")) {
                questionLayout.setVisibility(View.GONE);
                questionContainer.setBackgroundResource(R.drawable.password_find_rect_bg);
                finishButton.setText(getString(R.string.passionet_complete));
                messageFindIcon.setBackgroundResource(R.drawable.verify_select_circle);
                questionFindIcon.setBackgroundResource(R.drawable.verify_unselect_circle);

            } else if (className.equals("SecurityCenterActivity")) {
                questionLayout.setVisibility(View.GONE);
                questionContainer.setBackgroundResource(R.drawable.password_find_rect_bg);
                finishButton.setText(getString(R.string.passionet_complete));

                messageFindIcon.setBackgroundResource(R.drawable.verify_select_circle);
                questionFindIcon.setBackgroundResource(R.drawable.verify_unselect_circle);
            }
        }
    }

    //更改完成按钮textwatcher
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String answerOne = answerOneEdit.getText().toString().trim();
            String answerTwo = answerTwoEdit.getText().toString().trim();

            // Gesture-lock layout: the finish button is enabled only when both trimmed answers are
            // non-empty. Because of trim, an answer of "  " becomes "" and keeps the button
            // disabled with the disabled background.
            if (className.equals("GestureLockActivity")) {
                if (TextUtils.isEmpty(answerOne) || TextUtils.isEmpty(answerTwo)) {
                    finishButton.setText(getString(R.string.passionet_complete));
                    finishButton.setBackgroundResource(R.drawable.btn_shape_enable_radius_5);
                    finishButton.setEnabled(false);
                } else {
                    finishButton.setText(getString(R.string.passionet_complete));
                    finishButton.setEnabled(true);
                    finishButton.setBackgroundResource(R.drawable.bg_btn_theme_second_radius_5_selector);
                }
            } else if (className.equals("SecurityCenterActivity")) {
                if (!TextUtils.isEmpty(answerOne) && !TextUtils.isEmpty(answerTwo)) {
                    titleBar.setRightEdgeEnabled(true);
                    titleBar.setRightEdgeEnabled(true);
                } else {
                    titleBar.setRightEdgeEnabled(true);
                    titleBar.setRightEdgeEnabled(false);
                }
            }

        }
    };

    /**
     * Switches to the question layout. The gesture-lock caller labels the finish button
     * "complete", which onClick accepts for submission; the security-center caller labels it
     * "save".
     */
    private void showQuestionVerify() {
        if (!TextUtils.isEmpty(className)) {
            if (className.equals("GestureLockActivity")) {
                questionLayout.setVisibility(View.VISIBLE);
                questionContainer.setBackgroundResource(R.drawable.question_find_bg);
                finishButton.setText(getString(R.string.passionet_complete));
                messageFindIcon.setBackgroundResource(R.drawable.verify_unselect_circle);
                questionFindIcon.setBackgroundResource(R.drawable.verify_select_circle);
            } else if (className.equals("SecurityCenterActivity")) {
                questionLayout.setVisibility(View.VISIBLE);
                questionContainer.setBackgroundResource(R.drawable.question_find_bg);
                finishButton.setText(getString(R.string.passionet_save));

                messageFindIcon.setBackgroundResource(R.drawable.verify_unselect_circle);
                questionFindIcon.setBackgroundResource(R.drawable.verify_select_circle);
            }
        }
    }

    /**
     * Presenter callbacks from here on do nothing unless a body is shown below.
     */
    @Override
    public void onPasswordRecoverySent() {

    }

    public void onRequestFinish() {

    }

    @Override
    public void onQuestionResetSuccess() {

    }

    public void onVerifyFailed() {

    }

    public void onTimeout() {

    }

    public void onNetworkError() {

    }

    public void hideProgress() {

    }

    /**
     * Integer.parseInt throws NumberFormatException for a missing or non-numeric num, and that
     * happens before any question is added.
     */
    @Override
    public void showSettingQuestion(ResSettingQuestionEntity resSettingQuestionEntity) {
        List<ResSettingQuestionSunEntity> question = resSettingQuestionEntity.getQuestion();
        int scoreNum = Integer.parseInt(resSettingQuestionEntity.getNum());
        // Each call appends to questionOptions, so a second load would list every question twice.
        // The map just overwrites existing entries.
        for (int i = 0; i < question.size(); i++) {
            questionOptions.add(question.get(i).getName());
            questionCodeMap.put(question.get(i).getName(),question.get(i).getCode());

        }
    }

    @Override
    public void showResetCaptchaQuestion(ResResetPwdCaptchaQuestionEntity resResetPwdCaptchaQuestionEntity) {

    }

    @Override
    public void onMobileResetSuccess() {

    }

    public void onSaveFailed() {

    }

    /**
     * On success: hide the keyboard, show the success toast, report RESULT_OK to the caller, then
     * close.
     */
    @Override
    public void onSecurityQuestionSubmitted() {
        KeyboardHelper.getInstance().hideKeyboard(PasswordFindTypeActivity.this);
        ToastUtils.showToast(PasswordFindTypeActivity.this, getString(R.string.set_question_success));
        setResult(RESULT_OK);
        finish();
    }

    public void onSetQuestionFailed() {

    }

    /**
     * Layout from the presenter-reported type: 1 selects question recovery, any other value SMS.
     * For the security-center caller both cases also hide the finish layout and label the button
     * "save".
     */
    @Override
    public void showResetPwdType(int type) {
        if (!TextUtils.isEmpty(className)) {
            if (className.equals("GestureLockActivity")) {
                if (type == 1) {
                    //问题找回类型
                    questionLayout.setVisibility(View.VISIBLE);
                    questionContainer.setBackgroundResource(R.drawable.question_find_bg);
                    finishButton.setText(getString(R.string.passionet_complete));
                    messageFindIcon.setBackgroundResource(R.drawable.verify_unselect_circle);
                    questionFindIcon.setBackgroundResource(R.drawable.verify_select_circle);

                } else {
                    //密保手机找回类型
                    questionLayout.setVisibility(View.GONE);
                    questionContainer.setBackgroundResource(R.drawable.password_find_rect_bg);
                    finishButton.setText(getString(R.string.passionet_complete));
                    messageFindIcon.setBackgroundResource(R.drawable.verify_select_circle);
                    questionFindIcon.setBackgroundResource(R.drawable.verify_unselect_circle);
                }
            } else if (className.equals("SecurityCenterActivity")) {
                if (type == 1) {
                    //问题找回类型,问题页面有一个保存按钮
                    questionLayout.setVisibility(View.VISIBLE);
                    questionContainer.setBackgroundResource(R.drawable.question_find_bg);
                    finishButton.setText(getString(R.string.passionet_save));
                    finishLayout.setVisibility(View.GONE);
                    messageFindIcon.setBackgroundResource(R.drawable.verify_unselect_circle);
                    questionFindIcon.setBackgroundResource(R.drawable.verify_select_circle);
                } else {
                    //密保手机找回类型
                    questionLayout.setVisibility(View.GONE);
                    questionContainer.setBackgroundResource(R.drawable.password_find_rect_bg);
                    finishButton.setText(getString(R.string.passionet_save));
                    finishLayout.setVisibility(View.GONE);
                    messageFindIcon.setBackgroundResource(R.drawable.verify_select_circle);
                    questionFindIcon.setBackgroundResource(R.drawable.verify_unselect_circle);
                }

            }

        }
    }

    /**
     * Defers to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
