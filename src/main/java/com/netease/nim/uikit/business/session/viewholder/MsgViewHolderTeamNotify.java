/*
 * Renders a team announcement chat message with a title, body text and a thumbnail inside a bubble
 * aligned by message direction. inflateContentView caches the views, and bindContentView fills
 * them from a CustomTeamNotifyAttachment. Tapping the bubble opens the announcement screen for the
 * message's session.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.CustomTeamNotifyAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import skin.support.content.res.SkinCompatResources;

/**
 * 群公告消息
 */
public class MsgViewHolderTeamNotify extends MsgViewHolderBase {


    /**
     * Bubble container that receives the direction background and, for announcement attachments
     * only, the click handlers.
     */
    private LinearLayout uikit_team_notify__message_item;

    private TextView mTvUikitTeamNotifyTitle;
    private TextView mTvUikitTeamNotifyContent;
    private ImageView mIvUikitTeamNotifyAttachs;

    public MsgViewHolderTeamNotify(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_team_notify;
    }

    @Override
    protected void inflateContentView() {
        uikit_team_notify__message_item = findViewById(R.id.uikit_team_notify_message_item);
        mTvUikitTeamNotifyTitle = findViewById(R.id.tv_uikit_team_notify_title);
        mTvUikitTeamNotifyContent = findViewById(R.id.tv_uikit_team_notify_content);
        mIvUikitTeamNotifyAttachs = findViewById(R.id.iv_uikit_team_notify_attachs);
    }

    @Override
    protected void bindContentView() {
        //设置不同气泡朝向
        layoutDirection();

        //获取消息列表传进来的message数据，根据数据设置不同的显示内容
        MsgAttachment attachment = message.getAttachment();

        // Any other attachment type leaves the text and image unchanged and attaches no listeners
        // in this bind.
        if (attachment instanceof CustomTeamNotifyAttachment){
            CustomTeamNotifyAttachment teamNotifyAttachment = (CustomTeamNotifyAttachment) attachment;

            String title = teamNotifyAttachment.getTitle();
            String content = teamNotifyAttachment.getContent();
            String thumb = teamNotifyAttachment.getThumb();

            mTvUikitTeamNotifyTitle.setText(title);

            mTvUikitTeamNotifyContent.setText(content);

            // While the thumbnail URL loads, the default announcement icon shows in both
            // placeholder slots. It is resolved through the skin library, so the icon follows the
            // active skin.
            GlideUtil.loadImageWithPlaceholders(context,thumb,mIvUikitTeamNotifyAttachs,
                    SkinCompatResources.getDrawable(context, R.drawable.uikit_team_notify_default_icon),
                    SkinCompatResources.getDrawable(context, R.drawable.uikit_team_notify_default_icon),
                    true,true,-1,false);

            //给气泡条添加点击事件
            uikit_team_notify__message_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });
            //长按事件
            uikit_team_notify__message_item.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * Opens the announcement screen for the session ID, whoever sent the message; context must be
     * an Activity for the cast to succeed.
     */
    @Override
    protected void onItemClick() {

        UiKitClient.getInstance().getUIKitNotify().startTeamNotifyActivity((Activity)context, message.getSessionId());
    }

    /**
     * Received messages get the left-pointing bubble and sent ones the right.
     */
    private void layoutDirection(){
        //根据消息收发不同，显示不同的气泡
        if (isReceivedMessage()){
            uikit_team_notify__message_item.setBackgroundResource(R.drawable.custom_message_left);
        }else {
            uikit_team_notify__message_item.setBackgroundResource(R.drawable.custom_message_right);
        }
    }


}
