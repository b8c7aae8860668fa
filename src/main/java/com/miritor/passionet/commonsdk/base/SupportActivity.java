package com.miritor.passionet.commonsdk.base;

import android.support.v4.app.Fragment;

import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * A BaseActivity that hosts Fragmentation fragments: loads several root fragments into a
 * container, shows one of them, starts a fragment on top and finds fragments by class.
 */
@SuppressWarnings("rawtypes")
public abstract class SupportActivity extends BaseActivity {

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, Fragment... fragments) {
        SupportHelper.loadMultipleRootFragment(getSupportFragmentManager(), containerId, showPosition, fragments);
    }

    public void showHideFragment(Fragment show) {
        SupportHelper.showHideFragment(getSupportFragmentManager(), show);
    }

    public void start(Fragment to) {
        SupportHelper.start(getSupportFragmentManager(), to);
    }

    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }
}
