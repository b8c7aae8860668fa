/*
 * Shows a collected image in a single ImageView loaded through GlideUtil, with shared placeholder
 * and failure drawables. Content with msgType 100 is parsed as BaseCommonPicAttachment and
 * anything else as CollectionPicture. Tapping opens CollectionPictureViewerActivity and passes the
 * parsed object as the "picture" extra.
 */
package com.netease.nim.uikit.common.collection.holder;

import android.content.Intent;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.adapter.CollectionAdapter;
import com.netease.nim.uikit.common.collection.model.CollectionPicture;
import com.netease.nim.uikit.common.collection.viewer.CollectionPictureViewerActivity;
import com.netease.nim.uikit.data.model.BaseCommonPicAttachment;

/**
 * 图片
 */
public class CollectionViewHolderPicture extends CollectionViewHolderBase {

    // model
    private CollectionPicture mCollectionPicture;
    private BaseCommonPicAttachment baseCommonPicAttachment;
    /**
     * Saved at bind so the click handler sends the same object that bind parsed.
     */
    private byte msgType;
    // view
    private ImageView mIvPicture;


    public CollectionViewHolderPicture(CollectionAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.collection_rv_item_picture;
    }


    @Override
    protected void inflateContentView() {

        mIvPicture = (ImageView) findViewById(R.id.collection_item_picture);

    }

    @Override
    protected void bindContentView() {
        msgType = collection.msgType;
        if (msgType == 100) {
            Gson gson = new Gson();
            baseCommonPicAttachment = gson.fromJson(collection.content, BaseCommonPicAttachment.class);
            // GIFs load the full url through loadGif; other extensions load the HLthumpUrl
            // thumbnail through loadImageSized.
            if ("gif".equals(baseCommonPicAttachment.getData().getExtension())) {
                GlideUtil.loadGif(context,baseCommonPicAttachment.getData().getUrl(), mIvPicture, R.drawable.nim_default_img,
                        R.drawable.nim_default_img_failed);
            }else {
                GlideUtil.loadImageSized(context,baseCommonPicAttachment.getData().getHLthumpUrl(), mIvPicture, R.drawable.nim_default_img,
                        R.drawable.nim_default_img_failed);
            }
        } else {
            Gson gson = new Gson();
            mCollectionPicture = gson.fromJson(collection.content, CollectionPicture.class);

            // For this model both GIF and other images load from the thumb field; only the loader
            // differs.
            if ("gif".equals(mCollectionPicture.ext)) {
                GlideUtil.loadGif(context,mCollectionPicture.thumb, mIvPicture, R.drawable.nim_default_img,
                        R.drawable.nim_default_img_failed);
            }else {
                GlideUtil.loadImageSized(context,mCollectionPicture.thumb, mIvPicture, R.drawable.nim_default_img,
                        R.drawable.nim_default_img_failed);
            }
        }

    }

    @Override
    protected boolean onContentClicked() {
        Intent intent = new Intent(context, CollectionPictureViewerActivity.class);
        if (msgType == 100) {
            intent.putExtra("picture", baseCommonPicAttachment);
        } else {
            intent.putExtra("picture", mCollectionPicture);
        }
        context.startActivity(intent);
        // Returning true stops the adapter's item click from also firing.
        return true;
    }

}
