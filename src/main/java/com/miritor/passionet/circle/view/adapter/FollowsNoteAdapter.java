/*
 * Shows the users the current user follows, each with an avatar, a name, a line of text and a
 * follow toggle whose label depends on isCanceled. The adapter works directly on the list passed
 * to the constructor: appendData, replaceData and addItem change that list and refresh every row,
 * and getData returns the same list. Taps on the toggle and on the avatar are reported by row
 * position to listeners set through the setters or the public fields.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.response.FollowsNoteRes;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;

import java.util.List;

public class FollowsNoteAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is stored as is, so changes made through getData or by the caller appear
     * on the next refresh.
     */
    private List<FollowsNoteRes> data;
    private LayoutInflater inflater;
    /**
     * The follow and avatar listeners are called without a null check, so both must be set before
     * a bound row can be tapped.
     */
    public FollowClickListener followClickListener;
    public AvatarClickListener avatarClickListener;
    private ItemClickListener itemClickListener;

    public FollowsNoteAdapter(Context context, List<FollowsNoteRes> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(CircleResources.LayoutRes.note_follow_item, parent, false);
        FollowViewHolder viewHolder = new FollowViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For a null entry only the follow-button listener is set. The other views keep whatever
        // an earlier bind left in them.
        final FollowsNoteRes moment = data.get(position);
        FollowViewHolder viewHolder = (FollowViewHolder) holder;
        // The click handler captures the position at bind time. That stays accurate because every
        // data change here calls notifyDataSetChanged, which rebinds all rows.
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followClickListener.onFollowClick(position);
            }
        });
        if (moment != null) {
            String name = moment.getName();
            String dynamic = moment.getDynamic();
            viewHolder.nameView.setText(name);
            // The name-based drawable fills both placeholder arguments while Glide loads the
            // avatar URL.
            Drawable drawable = AvatarDrawableFactory.getInstance().createAvatarDrawable(name);
            GlideUtil.loadImageWithPlaceholders(context, moment.getAvatar(), viewHolder.avatarView, drawable, drawable, true, true, -1, true);
            viewHolder.dynamicView.setText(dynamic);
            // A canceled follow marks the button selected and labels it "follow". Otherwise the
            // button is unselected and labeled "unfollow".
            if (moment.isCanceled()) {
                viewHolder.followButton.setSelected(true);
                viewHolder.followButton.setText("关注");
            } else {
                viewHolder.followButton.setSelected(false);
                viewHolder.followButton.setText("取消关注");
            }
            // The avatar listener is attached only for non-null entries.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    avatarClickListener.onAvatarClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void appendData(List<FollowsNoteRes> results) {
        // A null or empty page is ignored and causes no refresh.
        if (results != null && !results.isEmpty()) {
            data.addAll(results);
            notifyDataSetChanged();
        }
    }

    public void replaceData(List<FollowsNoteRes> followsNotes) {
        // A null list leaves the data unchanged, while an empty list clears every row.
        if (followsNotes != null) {
            data.clear();
            data.addAll(followsNotes);
            notifyDataSetChanged();
        }
    }

    public void addItem(FollowsNoteRes followsNoteRes) {
        // A null item is ignored. Otherwise it is appended at the end.
        if (followsNoteRes != null) {
            data.add(followsNoteRes);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListenter(ItemClickListener itemClickListenter) {
        this.itemClickListener = itemClickListenter;
    }

    public void setOnFollowClickListener(FollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    private static class FollowViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView avatarView;
        private TextView nameView;
        private TextView dynamicView;
        private TextView followButton;

        public FollowViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, when it is created, rather than on every bind.
            itemLayout = (RelativeLayout) itemView.findViewById(CircleResources.Id.iv_note_follow_item);
            avatarView = (ImageView) itemView.findViewById(CircleResources.Id.iv_note_follow_icon);
            nameView = (TextView) itemView.findViewById(CircleResources.Id.tv_note_follow_name);
            dynamicView = (TextView) itemView.findViewById(CircleResources.Id.tv_follow_tip);
            followButton = (TextView) itemView.findViewById(CircleResources.Id.tv_follow);
        }
    }

    public interface FollowClickListener {
        void onFollowClick(int index);
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    public interface AvatarClickListener {
        void onAvatarClick(int index);
    }

    public List<FollowsNoteRes> getData() {
        return data;
    }

    public void setOnAvatarClickListener(AvatarClickListener listener) {
        this.avatarClickListener = listener;
    }
}
