/*
 * Binds notification rows in a RecyclerView list and fills each row in one of three ways, chosen
 * by the item's subtype: 101, 6000, or any other value. The list-changing methods change the base
 * adapter's mData in place, refresh the whole list and then show or hide the supplied empty view.
 * bindHolder stores each row's position as a view tag on the row, the agree button and the delete
 * button. The single shared clickListener reads those tags back to open a screen, fire an intent
 * or call one of the registered listeners. Those listeners are expected to be registered before
 * the user taps a row.
 */
package com.miritor.passionet.social.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.model.NotificationModelContentInfo;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRvHolder;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.view.activity.AddFriendsActivity;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 通知
 */
public class NotificationAdapter extends RvBaseAdapter<NotificationModel> {

    /**
     * Called by the agree button of rows whose subtype is neither 101 nor 6000. It is public, so
     * it can be assigned directly as well as through setOnAgreeBtnClickListener.
     */
    public OnAgreeClickListener agreeListener;
    public OnDeleteClickListener deleteListener;
    private OnItemClickListener itemClickListener;

    /**
     * Made visible by updateEmptyView when the list has no items and hidden when it has any, so it
     * must be non-null whenever mData is non-null.
     */
    private View emptyView;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder through createHolder,
        // which only returns ItemHolder.
        bindHolder((ItemHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NotificationAdapter(@NonNull Context context, @NonNull ArrayList<NotificationModel> data, View emptyView) {
        // The passed list is handed to the base adapter. The methods below read and change it as
        // mData, so the caller's list and the adapter's contents are the same object.
        super(context, data);
        this.emptyView = emptyView;
    }

    /**
     * Each list-changing method ends with updateEmptyView, so the empty view stays in step with
     * the contents even after a refresh.
     */
    public void clearItems() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
        updateEmptyView();
    }

    public void removeItem(int position) {
        if (mData != null) {
            mData.remove(position);
            // A full refresh rather than notifyItemRemoved makes every visible row bind again,
            // which rewrites the position tags that shifted down by one. Without it, clicks on
            // later rows would read stale positions.
            notifyDataSetChanged();
        }
        updateEmptyView();
    }

    public void setItems(List<NotificationModel> newAppliers) {
        // The list is cleared and refilled rather than replaced, so mData and anything holding it
        // from getItems keep pointing at the same list.
        if (mData != null) {
            mData.clear();
            mData.addAll(newAppliers);
            notifyDataSetChanged();
        }
        updateEmptyView();
    }

    public void addItems(List<NotificationModel> addAppliers) {
        if (mData != null) {
            mData.addAll(addAppliers);
            notifyDataSetChanged();
        }
        updateEmptyView();
    }

    @NonNull
    public ItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(mInflater.inflate(SocialResources.LayoutRes.notification_item_layout, parent, false));
    }

    public void bindHolder(@NonNull ItemHolder itemHolder, int position) {
        // With no data there is nothing to bind, so the method returns before it touches the
        // holder or sets any click listener.
        if(mData==null || mData.isEmpty())
            return;

        NotificationModel item = mData.get(position);

        // On a subtype 101 row, any image request on the icon view is cleared first, so a load
        // started for the row this recycled holder showed before cannot replace the fixed
        // new-friend icon. The row shows the item's message, hides the describe line and turns the
        // agree button into a grey "查看" button.
        if(item.getSubType() == 101){
            GlideUtil.clearImage(mContext, itemHolder.iconView);
            itemHolder.iconView.setImageResource(SocialResources.DrawableRes2.social_icon_new_friend);
            itemHolder.nameView.setText("新的朋友");
            itemHolder.remarkView.setVisibility(View.VISIBLE);
            itemHolder.remarkView.setText(item.getMsg());
            itemHolder.describeView.setVisibility(View.GONE);
            itemHolder.agreeButton.setVisibility(View.VISIBLE);
            itemHolder.agreeButton.setEnabled(true);
            itemHolder.agreeButton.setBackgroundResource(SocialResources.DrawableRes2.bg_invite_contact_item_btn_add_friend_selector);
            itemHolder.agreeButton.setText("查看");
            itemHolder.agreeButton.setTextColor(Color.parseColor("#666666"));
        }else if(item.getSubType() == 6000){
            GlideUtil.clearImage(mContext, itemHolder.iconView);
            NotificationModelContentInfo contentInfo =item.getContentInfo();
            if(contentInfo!=null) {

                // A title equal to the fixed string "派信" uses a bundled icon. Any other title
                // loads the icon URL, with avatar placeholders built from an empty name.
                if(TextUtils.equals(contentInfo.getTitle(),"派信")){
                    itemHolder.iconView.setImageResource(SocialResources.DrawableRes2.passionet_icon);
                }else {
                    GlideUtil.loadImageWithPlaceholders(mContext,  contentInfo.getIcon(),itemHolder.iconView, AvatarDrawableFactory.getInstance().getDrawable(""), AvatarDrawableFactory.getInstance().getDrawable(""),false ,true,-1, true);
                }

                itemHolder.nameView.setText(contentInfo.getTitle());
                itemHolder.remarkView.setVisibility(View.VISIBLE);
                itemHolder.remarkView.setText(contentInfo.getContent());
                itemHolder.describeView.setVisibility(View.GONE);
                itemHolder.agreeButton.setVisibility(View.VISIBLE);
                itemHolder.agreeButton.setEnabled(true);
                itemHolder.agreeButton.setBackgroundResource(SocialResources.DrawableRes2.bg_invite_contact_item_btn_add_friend_selector);
                // The label matches the click handler. For "browse" the button reads "查看" and
                // opens a chat page. For any other link value it reads "前往", and a tap fires an
                // intent only when the value is "forward".
                if(TextUtils.equals(item.getClickLink(),"browse")){
                    itemHolder.agreeButton.setText("查看");
                }else {
                    itemHolder.agreeButton.setText("前往");
                }

                itemHolder.agreeButton.setTextColor(Color.parseColor("#666666"));
            }
        }else {

            // A non-empty tid makes the row show the item's tname and build its placeholder avatar
            // from that name. Otherwise the row uses the sender's nick for both.
            if (!TextUtils.isEmpty(item.getTid())) {
                String tName = item.getTname();
                itemHolder.nameView.setText(tName);
                GlideUtil.loadImageWithPlaceholders(mContext, item.getIcon(), itemHolder.iconView, AvatarDrawableFactory.getInstance().getDrawable(tName), AvatarDrawableFactory.getInstance().getDrawable(tName), false, true, -1, true);
            } else {
                String nick = item.getNick();
                itemHolder.nameView.setText(nick);
                GlideUtil.loadImageWithPlaceholders(mContext, item.getIcon(), itemHolder.iconView, AvatarDrawableFactory.getInstance().getDrawable(nick), AvatarDrawableFactory.getInstance().getDrawable(nick), false, true, -1, true);
            }

            // The message is shown with the nick and the tname coloured, when either appears in
            // it. Only the first match of each is coloured, because indexOf returns the first hit.
            // For example, in "Alice invited you to Team X" with nick "Alice" and tname "Team X",
            // the spans cover 0..5 and 21..27.
            if (!TextUtils.isEmpty(item.getMsg())) {
                itemHolder.remarkView.setVisibility(View.VISIBLE);
                String fullString = item.getMsg();

                SpannableString sStr = new SpannableString(fullString);

                String nick = item.getNick();

                if (!TextUtils.isEmpty(nick)) {
                    int nickIndex = fullString.indexOf(nick);
                    if (nickIndex != -1) {
                        int endIndex = nickIndex+nick.length();
                        // The colour is resolved through the skin library, so the highlight
                        // follows the active skin. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
                        // growing if text is inserted at its edges.
                        sStr.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(mContext, SocialResources.ColorRes.common_text_color)), nickIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (!TextUtils.isEmpty(item.getTname())) {
                    String tmpName = item.getTname();
                    int nickIndex = fullString.indexOf(tmpName);
                    if (nickIndex != -1) {
                        int endIndex = nickIndex+tmpName.length();
                        sStr.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(mContext, SocialResources.ColorRes.common_text_color)), nickIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                itemHolder.remarkView.setText(sStr);
            } else {
                // The remark view is hidden rather than cleared, so a recycled holder never shows
                // the previous row's message.
                itemHolder.remarkView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getExtData())) {
                itemHolder.describeView.setVisibility(View.VISIBLE);
                itemHolder.describeView.setText(item.getExtData());
            } else {
                itemHolder.describeView.setVisibility(View.GONE);
            }

            // The button state follows isAgree. A value of 0 gives an enabled "同意" button with a
            // coloured background and white text. A value of 1 gives a disabled "已同意" with no
            // background. Any other value, such as 2 or -1, gives a disabled "已失效" with no
            // background.
            int isagree = item.getIsAgree();
            LogUtil.logDebug("isAgree=", "显示判断isAgree=" + isagree);
            if (isagree == 0) {
                itemHolder.agreeButton.setText("同意");
                itemHolder.agreeButton.setBackground(SkinCompatResources.getDrawable(mContext, SocialResources.DrawableRes2.btn_notification_agree_shape));
                itemHolder.agreeButton.setEnabled(true);
                itemHolder.agreeButton.setTextColor(itemHolder.agreeButton.getResources().getColor(SocialResources.ColorRes.white));
            } else if (isagree == 1) {
                itemHolder.agreeButton.setText("已同意");
                itemHolder.agreeButton.setBackground(null);
                itemHolder.agreeButton.setEnabled(false);
                itemHolder.agreeButton.setTextColor(itemHolder.agreeButton.getResources().getColor(SocialResources.ColorRes.gray7));
            } else {
                itemHolder.agreeButton.setText("已失效");
                itemHolder.agreeButton.setBackground(null);
                itemHolder.agreeButton.setEnabled(false);
                itemHolder.agreeButton.setTextColor(itemHolder.agreeButton.getResources().getColor(SocialResources.ColorRes.gray7));
            }
        }

        // The listeners and tags are set on every bind. The tags are keyed by each view's own id,
        // which is the same key the click handler uses to read the position back.
        itemHolder.itemLayout.setOnClickListener(clickListener);
        itemHolder.agreeButton.setOnClickListener(clickListener);
        itemHolder.deleteButton.setOnClickListener(clickListener);
        itemHolder.agreeButton.setTag(SocialResources.IdRes2.btn_notification_agree, position);
        itemHolder.itemLayout.setTag(SocialResources.IdRes2.rl_notification_item, position);
        itemHolder.deleteButton.setTag(SocialResources.IdRes2.social_tv_notification_delete, position);
    }

    public List<NotificationModel> getItems(){
        return mData;
    }

    public void setOnAgreeBtnClickListener(OnAgreeClickListener l) {
        agreeListener = l;
    }

    public void setOnDeleteBtnClickListener(OnDeleteClickListener l) {
        deleteListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener l){
        itemClickListener = l;
    }

    /**
     * A single handler serves all three tappable views. It dispatches on the id of the tapped view
     * and gets the row position from the tag set in bindHolder.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == SocialResources.IdRes2.btn_notification_agree) {
                int position = (int) v.getTag(SocialResources.IdRes2.btn_notification_agree);
                NotificationModel item = (NotificationModel) getItems().get(position);
                if (item.getSubType() == 101) {
                    // mContext is cast to Activity here, so the adapter must be created with an
                    // Activity context for subtype 101 rows to open the add-friends screen.
                    AddFriendsActivity.start((Activity) mContext,false);
                }else if(item.getSubType()==6000){
                    // For subtype 6000, the item's click link selects the action. "browse" opens a
                    // chat page with the Android link. "forward" starts an activity whose intent
                    // action is that link, in the DEFAULT category. Any other value does nothing.
                    String ways = item.getClickLink();
                    String andorid =item.getAndroidLink();
                    if(TextUtils.equals(ways,"browse")){
                        SocialManager.getInstance().getParams().openChatPage(mContext, andorid, null);
                    }else if(TextUtils.equals(ways,"forward")){
                        try{
                            if(!TextUtils.isEmpty(andorid)) {
                                Intent intent = new Intent();
                                intent.setAction(andorid);
                                intent.addCategory("android.intent.category.DEFAULT");
                                mContext.startActivity(intent);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    agreeListener.onAgreeClick(position);
                }
            } else if (id == SocialResources.IdRes2.rl_notification_item) {
                int position = (int) v.getTag(SocialResources.IdRes2.rl_notification_item);
                NotificationModel item = (NotificationModel) getItems().get(position);
                // Tapping the row body reaches itemClickListener only for ordinary subtypes. Rows
                // with subtype 101 or 6000 respond only to their button.
                if (item.getSubType() != 101 && item.getSubType() != 6000) {
                    itemClickListener.onItemClick(position);
                }
            } else if (id == SocialResources.IdRes2.social_tv_notification_delete) {
                int position = (int) v.getTag(SocialResources.IdRes2.social_tv_notification_delete);
                // The delete button forwards its position for every subtype. Removing the item is
                // left to the listener, for example through removeItem.
                deleteListener.onDeleteClick(position);
            }
        }
    };

    /**
     * Each child view is looked up once, when the holder is created, and reused on every later
     * bind.
     */
    class ItemHolder extends DrawerRvHolder {

        RelativeLayout itemLayout;
        ImageView iconView;
        TextView nameView;
        TextView remarkView;
        TextView describeView;
        TextView agreeButton;
        @HolderField
        TextView deleteButton;

        ItemHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) getView(SocialResources.IdRes2.rl_notification_item);
            iconView = (ImageView) getView(SocialResources.IdRes2.riv_notification_icon);
            nameView = (TextView) getView(SocialResources.IdRes2.tv_notification_name);
            remarkView = (TextView) getView(SocialResources.IdRes2.tv_notification_remark);
            describeView = (TextView) getView(SocialResources.IdRes2.tv_notification_describe);
            agreeButton = (TextView) getView(SocialResources.IdRes2.btn_notification_agree);
            deleteButton = (TextView) getView(SocialResources.IdRes2.social_tv_notification_delete);
        }
    }

    public interface OnAgreeClickListener {
        void onAgreeClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * When mData is null the empty view is left in its current state. A size of 0 or less shows
     * it, and any other size hides it.
     */
    private void updateEmptyView(){
        if(mData != null){
            if(mData.size() <= 0){
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
