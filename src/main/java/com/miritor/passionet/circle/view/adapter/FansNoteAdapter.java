/*
 * Shows the users who followed the current user. Each row has an avatar, a name, a follow date and
 * a friend toggle whose look depends on isFriend. The adapter works directly on the list passed to
 * the constructor: appendData, replaceData and addItem change that list and refresh every row, and
 * getData returns the same list. Taps on the friend button and on the avatar are reported by row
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
import com.miritor.passionet.circle.response.FansNoteRes;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;

import java.util.List;

public class FansNoteAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is stored as is, so changes made through getData or by the caller appear
     * on the next refresh.
     */
    private List<FansNoteRes> data;
    private LayoutInflater inflater;
    /**
     * The friend and avatar listeners are called without a null check, so both must be set before
     * a bound row can be tapped.
     */
    public FriendClickListener friendClickListener;
    public AvatarClickListener avatarClickListener;
    private ItemClickListener itemClickListener;

    public FansNoteAdapter(Context context, List<FansNoteRes> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(CircleResources.LayoutRes.note_fans_item, parent, false);
        FansViewHolder viewHolder = new FansViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For a null entry only the friend-button listener is set. The other views keep whatever
        // an earlier bind left in them.
        final FansNoteRes moment = data.get(position);
        FansViewHolder viewHolder = (FansViewHolder) holder;
        // The click handler captures the position at bind time. That stays accurate because every
        // data change in this adapter calls notifyDataSetChanged, which rebinds all rows.
        viewHolder.friendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                friendClickListener.onFriendClick(position);
            }
        });
        if (moment != null) {
            String name = moment.getName();
            // The same name-based drawable fills both placeholder arguments, so a user with no
            // loaded avatar still gets an image derived from the name.
            Drawable drawable = AvatarDrawableFactory.getInstance().createAvatarDrawable(name);
            GlideUtil.loadImageWithPlaceholders(context, moment.getAvatar(), viewHolder.avatarView, drawable, drawable, true, true, -1, true);
            viewHolder.nameView.setText(moment.getName());
            // The label is the date string followed by the text for "followed me".
            viewHolder.timeView.setText(moment.getDate() + "关注了我");
            // A non-friend row shows "friend" with an add icon on the left. A friend row shows
            // "remove friend" with no icon. Both stay enabled, so either state can be tapped.
            if (!moment.isFriend()) {
                viewHolder.friendButton.setBackgroundResource(CircleResources.Drawable2.circle_fans_addfriend_normal);
                viewHolder.friendButton.setText("好友");
                viewHolder.friendButton.setEnabled(true);
                viewHolder.friendButton.setTextColor(context.getResources().getColor(CircleResources.Color2.circle_send_note_white));
                viewHolder.friendButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(CircleResources.Drawable2.circle_fans_add_friend), null, null, null);
                // Left padding 9 dp and right padding 3 dp are converted to pixels, so the spacing
                // beside the icon scales with screen density.
                viewHolder.friendButton.setPadding(DensityUtils.dp2px(context, 9), 0, DensityUtils.dp2px(context, 3), 0);
            } else {
                viewHolder.friendButton.setBackgroundResource(CircleResources.Drawable2.circle_fans_addfriend_pressed);
                viewHolder.friendButton.setText("解除好友");
                viewHolder.friendButton.setEnabled(true);
                viewHolder.friendButton.setTextColor(context.getResources().getColor(CircleResources.Color2.circle_send_note_666666));
                viewHolder.friendButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // Passed without conversion, these values are pixels.
                viewHolder.friendButton.setPadding(12, 12, 12, 12);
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

    public void appendData(List<FansNoteRes> results) {
        // A null or empty page is ignored and causes no refresh.
        if (results != null && !results.isEmpty()) {
            data.addAll(results);
            notifyDataSetChanged();
        }
    }

    public void replaceData(List<FansNoteRes> fansNotes) {
        // A null list leaves the data unchanged, while an empty list clears every row.
        if (fansNotes != null) {
            data.clear();
            data.addAll(fansNotes);
            notifyDataSetChanged();
        }
    }

    public void addItem(FansNoteRes fansNoteRes) {
        // A null item is ignored. Otherwise it is appended at the end.
        if (fansNoteRes != null) {
            data.add(fansNoteRes);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListenter(ItemClickListener itemClickListenter) {
        this.itemClickListener = itemClickListenter;
    }

    public void setOnFriendClickListener(FriendClickListener friendClickListener) {
        this.friendClickListener = friendClickListener;
    }

    private static class FansViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView friendButton;

        public FansViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, when it is created, rather than on every bind.
            itemLayout = (RelativeLayout) itemView.findViewById(CircleResources.Id.iv_note_fans_item);
            avatarView = (ImageView) itemView.findViewById(CircleResources.Id.iv_note_fans_icon);
            nameView = (TextView) itemView.findViewById(CircleResources.Id.tv_note_fans_name);
            timeView = (TextView) itemView.findViewById(CircleResources.Id.tv_fans_time_tip);
            friendButton = (TextView) itemView.findViewById(CircleResources.Id.tv_fans_add_friend);
        }
    }

    public interface FriendClickListener {
        void onFriendClick(int index);
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    public interface AvatarClickListener {
        void onAvatarClick(int index);
    }

    public List<FansNoteRes> getData() {
        return data;
    }

    public void setOnAvatarClickListener(AvatarClickListener listener) {
        this.avatarClickListener = listener;
    }
}
