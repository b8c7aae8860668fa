/*
 * Shows who voted for one vote option as a paged list. start packs the option id and its text into
 * the intent. initData reads them back, titles the screen and asks VotePresenter for page 0. Every
 * reply comes back through showVoters, which merges pages into the shared voters list and then
 * creates or refreshes VoterAdapter. Pull-to-refresh reloads page 0 and load-more asks for page +
 * 1, so page must hold the last page received; the refresh layout's mode decides which gestures
 * are offered and is reset on each successful reply.
 */
package com.miritor.passionet.social.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.presenter.VotePresenter;
import com.miritor.passionet.social.model.Vote;
import com.miritor.passionet.social.model.VoteOptionVoter;
import com.miritor.passionet.social.view.contract.VoteView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票参与者
 *
 */
public class VoterActivity extends BaseActivity implements VoteView {

    private TitleBarView titleBar;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;

    private VoterAdapter adapter;

    private long voteOptionId;
    /**
     * Backing list for the screen: it is passed to VoterAdapter, whose methods also read it
     * through this field, so pages are merged in place and then followed by notifyDataSetChanged.
     */
    private List<VoteOptionVoter> voters = new ArrayList<>();
    /**
     * Last page received, or -1 until a reply succeeds; load-more requests page + 1, and
     * showVoters uses -1 to tell a failure before any data from a later one.
     */
    private int page = -1;

    /**
     * The extra keys here must match the ones initData reads; the option content becomes the
     * screen title.
     */
    public static void start(Context context, long voteOptionId, String voteOptionContent) {
        Intent intent = new Intent(context, VoterActivity.class);
        intent.putExtra("vote_option_id", voteOptionId);
        intent.putExtra("vote_option_subject", voteOptionContent);
        context.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_voter;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                finish();
            }
        });

        refreshLayout = findViewById(R.id.voter_refresh_layout);
        // No pull gestures are offered until the first reply decides whether refresh and load-more
        // apply.
        refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
        refreshLayout.setPtrHandler(new VoterRefreshHandler());

        recyclerView = findViewById(R.id.voter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        // -1 marks a missing id; then nothing is titled or loaded and no adapter is ever set.
        voteOptionId = getIntent().getLongExtra("vote_option_id", -1);
        if (voteOptionId != -1) {
            String voteOptionContent = getIntent().getStringExtra("vote_option_subject");
            titleBar.setTitleText(voteOptionContent.trim());

            // 加载投票参与者
            ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                @Override
                public void run(VotePresenter presenter) {
                    loadVoters(presenter);
                }

                private void loadVoters(VotePresenter votePresenter) {
                    votePresenter.loadVoterList(voteOptionId, 0);
                }
            });
        }
    }

    @Override
    protected VotePresenter createPresenter() {
        return new VotePresenter();
    }

    @Override
    public void showVoteList(boolean success, List<Vote> voteList, int page, boolean hasMore) {
    }

    @Override
    public void showVote(Vote vote) {
    }

    @Override
    public void showVoteResult(boolean success, Vote vote) {

    }

    @Override
    public void showVoteId(long voteId) {
    }

    @Override
    public void showVoters(boolean success, int totalCount, List<VoteOptionVoter> voters, int page, boolean hasNext) {
        // Ends the pull-to-refresh animation whether the request succeeded or not.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }

        if (success) {
            this.page = page;
            // When more pages exist, both pulling and loading more are allowed; on the last page
            // only refresh is.
            refreshLayout.setMode(hasNext ? RefreshLoadLayout.Mode.BOTH : RefreshLoadLayout.Mode.REFRESH);

            if (voters != null && !voters.isEmpty()) {
                // A page-0 reply replaces the list, as after a pull-to-refresh, while later pages
                // are appended; an empty or null page leaves the list untouched.
                if (this.page == 0) {
                    this.voters.clear();
                }

                this.voters.addAll(voters);
            }
        } else if (this.page == -1) {
            refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
        }

        // The adapter is built on the first reply whatever its outcome, so even a failed first
        // load shows the zero-count row; totalCount is taken from that reply only.
        if (adapter == null) {
            adapter = new VoterAdapter(mContext, this.voters, totalCount);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows over the activity's voters list, with the total vote count shown as a header on the
     * first row.
     */
    private class VoterAdapter extends RvBaseAdapter<VoteOptionVoter> {
        private int totalCount;

        VoterAdapter(@NonNull Context context, List<VoteOptionVoter> data, int totalCount) {
            super(context, data);
            this.totalCount = totalCount;
        }

        @Override
        public int getItemCount() {
            // An empty list still yields one row, which is bound as a header reading zero with the
            // content hidden.
            return voters == null || voters.isEmpty() ? 1 : voters.size();
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RvBaseHolder(mInflater.inflate(R.layout.voter_item_content, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            if (voters != null && !voters.isEmpty()) {
                VoteOptionVoter voteOptionVoter = voters.get(position);
                holder.getView(R.id.voter_item_ll_content).setVisibility(View.VISIBLE);

                TextView tvTitle = (TextView) holder.getView(R.id.voter_item_tv_title);
                // Only the first row carries the header; for example, with 12 votes in total the
                // first row shows the formatted count 12 and every other row hides its title.
                if (position == 0) {
                    tvTitle.setText(String.format(getResources().getString(R.string.voter_total_count), totalCount));
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }

                // 加载参与者头像
                Drawable placeHolder = AvatarDrawableFactory.getInstance().getDrawable(voteOptionVoter.voter.nickname);
                ImageView ivAvatar = (ImageView) holder.getView(R.id.voter_item_iv_avatar);
                // The nickname-based drawable serves as both the placeholder and the error image
                // while the avatar URL loads.
                GlideUtil.loadImageWithPlaceholders(mContext, voteOptionVoter.voter.avatar, ivAvatar,
                        placeHolder, placeHolder, true, true,
                        -1, true);

                // 参与者姓名
                TextView tvName = (TextView) holder.getView(R.id.voter_item_tv_name);
                tvName.setText(voteOptionVoter.voter.nickname);

                // 参与投票时间
                TextView tvTime = (TextView) holder.getView(R.id.voter_item_tv_time);
                String dateFormat = DateTimeUtils.formatDate(voteOptionVoter.lastTime, "yyyy-MM-dd");
                // The yyyy-MM-dd form of the same timestamp is passed alongside it for
                // DateTimeUtils to use when formatting the relative time.
                String time = DateTimeUtils.formatRelativeTime(mContext, voteOptionVoter.lastTime, dateFormat);
                tvTime.setText(time);
            } else {
                TextView tvTitle = (TextView) holder.getView(R.id.voter_item_tv_title);
                tvTitle.setText(String.format(getResources().getString(R.string.voter_total_count), 0));

                // Hides the voter content so the placeholder row shows only the zero header.
                holder.getView(R.id.voter_item_ll_content).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pull-to-refresh restarts at page 0; load-more asks for the page after the last one received.
     */
    private class VoterRefreshHandler extends RefreshLoadLayout.DefaultLoadMoreHandler {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                @Override
                public void run(VotePresenter presenter) {
                    loadVoters(presenter);
                }

                private void loadVoters(VotePresenter votePresenter) {
                    votePresenter.loadVoterList(voteOptionId, 0);
                }
            });
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                @Override
                public void run(VotePresenter presenter) {
                    loadMore(presenter);
                }

                private void loadMore(VotePresenter votePresenter) {
                    // For example, with page 0 shown this requests page 1, and a successful reply
                    // makes showVoters store 1.
                    votePresenter.loadVoterList(voteOptionId, page + 1);
                }
            });
        }
    }
}
