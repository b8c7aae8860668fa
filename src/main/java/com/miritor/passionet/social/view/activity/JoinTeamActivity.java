/*
 * Lets the user pick a team to join, either from one of three recommendation tabs or from a
 * keyword search. switchTab drives every load. A tab that already has data is redrawn from
 * teamsByTab at its saved scroll spot. Otherwise checkPermissions queries the presenter directly,
 * or first asks for permissions and a location fix. Replies come back through showTeams for tabs
 * and showTeamsPage for search, and each one is dropped when currentTab no longer matches. A
 * single adapter is shared and swapped between a per-tab list and searchResults; tab paging and
 * scroll state live in pageStates, search paging in page.
 */
package com.miritor.passionet.social.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.map.location.LocationHelper;
import com.miritor.map.model.LocationModel;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.QueryTeamModel;
import com.miritor.passionet.social.presenter.TeamSearchPresenter;
import com.miritor.passionet.social.view.adapter.TeamListLvAdapter;
import com.miritor.passionet.social.view.contract.TeamQueryView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入团队- 搜索团队
 */

public class JoinTeamActivity extends BaseActivity implements TeamQueryView {
    /**
     * Tab indices 0 to 2 are used as indexes into tabViews and as the tags on those views, so
     * TAB_COUNT must cover every one of them.
     */
    private static final int TAB_COUNT = 3;
    //标签-附近
    private static final int TAB_NEARBY = 0;
    //标签-附近活跃团队
    private static final int TAB_ACTIVITY = 1;
    //标签-附近成员最多团队
    private static final int TAB_NUMBER_OF_PEOPLE = 2;
    //标签-搜索
    private static final int SEARCH_TYPE = 10;
    //无标签
    private static final int NO_TAB = -1;
    /**
     * Delay before scrollToPosition runs, so the scroll is posted after the current work, such as
     * adapter.setData, instead of running at once.
     */
    private static final long SCROLL_DELAY_MS = 20L;
    /**
     * Last fix from LocationHelper. It is null until the first callback, and while null, queries
     * send ad code "0" and coordinates 0.0. Once set, checkPermissions stops asking for
     * permissions.
     */
    private LocationModel location;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView teamsList;
    private TextView locationHint;
    private TextView permissionHint;
    private LinearLayout recommendLayout;
    /**
     * Holds a tab index or SEARCH_TYPE. It is NO_TAB only before the first switchTab, and
     * presenter replies for any other value are ignored.
     */
    private int currentTab = NO_TAB;
    /**
     * Last search page loaded successfully. It starts at 0, and load-more asks for page + 1.
     */
    private int page;
    /**
     * Kept so that load-more repeats the same search.
     */
    private String keyword;
    private TeamListLvAdapter adapter;
    /**
     * Accumulated search pages. The list is cleared when page 1 arrives successfully, and later
     * pages are appended.
     */
    private ArrayList<QueryTeamModel> searchResults;
    private TextView[] tabViews;
    /**
     * Accumulated teams per tab. If a tab has a key here, switchTab redraws it from this cache and
     * sends no query.
     */
    private ArrayMap<Integer, List<QueryTeamModel>> teamsByTab;
    /**
     * Paging and scroll state per tab. An entry is created by the first reply for that tab.
     */
    private ArrayMap<Integer, PageState> pageStates;

    /**
     * Returns buildPresenter(), which is protected and can be overridden to supply a different
     * TeamSearchPresenter.
     */
    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The slide transition is applied right after startActivity, and only when isAnimation is
     * true.
     */
    public static void start(Activity activity, boolean isAnimation) {
        activity.startActivity(new Intent(activity, JoinTeamActivity.class));
        if (isAnimation) {
            activity.overridePendingTransition(SocialResources.AnimRes.anim_activity_right_in, SocialResources.AnimRes.anim_activity_left_out);
        }
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_join_team;
    }

    /**
     * Each tab TextView is tagged with its own index, so one shared TabClickListener can read the
     * tab straight from the clicked view.
     */
    @Override
    protected void initView() {
        SearchBoxView searchBoxView = (SearchBoxView) findViewById(SocialResources.IdRes2.search_box_view);
        searchBoxView.setOnSearchBoxListener(new SearchListener());

        recommendLayout = (LinearLayout) findViewById(SocialResources.IdRes2.join_team_ll_recommend_table_layout);
        tabViews = new TextView[TAB_COUNT];
        tabViews[TAB_NEARBY] = (TextView) findViewById(SocialResources.IdRes2.join_team_recommend_table_nearby);
        tabViews[TAB_NEARBY].setTag(TAB_NEARBY);
        tabViews[TAB_ACTIVITY] = (TextView) findViewById(SocialResources.IdRes2.join_team_recommend_table_activity);
        tabViews[TAB_ACTIVITY].setTag(TAB_ACTIVITY);
        tabViews[TAB_NUMBER_OF_PEOPLE] = (TextView) findViewById(SocialResources.IdRes2.join_team_recommend_table_number_of_people);
        tabViews[TAB_NUMBER_OF_PEOPLE].setTag(TAB_NUMBER_OF_PEOPLE);
        TabClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < TAB_COUNT; i++) {
            tabViews[i].setOnClickListener(tabClickListener);
        }

        refreshLayout = (RefreshLoadLayout) findViewById(SocialResources.IdRes2.refresh_load_layout);
        refreshLayout.setPtrHandler(new TeamRefreshHandler());
        teamsList = (RecyclerView) findViewById(SocialResources.IdRes2.join_team_teams_list_view);
        teamsList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Touching the list hides the keyboard. Returning false leaves the touch to the
        // RecyclerView, so scrolling still works.
        teamsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        teamsList.addOnScrollListener(new TeamScrollListener());

        locationHint = (TextView) findViewById(SocialResources.IdRes2.join_team_tv_get_location_hint);
        permissionHint = (TextView) findViewById(SocialResources.IdRes2.join_team_tv_not_acquired_location_permission);
    }

    @Override
    protected void initData() {
        // Nothing is cached yet, so opening the nearby tab goes through the permission and
        // location path in checkPermissions.
        switchTab(TAB_NEARBY, null);
    }

    @NonNull
    protected TeamSearchPresenter buildPresenter() {
        return new TeamSearchPresenter();
    }

    /**
     * Stops any location lookup that acquireLocation started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 3233 is the request code that checkPermissions passes to requestPermissions.
            case 3233: {
                boolean isNotGrant = false;
                // The flag is set if any of the three listed permissions is denied; other
                // permissions are ignored. An empty grantResults leaves the flag false, so
                // acquireLocation still runs.
                for (int i = 0, l = grantResults.length; i < l; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    LogUtil.logInfo("permission=" + permission + ", grantResult=" + grantResult);

                    if ((permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResult != PackageManager.PERMISSION_GRANTED)
                            || (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResult != PackageManager.PERMISSION_GRANTED)
                            || (permission.equals(Manifest.permission.READ_PHONE_STATE) && grantResult != PackageManager.PERMISSION_GRANTED)) {
                        isNotGrant = true;
                        break;
                    }
                }

                if (isNotGrant) {
                    // Only the nearby tab swaps the list for the permission hint, because
                    // checkPermissions queries the other two tabs without a location.
                    if (currentTab == TAB_NEARBY) {
                        refreshLayout.setVisibility(View.GONE);
                        permissionHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    acquireLocation();
                }
                break;
            }
            default: {
            }
        }
    }

    /**
     * Search reply. It is ignored unless search mode is active. On failure, results, page and mode
     * stay as they were, but the adapter is rebound. Example: page 1 with 20 teams replaces the
     * list; page 2 appends its teams and sets page to 2, so the next load-more asks for page 3.
     */
    @Override
    public void showTeamsPage(boolean isSuccess, int page, List<QueryTeamModel> teams, boolean isHasMore) {
        if (currentTab != SEARCH_TYPE) {
            return;
        }
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        if (isSuccess) {
            if (page == 1) {
                searchResults.clear();
            }
            if (teams != null && !teams.isEmpty()) {
                searchResults.addAll(teams);
            }
            this.page = page;
            // LOAD_MORE enables pull-up loading, and NONE turns it off once the server reports no
            // more pages.
            refreshLayout.setMode(isHasMore ? RefreshLoadLayout.Mode.LOAD_MORE : RefreshLoadLayout.Mode.NONE);
        }

        if (adapter == null) {
            adapter = new TeamListLvAdapter(mContext, searchResults);
            adapter.setOnItemClickListener(new TeamItemClickListener());
            teamsList.setAdapter(adapter);
        } else {
            adapter.setData(searchResults);
        }
        // Only a fresh first page jumps back to the top.
        if (isSuccess && page == 1) {
            scrollToPosition(0, 0);
        }
    }

    /**
     * Tab reply. It is dropped if the user has since moved to another tab or to search.
     */
    @Override
    public void showTeams(boolean isSuccess, int tab, int page, List<QueryTeamModel> teams, boolean isHasMore) {
        if (currentTab != tab) {
            return;
        }
        //重置刷新控件状态
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
        //初始化该tab的翻页信息
        PageState tabPageState;
        // The first reply for a tab creates its PageState. If that reply failed, page is set to 0,
        // so onLoadMoreBegin asks for 0 + 1 = 1 and retries the first page.
        if (pageStates != null && pageStates.containsKey(tab)) {
            tabPageState = pageStates.get(tab);
        } else {
            tabPageState = new PageState();
            if (!isSuccess) {
                tabPageState.page = 0;
            }
            if (pageStates == null) {
                pageStates = new ArrayMap<>();
            }
            pageStates.put(tab, tabPageState);
        }
        //初始化队伍列表
        if (teamsByTab == null) {
            teamsByTab = new ArrayMap<>();
        }
        // On success, the page number and hasMore are overwritten, and the teams are merged into
        // the tab's cached list.
        if (isSuccess) {
            tabPageState.page = page;
            tabPageState.hasMore = isHasMore;
            if (!tabPageState.hasMore) {
                refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
            } else {
                if (refreshLayout.getMode() != RefreshLoadLayout.Mode.LOAD_MORE) {
                    refreshLayout.setMode(RefreshLoadLayout.Mode.LOAD_MORE);
                }
            }

            List<QueryTeamModel> tabTeams = teams;
            //防止异常或是数据为空时这里tabTeams为null，上面判空初始化了teamsByTab
            if (tabTeams == null) {
                tabTeams = new ArrayList<>();
            }
            // The first successful page stores the received list itself, and later pages are
            // appended to that same list.
            if (!teamsByTab.containsKey(tab)) {
                teamsByTab.put(tab, tabTeams);
            } else {
                teamsByTab.get(tab).addAll(tabTeams);
            }
        }

        if (adapter == null) {
            adapter = new TeamListLvAdapter(mContext, teamsByTab.get(tab));
            adapter.setOnItemClickListener(new TeamItemClickListener());
            teamsList.setAdapter(adapter);
        } else {
            adapter.setData(teamsByTab.get(tab));
        }
        // A first page restores the tab's saved scroll spot, which is 0, 0 until
        // TeamScrollListener records another.
        if (isSuccess && page == 1) {
            scrollToPosition(tabPageState.position, tabPageState.offset);
        }
    }

    /**
     * Answer to the checkMember call made on item click. It opens the apply screen with the team
     * id and the membership flag.
     */
    @Override
    public void showQueryResult(String teamId, boolean isMember) {
        LogUtil.logInfo("teamId=" + teamId + ", isMember=" + isMember);
        ApplyJoinTeamActivity.start(JoinTeamActivity.this, teamId, isMember);
    }

    /**
     * 切换Tab刷数据
     */
    private void switchTab(int type, String keyword) {
        // Any switch hides the location hint and stops a pending lookup, so a late fix does not
        // trigger a query for a screen the user left.
        if (locationHint.getVisibility() != View.GONE) {
            locationHint.setVisibility(View.GONE);
            LocationHelper.stop();
        }
        // If the permission hint had replaced the list, the list is shown again.
        if (permissionHint.getVisibility() != View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
            permissionHint.setVisibility(View.GONE);
        }

        // Search always requests page 1. The keyword is stored first so that load-more reuses it.
        // The tab selection is left in place, and onTextChanged uses it to return.
        if (type == SEARCH_TYPE) {
            if (recommendLayout.getVisibility() != View.GONE) {
                recommendLayout.setVisibility(View.GONE);
            }
            currentTab = type;
            this.keyword = keyword;

            ifPresenterAttached(new PresenterRunnable<TeamSearchPresenter>() {
                @Override
                public void run(TeamSearchPresenter presenter) {
                    presenter.queryTeams(JoinTeamActivity.this.keyword, 1);
                }
            });
        } else {
            if (recommendLayout.getVisibility() != View.VISIBLE) {
                recommendLayout.setVisibility(View.VISIBLE);
            }
            // The previous value is used as an array index only when it is a real tab; NO_TAB and
            // SEARCH_TYPE fall outside tabViews.
            if (type != currentTab && currentTab != NO_TAB && currentTab != SEARCH_TYPE) {
                tabViews[currentTab].setSelected(false);
            }
            currentTab = type;
            tabViews[currentTab].setSelected(true);

            // A cached tab is redrawn with its saved scroll position and load-more mode, without
            // any network call.
            if (teamsByTab != null && teamsByTab.containsKey(currentTab)) {
                adapter.setData(teamsByTab.get(currentTab));
                int position = 0, offset = 0;
                if (pageStates != null && pageStates.containsKey(currentTab)) {
                    PageState tabPageState = pageStates.get(currentTab);
                    position = tabPageState.position;
                    offset = tabPageState.offset;
                    if (!tabPageState.hasMore) {
                        refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
                    } else {
                        if (refreshLayout.getMode() != RefreshLoadLayout.Mode.LOAD_MORE) {
                            refreshLayout.setMode(RefreshLoadLayout.Mode.LOAD_MORE);
                        }
                    }
                }
                scrollToPosition(position, offset);

            } else {
                // No cache exists for this tab yet, so it is fetched.
                checkPermissions();
            }
        }
    }

    /**
     * The activity and people tabs, and the nearby tab once a location exists, query page 1 at
     * once. Otherwise the method collects whichever of the three permissions are missing.
     */
    private void checkPermissions() {
        if (currentTab == TAB_ACTIVITY || currentTab == TAB_NUMBER_OF_PEOPLE || location != null) {
            ifPresenterAttached(new PresenterRunnable<TeamSearchPresenter>() {
                @Override
                public void run(TeamSearchPresenter presenter) {
                    // With no location, the request carries ad code "0" and coordinates 0.0.
                    presenter.queryNearbyTeams(currentTab, 1, location != null ? location.getAdCode() : "0", location != null ? location.getLongitude() : 0.0, location != null ? location.getLatitude() : 0.0);
                }
            });
        } else {
            List<String> permissionList = new ArrayList<String>();
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);

            }
            // When every permission is already granted, the method goes straight to
            // acquireLocation. Otherwise the answer arrives in onRequestPermissionsResult under
            // code 3233.
            if (!permissionList.isEmpty()) {
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(JoinTeamActivity.this, permissions, 3233);

            } else {
                acquireLocation();
            }
        }
    }

    /**
     * Shows the hint until the callback arrives. The callback stores the fix, but queries only if
     * the nearby tab is still current; other tabs use the stored location in their later queries.
     */
    private void acquireLocation() {
        locationHint.setVisibility(View.VISIBLE);
        LocationHelper.start(mContext, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationModel location) {
                locationHint.setVisibility(View.GONE);
                JoinTeamActivity.this.location = location;
                if (currentTab == TAB_NEARBY) {
                    ifPresenterAttached(new PresenterRunnable<TeamSearchPresenter>() {
                        @Override
                        public void run(TeamSearchPresenter presenter) {
                            presenter.queryNearbyTeams(currentTab, 1, JoinTeamActivity.this.location != null ? JoinTeamActivity.this.location.getAdCode() : "0", JoinTeamActivity.this.location != null ? JoinTeamActivity.this.location.getLongitude() : 0.0, JoinTeamActivity.this.location != null ? JoinTeamActivity.this.location.getLatitude() : 0.0);
                        }
                    });
                }
            }
        });
    }

    /**
     * A new Handler bound to the calling thread's looper posts the scroll. The offset is the pixel
     * distance of the item's top from the list's top, as saved by TeamScrollListener.
     */
    private void scrollToPosition(final int position, final int offset) {
        //延迟后再滚动到指定位置
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager teamsListLayoutManager = (LinearLayoutManager) teamsList.getLayoutManager();
                teamsListLayoutManager.scrollToPositionWithOffset(position, offset);
            }
        }, SCROLL_DELAY_MS);
    }

    /**
     * The tag is the Integer index set in initView, and the cast unboxes it.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int type = (int) v.getTag();
            switchTab(type, null);
        }
    }

    private class SearchListener implements SearchBoxView.OnSearchBoxListener {
        @Override
        public void onTextChanged(Editable s) {
            // Clearing the text returns to the selected tab through switchTab, which redraws from
            // the cache when that tab already has data. If no tab is selected, nothing happens.
            if (TextUtils.isEmpty(s)) {
                for (int i = 0, l = tabViews.length; i < l; i++) {
                    if (tabViews[i].isSelected()) {
                        switchTab(i, null);
                        break;
                    }
                }
            }
        }

        @Override
        public void onSearch(String key) {
            // Keys that are empty or only whitespace are ignored. A valid key is passed on
            // untrimmed.
            if (!TextUtils.isEmpty(key.trim())) {
                switchTab(SEARCH_TYPE, key);
            }
        }

        /**
         * Cancel hides the keyboard and closes the screen.
         */
        @Override
        public void onCancel() {
            hideSoftInput();
            finish();
        }
    }

    /**
     * Only load-more is handled; pull-to-refresh does nothing.
     */
    private class TeamRefreshHandler extends RefreshLoadLayout.DefaultLoadMoreHandler {
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // The visibility of recommendLayout tells tab mode from search mode. Example: once tab
            // page 2 has loaded, the next request is page 3; with no PageState, it is page 1.
            if (recommendLayout.getVisibility() == View.VISIBLE) {
                final int currentPage;
                if (pageStates != null && pageStates.containsKey(currentTab)) {
                    PageState tabPageState = pageStates.get(currentTab);
                    currentPage = tabPageState.page + 1;
                } else {
                    currentPage = 1;
                }
                ifPresenterAttached(new PresenterRunnable<TeamSearchPresenter>() {
                    @Override
                    public void run(TeamSearchPresenter presenter) {
                        presenter.queryNearbyTeams(currentTab, currentPage, location != null ? location.getAdCode() : "0", location != null ? location.getLongitude() : 0.0, location != null ? location.getLatitude() : 0.0);
                    }
                });
            } else {
                // Search mode asks for the page after the last successful one, using the stored
                // keyword.
                ifPresenterAttached(new PresenterRunnable<TeamSearchPresenter>() {
                    @Override
                    public void run(TeamSearchPresenter presenter) {
                        presenter.queryTeams(keyword, page + 1);
                    }
                });
            }
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

        }
    }

    /**
     * Maps the adapter position into whichever list is currently shown. Out-of-range positions are
     * skipped, and a valid team triggers checkMember, whose answer arrives in showQueryResult.
     */
    private class TeamItemClickListener implements TeamListLvAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int position) {
            QueryTeamModel team = null;
            if (recommendLayout.getVisibility() == View.VISIBLE) {
                if (teamsByTab != null && teamsByTab.get(currentTab) != null && teamsByTab.get(currentTab).size() > position) {
                    team = teamsByTab.get(currentTab).get(position);
                }
            } else {
                if (searchResults != null && searchResults.size() > position) {
                    team = searchResults.get(position);
                }
            }
            if (team != null) {
                final String teamId = team.teamid;
                ifPresenterAttached(new PresenterRunnable<TeamSearchPresenter>() {
                    @Override
                    public void run(TeamSearchPresenter presenter) {
                        presenter.checkMember(teamId);
                    }
                });
            }
        }
    }

    /**
     * When scrolling stops in tab mode, saves the first visible position and its top offset into
     * that tab's PageState, which switchTab and showTeams use to restore the view.
     */
    private class TeamScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (recommendLayout.getVisibility() == View.VISIBLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    // The first attached child is taken as the first visible item. Its top is
                    // negative when it is partly scrolled off.
                    View firstVisibleItem = recyclerView.getChildAt(0);
                    int offset = firstVisibleItem.getTop();

                    // Before the first reply for the tab there is no PageState, so nothing is
                    // saved.
                    PageState tabPageState = pageStates != null ? pageStates.get(currentTab) : null;
                    if (tabPageState != null) {
                        tabPageState.position = firstVisibleItemPosition;
                        tabPageState.offset = offset;
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Defaults describe a tab at the top of its list, expecting page 1 and assuming more pages
     * exist.
     */
    private class PageState {
        int position = 0;
        int offset = 0;
        int page = 1;
        boolean hasMore = true;
    }
}
