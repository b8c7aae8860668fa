/*
 * Shows a fixed list of already-built views as ViewPager pages. Each page is its own key object:
 * it is added to the container when the pager asks for it and removed when the pager drops it. So
 * a view must have no other parent while it is shown. Titles are looked up by the same position as
 * the views.
 */
package com.miritor.passionet.commonsdk.base.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A PagerAdapter over ready-made page views, each with its title.
 */
public class BaseViewPagerAdapter extends PagerAdapter {
    protected List<View> views;
    protected List<String> titles;

    public BaseViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key that instantiateItem returns is the view itself, so identity is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
