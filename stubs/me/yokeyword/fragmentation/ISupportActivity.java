// Stand-in for Fragmentation (me.yokeyword.fragmentation.ISupportActivity): what an activity hosting
// Fragmentation fragments can do, loading, showing and finding its fragments through SupportHelper.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {

    FragmentManager getSupportFragmentManager();

    /**
     * Nothing here applies these animations; Fragmentation sets them on its fragment transactions.
     */
    default FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    default void loadMultipleRootFragment(int containerId, int showPosition, Fragment... fragments) {
        SupportHelper.loadMultipleRootFragment(getSupportFragmentManager(), containerId, showPosition, fragments);
    }

    default void showHideFragment(Fragment show) {
        SupportHelper.showHideFragment(getSupportFragmentManager(), show);
    }

    default void start(Fragment to) {
        SupportHelper.start(getSupportFragmentManager(), to);
    }

    default <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }
}
