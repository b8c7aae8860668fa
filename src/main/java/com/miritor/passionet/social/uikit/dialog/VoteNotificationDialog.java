/*
 * Dialog fragment that shows a team notification, passed in as a serialized NotificationModel, and
 * reports the user's choice through an OnVoteConfirmCallback. newInstance puts the model into the
 * arguments, onCreateView inflates the layout and wires both buttons, and onStart fills the views
 * created earlier from those arguments. Type 1 renders a vote with an end date and an image, and
 * type 2 renders a team notice with optional text and image. Either button hands the team id to
 * the callback, if one is set, and dismisses the dialog.
 */
package com.miritor.passionet.social.uikit.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.TextHighlighter;
import com.miritor.passionet.social.SocialResources;
import com.netease.nim.uikit.data.callback.OnVoteConfirmCallback;

public class VoteNotificationDialog extends DialogFragment {

    private TextView title;
    private TextView content;
    private TextView time;
    private ImageView image;
    private TextView cancelButton;
    private TextView confirmButton;
    private Bundle arguments;
    /**
     * Held only in memory, not in the arguments, so it is null after the fragment is recreated
     * unless setCallback is called again; the buttons then only dismiss.
     */
    private OnVoteConfirmCallback voteCallback;
    /**
     * Taken from the model in onStart; stays null if onStart found no arguments.
     */
    private String teamId;

    /**
     * The framework recreates fragments through this no-argument constructor, so all data travels
     * in the arguments set by newInstance.
     */
    public VoteNotificationDialog() {
    }

    public void setCallback(OnVoteConfirmCallback voteCallback) {
        this.voteCallback = voteCallback;
    }

    public static VoteNotificationDialog newInstance(NotificationModel notificationModel) {
        VoteNotificationDialog voteNotificationDialog = new VoteNotificationDialog();
        Bundle bundle = new Bundle();
        // Key must match the one read in onStart.
        bundle.putSerializable("notification_detail", notificationModel);
        voteNotificationDialog.setArguments(bundle);
        return voteNotificationDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar; a ColorDrawable with no color makes the window background
        // transparent, so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        // Outside touches leave the dialog open, so it closes through the buttons.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(SocialResources.LayoutRes.activity_vote_notification, container, false);
        title = (TextView) view.findViewById(SocialResources.IdRes.vote_notification_popup_title);
        content = (TextView) view.findViewById(SocialResources.IdRes.team_notification_popup_content);
        time = (TextView) view.findViewById(SocialResources.IdRes.vote_notification_popup_time);
        image = (ImageView) view.findViewById(SocialResources.IdRes.vote_notification_popup_img);
        cancelButton = (TextView) view.findViewById(SocialResources.IdRes.vote_notification_popup_cancel);
        confirmButton = (TextView) view.findViewById(SocialResources.IdRes.vote_notification_popup_confirm);
        ButtonClickListener listener = new ButtonClickListener();
        cancelButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read here rather than in onCreateView, so the views are refilled each time the dialog
        // starts again.
        arguments = getArguments();
        if (arguments != null) {
            NotificationModel notificationModel = (NotificationModel) arguments.getSerializable("notification_detail");
            // 1 selects the vote layout and 2 the team-notice layout; any other value leaves the
            // views as inflated.
            int teamNotifyType = notificationModel.getTeam_notify_type();
            teamId = notificationModel.getTid();
            String voteTitle = notificationModel.getVoteTitle();
            String imurl = notificationModel.getVoteImurl();
            if (teamNotifyType == 1) {
                // Formats the end time as a day string, then reformats that string into month-day
                // form for the end-time template.
                String endTimeStr = DateTimeUtils.formatDay(notificationModel.getVoteEndTime());
                String endTimeFormat = DateTimeUtils.formatMonthDay(endTimeStr);
                time.setText(String.format(getActivity().getResources().getString(SocialResources.StringRes.social_vote_notification_end_time), endTimeFormat));
                confirmButton.setText(SocialResources.StringRes.social_vote_notification_vote);
                content.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                GlideUtil.loadImageSized(getActivity(), imurl, image,
                        SocialResources.DrawableRes.social_vote_notification_default_bg, SocialResources.DrawableRes.social_vote_notification_default_bg);
                String keyWord = getActivity().getString(SocialResources.StringRes.social_vote_notification_vote_key);
                // Title is the keyword followed by the vote title, with the keyword passed as the
                // part to color; e.g. keyword "Vote: " and title "Lunch" give "Vote: Lunch" with
                // "Vote: " tinted.
                String str = keyWord + voteTitle;
                title.setText(TextHighlighter.highlightColor("#A1B2C6", str, keyWord));

            } else if (teamNotifyType == 2) {
                String desc = notificationModel.getContent();
                long noticeTime = notificationModel.getTime();
                // Month and day carry Chinese unit characters, followed by a 24-hour time.
                String formatTime = DateTimeUtils.formatDate(noticeTime, "MM月dd日 HH:mm");
                String keyWord = getActivity().getString(SocialResources.StringRes.social_vote_notification_team_notice_key);
                String str = keyWord + voteTitle;
                title.setText(TextHighlighter.highlightColor("#A1B2C6", str, keyWord));
                // A null or empty description hides the content view, so no blank line remains.
                if (!TextUtils.isEmpty(desc)) {
                    content.setVisibility(View.VISIBLE);
                    content.setText(desc);
                } else {
                    content.setVisibility(View.GONE);
                }
                time.setText(String.format(getActivity().getResources().getString(SocialResources.StringRes.social_team_notification_end_time), formatTime));
                confirmButton.setText(SocialResources.StringRes.social_team_notification_look);
                // Unlike type 1, a missing URL hides the image instead of loading a default
                // background.
                if (!TextUtils.isEmpty(imurl)) {
                    image.setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(getActivity(), imurl, image);
                } else {
                    image.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * One instance serves both buttons and tells them apart by view id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Disables the tapped button at once, so a quick double tap cannot fire the callback
            // twice before the dialog is gone.
            v.setEnabled(false);
            if (v.getId() == SocialResources.IdRes.vote_notification_popup_cancel) {
                if (voteCallback != null) {
                    voteCallback.onCancel(teamId);
                }

            } else if (v.getId() == SocialResources.IdRes.vote_notification_popup_confirm) {
                if (voteCallback != null) {
                    voteCallback.onConfirm(teamId);
                }
            }
            // Runs for either button, whether or not a callback was set.
            dismiss();
        }
    }


}
