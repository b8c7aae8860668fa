/*
 * Shows a report screen for either a post or a comment. The launch extra picks the report type and
 * id, initData asks the ReportingPresenter for that target's info, and showReportingInfo fills in
 * a highlighted title, a one-line summary of the reported content and a two-column grid of
 * reasons. The reason adapter's selection, the other-reason field and the submit button's enabled
 * state are kept in step by selectItem and the text watcher. Submitting sends the type, the id,
 * the chosen reason and, only while the field is showing, its trimmed text. showReportError then
 * shows a success toast, returns the reported id with RESULT_OK and closes the screen.
 */
package com.miritor.passionet.circle.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Link;
import com.miritor.passionet.circle.bean.ReplyUser;
import com.miritor.passionet.circle.bean.ReportReason;
import com.miritor.passionet.circle.comment.ReportingPresenter;
import com.miritor.passionet.circle.view.contract.ReportView;
import com.miritor.passionet.circle.response.ReportingInfoRes;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;

import java.util.List;

public class ReportActivity extends BaseActivity implements ReportView {
    // 举报的是动态时为动态ID，其他默认是-1
    private long postId = -1;
    // 举报的是评论时为评论ID，其他默认是-1
    private long commentId = -1;
    // 判断举报类型是什么，默认是-1，0是举报动态；1是举报评论
    private int reportType = -1;
    /**
     * The field uses this value twice: a LengthFilter enforces it, and it is also formatted into
     * the hint text, so the limit and the hint change together.
     */
    private static final int OTHER_REASON_MAX_LENGTH = 200;
    private View networkErrorLayout;
    private RecyclerView typeRecyclerView;
    private TextView submitButton;
    private FrameLayout otherReasonLayout;
    private ReportReasonAdapter reasonAdapter;
    private EditText otherReasonEditText;

    /**
     * Both launchers use request code 1797, so the caller tells post and comment reports apart by
     * the extra key in the result, not by the code. Each sets only one of post_id or comment_id,
     * which initData relies on.
     */
    public static void startForPost(Activity activity, long postId) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("post_id", postId);
        activity.startActivityForResult(intent, 1797);
    }

    public static void startForComment(Activity activity, long commentId) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("comment_id", commentId);
        activity.startActivityForResult(intent, 1797);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.layout.activity_report;
    }

    @Override
    protected void initView() {
        ((TitleBarView) findViewById(CircleResources.id.title_bar_view)).setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                finish();
            }
        });

        otherReasonLayout = (FrameLayout) findViewById(CircleResources.id.report_other_reason_layout);
        otherReasonEditText = (EditText) findViewById(CircleResources.id.report_tv_other_reason);
        otherReasonEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTHER_REASON_MAX_LENGTH)});
        otherReasonEditText.setHint(String.format(getResources().getString(CircleResources.string.circle_report_other_reason_hint), OTHER_REASON_MAX_LENGTH));
        // The watcher reads submitButton only when the text changes, and by then initView has
        // assigned it further down.
        otherReasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当输入不是空的时候，提交按钮可点击
                submitButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });

        submitButton = (TextView) findViewById(CircleResources.id.report_btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns on rapid repeat clicks, and also before showReportingInfo has created
                // the adapter, since no reasons exist yet.
                if (ViewClickDebouncer.isFastClickView(v) || reasonAdapter == null)
                    return;
                ReportReason selectedReason = reasonAdapter.getSelectedReason();
                // Nothing is sent until a reason is selected.
                if (selectedReason != null) {
                    String otherReasonText = null;
                    // The layout is visible only while the last reason is selected, so text typed
                    // before switching to another reason is dropped and null is sent instead.
                    if (otherReasonLayout.getVisibility() == View.VISIBLE) {
                        otherReasonText = otherReasonEditText.getText().toString().trim();
                    }
                    final String finalOtherReasonText = otherReasonText;
                    ifPresenterAttached(new PresenterRunnable<ReportingPresenter>() {
                        @Override
                        public void run(ReportingPresenter presenter) {
                            // 举报动态就传动态ID; 举报评论就传评论ID，如果都不是传-1
                            presenter.submitReport(reportType, reportType == 0 ? postId :
                                    reportType == 1 ? commentId : -1, selectedReason, finalOtherReasonText);
                        }
                    });
                }
            }
        });

        typeRecyclerView = (RecyclerView) findViewById(CircleResources.id.report_type_recycler_view);
        // Two columns are used, and the background pattern in onBindViewHolder assumes this count.
        typeRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));

        networkErrorLayout = findViewById(CircleResources.id.report_network_error_layout);// 没网络的View
    }

    @Override
    protected void initData() {
        // post_id wins if both extras are present. With neither, reportType stays -1 and no info
        // is loaded, so the reason grid stays empty and submit does nothing.
        if (getIntent().hasExtra("post_id")) { // 举报的是动态
            reportType = 0;
            postId = getIntent().getLongExtra("post_id", -1);
            ifPresenterAttached(new PresenterRunnable<ReportingPresenter>() {
                @Override
                public void run(ReportingPresenter presenter) {
                    presenter.loadReportingInfo(reportType, postId);
                }
            });
        } else if (getIntent().hasExtra("comment_id")) {// 举报的是评论
            reportType = 1;
            commentId = getIntent().getLongExtra("comment_id", -1);
            ifPresenterAttached(new PresenterRunnable<ReportingPresenter>() {
                @Override
                public void run(ReportingPresenter presenter) {
                    presenter.loadReportingInfo(reportType, commentId);
                }
            });
        }
    }

    @Override
    protected ReportingPresenter createPresenter() {
        return new ReportingPresenter();
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(CircleResources.color.circle_title_background);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    public void showReportingInfo(ReportingInfoRes reportingInfo) {
        // Each call builds a new adapter, which discards any earlier selection because
        // selectedIndex restarts at -1.
        setReportTitle(reportingInfo.userName);
        showDetail(reportingInfo.userName, reportingInfo.content, reportingInfo.attachs, reportingInfo.link, reportingInfo.reply);
        reasonAdapter = new ReportReasonAdapter(mContext, reportingInfo.reason);
        typeRecyclerView.setAdapter(reasonAdapter);
    }

    @Override
    public void showReportLoading() {
        // 网络不通，显示无网页面
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the post-submit steps: a success toast, then a result intent carrying the reported id
     * under the same key used at launch, then RESULT_OK and finish.
     */
    @Override
    public void showReportError() {
        // 举报提交成功, 用Toast显示提交成功
        Toast.makeText(mContext, CircleResources.string.circle_report_commit_success, Toast.LENGTH_SHORT).show();
        // 把举报的动态ID或评论ID回传回去
        Intent intent = new Intent();
        // postId is checked first. Only one id was set at launch, so the other one is still -1.
        if (postId != -1) {
            intent.putExtra("post_id", postId);
        } else if (commentId != -1) {
            intent.putExtra("comment_id", commentId);
        }
        setResult(RESULT_OK, intent);
        // 关闭这个Activity
        finish();
    }

    /**
     * 给Title标题设置变色文字
     *
     * @param userName:用户名
     */
    private void setReportTitle(String userName) {
        // The highlight starts at the length of a separate prefix string plus one and spans
        // userName.length() characters, so it is placed correctly only when the formatted title
        // puts the name exactly there. For example, a 4-character prefix gives a span from 5 to 5
        // plus the name length. userName must be non-null.
        String text = String.format(getResources().getString(CircleResources.string.circle_report_title), userName);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(getResources().getColor(CircleResources.color.report_name_text_color));
        // 名字的起始位置是前缀文字的长度再加1
        int nameStartIndex = getResources().getString(CircleResources.string.circle_report_title_name_start).length() + 1;
        spannableString.setSpan(nameSpan, nameStartIndex, nameStartIndex + userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(CircleResources.id.report_tv_title)).setText(spannableString);
    }

    /**
     * 被举报内容的摘要，包括用户名+内容+附件标识
     *
     * @param userName        用户名
     * @param commentContent  评论内容
     * @param attachmentList  附件列表，类型1图片 2音频 3视频
     * @param linkAttachment  是否有链接附件，有就显示链接 无不显示
     * @param commentReplyUVO 如果是回复别人的评论，有这个字段
     */
    private void showDetail(String userName, String commentContent, List<Attachment> attachmentList, Link
            linkAttachment, ReplyUser commentReplyUVO) {
        // Without this, a null content would make String.format print the word null.
        if (commentContent == null)
            commentContent = "";
        String commentReplyToUserName = commentReplyUVO != null ? commentReplyUVO.nickName : null;
        String fullText;
        // Both formats are expected to begin with userName, because the name span below is set
        // from index 0.
        if (commentReplyUVO != null) {
            //回复别的人的评论  显示格式：xx回复xx：评论内容
            fullText = String.format(getResources().getString(CircleResources.string.comment_who_reply_who), userName, commentReplyToUserName, commentContent);
        } else {
            //评论动态 显示格式：用户名:评论内容
            fullText = String.format(getResources().getString(CircleResources.string.circle_secondary_comment_content), userName, commentContent);
        }
        // Each attachment type adds its sign at most once, in the order first met. For example,
        // types [1, 1, 3] append the picture sign and then the video sign. Types other than 1, 2
        // and 3 add nothing.
        if (attachmentList != null && !attachmentList.isEmpty()) {
            boolean pictureShow = false;
            boolean audioShow = false;
            boolean videoShow = false;
            // 处理不同类型的附件，每种类型只显示一次标识
            for (Attachment attachment : attachmentList) {
                if (attachment.type == 1 && !pictureShow) {
                    // 评论内容末尾追加图片标识
                    fullText = fullText + getResources().getString(CircleResources.string.circle_attachment_sign_picture);
                    pictureShow = true;
                } else if (attachment.type == 2 && !audioShow) {
                    // 评论内容末尾追加音频标识
                    fullText = fullText + getResources().getString(CircleResources.string.circle_attachment_sign_audio);
                    audioShow = true;
                } else if (attachment.type == 3 && !videoShow) {
                    // 评论内容末尾追加视频标识
                    fullText = fullText + getResources().getString(CircleResources.string.circle_attachment_sign_video);
                    videoShow = true;
                }
            }
        }
        // The link sign always comes after any attachment signs, and only when the URL is
        // non-empty.
        if (linkAttachment != null && !TextUtils.isEmpty(linkAttachment.url)) {
            // 如果链接不为空，就展示链接
            fullText = fullText + getResources().getString(CircleResources.string.circle_attachment_sign_link);
        }

        SpannableString spannableString = new SpannableString(fullText);
        // 用户名显示为蓝色
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor("#77aafd"));
        int nameStart = 0;
        // For example, a 3-character name is coloured over indices 0 to 3 of fullText.
        int nameEnd = nameStart + userName.length();
        spannableString.setSpan(nameSpan, nameStart, nameEnd, commentReplyUVO != null ? Spannable.SPAN_INCLUSIVE_EXCLUSIVE : Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 不是回复的时候，名字设置为两端包含
        if (commentReplyUVO != null) {
            ForegroundColorSpan replyNameSpan = new ForegroundColorSpan(Color.parseColor("#77aafd"));
            String replyKey = getResources().getString(CircleResources.string.comment_reply);
            // The search for the reply word starts after the first name, so a first name that
            // contains that word is not matched. For example, if the word is found at index 3 and
            // is 2 characters long, the second name is coloured from 5 for the length of nickName.
            int replyNameStart = fullText.indexOf(replyKey, nameEnd) + replyKey.length();// 这个起始位=出现位置加上文字长度等于要设置的起始位
            int replyNameEnd = replyNameStart + commentReplyToUserName.length();
            spannableString.setSpan(replyNameSpan, replyNameStart, replyNameEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        ((TextView) findViewById(CircleResources.id.report_tv_detail)).setText(spannableString);
    }

    /**
     * Grid adapter for the reasons. It holds the single selected position and drives the
     * activity's other-reason field and submit button.
     */
    private class ReportReasonAdapter extends RvBaseAdapter<ReportReason> {

        /**
         * -1 means nothing is selected; in that case getSelectedReason returns null.
         */
        private int selectedIndex = -1;

        public ReportReasonAdapter(@NonNull Context context, List<ReportReason> listData) {
            super(context, listData);
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RvBaseHolder(LayoutInflater.from(mContext).inflate(CircleResources.layout.report_rv_item_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            ReportReason reason = mData.get(position);
            // In two columns this makes a checkerboard. Positions 0, 3, 4, 7 and so on are grey,
            // and 1, 2, 5, 6 and so on are white; for example, position 3 gives (3+1)%4 == 0.
            if ((position + 1) % 4 == 0 || (position + 1) % 4 == 1) {
                // 两列网格交错设置背景色，这些位置为灰色
                holder.itemView.setBackgroundColor(getResources().getColor(CircleResources.color.circle_background));
            } else {
                // 其余位置背景色设置为白色
                holder.itemView.setBackgroundColor(getResources().getColor(android.R.color.white));
            }
            //更新数据
            TextView itemTypeTextView = (TextView) holder.getView(CircleResources.id.report_item_tv_type);
            itemTypeTextView.setText(reason.name);
            // The selection is shown through the view's selected state, so the rebinding after
            // notifyDataSetChanged moves the highlight.
            itemTypeTextView.setSelected(position == selectedIndex);
            // The position is stored as the view's tag and read back on click, so the listener
            // always uses the position from the latest bind.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem((int) v.getTag());
                }
            });
        }

        private void selectItem(int position) {
            // Tapping the item that is already selected does nothing, so a selection cannot be
            // cleared.
            if (position != selectedIndex) {
                selectedIndex = position;
                notifyDataSetChanged();

                boolean isSubmitBtnEnable = true;
                // The last item is treated as the other reason whatever its name, and submit then
                // depends on the field's trimmed text. Choosing any other reason enables submit at
                // once and hides the field.
                if (position == getItemCount() - 1) { // 如果选中的是其他，弹出EditText，根据输入文字来设置提交按钮的可点击性
                    otherReasonLayout.setVisibility(View.VISIBLE);
                    isSubmitBtnEnable = !TextUtils.isEmpty(otherReasonEditText.getText().toString().trim());
                } else { // 选中的不是“其他”，设置提交按钮可点击，隐藏其他输入框
                    if (otherReasonLayout.getVisibility() != View.GONE) {
                        otherReasonLayout.setVisibility(View.GONE);
                    }
                }
                submitButton.setEnabled(isSubmitBtnEnable);
            }
        }

        ReportReason getSelectedReason() {
            return selectedIndex != -1 ? mData.get(selectedIndex) : null;
        }
    }
}
