/*
 * Hosts a three-page ViewPager of child fragments under a skinnable tab bar with custom tab views,
 * plus a search button and a button that notifies the host activity. onPageScrolled writes
 * currentPosition, which refreshCurrentChild, onActivityResult and attachPresenter read to choose
 * a child fragment or restyle the tabs. Children are fetched from the child fragment manager's
 * list by index, with page 0 mapped to element 1, page 1 to element 0 and page 2 to element 2. The
 * LoginPrefs key circle_follow_is_new controls a dot on the first tab and a refresh when page 0 is
 * selected.
 */
package com.miritor.passionet.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.view.activity.CircleIndexSearchActivity;
import com.miritor.passionet.circle.view.adapter.CircleIndexFragmentAdapter;
import com.miritor.passionet.circle.view.widget.SkinMaterialTabLayout;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;

import skin.support.content.res.SkinCompatResources;

/**
 * The type arguments are the base view and presenter types, because createPresenter only needs to
 * supply an empty presenter.
 */
public class CircleIndexFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {

    private ImageView searchImage, toIndexImage;

    private SkinMaterialTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Starts at 1 to match setCurrentItem(1) and the tab styling done by detachPresenter, then
     * follows the leftmost visible page while swiping.
     */
    private int currentPosition = 1;
    /**
     * Indexed by tab position in createTabView, and its length bounds the loop that installs the
     * custom tab views.
     */
    private String[] tabTitles = new String[]{"圈圈", "公开", "推广"};

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment; it
     * defers the tab restyling runnables.
     */
    private Handler handler = new Handler();

    private OnIndexClickListener indexClickListener;

    /**
     * Optional callback for the host activity; onClick checks it with instanceof and does nothing
     * if the activity does not implement it.
     */
    public interface OnIndexClickListener {
        public void onIndexClick();
    }

    /**
     * Sets an empty arguments Bundle, so no state is passed in through arguments.
     */
    public static CircleIndexFragment newInstance() {
        Bundle args = new Bundle();

        CircleIndexFragment fragment = new CircleIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view returned by super is discarded; this layout is inflated without attaching it to
        // the container.
        View view = inflater.inflate(CircleResources.LayoutRes.circle_frament_circle_index, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    private void initViews(View view) {
        searchImage = (ImageView) view.findViewById(CircleResources.Id.circle_index_img_search);
        searchImage.setOnClickListener(this);
        toIndexImage = (ImageView) view.findViewById(CircleResources.Id.circle_to_index);
        toIndexImage.setOnClickListener(this);
        tabLayout = (SkinMaterialTabLayout) view.findViewById(CircleResources.Id.circle_index_tab_layout);
        viewPager = (ViewPager) view.findViewById(CircleResources.Id.circle_circle_viewpager);
        //隐藏indicator
        tabLayout.setSelectedTabIndicatorHeight(0);
        viewPager.setAdapter(new CircleIndexFragmentAdapter(getChildFragmentManager(),
                getString(CircleResources.StringRes2.circle_index_title_follow),
                getString(CircleResources.StringRes2.circle_index_title_recommend),
                getString(CircleResources.StringRes2.circle_index_title_extension)));
        // setupWithViewPager builds the tabs from the adapter, so getTabAt only returns tabs after
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // getTabAt returns null past the tab count, so the adapter must supply at least
        // tabTitles.length pages or this line throws.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
        // A limit of 2 with three pages keeps every child page created, so lookups at indices 0 to
        // 2 have fragments to find once they are added.
        viewPager.setOffscreenPageLimit(2);
        // Must follow the custom-view loop because it dereferences each tab's custom view; it
        // marks tab 1 as selected, matching the setCurrentItem call below.
        detachPresenter();
        viewPager.setCurrentItem(1);
        // The deprecated setter holds one extra listener beside those added with
        // addOnPageChangeListener and does not remove them.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page, so swiping from page 1 toward 0 sets 0 as
                // soon as the drag starts, while swiping toward 2 keeps 1 until the scroll settles
                // on 2.
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    // Runs only when the flag is "1"; clearing both flags and refreshing the dot
                    // stops the next selection of page 0 from reloading again.
                    if (LoginPrefs.getValue("circle_follow_is_new", "0").equals("1")) {
                        ((CircleIndexChildFragment) getChildFragmentManager().getFragments().get(1)).showLatestPosts();
                        LoginPrefs.putValue("circle_follow_is_new", "0");
                        LoginPrefs.putValue("circle_float_is_new", "0");
                        updateFollowDot();
                    }
                }
                // Selecting the middle page asks list element 0 to refresh only if it judges
                // itself stale, instead of forcing the latest posts.
                if (position == 1) {
                    ((CircleIndexChildFragment) getChildFragmentManager().getFragments().get(0)).refreshIfStale();
                }
                // Gives the selected tab the select color at scaled size 17 and all other tabs the
                // normal color at scaled size 14.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    final TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (i == position) {
                        // Posting defers the restyle until this callback has returned; tab is
                        // final so the runnable can capture it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_select));
                                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.scaleTextSize(getContext(),17));
                            }
                        });


                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_normal));
                                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.scaleTextSize(getContext(),14));

                            }
                        });

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that the debouncer treats as too fast are ignored for both buttons.
        if (ViewClickDebouncer.isFastClick()) {
            return;
        }
        if (v.getId() == CircleResources.Id.circle_index_img_search) {
            Intent intent = new Intent(getActivity(), CircleIndexSearchActivity.class);
            startActivity(intent);
        } else if (v.getId() == CircleResources.Id.circle_to_index) {
            // The host activity is notified only if it implements OnIndexClickListener.
            if (getActivity() instanceof OnIndexClickListener) {
                if ((OnIndexClickListener) getActivity() != null) {
                    ((OnIndexClickListener) getActivity()).onIndexClick();
                }
            }
        }
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // An anonymous subclass with no overrides, so the base presenter has no behaviour of its
        // own here.
        return new BasePresenter<BaseView>() {
        };
    }


    /**
     * Calls showLatestPosts on the child mapped from currentPosition, using the same index swap
     * for pages 0 and 1; any other value does nothing.
     */
    public void refreshCurrentChild() {
        if (currentPosition == 0) {
            ((CircleIndexChildFragment) getChildFragmentManager().getFragments().get(1)).showLatestPosts();
        }
        if (currentPosition == 1) {
            ((CircleIndexChildFragment) getChildFragmentManager().getFragments().get(0)).showLatestPosts();
        }
        if (currentPosition == 2) {
            ((CircleIndexChildFragment) getChildFragmentManager().getFragments().get(2)).showLatestPosts();
        }
    }

    /**
     * Restyles the tabs from currentPosition; the tabLayout null check makes it a no-op before
     * initViews has run.
     */
    public void attachPresenter() {
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                final TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (i == currentPosition) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_select));
                            ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.scaleTextSize(getContext(),17));
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_normal));
                            ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.scaleTextSize(getContext(),14));
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the child for currentPosition, with page 0 using list element 1
        // and page 1 using element 0.
        if (currentPosition == 0) {
            ((CircleIndexChildFragment) getChildFragmentManager().getFragments().get(1)).onActivityResult(requestCode, resultCode, data);
        } else if (currentPosition == 1) {
            ((CircleIndexChildFragment) getChildFragmentManager().getFragments().get(0)).onActivityResult(requestCode, resultCode, data);
        } else if (currentPosition == 2) {
            ((CircleIndexChildFragment) getChildFragmentManager().getFragments().get(2)).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Tab 0 uses the corner layout and the others use the plain one; the dot is found by id and
     * null-checked, since a layout may not contain it.
     */
    public View createTabView(int position) {
        View topTabView;
        if(position == 0){
            topTabView = LayoutInflater.from(getActivity()).inflate(CircleResources.LayoutRes.tablayout_item_corner, null);
        }else {
            topTabView = LayoutInflater.from(getActivity()).inflate(CircleResources.LayoutRes.tablayout_item, null);
        }
        TextView tv = (TextView) topTabView.findViewById(CircleResources.Id.tab_text);
        tv.setText(tabTitles[position]);
        View dotFollow = topTabView.findViewById(CircleResources.Id.fab_circle_dot);
        // The default "0" means the dot stays hidden until the flag is explicitly set to "1".
        if (LoginPrefs.getValue("circle_follow_is_new", "0").equals("1")) {
            if(dotFollow != null) {
                dotFollow.setVisibility(View.VISIBLE);
            }
        } else {
            if(dotFollow != null) {
                dotFollow.setVisibility(View.GONE);
            }
        }
        return topTabView;
    }

    /**
     * Styles the tabs synchronously rather than through the handler, and fixes tab 1 as selected
     * regardless of currentPosition.
     */
    private void detachPresenter() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == 1) {
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_select));
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.scaleTextSize(getContext(),17));
            } else {
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextColor(SkinCompatResources.getColorStateList(getContext(), CircleResources.Color2.circle_index_tab_normal));
                ((TextView) tab.getCustomView().findViewById(CircleResources.Id.tab_text)).setTextSize(DensityUtils.scaleTextSize(getContext(),14));
            }
        }
    }

    /**
     * Re-reads the flag each call; unlike createTabView it does not null-check the dot, so tab 0's
     * custom view must contain it.
     */
    public void updateFollowDot(){
        if(tabLayout!=null) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if(tab!=null) {
                if (LoginPrefs.getValue("circle_follow_is_new", "0").equals("1")) {
                    tab.getCustomView().findViewById(CircleResources.Id.fab_circle_dot).setVisibility(View.VISIBLE);
                } else {
                    tab.getCustomView().findViewById(CircleResources.Id.fab_circle_dot).setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only list element 0 is told of the change, and only when that entry is non-null.
        CircleIndexChildFragment circleIndexPublicChildFragment = (CircleIndexChildFragment)getChildFragmentManager().getFragments().get(0);
        if(circleIndexPublicChildFragment != null)
            circleIndexPublicChildFragment.onHiddenChanged(hidden);
    }


}
