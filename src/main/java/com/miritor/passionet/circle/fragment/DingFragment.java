/*
 * Hosts a three-tab pager whose tabs use custom title views, and restyles those views as the page
 * changes. onCreateView binds the tab strip and the pager. initData then wires the adapter,
 * installs one custom view per entry of tabTitles, applies the initial selected style and
 * registers a page listener. The listener and updateTabStyles use the same rule: the selected tab
 * gets the select color at size 17 and every other tab gets the normal color at size 14, with
 * selectedTab recording which tab is chosen. currentPage, kept up to date by the scroll callback,
 * decides which child page detachPresenter acts on.
 */
package com.miritor.passionet.circle.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.comment.CommentListPresenter;
import com.miritor.passionet.circle.fragment.ding_fragment.FansFragment;
import com.miritor.passionet.circle.fragment.ding_fragment.FollowFragment;
import com.miritor.passionet.circle.fragment.ding_fragment.RemindFragment;
import com.miritor.passionet.circle.view.adapter.DingTabFragmentAdapter;
import com.miritor.passionet.circle.view.widget.SkinMaterialTabLayout;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.DensityUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 盯 页面
 **/
public class DingFragment extends BaseFragment {

    private View contentView;
    private ViewPager viewPager;
    private SkinMaterialTabLayout tabLayout;
    /**
     * Updated from onPageScrolled, so it holds the page the pager reports while scrolling;
     * detachPresenter reads it to pick a child page.
     */
    private int currentPage = 0;

    private DingTabFragmentAdapter adapter;
    /**
     * Texts shown in the custom tab views; its length of 3 also bounds the loop that installs
     * them, so the adapter must yield at least three tabs or getTabAt returns null there.
     */
    private String[] tabTitles = new String[]{"提醒", "粉丝", "关注"};
    private Handler handler = new Handler();
    /**
     * Index that updateTabStyles paints as selected; onPageSelected sets it, and it starts at 0 to
     * match the page shown first.
     */
    public int selectedTab = 0;

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    public static DingFragment newInstance() {
        DingFragment fragment = new DingFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(CircleResources.LayoutRes.fragment_ding, container, false);
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        attachPresenter();

        tabLayout.addTab(tabLayout.newTab().setText(CircleResources.StringRes2.note_remind));
        tabLayout.addTab(tabLayout.newTab().setText(CircleResources.StringRes2.fans));
        tabLayout.addTab(tabLayout.newTab().setText(CircleResources.StringRes2.follow));
        tabLayout.setTabTextColors(getResources().getColor(CircleResources.Color2.circle_index_tab_normal), getResources().getColor(CircleResources.Color2.circle_index_tab_select));

        // The adapter gets the same three titles, in the same order, as the tab labels and
        // tabTitles.
        adapter = new DingTabFragmentAdapter(getChildFragmentManager(), getString(CircleResources.StringRes2.note_remind), getString(CircleResources.StringRes2.fans), getString(CircleResources.StringRes2.follow));
        viewPager.setAdapter(adapter);
        // Custom views are set only after this call, because setupWithViewPager rebuilds the tabs
        // from the adapter and would drop views added earlier.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }

        // With three pages, a limit of 2 keeps every page alive: from page 0, pages 1 and 2 are
        // both within two steps, so switching tabs does not recreate the child fragments.
        viewPager.setOffscreenPageLimit(2);
        // resolveView paints tab 0 as selected from plain resource colors; updateTabStyles then
        // repaints the tabs by selectedTab using the SkinCompatResources color lists.
        resolveView();

        viewPager.setCurrentItem(0);
        updateTabStyles();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a drag with the first visible page, so currentPage can
                // differ from the page onPageSelected reports until scrolling settles.
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (i == position) {
                        // Each restyle is posted to the handler, so it runs after this callback
                        // returns rather than during the page change; the runnable captures tab
                        // for that later run.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_select));
                                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.getTextSize(getActivity(), 17.0F));
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_normal));
                                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.getTextSize(getActivity(), 14.0F));
                            }
                        });
                    }
                }
                // Set right away, before the posted restyles run, so an updateTabStyles call made
                // in between already uses the new index.
                selectedTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Does nothing before bindViews has set tabLayout; after that, every tab must already carry
     * the custom view from initData, or the tab_text lookup fails.
     */
    public void updateTabStyles() {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == selectedTab) {
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_select));
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.getTextSize(getActivity(), 17.0F));
            } else {
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_normal));
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.getTextSize(getActivity(), 14.0F));
            }
        }
    }


    /**
     * Builds a new CommentListPresenter on each call; createPresenter returns one of these.
     */
    protected CommentListPresenter attachPresenter() {
        return new CommentListPresenter();
    }

    private void bindViews(final View rootView) {
        tabLayout = rootView.findViewById(CircleResources.Id.tb_ding_switch);
        viewPager = rootView.findViewById(CircleResources.Id.vp_ding_fragment);
    }

    @Override
    public boolean onBackPressed() {
        // Runs the base class's beforeBackPressed first, then lets the base class decide whether
        // the press is consumed.
        beforeBackPressed();
        return super.onBackPressed();
    }


    //按当前页调用对应子页面的方法
    public void detachPresenter() {
        // Children are cast by their index in the child fragment list, which expects that list to
        // hold the remind, fans and follow pages in tab order; for example, currentPage 1 runs
        // FansFragment.detachPresenter, which scrolls to the top and refreshes.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // An empty child list, as before any page has been created, leaves everything untouched.
        if (fragmentList != null && !fragmentList.isEmpty()) {
            if (currentPage == 0) {
                RemindFragment fragment = ((RemindFragment) getChildFragmentManager().getFragments().get(0));
                fragment.resetToTop();
            }
            if (currentPage == 1) {
                FansFragment fragment = ((FansFragment) getChildFragmentManager().getFragments().get(1));
                fragment.detachPresenter();
            }
            if (currentPage == 2) {
                FollowFragment fragment = ((FollowFragment) getChildFragmentManager().getFragments().get(2));
                fragment.resetToTop();
            }
        }

    }

    /**
     * 构建TabView
     *
     * @param index 索引值
     * @return TabView
     */
    public View createTabView(int index) {
        // Inflated with no parent, so the item root's layout attributes are ignored until the tab
        // attaches the view.
        View view = LayoutInflater.from(getActivity()).inflate(CircleResources.LayoutRes.tablayout_item, null);
        ((TextView) view.findViewById(CircleResources.Id.tab_text)).setText(tabTitles[index]);
        return view;
    }

    /**
     * 初始化各tab样式，默认选中第一个
     */
    private void resolveView() {
        // Same rule as updateTabStyles but fixed to index 0, and it reads plain resource colors
        // instead of the SkinCompatResources lists; initData calls it once, just before
        // updateTabStyles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(getResources().getColor(CircleResources.Color2.circle_index_tab_select));
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.getTextSize(getActivity(), 17.0F));
            } else {
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(getResources().getColor(CircleResources.Color2.circle_index_tab_normal));
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.getTextSize(getActivity(), 14.0F));
            }
        }
    }
}
