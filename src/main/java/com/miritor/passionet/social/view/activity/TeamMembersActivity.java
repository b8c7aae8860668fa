/*
 * Shows a team's member list, with a search box on top, and lets members with a role above 0 pick
 * members and send a kick-out request. Each load is routed through TeamMembersPresenter, which
 * calls back into showMembersDetail, showLoading or showMemberNames. The activity owns the member
 * list, the user's own role, the current mode and the selected account ids. The inner
 * MemberAdapter reads and changes that same state when it binds rows, filters search results and
 * handles taps. The mode is chosen only on the first load and is later changed only by the title
 * bar actions.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.presenter.TeamMembersPresenter;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.view.contract.TeamMembersView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 描述：查看和管理群成员界面
 */
public class TeamMembersActivity extends BaseActivity implements TeamMembersView {

    /**
     * Intent key for the launch mode; initData falls back to OPERATE_VIEW when it is absent.
     */
    private static final String EXTRA_OPERATE = "team_member_operate";
    private static final int OPERATE_VIEW = 0x1;      // 查看群成员
    private static final int OPERATE_MANAGE = 0x2;    // 管理群成员

    private TitleBarView titleBar;
    private RefreshLoadLayout refreshLayout;    // 刷新布局
    private RecyclerView recyclerView;          // 列表

    private MemberAdapter adapter;
    /**
     * Full, sorted member list from the last server response; the adapter's mData is either this
     * list or a filtered search result taken from it.
     */
    private List<TeamMemberModel> members;
    private String myImAccount;
    /**
     * Role of the signed-in user within this team, found by matching imAct: 2 is shown as lord, 1
     * as manager, 0 as an ordinary member.
     */
    private int myRole;
    /**
     * Starts at -1, so the first showMembersDetail call is the one that picks the mode; later
     * loads keep it.
     */
    private int currentMode = -1;
    /**
     * Account ids picked for removal; created only once manage mode is active, so it can be null
     * before that.
     */
    private ArrayList<String> selectedIds;

    private String teamId;
    /**
     * Launch mode from the intent; unlike currentMode it does not change when the user switches
     * between viewing and deleting.
     */
    private int operateType;  // 操作类型

    /**
     * Both starters open the page for a result with the same request code; they differ only in the
     * requested mode.
     */
    public static void startWithViewMode(Activity context, String teamId) {
        Intent intent = new Intent(context, TeamMembersActivity.class);
        intent.putExtra("team_id", teamId);
        intent.putExtra(EXTRA_OPERATE, OPERATE_VIEW);
        context.startActivityForResult(intent, 2581);

    }

    public static void startWithManageMode(Activity context, String teamId) {
        Intent intent = new Intent(context, TeamMembersActivity.class);
        intent.putExtra("team_id", teamId);
        intent.putExtra(EXTRA_OPERATE, OPERATE_MANAGE);
        context.startActivityForResult(intent, 2581);

    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_team_members;
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarListener());

        refreshLayout = findViewById(R.id.refresh_load_layout);
        refreshLayout.setPtrHandler(new RefreshHandler());

        recyclerView = findViewById(R.id.team_members_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
        // Hides the keyboard whenever the list is touched; returning false lets the RecyclerView
        // still scroll and handle clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Both values are read fresh, because onNewIntent replaces the intent and calls this
        // method again.
        String newTeamId = getIntent().getStringExtra("team_id");
        int newOperateType = getIntent().getIntExtra(EXTRA_OPERATE, OPERATE_VIEW);
        if (!TextUtils.isEmpty(newTeamId) && (newOperateType == OPERATE_VIEW || newOperateType == OPERATE_MANAGE)) {

            // Reloads cached members only when the team or the mode actually changed, so a
            // repeated intent for the same page does no work.
            if (!newTeamId.equals(teamId) || newOperateType != operateType) {
                teamId = newTeamId;
                operateType = newOperateType;

                ifPresenterAttached(new PresenterRunnable() {
                    @Override
                    public void run(Object present) {
                        ((TeamMembersPresenter) present).loadCachedMembers(teamId);
                    }
                });
            }
        }

    }

    @NonNull
    protected TeamMembersPresenter newPresenter() {
        return new TeamMembersPresenter();
    }

    /**
     * setIntent must run before initData, or initData would read the old extras and skip the
     * reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result for request 2585 refetches the members from the server instead of
        // the cache, so changes made on that page appear.
        if (requestCode == 2585
                && resultCode == RESULT_OK) {
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object present) {
                    ((TeamMembersPresenter) present).fetchMembersFromServer(teamId);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finishPage();
    }

    @Override
    public void showMembersDetail(GetMembersDetailRes res) {
        // Ends any pull-to-refresh that is still running before the list is replaced.
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
        // Sorting uses TeamMemberModel's own ordering; the adapter's section headers depend on the
        // list being grouped by role.
        members = res.members;
        Collections.sort(members);
        myImAccount = SocialManager.getInstance().getParams().getSocialUserInfo().imAct;

        // Scans all members for the user's own account; if none matches, myRole keeps its previous
        // value (0 at first).
        for (TeamMemberModel memberModel : members) {
            if (memberModel.im_act.equals(myImAccount)) {
                myRole = memberModel.role;
            }
        }

        // Example: launched with OPERATE_MANAGE and myRole 1 gives manage mode; the same launch
        // with myRole 0 drops to view mode, and any OPERATE_VIEW launch stays in view mode.
        if (currentMode != OPERATE_MANAGE && currentMode != OPERATE_VIEW) {
            int actualMode = operateType == OPERATE_VIEW ? OPERATE_VIEW : myRole == 0 ? OPERATE_VIEW : OPERATE_MANAGE;
            setMode(actualMode);
        }
        // First load creates the adapter; later loads reuse it, first dropping selections that no
        // longer fit the new list.
        if (adapter == null) {
            adapter = new MemberAdapter(mContext, members);
            recyclerView.setAdapter(adapter);

        } else {
            pruneSelection();
            adapter.refresh(members, MemberAdapter.MODE_NORMAL, true);
        }
    }

    @Override
    public void showLoading() {
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
    }

    @Override
    public void showMemberNames(boolean success, List<String> kickedOutIds) {
        // A kick-out request has finished, so the delete button that was disabled while it ran is
        // enabled again.
        titleBar.setRightEdgeEnabled(true);
        if (success) {
            // Removes each kicked-out account from the local list, so the page updates without
            // another server load.
            for (Iterator<TeamMemberModel> iterator = members.iterator(); iterator.hasNext(); ) {
                if (kickedOutIds.contains(iterator.next().im_act)) {
                    iterator.remove();
                }
            }
            pruneSelection();
            adapter.refresh(members, MemberAdapter.MODE_NORMAL, true);
        }
    }

    /**
     * 移除已失效的选项
     */
    private void pruneSelection() {
        // For each selected id, keeps it only if that member still exists and the user may still
        // remove them. Example: myRole 1 with a selected member whose role became 1 drops that id;
        // myRole 2 keeps it; an id absent from members is dropped because flag stays false.
        if (selectedIds != null && !selectedIds.isEmpty()) {
            Iterator<String> iterator = selectedIds.iterator();
            boolean flag = false;
            while (iterator.hasNext()) {
                String nextId = iterator.next();
                for (TeamMemberModel member : members) {
                    if (member.im_act.equals(nextId)) {
                        if (myRole == 2 || member.role == 0) {
                            // 队长可保留任意选中成员, 其他人只能保留普通成员
                            flag = true;
                        } else {
                            // 非队长选中了非普通成员, 移出选择
                            flag = false;
                        }
                        break;
                    }
                }
                if (!flag) {
                    iterator.remove();
                } else {
                    // Resets flag so the next id starts from "not found".
                    flag = false;
                }
            }
            // The delete label and its enabled state follow the new selection count.
            refreshRightText();
        }

    }

    /**
     * 设置当前mode
     */
    private void setMode(int mode) {
        // Switching to the mode already in use does nothing, so the title bar is not reset again.
        if (currentMode != mode) {
            currentMode = mode;
            if (currentMode == OPERATE_VIEW) {
                titleBar.showLeftImage();
                titleBar.showRightImage();
            } else {
                titleBar.showLeftText();
                titleBar.showRightText();
                // The delete action starts disabled; refreshRightText enables it once at least one
                // member is selected.
                titleBar.setRightEdgeEnabled(false);
            }
        }
    }

    private class TitleBarListener implements TitleBarView.OnTitleBarClickListener {
        @Override
        public void ivLeftClicked(ImageView leftImage) {
            finishPage();
        }

        /**
         * Cancel: if the page was launched in view mode it returns to viewing and clears the
         * selection through the refresh; a page launched in manage mode closes instead.
         */
        @Override
        public void tvLeftClicked(TextView leftText, String text) {
            // 取消
            if (operateType == OPERATE_VIEW) {
                hideSoftInput();
                titleBar.setRightEdgeEnabled(true);
                setMode(OPERATE_VIEW);
                adapter.refresh(members, MemberAdapter.MODE_NORMAL, true);
            } else {
                hideSoftInput();
                finishPage();
            }
        }

        /**
         * Nothing happens until the first load has set myImAccount.
         */
        @Override
        public void ivRightClicked(ImageView rightImage) {
            if (!TextUtils.isEmpty(myImAccount)) {
                hideSoftInput();
                // Ordinary members (role 0) are offered only the invite action; members with a
                // higher role also get the delete action.
                String[] choices = myRole == 0 ?
                        new String[]{getString(R.string.team_members_invite_member)} :
                        new String[]{getString(R.string.team_members_invite_member), getString(R.string.team_members_delete_members)};

                new ActionSheetDialog(TeamMembersActivity.this, choices, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void picked(int which, String text) {
                        if (text.equals(getString(R.string.team_members_invite_member))) {
                            TeamInviteFriendActivity.start(TeamMembersActivity.this, teamId);
                        } else {
                            // Choosing delete sets the label and switches to manage mode before
                            // the refresh, so syncSelectedIds in refresh creates the selection
                            // list and rows show checkboxes.
                            refreshRightText();
                            setMode(OPERATE_MANAGE);
                            adapter.refresh(members, MemberAdapter.MODE_NORMAL, true);
                        }
                    }

                    @Override
                    public void cancel() {

                    }

                }).show();
            }
        }

        /**
         * Sends the kick-out request for every selected id; the button stays disabled until
         * showMemberNames reports back.
         */
        @Override
        public void tvRightClicked(TextView rightText, String text) {
            hideSoftInput();
            if (!selectedIds.isEmpty()) {
                ifPresenterAttached(new PresenterRunnable() {
                    @Override
                    public void run(Object present) {
                        titleBar.setRightEdgeEnabled(false);
                        ((TeamMembersPresenter) present).kickOutMembers(teamId, selectedIds);
                    }
                });
            }
        }

        @Override
        public void tvTitleClicked(TextView title, String titleText) {
        }
    }

    /**
     * Example: two selected members give the count format filled with 2 and an enabled button;
     * none gives the plain delete text and a disabled button.
     */
    private void refreshRightText() {
        int size = selectedIds != null ? selectedIds.size() : 0;
        String deleteText = size > 0
                ? String.format(getResources().getString(R.string.team_members_delete_count), size)
                : getResources().getString(R.string.social_delete);
        titleBar.setRightText(deleteText);

        titleBar.setRightEdgeEnabled(size > 0);
    }

    /**
     * Pull-to-refresh always loads fresh data from the server for the current team.
     */
    private class RefreshHandler extends PtrDefaultHandler {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object present) {
                    ((TeamMembersPresenter) present).fetchMembersFromServer(teamId);
                }
            });
        }
    }

    private void finishPage() {
        finish();
    }

    /**
     * Row 0 is always the search box; rows from 1 on are members, and the member row index is the
     * adapter position minus one.
     */
    private class MemberAdapter extends RvBaseAdapter<TeamMemberModel> {

        private static final int TYPE_HEADER = 1;
        private static final int TYPE_MEMBER = 2;

        /**
         * MODE_NORMAL shows the full list with role headers and checkboxes; MODE_SELECT shows
         * search results, hides checkboxes and makes a tap select that member.
         */
        private static final int MODE_NORMAL = 0;   // 按角色分组的列表
        private static final int MODE_SELECT = 1;

        private int listMode = MODE_NORMAL;
        private SearchBoxView searchBox; // 搜索框
        /**
         * When true, binding row 0 clears the search text; search-driven refreshes pass false so
         * typing is not wiped.
         */
        private boolean resetSearch;

        MemberAdapter(@NonNull Context mContext, @NonNull List<TeamMemberModel> mData) {
            super(mContext, mData);
            syncSelectedIds();
        }

        /**
         * Every refresh also runs syncSelectedIds, so leaving manage mode clears the selection,
         * and the whole list is rebound.
         */
        void refresh(@NonNull List<TeamMemberModel> data, int listMode, boolean resetSearch) {
            this.mData = data;
            this.listMode = listMode;
            this.resetSearch = resetSearch;
            syncSelectedIds();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new RvBaseHolder(mInflater.inflate(
                        R.layout.team_members_rv_item_header, parent, false));
            } else {
                return new RvBaseHolder(mInflater.inflate(
                        R.layout.team_members_rv_item_member, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            if (position == 0) {
                // 搜索框
                searchBox = holder.getView(R.id.search_box_view);
                // Clearing the text here can trigger onTextChanged with empty text, which restores
                // the full list and enables pull-to-refresh again.
                if (resetSearch) {
                    searchBox.setText(null);
                }
                // A new listener is set on each bind of row 0; it filters the activity's full
                // member list, not the adapter's current data.
                searchBox.setOnSearchBoxListener(new SearchBoxView.OnSearchBoxListener() {
                    @Override
                    public void onSearch(String newSearch) {
                    }

                    @Override
                    public void onTextChanged(Editable newText) {
                        // Filtering does nothing while the member list is empty.
                        if (!TextUtils.isEmpty(newText)) {
                            if (!members.isEmpty()) {
                                List<TeamMemberModel> searchResult = new ArrayList<>();
                                String newSearch = newText.toString().trim();
                                // Text with Chinese characters is matched as a substring of the
                                // nickname; other text is converted to pinyin, upper-cased, and
                                // matched against each member's pinyin.
                                if (PinyinUtils.containsChinese(newSearch)) {
                                    for (TeamMemberModel member : members) {
                                        if (member.nick.contains(newSearch)) {
                                            if (currentMode == OPERATE_VIEW) {
                                                searchResult.add(member);
                                            } else if (currentMode == OPERATE_MANAGE && (member.role == 0 || (myRole == 2 && member.role != 2))) {
                                                searchResult.add(member);
                                            }
                                        }
                                    }
                                } else {
                                    String str = PinyinUtils.toPinyin(newSearch).toUpperCase(Locale.CHINA);
                                    for (TeamMemberModel member : members) {
                                        if (member.getPinyin().toUpperCase(Locale.CHINA).contains(str)) {
                                            if (currentMode == OPERATE_VIEW) {
                                                searchResult.add(member);
                                            } else if (currentMode == OPERATE_MANAGE && (member.role == 0 || (myRole == 2 && member.role != 2))) {
                                                searchResult.add(member);
                                            }
                                        }
                                    }
                                }
                                // Results are shown in MODE_SELECT with the search text kept;
                                // pull-to-refresh is turned off while a search is shown.
                                refresh(searchResult, MODE_SELECT, false);
                                if (refreshLayout.getMode() != RefreshLoadLayout.Mode.NONE) {
                                    refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
                                }
                            }
                        } else {
                            // Empty text restores the full list in normal mode and turns
                            // pull-to-refresh back on.
                            refresh(members, MODE_NORMAL, false);
                            refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

            } else {
                // Shifts past the search-box row to index mData.
                int realPosition = position - 1;
                // 成员listItem
                TeamMemberModel member = mData.get(realPosition);

                LinearLayout llContent = holder.getView(R.id.item_ll_content_layout);
                CheckBox checkBox = holder.getView(R.id.item_member_checkbox);
                TextView tvType = holder.getView(R.id.item_member_tv_type);
                TextView tvRole = holder.getView(R.id.item_member_tv_role);
                ImageView ivMy = holder.getView(R.id.item_member_iv_my);
                TextView tvChecked = holder.getView(R.id.item_member_checked_hint);

                // The row index is stored as the tag, so the click listener can find the member
                // without holding a reference to it.
                llContent.setTag(realPosition);
                llContent.setOnClickListener(new MemberClickListener());

                // 是否出现复选框:mode为删除/搜索, 搜索失效
                if (currentMode == OPERATE_VIEW || listMode == MODE_SELECT) {
                    // 和搜索联想列表失效
                    checkBox.setVisibility(View.GONE);

                } else if (member.role == 0 || (myRole == 2 && member.role != 2)) {
                    // 管理员可删普通成员,队长可删管理员
                    checkBox.setChecked(selectedIds.contains(member.im_act));
                    checkBox.setVisibility(View.VISIBLE);

                } else {
                    // 其他情况
                    checkBox.setVisibility(View.GONE);
                }

                // 是否显示类型
                if (listMode == MODE_NORMAL && findFirstRoleIndex(member.role) == realPosition) {
                    // A role header is drawn above the row that findFirstRoleIndex returns for
                    // this member's role, and only in the full list; managers and lords share one
                    // header with a combined count.
                    tvType.setVisibility(View.VISIBLE);
                    if (member.role != 0) {
                        tvType.setText(String.format(getResources().getString(R.string.team_members_item_type_manager), countManagers()));
                    } else {
                        tvType.setText(String.format(getResources().getString(R.string.team_members_item_type_ordinary), countOrdinary()));
                    }
                } else {
                    tvType.setVisibility(View.GONE);
                }

                // A default avatar built from the nickname is used as both the placeholder and the
                // error image.
                Drawable defaultAvatar = AvatarDrawableFactory.getInstance().createAvatar(member.nick);

                GlideUtil.loadImageWithPlaceholders(mContext, member.small_icon,
                        holder.<ImageView>getView(R.id.item_member_iv_icon),
                        defaultAvatar, defaultAvatar, false,
                        true, -1, true);
                ((TextView) holder.getView(R.id.item_member_tv_name)).setText(member.nick);

                // 角色
                if (member.role == 2) {
                    // Role 2 gets the lord badge and role 1 the manager badge; ordinary members
                    // get no badge.
                    tvRole.setVisibility(View.VISIBLE);
                    tvRole.setText(R.string.team_members_role_lord);
                    tvRole.setBackgroundResource(R.drawable.bg_team_role_lord);
                } else if (member.role == 1) {
                    tvRole.setVisibility(View.VISIBLE);
                    tvRole.setText(R.string.team_members_role_manager);
                    tvRole.setBackgroundResource(R.drawable.bg_team_role_manager);
                } else {
                    tvRole.setVisibility(View.GONE);
                }

                // 是否为自己
                if (myImAccount.equals(member.im_act)) {
                    ivMy.setVisibility(View.VISIBLE);
                } else {
                    ivMy.setVisibility(View.GONE);
                }

                // In search results during manage mode, a hint shows members that are already
                // selected, since checkboxes are hidden there.
                if (listMode == MODE_SELECT && currentMode == OPERATE_MANAGE && selectedIds.contains(member.im_act)) {
                    tvChecked.setVisibility(View.VISIBLE);
                } else {
                    tvChecked.setVisibility(View.GONE);
                }
            }


        }

        @Override
        public int getItemCount() {
            // One extra row for the search box, so an empty member list still shows the search
            // field.
            return mData.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // 第0项为搜索框头部, 其余为成员
            return position == 0 ? TYPE_HEADER : TYPE_MEMBER;
        }

        /**
         * In manage mode the selection list is created if needed and kept; in any other mode an
         * existing selection is emptied.
         */
        private void syncSelectedIds() {
            if (currentMode == OPERATE_MANAGE) {
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                }
            } else if (selectedIds != null) {
                selectedIds.clear();
            }
        }

        /**
         * Roles 1 and 2 use mask 3 and role 0 uses mask 0; a row matches when its role has no bits
         * outside the mask. Example: for role 1, a first row with role 0, 1 or 2 matches, giving
         * 0; for role 0, only a row with role 0 matches, so the result is the first ordinary row,
         * or -1 if there is none.
         */
        private int findFirstRoleIndex(int role) {
            // 返回该role分组第一个元素的索引, 无则-1
            role = (role == 2 || role == 1) ? 3 : role;
            for (int i = 0; i < mData.size(); i++) {
                if ((mData.get(i).role & role) == mData.get(i).role) {
                    return i;
                }
            }
            return -1;
        }

        private int countManagers() {
            int count = 0;
            // getItemCount() - 1 equals mData.size(), so the whole current data is counted.
            for (int i = 0; i < getItemCount() - 1; i++) {
                if (mData.get(i).role == 2 || mData.get(i).role == 1) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Counts role-0 rows in the current data for the ordinary-member header.
         */
        private int countOrdinary() {
            int count = 0;
            for (int i = 0; i < getItemCount() - 1; i++) {
                if (mData.get(i).role == 0) {
                    count++;
                }
            }
            return count;
        }

        private class MemberClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Reads back the index stored in onBindViewHolder.
                int realPosition = (int) v.getTag();

                String account;
                // In view mode a tap opens that member's page through the host's params.
                if (currentMode == OPERATE_VIEW) {
                    // 联系人主页
                    account = mData.get(realPosition).im_act;
                    SocialManager.getInstance().getParams().openTeamPage(TeamMembersActivity.this, account);
                } else if (listMode == MODE_SELECT) {
                    // 搜索联想列表
                    hideSoftInput();
                    account = mData.get(realPosition).im_act;
                    // Tapping a search result makes it the only selection, then clears the search
                    // and returns to the full list; tapping a member who is already selected
                    // changes nothing.
                    if (!selectedIds.contains(account)) {
                        selectedIds.clear();
                        selectedIds.add(account);
                        refreshRightText();
                        refresh(members, MODE_NORMAL, true);
                    }

                } else {
                    // 单选checkbox
                    account = mData.get(realPosition).im_act;
                    // Rows without a visible checkbox, such as a lord's row, ignore taps in manage
                    // mode.
                    CheckBox checkBox = v.findViewById(R.id.item_member_checkbox);
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        // checkbox 可见
                        boolean checked = !checkBox.isChecked();
                        checkBox.setChecked(checked);
                        // Checking a new member first removes every earlier pick and redraws those
                        // rows (index plus one for the header), so at most one member is selected
                        // at a time.
                        if (checked && !selectedIds.contains(account)) {
                            for (Iterator<String> iterator = selectedIds.iterator(); iterator.hasNext(); ) {
                                String selectedId = iterator.next();
                                iterator.remove();
                                for (int i = 0; i < mData.size(); i++) {
                                    if (mData.get(i).im_act.equals(selectedId)) {
                                        notifyItemChanged(i + 1);
                                        break;
                                    }
                                }
                            }
                            selectedIds.add(account);
                        } else if (!checked && selectedIds.contains(account)) {
                            // Unchecking removes that account, so the delete count falls.
                            selectedIds.remove(account);
                        }
                        refreshRightText();
                    }
                }
            }
        }
    }
}
