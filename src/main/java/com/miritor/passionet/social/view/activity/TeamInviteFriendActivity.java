/*
 * Lets the user pick friends to invite into a team and sends the picks. initData reads the team id
 * from the launching intent and asks TeamInvitePresenter for the candidate friends. The presenter
 * answers through the TeamInviteView callbacks, which sort the list and attach FriendAdapter.
 * Tapping a friend row or a search hit marks the shared TeamInviteFriendModel as checked and
 * appends it to checkedFriends. That list drives the horizontal CheckedAdapter strip and the count
 * on the title bar's right button. The adapters read the activity's lists directly, so each change
 * to checkedFriends or to a model's checked flag is followed by a notify call, and sending
 * succeeds by returning RESULT_OK to the caller.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.model.TeamInviteFriendModel;
import com.miritor.passionet.social.presenter.TeamInvitePresenter;
import com.miritor.passionet.social.view.contract.TeamInviteView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TeamInviteFriendActivity extends BaseActivity implements TeamInviteView {

    /**
     * Limits how wide the checked strip grows, counted in avatars, not how many friends can be
     * checked. updateChecked keeps adding past it; from this count on, the strip stays four
     * avatars wide and the extra chips scroll.
     */
    private static final int MAX_CHECKED_COUNT = 4;


    private TitleBarView titleBarView;
    private EditText searchEditText;

    private RecyclerView checkedRecyclerView;
    private CheckedAdapter checkedAdapter;
    /**
     * Friends picked so far, in the order they were picked. It stays null until the first check in
     * updateChecked, and CheckedAdapter binds straight from it.
     */
    private List<TeamInviteFriendModel> checkedFriends;

    private RecyclerView friendRecyclerView;
    private FriendAdapter friendAdapter;
    /**
     * Full candidate list from the presenter, sorted in showInviteFriends. It is null until that
     * callback, so the search watcher and FriendAdapter test for null. The search results hold
     * these same model objects, so setting checked on a result also changes the row here.
     */
    private List<TeamInviteFriendModel> friendList;

    private RecyclerView searchRecyclerView;
    private SearchAdapter searchAdapter;

    /**
     * Id of the team being filled. Only initData sets it, and both presenter calls pass it on.
     */
    private String teamId;


    /**
     * Launches the picker for a result. The caller receives the outcome in onActivityResult under
     * request code 2585, and the team id travels as the "team_id" extra that initData reads.
     */
    public static void start(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamInviteFriendActivity.class);
        intent.putExtra("team_id", teamId);
        activity.startActivityForResult(intent, 2585);
    }

    /**
     * Returns the presenter built by createTeamInvitePresenter; the callbacks below cast it to
     * TeamInvitePresenter.
     */
    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return createTeamInvitePresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_team_invite_friend;
    }

    /**
     * Wires the title bar, the search field and the three lists. The final refreshCompleteButton
     * call runs while checkedFriends is still null, so it shows the plain complete label and
     * leaves the button disabled.
     */
    @Override
    protected void initView() {
        titleBarView = findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void tvLeftClicked(TextView tvLeft, String leftName) {
                super.tvLeftClicked(tvLeft, leftName);
                TeamInviteFriendActivity.this.hideSoftInput();
                finish();
            }

            @Override
            public void tvRightClicked(TextView tvRight, String rightName) {
                super.tvRightClicked(tvRight, rightName);
                // Disables the right button before sending checkedFriends with teamId; showLoading
                // turns it back on. The send only happens when ifPresenterAttached runs the
                // callback.
                ifPresenterAttached(new PresenterRunnable() {
                    @Override
                    public void run(Object presenter) {
                        completeInvite((TeamInvitePresenter) presenter);
                    }

                    public void completeInvite(TeamInvitePresenter presenter) {
                        titleBarView.setRightEdgeEnabled(false);
                        presenter.inviteMembers(teamId, checkedFriends);
                    }
                });
            }
        });

        searchEditText = findViewById(R.id.team_invite_friend_et_search);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchEditText.setOnKeyListener(new KeyListener());
        searchEditText.setOnEditorActionListener(new EditorActionListener());

        // 选中的列表
        checkedRecyclerView = findViewById(R.id.team_invite_friend_rv_checked);
        checkedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The first chip gets the common edge space on its left and each later chip a 9dp gap.
        // updateChecked's width formula adds the same 9dp per gap.
        checkedRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                        getResources().getDisplayMetrics());
                outRect.set(position == 0 ? getResources().getDimensionPixelOffset(R.dimen.common_edge_space) :
                        space, 0, 0, 0);
            }
        });

        // 全部好友列表
        friendRecyclerView = findViewById(R.id.team_invite_friend_rv_friend);
        friendRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Adds a one-dip bottom gap between friend rows, converted to pixels for the screen
        // density. The search list below uses the same spacing.
        friendRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getResources().getDisplayMetrics());
                outRect.set(0, 0, 0, space);
            }
        });

        // 搜索列表
        searchRecyclerView = findViewById(R.id.team_invite_friend_rv_search);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        searchRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getResources().getDisplayMetrics());
                outRect.set(0, 0, 0, space);
            }
        });

        refreshCompleteButton();
    }

    /**
     * Starts a load only when the intent carries a non-empty team id that differs from the one
     * already held, so onNewIntent with the same team does not reload. For example, a first launch
     * with id "a" loads, and a later intent with "a" again returns at the equals check.
     */
    @Override
    protected void initData() {
        String teamId = getIntent().getStringExtra("team_id");
        if (TextUtils.isEmpty(teamId) || teamId.equals(this.teamId)) {
            return;
        }
        this.teamId = teamId;

        // The load goes through ifPresenterAttached, and its answer arrives in showInviteFriends.
        ifPresenterAttached(new PresenterRunnable() {
            @Override
            public void run(Object presenter) {
                loadFriends((TeamInvitePresenter) presenter);
            }

            public void loadFriends(TeamInvitePresenter presenter) {
                presenter.loadInviteFriends(TeamInviteFriendActivity.this.teamId);
            }
        });
    }

    @NonNull
    protected TeamInvitePresenter createTeamInvitePresenter() {
        return new TeamInvitePresenter();
    }

    /**
     * setIntent has to come before initData, which reads getIntent(). Without it initData would
     * see the old intent and its team id, and would return early.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    /**
     * Replaces the candidate list, turning null into an empty list, then sorts it with the model's
     * own ordering. It attaches a new FriendAdapter, which reads friendList directly at bind time.
     */
    @Override
    public void showInviteFriends(List<TeamInviteFriendModel> friendList) {
        this.friendList = friendList;
        if (null == this.friendList) {
            this.friendList = new ArrayList<>();
        }
        // FriendAdapter shows an initials header on the first row that carries those initials.
        // Rows sharing initials therefore read as one group only when this sort places them next
        // to each other.
        Collections.sort(this.friendList);
        friendAdapter = new FriendAdapter(mContext);
        friendRecyclerView.setAdapter(friendAdapter);
    }

    /**
     * A successful invite returns RESULT_OK to the caller and closes the screen; the names passed
     * in are not used here.
     */
    @Override
    public void showInvitedNames(List<String> invitedNames) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Re-enables the right button that the title-bar click disabled before sending.
     */
    @Override
    public void showLoading() {
        titleBarView.setRightEdgeEnabled(true);
    }

    @Override
    public void hideLoading() {
        finish();
    }

    @Override
    public void showInviteCount(int inviteCount) {
        Toast.makeText(mContext, inviteCount, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds or removes one friend in checkedFriends, refreshes the strip, resizes it and updates
     * the title button. Callers set friend.checked themselves. Removal matches on
     * friendInfo.im_act, so a different model object for the same account is still found. An
     * uncheck with nothing checked only resizes the strip.
     */
    private void updateChecked(TeamInviteFriendModel friend, boolean checked) {
        if (null == checkedFriends) {
            checkedFriends = new ArrayList<>();
        }

        if (checked) {
            checkedFriends.add(friend);

            // The strip adapter is created on the first check and reused afterwards, so later
            // additions only need a full refresh.
            if (null == checkedAdapter) {
                checkedAdapter = new CheckedAdapter(mContext);
                checkedRecyclerView.setAdapter(checkedAdapter);
            } else {
                checkedAdapter.notifyDataSetChanged();
            }
        } else if (!checkedFriends.isEmpty()) {
            int removeIndex = -1;
            // The loop breaks right after removing, because continuing a for-each over a list
            // changed under it would throw ConcurrentModificationException.
            for (TeamInviteFriendModel checkedFriend : checkedFriends) {
                if (checkedFriend.friendInfo.im_act.equals(friend.friendInfo.im_act)) {
                    removeIndex = checkedFriends.indexOf(checkedFriend);
                    checkedFriends.remove(removeIndex);
                    break;
                }
            }

            if (removeIndex != -1) {
                // notifyItemRangeChanged rebinds the chips after the gap, so each one gets its new
                // position as its view tag, which CheckedItemClickListener reads.
                checkedAdapter.notifyItemRemoved(removeIndex);
                checkedAdapter.notifyItemRangeChanged(removeIndex, checkedFriends.size() - removeIndex);
            }
        }

        // Hidden when empty. Below MAX_CHECKED_COUNT the width fits the chips exactly; at or above
        // it, the width stays MAX_CHECKED_COUNT chips wide.
        if (checkedFriends.isEmpty()) {
            checkedRecyclerView.setVisibility(View.GONE);
        } else if (checkedFriends.size() < MAX_CHECKED_COUNT) {
            if (checkedRecyclerView.getVisibility() != View.VISIBLE) {
                checkedRecyclerView.setVisibility(View.VISIBLE);
            }

            // 选中的成员列表宽度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkedRecyclerView.getLayoutParams();
            // Width is the chip count times the avatar size, plus one edge space, plus a 9dp gap
            // between each pair of chips. With three chips, a 40px avatar, a 15px edge and 18px
            // for 9dp, that gives 120 + 15 + 36 = 171px.
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.social_user_avatar_small_size)
                    * checkedFriends.size()
                    + getResources().getDimensionPixelOffset(R.dimen.social_edge_space)
                    + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                    getResources().getDisplayMetrics()) * (checkedFriends.size() - 1);
            checkedRecyclerView.setLayoutParams(layoutParams);
        } else {
            if (checkedRecyclerView.getVisibility() != View.VISIBLE) {
                checkedRecyclerView.setVisibility(View.VISIBLE);
            }

            // 选中的成员列表长度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkedRecyclerView.getLayoutParams();
            // Same formula with the count pinned at MAX_CHECKED_COUNT. With the numbers above that
            // is 160 + 15 + 54 = 229px, however many chips are checked.
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.social_user_avatar_small_size)
                    * MAX_CHECKED_COUNT
                    + getResources().getDimensionPixelOffset(R.dimen.social_edge_space)
                    + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                    getResources().getDisplayMetrics()) * (MAX_CHECKED_COUNT - 1);
            checkedRecyclerView.setLayoutParams(layoutParams);

            if (checked) {// 选中的时候要滚动到队尾
                ((LinearLayoutManager) checkedRecyclerView.getLayoutManager()).scrollToPositionWithOffset(
                        checkedFriends.size() - 1, 0);
            }
        }

        refreshCompleteButton();
    }

    /**
     * Runs after CheckedAdapter has already taken the chip out of checkedFriends; this method
     * never touches that list itself. It resizes the strip, clears the checked flag on the
     * friendList model with the same im_act and refreshes that row, then updates the title button.
     * At or above MAX_CHECKED_COUNT the width is left alone, since it is already pinned at the
     * maximum.
     */
    private void removeCheckedFriend(TeamInviteFriendModel friend) {
        if (checkedFriends.isEmpty()) {
            checkedRecyclerView.setVisibility(View.GONE);
        } else if (checkedFriends.size() < MAX_CHECKED_COUNT) {
            if (checkedRecyclerView.getVisibility() != View.VISIBLE) {
                checkedRecyclerView.setVisibility(View.VISIBLE);
            }

            // 选中的成员列表长度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkedRecyclerView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.social_user_avatar_small_size)
                    * checkedFriends.size()
                    + getResources().getDimensionPixelOffset(R.dimen.social_edge_space)
                    + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                    getResources().getDisplayMetrics()) * (checkedFriends.size() - 1);
            checkedRecyclerView.setLayoutParams(layoutParams);
        }

        int position = -1;
        // Matching by im_act finds the list model even when the chip held another object for the
        // same account.
        for (TeamInviteFriendModel f : friendList) {
            if (f.friendInfo.im_act.equals(friend.friendInfo.im_act)) {
                position = friendList.indexOf(f);
                f.checked = false;
                break;
            }
        }

        if (position != -1) {
            friendAdapter.notifyItemChanged(position);
        }

        refreshCompleteButton();
    }

    /**
     * Builds a new result list on each text change. Input containing Chinese characters is matched
     * as a plain substring of the nickname, or of the memo when one is set. Other input is
     * converted to pinyin, upper-cased with Locale.CHINA, and matched as a substring of each
     * friend's upper-cased pinyin. Upper-casing both sides makes that match ignore case.
     */
    private void filterSearch(String searchText) {
        List<TeamInviteFriendModel> filterFriends = new ArrayList<>();
        if (PinyinUtils.containsChinese(searchText)) {
            for (TeamInviteFriendModel model : friendList) {
                if (model.friendInfo.nick.contains(searchText)) {
                    filterFriends.add(model);
                } else if (!TextUtils.isEmpty(model.friendInfo.memo) && model.friendInfo.memo.contains(searchText)) {
                    filterFriends.add(model);
                }
            }
        } else {
            searchText = PinyinUtils.toPinyin(searchText).toUpperCase(Locale.CHINA);
            for (TeamInviteFriendModel model : friendList) {
                if (model.friendInfo.getPinyin().toUpperCase(Locale.CHINA).contains(searchText)) {
                    filterFriends.add(model);
                } else if (!TextUtils.isEmpty(model.friendInfo.memo)
                        && PinyinUtils.toPinyin(model.friendInfo.nick).toUpperCase(Locale
                        .CHINA).contains(searchText)) {
                    filterFriends.add(model);
                }
            }
        }

        // The adapter is created once with the first result list; later results replace its data
        // and refresh it completely.
        if (null == searchAdapter) {
            searchAdapter = new SearchAdapter(mContext, filterFriends);
            searchRecyclerView.setAdapter(searchAdapter);
        } else {
            searchAdapter.updateData(filterFriends);
        }
    }

    /**
     * Used by search hits, which do not pass through a FriendAdapter row. It appends the friend to
     * the strip, then finds the friendList model with the same im_act, sets its checked flag and
     * refreshes that row, so the full list shows the tick once the search closes.
     */
    private void addCheckedFriend(TeamInviteFriendModel friend) {
        updateChecked(friend, true);

        int position = -1;
        for (TeamInviteFriendModel f : friendList) {
            if (f.friendInfo.im_act.equals(friend.friendInfo.im_act)) {
                position = friendList.indexOf(f);
                f.checked = true;
                break;
            }
        }

        if (position != -1) {
            friendAdapter.notifyItemChanged(position);
        }
    }

    /**
     * With nothing checked, including before checkedFriends exists, it shows the plain complete
     * label and disables the button. Otherwise it formats the count into the label (two checked
     * friends fill the string with 2) and enables the button.
     */
    private void refreshCompleteButton() {
        if (null == checkedFriends || checkedFriends.isEmpty()) {
            titleBarView.setRightText(getResources().getString(R.string.social_complete));
            titleBarView.setRightEdgeEnabled(false);
        } else {
            titleBarView.setRightText(String.format(getString(R.string
                    .team_invite_friend_complete_count), checkedFriends.size()));
            titleBarView.setRightEdgeEnabled(true);
        }
    }

    /**
     * Any input other than a backspace on the empty field drops the pending delete mark on the
     * last chip.
     */
    private void clearSelectMode() {
        if (null != checkedAdapter) {
            checkedAdapter.setSelectMode(false);
        }
    }

    /**
     * Horizontal strip of picked avatars, bound straight from checkedFriends. It supports a
     * two-step delete: the first backspace on an empty search field marks the last chip, and the
     * second removes it.
     */
    private class CheckedAdapter extends RvBaseAdapter {

        /**
         * True while the last chip is marked for deletion.
         */
        private boolean selectMode;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((RvBaseHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        CheckedAdapter(@NonNull Context context) {
            super(context);
        }

        /**
         * Backspace calls this with true and other input with false. A true while already marked
         * removes the last chip, notifies the strip, and lets removeCheckedFriend untick it in the
         * full list. Otherwise a changed flag only rebinds the last chip to show or hide its mask.
         * With three chips, two backspaces leave two; typing in between cancels the mark.
         */
        void setSelectMode(boolean selectMode) {
            if (selectMode && this.selectMode) {
                this.selectMode = false;
                if (!checkedFriends.isEmpty()) {
                    int position = checkedFriends.size() - 1;
                    TeamInviteFriendModel checkedFriendModel = checkedFriends.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, checkedFriends.size() - position);
                    removeCheckedFriend(checkedFriendModel);
                }
            } else if (this.selectMode != selectMode) {
                this.selectMode = selectMode;
                if (!checkedFriends.isEmpty()) {
                    notifyItemChanged(checkedFriends.size() - 1);
                }
            }
        }

        @NonNull
        public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new RvBaseHolder(mInflater.inflate(R.layout.team_invite_friend_rv_item_checked, parent, false));
        }

        public void bindItemHolder(@NonNull RvBaseHolder holder, int position) {
            TeamInviteFriendModel friend = checkedFriends.get(position);

            Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getDrawable(friend.friendInfo.getNick());
            GlideUtil.loadImageWithPlaceholders(mContext, friend.friendInfo.avator_s,
                    (ImageView) holder.getView(R.id.item_checked_icon), defaultDrawable, defaultDrawable,
                    false, true, -1, true);

            // The bound position is stored as the view tag for the click listener. Removals rebind
            // the later chips, so the tags stay current.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new CheckedItemClickListener());

            // The mask follows selectMode on the last chip only, matching setSelectMode, which
            // only rebinds that chip.
            if (position == checkedFriends.size() - 1) {
                holder.getView(R.id.item_checked_selected_mask).setVisibility(selectMode ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return null != checkedFriends ? checkedFriends.size() : 0;
        }

        /**
         * Tapping any chip removes it at once, clears any pending mark, and unticks the friend
         * through removeCheckedFriend.
         */
        private class CheckedItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                selectMode = false;
                int position = (int) v.getTag();
                TeamInviteFriendModel model = checkedFriends.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, checkedFriends.size() - position);
                removeCheckedFriend(model);
            }
        }
    }

    /**
     * Full candidate list with initials headers, bound from friendList.
     */
    private class FriendAdapter extends RvBaseAdapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((RvBaseHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        FriendAdapter(@NonNull Context context) {
            super(context);
        }

        @NonNull
        public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new RvBaseHolder(mInflater.inflate(R.layout.team_invite_friend_rv_item_friend, parent, false));
        }

        public void bindItemHolder(@NonNull RvBaseHolder holder, int position) {
            TeamInviteFriendModel friend = friendList.get(position);

            TextView titleTv = (TextView) holder.getView(R.id.item_friend_title);
            // The header shows only on the first row whose initials equal this friend's, ignoring
            // case. For example, if rows 3 to 5 share initials, only row 3 shows it.
            int section = getPositionForInitials(friend.friendInfo.getInitials());
            if (position == section) {
                titleTv.setText(friend.friendInfo.getInitials());
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }

            CheckBox checkBox = (CheckBox) holder.getView(R.id.item_friend_checkbox);
            // The selected state doubles as the already-joined flag. FriendItemClickListener reads
            // it to ignore taps on friends already in the team.
            checkBox.setSelected(friend.hasJoinedTeam);
            checkBox.setChecked(friend.checked);

            Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getDrawable(friend.friendInfo.getNick());
            GlideUtil.loadImageWithPlaceholders(mContext, friend.friendInfo.avator_s,
                    (ImageView) holder.getView(R.id.item_friend_icon), defaultDrawable, defaultDrawable,
                    false, true, -1, true);

            ((TextView) holder.getView(R.id.item_friend_name)).setText(!TextUtils.isEmpty(friend.friendInfo.memo) ?
                    friend.friendInfo.memo : friend.friendInfo.nick);

            // The listener sits on the content layout and looks up the checkbox inside it, so the
            // checkbox must be a descendant of item_friend_content.
            LinearLayout contentLayout = (LinearLayout) holder.getView(R.id.item_friend_content);
            contentLayout.setTag(position);
            contentLayout.setOnClickListener(new FriendItemClickListener());
        }

        @Override
        public int getItemCount() {
            return null != friendList ? friendList.size() : 0;
        }

        /**
         * Linear scan for the first row with these initials, run on every bind. It returns -1 when
         * none match, which never equals a real position.
         */
        private int getPositionForInitials(String initials) {
            for (int i = 0; i < getItemCount(); i++) {
                if (null != friendList && !friendList.isEmpty()
                        && friendList.get(i).friendInfo.getInitials().equalsIgnoreCase(initials)) {
                    return i;
                }
            }
            return -1;
        }

        private class FriendItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                TeamInviteFriendModel friend = friendList.get(position);

                CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_friend_checkbox);
                if (!checkBox.isSelected()) {// 没有加群
                    // The checkbox is flipped by hand and copied to the model, so the row and the
                    // model agree without a rebind. updateChecked then adds or removes the chip.
                    boolean isChecked = !checkBox.isChecked();
                    checkBox.setChecked(isChecked);
                    friend.checked = isChecked;

                    clearSelectMode();
                    updateChecked(friend, isChecked);
                }
            }
        }
    }

    /**
     * Filtered results held in the base adapter's mData; updateData replaces them all at once.
     */
    private class SearchAdapter extends RvBaseAdapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((RvBaseHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        SearchAdapter(@NonNull Context context, List<TeamInviteFriendModel> filterFriends) {
            super(context, filterFriends);
        }

        void updateData(List<TeamInviteFriendModel> filterFriends) {
            this.mData = filterFriends;
            notifyDataSetChanged();
        }

        @NonNull
        public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new RvBaseHolder(mInflater.inflate(R.layout.team_invite_friend_rv_item_search, parent, false));
        }

        public void bindItemHolder(@NonNull RvBaseHolder holder, int position) {
            TeamInviteFriendModel friend = (TeamInviteFriendModel) mData.get(position);

            Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getDrawable(friend.friendInfo.getNick());
            GlideUtil.loadImageWithPlaceholders(mContext, friend.friendInfo.avator_s,
                    (ImageView) holder.getView(R.id.item_search_icon), defaultDrawable, defaultDrawable,
                    false, true, -1, true);

            ((TextView) holder.getView(R.id.item_search_name)).setText(!TextUtils.isEmpty(friend.friendInfo.memo) ?
                    friend.friendInfo.memo : friend.friendInfo.nick);

            // "Joined" takes precedence over "checked". When neither applies, the null text clears
            // any hint left on a recycled row.
            String hint = null;
            if (friend.hasJoinedTeam) {
                hint = getString(R.string.joined);
            } else if (friend.checked) {
                hint = getString(R.string.checked);
            }
            ((TextView) holder.getView(R.id.item_search_checked_hint)).setText(hint);

            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only friends who have neither joined nor been checked can be added from
                    // search. Clearing the text afterwards fires SearchTextWatcher, which hides
                    // the results and brings back the full list.
                    TeamInviteFriendModel model = (TeamInviteFriendModel) mData.get((int) v.getTag());
                    if (!model.hasJoinedTeam && !model.checked) {
                        addCheckedFriend(model);
                        hideSoftInput();
                        searchEditText.setText(null);
                    }
                }
            });
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Every edit first drops the chip delete mark. Text that is blank after trimming, or typed
         * before friends load, shows the full list. Any other text hides the full list and shows
         * the filtered results.
         */
        @Override
        public void afterTextChanged(Editable s) {
            clearSelectMode();

            String searchText = s.toString().trim();
            if (!TextUtils.isEmpty(searchText) && null != friendList) {
                friendRecyclerView.setVisibility(View.GONE);
                searchRecyclerView.setVisibility(View.VISIBLE);

                filterSearch(searchText);
            } else {
                friendRecyclerView.setVisibility(View.VISIBLE);
                searchRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    private class KeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // A backspace on an empty field goes to the chip strip instead of the text, first
            // marking the last chip and then removing it. The event is consumed even when no strip
            // exists yet.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && TextUtils.isEmpty(searchEditText.getText())) {
                if (null != checkedAdapter) {
                    checkedAdapter.setSelectMode(true);
                }
                return true;
            }
            return false;
        }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search action only hides the keyboard and consumes the event; filtering already
            // happened as the text changed.
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftInput();
                result = true;
            }
            return result;
        }
    }
}
