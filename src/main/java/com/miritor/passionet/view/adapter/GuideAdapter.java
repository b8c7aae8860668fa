/*
 * Hands a list of page views and a list of titles to BaseViewPagerAdapter unchanged, adding no
 * behaviour of its own.
 */
package com.miritor.passionet.view.adapter;

import android.view.View;

import com.miritor.passionet.commonsdk.base.adapter.BaseViewPagerAdapter;

import java.util.List;

/**
 * 引导页图片
 */

public class GuideAdapter extends BaseViewPagerAdapter {

    public GuideAdapter(List<View> views, List<String> titles) {
        super(views, titles);
    }
}
