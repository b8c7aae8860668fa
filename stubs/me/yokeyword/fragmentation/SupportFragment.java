// Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportFragment): a fragment that loads
// child fragments through SupportHelper and tells when it becomes visible to the user
// (onVisible/onInvisible: resumed, not hidden, visible hint set, parent visible). initData(Bundle) runs
// once, the first time it becomes visible (lazy init).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

public class SupportFragment extends Fragment {
    private boolean visible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
    }

    /**
     * Lazy initialisation, called once on the first visibility.
     */
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    /** A back press offered to this fragment; true when it used it up. */
    public boolean onBackPressed() {
        return false;
    }

    /** Hides the soft keyboard before a back press is passed on. */
    public void beforeBackPressed() {
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isSupportVisible() {
        return visible;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            updateVisibility();
        }
    }

    private void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean nowVisible = isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible());
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                initData(savedState);
            }
            onVisible();
        } else {
            onInvisible();
        }
        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            for (Fragment child : children) {
                if (child instanceof SupportFragment && child.isAdded()) {
                    ((SupportFragment) child).updateVisibility();
                }
            }
        }
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, Fragment... fragments) {
        SupportHelper.loadMultipleRootFragment(getChildFragmentManager(), containerId, showPosition, fragments);
    }

    public void showHideFragment(Fragment show) {
        SupportHelper.showHideFragment(getChildFragmentManager(), show);
    }

    /**
     * Puts the fragment on top of this one, in the same container.
     */
    public void start(Fragment to) {
        if (getFragmentManager() != null) {
            SupportHelper.start(getFragmentManager(), to);
        }
    }

    /**
     * The fragment of that class among this fragment's children.
     */
    public <T extends Fragment> T findChildFragment(Class<T> fragmentClass) {
        return isAdded() ? SupportHelper.findFragment(getChildFragmentManager(), fragmentClass) : null;
    }

    /**
     * The fragment of that class among this fragment's children, or else among its siblings.
     */
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        // Children are searched first here; Fragmentation's findFragment looks only in this
        // fragment's own fragment manager and leaves children to findChildFragment.
        T found = isAdded() ? SupportHelper.findFragment(getChildFragmentManager(), fragmentClass) : null;
        if (found == null && getFragmentManager() != null) {
            found = SupportHelper.findFragment(getFragmentManager(), fragmentClass);
        }
        return found;
    }
}
