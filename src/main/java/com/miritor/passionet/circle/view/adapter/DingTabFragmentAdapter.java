/*
 * Supplies a ViewPager with remind, fans and follow pages chosen by position, one page per title
 * passed to the constructor, with the title at each position used as its tab label.
 */
package com.miritor.passionet.circle.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.miritor.passionet.circle.fragment.ding_fragment.FansFragment;
import com.miritor.passionet.circle.fragment.ding_fragment.FollowFragment;
import com.miritor.passionet.circle.fragment.ding_fragment.RemindFragment;

public class DingTabFragmentAdapter extends FragmentPagerAdapter {
    String[] pageTitles;

    public DingTabFragmentAdapter(FragmentManager fragmentManager, String... pageTitles) {
        super(fragmentManager);
        this.pageTitles = pageTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is RemindFragment, 1 is FansFragment, and any other position is
        // FollowFragment, so titles beyond the third all open follow pages. Each call creates a
        // new fragment.
        return position == 0 ? RemindFragment.newInstance() :
                position == 1 ? FansFragment.newInstance() : FollowFragment.newInstance();
    }


    @Override
    public int getCount() {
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
        // POSITION_NONE makes ViewPager drop its current items on notifyDataSetChanged and request
        // them again.
        return POSITION_NONE;
    }
}
