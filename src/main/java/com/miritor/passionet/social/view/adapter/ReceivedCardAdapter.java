/*
 * Binds each received card to a row with the sender's avatar, a display name and the time the card
 * was received, through the base adapter's getLayoutId and bindItem hooks.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.adapter.RecyclerBaseAdapter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.response.ReceiveFriendDetailRes;

import java.util.ArrayList;

/**
 * 我的名片包 - 已接受
 */
public class ReceivedCardAdapter extends RecyclerBaseAdapter<ReceiveFriendDetailRes> {

    public ReceivedCardAdapter(Context context, ArrayList<ReceiveFriendDetailRes> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return SocialResources.LayoutRes.receive_card_item;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        ReceiveFriendDetailRes item = data.get(position);
        ImageView iconView = (ImageView) holder.getView(SocialResources.IdRes2.iv_receive_card_icon);
        TextView nameView = (TextView) holder.getView(SocialResources.IdRes2.tv_receive_card_name);
        TextView timeView = (TextView) holder.getView(SocialResources.IdRes2.tv_receive_card_time);
        String name = item.getNick();
        String icon = item.getAvator_s();
        String time = item.getReciveTime();

        String memo = item.getMemo();
        // The memo, when set, replaces the nick as the displayed name.
        if(!TextUtils.isEmpty(memo)){
            nameView.setText(memo);
        }else {
            nameView.setText(name);
        }

        timeView.setText("接收时间:  " + time);
        // The placeholder avatar is always built from the nick, even when the memo is shown as the
        // name, and the same drawable serves both placeholder slots.
        Drawable placeholder = AvatarDrawableFactory.getInstance().getDrawable(name);
        GlideUtil.loadImageWithPlaceholders(context, icon, iconView, placeholder, placeholder, false, true, -1, true);
    }
}
