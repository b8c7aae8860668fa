// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.recent.holder.RecentViewHolder: one row of the recent contacts list (avatar, name, digest, time, unread count).
package com.netease.nim.uikit.business.recent.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecentViewHolder extends RecyclerViewHolder<RecentContactAdapter, BaseViewHolder, RecentContact> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }

    private static OnItemClickListener onItemClickListener;
    private static OnItemLongClickListener onItemLongClickListener;

    public static void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public static void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public RecentViewHolder(RecentContactAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(final BaseViewHolder holder, RecentContact recent, int position, boolean isScrolling) {
        View view = holder.getConvertView();
        ImageView avatar = (ImageView) view.findViewById(R.id.img_head);
        TextView name = (TextView) view.findViewById(R.id.tv_nickname);
        TextView digest = (TextView) view.findViewById(R.id.tv_message);
        TextView time = (TextView) view.findViewById(R.id.tv_date_time);
        TextView unread = (TextView) view.findViewById(R.id.unread_number_tip);

        String avatarUrl = null;
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            name.setText(TeamHelper.getTeamName(recent.getContactId()));
            Team team = NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
            avatarUrl = team != null ? team.getIcon() : null;
        } else {
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(recent.getContactId());
            name.setText(info != null && info.getName() != null ? info.getName() : recent.getContactId());
            avatarUrl = info != null ? info.getAvatar() : null;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            avatar.setImageResource(R.drawable.chat_default_avatar);
        } else {
            Glide.with(holder.getContext()).load(avatarUrl).into(avatar);
        }

        String text = getAdapter().getDigest(recent);
        if (TeamMemberAitHelper.hasAitExtension(recent)) {
            text = holder.getContext().getString(R.string.chat_recent_ait) + text;
        }
        digest.setText(text);
        // This stub always shows month, day, hour and minute, while the kit shortens recent times,
        // for example to the bare hour and minute for today.
        time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(recent.getTime())));
        int count = recent.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(holder.getAdapterPosition(), v);
                    return true;
                }
                return false;
            }
        });
    }
}
