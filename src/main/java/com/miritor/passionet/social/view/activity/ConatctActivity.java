/*
 * A contact list screen that loads the user's friends through a FriendSelectPresenter, sorts them
 * by the pinyin of their remark or nickname, and shows them under A–Z section titles beside an
 * index bar. Results come back through the FriendSelectView callbacks, which refill the shared
 * friends list and push it into the inner adapter. A search box in the header row filters that
 * list by Chinese text or pinyin. Each row offers blacklist and delete actions behind a confirm
 * dialog. When opened through startForCardSend, tapping a row instead hands that contact to a
 * static card callback and closes the screen.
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
import android.widget.Toast;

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
import com.miritor.passionet.social.SocialResources;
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

public class ConatctActivity extends BaseActivity implements FriendSelectView
{
    private static final String SEND_CARD_FRIEND_KEY = "send_card_friend";
    /**
     * Index bar entries: a leading "search" slot, the letters A to Z, then "#", which matches the
     * initial ContactComparator gives to names whose pinyin does not start with a letter.
     */
    private static final String[] INDEX_LETTERS =
            { "search", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                    "U", "V", "W", "X", "Y", "Z", "#" };
    /**
     * Static, so it outlives a single instance: startForCardSend stores it, start never clears it,
     * and it is also handed on to MyTeamsActivity from the header row.
     */
    private static ContactCardProvider.Callback cardCallback;
    private TitleBarView titleBar;
    private RefreshLoadLayout refreshLayout;
    private IndexesRecyclerView mRecyclerView;
    private IndexesView indexesView;
    private ContactAdapter adapter;
    /**
     * The full, sorted friend list; search results are built as separate lists from it, so it
     * stays complete while a filter is shown.
     */
    private List<FriendInfoModel> friends = new ArrayList<>();
    /**
     * Holds the "classType" extra; non-null only when the screen was launched through
     * startForCardSend.
     */
    private String sourceType;

    public interface ContactActionListener
    {
        void onCancel2();
    }

    public ContactActionListener listener;

    @NonNull
    @Override
    protected BasePresenter createPresenter()
    {
        // Delegates to buildPresenter, which a subclass can override to supply a different
        // FriendSelectPresenter.
        return buildPresenter();
    }

    public static void start(Activity context, boolean anim)
    {
        Intent intent = new Intent(context, ConatctActivity.class);
        context.startActivity(intent);
        // The slide animation is applied right after startActivity so it replaces the default
        // transition for this launch.
        if (anim)
        {
            context.overridePendingTransition(SocialResources.AnimRes.anim_activity_right_in,
                    SocialResources.AnimRes.anim_activity_left_out);
        }
    }

    public static void startForCardSend(Context context, ContactCardProvider.Callback callback)
    {
        cardCallback = callback;
        Intent intent = new Intent(context, ConatctActivity.class);
        // ItemClickListener compares this value with the same simple class name to decide whether
        // tapping a row sends a card.
        intent.putExtra("classType", ConatctActivity.class.getSimpleName());
        context.startActivity(intent);
    }

    @Override
    protected int layoutResId()
    {
        return SocialResources.LayoutRes.activity_conatct;
    }

    @Override
    protected void initView()
    {
        titleBar = (TitleBarView) findViewById(SocialResources.IdRes2.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener()
        {
            @Override
            public void ivLeftClicked(ImageView leftIv)
            {
                super.ivLeftClicked(leftIv);
                hideSoftInput();
                finish();
            }

            @Override
            public void tvRightClicked(TextView rightTv, String hint)
            {
                super.tvRightClicked(rightTv, hint);
            }
        });
        refreshLayout = (RefreshLoadLayout) findViewById(SocialResources.IdRes2.refresh_load_layout);
        refreshLayout.setPtrHandler(new RefreshHandler());
        mRecyclerView = (IndexesRecyclerView) findViewById(SocialResources.IdRes2.friend_contacts_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                // Leaves a gap of the divider height below every row instead of drawing a divider.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(SocialResources.Dimen.social_divider_height));
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // keyboard is hidden.
                hideSoftInput();
                return false;
            }
        });
        indexesView = (IndexesView) findViewById(SocialResources.IdRes2.friend_contacts_indexes_view);
        indexesView.setIndexes(Arrays.asList(INDEX_LETTERS));
        // Links the index bar to the list so a letter can be matched to a row position.
        mRecyclerView.setIndexesView(indexesView);
    }

    @Override
    protected void initData()
    {
        // Read before the first load so ItemClickListener already knows the launch mode when rows
        // become tappable.
        sourceType = getIntent().getStringExtra("classType");
        ifPresenterAttached(new PresenterRunnable<FriendSelectPresenter>()
        {
            @Override
            public void run(@NonNull FriendSelectPresenter presenter)
            {
                // The result arrives asynchronously in showFriendSelection.
                loadFriends(presenter);
            }

            private void loadFriends(@NonNull FriendSelectPresenter presenter)
            {
                presenter.loadFriendList();
            }
        });
    }

    @NonNull
    protected FriendSelectPresenter buildPresenter()
    {
        return new FriendSelectPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the matching request and result codes are handled; the returned extra carries the
        // updated user.
        if (requestCode == 2577 && resultCode == 2833)
        {
            UserInfoModel infoModel = (UserInfoModel) data.getSerializableExtra("user_info");
            String userImAct = infoModel.im_act;
            int position = -1;
            int uType = infoModel.uType;
            String remarks = infoModel.memo;
            LogUtil.logInfo("userImAct=" + userImAct + ", uType=" + uType + ", remarks=" + remarks);
            // With uType 0 the contact is still a friend and only its remark may have changed; any
            // other uType removes the row. When no adapter exists yet, nothing is updated.
            if (uType == 0 || adapter == null)
            {
                if (adapter != null)
                {
                    for (FriendInfoModel friend : friends)
                    {
                        if (friend.im_act.equals(userImAct))
                        {
                            // Nothing is done when the remark is unchanged, so position stays -1
                            // and the list is not resorted.
                            if (!remarks.equals(friend.memo))
                            {
                                friend.memo = remarks;
                                // Comparing the friend with itself is only done to recompute its
                                // stored pinyin and initial from the new remark; the result is
                                // ignored.
                                new ContactComparator().compareContacts(friend, friend);
                                position = friends.indexOf(friend);
                            }
                            break;
                        }
                    }
                    if (position != -1)
                    {
                        // The new remark can move the contact into another letter group, so the
                        // whole list is resorted and redrawn.
                        Collections.sort(friends, new ContactComparator());
                        adapter.updateFriends(friends);
                    }
                }
            }
            else
            {
                removeFriend(userImAct);
            }
        }
    }

    /**
     * Removes the contact both from the adapter's current list and from friends; while a search
     * filter is active these are different lists.
     */
    private void removeFriend(String userImAct)
    {
        adapter.removeFriendItem(userImAct);
        for (FriendInfoModel friend : friends)
        {
            if (friend.im_act.equals(userImAct))
            {
                friends.remove(friend);
                break;
            }
        }
    }

    public void setListener(ContactActionListener listener)
    {
        this.listener = listener;
    }

    @Override public void showFriendSelection(boolean loadSuccess, List<FriendInfoModel> friendList)
    {
        // The pull-to-refresh spinner is stopped whether or not the load succeeded.
        if (refreshLayout.isRefreshing())
            refreshLayout.refreshComplete();
        if (loadSuccess)
        {
            // friends is cleared and refilled in place rather than replaced, so the adapter and
            // search code keep reading the same list object.
            friends.clear();
            if (friendList != null && !friendList.isEmpty())
            {
                friends.addAll(friendList);
            }
            Collections.sort(friends, new ContactComparator());
            // A one-element list gives the sort nothing to compare, so the comparator is run once
            // by hand to set that contact's pinyin and initial, which section titles and search
            // read.
            if (friends.size() == 1)
            {
                new ContactComparator().compareContacts(friends.get(0), friends.get(0));
            }
            if (adapter == null)
            {
                adapter = new ContactAdapter(mContext, friends);
                mRecyclerView.setAdapter(adapter);
            }
            else
            {
                // Any later reload also leaves filter mode and turns section titles back on.
                adapter.updateFriendsWithMode(friends, ContactAdapter.MODE_NORMAL);
            }
        }
    }

    @Override public void showFriendAction(String dstId, int code, String message)
    {
        LogUtil.logInfo("dstId=" + dstId + ", status=" + code);
        // Only code 0 is handled, by showing the message and dropping the row; other codes are
        // just logged.
        if (code == 0)
        {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            removeFriend(dstId);
        }
    }

    @Override public void showFriendError(String dstId, int code, String message)
    {
        LogUtil.logInfo("dstId=" + dstId + ", status=" + code);
        // Handled the same way as showFriendAction: code 0 shows the message and removes the row.
        if (code == 0)
        {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            removeFriend(dstId);
        }
    }

    /**
     * Row 0 is always the header with the search box and team entry; contact rows follow, so
     * adapter position p shows mData index p - 1.
     */
    private class ContactAdapter extends IndexesRecyclerAdapter<FriendInfoModel, DrawerRvHolder>
    {
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_CONTACT = 2;

        private static final int MODE_NORMAL = 0;
        private static final int MODE_FILTER = 1;

        /**
         * MODE_NORMAL shows section titles; MODE_FILTER hides them, since a filtered list is not
         * grouped by letter.
         */
        private int displayMode = MODE_NORMAL;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            bindItem((DrawerRvHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return createItemHolder(parent, viewType);
        }

        ContactAdapter(@NonNull Context context, @NonNull List<FriendInfoModel> data)
        {
            super(context, data);
        }

        void updateFriends(@NonNull List<FriendInfoModel> list)
        {
            // Swaps the backing list without changing the display mode.
            mData = list;
            notifyDataSetChanged();
        }

        void updateFriendsWithMode(@NonNull List<FriendInfoModel> list, int mode)
        {
            mData = list;
            displayMode = mode;
            notifyDataSetChanged();
        }

        void removeFriendItem(String im_act)
        {
            int position = -1;
            for (FriendInfoModel friend : mData)
            {
                if (friend.im_act.equals(im_act))
                {
                    // Removal happens inside the loop but is followed by break, so the iterator is
                    // not advanced after the list changes.
                    position = mData.indexOf(friend);
                    mData.remove(position);
                    break;
                }
            }
            if (position != -1)
            {
                //列表首项为头部，位置需 +1
                adapter.notifyItemRemoved(position + 1);
                // Example: removing mData index 3 removes adapter row 4 and rebinds rows 4 onward,
                // which refreshes the index tags those rows carry for ItemClickListener.
                adapter.notifyItemRangeChanged(position + 1, getItemCount() - (position + 1));
            }
        }

        @NonNull
        public DrawerRvHolder createItemHolder(@NonNull ViewGroup parent, int viewType)
        {
            if (TYPE_HEADER == viewType)
            {
                View view = mInflater.inflate(SocialResources.LayoutRes.friend_contacts_rv_item_header, parent, false);
                return new DrawerRvHolder(view);
            }
            else
            {
                View view = mInflater.inflate(SocialResources.LayoutRes.friend_contacts_rv_item_contact, parent, false);
                return new ContactViewHolder(view);
            }
        }

        public void bindItem(@NonNull DrawerRvHolder holder, int position)
        {
            if (holder instanceof ContactViewHolder)
            {
                // Subtracts the header row; this index is what the click tags hold.
                int truePosition = position - 1;
                FriendInfoModel contact = mData.get(truePosition);

                //初始化标题
                TextView titleTv = (TextView) holder.getView(SocialResources.IdRes2.item_tv_title);
                // A title shows only on the first row of each letter group: the row whose position
                // equals the position found for its initial, looked up with the header offset of
                // 1.
                if (displayMode == MODE_NORMAL && position == getPositionForInitials(contact.getInitials()))
                {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(contact.getInitials());
                }
                else
                {
                    titleTv.setVisibility(View.GONE);
                }

                //初始化简要信息
                TextView nameTv = (TextView) holder.getView(SocialResources.IdRes2.item_tv_content_name);
                // The remark takes precedence over the nickname when it is set.
                nameTv.setText(TextUtils.isEmpty(contact.memo) ? contact.nick : contact.memo);

                //初始化图标
                Drawable defDrawable = AvatarDrawableFactory.getInstance().getDefaultDrawable(contact.getNick());
                GlideUtil.loadImageWithPlaceholders(mContext, contact.avator_s,
                        (ImageView) holder.getView(SocialResources.IdRes2.item_iv_content_icon), defDrawable, defDrawable, true, true, -1, true);

                //添加监听器
                View.OnClickListener listener = new ItemClickListener();
                LinearLayout llItem = (LinearLayout) holder.getView(SocialResources.IdRes2.item_ll_content_layout);
                // All three tags hold the mData index, so a click resolves to the contact that was
                // bound at that moment.
                llItem.setTag(truePosition);
                llItem.setOnClickListener(listener);

                TextView tvAddBlackList = (TextView) holder.getView(SocialResources.IdRes2.item_tv_add_blacklist);
                tvAddBlackList.setTag(truePosition);
                tvAddBlackList.setOnClickListener(listener);
                TextView tvDelete = (TextView) holder.getView(SocialResources.IdRes2.item_tv_delete);
                tvDelete.setTag(truePosition);
                tvDelete.setOnClickListener(listener);
            }
            else
            {
                SearchBoxView searchBoxView = (SearchBoxView) holder.getView(SocialResources.IdRes2.search_box_view);
                // A new watcher is set on each header bind; it filters against friends, not
                // against the list currently shown.
                searchBoxView.setOnSearchBoxListener(new SearchTextWatcher());
                LinearLayout llContactSelect = (LinearLayout) holder.getView(SocialResources.IdRes2.ll_contact_select_team);
                llContactSelect.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The team picker gets the same static card callback, so a team card can
                        // be sent from here too.
                        MyTeamsActivity.startForCallback(ConatctActivity.this, cardCallback, "team");
                    }
                });
            }
        }

        @Override
        public int getItemCount()
        {
            // Plus one for the header, so the search box shows even when there are no friends.
            return mData.size() + 1;
        }

        @Override
        public int getItemViewType(int position)
        {
            if (position == 0)
            {
                return TYPE_HEADER;
            }
            else
            {
                return TYPE_CONTACT;
            }
        }

        @Override
        protected int getPositionForInitials(String initials)
        {
            // Passes 1 as the offset, matching the header row at position 0.
            return super.getPositionForInitials(initials, 1);
        }

        class ContactViewHolder extends DrawerRvHolder
        {
            ContactViewHolder(View itemView)
            {
                super(itemView);
            }
        }

        private class SearchTextWatcher implements SearchBoxView.OnSearchBoxListener
        {
            @Override
            public void onSearch(String text)
            {

            }

            @Override
            public void onTextChanged(Editable s)
            {
                // An empty query or an empty friend list restores the full list, section titles,
                // pull-to-refresh, row dragging and the index bar.
                if (TextUtils.isEmpty(s) || friends.isEmpty())
                {
                    ContactAdapter.this.updateFriendsWithMode(friends, ContactAdapter.MODE_NORMAL);
                    titleBar.showRightText();
                    refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
                    mRecyclerView.setTouchDraggable(true);
                    indexesView.setVisibility(View.VISIBLE);
                }
                else
                {
                    List<FriendInfoModel> list = new ArrayList<>();
                    String searchKey = s.toString().trim();
                    // Chinese input is matched as a substring of the nickname or the remark; the
                    // else-if keeps a friend from being added twice when both match.
                    if (PinyinUtils.containsChinese(searchKey))
                    {//包含汉字
                        for (FriendInfoModel friend : friends)
                        {
                            if (!TextUtils.isEmpty(friend.nick) && friend.nick.contains(searchKey))
                            {
                                list.add(friend);
                            }
                            else if (!TextUtils.isEmpty(friend.memo) && friend.memo.contains(searchKey))
                            {
                                list.add(friend);
                            }
                        }
                    }
                    else
                    {
                        // Other input is converted with toPinyin and upper-cased, then matched
                        // against each friend's stored pinyin, which ContactComparator set during
                        // sorting. Example: "zh" becomes "ZH" and matches a stored pinyin
                        // "zhangsan" once upper-cased.
                        searchKey = PinyinUtils.toPinyin(searchKey).toUpperCase(Locale.CHINA);
                        for (FriendInfoModel friend : friends)
                        {
                            String pinyin = friend.getPinyin().toUpperCase(Locale.CHINA);
                            if (pinyin.contains(searchKey))
                            {
                                list.add(friend);
                            }
                        }
                    }
                    ContactAdapter.this.updateFriendsWithMode(list, ContactAdapter.MODE_FILTER);
                    // The controls are switched off only on the first filtering keystroke, while
                    // refresh mode is not yet NONE.
                    if (refreshLayout.getMode() != RefreshLoadLayout.Mode.NONE)
                    {
                        titleBar.setRightVisibility(0);
                        refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
                        mRecyclerView.setTouchDraggable(false);
                        indexesView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancel()
            {

            }
        }

        /**
         * Handles taps on the row body and its blacklist and delete buttons.
         */
        private class ItemClickListener implements View.OnClickListener
        {
            @Override
            public void onClick(View v)
            {
                // The tag is an index into mData, so in filter mode it points into the filtered
                // list.
                final int position = (int) v.getTag();
                final FriendInfoModel model = (FriendInfoModel) mData.get(position);
                // Tapping a contact's row only does something when the screen was opened through
                // startForCardSend, which sets this extra; a plain start leaves it null. The
                // blacklist and delete buttons ask first and then act in either case.
                if (SocialResources.IdRes2.item_ll_content_layout == v.getId()
                        && !TextUtils.isEmpty(sourceType) && sourceType.equals(ConatctActivity.class.getSimpleName()))
                {
                    // Closes any open swipe drawer before the dialog appears.
                    mRecyclerView.closeDrawer();
                    ConfirmDialog dialog = new ConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("title",
                            getResources().getString(SocialResources.StringRes3.social_send_confirm));
                    // Shows a fixed contact label followed by the contact's nickname as the dialog
                    // text.
                    bundle.putString("content", "[联系人] " + model.getNick());
                    bundle.putString("cancel_text",
                            getResources().getString(SocialResources.StringRes3.social_cancel));
                    bundle.putString("confirm_text",
                            getResources().getString(SocialResources.StringRes3.apply_verify_send));
                    // Also stores the chosen contact in the dialog's arguments.
                    bundle.putSerializable(SEND_CARD_FRIEND_KEY, model);
                    dialog.setArguments(bundle);
                    dialog.setListener(new ConfirmDialog.ConfirmListener()
                    {
                        @Override
                        public void onConfirm(@NonNull Bundle args)
                        {
                            if (cardCallback != null)
                            {
                                // An empty avatar value is replaced with fixed placeholder text
                                // before the callback receives it; the screen then closes.
                                if(TextUtils.isEmpty(model.avator_s)) model.avator_s="地址不能为空";
                                cardCallback.onSuccess(model.im_act,  model.avator_s, model.getNick(),null);
                                finish();
                            }
                        }

                        @Override
                        public void onCancel(@NonNull Bundle args)
                        {

                        }
                    });
                    dialog.show(getFragmentManager(), "forwardConfirmDialog");
                }
                else if (SocialResources.IdRes2.item_tv_add_blacklist == v.getId()
                        || SocialResources.IdRes2.item_tv_delete == v.getId())
                {
                    // Both buttons share one dialog path; this flag picks the title, the presenter
                    // call and the dialog tag.
                    final boolean blacklist = SocialResources.IdRes2.item_tv_add_blacklist == v.getId();
                    mRecyclerView.closeDrawer();
                    ConfirmDialog dialog = new ConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("title",
                            getResources().getString(blacklist ? R.string.add_blacklist_hint : R.string.delete_friend_hint));
                    bundle.putString("cancel_text",
                            getResources().getString(SocialResources.StringRes3.social_cancel));
                    bundle.putString("confirm_text", getResources().getString(R.string.social_determine));
                    dialog.setArguments(bundle);
                    dialog.setListener(new ConfirmDialog.ConfirmListener()
                    {
                        @Override
                        public void onConfirm(@NonNull Bundle args)
                        {
                            // The outcome comes back through showFriendAction, which drops the row.
                            ifPresenterAttached(new PresenterRunnable<FriendSelectPresenter>()
                            {
                                @Override
                                public void run(@NonNull FriendSelectPresenter presenter)
                                {
                                    if (blacklist)
                                    {
                                        presenter.setBlacklist(model.im_act);
                                    }
                                    else
                                    {
                                        presenter.deleteFriend(model.im_act);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel(@NonNull Bundle args)
                        {

                        }
                    });
                    // Distinct fragment tags keep the two kinds of confirm dialog apart in the
                    // fragment manager.
                    dialog.show(getFragmentManager(), blacklist ? "addBlacklistConfirmDialog" : "deleteFriendConfirmDialog");
                }
            }
        }
    }

    /**
     * Pull-to-refresh reloads the same way as initData, and showFriendSelection ends the refresh.
     */
    private class RefreshHandler extends PtrDefaultHandler
    {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame)
        {
            ifPresenterAttached(new PresenterRunnable<FriendSelectPresenter>()
            {
                @Override
                public void run(@NonNull FriendSelectPresenter presenter)
                {
                    loadFriends(presenter);
                }

                private void loadFriends(@NonNull FriendSelectPresenter presenter)
                {
                    presenter.loadFriendList();
                }
            });
        }
    }

    /**
     * Raw Comparator whose compare step also writes each contact's pinyin and initial, so sorting
     * is what fills those fields for search, section titles and the index bar.
     */
    private class ContactComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            return compareContacts((FriendInfoModel) o1, (FriendInfoModel) o2);
        }

        public int compareContacts(FriendInfoModel contact1, FriendInfoModel contact2)
        {
            String pinyin1 = "";
            String initials1 = "#";
            // The name sorted on is the remark when set, otherwise the nickname; an empty name
            // keeps an empty pinyin and the "#" initial.
            String name1 = !TextUtils.isEmpty(contact1.memo) ? contact1.memo : contact1.nick;
            if (!TextUtils.isEmpty(name1))
            {
                pinyin1 = PinyinUtils.toPinyin(name1);
                initials1 = pinyin1.substring(0, 1).toUpperCase();
                // Any first character outside A–Z after upper-casing, such as a digit, falls into
                // the "#" group.
                if (!initials1.matches("[A-Z]"))
                {
                    initials1 = "#";
                }
            }
            contact1.setPinyin(pinyin1);
            contact1.setInitials(initials1);

            String pinyin2 = "";
            String initials2 = "#";
            String name2 = !TextUtils.isEmpty(contact2.memo) ? contact2.memo : contact2.nick;
            if (!TextUtils.isEmpty(name2))
            {
                pinyin2 = PinyinUtils.toPinyin(name2);
                initials2 = pinyin2.substring(0, 1).toUpperCase();
                if (!initials2.matches("[A-Z]"))
                {
                    initials2 = "#";
                }
            }
            contact2.setPinyin(pinyin2);
            contact2.setInitials(initials2);

            // "#" contacts always sort after lettered ones. Example: initials "B" and "#" give -1,
            // so B comes first; two "#" contacts are ordered by pinyin.
            if (initials1.equals("#") && !initials2.equals("#"))
            {
                return 1;
            }
            else if (!initials1.equals("#") && initials2.equals("#"))
            {
                return -1;
            }
            else
            {
                // Within the same kind of initial, order is case-insensitive pinyin order, so two
                // contacts with empty names compare equal.
                return pinyin1.compareToIgnoreCase(pinyin2);
            }
        }
    }
}
