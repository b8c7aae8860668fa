/*
 * Lists a team's members so the user can tap one to make them a manager. initData loads members
 * from the presenter's cache for the team id in the intent, and pull-to-refresh fetches them
 * again. showMembersDetail sorts the members and passes them to the inner adapter, whose first row
 * is a header with a search box and a member count. Search filters the stored members list by
 * nickname or pinyin and turns off pull-to-refresh until the text is cleared. Tapping a member
 * shows progress and calls addManager, and showMessage then finishes with RESULT_OK.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.presenter.TeamMemberPresenter;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.view.contract.MembersDetailView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TeamAddManagerActivity extends BaseActivity implements MembersDetailView{

    private RefreshLoadLayout refreshLayout;
    private RecyclerView memberRecycler;
    private MemberAdapter memberAdapter;

    /**
     * The full sorted list from the last load. Search builds filtered copies from it, and clearing
     * the search shows it again.
     */
    private List<TeamMemberModel> members;
    private String teamId;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The caller gets RESULT_OK under request code 2583 once a manager has been added.
     */
    public static void start(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamAddManagerActivity.class);
        intent.putExtra("team_id", teamId);
        activity.startActivityForResult(intent, 2583);
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_add_manager;
    }

    @Override
    protected void initView() {
        TitleBarView titleBar = (TitleBarView) this.findViewById(SocialResources.IdRes2.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView leftImageView) {
                super.ivLeftClicked(leftImageView);
                hideSoftInput();
                finish();
            }
        });

        refreshLayout = (RefreshLoadLayout) findViewById(SocialResources.IdRes2.refresh_load_layout);
        refreshLayout.setPtrHandler(new RefreshHandler());

        memberRecycler = (RecyclerView) findViewById(SocialResources.IdRes2.add_manager_recycler_view);
        memberRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Any touch on the list hides the keyboard. Returning false lets the RecyclerView still
        // scroll and deliver clicks.
        memberRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        String teamId = getIntent().getStringExtra("team_id");
        // Compared with the stored id so that onNewIntent for the same team does not reload, while
        // a different team does. The local teamId hides the field and is the value the runnable
        // reads.
        if(!TextUtils.isEmpty(teamId) && !teamId.equals(this.teamId)) {
            this.teamId = teamId;
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object presenter) {
                    loadCache((TeamMemberPresenter) presenter);
                }

                public void loadCache(TeamMemberPresenter presenter) {
                    presenter.loadMembersFromCache(teamId);
                }
            });
        }
    }

    @NonNull
    protected TeamMemberPresenter newPresenter() {
        return new TeamMemberPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that initData reads the extras of the new intent and not the old
        // one.
        setIntent(intent);
        initData();
    }

    @Override
    public void showMembersDetail(GetMembersDetailRes membersDetail) {
        // Ends an active pull-to-refresh whether the data came from the cache or the network.
        if(refreshLayout.isRefreshing())
            refreshLayout.refreshComplete();
        members = membersDetail.members;
        // Sorts the response list in place, using TeamMemberModel's own ordering.
        Collections.sort(members);
        // The adapter is created on the first load. Later loads reuse it and reset it to normal
        // mode, which shows the full list and the count.
        if (memberAdapter == null) {
            memberAdapter = new MemberAdapter(mContext, members);
            memberRecycler.setAdapter(memberAdapter);
        } else {
            memberAdapter.refreshData(members, 0);
        }
    }

    @Override
    public void showLoading() {
        if(refreshLayout.isRefreshing())
            refreshLayout.refreshComplete();
    }

    @Override
    public void showMessage(String message) {
        showProgress(false);
        // The presenter sends a message only when the manager was added: the screen closes with
        // RESULT_OK. Failures go to showLoading and hideLoading, which leave it open.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    private class RefreshHandler extends PtrDefaultHandler {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object presenter) {
                    refreshMembers((TeamMemberPresenter) presenter);
                }

                public void refreshMembers(TeamMemberPresenter presenter) {
                    presenter.fetchMembers(teamId);
                }
            });
        }
    }

    private class MemberAdapter extends RvBaseAdapter<TeamMemberModel> {

        /**
         * Row types: position 0 is always the header and every other position is a member.
         */
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_MEMBER = 2;

        /**
         * In normal mode the header shows the member count. In search mode it is hidden.
         */
        private static final int MODE_NORMAL = 0;
        private static final int MODE_SEARCH = 1;

        private int searchMode = MODE_NORMAL;

        MemberAdapter(@NonNull Context context, @NonNull List<TeamMemberModel> data) {
            super(context, data);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((RvBaseHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Replaces the list reference and rebinds every row, including the header, so the count
         * and its visibility follow the new mode.
         */
        void refreshData(@NonNull List<TeamMemberModel> data, int searchMode) {
            mData = data;
            this.searchMode = searchMode;
            notifyDataSetChanged();
        }

        @NonNull
        public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            // An unknown type falls back to the member layout through the recursive call.
            switch (viewType) {
                case TYPE_HEADER:
                    return new RvBaseHolder(mInflater.inflate(SocialResources.LayoutRes.add_manager_rv_item_header, parent, false));
                case TYPE_MEMBER:
                    return new RvBaseHolder(mInflater.inflate(SocialResources.LayoutRes.add_manager_rv_item_member, parent, false));
            }
            return createItemHolder(parent, TYPE_MEMBER);
        }

        public void bindItem(@NonNull RvBaseHolder holder, int position) {
            if(position == 0) {
                SearchBoxView searchBoxView = (SearchBoxView) holder.getView(SocialResources.IdRes2.search_box_view);
                // A new search listener is set every time the header is bound.
                searchBoxView.setOnSearchBoxListener(new SearchListener());

                TextView typeView = (TextView) holder.getView(SocialResources.IdRes2.item_member_count_tv_hint);
                if(searchMode == MODE_NORMAL) {
                    // In normal mode mData is the full list, so the count is the number of
                    // members.
                    typeView.setText(String.format(getResources().getString
                            (SocialResources.StringRes3.team_members_item_type_ordinary), mData == null ? 0 : mData.size()));
                    if(typeView.getVisibility() != View.VISIBLE)
                        typeView.setVisibility(View.VISIBLE);
                }
                else {
                    if(typeView.getVisibility() != View.GONE)
                        typeView.setVisibility(View.GONE);
                }
            }
            else {
                // Shifts by one for the header. Example: adapter position 3 binds mData index 2.
                final int index = position - 1;
                final TeamMemberModel member = mData.get(index);
                Drawable defaultIcon = AvatarDrawableFactory.getInstance().createDrawable(member.nick);
                GlideUtil.loadImageWithPlaceholders(mContext, member.small_icon,
                        (ImageView) holder.getView(SocialResources.IdRes2.item_member_iv_icon), defaultIcon,
                        defaultIcon, false, true, -1, true);
                ((TextView) holder.getView(SocialResources.IdRes2.item_member_tv_name)).setText(member.nick);
                // The index is stored on the view, and the click reads it from there rather than
                // from the bind-time local.
                holder.itemView.setTag(index);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int index = (int) v.getTag();
                        ifPresenterAttached(new PresenterRunnable() {
                            @Override
                            public void run(Object presenter) {
                                addMember((TeamMemberPresenter) presenter);
                            }

                            public void addMember(TeamMemberPresenter presenter) {
                                showProgress(true);
                                // The member is looked up in mData at click time using the tagged
                                // index, and its im_act is passed to the presenter.
                                presenter.addManager(teamId, ((TeamMemberModel) mData.get(index)).im_act);
                            }
                        });
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds one for the header, so with no data only the header row shows.
            return (mData == null ? 0 : mData.size()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_MEMBER;
        }

        private class SearchListener implements SearchBoxView.OnSearchBoxListener {
            @Override
            public void onSearch(String text) {

            }

            @Override
            public void onTextChanged(Editable s) {
                // Non-empty text filters the list. Empty text restores the full list and turns
                // pull-to-refresh back on.
                if(!TextUtils.isEmpty(s)){
                    // With no members loaded, typing leaves the list as it is.
                    if(!members.isEmpty()) {
                        List<TeamMemberModel> searchResult = new ArrayList<>();
                        String text = s.toString().trim();
                        // Chinese input is matched as a substring of the nickname. Any other input
                        // is converted to pinyin and matched against each member's pinyin, with
                        // both sides uppercased in Locale.CHINA so case does not matter.
                        if(PinyinUtils.containsChinese(text)) {
                            for(TeamMemberModel member : members) {
                                if(member.nick.contains(text)) {
                                    searchResult.add(member);
                                }
                            }
                        }
                        else {
                            text = PinyinUtils.toPinyin(text).toUpperCase(Locale.CHINA);
                            for(TeamMemberModel member : members) {
                                String pinyin = member.getPinyin().toUpperCase(Locale.CHINA);
                                if(pinyin.contains(text)) {
                                    searchResult.add(member);
                                }
                            }
                        }
                        refreshData(searchResult, MODE_SEARCH);
                        // Pull-to-refresh is turned off while filtering, so a refresh cannot swap
                        // the full list in under the search text.
                        if(refreshLayout.getMode() != RefreshLoadLayout.Mode.NONE)
                            refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
                    }
                }
                else {
                    refreshData(members, MODE_NORMAL);
                    // Turned back on even if it was already on.
                    refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
                }
            }

            @Override
            public void onCancel() {

            }
        }
    }
}
