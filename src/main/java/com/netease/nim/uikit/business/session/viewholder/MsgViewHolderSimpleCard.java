/*
 * Renders a simple business-card chat message: a avatar image, a name line and a phone line inside
 * a bubble that sits left or right depending on direction. inflateContentView caches the views,
 * and bindContentView fills them from a CustomSimpleCardAttachment. bindContentView also stores
 * the card number and version in fields, and onItemClick reads them later. Tapping a card received
 * from someone else opens the card detail screen for a result.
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
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.data.IMMessageUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.extension.CustomSimpleCardAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 简单名片消息
 */
public class MsgViewHolderSimpleCard extends MsgViewHolderBase{

    /**
     * Bubble container; it gets the direction background and the click and long-click listeners.
     */
    private LinearLayout uikit_business_card_message_item;

    private ImageView iv_without_company_icon;
    private TextView tv_without_company_company_name;
    private TextView tv_without_company_phone;

    /**
     * Request code passed with the card detail request, so the result can be matched to this
     * screen.
     */
    public static final int REQUEST_CARD_DETAIL = 2005;

    /**
     * Filled only in bindContentView, so after a bind with a different attachment type these keep
     * the values from the last card bound.
     */
    private String account;
    private long cardNo;
    private int cardVersion;

    public MsgViewHolderSimpleCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Half the screen width, truncated by the int cast; for example, 1081 px gives 540.5, which
     * becomes 540.
     */
    public static int getLocationDefEdge(){
        return (int) (0.5 * ScreenUtil.screenWidth);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_simple_card;
    }

    @Override
    protected void inflateContentView() {
        uikit_business_card_message_item = findViewById(R.id.uikit_simple_card_message_item);

        iv_without_company_icon = findViewById(R.id.iv_without_company_icon);
        tv_without_company_company_name = findViewById(R.id.tv_without_company_company_name);
        tv_without_company_phone = findViewById(R.id.tv_without_company_phone);
    }

    @Override
    protected void bindContentView() {
        //设置不同气泡朝向
        layoutDirection();

        //获取消息列表传进来的message数据，根据数据设置不同的显示内容
        MsgAttachment attachment = message.getAttachment();
        // For any other attachment type the views and fields are left untouched.
        if (attachment instanceof CustomSimpleCardAttachment){
            CustomSimpleCardAttachment simpleCardAttachment = (CustomSimpleCardAttachment) attachment;

            String url = simpleCardAttachment.getUrl();
            String work_name = simpleCardAttachment.getWork_name();
            account = simpleCardAttachment.getAccout();
            cardNo = simpleCardAttachment.getWork_cardno();
            cardVersion = simpleCardAttachment.getWork_hlversion();
            // The avatar URL is loaded with two drawables built from the card's name as its
            // placeholder images.
            GlideUtil.loadImageWithPlaceholders(context,url,iv_without_company_icon, AvatarDrawableFactory.getInstance().createDrawable(work_name),
                    AvatarDrawableFactory.getInstance().createDrawable(work_name),true,true,-1,true);
            String work_phone = simpleCardAttachment.getWork_phone();
            //显示对应的信息
            tv_without_company_phone.setText(work_phone);
            tv_without_company_company_name.setText(work_name);
        }

        //给气泡条添加点击事件
        uikit_business_card_message_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        //长按事件
        uikit_business_card_message_item.setOnLongClickListener(longClickListener);
    }

    /**
     * The card detail screen is keyed by cardNo and cardVersion from the last bind plus the
     * sender's account; context must be an Activity, or the cast throws.
     */
    @Override
    protected void onItemClick() {
        //设置不为自己发送的消息，跳转至对方的详情页，否则没有反应
        if (!TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount()))
            UiKitClient.getInstance().getUIKitNotify().startCardInfoForResult((Activity) context, cardNo, cardVersion, message.getFromAccount(), REQUEST_CARD_DETAIL);
    }

    private void layoutDirection(){
        NotificationState.getInstance().getNotificationStateNum();
        //获取收发消息
        IMMessageUtil.getInstance().getRemoteExtension(message);
        //根据消息收发不同，显示不同的气泡
        if (isReceivedMessage()){
            uikit_business_card_message_item.setBackgroundResource(R.drawable.custom_message_left);
        }else {
            uikit_business_card_message_item.setBackgroundResource(R.drawable.custom_message_right);
        }
    }


}
