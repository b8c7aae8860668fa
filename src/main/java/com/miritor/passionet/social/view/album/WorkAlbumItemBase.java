/*
 * Binds one work album row from a WorkAlbum: day, year-month, relative publish time, content text,
 * a "more" button and an attachment area filled by a subclass. bind stores the holder and work,
 * resolves the shared views, inflates the subclass layout once per holder, then fills the row and
 * ends with updateAttachments. Dates are read from createTime only when it matches the
 * digits年digits月digits日 h:m:s pattern; otherwise the current date or an empty time is used. The
 * "more" button reports the work to WorkAlbumAdapter.onAlbumClick.
 */
package com.miritor.passionet.social.view.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.model.WorkAlbum;
import com.miritor.passionet.social.view.adapter.WorkAlbumAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 作品集自定义item基类
 */

public abstract class WorkAlbumItemBase {

    /**
     * holder and work are overwritten on each bind; subclasses read work in listeners and in
     * updateAttachments, so these must be set before the hooks run.
     */
    protected Context context;
    protected WorkAlbumAdapter adapter;
    protected RvBaseHolder holder;
    protected WorkAlbum work;

    /**
     * Refetched from the holder each bind so they match the row being bound.
     */
    private TextView dayView;
    private TextView yearMonthView;
    private TextView timeView;
    private ImageView moreView;
    private TextView contentView;
    private FrameLayout attachmentLayout;

    public WorkAlbumItemBase(@NonNull Context context, @NonNull WorkAlbumAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * bindViews has to come first: setListeners and showItemInfo use the view fields it fills, and
     * subclasses need their attachment views looked up before updateAttachments.
     */
    public void bind(RvBaseHolder holder, WorkAlbum work, int position, boolean isLastItem) {
        this.holder = holder;
        this.work = work;
        bindViews();
        setListeners();
        showItemInfo(isLastItem);
    }

    private void bindViews() {
        dayView = (TextView) holder.getView(R.id.personal_album_item_tv_day);
        yearMonthView = (TextView) holder.getView(R.id.personal_album_item_tv_year_month);
        timeView = (TextView) holder.getView(R.id.personal_album_item_tv_time);
        moreView = (ImageView) holder.getView(R.id.personal_album_item_iv_more);
        contentView = (TextView) holder.getView(R.id.personal_album_item_tv_content);
        attachmentLayout = (FrameLayout) holder.getView(R.id.personal_album_item_attachment);

        // Only an empty frame gets the subclass layout, so a recycled holder does not end up with
        // two copies; the subclass views are still looked up on every bind.
        if (attachmentLayout.getChildCount() == 0) {
            View.inflate(context, getLayoutId(), attachmentLayout);
        }
        initAttachmentViews(holder.itemView);
    }

    private void setListeners() {
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onAlbumClick(work);
            }
        });
    }

    /**
     * The "more" button appears only on the row flagged as last.
     */
    private void showItemInfo(boolean isLastItem) {
        dayView.setText(formatDay(work.createTime));
        yearMonthView.setText(formatYearMonth(work.createTime));
        // 发布时间
        String time = formatTime(work.createTime);
        // formatTime yields "" when createTime is missing, malformed or unparsable, and then the
        // time line is hidden.
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(String.format(context.getResources()
                    .getString(R.string.personal_album_time), time));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
        // 更多信息点击按钮
        moreView.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
        // 内容
        if (!TextUtils.isEmpty(work.content)) {
            contentView.setText(work.content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        // 附件
        if (work.attachList != null && !work.attachList.isEmpty()) {
            attachmentLayout.setVisibility(View.VISIBLE);
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }
        // Called regardless of the frame's visibility, so subclasses guard against a null or empty
        // attachList.
        updateAttachments();
    }

    /**
     * When createTime matches, splitting on 年, 月 or 日 gives year, month, day and the clock text in
     * slots 0 to 3, and slot 2 is used; otherwise today's day of month from Calendar is the
     * fallback. Values under 10 get a leading zero, so 5 becomes "05".
     */
    private String formatDay(String time) {
        String day = String.valueOf(Calendar.getInstance(Locale.CHINA).get(Calendar.DAY_OF_MONTH));
        if (!TextUtils.isEmpty(time) && time.matches("\\d+年\\d+月\\d+日 \\d+:\\d+:\\d+")) {
            String[] strs = time.split("[年月日]");
            day = strs[2];
        }
        return "" + (Integer.valueOf(day) < 10 ? "0" + day : day);
    }

    /**
     * Takes slots 0 and 1 of the same split; the fallback adds 1 to Calendar.MONTH, which counts
     * from 0. The month is zero-padded below 10 and joined to the year by a dash.
     */
    private String formatYearMonth(String time) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        String year = String.valueOf(cal.get(Calendar.YEAR));
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        if (!TextUtils.isEmpty(time) && time.matches("\\d+年\\d+月\\d+日 \\d+:\\d+:\\d+")) {
            String[] strs = time.split("[年月日]");
            year = strs[0];
            month = strs[1];
        }
        return year + "-" + (Integer.valueOf(month) < 10 ? "0" + month : month);
    }

    /**
     * Parses with yyyy年MM月dd日 HH:mm:ss in the default locale and hands the millisecond value to
     * DateTimeUtils.formatRelativeTime; a non-matching input or a ParseException, which is
     * printed, returns "".
     */
    private String formatTime(String time) {
        String formattedTime = "";
        if (!TextUtils.isEmpty(time) && time.matches("\\d+年\\d+月\\d+日 \\d+:\\d+:\\d+")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
                long timestamp = sdf.parse(time).getTime();
                formattedTime = DateTimeUtils.formatRelativeTime(context, timestamp, "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formattedTime;
    }

    /**
     * Layout placed into the attachment frame on a holder's first bind.
     */
    protected abstract int getLayoutId();

    /**
     * Runs on every bind; itemView is the full row, from which subclasses fetch their attachment
     * views.
     */
    protected abstract void initAttachmentViews(View itemView);

    /**
     * Final step of bind, after the attachment frame's visibility is set.
     */
    protected abstract void updateAttachments();
}
