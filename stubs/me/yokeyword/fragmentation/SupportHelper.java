// Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportHelper): the fragment transactions
// behind SupportActivity and SupportFragment. Fragments are added under their class name as tag;
// the container a fragment was loaded into is kept in its arguments, so start() can put the next
// fragment in the same place.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class SupportHelper {
    static final String ARG_CONTAINER = "fragmentation_arg_container";

    public static void loadMultipleRootFragment(FragmentManager fm, int containerId, int showPosition, Fragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = fragments[i];
            if (f == null) {
                continue;
            }
            putContainer(f, containerId);
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Shows the fragment and hides every other shown fragment of the same container.
     */
    public static void showHideFragment(FragmentManager fm, Fragment show) {
        if (show == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        int container = containerOf(show);
        for (Fragment f : fm.getFragments()) {
            if (f != null && f != show && f.isAdded() && !f.isHidden() && containerOf(f) == container) {
                ft.hide(f);
            }
        }
        ft.show(show);
        ft.commitAllowingStateLoss();
    }

    /**
     * Puts the fragment on top of the shown one, in its container, on the back stack.
     */
    public static void start(FragmentManager fm, Fragment to) {
        Fragment top = getTopFragment(fm);
        if (top == null) {
            throw new IllegalStateException("start() needs a fragment loaded first");
        }
        int container = containerOf(top);
        putContainer(to, container);
        // No custom animations are set, unlike Fragmentation, which animates start with the
        // fragment animator.
        fm.beginTransaction()
                .add(container, to, to.getClass().getName())
                .hide(top)
                .addToBackStack(to.getClass().getName())
                .commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * The last added fragment that is shown, or null.
     */
    public static Fragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden() && containerOf(f) != 0) {
                return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        Fragment f = fm.findFragmentByTag(fragmentClass.getName());
        return fragmentClass.isInstance(f) ? (T) f : null;
    }

    private static void putContainer(Fragment f, int containerId) {
        Bundle args = f.getArguments();
        if (args == null) {
            args = new Bundle();
            f.setArguments(args);
        }
        args.putInt(ARG_CONTAINER, containerId);
    }

    static int containerOf(Fragment f) {
        Bundle args = f.getArguments();
        return args == null ? 0 : args.getInt(ARG_CONTAINER, 0);
    }
}
