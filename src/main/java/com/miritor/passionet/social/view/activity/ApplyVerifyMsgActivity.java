/*
 * Collects a friend request or a team join request and sends it through FriendPresenter. The two
 * static starters put different extras into the Intent, and initData reads them to pick
 * requestType and targetId. initData also fills the preset message check boxes from the stored
 * nick and real name, prefills the memo from a phone contact whose digits hash to the passed MD5,
 * and asks the presenter for relation options. The relation adapter's selection callback keeps
 * selectedRelations current. The title bar's right button reads both edit boxes and the joined
 * relation codes and sends them. Replies come back through showError, showSearchError and
 * showSearchResults.
 */
package com.miritor.passionet.social.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.crypto.DigestUtil;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.presenter.FriendPresenter;
import com.miritor.passionet.social.request.SearchRelashionReq;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.util.syscontacts.SystemContactsReader;
import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.miritor.passionet.social.util.syscontacts.model.Phone;
import com.miritor.passionet.social.view.adapter.SearchRelationAdapter;
import com.miritor.passionet.social.view.contract.ContactSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>添加好友， 在发送请求之前，需要填写申请的理由，选择关系</p>
 */
public class ApplyVerifyMsgActivity extends BaseActivity implements ContactSearchView {

    /**
     * 添加好友时的请求类型
     */
    private static final int ADD_FRIEND_TYPE = 1;

    /**
     * 申请入群时的请求类型
     */
    private static final int JOIN_TEAM_TYPE = 2;

    /**
     * 请求的类型
     */
    private int requestType;

    /**
     * 标识发送添加好友验证消息和请求入群请求的页面内容
     */
    private TitleBarView titleBar;

    /**
     * 申请添加好友需要填写的内容， 1. 验证消息（也可选择昵称、姓名复用填写），2. 备注姓名。3. 好友关系，可多选
     */
    private RelativeLayout addFriendsLayout;
    /**
     * verifyEditText holds the message sent for both request types; memoEditText is sent only with
     * a friend request.
     */
    private EditText verifyEditText, memoEditText;
    /**
     * The watcher shows this only while the verify box holds text.
     */
    private ImageView clearImageView;
    /**
     * Shows the comma-joined names of the selected relations, which updateSelectedRelations
     * rewrites after each selection change.
     */
    private TextView relationTextView;
    private RecyclerView relationRecyclerView;
    private SearchRelationAdapter relationAdapter;

    /**
     * Stays null until the first selection change, then is rebuilt from the adapter's flags on
     * each change; joinRelationCodes reads it when sending.
     */
    List<SearchRelashionRes> selectedRelations;//选中的关系
    /**
     * The adapter is built on this list, but later search results go in through
     * relationAdapter.setData instead.
     */
    List<SearchRelashionRes> relationList = new ArrayList<>();

    /**
     * Holds the user IM account for a friend request or the team id for a join request; initData
     * compares against it so the same target is not set up twice.
     */
    private String targetId;

    /**
     * 开启验证消息页面时的群入群方式
     */
    private int teamJoinMode;

    /**
     * The MD5 extra is used only to match phone contacts in findContactByPhone, not for the
     * request itself.
     */
    public static void startForAddFriend(Activity activity, String userImAct, String userImActMd5) {
        Intent intent = new Intent(activity, ApplyVerifyMsgActivity.class);
        intent.putExtra("user_im_act", userImAct);
        intent.putExtra("user_im_act_md5", userImActMd5);
        activity.startActivity(intent);
    }

    /**
     * Sets no user extras, so initData takes the team join branch.
     */
    public static void startForJoinTeam(Activity activity, String targetId, int teamJoinMode) {
        Intent intent = new Intent(activity, ApplyVerifyMsgActivity.class);
        intent.putExtra("team_id", targetId);
        intent.putExtra("team_join_mode", teamJoinMode);
        activity.startActivity(intent);
    }

    @NonNull
    @Override
    protected FriendPresenter createPresenter() {
        return new FriendPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_apply_verify_msg;
    }

    /**
     * 是否在复选框勾上，键入的时候用到
     */
    private boolean nickChecked = true, nameChecked = false;
    private CheckBox nickCheckBox, nameCheckBox;

    private CheckBox extraCheckBox1, extraCheckBox2, extraCheckBox3, extraCheckBox4, extraCheckBox5;
    private TextView memoLabel;

    private List<CharSequence> charSequenceList = new ArrayList<>();

    /**
     * The right title bar button is the only place where a request is sent; the left button just
     * closes the page.
     */
    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void tvLeftClicked(TextView ltv, String leftStr) {
                super.tvLeftClicked(ltv, leftStr);
                finish();
            }

            @Override
            public void tvRightClicked(TextView rtv, String rightStr) {
                super.tvRightClicked(rtv, rightStr);
                // The inputs are read and trimmed at click time, so the verify text may come from
                // a preset check box or from typing.
                hideSoftInput();
                final String verifyMsg = verifyEditText.getText().toString().trim();
                final String memo = memoEditText.getText().toString().trim();
                // This is an empty string when no relation is selected.
                final String relation = joinRelationCodes().toString();
                if (requestType == ADD_FRIEND_TYPE) {
                    ifPresenterAttached(new PresenterRunnable<FriendPresenter>() {
                        @Override
                        public void run(FriendPresenter presenter) {
                            // Disabling send blocks repeated taps until a reply arrives; both
                            // error callbacks turn it back on. This runs only when a presenter is
                            // attached, so the button stays enabled otherwise.
                            titleBar.setRightEdgeEnabled(false);
                            presenter.addFriend(targetId, verifyMsg, memo, relation);
                        }
                    });
                } else if (requestType == JOIN_TEAM_TYPE) {
                    ifPresenterAttached(new PresenterRunnable<FriendPresenter>() {
                        @Override
                        public void run(FriendPresenter presenter) {
                            titleBar.setRightEdgeEnabled(false);
                            // A join request sends only the verify message and join mode; the memo
                            // and relation inputs are not used.
                            presenter.requestJoinTeam(mContext, targetId, verifyMsg, teamJoinMode);
                        }
                    });
                }
            }
        });

        addFriendsLayout = (RelativeLayout) findViewById(R.id.social_rl_add_friends_layout);
        verifyEditText = (EditText) findViewById(R.id.apply_verify_edit_box);
        verifyEditText.addTextChangedListener(new EditTextWatcher());//首字符空格和换行过滤

        clearImageView = (ImageView) findViewById(R.id.apply_verify_edit_iv_clear);
        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box makes the watcher hide this icon again.
                verifyEditText.setText(null);
            }
        });

        nickCheckBox = (CheckBox) findViewById(R.id.cb_add_friends_nick);
        nameCheckBox = (CheckBox) findViewById(R.id.add_friends_name);
        memoLabel = (TextView) findViewById(R.id.add_friend_memo);
        memoEditText = (EditText) findViewById(R.id.et_add_friends_memo);
        relationTextView = (TextView) findViewById(R.id.add_friends_relationship);
        relationRecyclerView = (RecyclerView) findViewById(R.id.rv_relation);

        // Relation options are laid out five per row.
        relationRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));

        relationAdapter = new SearchRelationAdapter(this, relationList);
        relationRecyclerView.setAdapter(relationAdapter);
        relationAdapter.setOnCheckChangeListener(new SearchRelationAdapter.OnCheckChangeListener() {
            @Override
            public void onSelectionChanged() {
                // The adapter returns every relation with its isSelect flag, and the selected
                // subset is picked out from that. This local list hides the field of the same
                // name.
                List<SearchRelashionRes> relationList = relationAdapter.getRelations();
                updateSelectedRelations(relationList);
            }
        });

        // Both boxes share one listener, which tells them apart by view id.
        nickCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        nameCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Checking one box unchecks the other. That unchecking fires this listener again with checked
     * false, and the nested call finishes first, so the outer setInputText writes the text that
     * remains. Unchecking the only checked box leaves both flags false, and the verify box is then
     * cleared.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            int viewId = button.getId();
            CharSequence text = button.getText();
            if (viewId == R.id.cb_add_friends_nick) {
                if (checked) {
                    nameCheckBox.setChecked(false);
                    nickChecked = true;
                } else {
                    nickChecked = false;
                }
                setInputText(text);
            } else if (viewId == R.id.add_friends_name) {
                if (checked) {
                    nickCheckBox.setChecked(false);
                    nameChecked = true;
                } else {
                    nameChecked = false;
                }
                setInputText(text);
            }
        }
    };

    /**
     * Joins the codes of selectedRelations with commas, for example codes A, B and C give "A,B,C";
     * a null or empty selection gives an empty builder.
     */
    private StringBuilder joinRelationCodes() {
        StringBuilder relationCodes = new StringBuilder();
        if (selectedRelations != null && selectedRelations.size() > 0) {
            if (selectedRelations.size() >= 1) {
                for (int i = 0; i < selectedRelations.size() - 1; i++) {
                    relationCodes.append(selectedRelations.get(i).getCode());
                    relationCodes.append(",");
                }
            }
            relationCodes.append(selectedRelations.get(selectedRelations.size() - 1).getCode());
        }
        return relationCodes;
    }

    String userImActMd5;

    @Override
    protected void initData() {
        // Contacts are read below only if permission is already granted at this moment. A grant
        // made from the request dialog does not prefill the memo during this pass.
        boolean hasReadContactPermission = (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        if (!hasReadContactPermission) {
            ActivityCompat.requestPermissions(ApplyVerifyMsgActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 3075);
        }

        // userImAct is present only when started by startForAddFriend; for a join request it is
        // null and the team branch is used.
        String userImAct = getIntent().getStringExtra("user_im_act");
        userImActMd5 = getIntent().getStringExtra("user_im_act_md5");

        if (hasReadContactPermission) {// 有读取联系人的权限
            List<Contact> contacts = SystemContactsReader.readPhoneContacts(getContentResolver(), getResources());
            if (contacts != null && !contacts.isEmpty()) {
                // The first contact with any matching number wins, and its display name becomes
                // the memo.
                Contact target = findContactByPhone(contacts);
                if (target != null) {// 找到，设置
                    String displayName = target.displayName;
                    memoEditText.setText(displayName);
                }
            }
        }

        // The relation search is requested on every initData call for both request types, before
        // any early return below.
        ifPresenterAttached(new PresenterRunnable<FriendPresenter>() {
            @Override
            public void run(FriendPresenter presenter) {
                presenter.searchRelation(new SearchRelashionReq("HYGX"));
            }
        });

        // Both default to "", which hides the matching preset check box below.
        String nickName = (String) LoginPrefs.getValue("nickName", "");
        String realName = (String) LoginPrefs.getValue("name", "");

        // 要准备入群的群ID
        String teamId = getIntent().getStringExtra("team_id");

        // With neither extra, the title, check boxes and friend section keep their layout
        // defaults.
        if (!TextUtils.isEmpty(userImAct) || !TextUtils.isEmpty(teamId)) {
            if (!TextUtils.isEmpty(userImAct)) {
                // When onNewIntent brings back the current target, setup stops here and the inputs
                // keep their current values.
                if (userImAct.equals(targetId)) {
                    return;
                }
                targetId = userImAct;
                requestType = ADD_FRIEND_TYPE;
            } else {
                // The join mode defaults to 1 when the extra is missing.
                teamJoinMode = getIntent().getIntExtra("team_join_mode", 1);// 默认申请方式
                if (teamId.equals(targetId)) {
                    return;
                }
                targetId = teamId;
                requestType = JOIN_TEAM_TYPE;
            }
            titleBar.setTitleText(requestType == ADD_FRIEND_TYPE ?
                    getString(R.string.apply_verify_title_add_friend) :
                    getString(R.string.apply_verify_title_join_team));

            // The preset message is built from the shared format string, with the real name filled
            // in.
            if (!TextUtils.isEmpty(realName)) {
                String msg = String.format(getResources().getString(R.string.apply_verify_default_msg), realName);
                nameCheckBox.setVisibility(View.VISIBLE);
                nameCheckBox.setText(msg);
            } else {
                nameCheckBox.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(nickName)) {
                String msg = String.format(getResources().getString(R.string.apply_verify_default_msg), nickName);
                nickCheckBox.setVisibility(View.VISIBLE);
                nickCheckBox.setText(msg);

                // When this changes the box's state, the listener also fills the verify box with
                // the nick message. The nick box is set after the name box, so the nick preset is
                // the one applied.
                nickCheckBox.setChecked(true);
            } else {
                nickCheckBox.setVisibility(View.GONE);
            }
            // Memo, preset boxes and relation choices in this section apply only to friend
            // requests.
            if (requestType == ADD_FRIEND_TYPE) {
                addFriendsLayout.setVisibility(View.VISIBLE);
            } else {
                addFriendsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that the re-run of initData reads the new extras instead of the
        // old ones.
        setIntent(intent);
        initData();
    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        // Re-enables the send button that was disabled before the request, whatever the outcome.
        titleBar.setRightEdgeEnabled(true);
        // Code 0 means the request went out, so a toast is shown and the page closes; code 10
        // closes it without a toast; any other code keeps the page open for another try.
        if (errorCode == 0) {
            Toast.makeText(mContext, R.string.apply_verify_friend_sended, Toast.LENGTH_SHORT).show();
            finish();
        } else if (errorCode == 10) {
            finish();
        }
    }

    @Override
    public void showSearchError(int errorCode, String errorMessage) {
        titleBar.setRightEdgeEnabled(true);
        // Code 0 shows the server message and closes the page; code 3132 closes it silently; other
        // codes only re-enable sending.
        if (errorCode == 0) {
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            finish();
        } else if (errorCode == 3132) {
            finish();
        }
    }

    @Override
    public void showSearchResults(ResponseBody<List<SearchRelashionRes>> body) {
        // The list in body.data is handed straight to the adapter, replacing the options shown.
        List<SearchRelashionRes> list = body.data;
        relationAdapter.setData(list);
    }


    private class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 过滤首字符空格和换行
            if (count > 0) {
                // Runs only when characters were added. If the text starts with a space, posEnter
                // becomes 0; otherwise it is the position of the first newline. For example,
                // typing " hi" gives posSpace 0, so the text is trimmed to "hi".
                int posSpace = s.toString().indexOf(" ");
                int posEnter = posSpace != 0 ? s.toString().indexOf("\n") : posSpace;
                if (posEnter == 0) {
                    // trim also removes trailing whitespace. setText fires this watcher again, but
                    // the new text no longer starts with a space or newline, so it is not
                    // rewritten a second time.
                    verifyEditText.setText(s.toString().trim());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the edit box
            // does not shift.
            int visibilityStatus = s.length() > 0 ? View.VISIBLE : View.INVISIBLE;
            ImageView clearButton = clearImageView;
            if (clearButton.getVisibility() != visibilityStatus) {
                clearButton.setVisibility(visibilityStatus);
            }
        }
    }

    /**
     * The flags are updated before this call, so the box is cleared only when neither preset is
     * checked; otherwise it receives the given text.
     */
    private void setInputText(CharSequence inputText) {
        if (!nameChecked && !nickChecked) {
            verifyEditText.setText(null);
        } else {
            verifyEditText.setText(inputText);
            // Moves the cursor to the end so typing continues after the preset text.
            verifyEditText.setSelection(inputText.length());
        }
    }

    /**
     * 更新选中的关系，在RecyclerView的选择发生改变时需要刷新
     */
    private void updateSelectedRelations(List<SearchRelashionRes> relationList) {
        // The selection is rebuilt from scratch on each change, so its order follows the adapter's
        // list order.
        selectedRelations = new ArrayList<SearchRelashionRes>();
        for (int i = 0; i < relationList.size(); i++) {
            if (relationList.get(i).isSelect()) {
                selectedRelations.add(relationList.get(i));
            }
        }

        // Names are joined with commas, the same way as the codes; an empty selection sets empty
        // text and clears the label.
        StringBuilder relationNames = new StringBuilder();
        if (selectedRelations != null && selectedRelations.size() > 0) {
            if (selectedRelations.size() >= 1) {
                for (int i = 0; i < selectedRelations.size() - 1; i++) {
                    relationNames.append(selectedRelations.get(i).getName());
                    relationNames.append(",");
                }
            }
            relationNames.append(selectedRelations.get(selectedRelations.size() - 1).getName());
        }

        relationTextView.setText(relationNames);
    }

    /**
     * 按电话号码查找联系人
     */
    private Contact findContactByPhone(List<Contact> systemContacts) {
        // Searches each phone of each contact in turn and returns the first contact that matches,
        // or null when none match.
        if (systemContacts != null) {
            // 双循环查找
            for (Contact contact : systemContacts) {
                List<Phone> phoneList = contact.phoneList;
                for (Phone phone : phoneList) {
                    // Non-digit characters are stripped before hashing, for example "+1 (555)
                    // 010-2000" is hashed as "15550102000". The digest is then compared with the
                    // MD5 passed when the page was started.
                    if (DigestUtil.md5(phone.number.replaceAll("(\\D+)", "")).equals(userImActMd5)) {
                        return contact;
                    }
                }
            }
        }
        return null;
    }
}
