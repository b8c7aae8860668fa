/*
 * Shows a recommended-group chat message with the group's avatar, name and owner, and opens that
 * group on tap. bindContentView keeps the attachment's group id in a field that onItemClick passes
 * to startTeamForResult.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.data.IMMessageUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.extension.CustomRecommendContactAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class MsgViewHolderRecommendContactCard extends MsgViewHolderBase{

    private ImageView tvCardHead;
    private TextView tvCardName;

    /**
     * Group id from the last bound attachment. A click before any bind passes null, the field's
     * default value.
     */
    private String groupId;
    private LinearLayout rlCardItem;
    private TextView uikit_message_item_creater;

    public MsgViewHolderRecommendContactCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_recommmend_contact;
    }

    @Override
    protected void inflateContentView() {
        rlCardItem = findViewById(R.id.uikit_card_message_item);
        tvCardHead = findViewById(R.id.uikit_message_item_card_head);
        tvCardName = findViewById(R.id.uikit_message_item_card_name);
        uikit_message_item_creater = findViewById(R.id.uikit_message_item_creater);
    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        MsgAttachment msgAttachment = message.getAttachment();
        // Other attachment types leave the avatar, the texts and groupId from the previous bind on
        // this reused holder.
        if (msgAttachment instanceof CustomRecommendContactAttachment){
            CustomRecommendContactAttachment contactCardAttachment = (CustomRecommendContactAttachment) msgAttachment;
            String url = contactCardAttachment.getUrl();
            String nickName = contactCardAttachment.getNickName();
            String groupOwner = contactCardAttachment.getGroupOwner();
            groupId = contactCardAttachment.getGroupId();
            // A team avatar built from nickName is both the placeholder and the error image, so a
            // group without a picture url still shows one.
            GlideUtil.loadImageWithPlaceholders(context,url,tvCardHead, AvatarDrawableFactory.getInstance().createTeamAvatar(nickName),AvatarDrawableFactory.getInstance().createTeamAvatar(nickName),true,true,-1,true);
            if (!TextUtils.isEmpty(nickName)){
                tvCardName.setText(nickName);
            }
            // The owner line is set only when groupOwner is non-empty, with a fixed label in
            // front. An empty owner keeps the view's previous text.
            if (!TextUtils.isEmpty(groupOwner)){
                uikit_message_item_creater.setText("群主："+groupOwner);
            }
        }
        rlCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        rlCardItem.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void onItemClick() {
        // Casts context to Activity, so this holder must be shown inside an Activity.
        UiKitClient.getInstance().getUIKitNotify().startTeamForResult((Activity) context,groupId);
    }

    private void layoutDirection() {
        NotificationState.getInstance().getNotificationStateNum();
        IMMessageUtil.getInstance().getRemoteExtension(message);
        if (isReceivedMessage()) {
            rlCardItem.setBackgroundResource(R.drawable.custom_message_left);
        } else {
            rlCardItem.setBackgroundResource(R.drawable.custom_message_right);
        }
    }

    /**
     * Half of ScreenUtil.screenWidth, cast to int: 1080 gives 540.
     */
    public static int getLocationDefEdge() {
        return (int) (0.5 * ScreenUtil.screenWidth);
    }

}
