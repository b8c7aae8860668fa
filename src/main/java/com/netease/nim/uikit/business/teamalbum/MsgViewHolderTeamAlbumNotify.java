/*
 * Shows a chat message carrying a TeamAlbumNotifyAttachment as a picture with a caption, and opens
 * the team album when tapped. inflateContentView looks up the three views, and bindContentView
 * later uses them for each message. Binding casts the attachment, picks the background and padding
 * by message direction, then loads the image and the description.
 */
package com.netease.nim.uikit.business.teamalbum;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.extension.TeamAlbumNotifyAttachment;
import com.netease.nim.uikit.impl.NimUIKitImpl;

public class MsgViewHolderTeamAlbumNotify extends MsgViewHolderBase {

    private RelativeLayout mContentLayout;
    private ImageView mIvPic;
    private TextView mTvDesc;

    /**
     * Replaced on every bindContentView call and read by parseContent.
     */
    private TeamAlbumNotifyAttachment mAttachment;

    public MsgViewHolderTeamAlbumNotify(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_team_album_notify;
    }

    @Override
    protected void inflateContentView() {
        mContentLayout = (RelativeLayout) findViewById(R.id.team_album_notify_layout);
        mIvPic = (ImageView) findViewById(R.id.team_album_notify_iv_pic);
        mTvDesc = (TextView) findViewById(R.id.team_album_notify_tv_desc);
    }

    @Override
    protected void bindContentView() {
        // Throws ClassCastException if the message's attachment is of any other type.
        mAttachment = (TeamAlbumNotifyAttachment) message.getAttachment();

        layoutDirection();
        parseContent();
    }

    @Override
    protected void onItemClick() {
        // Runs the base click handling first, then asks the UIKit notify hook to open the team
        // album with the MsgAdapter container's activity and account; the adapter cast assumes a
        // MsgAdapter.
        super.onItemClick();
        // 2589: 打开群相册的请求码
        UiKitClient.getInstance().getUIKitNotify()
                .startTeamAlbum(((MsgAdapter) adapter).getContainer().activity, ((MsgAdapter) adapter).getContainer().account,
                        2589);
    }

    /**
     * For received messages, paddingDirection replaces the left padding and the left bubble
     * background from the UIKit options is used. For sent messages it replaces the right padding
     * and the right background is used. The other three sides get the plain padding.
     */
    private void layoutDirection() {
        int paddingDirection = context.getResources().getDimensionPixelOffset(R.dimen.team_album_notify_padding_direction);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.team_album_notify_padding);
        if (isReceivedMessage()) {
            mContentLayout.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            mContentLayout.setPadding(paddingDirection, padding, padding, padding);
        } else {
            mContentLayout.setBackgroundResource(R.drawable.uikit_change_message_right_white_bg_skin);
            mContentLayout.setPadding(padding, padding, paddingDirection, padding);
        }
    }

    /**
     * Passes the pic-radius dimension as the corner size to GlideUtil.loadImageCropped.
     */
    private void parseContent() {
        GlideUtil.loadImageCropped(context, mAttachment.getUrl(), mIvPic,
                context.getResources().getDimensionPixelOffset(R.dimen.team_album_notify_pic_radius));
        mTvDesc.setText(mAttachment.getDesc());
    }

}
