/*
 * A full-screen editor for one team text field: the team name, the introduction or the user's own
 * nickname in the team, chosen by an integer type in the launch Intent. The static start methods
 * put the team id, type, current content and editable flag in an Intent and start it for a result;
 * initData reads them back, sets the box height, line mode, length limit and clear icon for that
 * type, and fills the box. The title bar's right button sends the trimmed text to the matching
 * TeamSettingPresenter update, and the presenter callbacks return the type and text as RESULT_OK
 * and finish. originalContent is shared by the text watcher and handleBack to tell whether
 * anything changed.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.presenter.TeamSettingPresenter;
import com.miritor.passionet.social.view.contract.TeamEditView;

/**
 * 独立的大页面 编辑: 群名,群介绍,我的群昵称
 */
public class TeamInfoEditActivity extends BaseActivity implements TeamEditView {

    private static final String IS_EDIT_KEY = "is_edit";

    private TitleBarView titleBar;
    private EditText editBox;
    private LinearLayout editLayout;
    private ImageView clearIcon;

    /**
     * Compared with the trimmed box text. Equal means unchanged, so the save button stays disabled
     * and back exits without asking.
     */
    private String originalContent;// 传递的最原始内容，保存比较使用，只要点击返回判断与保存的数据是否一致
    private String teamId;
    /**
     * 1 is the team name, 2 the introduction and 3 my nickname; initData throws for any other
     * value.
     */
    private int editType;
    private boolean editable;// false的话，编辑框无法编辑

    /**
     * 编辑群名称
     *
     * @param activity
     * @param testId
     * @param mContent   传递其编辑内容以显示编辑框
     * @param isEditable 是否有权限编辑
     */
    public static void startEditName(Activity activity, String testId, String mContent, boolean isEditable) {
        Intent intent = new Intent(activity, TeamInfoEditActivity.class);
        intent.putExtra("team_id", testId);
        // This key starts with a space, and the exact same string is read in initData and written
        // in every result Intent, so all uses must stay identical.
        intent.putExtra(" team_info_edit_type", 1);
        intent.putExtra("team_info_content", mContent);
        intent.putExtra("is_edit", isEditable);
        // The caller receives the outcome in onActivityResult under request code 2580. Types 2 and
        // 3 use the same code and tell themselves apart by the type extra.
        activity.startActivityForResult(intent, 2580);
    }

    public static void startEditIntro(Activity activity, String testId, String mContent, boolean isEditable) {
        Intent intent = new Intent(activity, TeamInfoEditActivity.class);
        intent.putExtra("team_id", testId);
        intent.putExtra(" team_info_edit_type", 2);
        intent.putExtra("team_info_content", mContent);
        intent.putExtra("is_edit", isEditable);
        activity.startActivityForResult(intent, 2580);
    }

    public static void startEditNickname(Activity activity, String testId, String mContent) {
        Intent intent = new Intent(activity, TeamInfoEditActivity.class);
        intent.putExtra("team_id", testId);
        intent.putExtra(" team_info_edit_type", 3);
        intent.putExtra("team_info_content", mContent);
        // The own nickname is always editable, so the caller passes no flag.
        intent.putExtra("is_edit", true);
        activity.startActivityForResult(intent, 2580);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_team_info_edit;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                handleBack();
            }

            @Override
            public void tvRightClicked(TextView tvRight, String currentText) {
                super.tvRightClicked(tvRight, currentText);
                hideSoftInput();
                // Trimmed before saving, so "  abc " is sent as "abc".
                final String content = editBox.getText().toString().trim();
                if (editType == 1) {// 群名
                    // run casts the presenter it is given to TeamSettingPresenter, which matches
                    // what createEditPresenter returns.
                    ifPresenterAttached(new PresenterRunnable() {
                        @Override
                        public void run(Object freshPresenter) {
                            runWithPresenter((TeamSettingPresenter) freshPresenter);
                        }

                        public void runWithPresenter(TeamSettingPresenter presenter) {
                            // Save is disabled before the request so it cannot be sent twice;
                            // showLoading enables it again.
                            titleBar.setRightEdgeEnabled(false);
                            presenter.updateTeamName(teamId, content);
                        }
                    });
                } else if (editType == 2) {// 群介绍
                    ifPresenterAttached(new PresenterRunnable() {
                        @Override
                        public void run(Object freshPresenter) {
                            runWithPresenter((TeamSettingPresenter) freshPresenter);
                        }

                        public void runWithPresenter(TeamSettingPresenter presenter) {
                            titleBar.setRightEdgeEnabled(false);
                            presenter.updateTeamIntro(teamId, content);
                        }
                    });
                } else if (editType == 3) {// 群昵称
                    ifPresenterAttached(new PresenterRunnable() {
                        @Override
                        public void run(Object freshPresenter) {
                            runWithPresenter((TeamSettingPresenter) freshPresenter);
                        }

                        public void runWithPresenter(TeamSettingPresenter presenter) {
                            titleBar.setRightEdgeEnabled(false);
                            presenter.updateMyTeamNick2(teamId, content);
                        }
                    });
                }
            }
        });

        editLayout = (LinearLayout) findViewById(R.id.team_info_edit_layout);
        editBox = (EditText) findViewById(R.id.team_info_edit_box);
        editBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is 0 for pure deletions, which can never add a leading space or newline.
                if (count == 0) {
                    return;
                }
                // Only whitespace at position 0 counts. For "a b" the space is at 1 and there is
                // no newline, so the text stays; for " ab" index is 0 and the text becomes "ab".
                int index = s.toString().indexOf(" ");
                if (index != 0) {
                    index = s.toString().indexOf("\n");
                }
                //第一个输入的字符不能是空格或换行
                if (index == 0) {
                    // setText runs the watcher again, but the trimmed text has no leading
                    // whitespace, so there is no further reset.
                    editBox.setText(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String content = s.toString().trim();
                    // If originalContent is null, equals is false, so any non-empty text enables
                    // save.
                    if (content.equals(originalContent)) {// 未修改，不激活保存按钮
                        titleBar.setRightEdgeEnabled(false);
                    } else {
                        titleBar.setRightEdgeEnabled(true);
                    }
                    // 有内容,显示清除按钮
                    if (editType != 2 && clearIcon.getVisibility() != View.VISIBLE
                            && editable) {// 有权限，显示清除按钮
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Empty text keeps save disabled, so an empty value cannot be submitted from
                    // the button.
                    titleBar.setRightEdgeEnabled(false);
                    clearIcon.setVisibility(View.GONE);// 无内容，不显示清除按钮
                }
            }
        });
        // The watcher uses clearIcon, so it must be found before any text is set; the first
        // setText happens later, in initData.
        clearIcon = (ImageView) findViewById(R.id.team_info_edit_iv_clear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs the watcher's empty branch, which hides this icon and disables
                // save.
                editBox.setText(null);
            }
        });
    }

    @Override
    protected void initData() {
        // Read into locals first so they can be compared with the fields from an earlier call
        // before the fields are overwritten.
        String teamId = getIntent().getStringExtra("team_id");
        int type = getIntent().getIntExtra(" team_info_edit_type", -1);// 1.群名；2.群介绍；3.个人群名片
        boolean editable = getIntent().getBooleanExtra("is_edit", false);
        originalContent = getIntent().getStringExtra("team_info_content");

        // If onNewIntent brings the same team, type and flag, the typed text is kept, but
        // originalContent has already been replaced by the new extra.
        if (TextUtils.isEmpty(teamId) || (teamId.equals(this.teamId)
                && type == this.editType && editable == this.editable)) {
            return;
        }

        this.teamId = teamId;
        this.editType = type;
        this.editable = editable;

        String title = "";
        if (1 == editType) {// 群名
            title = getResources().getString(R.string.team_info_name);
            ((LinearLayout.LayoutParams) editLayout.getLayoutParams()).height =
                    getResources().getDimensionPixelOffset(R.dimen.team_info_edit_box_single_line_height);
            editBox.setSingleLine();
            editBox.setGravity(Gravity.CENTER_VERTICAL);
            InputFilter[] nicknameMaxLengthFilters = new InputFilter[1];
            // The length filter silently cuts any pasted or typed text beyond 15 characters.
            nicknameMaxLengthFilters[0] = new InputFilter.LengthFilter(15);// 群名最大为15位文字
            editBox.setFilters(nicknameMaxLengthFilters);
            // For a read-only name the clear icon is hidden from the start; the watcher only shows
            // it when editable.
            clearIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        } else if (2 == editType) {// 群介绍
            title = getResources().getString(R.string.team_info_introduce);
            ((LinearLayout.LayoutParams) editLayout.getLayoutParams()).height =
                    getResources().getDimensionPixelOffset(R.dimen.team_info_edit_box_mult_height);
            editBox.setGravity(Gravity.LEFT | Gravity.TOP);
            InputFilter[] nicknameMaxLengthFilters = new InputFilter[1];
            nicknameMaxLengthFilters[0] = new InputFilter.LengthFilter(200);// 群介绍最大为200位文字
            editBox.setFilters(nicknameMaxLengthFilters);
            clearIcon.setVisibility(View.GONE);
            // A read-only empty introduction shows placeholder text. Because originalContent
            // becomes that text, the watcher sees no change and save stays disabled.
            if (!editable && TextUtils.isEmpty(originalContent)) {
                originalContent = getString(R.string.team_intro_empty);
            }
        } else if (3 == editType) {// 群名片
            title = getResources().getString(R.string.team_info_my_nickname);
            ((LinearLayout.LayoutParams) editLayout.getLayoutParams()).height =
                    getResources().getDimensionPixelOffset(R.dimen.team_info_edit_box_single_line_height);
            editBox.setSingleLine();
            editBox.setGravity(Gravity.CENTER_VERTICAL);
            InputFilter[] nicknameMaxLengthFilters = new InputFilter[1];
            nicknameMaxLengthFilters[0] = new InputFilter.LengthFilter(20);// 群名片最大为20位文字
            editBox.setFilters(nicknameMaxLengthFilters);
            clearIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        } else {
            // Reached when the type extra is missing (default -1) or outside 1 to 3.
            throw new IllegalArgumentException();
        }

        titleBar.setTitleText(title);
        titleBar.setRightVisibility(editable ? 2 : 0);
        // Not focusable, so a read-only box cannot be typed into.
        editBox.setFocusable(editable);// 有编辑权限则可编辑
        // This fires the watcher. For example, an original " x" is trimmed to "x" by the
        // leading-space check, which no longer equals " x", so save starts enabled.
        editBox.setText(originalContent);
        // Puts the cursor after the last character.
        editBox.setSelection(editBox.getText().length());
        if (editable) {
            showSoftInput(editBox);
        }
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createEditPresenter, whose return type keeps the cast in the save runnables
        // valid even in an override.
        return createEditPresenter();
    }

    @NonNull
    protected TeamSettingPresenter createEditPresenter() {
        return new TeamSettingPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initData reads its extras from getIntent().
        setIntent(intent);
        initData();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key also goes through the unsaved-changes check.
        handleBack();
    }

    @Override
    public void showTeamName(String teamName) {
        // Returns the type with the new name so the caller can update the matching field.
        Intent intent = new Intent();
        intent.putExtra(" team_info_edit_type", editType);
        intent.putExtra("team_info_content", teamName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showEditError(String error) {
        // 更新调用以前最后一页并关闭界面
        Intent intent = new Intent();
        intent.putExtra(" team_info_edit_type", editType);
        // The error text is returned under the content key with RESULT_OK, so the result code
        // alone does not separate success from failure.
        intent.putExtra("team_info_content", error);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showUpdatedName(String name) {

        Intent intent = new Intent();
        intent.putExtra(" team_info_edit_type", editType);
        intent.putExtra("team_info_content", name);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLoading() {
        // Enables save again, including after the save click disabled it.
        titleBar.setRightEdgeEnabled(true);
    }

    private void handleBack() {
        hideSoftInput();
        // Clearing the box and pressing back exits without a prompt, because empty text counts as
        // no new content.
        if (!TextUtils.isEmpty(editBox.getText())
                && !editBox.getText().toString().trim().equals(originalContent)
                ) {// 编辑框有新内容输入，需要保存

            ConfirmDialog confirmDialog = new ConfirmDialog();

            Bundle bundle = new Bundle();
            bundle.putString("title",
                    getResources().getString(R.string.social_back_not_saved));
            bundle.putString("content",
                    getResources().getString(R.string.social_back_not_saved_desc));
            bundle.putString("cancel_text",
                    getResources().getString(R.string.social_cancel));
            bundle.putString("confirm_text",
                    getResources().getString(R.string.social_determine));
            confirmDialog.setArguments(bundle);

            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(@NonNull Bundle bundle) {// 确定退出，关闭页面
                    // Confirming finishes without calling setResult, so the caller receives no new
                    // content.
                    finish();
                }

                @Override
                public void onCancel(@NonNull Bundle bundle) {
                }
            });

            // Cancel does nothing and leaves the page open with its edits.
            confirmDialog.show(getFragmentManager(), "backConfirmDialog");
        } else {
            finish();
        }
    }

}
