/*
 * Shows one vote's details as a vertical list: a header row (author, start time, subject, first
 * picture attachment, selection hint, total count), one row per option, and a footer row (end
 * time, voter avatars). initData reads the vote id from the intent and asks the presenter to load
 * it, and the presenter answers through showVote, which stores the vote, sets title-bar and button
 * visibility and installs OptionAdapter. Tapping an option row toggles the voted flags on the
 * shared vote object in place, and the operate button submits the ids of the flagged options.
 * showVoteResult then replaces or patches the vote and redraws. Leaving, through back() or after
 * showVoteId, either returns a result to the caller or opens VoteActivity, depending on the flag
 * read from the intent.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.data.TeamManager;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.model.Vote;
import com.miritor.passionet.social.model.VoteAttachment;
import com.miritor.passionet.social.model.VoteOption;
import com.miritor.passionet.social.model.VoteOptionVoter;
import com.miritor.passionet.social.model.Voter;
import com.miritor.passionet.social.presenter.VotePresenter;
import com.miritor.passionet.social.view.contract.VoteView;
import com.miritor.passionet.social.view.widget.VoteOptionView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>投票详情</p>
 */
public class VoteDetailActivity extends BaseActivity implements VoteView {
    /**
     * Set only after a successful submission in showVoteResult; back() returns the vote to the
     * caller only when this is true.
     */
    private boolean voteChanged = false;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private OptionAdapter adapter;
    /**
     * Null until showVote runs; the adapters, the operate button and the delete action all
     * dereference it, so they assume the vote has already been loaded.
     */
    private Vote vote;
    private TextView operateButton;
    /**
     * Read from the intent in initData; when true, both back() and showVoteId open VoteActivity
     * instead of setting a result.
     */
    private boolean backToList = false;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the overridable newPresenter, so a subclass can change the presenter
        // without touching createPresenter.
        return newPresenter();
    }

    /**
     * Starts for a result with request code 769 and sets no back-to-list extra, so backToList
     * stays false and back() or showVoteId report through setResult.
     */
    public static void start(Activity activity, long voteId) {
        Intent intent = new Intent(activity, VoteDetailActivity.class);
        intent.putExtra("vote_id", voteId);
        activity.startActivityForResult(intent, 769);
    }

    /**
     * Uses plain startActivity, so any result this screen sets is not delivered to the caller; the
     * backToList extra decides whether leaving opens VoteActivity.
     */
    public static void start(Context context, long voteId, boolean backToList) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        intent.putExtra("vote_id", voteId);
        intent.putExtra("vote_detail_back_list", backToList);
        context.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_vote_detail;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar_view);
        // 标题栏
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                back();
            }

            @Override
            public void ivRightClicked(ImageView imageView) {
                super.ivRightClicked(imageView);

                // The sheet has a single entry, so any pick deletes the vote with the loaded id;
                // cancel does nothing.
                ActionSheetDialog dialog = new ActionSheetDialog(VoteDetailActivity.this,
                        new String[]{getResources().getString(R.string.vote_delete)},
                        new ActionSheetDialog.ActionSheetListener() {
                            @Override
                            public void picked(int which, String item) {
                                ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                                    @Override
                                    public void run(VotePresenter presenter) {
                                        presenter.deleteVote(vote.id);
                                    }
                                });
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                dialog.show();
            }
        });

        recyclerView = findViewById(R.id.vote_detail_rv_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Adds a 1dp bottom gap under option rows only. Position 0 is the header, the last is the
        // footer, and the second-to-last is the last option, which gets no gap. Example: 3 options
        // give 5 rows, so positions 1 and 2 get the gap and 3 and 4 do not.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    // header
                } else if (position == parent.getLayoutManager().getItemCount() - 1 ||
                        position == parent.getLayoutManager().getItemCount() - 2) {
                    // footer
                } else {
                    // item
                    outRect.bottom = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                }
            }
        });

        operateButton = findViewById(R.id.vote_detail_btn_operate);
        // Stays disabled until at least one option is flagged; the option click handler re-enables
        // or disables it after each toggle.
        operateButton.setEnabled(false);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps so the same vote is not submitted twice.
                if (!ViewClickDebouncer.isFastClickView(v)) {
                    showProgress(true);
                    // Collects the ids of all flagged options in option order. The flags were
                    // toggled in place by the option click handler, so this reflects the user's
                    // current picks; the progress shown here is hidden again in showVoteResult.
                    final List<Long> selectedIds = new ArrayList<>();
                    for (VoteOption voteOption : vote.options) {
                        if (voteOption.voted) {
                            selectedIds.add(voteOption.id);
                        }
                    }
                    ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                        @Override
                        public void run(VotePresenter presenter) {
                            presenter.submitVote(vote.id, selectedIds);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A missing extra yields -1; then nothing is loaded, no adapter is set and the list stays
        // empty.
        final long voteId = getIntent().getLongExtra("vote_id", -1);
        if (voteId != -1) {
            backToList = getIntent().getBooleanExtra("vote_detail_back_list", false);
            ifPresenterAttached(new PresenterRunnable<VotePresenter>() {
                @Override
                public void run(VotePresenter presenter) {
                    presenter.loadVoteDetail(voteId);
                }
            });
        }
    }

    protected VotePresenter newPresenter() {
        return new VotePresenter();
    }

    @Override
    public void onBackPressed() {
        // Sends the system back action through the same back() as the title-bar left icon, so both
        // paths produce the same result.
        back();
    }

    /**
     * Chooses one of three exits: open the list, return the changed vote, or finish without
     * setting a result. It always finishes.
     */
    private void back() {
        if (backToList) {
            Intent voteListIntent = new Intent(VoteDetailActivity.this, VoteActivity.class);
            startActivity(voteListIntent);
        } else {
            // Without a change no result is set, so a caller waiting for a result receives the
            // default cancelled code.
            if (voteChanged) {
                Intent intent = new Intent();
                // The updated vote travels back under the key "vote" with result code 12305.
                intent.putExtra("vote", vote);
                setResult(12305, intent);
            }
        }
        finish();
    }

    //region VoteView
    @Override
    public void showVoteList(boolean success, List<Vote> voteList, int page, boolean hasMore) {
        // do nothing
    }

    @Override
    public void showVote(Vote vote) {
        // Kept for later reads by the adapters, the operate button and the delete action; later
        // loads overwrite it.
        this.vote = vote;
        // This account id is compared against the vote's creator and used to look up the user's
        // membership in the vote's group.
        String userId = SocialManager.getInstance().getParams().getSocialUserInfo().imAct;
        int role = 0;
        TeamMemberModel member;
        // 判断是否是群主或管理员
        if(!TextUtils.isEmpty(this.vote.groupId)
                && (member = TeamManager.getInstance().getTeamMember(this.vote.groupId, userId)) != null
                && (member.role == 1 || member.role == 2)){
            // role becomes 1 only when the vote has a group id and the user's member record in
            // that group has role 1 or 2; otherwise it stays 0.
            role = 1;
        }
        // creator must be non-null here. A user who is neither the creator nor role 1 gets
        // setRightVisibility(0), and everyone else gets 1.
        if (!this.vote.creator.equals(userId) && role != 1) {
            titleBar.setRightVisibility(0);
        } else {
            titleBar.setRightVisibility(1);
        }

        // 如果投票活动可用且不是截止状态，则显示底部的投票按钮
        if(this.vote.voteEnable && this.vote.status != 2)
            operateButton.setVisibility(View.VISIBLE);
        else operateButton.setVisibility(View.GONE);
        // A new adapter is built on every load, so all rows are rebuilt. It must exist before
        // showVoteResult calls notifyDataSetChanged.
        recyclerView.setAdapter(adapter = new OptionAdapter(mContext));
    }

    @Override
    public void showVoteResult(boolean success, Vote vote) {
        // Progress is hidden whatever the outcome. On failure nothing else changes, and the option
        // flags stay as the user left them.
        showProgress(false);
        if (success) {
            voteChanged = true;
            // When no vote comes back, only voteEnable is cleared on the local copy, so the rows
            // switch to result mode using the existing option data.
            if (vote != null) {
                this.vote = vote;
            } else {
                this.vote.voteEnable = false;
            }

            // 如果投票活动可用且不是截止状态，则显示底部的投票按钮
            if(this.vote.voteEnable && this.vote.status != 2)
                operateButton.setVisibility(View.VISIBLE);
            else operateButton.setVisibility(View.GONE);
            // A full refresh is needed because the header, the option rows and the footer all
            // depend on voteEnable.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showVoteId(long newVoteId) {
        // Whichever path runs, the new id is returned with result code 12306 or the list is
        // opened, and the screen always finishes.
        if (backToList) {
            Intent voteListIntent = new Intent(VoteDetailActivity.this, VoteActivity.class);
            startActivity(voteListIntent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("vote_id", newVoteId);
            setResult(12306, intent);
        }
        finish();
    }

    @Override
    public void showVoters(boolean success, int total, List<VoteOptionVoter> voterList, int page, boolean hasMore) {
        // do nothing
    }
    //endregion

    private class OptionAdapter extends RvBaseAdapter {
        OptionAdapter(@NonNull Context context) {
            super(context);
        }

        /**
         * Rows are the header at 0, options at 1..n and the footer at n+1; 4 options give 6 rows
         * and zero options give 2. It reads vote.options live, so in-place flag changes only need
         * notify calls.
         */
        @Override
        public int getItemCount() {
            return vote.options.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type -1 is the header, 1 the footer and 0 an option; these same values drive
            // onCreateViewHolder and onBindViewHolder.
            if (position == 0) return -1;
            if (position == getItemCount() - 1) return 1;
            return 0;
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RvBaseHolder holder;
            if (viewType == -1) {
                View view = mInflater.inflate(R.layout.vote_detail_rv_item_header, parent, false);
                holder = new RvBaseHolder(view);
            } else if (viewType == 1) {
                View view = mInflater.inflate(R.layout.vote_detail_rv_item_footer, parent, false);
                holder = new RvBaseHolder(view);
            } else {
                // Option rows are built in code rather than inflated, with full width and height
                // wrapping their content.
                VoteOptionView view = new VoteOptionView(mContext);
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new RvBaseHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            if (holder.getItemViewType() == -1) {
                // The nickname-based default avatar serves as both placeholder and error image.
                Drawable defaultDrawable = AvatarDrawableFactory.getInstance()
                        .createDefaultDrawable(vote.nickname);
                GlideUtil.loadImageWithPlaceholders(mContext,vote.avatar,
                        (ImageView) holder.getView(R.id.vote_detail_header_iv_avatar),
                        defaultDrawable, defaultDrawable, true, true, -1,
                        true);

                TextView tvName = holder.getView(R.id.vote_detail_header_tv_name);
                tvName.setText(vote.nickname);

                TextView tvStartTime = holder.getView(R.id.vote_detail_header_tv_start_time);
                // The start time is formatted as a date string and passed to formatRelativeTime
                // along with the raw timestamp.
                String dateStr = DateTimeUtils.formatDate(vote.startTime, "yyyy-MM-dd");
                String formatStr = DateTimeUtils.formatRelativeTime(mContext, vote.startTime, dateStr);
                tvStartTime.setText(formatStr);

                TextView tvSubject = holder.getView(R.id.vote_detail_header_tv_subject);
                // subject must be non-null; surrounding whitespace is trimmed before display.
                tvSubject.setText(vote.subject.trim());

                ImageView ivPicture = holder.getView(R.id.vote_detail_header_iv_picture);
                // Only the first attachment of type 1 is shown, and it is stored as the view tag.
                // With no such attachment, or an empty or null list, the picture is hidden.
                if (vote.attachs != null && !vote.attachs.isEmpty()) {
                    boolean show = false;
                    for (VoteAttachment attachment : vote.attachs) {
                        if (attachment.type == 1) {
                            show = true;
                            ivPicture.setTag(attachment);
                            GlideUtil.loadImageWithOptions(mContext, attachment.thumb, ivPicture,
                                    -1, -1, true, true, -1,
                                    false, ImageView.ScaleType.CENTER_CROP);
                            ivPicture.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    if (!show) {
                        ivPicture.setVisibility(View.GONE);
                    } else {
                        // The listener reads the tag at click time, so it always opens the
                        // attachment bound most recently.
                        ivPicture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VoteAttachment voteAttachment = (VoteAttachment) v.getTag();
                                VoteAttachmentPictureActivity.start(mContext, voteAttachment);
                            }
                        });
                    }
                } else {
                    ivPicture.setVisibility(View.GONE);
                }

                TextView tvHint = holder.getView(R.id.vote_detail_header_tv_hint);
                StringBuffer sb = new StringBuffer();
                // maxSelect 1 picks the single-choice text, 2 or more formats the limit into the
                // multi-select text (for example 3), and 0 or below uses the plain multi text. The
                // anonymous text is appended after it.
                if (vote.maxSelect == 1) {
                    sb.append(getResources().getString(R.string.vote_radio_select));
                } else if (vote.maxSelect >= 2) {
                    sb.append(String.format(getResources().getString(R.string.vote_multi_select),
                            vote.maxSelect));
                } else {
                    sb.append(getResources().getString(R.string.vote_multi));
                }
                if (vote.anonymous) {
                    sb.append(getResources().getString(R.string.anonymous_vote));
                }
                tvHint.setText(sb.toString());

                // 计算总票数
                TextView tvTotalNumber = holder.getView(R.id.vote_detail_header_tv_total_number);
                // The total is shown only when results are visible to this user (showResult, or
                // the user is the creator) and voting is over (voteEnable false or status 2). For
                // example, a creator viewing an open vote with status 1 and voteEnable true sees
                // no total.
                if((vote.showResult
                        || SocialManager.getInstance().getParams().getSocialUserInfo().imAct.equals(vote.creator))
                        && (!vote.voteEnable || (vote.status == 2))){ // 投票结果可见且投票活动不可用或者已经结束
                    tvTotalNumber.setText(String.format(getResources().getString(
                            R.string.vote_total_number), vote.totalVotes));
                    tvTotalNumber.setVisibility(View.VISIBLE);
                }else tvTotalNumber.setVisibility(View.GONE);

            } else if (holder.getItemViewType() == 1) {
                TextView tvEndTime = holder.getView(R.id.vote_detail_footer_tv_end_time);
                // The end time includes hours and minutes, unlike the date-only start time.
                tvEndTime.setText(String.format(getResources().getString(R.string.vote_end_time),
                        DateTimeUtils.formatDate(vote.endTime, "yyyy-MM-dd HH:mm")));
                RecyclerView rvVoters = holder.getView(R.id.vote_detail_footer_rv_voter);
                // 投票结果可见、投票已不可进行且非匿名时显示投票人头像，否则隐藏
                if((!vote.showResult
                        && !SocialManager.getInstance().getParams().getSocialUserInfo().imAct.equals(vote.creator))
                        || (vote.voteEnable && vote.status != 2) || vote.anonymous) {
                    rvVoters.setVisibility(View.GONE);
                }else{
                    if (vote.voters == null || vote.voters.isEmpty()) {
                        rvVoters.setVisibility(View.GONE);
                    } else {
                        rvVoters.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        rvVoters.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);
                                int position = parent.getChildAdapterPosition(view);
                                if (position != parent.getLayoutManager().getItemCount() - 1) {
                                    // Adds a 9dp right gap after every item except the last, which
                                    // is the trailing label row.
                                    outRect.right = (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
                                }
                            }
                        });
                        rvVoters.setAdapter(new VoterAdapter(mContext, vote.voters));
                        rvVoters.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // Converts the adapter position to an option index by skipping the header;
                // position 3 maps to options[2].
                int optionPosition = position - 1;
                VoteOption voteOption = vote.options.get(optionPosition);
                VoteOptionView optionView = (VoteOptionView) holder.itemView;
                optionView.setOptionText(voteOption.subject);

                // Status 1 with voteEnable shows checkable type 1 rows; status 1 without
                // voteEnable, or status 2, shows type 2 rows with the user's selection. Any other
                // status sets only the text.
                if (vote.status == 1) {
                    if (vote.voteEnable) {
                        optionView.setOptionType(1);
                        optionView.setVoteChecked(voteOption.voted);
                    } else {
                        optionView.setOptionType(2);
                        optionView.setVotedSelected(voteOption.voted);
                        if (vote.showResult ||
                                SocialManager.getInstance().getParams().getSocialUserInfo().imAct.equals(vote.creator)) {
                            // The bar is driven by this option's votes against the vote's total,
                            // and the count is shown only to users who may see results.
                            optionView.setProgress(voteOption.votes, vote.totalVotes);
                            optionView.setVoteNumber(voteOption.votes);
                        }
                    }
                } else if (vote.status == 2) {
                    optionView.setOptionType(2);
                    optionView.setVotedSelected(voteOption.voted);
                    if (vote.showResult ||
                            SocialManager.getInstance().getParams().getSocialUserInfo().imAct.equals(vote.creator)) {
                        optionView.setProgress(voteOption.votes, vote.totalVotes);
                        optionView.setVoteNumber(voteOption.votes);
                    }
                }

                // The tag holds the option index so the click handler finds the option for this
                // row at click time.
                holder.itemView.setTag(optionPosition);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        VoteOption option = vote.options.get(tag);
                        // Choices can be edited only while the status is 1 and voteEnable is set.
                        if ((vote.status == 1 && vote.voteEnable)) {
                            // Single choice: tapping an unflagged option clears the previous one
                            // first. Example: A flagged, then B tapped, so A is cleared (row 1
                            // refreshed) and B is set (row 2). Tapping the flagged option again
                            // leaves none flagged.
                            if (vote.maxSelect == 1) {
                                if (!option.voted) {
                                    int checkedPosition = -1;
                                    for (VoteOption voteOption : vote.options) {
                                        if (voteOption.voted) {
                                            checkedPosition = vote.options.indexOf(voteOption);
                                            break;
                                        }
                                    }
                                    if (checkedPosition != -1) {
                                        vote.options.get(checkedPosition).voted = false;
                                        // Adding 1 converts the option index back to an adapter
                                        // position past the header.
                                        notifyItemChanged(checkedPosition + 1);
                                    }
                                }
                                option.voted = !option.voted;
                                notifyItemChanged(tag + 1);
                            } else if (vote.maxSelect >= 2) {
                                // Adding a choice is blocked once the flagged count equals
                                // maxSelect, while removing one is always allowed. With maxSelect
                                // 2 and two flagged, a third tap returns before anything changes,
                                // including the button.
                                if (!option.voted) {
                                    int count = 0;
                                    for (VoteOption voteOption : vote.options) {
                                        if (voteOption.voted) {
                                            count++;
                                        }
                                    }
                                    if (count == vote.maxSelect) {
                                        return;
                                    }
                                }
                                option.voted = !option.voted;
                                notifyItemChanged(tag + 1);
                            } else {
                                // A maxSelect below 1 means no limit, so each tap simply toggles.
                                option.voted = !option.voted;
                                notifyItemChanged(tag + 1);
                            }
                            // After each change the button is enabled exactly when at least one
                            // option is flagged.
                            operateButton.setEnabled(false);
                            for (VoteOption voteOption : vote.options) {
                                if (voteOption.voted) {
                                    operateButton.setEnabled(true);
                                    break;
                                }
                            }
                        }
                        // 投票已结束或不可投票时，若结果可见且非匿名，可点击选项查看投票人页面
                        else if(((vote.status == 1 && !vote.voteEnable)
                                || vote.status == 2)
                                && (vote.showResult
                                || SocialManager.getInstance().getParams().getSocialUserInfo().imAct.equals(vote.creator))
                                && !vote.anonymous) {
                            // When voting is over or disabled, results are visible and the vote is
                            // not anonymous, tapping an option opens its voter list by option id
                            // and subject.
                            VoterActivity.start(mContext, option.id, option.subject);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows voter avatars followed by one trailing label row; mData holds the voter list passed
     * in.
     */
    private class VoterAdapter extends RvBaseAdapter {

        VoterAdapter(@NonNull Context context, List<Voter> voterList) {
            super(context, voterList);
        }

        @Override
        public int getItemCount() {
            // One extra item holds the trailing label; 5 voters give 6 items, with the label at
            // position 5.
            return mData.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < mData.size() ? 0 : 1;
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RvBaseHolder holder;
            if (viewType == 0) {
                ImageView imageView = new ImageView(mContext);
                // Avatars are fixed 39dp squares, converted to pixels for the current display.
                int size = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 39, getResources().getDisplayMetrics());
                imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                holder = new RvBaseHolder(imageView);
            } else {
                TextView textView = new TextView(mContext);
                // The label fills the strip's height so its vertically centred text lines up with
                // the avatars.
                textView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.MATCH_PARENT));
                textView.setTextSize(11);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                holder = new RvBaseHolder(textView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            if (position < mData.size()) {
                // Positions below mData.size() are always voters, matching getItemViewType.
                Voter voter = (Voter) mData.get(position);
                Drawable defaultDrawable = AvatarDrawableFactory.getInstance()
                        .createDefaultDrawable(voter.nickname);
                GlideUtil.loadImageWithPlaceholders(mContext, voter.avatar,
                        (ImageView) holder.itemView, defaultDrawable, defaultDrawable,
                        true, true, -1, true);
            } else {
                TextView textView = (TextView) holder.itemView;
                // The trailing item shows only the fixed label text.
                textView.setText(R.string.voted);
            }
        }
    }
}
