/*
 * Shows a location chat message as a title, an address text and a map image loaded with Glide, and
 * opens the map on tap. bindContentView fills the views from a CustomLocationAttachment and stores
 * its image url. onItemClick re-reads the attachment's longitude, latitude and content and hands
 * them to the location provider.
 */
package com.netease.nim.uikit.business.session.viewholder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.data.IMMessageUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.extension.CustomLocationAttachment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class MsgViewHolderLocationChat extends MsgViewHolderBase{

    private TextView tvLinkTitle;
    private LinearLayout rlLinkItem;
    private TextView tvLinkContent;
    private ImageView mapView;
    /**
     * Url of the map picture from the last bound attachment. It is used only for loading the
     * image, not on click.
     */
    private String url;

    public MsgViewHolderLocationChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_location_chat;
    }

    @Override
    protected void inflateContentView() {
        tvLinkTitle = findViewById(R.id.uikit_message_item_location_title);
        rlLinkItem = findViewById(R.id.uikit_message_item);
        tvLinkContent = findViewById(R.id.uikit_message_item_location_content);
        mapView = findViewById(R.id.uikit_messgae_item_location_pic);

    }
    @Override
    protected void bindContentView() {
        layoutDirection();
        MsgAttachment msgAttachment = message.getAttachment();
        // Other attachment types leave the title, the content and the map image from the previous
        // bind on this reused holder.
        if (msgAttachment instanceof CustomLocationAttachment){
            CustomLocationAttachment linkAttachment = (CustomLocationAttachment) msgAttachment;
            String  title = linkAttachment.getTitle();
            String  content = linkAttachment.getContent();
            url = linkAttachment.getUrl();
            tvLinkTitle.setText(title);
            tvLinkContent.setText(content);
            CustomLocationAttachment attachment = (CustomLocationAttachment) message.getAttachment();

            tvLinkTitle.setText(attachment.getTitle());

            // map snapshot with rounded bottom corners
            RequestOptions options = new RequestOptions();
            // The same rounded background drawable is shown while the map loads and again if the
            // load fails.
            options.placeholder(R.drawable.nim_message_item_round_bg);
            options.error(R.drawable.nim_message_item_round_bg);
            // Corner radius 6 with margin 0, limited to the BOTTOM corner type, with centerCrop
            // chained on the same options.
            options.transform(new RoundedCornersTransformation(6, 0, RoundedCornersTransformation.CornerType.BOTTOM)).centerCrop();
            // Full images and transformed results are both cached on disk and the memory cache
            // stays enabled, so rebinding the same message while scrolling can reuse the loaded
            // map.
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.skipMemoryCache(false);
            Glide.with(context).load(url).apply(options).into( mapView);


        }
        rlLinkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        rlLinkItem.setOnLongClickListener(longClickListener);
    }
    @Override
    protected void onItemClick() {
        // Nothing happens when no location provider is registered.
        if (NimUIKitImpl.getLocationProvider() != null) {
            // Expects the message's attachment to be a CustomLocationAttachment. Longitude comes
            // before latitude in the openMap call, followed by the address content.
            CustomLocationAttachment attachment = (CustomLocationAttachment) message.getAttachment();
            NimUIKitImpl.getLocationProvider().openMap(context, attachment.getLon(), attachment.getLat(),
                    attachment.getContent());
        }
    }

    private void layoutDirection() {
        NotificationState.getInstance().getNotificationStateNum();
        IMMessageUtil.getInstance().getRemoteExtension(message);
        if (isReceivedMessage()) {
            rlLinkItem.setBackgroundResource(R.drawable.custom_message_left);

        } else {
            rlLinkItem.setBackgroundResource(R.drawable.custom_message_right);

        }
    }

    /**
     * Half of ScreenUtil.screenWidth, truncated to int: 1440 gives 720.
     */
    public static int getLocationDefEdge() {
        return (int) (0.5 * ScreenUtil.screenWidth);
    }
}
