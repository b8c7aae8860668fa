/*
 * Hosts the four circle tab pages under one menu bar and switches between them with show/hide
 * rather than replacement. initData registers a local broadcast receiver that keeps the menu's red
 * dot in step with the provider's new-notification flag, then half a second later creates the
 * pages (or, on restore, looks up the existing ones) and only then installs the menu listener. The
 * listener and onActivityResult both read and write currentIndex, which records the last tab the
 * menu reported. onDestroyView unregisters the receiver that initData registered.
 */
package com.miritor.passionet.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miritor.passionet.R;
import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.fragment.CircleIndexFragment;
import com.miritor.passionet.circle.fragment.CircleMeFragment;
import com.miritor.passionet.circle.fragment.CircleMyPostFragment;
import com.miritor.passionet.circle.fragment.DingFragment;
import com.miritor.passionet.circle.view.activity.SendNoteActivity;
import com.miritor.passionet.circle.view.widget.MenuLinearLayout;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.view.activity.MainActivity;
import com.miritor.passionet.view.widget.JumpCornerController;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 圈子主Fragment
 *
 */
public class CircleFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {
    /**
     * The four tab constants double as slots in the fragments array and as the order in which the
     * pages are passed to loadMultipleRootFragment, so the first root page is the index page.
     */
    public static final int TAB_INDEX = 0;
    public static final int TAB_MY_POST = 1;
    public static final int TAB_DING = 2;
    public static final int TAB_ME = 3;

    private JumpCornerController tabBarView;
    private RelativeLayout relativeLayout;
    private MenuLinearLayout menuLayout;
    private FrameLayout frameLayout;
    /**
     * Every slot stays null until the delayed runnable in initData fills it, so getTabFragment
     * returns null and show/hide calls have nothing to act on before then.
     */
    private SupportFragment[] fragments = new SupportFragment[4];
    private LocalBroadcastManager broadcastManager;
    /**
     * Written by each menu callback and read by onActivityResult to decide which child page
     * receives the result; it starts at TAB_INDEX because the runnable ends by selecting the
     * circle tab.
     */
    private int currentIndex = TAB_INDEX;

    /** The loaded tab page of the given class, or null before the pages are loaded. */
    public <T extends SupportFragment> T getTabFragment(Class<T> fragmentClass) {
        for (SupportFragment fragment : fragments) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    public static CircleFragment newInstance() {
        Bundle args = new Bundle();
        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.circle_frament, container, false);
        initViews(view);


        return view;
    }

    /**
     * Created when the fragment is constructed, so it posts to the looper of that thread; initData
     * uses it only for the delayed page load.
     */
    private Handler handler = new Handler();
    /**
     * Each broadcast re-reads the flag from the provider instead of reading the intent, so the dot
     * shows the stored state whatever the sender put in the intent.
     */
    private BroadcastReceiver redDotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean hasNew = CircleManager.getInstance().getProvider().isNewNotification();
            menuLayout.setRedDot(hasNew);
        }
    };

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registered here and unregistered in onDestroyView; the action string must match what the
        // sender broadcasts, or the dot is only refreshed at start-up and when the Ding tab clears
        // it.
        broadcastManager.registerReceiver(redDotReceiver, new IntentFilter("new_circle_notification"));

        // Sets the dot once at start-up, since the receiver only reacts to broadcasts sent after
        // registration.
        boolean hasNew = CircleManager.getInstance().getProvider().isNewNotification();
        menuLayout.setRedDot(hasNew);
        //延迟加载子页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A restored fragment manager already holds the child pages; reusing them avoids
                // loading a second set on top of the first, so new pages are created only when the
                // index page is not found.
                SupportFragment first = findFragment(CircleIndexFragment.class);
                if (first == null) {
                    fragments[TAB_INDEX] = CircleIndexFragment.newInstance();
                    fragments[TAB_MY_POST] = CircleMyPostFragment.newInstance();
                    fragments[TAB_DING] = DingFragment.newInstance();
                    fragments[TAB_ME] = CircleMeFragment.newInstance();

                    // The second argument, TAB_INDEX, makes the index page the visible one and
                    // leaves the other three added but hidden.
                    loadMultipleRootFragment(R.id.frame, TAB_INDEX, fragments[TAB_INDEX], fragments[TAB_MY_POST], fragments[TAB_DING], fragments[TAB_ME]);
                } else {
                    fragments[TAB_INDEX] = findFragment(CircleIndexFragment.class);
                    fragments[TAB_MY_POST] = findFragment(CircleMyPostFragment.class);
                    fragments[TAB_DING] = findFragment(DingFragment.class);
                    fragments[TAB_ME] = findFragment(CircleMeFragment.class);
                }
                // Installed only after the array is filled, so every show/hide call in these
                // callbacks gets a real page rather than a null slot.
                menuLayout.setOnChangeMenuListener(new MenuLinearLayout.OnMenuChangeListener() {
                    @Override
                    public void onCircleSelected() {
                        currentIndex = TAB_INDEX;
                        showHideFragment(fragments[TAB_INDEX]);

                    }

                    @Override
                    public void onTieSelected() {
                        currentIndex = TAB_MY_POST;
                        showHideFragment(fragments[TAB_MY_POST]);

                    }

                    @Override
                    public void onAddClicked() {
                        SendNoteActivity.start(getActivity());
                    }


                    @Override
                    public void onDingSelected() {
                        // The provider flag is cleared on the TaskExecutor thread while the dot is
                        // hidden at once on the UI thread, so the menu updates without waiting for
                        // the write.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                CircleManager.getInstance().getProvider().setNewNotification(false);
                            }
                        });

                        menuLayout.setRedDot(false);
                        currentIndex = TAB_DING;
                        showHideFragment(fragments[TAB_DING]);
                    }

                    @Override
                    public void onMeSelected() {
                        currentIndex = TAB_ME;
                        showHideFragment(fragments[TAB_ME]);
                    }

                    @Override
                    public void onCircleAnimClicked() {
                        currentIndex = TAB_INDEX;
                        // Reads position 0 of the child manager's list and casts it, which holds
                        // only while the index page is the first child added, as the load order
                        // above ensures.
                        CircleIndexFragment fragmeng = (CircleIndexFragment) getChildFragmentManager().getFragments().get(TAB_INDEX);
                        fragmeng.refreshCurrentChild();
                    }

                    @Override
                    public void onTieAnimClicked() {
                        currentIndex = TAB_MY_POST;
                        // Tapping the already-selected my-post tab again calls detachPresenter on
                        // that page instead of switching pages.
                        CircleMyPostFragment fragment = (CircleMyPostFragment) findChildFragment(CircleMyPostFragment.class);
                        fragment.detachPresenter();
                    }

                    @Override
                    public void onDingAnimClicked() {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                CircleManager.getInstance().getProvider().setNewNotification(false);
                            }
                        });
                        menuLayout.setRedDot(false);
                        currentIndex = TAB_DING;
                        // Like the index case, this indexes the child list by TAB_DING, so it
                        // depends on the child list keeping the load order: index, my-post, ding,
                        // me.
                        DingFragment df = (DingFragment) getChildFragmentManager().getFragments().get(TAB_DING);
                        df.detachPresenter();

                    }

                    @Override
                    public void onMeAnimClicked() {
                        currentIndex = TAB_ME;
                    }
                });
                // Fires onCircleSelected through the listener just installed, which sets
                // currentIndex to TAB_INDEX and shows the index page.
                menuLayout.selectCircle();
            }
        }, 500);

        ((MainActivity) getActivity()).updateFloatMenu(MainActivity.TAB_CIRCLE);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only when the fragment becomes visible again does it tell MainActivity to switch the
        // floating menu to the circle tab; the cast requires MainActivity as the host.
        if (!hidden) {

            ((MainActivity) getActivity()).updateFloatMenu(MainActivity.TAB_CIRCLE);

        }
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // An empty anonymous subclass is enough because this container does no presenter work of
        // its own.
        return new BasePresenter<BaseView>() {
        };
    }


    private void initViews(View view) {

        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
        menuLayout = (MenuLinearLayout) view.findViewById(R.id.menu);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame);

    }


    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before the view id is read.
        if (ViewClickDebouncer.isFastClick()) {
            return;
        }
        int i = v.getId();
    }

    public void refreshSkin() {
        // menuLayout is only set once onCreateView has run, so a skin change that arrives earlier
        // is skipped.
        if (menuLayout != null) {

            menuLayout.applySkin();

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // broadcastManager is only set in initData, so this check covers the case where initData
        // never ran.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(redDotReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 6 moves the view to the my-post page and marks that tab in the menu
        // before the result is passed on.
        if (resultCode == 6) {
            showHideFragment(fragments[TAB_MY_POST]);
            menuLayout.selectTie();
        }
        // The index page gets the result only while it is the current tab; for my-post, ding and
        // me alike the result goes to the my-post page.
        if (currentIndex == TAB_INDEX) {
            CircleIndexFragment fragmeng = findChildFragment(CircleIndexFragment.class);
            fragmeng.onActivityResult(requestCode, resultCode, data);
        } else {
            CircleMyPostFragment fragment = (CircleMyPostFragment) findChildFragment(CircleMyPostFragment.class);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
