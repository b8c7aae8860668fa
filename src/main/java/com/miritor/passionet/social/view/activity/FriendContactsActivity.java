/*
 * Shows the signed-in user's friends as a list sorted by pinyin initials, with a search box as the
 * first row and a letter index bar beside it. The presenter loads friends into friendList, which
 * is sorted by ContactComparator and shown through ContactsAdapter; the comparator also stores
 * each friend's pinyin and initial, which the adapter and search depend on. Searching swaps the
 * adapter data for a filtered list in MODE_SEARCH and turns off pull-to-refresh, the index bar and
 * row drag until the text is cleared. When launched by startForCardSend, tapping a row returns
 * that friend's card through the static callback instead of opening the friend's page.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRvHolder;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexesRecyclerAdapter;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexesRecyclerView;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexesView;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.presenter.FriendSelectPresenter;
import com.miritor.passionet.social.view.contract.FriendSelectView;
import com.netease.nim.uikit.api.model.businesscard.ContactCardProvider;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 联系人列表主界面
 */
public class FriendContactsActivity extends BaseActivity implements FriendSelectView, ConfirmDialog.ConfirmListener {


    /**
     * 静态常量
     */
    private static final String[] INDEX_LETTERS = {"search", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Bundle key under which the tapped friend is stored in the send-card dialog arguments; only
     * written, never read back here.
     */
    private static final String SEND_CARD_FRIEND_KEY = "send_card_friend";

    /**
     * Static, so it is shared by every instance: startForCardSend sets it before the activity
     * starts, and the send dialog's confirm handler reads it later; when it is null, confirming
     * does nothing.
     */
    private static ContactCardProvider.Callback cardCallback;

    /**
     * UI控件部分
     */
    private TitleBarView titleBar;
    private RefreshLoadLayout refreshLayout;
    private IndexesRecyclerView recyclerView;
    private ContactsAdapter adapter;
    private IndexesView indexesView;

    /**
     * 内部变量
     */
    private List<FriendInfoModel> friendList = new ArrayList<>();
    /**
     * Read from the launch intent in initData; it is non-empty only when started by
     * startForCardSend, and that switches row taps into card-send mode.
     */
    private String classType;

    /**
     * Delegates to the protected factory below, which a subclass can override to supply a
     * different FriendSelectPresenter.
     */
    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return createFriendPresenter();
    }

    /**
     * 跳转方法
     *
     * @param activity  启动Activity
     * @param animation 是否需要动画
     */
    public static void startWithTransition(Activity activity, boolean animation) {
        // No classType extra is added here, so rows tapped in this launch open the friend's page
        // rather than the send-card dialog.
        activity.startActivity(new Intent(activity, FriendContactsActivity.class));
        if (animation) {
            activity.overridePendingTransition(R.anim.anim_activity_right_in,
                    R.anim.anim_activity_left_out);
        }
    }

    /**
     * 打开通讯录名片转发界面
     */
    public static void startForCardSend(Context mContext, ContactCardProvider.Callback callback) {
        // The callback must be stored before startActivity, because the new instance only reads it
        // later, when the user confirms a contact.
        cardCallback = callback;
        Intent intent = new Intent(mContext, FriendContactsActivity.class);
        intent.putExtra("classType", FriendContactsActivity.class.getSimpleName());
        mContext.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_friend_contacts;
    }

    @Override
    protected void initView() {

        // TitleBar部分
        titleBar = findViewById(R.id.title_bar_view);
        // Both actions hide the keyboard first, because the search box in the list's first row may
        // still have focus.
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                hideSoftInput();
                finish();
            }

            @Override
            public void tvRightClicked(TextView tvRight, String text) {
                super.tvRightClicked(tvRight, text);
                hideSoftInput();
                AddFriendsActivity.start(FriendContactsActivity.this, false);
            }
        });

        // RefreshLayout部分
        refreshLayout = findViewById(R.id.refresh_load_layout);
        // Pulling down reloads the whole friend list from the presenter; the result arrives in
        // showFriendSelection, which ends the refresh.
        refreshLayout.setPtrHandler(new RefreshHandler());

        // RecyclerView部分
        recyclerView = findViewById(R.id.friend_contacts_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Every row, the search header included, gets a bottom gap equal to the divider height, so
        // the divider comes from the gap and not from a drawn line.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.social_divider_height));
            }
        });
        // Returning false leaves the touch unconsumed, so scrolling and row drag still work while
        // the keyboard is dismissed.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftInput();
                return false;
            }
        });

        // IndexesView部分
        indexesView = findViewById(R.id.friend_contacts_indexes_view);
        // The letters match the initials the comparator produces, A to Z plus "#", with a leading
        // "search" entry for the header row.
        indexesView.setIndexes(Arrays.asList(INDEX_LETTERS));
        recyclerView.setIndexesView(indexesView);
    }

    @Override
    protected void initData() {
        // Read before the list loads, so it is already set when any row can be tapped.
        classType = getIntent().getStringExtra("classType");
        ifPresenterAttached(new PresenterRunnable<FriendSelectPresenter>() {
            @Override
            public void run(FriendSelectPresenter presenter) {
                presenter.loadFriendList();
            }
        });
    }

    @NonNull
    protected FriendSelectPresenter createFriendPresenter() {
        return new FriendSelectPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result from a friend's detail page, which returns the updated UserInfoModel
        // under "user_info"; both checks must match before data is read.
        if (requestCode == 2577 && resultCode == 2833) {
            UserInfoModel infoModel = (UserInfoModel) data.getSerializableExtra("user_info");
            String userImAct = infoModel.im_act;
            int uType = infoModel.uType;
            String remarks = infoModel.memo;
            LogUtil.logInfo("userImAct=" + userImAct + ", uType=" + uType + ", remarks=" + remarks);
            // A non-zero uType drops the friend from the list; otherwise only the remark is
            // synced. Both branches need the adapter, which exists only after the first successful
            // load.
            if (uType != 0 && adapter != null) {
                // 用户类型非0时从列表中移除该好友
                removeFriendByImAct(userImAct);
            } else if (adapter != null) {
                //逐个比较好友列表中的备注和本地的备注是否一致，如果不一致则修改列表中好友备注。
                int changedPosition = -1;
                for (FriendInfoModel friendInfoModel : friendList) {
                    if (friendInfoModel.im_act.equals(userImAct)) {
                        if (!remarks.equals(friendInfoModel.memo)) {
                            friendInfoModel.memo = remarks;
                            // Passing the same friend twice is only for the side effect: it
                            // recomputes pinyin and initial from the new remark, since the
                            // comparator prefers the remark over the nickname.
                            new ContactComparator().compareContacts(friendInfoModel, friendInfoModel);
                            changedPosition = friendList.indexOf(friendInfoModel);
                        }
                        break;
                    }
                }
                // Re-sorting is needed because the new remark can move the friend into another
                // letter group; setData then points the adapter at friendList and redraws every
                // row.
                if (changedPosition != -1) {
                    Collections.sort(friendList, new ContactComparator());
                    adapter.setData(friendList);
                }
            }
        }
    }

    @Override
    public void showFriendSelection(boolean success, List<FriendInfoModel> friendInfoModels) {
        // Called both for the first load and for pull-to-refresh, so a running refresh is ended
        // whether the load succeeded or failed; on failure the current list stays as it is.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (success) {
            friendList.clear();
            if (friendInfoModels != null && !friendInfoModels.isEmpty()) {
                friendList.addAll(friendInfoModels);
            }
            // Sorting also fills in each friend's pinyin and initial, because every comparison
            // writes them onto both contacts.
            Collections.sort(friendList, new ContactComparator());
            // With one element the sort has nothing to compare, so the comparator is never called;
            // this call fills in the lone friend's pinyin and initial, which search and the letter
            // header need.
            if (friendList.size() == 1) {
                new ContactComparator().compareContacts(friendList.get(0), friendList.get(0));
            }
            // The first load creates the adapter over friendList; later loads hand it friendList
            // again in MODE_NORMAL, which also ends any search mode still showing.
            if (adapter == null) {
                adapter = new ContactsAdapter(mContext, friendList);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setDataWithMode(friendList, ContactsAdapter.MODE_NORMAL);
            }
        }
    }

    @Override
    public void showFriendAction(String dstId, int status, String error) {
        LogUtil.logInfo("dstId=" + dstId + ", status=" + status);
        // Result of a blacklist or delete request from onConfirm; status 0 takes the friend out of
        // the list, and any other status only logs.
        if (status == 0) {
            removeFriendByImAct(dstId);
        }
    }

    @Override
    public void showFriendError(String dstId, int status, String error) {
        LogUtil.logInfo("dstId=" + dstId + ", status=" + status);
        // Uses the same status-0 rule as showFriendAction.
        if (status == 0) {
            removeFriendByImAct(dstId);
        }
    }

    @Override
    public void onConfirm(@NonNull final Bundle bundle) {
        // The confirm_type and user_im_act values are set by ItemClickListener: 1 comes from the
        // blacklist button and 2 from the delete button.
        int confirmType = bundle.getInt("confirm_type");
        if (confirmType == 1) {
            //加入黑名单
            ifPresenterAttached(new PresenterRunnable<FriendSelectPresenter>() {
                @Override
                public void run(FriendSelectPresenter presenter) {
                    presenter.setBlacklist(bundle.getString("user_im_act"));
                }
            });
        } else if (confirmType == 2) {
            //删除好友
            ifPresenterAttached(new PresenterRunnable<FriendSelectPresenter>() {
                @Override
                public void run(FriendSelectPresenter presenter) {
                    presenter.deleteFriend(bundle.getString("user_im_act"));
                }
            });
        }
    }

    @Override
    public void onCancel(@NonNull Bundle bundle) {

    }

    /**
     * Requires a non-null adapter. When the adapter's list is friendList itself (after setData or
     * MODE_NORMAL), the first call already removes the entry and the loop finds nothing. In search
     * mode the lists differ, so each one loses its entry.
     */
    private void removeFriendByImAct(String imAct) {
        adapter.removeByImAct(imAct);
        for (FriendInfoModel friendInfoModel : friendList) {
            if (friendInfoModel.im_act.equals(imAct)) {
                friendList.remove(friendInfoModel);
                break;
            }
        }
    }

    /**
     * 下拉刷新Handler
     */
    private class RefreshHandler extends PtrDefaultHandler {

        /**
         * Runs only while refreshLayout is in REFRESH mode; search mode sets the mode to NONE.
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable<FriendSelectPresenter>() {
                @Override
                public void run(FriendSelectPresenter presenter) {
                    presenter.loadFriendList();
                }
            });
        }
    }

    /**
     * 联系人比较器
     */
    private class ContactComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            // Raw Comparator, so every element passed in must be a FriendInfoModel or the cast
            // throws.
            return compareContacts((FriendInfoModel) object1, (FriendInfoModel) object2);
        }

        /**
         * 比较联系人，按A~Z,#的顺序进行排序
         */
        int compareContacts(FriendInfoModel contact1, FriendInfoModel contact2) {
            // Each contact is sorted by its remark if it has one, otherwise by its nickname. An
            // empty name gives pinyin "" and initial "#". Otherwise the first character of the
            // pinyin, upper-cased, is the initial. Both contacts are updated in place, so
            // comparing has side effects.
            String initials1, pinyin1;
            String nick1;
            if (!TextUtils.isEmpty(contact1.memo)) {
                nick1 = contact1.memo;
            } else {
                nick1 = contact1.nick;
            }
            if (TextUtils.isEmpty(nick1)) {
                pinyin1 = "";
                initials1 = "#";
            } else {
                pinyin1 = PinyinUtils.toPinyin(nick1);
                initials1 = pinyin1.substring(0, 1).toUpperCase();
                // Any first pinyin character outside A-Z, such as a digit, puts the contact in the
                // "#" group.
                if (!initials1.matches("[A-Z]")) {
                    initials1 = "#";
                }
            }
            contact1.setPinyin(pinyin1);
            contact1.setInitials(initials1);

            String initials2, pinyin2;
            String nick2;
            if (!TextUtils.isEmpty(contact2.memo)) {
                nick2 = contact2.memo;
            } else {
                nick2 = contact2.nick;
            }
            if (TextUtils.isEmpty(nick2)) {
                pinyin2 = "";
                initials2 = "#";
            } else {
                pinyin2 = PinyinUtils.toPinyin(nick2);
                initials2 = pinyin2.substring(0, 1).toUpperCase();
                if (!initials2.matches("[A-Z]")) {
                    initials2 = "#";
                }
            }
            contact2.setPinyin(pinyin2);
            contact2.setInitials(initials2);

            // "#" contacts always sort after lettered ones. Other pairs compare pinyin ignoring
            // case, so "li" comes before "Wang", and two "#" contacts are ordered by their pinyin
            // as well.
            if (initials1.equals("#") && !initials2.equals("#")) {
                return 1;
            } else if (!initials1.equals("#") && initials2.equals("#")) {
                return -1;
            } else {
                return pinyin1.compareToIgnoreCase(pinyin2);
            }
        }
    }

    /**
     * RecyclerAdapter
     */
    private class ContactsAdapter extends IndexesRecyclerAdapter {

        /**
         * 静态常量
         */
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_CONTACT = 2;
        /**
         * In MODE_NORMAL rows show letter headers and the blacklist and delete buttons respond;
         * MODE_SEARCH hides the headers and disables those buttons.
         */
        private static final int MODE_NORMAL = 0;
        private static final int MODE_SEARCH = 1;

        /**
         * 内部变量
         */
        private int displayMode = 0;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every holder this adapter creates is a DrawerRvHolder, so the cast holds; bindHolder
            // then tells header from contact by its type.
            bindHolder((DrawerRvHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        ContactsAdapter(@NonNull Context context, @NonNull List<FriendInfoModel> friendList) {
            super(context, friendList);
        }

        /**
         * Keeps the current display mode, so the onActivityResult update does not leave search
         * mode by itself.
         */
        void setData(@NonNull List<FriendInfoModel> friendList) {
            this.mData = friendList;
            notifyDataSetChanged();
        }

        /**
         * The adapter keeps the given list itself, not a copy, so later removals through
         * removeByImAct change that same list.
         */
        void setDataWithMode(@NonNull List<FriendInfoModel> friendList, int mode) {
            this.mData = friendList;
            this.displayMode = mode;
            notifyDataSetChanged();
        }

        /**
         * Finds the first friend with the matching im_act in the data shown now and removes it.
         * Nothing is notified if it is absent.
         */
        void removeByImAct(String imAct) {
            int position = -1;
            for (Object item : mData) {
                FriendInfoModel friendInfoModel = (FriendInfoModel) item;
                if (friendInfoModel.im_act.equals(imAct)) {
                    position = mData.indexOf(friendInfoModel);
                    mData.remove(position);
                    break;
                }
            }
            // Besides the removal, every row after it is rebound, because each row's click tags
            // hold data indexes fixed at bind time. Example: with 10 friends, removing data index
            // 3 removes adapter position 4, and rebinding covers positions 4 to 9 (count 10 minus
            // 4 = 6).
            if (position != -1) {
                // 因为search的view在index=0，所以position+1才是要去掉的项目
                adapter.notifyItemRemoved(position + 1);
                adapter.notifyItemRangeChanged(position + 1, getItemCount() - (position + 1));
            }
        }

        @NonNull
        public DrawerRvHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // Only view type TYPE_HEADER, used for position 0, gets the search layout; every other
            // type gets a contact row.
            if (TYPE_HEADER == viewType) {
                return new DrawerRvHolder(mInflater.inflate(R.layout.friend_contacts_rv_item_header, parent, false));
            } else {
                return new ContactViewHolder(mInflater.inflate(R.layout.friend_contacts_rv_item_contact, parent, false));
            }
        }

        public void bindHolder(@NonNull DrawerRvHolder holder, int position) {
            if (holder instanceof ContactViewHolder) {
                // Adapter position 0 is the search header, so data index = position - 1; for
                // example, adapter position 1 is friend 0.
                int dataPosition = position - 1;
                // 联系人
                FriendInfoModel contact = (FriendInfoModel) mData.get(dataPosition);
                // Initials
                TextView tvInitials = (TextView) holder.getView(R.id.item_tv_title);
                // The letter heading shows only on the first row of its initial group, which
                // getPositionForInitials finds in adapter positions; in search mode no heading
                // shows.
                if (displayMode == MODE_NORMAL && position == getPositionForInitials(contact.getInitials())) {
                    tvInitials.setVisibility(View.VISIBLE);
                    tvInitials.setText(contact.getInitials());
                } else {
                    tvInitials.setVisibility(View.GONE);
                }
                // Nick
                TextView tvNick = (TextView) holder.getView(R.id.item_tv_content_name);
                if (!TextUtils.isEmpty(contact.memo)) {
                    tvNick.setText(contact.memo);
                } else {
                    tvNick.setText(contact.nick);
                }
                // Icon
                Drawable drawable = AvatarDrawableFactory.getInstance().createDrawable(contact.getNick());
                // The avatar generated from the nickname goes in both drawable slots, so it shows
                // while the image loads and also when there is no image.
                GlideUtil.loadImageWithPlaceholders(mContext, contact.avator_s,
                        (ImageView) holder.getView(R.id.item_iv_content_icon), drawable, drawable, true,
                        true, -1, true);
                // ItemClick Listener
                ItemClickListener listener = new ItemClickListener();
                LinearLayout llItemLayout = (LinearLayout) holder.getView(R.id.item_ll_content_layout);
                // Each clickable view carries its data index as a tag. A new listener is made on
                // each bind and reads mData only at click time, so the tag must stay current.
                llItemLayout.setTag(dataPosition);
                llItemLayout.setOnClickListener(listener);
                TextView tvAddBlacklist = (TextView) holder.getView(R.id.item_tv_add_blacklist);
                tvAddBlacklist.setTag(dataPosition);
                tvAddBlacklist.setOnClickListener(listener);
                TextView tvDelete = (TextView) holder.getView(R.id.item_tv_delete);
                tvDelete.setTag(dataPosition);
                tvDelete.setOnClickListener(listener);
            } else {
                SearchBoxView searchBox = (SearchBoxView) holder.getView(R.id.search_box_view);
                searchBox.setOnSearchBoxListener(new SearchListener());
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the search header, so even an empty list shows the search box.
            return mData.size() + 1;    // search
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_CONTACT;
        }

        /**
         * 利用Initials获取该Initials在当前列表展示位置中的首次出现位置
         *
         * @param initials 需要显示的keyword的第一个字符
         * @return 如果找到该字符，则返回在数据列表的位置
         */
        @Override
        protected int getPositionForInitials(String initials) {
            // Its result is compared with adapter positions in bindHolder, which run one ahead of
            // data indexes.
            return super.getPositionForInitials(initials, 1);
        }

        /**
         * 联系人ViewHolder
         */
        class ContactViewHolder extends DrawerRvHolder {

            @HolderField
            private LinearLayout drawerLayout;

            ContactViewHolder(View itemView) {
                super(itemView);
                // The drawer layout holds the blacklist and delete buttons that a row reveals when
                // dragged; recyclerView.closeDrawer hides it again before a dialog opens.
                drawerLayout = (LinearLayout) getView(R.id.item_ll_drawer_layout);
            }
        }

        /**
         * 内部监听事件
         */
        private class SearchListener implements SearchBoxView.OnSearchBoxListener {
            @Override
            public void onTextChanged(Editable s) {
                // Searching filters friendList, the full loaded list, not the data shown now. It
                // starts only when the text is non-empty and some friend is loaded; otherwise the
                // full list comes back.
                if (!TextUtils.isEmpty(s) && !friendList.isEmpty()) {
                    List<FriendInfoModel> data = new ArrayList<>();
                    String keyword = s.toString().trim();
                    // Chinese input is matched as a plain substring of the nickname or the remark;
                    // a friend matching both is still added once.
                    if (PinyinUtils.containsChinese(keyword)) {
                        for (FriendInfoModel info : friendList) {
                            if (!TextUtils.isEmpty(info.nick) && info.nick.contains(keyword)) {
                                data.add(info);
                            } else if (!TextUtils.isEmpty(info.memo) && info.memo.contains(keyword)) {
                                data.add(info);
                            }
                        }
                    } else {
                        // Other input is turned into pinyin and upper-cased, then matched against
                        // the pinyin the comparator stored, which comes from the remark if there
                        // is one.
                        String pinyin = PinyinUtils.toPinyin(keyword);
                        pinyin = pinyin.toUpperCase(Locale.CHINA);
                        for (FriendInfoModel info : friendList) {
                            if (info.getPinyin().toUpperCase(Locale.CHINA).contains(pinyin)) {
                                data.add(info);
                            }
                        }
                    }
                    setDataWithMode(data, MODE_SEARCH);

                    // Checking the mode first means the title bar, refresh, drag and index bar are
                    // switched only once, on the first keystroke of a search.
                    if (refreshLayout.getMode() != RefreshLoadLayout.Mode.NONE) {
                        titleBar.setRightVisibility(View.VISIBLE);
                        refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
                        recyclerView.setTouchDraggable(false);
                        indexesView.setVisibility(View.GONE);
                    }
                } else {
                    // Clearing the text always restores the full list and turns refresh, row drag
                    // and the index bar back on.
                    setDataWithMode(friendList, MODE_NORMAL);

                    titleBar.showRightText();
                    refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
                    recyclerView.setTouchDraggable(true);
                    indexesView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSearch(String s) {

            }

            @Override
            public void onCancel() {

            }
        }

        /**
         * 联系人点击事件
         */
        private class ItemClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The tag is a data index into the list shown now, so in search mode it points
                // into the filtered results.
                final FriendInfoModel friend = (FriendInfoModel) mData.get((Integer) v.getTag());
                // In card-send mode (launched via startForCardSend) tapping the row opens the
                // send-card confirmation instead of the page; the blacklist and delete buttons keep
                // their own actions.
                if (R.id.item_ll_content_layout == v.getId()
                        && !TextUtils.isEmpty(classType) && classType.equals(FriendContactsActivity.class.getSimpleName())) {
                    recyclerView.closeDrawer();

                    ConfirmDialog dialog = new ConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(R.string.social_send_confirm));
                    bundle.putString("content", "[联系人] " + friend.getNick());
                    bundle.putString("cancel_text", getResources().getString(R.string.social_cancel));
                    bundle.putString("confirm_text", getResources().getString(R.string.apply_verify_send));
                    bundle.putSerializable(SEND_CARD_FRIEND_KEY, friend);
                    dialog.setArguments(bundle);
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(@NonNull Bundle bundle) {
                            // Confirming with no callback set leaves the activity open; with one,
                            // the friend's id, avatar and nickname are sent through it, and the
                            // page closes.
                            if (cardCallback != null) {
                                if (TextUtils.isEmpty(friend.avator_s)) {
                                    // An empty avatar is replaced by fixed text before sending;
                                    // this also changes the friend object held in friendList.
                                    friend.avator_s = "地址不能为空";
                                }
                                cardCallback.onSuccess(friend.im_act, friend.avator_s, friend.getNick(), "");
                                FriendContactsActivity.this.finish();
                            }
                        }

                        @Override
                        public void onCancel(@NonNull Bundle bundle) {

                        }
                    });
                    // Blacklist and delete confirmations go to this activity's onConfirm, while
                    // this one uses its own listener and carries no confirm_type.
                    dialog.show(getFragmentManager(), "forwardConfirmDialog");
                } else if (R.id.item_ll_content_layout == v.getId()) {
                    // Outside card-send mode, tapping a row opens the friend's page in search mode
                    // too.
                    SocialManager.getInstance().getParams().openTeamPage(FriendContactsActivity.this, friend.im_act);
                } else if (displayMode == MODE_NORMAL && R.id.item_tv_add_blacklist == v.getId()) {
                    // The blacklist button responds only in MODE_NORMAL. Its dialog passes
                    // confirm_type 1 and the friend's im_act to onConfirm.
                    recyclerView.closeDrawer();

                    ConfirmDialog dialog = new ConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(R.string.add_blacklist_hint));
                    bundle.putString("cancel_text", getResources().getString(R.string.social_cancel));
                    bundle.putString("confirm_text", getResources().getString(R.string.social_determine));
                    bundle.putString("user_im_act", friend.im_act);
                    bundle.putInt("confirm_type", 1);
                    dialog.setArguments(bundle);
                    dialog.setListener(FriendContactsActivity.this);
                    dialog.show(getFragmentManager(), "addBlacklistConfirmDialog");
                } else if (displayMode == MODE_NORMAL && R.id.item_tv_delete == v.getId()) {
                    // Works like the blacklist branch but passes confirm_type 2, so onConfirm asks
                    // the presenter to delete the friend.
                    recyclerView.closeDrawer();

                    ConfirmDialog dialog = new ConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(R.string.delete_friend_hint));
                    bundle.putString("cancel_text", getResources().getString(R.string.social_cancel));
                    bundle.putString("confirm_text", getResources().getString(R.string.social_determine));
                    bundle.putString("user_im_act", friend.im_act);
                    bundle.putInt("confirm_type", 2);
                    dialog.setArguments(bundle);
                    dialog.setListener(FriendContactsActivity.this);
                    dialog.show(getFragmentManager(), "deleteFriendConfirmDialog");
                }
            }
        }
    }
}
