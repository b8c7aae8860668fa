/*
 * Shows a favorited video as a thumbnail in the collection list and opens a player when it is
 * tapped. bindContentView reads the item's msgType and parses its JSON content into one of two
 * shapes: a custom video attachment, or a plain CollectionVideo. It then loads that shape's cover
 * image. onContentClicked depends on the msgType and parsed object left by the most recent bind,
 * so a click must follow a bind of the same item.
 */
package com.netease.nim.uikit.common.collection.holder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.adapter.CollectionAdapter;
import com.netease.nim.uikit.common.collection.model.CollectionMsgType;
import com.netease.nim.uikit.common.collection.model.CollectionVideo;
import com.netease.nim.uikit.common.collection.viewer.CollectionVideoPlayerActivity;
import com.netease.nim.uikit.data.model.BaseCommonVideoAttachment;

public class CollectionViewHolderVideo extends CollectionViewHolderBase {

    private ImageView mIvVideo;

    private CollectionVideo mCollectionVideo;
    private BaseCommonVideoAttachment baseCommonVideoAttachment;

    /**
     * Saved by bindContentView so that onContentClicked knows which of the two parsed fields holds
     * the current video; the other field may still hold an object from an earlier bind.
     */
    private byte msgType;

    public CollectionViewHolderVideo(CollectionAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.collection_rv_item_video;
    }

    @Override
    protected void inflateContentView() {
        mIvVideo = (ImageView) findViewById(R.id.collection_item_im_video);
    }

    @Override
    protected void bindContentView() {
        //自定义视频消息
        msgType = collection.msgType;
        // A msgType of CUSTOM (100) means the content JSON is a BaseCommonVideoAttachment whose
        // cover URL comes from getData(); any other type is read as a CollectionVideo with a thumb
        // field.
        if (msgType == CollectionMsgType.CUSTOM){
            baseCommonVideoAttachment = new Gson().fromJson(collection.content,BaseCommonVideoAttachment.class);
            // The cover is requested as a square whose side is the collection_item_picture_size
            // dimension in pixels.
            int qualify = context.getResources().getDimensionPixelOffset(R.dimen.collection_item_picture_size);
            GlideUtil.loadImageWithCallbackSized(context, baseCommonVideoAttachment.getData().getHLcoverUrl(), mIvVideo, qualify, qualify, -1, -1, true, true, -1, false, ImageView.ScaleType.FIT_CENTER, new GlideUtil.DrawableCallback() {
                @Override
                public void callback(Drawable drawable) {
                    // The loaded drawable becomes the image view's background.
                    mIvVideo.setBackground(drawable);
                }
            });
        }else {
            mCollectionVideo = new Gson().fromJson(collection.content,CollectionVideo.class);
            int qualify = context.getResources().getDimensionPixelOffset(R.dimen.collection_item_picture_size);
            GlideUtil.loadImageWithCallbackSized(context, mCollectionVideo.thumb, mIvVideo, qualify, qualify, -1, -1, true, true, -1, false, ImageView.ScaleType.FIT_CENTER, new GlideUtil.DrawableCallback() {
                @Override
                public void callback(Drawable drawable) {
                    mIvVideo.setBackground(drawable);
                }
            });
        }
    }

    @Override
    protected boolean onContentClicked() {
        Intent intent = new Intent(context, CollectionVideoPlayerActivity.class);
        //自定义视频消息
        if (msgType == CollectionMsgType.CUSTOM){
            // Both shapes go under the same "video" key; which one is sent depends only on the
            // msgType from the last bind.
            intent.putExtra("video", baseCommonVideoAttachment);
        }else {
            intent.putExtra("video", mCollectionVideo);
        }

        context.startActivity(intent);
        return true;
    }
}
