/*
 * Runs a screen for creating a chat team. The user names it, picks a type, can switch anonymity
 * on, and chooses members from a pinyin-sorted friend list or from search results; chosen friends
 * also appear in a horizontal strip. initData asks FriendTeamPresenter for local friends, which
 * come back through showFriends. Selections move between the vertical, search and horizontal
 * adapters, and each change refreshes the count shown in the title bar's right text. Tapping that
 * text checks the name: a public team first needs location and phone-state permissions plus a
 * LocationHelper fix, while other types go straight to createTeam with a zero location. The
 * presenter's success reply arrives in showMessage, which opens the team session and closes the
 * screen.
 */
package com.miritor.passionet.social.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.map.location.LocationHelper;
import com.miritor.map.model.LocationModel;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.DeleteEditText;
import com.miritor.passionet.commonsdk.widget.SwitchView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.CreateGroupContact;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.presenter.FriendTeamPresenter;
import com.miritor.passionet.social.request.CreateTeamsReq;
import com.miritor.passionet.social.util.ContactLetterComparator;
import com.miritor.passionet.social.view.adapter.CheckFriendsVerticalAdapter;
import com.miritor.passionet.social.view.adapter.CreateGroupHorizontalAdapter;
import com.miritor.passionet.social.view.adapter.CreateGroupVerticalAdapter;
import com.miritor.passionet.social.view.contract.FriendListView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateTeamsActivity extends BaseActivity implements FriendListView {
    /**
     * Matched in onRequestPermissionsResult to recognise the permission prompt raised when a
     * public team is being created.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2993;
    private TitleBarView titleBar;
    private AppBarLayout appBarLayout;
    private LinearLayout createGroupLayout;
    private LinearLayout headLayout;
    private LinearLayout addFriendsLayout;
    private EditText groupNameEdit;
    private TextView groupTypeText;
    private TextView groupTypeDeclareText;
    private RecyclerView addFriendsRecycler;
    private RecyclerView contactsRecycler;
    private RelativeLayout nameLayout;
    private RelativeLayout typeLayout;
    private LinearLayout horizontalFriendsLayout;
    private DeleteEditText searchEdit;
    private SwitchView anonymitySwitch;
    private LinearLayoutManager horizontalLayoutManager;

    private RecyclerView searchRecycler;

    /**
     * Used by buildContacts to order contacts after assignLetters has given each one its index
     * letter.
     */
    private ContactLetterComparator pinyinComparator;

    CreateGroupVerticalAdapter verticalAdapter;
    CheckFriendsVerticalAdapter searchAdapter;
    CreateGroupHorizontalAdapter horizontalAdapter;

    /**
     * Full friend list behind the vertical list, also scanned by filterContacts; showFriends
     * replaces this reference with the newly built list.
     */
    ArrayList<CreateGroupContact> allContacts = new ArrayList<>();
    /**
     * Handed to the horizontal adapter in initData; verticalItemListener reads its size for the
     * strip layout, and createTeam turns it into member accounts.
     */
    ArrayList<CreateGroupContact> selectedContacts = new ArrayList<>();
    /**
     * Initial backing list for the search adapter; filterContacts sends its matches through
     * searchAdapter.replaceAll.
     */
    ArrayList<CreateGroupContact> searchContacts = new ArrayList<>();

    /**
     * Set only by anonymityListener; createTeam maps true to vip 0 and false to vip 1.
     */
    boolean isAnonymous = false;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so that the PresenterRunnable<FriendTeamPresenter> blocks
        // below receive a FriendTeamPresenter.
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_create_teams;
    }

    @Override
    protected void initView() {
        pinyinComparator = new ContactLetterComparator();

        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        // The left icon hides the keyboard and closes the screen; the right text is the finish
        // action that starts team creation.
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView leftIcon) {
                super.ivLeftClicked(leftIcon);
                KeyboardHelper.getInstance().hideKeyboard(CreateTeamsActivity.this);
                finish();
            }

            @Override
            public void tvRightClicked(TextView rightText, String actionName) {
                super.tvRightClicked(rightText, actionName);
                DisplayUtils.hideKeyboard(CreateTeamsActivity.this);

                // A blank or whitespace-only name blocks creation; the app bar is expanded so the
                // header area shows again before the toast.
                if (TextUtils.isEmpty(groupNameEdit.getText().toString().trim())) {
                    appBarLayout.setExpanded(true);
                    ToastUtils.showToast(CreateTeamsActivity.this, getString(R.string.team_name_not_null));
                } else {
                    // The type comes from the displayed label, not a stored flag, so the team is
                    // public only when the trimmed label equals social_public_team exactly.
                    boolean isPublicTeam = (getString(R.string.social_public_team).equals(groupTypeText.getText().toString().trim()));
                    if (isPublicTeam) {
                        // Only permissions not yet granted are collected; if any are missing a
                        // request goes out and creation resumes in onRequestPermissionsResult,
                        // otherwise location starts at once.
                        ArrayList<String> permissions = new ArrayList<>();
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                        }

                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                        }

                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.READ_PHONE_STATE);
                        }

                        if (!permissions.isEmpty()) {
                            ActivityCompat.requestPermissions(
                                    CreateTeamsActivity.this,
                                    permissions.toArray(new String[permissions.size()]),
                                    LOCATION_PERMISSION_REQUEST_CODE
                            );
                        } else {
                            locateThenCreate();
                        }
                    } else {
                        // Non-public teams skip location, and "0" with zero coordinates is sent as
                        // area code and position.
                        createTeam("0", 0d, 0d);
                    }
                }
            }
        });

        appBarLayout = (AppBarLayout) findViewById(R.id.abl_create_group);
        createGroupLayout = (LinearLayout) findViewById(R.id.ll_create_group);
        headLayout = (LinearLayout) findViewById(R.id.ll_create_group_head);
        addFriendsLayout = (LinearLayout) findViewById(R.id.ll_create_group_add_friends);
        groupNameEdit = (EditText) findViewById(R.id.et_create_group_name);
        groupTypeText = (TextView) findViewById(R.id.tv_create_group_type);
        groupTypeDeclareText = (TextView) findViewById(R.id.tv_create_group_type_declare);
        addFriendsRecycler = (RecyclerView) findViewById(R.id.rv_create_group_add_friends);
        contactsRecycler = (RecyclerView) findViewById(R.id.rv_create_group_contacts_list);

        nameLayout = (RelativeLayout) findViewById(R.id.rl_create_group_name);
        nameLayout.setOnClickListener(clickListener);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_create_group_type);
        typeLayout.setOnClickListener(clickListener);
        horizontalFriendsLayout = (LinearLayout) findViewById(R.id.ll_add_horizontal_friend);
        searchEdit = (DeleteEditText) findViewById(R.id.et_create_group_search);

        searchRecycler = (RecyclerView) findViewById(R.id.rv_vertical_search_group_contacts_list);
        anonymitySwitch = (SwitchView) findViewById(R.id.sv_create_anonymity_group);
        // Search text switches between the full list and the search list; the back-key hook
        // removes the most recently added friend.
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setBackKeyListener(backKeyListener);
        anonymitySwitch.setOnCheckedChangeListener(anonymityListener);
    }

    @Override
    protected void initData() {
        // The horizontal adapter is built over selectedContacts, and the search and vertical
        // adapters over searchContacts and allContacts.
        horizontalAdapter = new CreateGroupHorizontalAdapter(this, selectedContacts, true);

        searchAdapter = new CheckFriendsVerticalAdapter(this, searchContacts, friendCheckListener);
        verticalAdapter = new CreateGroupVerticalAdapter(this, allContacts, verticalItemListener);
        horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        contactsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addFriendsRecycler.setLayoutManager(horizontalLayoutManager);

        contactsRecycler.setAdapter(verticalAdapter);
        searchRecycler.setAdapter(searchAdapter);
        addFriendsRecycler.setAdapter(horizontalAdapter);

        horizontalAdapter.setOnItemClickListenter(horizontalItemListener);
        // Friends load only while a presenter is attached; the results arrive through showFriends.
        ifPresenterAttached(new PresenterRunnable<FriendTeamPresenter>() {
            @Override
            public void run(FriendTeamPresenter presenter) {
                presenter.loadLocalFriends();
            }
        });
    }

    @NonNull
    protected FriendTeamPresenter newPresenter() {
        return new FriendTeamPresenter();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.rl_create_group_name) {

            } else if (id == R.id.rl_create_group_type) {

            }

        }
    };

    private ActionSheetDialog.ActionSheetListener pickerListener = new ActionSheetDialog.ActionSheetListener() {
        @Override
        public void picked(int position, String groupType) {
            // A null pick or the cancel label leaves the type unchanged. Any other pick becomes
            // the shown type, and the description uses the private text only for the exact private
            // label, otherwise the public text.
            if (groupType != null && !groupType.equals(getString(R.string.social_cancel))) {
                groupTypeText.setText(groupType);
                if (groupType.equals(getString(R.string.team_info_type_private_team))) {
                    groupTypeDeclareText.setText(getString(R.string.create_private_group_descripe));
                } else {
                    groupTypeDeclareText.setText(getString(R.string.create_public_group_descripe));
                }
            }
        }

        @Override
        public void cancel() {
        }
    };

    private CreateGroupHorizontalAdapter.OnItemClickListener horizontalItemListener = new CreateGroupHorizontalAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // 14dp side padding, used when the strip returns to its short layout.
            int paddingRight = DensityUtils.dp2px(CreateTeamsActivity.this, 14);
            List<CreateGroupContact> contacts = horizontalAdapter.getContacts();

            CreateGroupContact contact = contacts.get(position);
            // The size is checked before removal, so the strip is reset to wrap-content width with
            // even padding when 4 or fewer were shown. For example, with 5 shown, removing one
            // leaves 4 and keeps the wide layout.
            if (contacts.size() <= 4) {
                horizontalLayoutManager.scrollToPositionWithOffset(0, 0);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                addFriendsRecycler.setLayoutParams(linearLayoutParams);
                horizontalFriendsLayout.setPadding(paddingRight, 0, paddingRight, 0);
            }
            // The contact is unchecked in the vertical list first, then removed from the strip;
            // the remaining count then updates the title text.
            unselectContact(contact);
            horizontalAdapter.removeContact(contact, false);
            int size = horizontalAdapter.getContacts().size();
            updateFinishText(size);
        }
    };

    /**
     * Called by the search field's back-key hook; removes the last contact in the strip, which is
     * the most recently added one.
     */
    private DeleteEditText.BackKeyListener backKeyListener = new DeleteEditText.BackKeyListener() {
        @Override
        public void onBackKey() {
            int paddingRight = DensityUtils.dp2px(CreateTeamsActivity.this, 14);

            int size = horizontalAdapter.getContacts().size();
            if (size > 0) {
                CreateGroupContact checkFriendsCate = horizontalAdapter.getContacts().get(size - 1);
                horizontalAdapter.removeContact(checkFriendsCate, false);
                unselectContact(checkFriendsCate);
                int selectedSize = horizontalAdapter.getContacts().size();
                updateFinishText(selectedSize);
            }
            // Uses the size from before removal, as horizontalItemListener does, so the reset also
            // runs when the strip was already empty.
            if (size <= 4) {
                horizontalLayoutManager.scrollToPositionWithOffset(0, 0);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                addFriendsRecycler.setLayoutParams(linearLayoutParams);
                horizontalFriendsLayout.setPadding(paddingRight, 0, paddingRight, 0);
            }
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A blank query brings back the full list. Otherwise the app bar collapses, the full
            // list hides, and the trimmed, uppercased query is filtered, with filterContacts
            // converting it to pinyin.
            if (TextUtils.isEmpty(editable.toString().trim())) {
                contactsRecycler.setVisibility(View.VISIBLE);
                searchRecycler.setVisibility(View.GONE);
            } else {
                appBarLayout.setExpanded(false);
                contactsRecycler.setVisibility(View.GONE);
                searchRecycler.setVisibility(View.VISIBLE);
                String name = searchEdit.getText().toString().trim().toUpperCase();
                filterContacts(name);
            }
        }
    };

    private CreateGroupVerticalAdapter.OnContactCheckListener verticalItemListener = new CreateGroupVerticalAdapter.OnContactCheckListener() {
        @Override
        public void onContactCheckChanged(CreateGroupContact contact, int index) {

            // A checked contact is added to the strip and an unchecked one removed, and the title
            // count is refreshed from the strip's size.
            if (contact != null) {
                int paddingRight = DensityUtils.dp2px(CreateTeamsActivity.this, 14);

                if (contact.isCheck()) {
                    horizontalAdapter.addContact(contact);
                } else {
                    horizontalAdapter.removeContact(contact, false);
                }
                int size = horizontalAdapter.getContacts().size();
                updateFinishText(size);

                // Above 4 selections the strip gets a fixed width of screen width minus 150dp. It
                // scrolls to size minus 4 so the last four show (with 6 selected it scrolls to
                // position 2), stacks from the end, and drops its left padding.
                if (selectedContacts.size() > 4) {
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.width =  DisplayUtils.getScreenWidth(CreateTeamsActivity.this) - DensityUtils.dp2px(CreateTeamsActivity.this, 150);
                    addFriendsRecycler.setLayoutParams(linearLayoutParams);
                    horizontalLayoutManager.scrollToPositionWithOffset(selectedContacts.size() - 4, 0);
                    horizontalLayoutManager.setStackFromEnd(true);
                    horizontalFriendsLayout.setPadding(0, 0, paddingRight, 0);
                } else {
                    horizontalLayoutManager.scrollToPositionWithOffset(0, 0);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    addFriendsRecycler.setLayoutParams(linearLayoutParams);
                    horizontalFriendsLayout.setPadding(paddingRight, 0, paddingRight, 0);
                }
            }
        }
    };

    private CheckFriendsVerticalAdapter.OnFriendClickListener friendCheckListener = new CheckFriendsVerticalAdapter.OnFriendClickListener() {
        @Override
        public void onFriendClick(CreateGroupContact contact, int index) {
            // The contact is taken by index from the search adapter's data, and duplicates are
            // found with List.contains, which relies on CreateGroupContact equality.
            CreateGroupContact indexFriends = searchAdapter.getData().get(index);
            if (!horizontalAdapter.getContacts().contains(indexFriends)) {
                int paddingRight = DensityUtils.dp2px(CreateTeamsActivity.this, 14);
                // The full list is shown again before the friend is added, so the screen leaves
                // search mode.
                appBarLayout.setExpanded(true);
                searchRecycler.setVisibility(View.GONE);
                contactsRecycler.setVisibility(View.VISIBLE);

                if (indexFriends != null) {
                    horizontalAdapter.addContact(indexFriends);
                    int size = horizontalAdapter.getContacts().size();
                    updateFinishText(size);
                    // Marks the friend checked in the vertical list too; clearing the search text
                    // fires afterTextChanged with a blank query, which keeps the full list
                    // visible.
                    verticalAdapter.setContactChecked(indexFriends, true);
                    searchEdit.setText("");

                    // Same width and scroll rule as verticalItemListener, but counted from the
                    // strip's own contacts.
                    if (horizontalAdapter.getContacts().size() > 4) {
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayoutParams.width = DisplayUtils.getScreenWidth(CreateTeamsActivity.this) - DensityUtils.dp2px(CreateTeamsActivity.this, 150);
                        addFriendsRecycler.setLayoutParams(linearLayoutParams);
                        horizontalLayoutManager.scrollToPositionWithOffset(horizontalAdapter.getContacts().size() - 4, 0);
                        horizontalLayoutManager.setStackFromEnd(true);
                        horizontalFriendsLayout.setPadding(0, 0, paddingRight, 0);
                    } else {
                        horizontalLayoutManager.scrollToPositionWithOffset(0, 0);
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        addFriendsRecycler.setLayoutParams(linearLayoutParams);
                        horizontalFriendsLayout.setPadding(paddingRight, 0, paddingRight, 0);
                    }
                }
            } else {
                Toast.makeText(CreateTeamsActivity.this, getString(R.string.social_already_add_this_friend), Toast.LENGTH_SHORT).show();
            }
        }
    };

    CompoundButton.OnCheckedChangeListener anonymityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Anonymous mode hides member picking, but existing selections stay in
            // selectedContacts and createTeam still sends them.
            if (isChecked) {
                addFriendsLayout.setVisibility(View.GONE);
                contactsRecycler.setVisibility(View.GONE);
                isAnonymous = true;
            } else {
                addFriendsLayout.setVisibility(View.VISIBLE);
                contactsRecycler.setVisibility(View.VISIBLE);
                isAnonymous = false;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the location lookup that locateThenCreate may have started, so no callback runs
        // after the screen is gone.
        LocationHelper.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial of any of the three requested permissions shows the same toast and stops
        // without creating. When every result is granted, or the result array is empty, the code
        // goes on to locate and create.
        if (LOCATION_PERMISSION_REQUEST_CODE == requestCode) {
            for (int i = 0, n = grantResults.length; i < n; i++) {
                String perm = permissions[i];
                int result = grantResults[i];
                if (perm.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext, R.string.social_cant_get_location_permission, Toast.LENGTH_SHORT).show();
                    return;
                } else if (perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                        && result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext, R.string.social_cant_get_location_permission, Toast.LENGTH_SHORT).show();
                    return;
                } else if (perm.equals(Manifest.permission.READ_PHONE_STATE)
                        && result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext, R.string.social_cant_get_location_permission, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            locateThenCreate();
        }
    }

    /**
     * Takes the first pinyin character of each nick, uppercased: A to Z is kept, anything else
     * becomes "#" (a nick starting with a digit gets "#"). It expects every nick to give non-empty
     * pinyin, sets letters on the same objects, and returns them in a new list in input order.
     */
    private ArrayList<CreateGroupContact> assignLetters(List<CreateGroupContact> contacts) {
        ArrayList<CreateGroupContact> contactsLetter = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            CreateGroupContact contact = contacts.get(i);
            String friendName = PinyinUtils.toPinyin(contacts.get(i).getFriendInfoModel().getNick()).substring(0, 1).toUpperCase();
            if (friendName.matches("[A-Z]")) {
                contact.setLetters(friendName.toUpperCase());
            } else {
                contact.setLetters("#");
            }
            contactsLetter.add(contact);
        }
        return contactsLetter;
    }

    /**
     * Collects each contact's IM account in list order; an empty input gives an empty list.
     */
    private List<String> getImAccounts(List<CreateGroupContact> contacts) {
        List<String> imAccounts = new ArrayList<>();
        for (CreateGroupContact contact : contacts) {
            imAccounts.add(contact.getFriendInfoModel().getImAct());
        }
        return imAccounts;
    }

    /**
     * For example, 3 gives the finish label followed by "(3)", while 0 shows the bare label.
     */
    private void updateFinishText(int n) {
        if (n > 0) {
            titleBar.setRightText(getString(R.string.social_finish) + "(" + n + ")");
        } else {
            titleBar.setRightText(getString(R.string.social_finish));
        }
    }

    /**
     * Only clears the check mark in the vertical list; removing the contact from the strip is up
     * to the caller.
     */
    private void unselectContact(CreateGroupContact contact) {
        verticalAdapter.setContactChecked(contact, false);
    }


    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    @Override
    public void showFriends(List<FriendInfoModel> data) {
        // Null or empty data leaves the list unchanged. Otherwise contacts are built with letters
        // and sorted, stored in allContacts, and appended to the vertical adapter with addAll.
        if (data != null && data.size() > 0) {
            allContacts = (ArrayList<CreateGroupContact>) buildContacts(data);
            Collections.sort(data == null ? new ArrayList<FriendInfoModel>() : data);
            verticalAdapter.addAll(allContacts);
        }
    }

    @Override
    public void showMessage(String message) {
        // message is used as the team session id. When no members were selected, a local tip
        // message with the success text is saved to that session, marked as sent and left out of
        // the unread count.
        if (selectedContacts.size() <= 0) {
            Map<String, Object> content = new HashMap<>(1);
            content.put("content", getString(R.string.social_sucess_create_team));
            IMMessage customMessage = MessageBuilder.createTipMessage(message, SessionTypeEnum.Team);
            customMessage.setRemoteExtension(content);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            customMessage.setConfig(config);
            customMessage.setStatus(MsgStatusEnum.success);
            NIMClient.getService(MsgService.class).saveMessageToLocal(customMessage, true);
        }
        // Refreshes the team list, opens the new session, re-enables the finish button disabled in
        // createTeam, then hides loading and closes the screen.
        TeamManager.getInstance().fetchMyTeams();
        NimUIKit.startTeamSession(this, message);
        showError(groupNameEdit.getText().toString().trim() + getString(R.string.social_team_create_sucess));
        titleBar.setRightEdgeEnabled(true);
        hideLoading();
        finish();
    }

    @Override
    public void showEmpty() {
        // Re-enables the finish button that createTeam disabled, so the user can try again.
        hideLoading();
        titleBar.setRightEdgeEnabled(true);
    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按下输入框以外的区域时关闭软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On touch-down the keyboard is hidden only when the focused view is an EditText and
            // the touch falls outside its bounds.
            if (isOutsideEditText(getCurrentFocus(), ev)) {
                //隐藏软键盘
                DisplayUtils.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideEditText(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            // Bounds come from the view's window location plus its size, and are compared with the
            // event's x and y using strict inequalities, so a touch exactly on an edge counts as
            // outside.
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            //点击的是输入框区域，保留点击EditText的事件
            return !(event.getX() > left
                    && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom);
        }
        // With no focused view, or a focused view that isn't an EditText, the keyboard is left
        // alone.
        return false;
    }

    //过滤联系人列表
    private void filterContacts(String name) {
        // Matches by substring on pinyin: both the query and each nick are turned into uppercase
        // pinyin, so "ZH" matches a nick whose pinyin is "ZHANGSAN". Matches keep allContacts
        // order, and no match gives the adapter an empty list.
        List<CreateGroupContact> searchContacts = new ArrayList<>();
        for (CreateGroupContact contact : allContacts) {
            String reg = PinyinUtils.toPinyin(name).toUpperCase();
            String contentPinyin = PinyinUtils.toPinyin(contact.getFriendInfoModel().getNick()).toUpperCase();
            if (contentPinyin.contains(reg)) {
                searchContacts.add(contact);
            }
        }
        searchAdapter.replaceAll(searchContacts);
    }

    /**
     * Wraps each friend in a CreateGroupContact, assigns index letters, then sorts with
     * pinyinComparator so letter groups come out in order.
     */
    private List<CreateGroupContact> buildContacts(List<FriendInfoModel> friends) {
        List<CreateGroupContact> contacts = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            contacts.add(new CreateGroupContact(friends.get(i)));
        }
        ArrayList<CreateGroupContact> contacts1 = assignLetters(contacts);
        Collections.sort(contacts1, pinyinComparator);
        return contacts1;
    }

    private void locateThenCreate() {
        // Progress first shows the locating text and switches to the creating text when the
        // callback fires; a null location falls back to area code "0" and zero coordinates.
        showProgress(true, getString(R.string.social_acquied_location_detail));
        LocationHelper.start(mContext, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationModel location) {

                showProgress(true, getString(R.string.social_create_team_now));
                String city_id = location != null ? location.getAdCode() : "0";
                double longitude = location != null ? location.getLongitude() : 0d;
                double latitude = location != null ? location.getLatitude() : 0d;
                createTeam(city_id, longitude, latitude);
            }
        });
    }

    private void createTeam(String adCode, double longitude, double latitude) {
        // The finish button is disabled so another tap can't start a second request; showMessage
        // and showEmpty enable it again.
        titleBar.setRightEdgeEnabled(false);
        String teamName = groupNameEdit.getText().toString().trim();
        String type = groupTypeText.getText().toString().trim();
        List<String> imAccounts = getImAccounts(selectedContacts);
        Short flag = 0;
        String memo = getString(R.string.social_send_message);
        String intro = getString(R.string.social_team_jianjie);
        // teamStatus is 1 for the public label and 0 otherwise, using the same label comparison as
        // the finish handler; vip is 0 for anonymous teams and 1 otherwise.
        int teamStatus = getString(R.string.social_public_team).equals(type) ? 1 : 0 ;

        int vip = isAnonymous ? 0 : 1;

        final CreateTeamsReq request = new CreateTeamsReq(flag, teamName, imAccounts, vip, 1, memo, adCode, longitude, latitude, teamStatus, 1, 1, 1, 1);
        ifPresenterAttached(new PresenterRunnable<FriendTeamPresenter>() {
            @Override
            public void run(FriendTeamPresenter presenter) {
                presenter.createTeam(request);
            }
        });
    }

}
