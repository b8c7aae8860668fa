/*
 * Shows a collected text message in one text view. Content with msgType 100 is parsed with Gson as
 * BaseCommonTextAttactment and its data's HLText is used. Any other type is parsed as
 * CollectionText and its msg is used. Either string goes to MoonUtil.identifyFaceExpression with
 * the text view and ImageSpan.ALIGN_BOTTOM. Content clicks return false, so the adapter handles
 * them.
 */
package com.netease.nim.uikit.common.collection.holder;

import android.text.style.ImageSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.collection.adapter.CollectionAdapter;
import com.netease.nim.uikit.common.collection.model.CollectionText;
import com.netease.nim.uikit.data.model.BaseCommonTextAttactment;

/**
 * 文本
 */
public class CollectionViewHolderText extends CollectionViewHolderBase {

    // model
    private CollectionText mCollectionText;

    // view
    private TextView mTvTextBody;

    /**
     * Set only for msgType 100 content; for any other type bind sets mCollectionText instead.
     */
    private BaseCommonTextAttactment commonTextAttachment;

    public CollectionViewHolderText(CollectionAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.collection_rv_item_text;
    }

    @Override
    protected void inflateContentView() {
        mTvTextBody = (TextView) findViewById(R.id.collection_item_text_body);
    }

    @Override
    protected void bindContentView() {
        if (collection.msgType == 100) {
            Gson gson = new Gson();
            commonTextAttachment = gson.fromJson(collection.content, BaseCommonTextAttactment.class);
            MoonUtil.identifyFaceExpression(context, mTvTextBody, commonTextAttachment.getData().getHLText(), ImageSpan.ALIGN_BOTTOM);

        } else {
            Gson gson = new Gson();
            mCollectionText = gson.fromJson(collection.content, CollectionText.class);
            MoonUtil.identifyFaceExpression(context, mTvTextBody, mCollectionText.msg, ImageSpan.ALIGN_BOTTOM);
        }
    }

    @Override
    protected boolean onContentClicked() {
        return false;
    }
}
