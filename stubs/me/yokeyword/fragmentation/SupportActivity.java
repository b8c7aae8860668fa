// Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportActivity): an activity that loads,
// shows and finds its fragments through SupportHelper.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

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
