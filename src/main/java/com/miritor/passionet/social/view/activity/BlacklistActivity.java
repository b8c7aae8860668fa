/*
 * Shows the blocked users in a list with pull to refresh and lets each row be removed from the
 * blacklist. initData and the refresh handler both ask BlacklistPresenter to load the list, and
 * showBlacklist sorts the result and puts it into BlacklistAdapter. A row's drawer button asks the
 * presenter to update the blacklist; the row is dropped only when showBlacklistAction reports
 * status 0. A result returned from another page can also drop a row. The adapter shows a single
 * placeholder row while its data is empty.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRecyclerView;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRvHolder;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.presenter.BlacklistPresenter;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.view.contract.BlacklistView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlacklistActivity extends BaseActivity implements BlacklistView {
    /**
     * refreshLayout provides pull to refresh; recyclerView supplies the swipe-out drawer used for
     * the restore button.
     */
    private RefreshLoadLayout refreshLayout;
    private DrawerRecyclerView recyclerView;

    /**
     * Stays null until the first successful load, then is reused for later loads.
     */
    private BlacklistAdapter adapter;

    /**
     * The slide transition is applied after startActivity, only when hasAnim is true.
     */
    public static void start(Activity activity, boolean hasAnim) {
        Intent intent = new Intent(activity, BlacklistActivity.class);
        activity.startActivity(intent);
        if (hasAnim) {
            activity.overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
        }
    }

    @NonNull
    @Override
    protected BlacklistPresenter createPresenter() {
        return new BlacklistPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView liv) {
                super.ivLeftClicked(liv);
                finish();
            }
        });

        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh_load_layout);
        refreshLayout.setPtrHandler(new RefreshHandler());

        recyclerView = (DrawerRecyclerView) findViewById(R.id.blacklist_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Leaves a gap of social_divider_height below each row, which serves as the divider.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.social_divider_height));
            }
        });
    }

    @Override
    protected void initData() {
        // The first load happens here; later loads come from pull to refresh.
        ifPresenterAttached(new PresenterRunnable<BlacklistPresenter>() {
            @Override
            public void run(BlacklistPresenter presenter) {
                presenter.loadBlacklist();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair is handled, and the returned user info is read
        // from the "user_info" extra.
        if (requestCode == 2577) {
            if (resultCode == 2833) {
                UserInfoModel info = (UserInfoModel) data.getSerializableExtra("user_info");
                String userImAct = info.im_act;
                int relation = info.uType;
                LogUtil.logInfo("userImAct=" + userImAct + ", uType=" + relation);
                // Any returned uType other than 2 removes that user's row; the adapter check
                // covers a result arriving before any list was loaded.
                if (relation != 2) {
                    if (adapter != null) {
                        adapter.removeUser(userImAct);
                    }
                }
            }
        }
    }

    @Override
    public void showBlacklist(boolean success, List<BlacklistModel> list) {
        // The refresh indicator is stopped first, whether the load succeeded or not.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (success) {
            // A null result becomes an empty list, so the adapter shows its placeholder row.
            if (list == null) {
                list = new ArrayList<BlacklistModel>();
            }
            // Sorting uses BlacklistModel's natural ordering, so it must be Comparable.
            Collections.sort(list);
            // The adapter is created only once; later loads swap its data instead.
            if (adapter == null) {
                adapter = new BlacklistAdapter(mContext, list);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.replaceData(list);
            }
        }
    }

    @Override
    public void showBlacklistAction(String userImAct, int status, String msg, int uType) {
        LogUtil.logInfo("dstId=" + userImAct + ", status=" + status + ", uType=" + uType);
        // Only status 0 (removal) updates the list. This assumes a list was already loaded,
        // because adapter is dereferenced without a null check.
        if (status == 0) {// 从黑名单移除
            adapter.removeUser(userImAct);
        }
    }

    /**
     * A pull refresh sends the same load request as initData, and the result arrives in
     * showBlacklist.
     */
    private class RefreshHandler extends PtrDefaultHandler {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable<BlacklistPresenter>() {
                @Override
                public void run(BlacklistPresenter presenter) {
                    presenter.loadBlacklist();
                }
            });
        }
    }

    /**
     * Stores BlacklistModel rows in the base adapter's untyped mData list, which is why entries
     * are cast on each read.
     */
    private class BlacklistAdapter extends RvBaseAdapter {

        BlacklistAdapter(@NonNull Context context, @NonNull List<BlacklistModel> data) {
            super(context, data);
        }

        /**
         * The adapter keeps the given list itself, and the whole list is redrawn.
         */
        void replaceData(@NonNull List<BlacklistModel> data) {
            mData = data;
            notifyDataSetChanged();
        }

        /**
         * Removes only the first row whose im_act equals userImAct; the loop stops right after
         * that removal, so the list is not changed while it is still being iterated. An unknown id
         * changes nothing.
         */
        void removeUser(String userImAct) {
            int position = -1;
            for (Object entry : mData) {
                BlacklistModel item = (BlacklistModel) entry;
                if (item.im_act.equals(userImAct)) {
                    position = mData.indexOf(item);
                    mData.remove(position);
                    break;
                }
            }
            if (position != -1) {
                // When the last row goes, the count jumps from one real row to one placeholder, so
                // a full refresh is used instead of a single removal.
                if (mData.isEmpty()) {
                    notifyDataSetChanged();
                    return;
                }
                notifyItemRemoved(position);
                // Rows after the removed one are rebound because their click listeners carry their
                // old positions as tags.
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one item, the placeholder row.
            return mData.isEmpty() ? 1 : super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // View type -1 marks the placeholder, and createHolder and bindHolder check for it.
            return mData.isEmpty() ? -1 : super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((BlacklistViewHolder) holder, position);
        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public BlacklistViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            BlacklistViewHolder viewHolder;
            // The placeholder is a plain centred TextView that fills the list, with no inflated
            // item layout.
            if (viewType == -1) {// 创建替代布局
                TextView textView = new TextView(mContext);
                textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                textView.setBackgroundResource(android.R.color.white);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(15);
                textView.setTextColor(Color.parseColor("#bbbbbb"));
                viewHolder = new BlacklistViewHolder(textView);
            } else {// 真实数据布局
                View view = mInflater.inflate(R.layout.blacklist_rv_item_contact, parent, false);
                viewHolder = new BlacklistViewHolder(view);
            }
            return viewHolder;
        }

        public void bindHolder(@NonNull BlacklistViewHolder holder, int position) {
            // The placeholder only shows the empty-blacklist text and gets no click handling.
            if (holder.getItemViewType() == -1) {
                ((TextView) holder.itemView).setText(R.string.blacklist_empty);
            } else {
                // The row shows the memo when one is set and the nick otherwise.
                BlacklistModel data = (BlacklistModel) mData.get(position);
                ((TextView) holder.getView(R.id.item_tv_name)).setText(!TextUtils.isEmpty(data.memo) ? data.memo : data.nick);
                ItemClickListener listener = new ItemClickListener();
                LinearLayout contentView = (LinearLayout) holder.getView(R.id.item_layout);
                // The row and the restore button both carry the position as a tag, and
                // ItemClickListener reads it to find the user.
                contentView.setTag(position);
                contentView.setOnClickListener(listener);
                holder.restoreButton.setTag(position);
                holder.restoreButton.setOnClickListener(listener);
            }
        }

        private class ItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // The tag set in bindHolder gives the position, which must still match mData;
                // removeUser rebinds the later rows to keep it matching.
                final int position = (Integer) v.getTag();
                final String userImAct = ((BlacklistModel) mData.get(position)).im_act;
                if (R.id.item_layout == v.getId()) {
                    // A row tap opens the page given by SocialManager's params for this user's
                    // im_act.
                    SocialManager.getInstance().getParams().openTeamPage(BlacklistActivity.this, userImAct);
                } else if (R.id.item_drawer_btn_restore == v.getId()) {// 从黑名单中移除
                    // The drawer is closed right away, but the row stays until showBlacklistAction
                    // reports status 0.
                    recyclerView.closeDrawer();
                    ifPresenterAttached(new PresenterRunnable<BlacklistPresenter>() {
                        @Override
                        public void run(BlacklistPresenter presenter) {
                            presenter.updateBlacklist(userImAct);
                        }
                    });
                }
            }
        }

        /**
         * Holds the restore button found in the drawer layout, so bindHolder can set its tag and
         * click listener.
         */
        class BlacklistViewHolder extends DrawerRvHolder {
            @HolderField
            private TextView restoreButton;

            BlacklistViewHolder(View itemView) {
                super(itemView);
                restoreButton = (TextView) getView(R.id.item_drawer_btn_restore);
            }
        }
    }
}
