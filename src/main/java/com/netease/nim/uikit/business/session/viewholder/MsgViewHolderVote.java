/*
 * Renders a vote chat message as a card with a title, the first two options and a thumbnail.
 * Tapping the card asks the UI kit's notify interface to open the vote detail for a result.
 * bindContentView stores the vote id, which onItemClick reads later. The background and the click
 * handlers are set only on the bind paths shown. A nested ClickableSpan subclass colours its text
 * with the skin keyword colour and draws no underline.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.CustomVoteAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MsgViewHolderVote extends MsgViewHolderBase {

    private TextView mTvUikitTeamVoteTheme;
    private TextView mTvUikitTeamVoteOption01;
    private TextView mTvUikitTeamVoteOption02;
    private ImageView mIvUikitTeamVoteAttachs;
    private LinearLayout uikit_vote_message_item;
    /**
     * Vote id from the last bound vote attachment; onItemClick parses it as a long.
     */
    private String vote_id;

    public MsgViewHolderVote(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_team_vote_chat;
    }

    @Override
    protected void inflateContentView() {
        // All five views must exist in the uikit_message_item_team_vote_chat layout.
        uikit_vote_message_item = (LinearLayout) findViewById(R.id.uikit_vote_message_item);
        mTvUikitTeamVoteTheme = (TextView) findViewById(R.id.tv_uikit_team_vote_theme);
        mTvUikitTeamVoteOption01 = (TextView) findViewById(R.id.tv_uikit_team_vote_option_01);
        mTvUikitTeamVoteOption02 = (TextView) findViewById(R.id.tv_uikit_team_vote_option_02);
        mIvUikitTeamVoteAttachs = (ImageView) findViewById(R.id.iv_uikit_team_vote_attachs);
    }

    @Override
    protected void bindContentView() {
        //设置item布局方向
        layoutDirection();
        //获取消息中的自定义消息
        MsgAttachment msgAttachment = message.getAttachment();
        // The click and long-click listeners are attached only inside this branch. A message
        // without a vote attachment gets no new listeners on this bind.
        if (msgAttachment instanceof CustomVoteAttachment) {
            CustomVoteAttachment customAttachment = (CustomVoteAttachment) msgAttachment;
            vote_id = customAttachment.getVoteId();
            String title = customAttachment.getTitle();
            List<String> options = customAttachment.getOptions();
            String thumb = customAttachment.getThumb();
            mTvUikitTeamVoteTheme.setText(title);
            // At least two options are needed and only the first two are shown. With zero or one
            // option, both option views keep the text from an earlier bind.
            if (null != options && options.size() > 1) {
                mTvUikitTeamVoteOption01.setText(options.get(0));
                mTvUikitTeamVoteOption02.setText(options.get(1));
            }
            // The skin's default vote icon is used for both drawable arguments, so a missing
            // thumbnail still shows an image.
            GlideUtil.loadImageWithPlaceholders(context, thumb, mIvUikitTeamVoteAttachs, SkinCompatResources.getDrawable(context, R.drawable.uikit_vote_default_icon), SkinCompatResources.getDrawable(context, R.drawable.uikit_vote_default_icon), true, true, -1, false);
            //设置item的点击事件
            uikit_vote_message_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgViewHolderVote.this.onItemClick();
                }
            });
            //item长按事件
            uikit_vote_message_item.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    protected void onItemClick() {
        // Nothing happens when vote_id is empty or the context is not an Activity, because a
        // result-returning start needs an Activity.
        if (!TextUtils.isEmpty(vote_id) && context instanceof Activity) {
            UiKitClient.getInstance().getUIKitNotify().startVoteDetailForResult((Activity) context, Long.valueOf(vote_id));
        }
    }

    //布局样式
    private void layoutDirection() {
        // Received messages get the left bubble background and sent messages the right one.
        if (isReceivedMessage()) {
            uikit_vote_message_item.setBackgroundResource(R.drawable.custom_message_left);
        } else {
            uikit_vote_message_item.setBackgroundResource(R.drawable.custom_message_right);
        }
    }

    /**
     * Span that calls super.updateDrawState first and then overrides the colour and underline, so
     * the link colour and underline set by the base span are replaced. Its onClick does nothing.
     */
    public static class NoUnderLineSpan extends ClickableSpan {

        private String content;
        private String msgContent;
        private Context context;

        public NoUnderLineSpan(Context context, String content, String msgContent) {
            this.context = context;
            this.content = content;
            this.msgContent = msgContent;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The colour comes from the skin resources, so it follows the active skin.
            ds.setColor(SkinCompatResources.getColor(context, R.color.uikit_key_word_color));
            //去除连接下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }

}
