/*
 * Holds two fixed menu lists, three share actions and three map-app choices. Both are built once
 * when the class loads, and every entry uses the default_face drawable.
 */
package com.miritor.passionet.commonsdk.util;

import com.miritor.passionet.commonsdk.R;
import com.miritor.passionet.commonsdk.model.PicItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 分享数据源
 */
public class ShareMenus {
    /**
     * Public, static and mutable; the getters return these same list objects, so a change made
     * through any reference is seen by every caller.
     */
    public static List<PicItemModel> shareItems = new ArrayList<>();
    public static List<PicItemModel> mapItems = new ArrayList<>();

    static {
        shareItems.add(new PicItemModel(R.drawable.default_face, "收藏"));
        shareItems.add(new PicItemModel(R.drawable.default_face, "转发"));
        shareItems.add(new PicItemModel(R.drawable.default_face, "其他应用程序打开"));

        mapItems.add(new PicItemModel(R.drawable.default_face, "百度地图"));
        mapItems.add(new PicItemModel(R.drawable.default_face, "高德地图"));
        mapItems.add(new PicItemModel(R.drawable.default_face, "腾讯地图"));
    }

    public static List<PicItemModel> getShareItems() {
        return shareItems;
    }

    public static List<PicItemModel> getMapItems() {
        return mapItems;
    }
}
