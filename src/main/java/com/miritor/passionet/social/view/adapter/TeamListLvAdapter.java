/*
 * Shows a list of teams, either search results or the user's own teams depending on mode, using
 * the data, context and inflater of RvBaseAdapter. When the data is null or empty, the adapter
 * reports one item and fills it with a centered text saying nothing was found; mode chooses which
 * text. onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder. Row clicks
 * report their position to an optional OnItemClickListener.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.TeamBaseInfo;

import java.util.List;

public class TeamListLvAdapter<T extends TeamBaseInfo> extends RvBaseAdapter<T> {

    public static final int MODE_SEARCH = 0, MODE_MINE = 1;

    private OnItemClickListener itemClickListener;
    /**
     * bindHolder compares this against the literal 1, so any other value behaves like search mode.
     */
    private int mode; // 0--搜索群 1--我的群

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((RvBaseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TeamListLvAdapter(@NonNull Context context, List data) {
        // Defaults to mode 0, the search mode.
        this(context, data, 0);
    }

    public TeamListLvAdapter(@NonNull Context context, List<T> data, int mode) {
        super(context, data);
        this.mode = mode;
    }

    public void setData(List<T> data) {
        // Replaces the reference instead of copying, so later changes to the caller's list show
        // after the next notify. Null is allowed and shows the empty text.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports one row for null or empty data so that the placeholder of view type -1 can
        // appear.
        return mData != null && !mData.isEmpty() ? mData.size() : 1;
    }

    // -1 marks the single empty-list placeholder item
    @Override
    public int getItemViewType(int position) {
        return mData != null && !mData.isEmpty() ? 0 : -1;
    }

    @NonNull
    public RvBaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        RvBaseHolder holder;
        if (viewType == -1) {
            TextView tv = new TextView(mContext);
            // Match-parent in both directions lets the placeholder take the whole list area, with
            // its text centered in it.
            tv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            tv.setBackgroundResource(android.R.color.white);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            tv.setTextColor(Color.parseColor("#bbbbbb"));
            holder = new RvBaseHolder(tv);
        } else {
            holder = new RvBaseHolder(mInflater.inflate(SocialResources.LayoutRes.my_teams_list_item_team, parent, false));
        }
        return holder;
    }

    public void bindHolder(@NonNull RvBaseHolder holder, int position) {
        if (holder.getItemViewType() == -1) {
            TextView tv = (TextView) holder.itemView;
            // Mode 1 shows the no-teams message; every other mode shows the empty-search message.
            tv.setText(mode == 1 ? SocialResources.StringRes3.my_teams_empty : SocialResources.StringRes3.join_team_search_empty);
        } else {
            TeamBaseInfo mine = mData.get(position);
            Drawable teamDrawable = AvatarDrawableFactory.getInstance().getTeamDrawable(mine.getTeamName());
            // The team drawable made from the name is used as both the placeholder and the error
            // image.
            GlideUtil.loadImageWithPlaceholders(mContext, mine.getSmallIcon(), (ImageView) holder.getView(SocialResources.IdRes2.item_team_iv_icon), teamDrawable,
                    teamDrawable, false, true, -1, true);
            ((TextView) holder.getView(SocialResources.IdRes2.item_team_tv_name)).setText(mine.getTeamName());
            ((TextView) holder.getView(SocialResources.IdRes2.item_team_tv_member_count))
                    .setText(String.format(mContext.getResources().getString(SocialResources.StringRes3.my_teams_team_member_count),
                            mine.getSize(), mine.getMaxUsers()));
            ((TextView) holder.getView(SocialResources.IdRes2.item_team_tv_introduce)).setText(!TextUtils.isEmpty(mine.getIntro()) ? mine.getIntro()
                    : mContext.getResources().getString(SocialResources.StringRes3.team_intro_empty));
            // The role label appears only in mode 1 and only for role 2. It is hidden otherwise
            // because holders are recycled.
            if (mode == 1 && mine.getRole() == 2) {
                holder.getView(SocialResources.IdRes2.item_team_tv_role).setVisibility(View.VISIBLE);
            } else {
                holder.getView(SocialResources.IdRes2.item_team_tv_role).setVisibility(View.GONE);
            }
            // The position is read back from the tag at click time, so each bind refreshes it. A
            // new listener object is created on every bind, and clicks are dropped while no
            // itemClickListener is set.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(pos);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
