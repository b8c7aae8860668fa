/*
 * Shows a team's managers in a list and lets the user remove managers or open a screen to add
 * more. initData takes the team id from the intent and asks the presenter to load members.
 * showMembersDetail then stores the admins and max_manager and feeds them to MemberAdapter, which
 * lays out a header row, one row per manager and, outside edit mode, a trailing add row. The
 * adapter reads the activity's isEditing, maxManager and managerCount directly, so every change to
 * them is followed by a refresh. Leaving through back or the title image returns the current
 * manager count to the caller.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRecyclerView;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRvHolder;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.SocialResources.IdRes2;
import com.miritor.passionet.social.SocialResources.StringRes;
import com.miritor.passionet.social.model.TeamMemberModel;
import com.miritor.passionet.social.presenter.MemberInfoPresenter;
import com.miritor.passionet.social.response.GetMembersDetailRes;
import com.miritor.passionet.social.view.contract.MemberInfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 修改群管理员
 *
 */
public class TeamManagerSettingActivity extends BaseActivity<MemberInfoView, MemberInfoPresenter> implements MemberInfoView {

    /**
     * Only a result with this code and RESULT_OK reloads the member list in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_MEMBER = 2583;
    private TitleBarView titleBarView;
    /**
     * While true, rows show their cancel icons, the add row is dropped from getItemCount, and
     * tapping a row does not open its team page.
     */
    private boolean isEditing = false;
    private DrawerRecyclerView recyclerView;
    private TeamManagerSettingActivity.MemberAdapter memberAdapter;
    private String teamId;
    /**
     * Comes from the server response; it limits whether the add row appears and is shown in the
     * header text.
     */
    private int maxManager;
    /**
     * -1 means no member list has loaded yet; in that case finishWithResult finishes without
     * setting a result.
     */
    private int managerCount = -1;

    @NonNull
    @Override
    protected MemberInfoPresenter createPresenter() {
        // Delegates to the protected newPresenter so the presenter can be supplied in one
        // overridable place.
        return newPresenter();
    }

    /**
     * 进入此Activity
     *
     * @param activity android.app.Activity
     */
    public static void start(Activity activity, String teamId) {
        Intent intent = new Intent(activity, TeamManagerSettingActivity.class);
        intent.putExtra("team_id", teamId);
        // The caller gets the team_manager_count extra from finishWithResult under this request
        // code.
        activity.startActivityForResult(intent, 2582);
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_team_manager_setting;
    }

    @Override
    protected void initView() {
        titleBarView = findViewById(SocialResources.IdRes2.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarListener());
        recyclerView = findViewById(SocialResources.IdRes2.team_manager_setting_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        String teamId = getIntent().getStringExtra("team_id");
        // Null or empty ids are ignored, and an id equal to the stored one does not trigger a
        // second load when onNewIntent repeats it.
        if (!TextUtils.isEmpty(teamId) && !teamId.equals(this.teamId)) {
            this.teamId = teamId;
            ifPresenterAttached(new PresenterRunnable<MemberInfoPresenter>() {
                @Override
                public void run(MemberInfoPresenter presenter) {
                    presenter.loadMembers(TeamManagerSettingActivity.this.teamId);
                }
            });
        }
    }

    @NonNull
    protected MemberInfoPresenter newPresenter() {
        return new MemberInfoPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initData would read the extra from the intent the activity was first
        // started with.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null teamId means nothing was ever loaded, so there is no list to refresh.
        if (requestCode == REQUEST_CODE_ADD_MEMBER && resultCode == RESULT_OK && teamId != null) {
            ifPresenterAttached(new PresenterRunnable<MemberInfoPresenter>() {
                @Override
                public void run(MemberInfoPresenter presenter) {
                    presenter.loadMembers(teamId);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through finishWithResult so a back press still reports the manager count.
        finishWithResult();
    }

    @Override
    public void showMembersDetail(GetMembersDetailRes response) {
        List<TeamMemberModel> members = response.admins;
        maxManager = response.max_manager;
        // The count is taken before a null list is replaced, so a missing admins list counts as 0.
        managerCount = members != null ? members.size() : 0;
        if (members == null) members = new ArrayList<>();
        // Orders rows by TeamMemberModel's natural ordering; the same split on empty versus
        // non-empty title bars is repeated in resetEditState.
        Collections.sort(members);
        if (members.isEmpty()) {
            titleBarView.setRightVisibility(0);
        } else {
            titleBarView.setRightText(getString(StringRes.social_edit));
            titleBarView.showRightText();
        }
        // The adapter is built once; later loads only swap its list.
        if (memberAdapter == null) {
            memberAdapter = new TeamManagerSettingActivity.MemberAdapter(mContext, members);
            recyclerView.setAdapter(memberAdapter);
        } else {
            memberAdapter.updateData(members);
        }
    }

    @Override
    public void showMessage(String imAct) {
        // Treated as the removal callback: the count drops by one and the row with this im_act is
        // removed. At zero there is nothing left to edit, so edit mode ends.
        managerCount--;
        memberAdapter.removeMember(imAct);
        if (managerCount == 0) {
            resetEditState();
        }
    }

    /**
     * A full rebind is needed because getItemCount and the cancel icon visibility both depend on
     * isEditing; the add row can come back here.
     */
    private void resetEditState() {
        isEditing = false;
        recyclerView.closeDrawer();
        memberAdapter.notifyDataSetChanged();
        titleBarView.showLeftImage();
        if (managerCount == 0) {
            titleBarView.setRightVisibility(0);
        } else {
            titleBarView.setRightText(getString(StringRes.social_edit));
            titleBarView.showRightText();
        }
    }

    private void finishWithResult() {
        // Reports a count only once a load has set managerCount; otherwise the activity finishes
        // with no result set.
        if (managerCount >= 0) {
            Intent intent = new Intent();
            intent.putExtra("team_manager_count", managerCount);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Adapter position 0 is the header, positions 1 to n map to data index position - 1, and the
     * last position is the add row when present.
     */
    private class MemberAdapter extends RvBaseAdapter {
        private static final int TYPE_HEADER = 1, TYPE_MEMBER = 2, TYPE_FOOTER = 3;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((DrawerRvHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        MemberAdapter(@NonNull Context context, @NonNull List<TeamMemberModel> data) {
            super(context, data);
        }

        void updateData(@NonNull List<TeamMemberModel> data) {
            // Replaces the list reference and rebinds everything.
            this.mData = data;
            notifyDataSetChanged();
        }

        /**
         * The loop breaks right after removing, so iteration does not go on over the changed list.
         * Notifications add 1 for the header offset. For example, with [A, B, C] and B removed in
         * edit mode: item 2 is removed, the header at 0 rebinds with the new count, and the range
         * from 2 with count 3 - 1 - 1 = 1 rebinds C. C's index tag must change from 2 to 1.
         */
        void removeMember(String imAct) {
            int position = -1;
            for (TeamMemberModel imMemberModel : (List<TeamMemberModel>) mData) {
                if (imMemberModel.im_act.equals(imAct)) {
                    position = mData.indexOf(imMemberModel);
                    mData.remove(position);
                    break;
                }
            }
            if (position != -1) {
                notifyItemRemoved(position + 1);
                notifyItemChanged(0);
                notifyItemRangeChanged(position + 1, getItemCount() - position - 1);
            }

        }

        /**
         * bindHolder depends on these classes: it checks instanceof FooterHolder and casts other
         * non-header rows to MemberHolder.
         */
        @NonNull
        public DrawerRvHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {

            if (viewType == TYPE_HEADER) {
                return new DrawerRvHolder(mInflater.inflate(SocialResources.LayoutRes.team_manager_setting_rv_item_header, viewGroup, false));
            } else if (viewType == TYPE_FOOTER) {
                return new FooterHolder(mInflater.inflate(SocialResources.LayoutRes.team_manager_setting_rv_item_footer, viewGroup, false));
            } else {
                return new MemberHolder(mInflater.inflate(SocialResources.LayoutRes.team_manager_setting_rv_item_member, viewGroup, false));
            }
        }

        public void bindHolder(@NonNull DrawerRvHolder holder, int position) {
            if (position == 0) {
                int size = mData != null ? mData.size() : 0;
                // The format string gets the current list size and maxManager as its two
                // arguments.
                String content = String.format(getResources().getString(StringRes.manager_count), size, maxManager);
                TextView count = (TextView) holder.getView(IdRes2.header_manager_count);
                count.setText(content);
            } else if (holder instanceof FooterHolder) {
                holder.itemView.setOnClickListener(new PositionClickListener(TYPE_FOOTER));
            } else {
                int index = position - 1;
                final TeamMemberModel member = (TeamMemberModel) mData.get(index);
                // Click listeners look up the model through this tag, so rows whose index shifts
                // must be rebound.
                holder.itemView.setTag(index);
                ImageView cancelIcon = (ImageView) holder.getView(IdRes2.item_iv_cancel);
                if (!isEditing) {
                    cancelIcon.setVisibility(View.GONE);
                } else {
                    cancelIcon.setVisibility(View.VISIBLE);
                }

                // The nickname-based avatar drawable is passed for both placeholder slots while
                // small_icon loads.
                Drawable drawable = AvatarDrawableFactory.getInstance().getDrawable(member.nick);
                GlideUtil.loadImageWithPlaceholders(mContext, member.small_icon, (ImageView) holder.getView(IdRes2.item_iv_icon),
                        drawable, drawable, false, true, -1, true);

                TextView tvName = (TextView) holder.getView(IdRes2.item_tv_name);
                tvName.setText(member.nick);

                ((MemberHolder) holder).itemView.setOnClickListener(new PositionClickListener(TYPE_MEMBER));
                // The icon and the drawer button share ItemClickListener, which tells them apart
                // by view id.
                cancelIcon.setOnClickListener(new ItemClickListener());
                ((MemberHolder) holder).cancelView.setTag(index);
                ((MemberHolder) holder).cancelView.setOnClickListener(new ItemClickListener());
            }
        }

        @Override
        public int getItemCount() {
            // Header plus members, plus the add row when not editing and below the limit. For
            // example, 2 managers with max 5 gives 1 + 2 + 1 = 4 rows, or 3 rows while editing; 5
            // managers with max 5 gives 6 rows and no add row.
            int viewCount = mData != null ? mData.size() + 1 : 1;
            // 还有剩余可添加的管理员名额时，显示 1 个添加按钮
            if (!isEditing && viewCount - 1 < maxManager) {
                viewCount += 1;
            }
            return viewCount;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is the add row only when the count exceeds size + 1. For example,
            // 4 - 1 = 3 > 2 for two managers with the add row shown.
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1
                    && getItemCount() - 1 > (mData != null ? mData.size() : 0)) {
                return TYPE_FOOTER;
            } else {
                return TYPE_MEMBER;
            }
        }

        /**
         * cancelView is the drawer's cancel-management button; its tag holds the data index, as
         * the row's does.
         */
        class MemberHolder extends DrawerRvHolder {

            @HolderField
            TextView cancelView;

            MemberHolder(View itemView) {
                super(itemView);
                cancelView = (TextView) getView(IdRes2.item_drawer_cancel_management);
            }
        }

        class FooterHolder extends DrawerRvHolder {
            FooterHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Its position field holds a view type, TYPE_FOOTER or TYPE_MEMBER, not an adapter
         * position.
         */
        private class PositionClickListener implements View.OnClickListener {
            int position;

            PositionClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (position == TYPE_FOOTER) {
                    // The add row exists only outside edit mode, so this path is reached only when
                    // not editing.
                    TeamAddManagerActivity.start(TeamManagerSettingActivity.this, teamId);
                } else if (!isEditing) {
                    // Member rows open the member's team page by im_act, using the data index
                    // stored in the row tag.
                    int index = (Integer) v.getTag();
                    TeamMemberModel model = (TeamMemberModel) mData.get(index);
                    SocialManager.getInstance().getParams()
                            .openTeamPage(TeamManagerSettingActivity.this, model.im_act);
                }
            }
        }

        private class ItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (v.getId() == IdRes2.item_iv_cancel) {
                    // Opens the drawer on the icon's parent view.
                    recyclerView.openDrawer((View) v.getParent());
                } else if (v.getId() == IdRes2.item_drawer_cancel_management) {
                    // The drawer closes at once, but the row stays until the removal callback
                    // reaches showMessage.
                    recyclerView.closeDrawer();
                    int index = (Integer) v.getTag();
                    // The model is resolved from the tag before the presenter runnable runs, so
                    // the runnable holds that member.
                    final TeamMemberModel member = (TeamMemberModel) mData.get(index);
                    ifPresenterAttached(new PresenterRunnable<MemberInfoPresenter>() {
                        @Override
                        public void run(MemberInfoPresenter presenter) {
                            presenter.removeManager(teamId, member.im_act);
                        }
                    });
                }
            }
        }
    }

    /**
     * The left image leaves the screen with a result, the left text cancels edit mode, and the
     * right text switches modes.
     */
    private class TitleBarListener extends TitleBarView.EmptyTitleBarClickListener {

        @Override
        public void ivLeftClicked(ImageView iv) {
            super.ivLeftClicked(iv);
            finishWithResult();
        }

        @Override
        public void tvLeftClicked(TextView tv, String text) {
            super.tvLeftClicked(tv, text);
            resetEditState();
        }

        @Override
        public void tvRightClicked(TextView tv, String text) {
            super.tvRightClicked(tv, text);
            // The right label itself acts as the mode state. Edit enters edit mode, rebinding rows
            // to show cancel icons and hide the add row, then relabels the right text to complete.
            // Complete restores the normal state.
            if (getString(StringRes.social_edit).equals(text)) {
                isEditing = true;
                memberAdapter.notifyDataSetChanged();
                titleBarView.showLeftText();
                titleBarView.setRightText(getString(StringRes.social_complete));
            } else if (getString(StringRes.social_complete).equals(text)) {
                resetEditState();
            }
        }
    }
}
