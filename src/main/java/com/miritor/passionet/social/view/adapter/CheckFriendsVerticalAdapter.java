/*
 * Lists contacts in vertical rows with an avatar and a nickname, built on RecyclerBaseAdapter,
 * which supplies the data list, the context and the holder lookup. A tap on a row passes the
 * contact and its position to the listener given to the constructor.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.adapter.RecyclerBaseAdapter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.CreateGroupContact;

import java.util.ArrayList;

public class CheckFriendsVerticalAdapter extends RecyclerBaseAdapter<CreateGroupContact> {

    public OnFriendClickListener friendClickListener;

    /**
     * Reads the position that bindItem stored on the row and looks the contact up in data at click
     * time, so the listener gets whatever entry sits at that position now.
     */
    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            friendClickListener.onFriendClick(data.get(position), position);
        }
    };

    public CheckFriendsVerticalAdapter(Context context, ArrayList<CreateGroupContact> dataList, OnFriendClickListener listener) {
        super(context, dataList);
        this.friendClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return SocialResources.LayoutRes.check_friend_vertical_item_layout;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        CreateGroupContact contact = (CreateGroupContact) data.get(position);

        LinearLayout itemLayout = (LinearLayout) holder.findViewById(SocialResources.IdRes.ll_create_group_item);
        itemLayout.setOnClickListener(itemClickHandler);
        // Reset on every bind so a recycled row reports its current position.
        itemLayout.setTag(position);

        ImageView portraitView = (ImageView) holder.findViewById(SocialResources.IdRes.riv_create_group_contact_portrait);

        // A drawable built from the nickname stands in as both placeholder and error image while
        // the avatar URL loads.
        Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getAvatarDrawable(contact.getFriendInfoModel().getNick());
        GlideUtil.loadImageWithPlaceholders(context, contact.getFriendInfoModel().getAvatar(), portraitView,
                defaultDrawable, defaultDrawable, false, true, -1, true);

        TextView portraitNameView = (TextView) holder.findViewById(SocialResources.IdRes.tv_create_group_contact_name);
        portraitNameView.setText(contact.getFriendInfoModel().getNick());
    }

    public interface OnFriendClickListener {
        void onFriendClick(CreateGroupContact contact, int position);
    }
}
