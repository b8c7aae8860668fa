/*
 * Shows the image attachments of a team vote, one cell per image URL with a delete button, and a
 * single add cell when there are none. With a null or empty list, getItemCount reports 1, and that
 * cell shows the add icon with the delete button hidden. Both icons share clickListener, which
 * reads the position from the tag and forwards it to the item or delete listener if one is set.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;

import java.util.List;

public class TeamVoteAttachsAdapter extends RecyclerView.Adapter {
    public static final int TYPE_ATTACH = 1;
    private Context context;
    private List<String> attachs;
    public OnItemClickListener itemClickListener;
    public OnDeleteClickListener deleteClickListener;

    public TeamVoteAttachsAdapter(Context context, List<String> attachs) {
        this.context = context;
        this.attachs = attachs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(SocialResources.LayoutRes.social_team_vote_attachs_item_layout, parent, false);
        return new VoteAttachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VoteAttachViewHolder viewHolder = (VoteAttachViewHolder) holder;
        // Only whether the list is empty decides the cell kind, so once any attachment is present
        // no add cell is shown.
        if (attachs != null && !attachs.isEmpty()) {
            viewHolder.attachIcon.setVisibility(View.VISIBLE);
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            String url = attachs.get(position);
            GlideUtil.loadImageSized(context, url, viewHolder.attachIcon, -1, -1);
        } else {
            viewHolder.attachIcon.setVisibility(View.VISIBLE);
            GlideUtil.loadResourceImage(context, SocialResources.DrawableRes2.social_icon_add, viewHolder.attachIcon);
            viewHolder.deleteIcon.setVisibility(View.GONE);
        }
        // Tags are set in both branches, so in the empty state the add cell passes position 0 to
        // itemClickListener.
        viewHolder.attachIcon.setTag(position);
        viewHolder.attachIcon.setOnClickListener(clickListener);
        viewHolder.deleteIcon.setTag(position);
        viewHolder.deleteIcon.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (v.getId() == SocialResources.IdRes2.iv_social_team_vote_attach) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position);
            } else if (v.getId() == SocialResources.IdRes2.iv_social_team_vote_attach_delete) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDeleteClick(position);
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        return attachs != null && !attachs.isEmpty() ? attachs.size() : 1;
    }

    public void addAttachs(List<String> attachs) {
        // Appends to the list held since construction. Null or empty input, or a null held list,
        // does nothing.
        if (this.attachs != null && attachs != null && !attachs.isEmpty()) {
            this.attachs.addAll(attachs);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public List<String> getAttachs() {
        return attachs;
    }

    /**
     * Notifies even when the held list is null. Removing the last attachment makes getItemCount
     * return 1 and brings back the add cell; index must be a valid position in the list.
     */
    public void removeAttach(int index) {
        if (this.attachs != null) {
            this.attachs.remove(index);
        }
        notifyDataSetChanged();
    }

    public class VoteAttachViewHolder extends RecyclerView.ViewHolder {
        private ImageView attachIcon, deleteIcon;

        public VoteAttachViewHolder(View itemView) {
            super(itemView);
            attachIcon = (ImageView) itemView.findViewById(SocialResources.IdRes2.iv_social_team_vote_attach);
            deleteIcon = (ImageView) itemView.findViewById(SocialResources.IdRes2.iv_social_team_vote_attach_delete);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
