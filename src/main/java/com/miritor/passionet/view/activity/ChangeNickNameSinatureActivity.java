/*
 * Edits one text field chosen by the "which_name" extra (nickname, signature, name or phone
 * number) by comparing it with string resources. initData sets the box height, single- or
 * multi-line mode, a 20- or 30-character filter and prefilled text; the text watcher keeps a
 * "count/max" label and the clear button in step. The right title-bar action returns the trimmed
 * text under a per-field extra key and result code, then finishes; a nickname must first pass
 * InputValidator. Back hides the keyboard and finishes without setting a result.
 */
package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.InputValidator;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.TitleBarView;

public class ChangeNickNameSinatureActivity extends BaseActivity{

    private TitleBarView titleBar;
    private EditText editText;
    private LinearLayout editContainer;
    private ImageView clearButton;
    private TextView countText;

    /**
     * Selects every branch and becomes the title; because it is compared with localised resource
     * text, the caller must pass exactly that text, or no field setup happens and saving returns
     * no result.
     */
    private String whichName;

    @Override
    protected int layoutResId() {
        return R.layout.activity_change_nick_name;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        editText = (EditText) findViewById(R.id.et_set_nick_name);
        editContainer = (LinearLayout) findViewById(R.id.ll_set_nick_name);
        // Registered before initData prefills the field, so that setText also updates the counter
        // and the clear button; whichName is assigned before any setText, so the watcher picks the
        // right branch.
        editText.addTextChangedListener(textWatcher);
        clearButton = (ImageView) findViewById(R.id.iv_delete_nick_name);
        countText = (TextView) findViewById(R.id.tv_text_count);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which resets the counter to zero and hides this
                // button.
                editText.setText("");
            }
        });
    }

    @Override
    protected void initData() {
        // If the extra is absent this is null, no branch matches, and the title is set to null.
        whichName = getIntent().getStringExtra("which_name");

        // Padding is given in dp and converted to pixels so it scales with screen density.
        int horiPadding = DensityUtils.dpToPx(this, 14);
        int vertPadding = DensityUtils.dpToPx(this, 10);

        if(getString(R.string.nick_name).equals(whichName)) {
            String nickname = getIntent().getStringExtra("nickname_key");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
            params.height = (int)getResources().getDimensionPixelOffset(R.dimen.team_info_edit_box_single_line_height);
            editText.setSingleLine();
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setPadding(horiPadding, vertPadding, horiPadding, vertPadding);

            // The filter also applies to setText, so a prefilled value longer than 20 characters
            // is cut to its first 20.
            int maxLengthofEdittext = 20;
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLengthofEdittext)};
            editText.setFilters(filters);
            // This placeholder is replaced by the watcher as soon as text is set below.
            countText.setText("0/20");
            if(nickname != null){
                editText.setText(nickname);
            }

            // Puts the cursor after any prefilled text so the user can keep typing or delete from
            // the end.
            editText.setSelection(editText.getText().length());
        }else if(getString(R.string.person_signature).equals(whichName)){
            String signature = getIntent().getStringExtra("sinature_key");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
            // The signature uses a taller box with top-left gravity and multi-line input, unlike
            // the three single-line fields.
            params.height = (int)getResources().getDimensionPixelOffset(R.dimen.friend_contacts_item_delete_width);
            editText.setSingleLine(false);
            editText.setGravity(Gravity.TOP | Gravity.LEFT);
            editText.setPadding(horiPadding, vertPadding, horiPadding, vertPadding);

            int maxLengthofEdittext = 30;
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLengthofEdittext)};
            editText.setFilters(filters);
            countText.setText("0/30");
            if(signature != null){
                editText.setText(signature);
            }
            editText.setSelection(editText.getText().length());
        }else if(getString(R.string.person_name).equals(whichName)){
            String name = getIntent().getStringExtra("name_key");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
            params.height = (int)getResources().getDimensionPixelOffset(R.dimen.team_info_edit_box_single_line_height);
            editText.setSingleLine();
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setPadding(horiPadding, vertPadding, horiPadding, vertPadding);

            int maxLengthofEdittext = 20;
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLengthofEdittext)};
            editText.setFilters(filters);
            countText.setText("0/20");
            if(name != null){
                editText.setText(name);
            }

            editText.setSelection(editText.getText().length());
        }else if(getString(R.string.person_phonenum).equals(whichName)){
            String phonenum = getIntent().getStringExtra("phone_key");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
            params.height = (int)getResources().getDimensionPixelOffset(R.dimen.team_info_edit_box_single_line_height);
            editText.setSingleLine();
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setPadding(horiPadding, vertPadding, horiPadding, vertPadding);

            int maxLengthofEdittext = 20;
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLengthofEdittext)};
            editText.setFilters(filters);
            countText.setText("0/20");
            if(phonenum != null){
                editText.setText(phonenum);
            }

            editText.setSelection(editText.getText().length());
        }
        titleBar.setTitleText(whichName);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                KeyboardHelper.getInstance().hideKeyboard(ChangeNickNameSinatureActivity.this);
                finish();
            }

            @Override
            public void tvRightClicked(TextView textView, String text) {
                super.tvRightClicked(textView, text);
                if(getString(R.string.nick_name).equals(whichName)){
                    String newNickname = editText.getText().toString().trim();
                    // Only the nickname is validated; an invalid one shows a toast and returns
                    // early, leaving the screen and the keyboard open.
                    if(InputValidator.checkNickname(newNickname) != InputValidator.RESULT_VALID){
                        ToastUtils.showToast(ChangeNickNameSinatureActivity.this, "昵称为中文，字母或数字，长度为1~30");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("new_nickname_key", newNickname);
                    // Each field sets its own result code and extra key, so the caller tells the
                    // fields apart by result code.
                    ChangeNickNameSinatureActivity.this.setResult(2822, intent);
                }else if(getString(R.string.person_signature).equals(whichName)){
                    // Signature, name and phone are only trimmed, not validated, so an empty
                    // string is returned as a valid result.
                    String newSinature = editText.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("new_sinature_key", newSinature);
                    ChangeNickNameSinatureActivity.this.setResult(2823, intent);
                }else if(getString(R.string.person_name).equals(whichName)){
                    String newName = editText.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("new_name_key", newName);
                    ChangeNickNameSinatureActivity.this.setResult(2824, intent);
                }else if(getString(R.string.person_phonenum).equals(whichName)){
                    String newPhone = editText.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("new_phone_key", newPhone);
                    ChangeNickNameSinatureActivity.this.setResult(2825, intent);
                }
                // Reached for every branch except the invalid-nickname return; if no branch
                // matched, it finishes without setting a result.
                KeyboardHelper.getInstance().hideKeyboard(ChangeNickNameSinatureActivity.this);
                finish();
            }
        });
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // This screen has no presenter logic, so an empty anonymous BasePresenter satisfies the
        // non-null contract.
        return new BasePresenter() {
        };
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Uses the current length against the same maximum as the filter, e.g. "abc" shows
            // "3/20"; because the filter caps input, the count cannot exceed the maximum.
            if(getString(R.string.nick_name).equals(whichName)) {
                countText.setText(editable.length() + "/20");
            }else if(getString(R.string.person_signature).equals(whichName)){
                countText.setText(editable.length() + "/30");
            }else if(getString(R.string.person_name).equals(whichName)){
                countText.setText(editable.length() + "/20");
            }else if(getString(R.string.person_phonenum).equals(whichName)){
                countText.setText(editable.length() + "/20");
            }

            // Hides the clear button when the field is empty, so it is shown only when there is
            // text to delete.
            if(TextUtils.isEmpty(editable)){
                clearButton.setVisibility(View.GONE);
            }else{
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

}
