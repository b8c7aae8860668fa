/*
 * Collects a name and an ID number, checks them locally, and then moves on to the card-details
 * screen. Depending on the bind_bank_card_type extra read in initData, it either goes there
 * directly or first asks the presenter to verify the pair. The name field uses the system soft
 * keyboard. The ID field is driven by a KeyboardController attached to the root layout, and
 * touching the name field dismisses that keyboard. Every successful path ends in
 * startCardInfoActivity, and a RESULT_OK coming back under request code 1285 finishes this screen
 * with RESULT_OK too.
 */
package com.miritor.passionet.wallet.view.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.keyboard.KeyboardController;
import com.miritor.passionet.commonsdk.keyboard.KeyboardTouchListener;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.util.IdCardUtils;
import com.miritor.passionet.wallet.presenter.ForgetPayPwdPresenter;
import com.miritor.passionet.wallet.view.contract.BankCardVerifyView;

import java.text.ParseException;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener,BankCardVerifyView {

    private EditText nameEditText;
    private EditText idCardEditText;
    private TextView nextTextView;
    private TextView agreementTextView;
    /**
     * Custom keyboard for the ID field; it is assigned later in initView than the name field's
     * touch listener that uses it, which works because touches only arrive after initView returns.
     */
    private KeyboardController keyboardHelper;
    private LinearLayout rootView;
    /**
     * Holds the bind_bank_card_type extra: 1 and 2 go straight to the next screen, 3 needs
     * presenter verification first, and any other value passes validation, dismisses the keyboard
     * and starts nothing.
     */
    private int cardType;
    /**
     * Trimmed inputs captured on each next click; the verification call reads these, while
     * startCardInfoActivity rereads the fields itself.
     */
    private String name,idNumber;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, whose ForgetPayPwdPresenter is the type the verification step
        // later runs against.
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                DisplayUtils.hideKeyboard(AddBankCardActivity.this);
                finish();
            }
        });
        nameEditText = (EditText) findViewById(R.id.wallet_add_card_name_et);
        nameEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 无论当前keyboard状态如何,只要点击了input,就让keyboard消失并显示系统keyboard
                nameEditText.requestFocus();
                // The cursor is made visible explicitly because the touch is consumed below and
                // never reaches the EditText's own handling.
                nameEditText.setCursorVisible(true);
                keyboardHelper.dismissKeyboard();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(nameEditText, InputMethodManager.SHOW_FORCED);
                // Returning true consumes the touch, which is why focus, cursor and the system
                // keyboard are all set up by hand above.
                return true;
            }
        });
        rootView = (LinearLayout) findViewById(R.id.root_view);
        // Must be created before the ID field's listener below, since that listener is handed this
        // controller.
        keyboardHelper = new KeyboardController(this, rootView);
        idCardEditText = (EditText) findViewById(R.id.wallet_add_card_cer_no_et);
        // Touches on the ID field open the custom keyboard instead of the system one.
        idCardEditText.setOnTouchListener(new KeyboardTouchListener(keyboardHelper, 2, -1));

        nextTextView = (TextView) findViewById(R.id.wallet_add_card_next_tv);
        nextTextView.setOnClickListener(this);
        agreementTextView = (TextView) findViewById(R.id.add_bank_card_agreement);
        agreementTextView.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Defaults to 0 when the caller sends no type, which matches none of the branches in
        // onClick.
        cardType = getIntent().getIntExtra("bind_bank_card_type", 0);
        if(cardType==3){
            // The title bar is looked up again because initView only kept it in a local variable;
            // only type 3 relabels it.
            TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
            String title=getResources().getString(R.string.wallet_card_verify_person_info);
            titleBarView.setTitleText(title);
        }
    }

    @NonNull
    protected ForgetPayPwdPresenter newPresenter() {
        return new ForgetPayPwdPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the request code passed in startCardInfoActivity; other codes, and results other
        // than RESULT_OK, leave this screen open.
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
        if (id == R.id.wallet_add_card_next_tv) {
            name = nameEditText.getText().toString().trim();
            // Lowercase letters reach IdCardUtils.validate and the next screen as uppercase, so
            // "12ab" becomes "12AB".
            idNumber = idCardEditText.getText().toString().trim().toUpperCase();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(AddBankCardActivity.this, getResources().getString(R.string.wallet_toast_please_input_name));
                return;
            }
            if (TextUtils.isEmpty(idNumber)) {
                ToastUtils.showToast(AddBankCardActivity.this, getResources().getString(R.string.wallet_toast_please_input_id));
                return;
            }
            try {
                // validate signals success with the string "0"; any other returned string counts
                // as a failure, and a ParseException goes to the catch below, where it is only
                // printed.
                String result = IdCardUtils.validate(idNumber);
                if(!result.equals("0")){
                    //身份证验证不通过
                    ToastUtils.showToast(AddBankCardActivity.this, getResources().getString(R.string.wallet_toast_please_input_legal_id));
                    return;
                }
                // The custom keyboard is closed before either leaving the screen or waiting on the
                // presenter.
                keyboardHelper.dismissKeyboard();
                if (cardType == 1||cardType==2) {
                    startCardInfoActivity();
                } else if (cardType == 3) {
                    // Runs only if a presenter is attached; the outcome comes back through
                    // onVerifySuccess or onVerifyFailure.
                    ifPresenterAttached(new PresenterRunnable<ForgetPayPwdPresenter>() {
                        @Override
                        public void run(ForgetPayPwdPresenter presenter) {
                            presenter.verifyPersonInfo(name,idNumber);
                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        //查看协议
        else if (id == R.id.add_bank_card_agreement) {

        }
    }



    @Override
    public void onVerifySuccess() {
        // Verification passed, so the same launch used for types 1 and 2 follows.
        startCardInfoActivity();
    }

    @Override
    public void onVerifyFailure() {
        ToastUtils.showToast(this,getResources().getString(R.string.wallet_card_verify_person_info_failed));
    }

    private void startCardInfoActivity() {
        Intent intent = new Intent(mContext, AddBankCardInfoActivity.class);
        // Rereads the fields with the same trim and upper-casing as onClick, so the extras match
        // the values that were validated.
        intent.putExtra("real_name", nameEditText.getText().toString().trim());
        intent.putExtra("id_card", idCardEditText.getText().toString().trim().toUpperCase());
        intent.putExtra("bind_bank_card_type", cardType);
        // The result returns to onActivityResult, which checks this same request code.
        startActivityForResult(intent, 1285);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is checked; repeated events from a held key go straight to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //如果键盘打开状态,只是关键盘
            if(keyboardHelper.visible){
                keyboardHelper.dismissKeyboard();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the keyboard controller to hide soft input on a delay each time the screen resumes,
        // including on return from the next screen.
        keyboardHelper.hideSoftInputDelayed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DisplayUtils.hideKeyboard(AddBankCardActivity.this);
    }
}
