/*
 * Shows a team's members as avatar cells with optional role labels, followed by special cells for
 * adding and removing members. Cells are told apart by each TeamMemberModel's showType: 1 is the
 * plus cell, 2 the subtract cell, and anything else a member. setMembers always appends one plus
 * item, while addSubtractItem and removeSubtractItem add or drop a single subtract item at the
 * end. Every clickable view shares clickListener, which dispatches on the view id to the
 * ActionListener, so that listener must be set before any click.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.TeamMemberModel;

import java.util.List;

public class TeamInfoAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType; members use 0. The same constants are written into
     * the showType of the plus and subtract items, so both meanings must keep the same numbers.
     */
    public static final int TYPE_PLUS = 1, TYPE_SUBTRACT = 2;
    private Context context;
    private List<TeamMemberModel> members;
    private LayoutInflater inflater;
    private ActionListener actionListener;

    public TeamInfoAdapter(Context context, List<TeamMemberModel> members) {
        this.context = context;
        this.members = members;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the two constants, which is 0 in practice, inflates a member
        // cell.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_PLUS) {
            View view = inflater.inflate(SocialResources.LayoutRes.team_info_member_plus, parent, false);
            viewHolder = new PlusViewHolder(view);
        } else if (viewType == TYPE_SUBTRACT) {
            View view = inflater.inflate(SocialResources.LayoutRes.team_info_member_subtract, parent, false);
            viewHolder = new SubtractViewHolder(view);
        } else {
            View view = inflater.inflate(SocialResources.LayoutRes.team_info_item, parent, false);
            viewHolder = new MemberViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Name and icon URL are read for every row, including the plus and subtract items, which
        // are new TeamMemberModel objects with no member data.
        TeamMemberModel model = members.get(position);
        String name = model.getNick();
        String url = model.small_icon;
        if (holder instanceof PlusViewHolder) {
            ((PlusViewHolder) holder).plusIcon.setOnClickListener(clickListener);
        } else if (holder instanceof SubtractViewHolder) {
            ((SubtractViewHolder) holder).subtractIcon.setOnClickListener(clickListener);
        } else {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            Drawable drawable = AvatarDrawableFactory.getInstance().getDrawable(name);
            memberViewHolder.nameText.setText(name);
            // Role 2 shows the 群主 label and role 1 the 管理员 label, each with its own background;
            // role 0 hides the label.
            int role = model.role;
            if (role == 2) {
                memberViewHolder.roleText.setVisibility(View.VISIBLE);
                memberViewHolder.roleText.setText("群主");
                memberViewHolder.roleText.setBackgroundResource(SocialResources.DrawableRes2.bg_team_role_lord);
            } else if (role == 1) {
                memberViewHolder.roleText.setVisibility(View.VISIBLE);
                memberViewHolder.roleText.setText("管理员");
                memberViewHolder.roleText.setBackgroundResource(SocialResources.DrawableRes2.bg_team_role_manager);
            } else if (role == 0) {
                memberViewHolder.roleText.setVisibility(View.GONE);
            }
            GlideUtil.loadImageWithPlaceholders(context, url, memberViewHolder.icon, drawable, drawable, true, true, -1, true);
            memberViewHolder.iconLayout.setOnClickListener(clickListener);
            // The position tag lets clickListener find the model of the tapped avatar. It is
            // refreshed on every bind so that recycled cells point at their current row.
            memberViewHolder.iconLayout.setTag(position);
        }

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Plus and subtract cells carry no tag, so only the fl_icon_name branch reads one.
            // Each branch calls actionListener without a null check.
            int vid = v.getId();
            if (vid == SocialResources.IdRes2.tv_team_info_member_plus) {
                actionListener.onPlusClick();
            } else if (vid == SocialResources.IdRes2.tv_team_info_member_subtract) {
                actionListener.onSubtractClick();
            } else if (vid == SocialResources.IdRes2.fl_icon_name) {
                int position = (int) v.getTag();
                TeamMemberModel model = members.get(position);
                actionListener.onMemberClick(model.getImAct());
            }
        }
    };

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public int getItemViewType(int position) {
        TeamMemberModel model = members.get(position);
        // Example: showType 2 gives TYPE_SUBTRACT, while 0 or 5 both give 0 and a member cell.
        return model.getShowType() == 1 ? TYPE_PLUS : (model.getShowType() == 2 ? TYPE_SUBTRACT : 0);
    }

    /**
     * Copies into the list held since construction, then appends a new plus item. After each call
     * the list holds the given members plus one trailing plus cell; null input changes nothing.
     */
    public void setMembers(List<TeamMemberModel> members) {
        if (members != null) {
            this.members.clear();
            this.members.addAll(members);
            // 添加"+"
            TeamMemberModel plusItem = new TeamMemberModel();
            plusItem.setShowType(TYPE_PLUS);
            this.members.add(plusItem);
            notifyDataSetChanged();
        }
    }

    public void addSubtractItem() {
        // Nothing is added to an empty list, and at most one subtract item exists: if any entry
        // already has showType 2, the method returns. The new item goes at the end, after the plus
        // item that setMembers added.
        if (members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getShowType() == TYPE_SUBTRACT) {
                    return;
                }
            }
            TeamMemberModel subtractItem = new TeamMemberModel();
            subtractItem.setShowType(TYPE_SUBTRACT);
            members.add(subtractItem);
            notifyDataSetChanged();
        }
    }

    public void removeSubtractItem() {
        TeamMemberModel subtractItem = new TeamMemberModel();
        subtractItem.setShowType(TYPE_SUBTRACT);
        // Removes only the first subtract item found and does nothing if there is none.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getShowType() == TYPE_SUBTRACT) {
                members.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Appends after any plus or subtract items already present, so a member added this way appears
     * behind those cells.
     */
    public void addMember(TeamMemberModel member) {
        if (member != null) {
            this.members.add(member);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, including the plus and subtract items.
     */
    public List<TeamMemberModel> getMembers() {
        return members;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private static class MemberViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout iconLayout;
        private ImageView icon;
        private TextView roleText, nameText;

        public MemberViewHolder(View itemView) {
            super(itemView);
            iconLayout = (FrameLayout) itemView.findViewById(SocialResources.IdRes2.fl_icon_name);
            icon = (ImageView) itemView.findViewById(SocialResources.IdRes2.iv_team_info_member_icon);
            roleText = (TextView) itemView.findViewById(SocialResources.IdRes2.tv_team_info_member_role);
            nameText = (TextView) itemView.findViewById(SocialResources.IdRes2.tv_team_info_member_name);
        }
    }

    private static class PlusViewHolder extends RecyclerView.ViewHolder {
        private ImageView plusIcon;

        public PlusViewHolder(View itemView) {
            super(itemView);
            plusIcon = (ImageView) itemView.findViewById(SocialResources.IdRes2.tv_team_info_member_plus);
        }
    }

    private static class SubtractViewHolder extends RecyclerView.ViewHolder {
        private ImageView subtractIcon;

        public SubtractViewHolder(View itemView) {
            super(itemView);
            subtractIcon = (ImageView) itemView.findViewById(SocialResources.IdRes2.tv_team_info_member_subtract);
        }
    }

    public interface ActionListener {
        void onPlusClick();

        void onMemberClick(String imact);

        void onSubtractClick();
    }
}
