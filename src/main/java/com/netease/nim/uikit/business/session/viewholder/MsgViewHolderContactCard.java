/*
 * Shows a contact-card chat message as an avatar and a nickname, and opens that contact's profile
 * on tap. bindContentView stores the attachment's account in a field, and onItemClick later passes
 * it to startPersonalInfoForResult, so a click uses whatever the last bind stored.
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
import com.netease.nim.uikit.extension.CustomContactCardAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class MsgViewHolderContactCard extends MsgViewHolderBase{

    private ImageView tvCardHead;
    private TextView tvCardName;

    /**
     * Account of the shared contact, set in bindContentView and read by onItemClick.
     */
    private String account;
    private LinearLayout rlCardItem;

    public MsgViewHolderContactCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_contact_card;
    }

    @Override
    protected void inflateContentView() {
        rlCardItem = findViewById(R.id.uikit_card_message_item);
        tvCardHead = findViewById(R.id.uikit_message_item_card_head);
        tvCardName = findViewById(R.id.uikit_message_item_card_name);
    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        MsgAttachment msgAttachment = message.getAttachment();
        // Any other attachment type leaves the avatar, name and account from the holder's previous
        // bind.
        if (msgAttachment instanceof CustomContactCardAttachment){
            CustomContactCardAttachment contactCardAttachment = (CustomContactCardAttachment) msgAttachment;
            String url = contactCardAttachment.getUrl();
            String nickName = contactCardAttachment.getNickName();
            account = contactCardAttachment.getAccout();
            // A user avatar generated from nickName is both the placeholder and the error image.
            GlideUtil.loadImageWithPlaceholders(context,url,tvCardHead,AvatarDrawableFactory.getInstance().createUserAvatar(nickName),AvatarDrawableFactory.getInstance().createUserAvatar(nickName),true,true,-1,true);
            // An empty nickName leaves the name view's previous text in place rather than clearing
            // it.
            if (!TextUtils.isEmpty(nickName)){
                tvCardName.setText(nickName);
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
        // Casts context to Activity, so this holder needs an Activity context. 100 is the request
        // code that comes back to that Activity with the result.
        UiKitClient.getInstance().getUIKitNotify().startPersonalInfoForResult((Activity) context,account,100);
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
     * Half of ScreenUtil.screenWidth, truncated to int: 720 gives 360.
     */
    public static int getLocationDefEdge() {
        return (int) (0.5 * ScreenUtil.screenWidth);
    }

}
