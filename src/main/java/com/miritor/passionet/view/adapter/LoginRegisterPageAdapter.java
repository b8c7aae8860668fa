/*
 * Serves a caller-supplied list of fragments to a ViewPager through FragmentPagerAdapter, one page
 * per list entry in list order.
 */
package com.miritor.passionet.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class LoginRegisterPageAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;

    public LoginRegisterPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments != null ? fragments.size() : 0;
    }
}
