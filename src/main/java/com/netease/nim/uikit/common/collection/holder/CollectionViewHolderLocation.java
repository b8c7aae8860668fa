/*
 * Shows a collected location as one line of text built from the title, longitude and latitude in
 * collection.content, parsed with Gson as CollectionLocation. Content clicks return false, so the
 * adapter's item click handles them.
 */
package com.netease.nim.uikit.common.collection.holder;

import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.adapter.CollectionAdapter;
import com.netease.nim.uikit.common.collection.model.CollectionLocation;

/**
 * 位置
 */
public class CollectionViewHolderLocation extends CollectionViewHolderBase {

    // model
    private CollectionLocation mCollectionLocation;

    // view
    private TextView mTvLocation;


    public CollectionViewHolderLocation(CollectionAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.collection_rv_item_location;
    }

    @Override
    protected void inflateContentView() {

        mTvLocation = (TextView) findViewById(R.id.collection_item_tv_location);

    }

    @Override
    protected void bindContentView() {
        Gson gson = new Gson();
        mCollectionLocation = gson.fromJson(collection.content, CollectionLocation.class);

        // The labels are Chinese and joined with full-width commas, in the order title, longitude,
        // latitude.
        mTvLocation.setText("地址：" + mCollectionLocation.title + "，" + "经度：" + mCollectionLocation.lng + "，" + "纬度：" + mCollectionLocation.lat);
    }

    @Override
    protected boolean onContentClicked() {
        return false;
    }
}
