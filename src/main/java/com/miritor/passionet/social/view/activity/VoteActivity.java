/*
 * A team's vote list screen. It loads votes page by page through VotePresenter, keeps them in the
 * shared votes list and shows them in a RecyclerView. The presenter answers through showVoteList,
 * which fills the list and sets the pull mode. onActivityResult patches single rows when a vote is
 * updated or cut off. The inner adapter reads votes directly: one row per vote, or a single empty
 * row with a publish button when the list is empty. Each row keeps its bind position as a tag,
 * which click handlers read later.
 */
package com.miritor.passionet.social.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.Vote;
import com.miritor.passionet.social.model.VoteAttachment;
import com.miritor.passionet.social.model.VoteOption;
import com.miritor.passionet.social.model.VoteOptionVoter;
import com.miritor.passionet.social.presenter.VotePresenter;
import com.miritor.passionet.social.view.contract.VoteView;
import com.miritor.passionet.social.view.widget.VoteOptionView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 投票首页
 */
public class VoteActivity extends BaseActivity implements VoteView {

    /**
     * Passes only the team id; initData reads it back under the same key.
     */
    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, VoteActivity.class);
        intent.putExtra(PARAMS_TEAM_ID, tid);
        context.startActivity(intent);
    }

    private static final String PARAMS_TEAM_ID = "team_id";
    private static final String PARAMS_VOTE = "vote";
    private static final String PARAMS_VOTE_ID = "vote_id";
    /**
     * onActivityResult only handles this request code; the two result codes below choose between
     * replacing an updated vote and removing a cut-off one.
     */
    private static final int REQ_VOTE_OPERATE_CODE = 0x0301;
    private static final int RESULT_OK_VOTE_CODE = 0x3011;
    private static final int RESULT_OK_CUT_OFF_VOTE_CODE = 0x3012; //已取消的ID

    private String teamId;
    private VoteItemAdapter adapter;

    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Backing list for VoteItemAdapter, which reads it directly, so every change here must be
     * followed by an adapter notify call.
     */
    private List<Vote> votes = new ArrayList<>();
    /**
     * Index of the last page loaded successfully; it is -1 before the first response. Load-more
     * asks for page + 1, so after page 0 the next request is for page 1.
     */
    private int page = -1;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_vote;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                //关闭页面
                finish();
            }

            @Override
            public void tvRightClicked(TextView textView, String text) {
                super.tvRightClicked(textView, text);
                if (!TextUtils.isEmpty(teamId)) {
                    PublishTeamVoteActivity.start(VoteActivity.this, teamId);
                }
            }
        });
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.vote_refresh_layout);
        // Pulling is off until the first successful response sets REFRESH or BOTH in showVoteList.
        refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
        refreshLayout.setPtrHandler(new VoteRefreshHandler());

        recyclerView = (RecyclerView) findViewById(R.id.vote_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 9dp below every row, converted to pixels; at a density of 2.0 that is 18px.
                outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, getResources().getDisplayMetrics());
            }
        });
    }

    @Override
    protected void initData() {
        {//处理传入参数
            teamId = getIntent().getStringExtra(PARAMS_TEAM_ID);
            // Without a team id no list is requested, and the adapter is never created because
            // showVoteList is never called.
            if (TextUtils.isEmpty(teamId)) {
                return;
            }
        }
        {//加载投票列表数据
            // The first page is always 0; later pages come from VoteRefreshHandler.
            ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                @Override
                public void run(VotePresenter presenter) {
                    presenter.loadVoteList(teamId, 0);
                }
            });
        }
    }

    protected VotePresenter newPresenter() {
        return new VotePresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the first page for the teamId already held in the field.
        ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
            @Override
            public void run(VotePresenter presenter) {
                presenter.loadVoteList(teamId, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_VOTE_OPERATE_CODE) {
            return;
        }

        if (resultCode == RESULT_OK_VOTE_CODE) {//返回的结果是投票结果
            // Replaces the row whose id matches the returned vote, keeping its position; a vote
            // not found in the list is ignored.
            Vote vote = data.getParcelableExtra(PARAMS_VOTE);
            if (vote != null) {
                //更新当前item
                int replaceIndex = -1;
                for (Vote listed : votes) {
                    if (listed.id == vote.id) {
                        replaceIndex = votes.indexOf(listed);
                        break;
                    }
                }
                if (replaceIndex != -1) {
                    votes.set(replaceIndex, vote);
                    adapter.notifyItemChanged(replaceIndex);
                }
            }
        } else if (resultCode == RESULT_OK_CUT_OFF_VOTE_CODE) {
            // -1 is the default when the extra is missing, and then nothing is removed.
            long voteId = data.getLongExtra(PARAMS_VOTE_ID, -1);
            if (voteId != -1) {
                int replaceIndex = -1;
                for (Vote listed : votes) {
                    if (listed.id == voteId) {
                        replaceIndex = votes.indexOf(listed);
                        break;
                    }
                }
                if (replaceIndex != -1) {
                    //更新当前item
                    votes.remove(replaceIndex);
                    // Once the last vote is removed, the adapter switches to the single empty row,
                    // which has a different view type, so a full refresh is used instead of a
                    // removal.
                    if (votes.isEmpty()) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    adapter.notifyItemRemoved(replaceIndex);
                    // The rows after the removed one are rebound so that their position tags, used
                    // by the click handlers, match their new indexes.
                    adapter.notifyItemRangeChanged(replaceIndex, votes.size() - replaceIndex);
                }
            }
        }
    }

    @Override
    public void showVoteList(boolean success, List<Vote> data, int currentPage, boolean more) {
        // The refresh or load indicator is closed whether the request succeeded or failed.
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
        if (success) {
            page = currentPage;
            // BOTH allows pull-to-refresh and load-more; REFRESH allows only refresh when the
            // server reports no further pages.
            refreshLayout.setMode(more == true ? RefreshLoadLayout.Mode.BOTH : RefreshLoadLayout.Mode.REFRESH);
            // An empty or null page leaves the current list unchanged, even for page 0.
            if (data != null && !data.isEmpty()) {
                if (page == 0) {
                    // Page 0 replaces the list and any later page is appended; e.g. page 0 with 10
                    // votes and then page 1 with 5 votes gives 15 rows.
                    votes.clear();
                }
                votes.addAll(data);
            }
        }
        // The adapter is created on the first response, even a failed one, so the empty row only
        // appears after the first answer.
        if (adapter == null) {
            adapter = new VoteItemAdapter(mContext);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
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
    public void showVoters(boolean success, int total, List<VoteOptionVoter> voters, int page, boolean hasMore) {

    }

    /**
     * Both callbacks call loadVoteList with the current teamId; the results come back through
     * showVoteList.
     */
    private class VoteRefreshHandler extends RefreshLoadLayout.DefaultLoadMoreHandler {

        @Override
        public void onRefreshBegin(PtrFrameLayout layout) {
            //刷新当前列表
            ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                @Override
                public void run(VotePresenter presenter) {
                    presenter.loadVoteList(teamId, 0);
                }
            });
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout layout) {
            //加载下一页
            ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                @Override
                public void run(VotePresenter presenter) {
                    // Relies on page holding the last page loaded successfully.
                    presenter.loadVoteList(teamId, page + 1);
                }
            });
        }

    }

    /**
     * Uses two view types: -1 for the single empty placeholder and 0 for a vote row.
     */
    private class VoteItemAdapter extends RvBaseAdapter {

        VoteItemAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // Returns 1 for an empty list so the placeholder row can be shown.
            return votes.isEmpty() ? 1 : votes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return votes.isEmpty() ? -1 : 0;
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == -1) {
                View emptyView = mInflater.inflate(R.layout.vote_rv_item_empty, parent, false);
                return new RvBaseHolder(emptyView);
            } else {
                View itemContent = mInflater.inflate(R.layout.vote_rv_item_content, parent, false);
                return new RvBaseHolder(itemContent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            // The placeholder only wires its button to open the publish screen, with a debounce
            // against repeated taps.
            if (holder.getItemViewType() == -1) {
                holder.getView(R.id.vote_rv_item_btn_poll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ViewClickDebouncer.isFastClickView(v)) {
                            PublishTeamVoteActivity.start(VoteActivity.this, teamId);
                        }
                    }
                });
                return;
            }
            //加载每一项数据
            Vote vote = votes.get(position);
            //[头像]
            {
                String imgPath = vote.avatar;
                // The avatar generated from the nickname is used both as the placeholder and as
                // the image shown on error.
                Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getAvatarDrawable(vote.nickname);
                GlideUtil.loadImageWithPlaceholders(mContext, imgPath, (ImageView) holder.getView(R.id.vote_rv_item_iv_avatar),
                        defaultDrawable, defaultDrawable, true, true, -1, true);
            }

            //[发起者]
            {
                ((TextView) holder.getView(R.id.vote_rv_item_tv_name)).setText(vote.nickname);
            }

            //[发起时间]
            {
                // The start time is formatted as a yyyy-MM-dd string, and that string is passed as
                // the third argument of formatRelativeTime.
                String currentTime = DateTimeUtils.formatDate(vote.startTime, "yyyy-MM-dd");
                String startTime = DateTimeUtils.formatRelativeTime(mContext, vote.startTime, currentTime);
                ((TextView) holder.getView(R.id.vote_rv_item_tv_time)).setText(startTime);
            }

            //[投票状态]
            {
                ImageView img = ((ImageView) holder.getView(R.id.vote_rv_item_iv_status));
                // Status 1 shows the in-progress icon and status 2 the finished icon; any other
                // value leaves the image unchanged.
                if (vote.status == 1) {
                    img.setImageResource(R.drawable.vote_processing);
                } else if (vote.status == 2) {
                    img.setImageResource(R.drawable.vote_over);
                }
            }

            //[主题]
            {
                ((TextView) holder.getView(R.id.vote_rv_item_tv_subject)).setText(vote.subject.trim());
            }

            //[投票的图片]
            ImageView vPreview = (ImageView) holder.getView(R.id.vote_rv_item_iv_picture);
            {
                // Only the first attachment of type 1 is previewed, using its thumb; with no such
                // attachment the picture is hidden.
                if (vote.attachs == null || vote.attachs.isEmpty()) {
                    vPreview.setVisibility(View.GONE);
                } else {
                    boolean visible = false;
                    for (VoteAttachment attachment : vote.attachs) {
                        if (attachment.type == 1) {
                            visible = true;
                            String url = attachment.thumb;
                            GlideUtil.loadImageWithOptions(mContext, url, vPreview, -1, -1, true,
                                    true, -1, false, ImageView.ScaleType.CENTER_CROP);
                            vPreview.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (!visible) {
                        vPreview.setVisibility(View.GONE);
                    }
                }
            }

            //[投票选项]
            RelativeLayout previewLayout = (RelativeLayout) holder.getView(R.id.vote_rv_item_preview_layout);
            {
                //判断vote是否进行了投票
                if (!vote.showResult && !SocialManager.getInstance().getParams().getSocialUserInfo().imAct.equals(vote.creator) || vote.status != 1) {
                    // Reached when status is not 1, or when showResult is false and the current
                    // user's imAct differs from creator, because && binds before ||. E.g. status
                    // 1, showResult false, with the user as creator shows the preview.
                    previewLayout.setVisibility(View.GONE);
                } else {
                    //排序
                    if (!vote.optionSorted) {
                        // Sorts the vote's own options in place by vote count, highest first (e.g.
                        // 3, 7, 5 becomes 7, 5, 3). optionSorted stops the same Vote object from
                        // being sorted again on later binds.
                        Collections.sort(vote.options, new Comparator<VoteOption>() {
                            @Override
                            public int compare(VoteOption option1, VoteOption option2) {
                                return -Integer.compare(option1.votes, option2.votes);
                            }
                        });
                        vote.optionSorted = true;
                    }
                    //填充页面
                    {
                        //总数
                        ((TextView) holder.getView(R.id.vote_rv_item_preview_tv_total_number)).setText(String.format(getResources().
                                getString(R.string.vote_total_number), vote.totalVotes));
                        //竖向展示选项 当前最多显示三个
                        for (int i = 0; i < 3; i++) {
                            // At most three option views are filled: the three largest options
                            // after sorting.
                            if (i < vote.options.size()) {
                                VoteOption option = vote.options.get(i);
                                VoteOptionView optionView = null;
                                if (i == 0) {
                                    optionView = (VoteOptionView) holder.getView(R.id.vote_rv_item_preview_option_one);
                                } else if (i == 1) {
                                    optionView = (VoteOptionView) holder.getView(R.id.vote_rv_item_preview_option_two);
                                } else {
                                    optionView = (VoteOptionView) holder.getView(R.id.vote_rv_item_preview_option_three);
                                }
                                // Each bar is drawn as this option's votes out of vote.totalVotes.
                                optionView.setProgress(option.votes, vote.totalVotes);
                                optionView.setOptionText(option.subject);
                                optionView.setVisibility(View.VISIBLE);
                            } else {
                                break;
                            }
                        }

                        // With exactly two options, the third view is hidden.
                        if (vote.options.size() == 2) {
                            holder.getView(R.id.vote_rv_item_preview_option_three).setVisibility(View.GONE);
                        }

                        previewLayout.setVisibility(View.VISIBLE);
                    }

                    //适配预览图
                    {
                        int margin;
                        // The option block gets a 6dp top margin when no picture is shown above
                        // it, and none when the picture is visible.
                        if (vPreview.getVisibility() == View.GONE) {
                            margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources().getDisplayMetrics());
                        } else {
                            margin = 0;
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                        params.setMargins(0, margin, 0, 0);
                        previewLayout.setLayoutParams(params);
                    }
                }
            }

            //适配[投票,取消,查看结果]
            {
                TextView textView = (TextView) holder.getView(R.id.vote_rv_item_btn_vote);
                // Status 1 with voting allowed shows the poll label, and status 1 without it shows
                // the voted-result label; status 2 shows the cut-off result label.
                if (vote.status == 1 && vote.voteEnable) {
                    textView.setText(R.string.vote_operate_poll);
                } else if (vote.status == 1 && !vote.voteEnable) {
                    textView.setText(R.string.vote_operate_voted_result);
                } else if (vote.status == 2) {
                    textView.setText(R.string.vote_operate_cutoff_result);
                }
            }

            //催票,是否显示
            {
                TextView textView = (TextView) holder.getView(R.id.vote_rv_item_btn_remind);
                // The remind button appears only on running votes created by the current user,
                // matched by imAct.
                if (vote.status == 1 && SocialManager.getInstance().getParams().getSocialUserInfo().imAct.equals(vote.creator)) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
                // Stores the bind position so the click below finds the vote in votes when tapped.
                textView.setTag(position);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ViewClickDebouncer.isFastClickView(v)) {
                            // Sends a reminder for the vote's id through the presenter.
                            final Vote tappedVote = votes.get((int) v.getTag());

                            ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                                @Override
                                public void run(VotePresenter presenter) {
                                    presenter.remindVote(tappedVote.id);
                                }
                            });
                        }
                    }
                });
            }

            //适配操作区域的高度
            {
                LinearLayout layout1 = (LinearLayout) holder.getView(R.id.vote_rv_item_operate_layout);
                int margin = 0;
                // The action area gets 10dp of top spacing only when both the picture and the
                // option block are hidden.
                if (vPreview.getVisibility() == View.GONE && previewLayout.getVisibility() == View.GONE) {
                    margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout1.getLayoutParams();
                params.setMargins(0, margin, 0, 0);
                layout1.setLayoutParams(params);
            }


            //给整个listviewitem设置点击事件
            {
                // The position tag lets the click open the detail screen for the vote at that
                // index by its id.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ViewClickDebouncer.isFastClickView(v)) {
                            Vote vote = votes.get((Integer) v.getTag());
                            VoteDetailActivity.start(VoteActivity.this, vote.id);
                        }
                    }
                });
            }
        }
    }

}
