/*
 * Renders a message bubble for an audio or video call record in a chat list. inflateContentView
 * looks up the views, and bindContentView then styles the bubble for the message's side. It next
 * reads the call attachment and chooses the icon and the text. Received messages show the icon on
 * the left and sent messages show it on the right. For a missed call, a received rejected call, or
 * a cancelled call, the text from "点击" to its end becomes a clickable span that places a new
 * outgoing call of the same type to the current session's account.
 */
package com.netease.nim.uikit.business.avchat;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;

import skin.support.content.res.SkinCompatResources;

/**
 * 网络通话消息的 holder，音频消息，视频消息
 */

public class MsgViewHolderAvChat extends MsgViewHolderBase {

    /**
     * Bubble container plus the two side icons; only one icon is visible at a time, chosen by
     * message direction in parseIconType.
     */
    private LinearLayout mLlAvChatLayout;
    private ImageView mIvLeftIcon,mIvRightIcon;
    private TextView mTvContent;

    /**
     * Replaced on every bind and read later by the span click handlers, so a click dials using the
     * type of the message this holder last bound.
     */
    private AVChatAttachment mAvChatAttachment;

    public MsgViewHolderAvChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_avchat;
    }

    /**
     * Runs before bindContentView; the fields it fills are dereferenced there without null checks,
     * so every id must exist in the layout.
     */
    @Override
    protected void inflateContentView() {
        mLlAvChatLayout = (LinearLayout) findViewById(R.id.uikit_message_item_avchat_layout);
        mIvLeftIcon = (ImageView) findViewById(R.id.uikit_message_item_avchat_iv_left_icon);
        mTvContent = (TextView) findViewById(R.id.uikit_message_item_avchat_tv_content);
        mIvRightIcon = (ImageView) findViewById(R.id.uikit_message_item_avchat_iv_right_icon);
    }

    @Override
    protected void bindContentView() {
        // Styling does not depend on the attachment, so it can run before the attachment is read.
        layoutDirection();

        // Must come before parseIconType and parseContent, which both read this field; the cast
        // assumes this holder only ever gets call messages.
        mAvChatAttachment = (AVChatAttachment) message.getAttachment();

        parseIconType();
        parseContent();
    }

    /**
     * 根据消息的来源，显示不同的背景图
     */
    private void layoutDirection() {
        // The skin flag only changes padding here; the background drawable comes from the options
        // either way.
        boolean isChangeSkin = UiKitClient.getInstance().getUIKitNotify().isChangeSkin(context);//是否换肤

        if (isReceivedMessage()) {
            mLlAvChatLayout.setBackground(SkinCompatResources.getDrawable(context, NimUIKitImpl.getOptions().messageLeftBackground));

            if (isChangeSkin) {
                // With a skin, the received bubble gets 10dp top and 22dp right padding instead of
                // 6dp and 10dp. For example, without a skin the padding is 20/6/10/6 dp
                // (left/top/right/bottom).
                mLlAvChatLayout.setPadding(ScreenUtil.dip2px(20),ScreenUtil.dip2px(10),ScreenUtil.dip2px(22),ScreenUtil.dip2px(6));
            } else {
                mLlAvChatLayout.setPadding(ScreenUtil.dip2px(20),ScreenUtil.dip2px(6),ScreenUtil.dip2px(10),ScreenUtil.dip2px(6));
            }
            mLlAvChatLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            mLlAvChatLayout.setBackground(SkinCompatResources.getDrawable(context, NimUIKitImpl.getOptions().messageRightBackground));

            if(isChangeSkin){
                // The sent side mirrors the received side: the 20dp edge moves to the right, and
                // the wider inner gap (22 or 10dp) moves to the left.
                mLlAvChatLayout.setPadding(ScreenUtil.dip2px(22),ScreenUtil.dip2px(10),ScreenUtil.dip2px(20),ScreenUtil.dip2px(6));
            }else {
                mLlAvChatLayout.setPadding(ScreenUtil.dip2px(10),ScreenUtil.dip2px(6),ScreenUtil.dip2px(20),ScreenUtil.dip2px(6));
            }
            mLlAvChatLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    private void parseIconType() {
        if (isReceivedMessage()) {
            mIvLeftIcon.setVisibility(View.VISIBLE);
            mIvRightIcon.setVisibility(View.GONE);
            // Only AVChatType.VIDEO picks the video icon; every other type falls back to the audio
            // icon.
            mIvLeftIcon.setImageResource(mAvChatAttachment.getType() == AVChatType.VIDEO ? R.drawable.msg_icon_avchat_video_left : R.drawable.msg_icon_avchat_audio_left);
        } else {
            mIvLeftIcon.setVisibility(View.GONE);
            mIvRightIcon.setVisibility(View.VISIBLE);
            // Sent-side icons are resolved through SkinCompatResources so they follow the active
            // skin, while the received-side icon uses a plain resource id.
            mIvRightIcon.setImageDrawable(mAvChatAttachment.getType() == AVChatType.VIDEO ? SkinCompatResources.getDrawable(context,R.drawable.msg_icon_avchat_video_right) : SkinCompatResources.getDrawable(context,R.drawable.msg_icon_avchat_audio_right));
        }
    }

    private void parseContent() {
        String text = "";
        // Only these four states write to the TextView; any other state leaves it as it was from
        // the previous binding.
        switch (mAvChatAttachment.getState()) {
            case Success:
                // The duration is formatted with secToTime and then substituted into the success
                // string through String.format.
                String time = TimeUtil.secToTime(mAvChatAttachment.getDuration());
                mTvContent.setTextColor(context.getResources().getColor(R.color.uikit_message_item_avchat_content_text_color));
                text = String.format(context.getResources().getString(R.string.msg_item_avchat_success), time);
                mTvContent.setText(text);
                break;
            // A missed call reads as "missed" to the receiver, with a skin-coloured link. To the
            // caller it reads as "cancelled", with a fixed-colour link. Both variants let the user
            // call back.
            case Missed:
                if (isReceivedMessage()) {
                    mTvContent.setTextColor(context.getResources().getColor(R.color.uikit_message_item_avchat_content_text_color));
                    text = context.getResources().getString(R.string.msg_item_avchat_miss);
                    mTvContent.setText(addSkinAvChatCallLink(text));
                } else {
                    text = context.getResources().getString(R.string.msg_item_avchat_cancel);
                    mTvContent.setText(addAvChatCallLink(text));
                }
                // A ClickableSpan only receives touches when the TextView uses LinkMovementMethod.
                mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case Rejected:
                // The receiver of a rejected call sees the same missed-call text and link as for a
                // missed call, while the caller sees plain reject text with no link.
                if (isReceivedMessage()) {
                    mTvContent.setTextColor(context.getResources().getColor(R.color.uikit_message_item_avchat_content_text_color));
                    text = context.getResources().getString(R.string.msg_item_avchat_miss);
                    mTvContent.setText(addSkinAvChatCallLink(text));
                    mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    text = context.getResources().getString(R.string.msg_item_avchat_reject);
                    mTvContent.setText(text);
                }
                break;
            case Canceled:
                text = context.getResources().getString(R.string.msg_item_avchat_cancel);
                mTvContent.setText(addAvChatCallLink(text));
                mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
    }

    /**
     * 为匹配字符添加超链接，并为其设置点击事件
     */
    private SpannableString addAvChatCallLink(final String content) {
        // The span starts at the keyword found in the string resource; if the keyword is absent,
        // indexOf gives -1 and setSpan would throw, so the resource must contain it.
        String keyString = "点击";
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(keyString);
        // The link covers everything from the keyword to the end of the text. For example, if the
        // keyword sits at index 5 of a 9-character text, indices 5 to 8 become clickable.
        int end = content.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link text and removes the default underline.
                ds.setColor(context.getResources().getColor(R.color.uikit_message_item_avchat_content_link_text_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Dials the session partner taken from the adapter's container, passing the
                // activity's account name and the numeric call type. The casts require the adapter
                // to be a MsgAdapter and the context to be a P2PMessageActivity.
                AvChatActivity.outgoingCall(context, ((MsgAdapter)adapter).getContainer().account, ((P2PMessageActivity)context).getAccountName(), mAvChatAttachment.getType().getValue());
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * Same link as addAvChatCallLink, but the link colour is resolved through the skin, so it
     * changes with the active theme.
     */
    private SpannableString addSkinAvChatCallLink(final String content) {
        String keyString = "点击";
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(keyString);
        int end = content.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(SkinCompatResources.getColor(context, R.color.common_line_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                AvChatActivity.outgoingCall(context, ((MsgAdapter)adapter).getContainer().account, ((P2PMessageActivity)context).getAccountName(), mAvChatAttachment.getType().getValue());
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

}
