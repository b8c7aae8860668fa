// Stand-in for the NetEase IM UI kit's video row (com.netease.nim.uikit.business.session.viewholder.MsgViewHolderVideo): a tap opens the project's VideoPreviewActivity.
package com.netease.nim.uikit.business.session.viewholder;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.data.wight.VideoPreviewActivity;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    public MsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void onItemClick() {
        if (message.getAttachment() instanceof VideoAttachment && context instanceof Activity) {
            VideoAttachment video = (VideoAttachment) message.getAttachment();
            String source = !TextUtils.isEmpty(video.getPath()) ? video.getPath() : video.getUrl();
            VideoPreviewActivity.startActivity((Activity) context, source, null);
        } else {
            VideoPreviewActivity.start(context, message);
        }
    }

    @Override
    protected String thumbSource() {
        // Returning null sends every video row to the default picture, unlike the kit, whose video
        // rows show a thumbnail.
        return null;
    }
}
