/*
 * Renders a topic-post chat message as a card and opens the post's detail screen when the card is
 * tapped. bindContentView sets the bubble background by message direction, then copies the
 * CustomTopicAttachment fields into the card's views. Those fields are the topic name and icon, a
 * scope label, an optional picture and text area, and an optional link block parsed from JSON. It
 * also stores the post id in tipic_id, which onItemClick reads later, so a click relies on a bind
 * having run first.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.data.IMMessageUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.data.UikitLink;
import com.netease.nim.uikit.extension.CustomTopicAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import skin.support.content.res.SkinCompatResources;

/**
 * 圈子话题
 */
public class MsgViewHolderTopic extends MsgViewHolderBase {
    /**
     * Scope codes compared with the attachment's scope-type string to choose a label. Any other
     * value, including null, falls back to the public label.
     */
    public static final String SCOPE_FRIENDS = "0";//好友可见
    public static final String SCOPE_PUBLIC = "2"; //公开
    public static final String SCOPE_EXTENDS = "9";//拓展类型

    /**
     * Half the screen width, truncated to an int. For example, a screen width of 1080 gives 540.
     */
    public static int getLocationDefEdge() {
        return (int) (ScreenUtil.screenWidth * 0.5);
    }

    //点击卡片详情
    public static final int REQUEST_CARD_DETAIL = 0x7D5;
    //图片和内容区域
    private LinearLayout ll_topic_pic_content;
    /**
     * Views of the link block, which is shown only when the attachment carries a link with a
     * title, icon or url.
     */
    private LinearLayout ll_topic_link;
    private ImageView iv_topic_link;
    private TextView tv_topic_link_title;
    private TextView tv_topic_link_url;
    private LinearLayout uikit_topic_message_item;
    private ImageView iv_topic_icon;
    private TextView tv_topic_name;
    private TextView tv_topic_content;
    private ImageView iv_topic_image;
    private TextView tv_topic_pic_type;
    /**
     * Post id from the most recently bound attachment. It stays unchanged when the bound message
     * has no topic attachment.
     */
    private String tipic_id;

    public MsgViewHolderTopic(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // Layout inflated for the card content; the ids looked up in inflateContentView must exist
        // in it.
        return R.layout.uikit_message_item_topic;
    }

    @Override
    protected void inflateContentView() {
        // Runs before bindContentView, so every view field is set before binding touches it.
        ll_topic_pic_content = (LinearLayout) findViewById(R.id.ll_topic_pic_content);
        ll_topic_link = (LinearLayout) findViewById(R.id.ll_topic_link);
        iv_topic_link = (ImageView) findViewById(R.id.iv_topic_link);
        tv_topic_link_title = (TextView) findViewById(R.id.tv_topic_link_title);
        tv_topic_link_url = (TextView) findViewById(R.id.tv_topic_link_url);
        uikit_topic_message_item = (LinearLayout) findViewById(R.id.uikit_topic_message_item);
        iv_topic_icon = (ImageView) findViewById(R.id.iv_topic_icon);
        tv_topic_name = (TextView) findViewById(R.id.tv_topic_name);
        tv_topic_content = (TextView) findViewById(R.id.tv_topic_content);
        iv_topic_image = (ImageView) findViewById(R.id.iv_topic_image);
        tv_topic_pic_type = (TextView) findViewById(R.id.tv_topic_pic_type);
    }

    /**
     * Order matters: the background is chosen first, then content is filled, then the click
     * handlers are attached.
     */
    @Override
    protected void bindContentView() {
        //设置item布局方向
        layoutDirection();
        //获取消息中的自定义消息
        MsgAttachment msgAttachment = message.getAttachment();
        // Other attachment types leave the views with whatever an earlier bind wrote, because a
        // recycled holder keeps its old content.
        if (msgAttachment instanceof CustomTopicAttachment) {
            CustomTopicAttachment customAttachment = (CustomTopicAttachment) msgAttachment;
            //圈子ID
            tipic_id = customAttachment.getTipic_id();
            //图标图片
            String tipic_icon = customAttachment.getUrl();
            //话题名称
            String tipic_name = customAttachment.getTipic_name();
            //帖子内容
            String tipic_content = customAttachment.getTipic_content();
            //大图链接
            String tipic_image = customAttachment.getTipic_image();
            //圈子范围类型
            String tipic_scope_type = customAttachment.getTipic_scope_type();
            //链接
            String tipic_link = customAttachment.getTipic_link();
            tv_topic_name.setText(tipic_name);
            // Both drawable arguments are the same avatar generated from the topic name (size
            // argument 10), so a failed or missing icon still shows a name-based image.
            GlideUtil.loadImageWithPlaceholders(context, tipic_icon, iv_topic_icon, AvatarDrawableFactory.getInstance().createNameDrawable(tipic_name, 10), AvatarDrawableFactory.getInstance().createNameDrawable(tipic_name, 10), true, true, -1, true);
            Resources res = context.getResources();
            // A format string with one placeholder that receives the localized scope label.
            String circleDiffrentType = res.getString(R.string.circle_diffrent_type);
            // For example, "2" gives the public label, "0" the friends label and "9" the extension
            // label.
            if (TextUtils.equals(tipic_scope_type, SCOPE_PUBLIC)) {
                tv_topic_pic_type.setText(String.format(circleDiffrentType, res.getString(R.string.circle_scope_type_public)));
            } else if (TextUtils.equals(tipic_scope_type, SCOPE_FRIENDS)) {
                tv_topic_pic_type.setText(String.format(circleDiffrentType, res.getString(R.string.circle_scope_type_friends)));
            } else if (TextUtils.equals(tipic_scope_type, SCOPE_EXTENDS)) {
                tv_topic_pic_type.setText(String.format(circleDiffrentType, res.getString(R.string.circle_scope_type_extends)));
            } else {
                // Unknown or missing scope types are labelled public, the same as "2".
                tv_topic_pic_type.setText(String.format(circleDiffrentType, res.getString(R.string.circle_scope_type_public)));
            }
            // The whole picture/content area is hidden only when both the text and the image are
            // empty. Otherwise each child is shown or hidden on its own.
            if (TextUtils.isEmpty(tipic_content) && TextUtils.isEmpty(tipic_image)) {
                ll_topic_pic_content.setVisibility(View.GONE);
            } else {
                ll_topic_pic_content.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tipic_image)) {
                    iv_topic_image.setVisibility(View.VISIBLE);
                    // The image is loaded with -1 for both size arguments of loadImageSized.
                    GlideUtil.loadImageSized(context, tipic_image, iv_topic_image, -1, -1);
                } else {
                    iv_topic_image.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tipic_content)) {
                    tv_topic_content.setVisibility(View.VISIBLE);
                    tv_topic_content.setText(tipic_content);
                } else {
                    tv_topic_content.setVisibility(View.GONE);
                }
            }
            // tipic_link holds a JSON object that Gson maps to UikitLink. A new Gson is created on
            // each bind.
            if (!TextUtils.isEmpty(tipic_link)) {
                UikitLink link = new Gson().fromJson(tipic_link, UikitLink.class);
                // The link block is hidden when the parsed title, icon and url are all empty.
                if (TextUtils.isEmpty(link.title) && TextUtils.isEmpty(link.icon) && TextUtils.isEmpty(link.url)) {
                    ll_topic_link.setVisibility(View.GONE);
                } else {
                    ll_topic_link.setVisibility(View.VISIBLE);
                    // The skin's default link icon is used for both drawable arguments, so a link
                    // without an icon still shows an image.
                    GlideUtil.loadImageWithPlaceholders(context, link.icon, iv_topic_link, SkinCompatResources.getDrawable(context, R.drawable.uikit_link_default_icon), SkinCompatResources.getDrawable(context, R.drawable.uikit_link_default_icon), false, false, -1, false);
                    if (!TextUtils.isEmpty(link.title)) {
                        tv_topic_link_title.setVisibility(View.VISIBLE);
                        tv_topic_link_title.setText(link.title);
                    } else {
                        tv_topic_link_title.setVisibility(View.GONE);
                    }
                    // The url text is set even when empty; only the title view is hidden when its
                    // text is missing.
                    tv_topic_link_url.setText(link.url);
                }
            } else {
                ll_topic_link.setVisibility(View.GONE);
            }
        }
        //设置item的点击事件
        uikit_topic_message_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgViewHolderTopic.this.onItemClick();
            }
        });
        //item长按事件
        uikit_topic_message_item.setOnLongClickListener(longClickListener);

    }

    //item点击动作
    @Override
    protected void onItemClick() {
        // Starts the detail screen through an implicit intent built from an action string and the
        // default category. The post id travels as a long extra named "post_id".
        Intent intent = new Intent();
        intent.setAction("com.miritor.passionet.circle.view.activity.PostDetailActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // tipic_id must be a decimal string; Long.valueOf throws NumberFormatException for null or
        // non-numeric text.
        intent.putExtra("post_id", Long.valueOf(tipic_id).longValue());
        context.startActivity(intent);
    }

    //布局样式
    private void layoutDirection() {
        // Only the received/sent branch below changes the view.
        NotificationState.getInstance().getNotificationStateNum();
        //扩展
        IMMessageUtil.getInstance().getRemoteExtension(message);
        //根据收发方向设置背景
        if (isReceivedMessage()) {
            uikit_topic_message_item.setBackgroundResource(R.drawable.custom_message_left);
        } else {
            uikit_topic_message_item.setBackgroundResource(R.drawable.custom_message_right);
        }
    }
}
