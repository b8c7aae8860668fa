/*
 * Shows a custom collected message: collection.content is parsed with Gson as CollectionCustom,
 * and its data's HLContent text goes into one text view. Content clicks return false, so they fall
 * through to the adapter's item click.
 */
package com.netease.nim.uikit.common.collection.holder;

import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.adapter.CollectionAdapter;
import com.netease.nim.uikit.common.collection.model.CollectionCustom;

/**
 * 自定义
 */
public class CollectionViewHolderCustom extends CollectionViewHolderBase {

    // model
    private CollectionCustom mCollectionCustom;

    // view
    private TextView mTvCustom;


    public CollectionViewHolderCustom(CollectionAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.collection_rv_item_custom;
    }

    @Override
    protected void inflateContentView() {

        mTvCustom = (TextView) findViewById(R.id.collection_item_tv_custom);

    }

    @Override
    protected void bindContentView() {
        Gson gson = new Gson();
        mCollectionCustom = gson.fromJson(collection.content, CollectionCustom.class);

        CollectionCustom.DataBean data = mCollectionCustom.getData();

        // When data is null the text view is left untouched, so it keeps whatever text it already
        // had.
        if (data != null) {
            mTvCustom.setText(data.getHLContent());
        }
    }

    @Override
    protected boolean onContentClicked() {
        return false;
    }
}
