/*
 * Supplies a ViewPager with one CircleIndexChildFragment per page title, where the number of
 * titles fixes the page count and the position picks the index passed to the child.
 */
package com.miritor.passionet.circle.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.miritor.passionet.circle.fragment.CircleIndexChildFragment;

public class CircleIndexFragmentAdapter extends FragmentPagerAdapter {
    String[] pageTitles;

    public CircleIndexFragmentAdapter(FragmentManager fragmentManager, String... pageTitles) {
        super(fragmentManager);
        this.pageTitles = pageTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 map to index 0 and 1. Every other position gets index 2, including any
        // positions beyond 2 when more than three titles are passed. Each call builds a new
        // fragment.
        return position == 0 ? CircleIndexChildFragment.newInstance(0) :
                position == 1 ? CircleIndexChildFragment.newInstance(1) :
                        CircleIndexChildFragment.newInstance(2);
    }


    @Override
    public int getCount() {
        // The page count comes only from the titles given to the constructor, so three titles give
        // three pages.
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Fragments are kept instead of being destroyed
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no existing item keeps its position after
        // notifyDataSetChanged, so it asks for the items again.
        return POSITION_NONE;
    }
}
