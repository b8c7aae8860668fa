/*
 * Lets the user pick a team member to become the new owner. initData asks TeamOwnerPresenter for
 * cached members excluding the owner, and pull-to-refresh asks it to fetch them. Both answers
 * arrive in showMembersDetail, which sorts the list and binds it to MemberAdapter. Tapping a
 * member opens TeamTransferConfirmDialog, whose onConfirm callback, implemented here, calls
 * changeOwner. showMessage then sets RESULT_OK and finishes, returning to the caller that started
 * this screen for result. A search box in the adapter's header filters the sorted list locally.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.presenter.TeamOwnerPresenter;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.view.addressbook.TeamTransferConfirmDialog;
import com.miritor.passionet.social.view.contract.MemberDetailView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 转让群主界面。
 */
public class TeamTransferActivity extends BaseActivity implements TeamTransferConfirmDialog.OnTeamTransferConfirmListener, MemberDetailView {

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so the presenter type can be changed by overriding that one
        // method.
        return newPresenter();
    }

    /**
     * 进入转让群主界面。
     * @param activity activity.
     * @param teamId team id.
     */
    public static void start(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamTransferActivity.class);
        intent.putExtra("team_id", teamId);
        // Needs an Activity rather than a Context because the screen is started for result with
        // request code 2584.
        activity.startActivityForResult(intent, 2584);
    }

    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The full sorted list from the last response. Search filters from it, and clearing the search
     * box restores it.
     */
    private List<TeamMemberModel> members;

    /**
     * Kept across calls so initData can skip reloading when the same team id arrives again.
     */
    private String teamId;
    private MemberAdapter adapter;

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_team_transfer;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(SocialResources.IdRes2.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                hideSoftInput();
                finish();
            }
        });

        refreshLayout = (RefreshLoadLayout) findViewById(SocialResources.IdRes2.refresh_load_layout);
        refreshLayout.setPtrHandler(new RefreshHandler());
        recyclerView = (RecyclerView) findViewById(SocialResources.IdRes2.team_transfer_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Any touch on the list hides the keyboard. Returning false lets scrolling and item clicks
        // continue as usual.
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
        String newTeamId = getIntent().getStringExtra("team_id");
        // Reloads only for a non-empty id that differs from the current one. A repeat intent for
        // the same team keeps the list already shown.
        if (!TextUtils.isEmpty(newTeamId) && !newTeamId.equals(teamId)) {
            teamId = newTeamId;

            ifPresenterAttached(new PresenterRunnable<TeamOwnerPresenter>() {
                @Override
                public void run(TeamOwnerPresenter presenter) {
                    presenter.loadCachedMembersExcludingOwner(teamId);
                }
            });
        }
    }

    @NonNull
    protected TeamOwnerPresenter newPresenter() {
        return new TeamOwnerPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced before initData runs, so initData reads the new intent's team id.
        setIntent(intent);
        initData();
    }

    /**
     * Pull-to-refresh handler that asks the presenter to fetch the members again.
     */
    private class RefreshHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable<TeamOwnerPresenter>() {
                @Override
                public void run(TeamOwnerPresenter presenter) {
                    presenter.fetchMembersExcludingOwner(teamId);
                }
            });
        }
    }

    @Override
    public void showMembersDetail(GetMembersDetailRes response) {
        // Ends the pull-to-refresh animation when this response answers a refresh.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        members = response.members;
        // Sorts the response list in place using TeamMemberModel's own ordering. That same list
        // object becomes members, which search iterates.
        Collections.sort(members);
        // The adapter is created once. Later responses replace its data in MODE_ALL, which also
        // replaces any filtered result on screen.
        if (adapter == null) {
            adapter = new MemberAdapter(mContext, members);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(members, MemberAdapter.MODE_ALL);
        }
    }

    @Override
    public void showLoading() {
        // Only stops the refresh indicator and shows no loading view.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void showMessage(String msg) {
        // The message text is not used. Any call hides the progress, returns RESULT_OK and closes
        // the screen.
        showProgress(false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    @Override
    public void onConfirm(final String imAccount) {
        ifPresenterAttached(new PresenterRunnable<TeamOwnerPresenter>() {
            @Override
            public void run(TeamOwnerPresenter presenter) {
                // Progress is shown inside the runnable, so it appears only when the runnable runs
                // and changeOwner is called.
                showProgress(true);
                presenter.changeOwner(teamId, imAccount);
            }
        });
    }

    /**
     * Position 0 is a header holding the search box and member count. Positions 1 to n show mData
     * at index position - 1.
     */
    private class MemberAdapter extends RvBaseAdapter<TeamMemberModel> {

        private static final int TYPE_HEADER = 1;
        private static final int TYPE_CONTENT = 2;

        private static final int MODE_ALL = 0;
        private static final int MODE_FILTERED = 1;
        private int filterMode = MODE_ALL;

        MemberAdapter(@NonNull Context context, @NonNull List<TeamMemberModel> data) {
            super(context, data);
        }

        /**
         * Swaps in the given list reference instead of copying it. filterMode decides whether the
         * header shows the member count.
         */
        void setData(@NonNull List<TeamMemberModel> data, int filterMode) {
            mData = data;
            this.filterMode = filterMode;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new RvBaseHolder(mInflater.inflate(SocialResources.LayoutRes.team_transfer_rv_item_header, parent, false));
            } else {
                return new RvBaseHolder(mInflater.inflate(SocialResources.LayoutRes.team_transfer_rv_item_content, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            if (position == 0) { // 搜索框
                ((SearchBoxView) holder.getView(SocialResources.IdRes2.search_box_view)).setOnSearchBoxListener(new MemberSearchListener());
                TextView tvCount = (TextView) holder.getView(SocialResources.IdRes2.item_member_count_tv_hint);
                if (filterMode == MODE_ALL) {
                    // Counts only member rows. For example, 12 members show a count of 12 while
                    // getItemCount returns 13.
                    tvCount.setText(String.format(getResources().getString(SocialResources.StringRes3.all_members_count),
                            mData != null ? mData.size() : 0));
                    if (tvCount.getVisibility() != View.VISIBLE) {
                        tvCount.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tvCount.getVisibility() != View.GONE) {
                        tvCount.setVisibility(View.GONE);
                    }
                }
            } else {
                // Subtracts one for the header, so position 1 maps to index 0.
                int index = position - 1;
                TeamMemberModel member = mData.get(index);
                // An avatar built from the nickname serves as both the loading placeholder and the
                // error image.
                Drawable defaultDrawable = AvatarDrawableFactory.getInstance().createDrawable(member.nick);
                GlideUtil.loadImageWithPlaceholders(mContext, member.small_icon,
                        (ImageView) holder.getView(SocialResources.IdRes2.item_member_iv_icon),
                        defaultDrawable, defaultDrawable, false, true, -1, true);
                ((TextView) holder.getView(SocialResources.IdRes2.item_member_tv_name)).setText(member.nick);
                // Only role 1 shows the manager sign.
                if (member.role == 1) {
                    holder.getView(SocialResources.IdRes2.item_member_tv_manager_sign).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(SocialResources.IdRes2.item_member_tv_manager_sign).setVisibility(View.GONE);
                }

                // The tag stores the data index, which the click handler reads back and looks up
                // in mData as it is at click time.
                holder.itemView.setTag(index);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        TeamMemberModel candidate = mData.get(index);

                        TeamTransferConfirmDialog dialog = new TeamTransferConfirmDialog();
                        Bundle args = new Bundle();
                        // The dialog receives the candidate through the "candidate_imact" and
                        // "candidate_name" argument keys.
                        args.putString("candidate_imact", candidate.im_act);
                        args.putString("candidate_name", candidate.nick);
                        dialog.setArguments(args);
                        dialog.show(getFragmentManager(), "transferConfirmDialog");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            if (mData != null) {
                count += mData.size();
            }
            // Adds one for the header, so null data still yields one row showing the search box.
            count++;
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? TYPE_HEADER : TYPE_CONTENT;
        }

        private class MemberSearchListener implements SearchBoxView.OnSearchBoxListener {

            @Override
            public void onTextChanged(Editable editable) {
                // Empty text restores the full list and turns pull-to-refresh back on. With no
                // members loaded, non-empty text changes nothing.
                if (!TextUtils.isEmpty(editable)) {
                    if (!members.isEmpty()) {
                        List<TeamMemberModel> results = new ArrayList<>();
                        String key = editable.toString().trim();
                        // A key containing Chinese is matched as a substring of the nickname. Any
                        // other key is converted with toPinyin, uppercased, and matched as a
                        // substring of each member's uppercased pinyin.
                        if (PinyinUtils.containsChinese(key)) {
                            for (TeamMemberModel member : members) {
                                if (member.nick.contains(key)) {
                                    results.add(member);
                                }
                            }
                        } else {
                            key = PinyinUtils.toPinyin(key).toUpperCase(Locale.CHINA);
                            for (TeamMemberModel member : members) {
                                if (member.getPinyin().toUpperCase(Locale.CHINA).contains(key)) {
                                    results.add(member);
                                }
                            }
                        }
                        setData(results, MODE_FILTERED);
                        // Pull-to-refresh is disabled while a filter is applied, because a refresh
                        // response would call setData with MODE_ALL and replace the filtered list.
                        if (refreshLayout.getMode() != RefreshLoadLayout.Mode.NONE) {
                            refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
                        }
                    }
                } else {
                    setData(members, MODE_ALL);
                    refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
                }
            }

            /**
             * Filtering runs on every text change, so the search and cancel events need no
             * handling.
             */
            @Override
            public void onSearch(String s) {
                // ignored.
            }

            @Override
            public void onCancel() {
                // ignored.
            }
        }
    }
}
