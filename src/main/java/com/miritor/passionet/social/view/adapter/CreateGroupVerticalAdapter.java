/*
 * Lists contacts for group creation, each row with an avatar, a name and a checkbox, and a letter
 * header above the first contact for each letter. Tapping a row flips its checkbox, writes the new
 * state into the contact and tells the listener. setContactChecked lets outside code set a
 * contact's state and redraw, so the flag stored on each contact is what bindItem shows.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.adapter.RecyclerBaseAdapter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.CreateGroupContact;

import java.util.ArrayList;

public class CreateGroupVerticalAdapter extends RecyclerBaseAdapter<CreateGroupContact> {

    public OnContactCheckListener contactCheckListener;

    /**
     * v is the row layout, so the checkbox is found inside it; the click toggles the checkbox and
     * the contact together. For example, an unchecked box becomes checked, and setCheck(true) is
     * stored before the listener runs.
     */
    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            CheckBox checkBox = (CheckBox) v.findViewById(SocialResources.IdRes.cb_create_group_contact);
            boolean newState = false;
            if(!checkBox.isChecked()) {
                newState = true;
            }
            checkBox.setChecked(newState);
            data.get(position).setCheck(newState);
            contactCheckListener.onContactCheckChanged(data.get(position), position);
        }
    };

    public CreateGroupVerticalAdapter(Context context, ArrayList<CreateGroupContact> contacts, OnContactCheckListener contactCheckListener) {
        super(context, contacts);
        this.contactCheckListener = contactCheckListener;
    }

    @Override
    public int getLayoutId() {
        return SocialResources.LayoutRes.create_group_vertical_item_layout;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        CreateGroupContact contact = (CreateGroupContact) data.get(position);

        int section = getLetterForPosition(position);
        TextView tag = (TextView) holder.findViewById(SocialResources.IdRes.tv_create_group_tag);
        // The header shows only at the first position whose nickname starts with this letter, so
        // contacts sharing a letter must sit next to each other. For example, with nickname
        // letters A, B, B, position 2 maps to B, getPositionForLetter finds 1, and its header is
        // hidden.
        if (position == getPositionForLetter(section)) {
            tag.setVisibility(View.VISIBLE);
            // The header text comes from getLetters(), while the test above uses the nickname's
            // pinyin.
            tag.setText(contact.getLetters());
        } else {
            tag.setVisibility(View.GONE);
        }

        CheckBox checkBox = (CheckBox) holder.findViewById(SocialResources.IdRes.cb_create_group_contact);
        LinearLayout itemLayout = (LinearLayout) holder.findViewById(SocialResources.IdRes.ll_create_group_item);
        itemLayout.setOnClickListener(itemClickHandler);
        checkBox.setTag(position);
        itemLayout.setTag(position);

        ImageView portraitView = (ImageView) holder.findViewById(SocialResources.IdRes.riv_create_group_contact_portrait);
        TextView portraitNameView = (TextView) holder.findViewById(SocialResources.IdRes.tv_create_group_contact_name);
        // A non-empty memo replaces the nickname as the shown name; the avatar placeholder still
        // uses the nickname.
        String memo = contact.getFriendInfoModel().getMemo();
        if (!TextUtils.isEmpty(memo)) {
            portraitNameView.setText(memo);
        } else {
            portraitNameView.setText(contact.getFriendInfoModel().getNick());
        }

        Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getAvatarDrawable(contact.getFriendInfoModel().getNick());
        GlideUtil.loadImageWithPlaceholders(context, contact.getFriendInfoModel().getAvatar(), portraitView,
                defaultDrawable, defaultDrawable, false, true, -1, true);

        // Set from the contact on every bind so a recycled row does not keep another contact's
        // state.
        checkBox.setChecked(contact.isCheck());
    }

    public int getLetterForPosition(int position) {
        // First pinyin letter of the nickname in upper case, returned as its char code so it can
        // be compared as an int.
        String pinyin = PinyinUtils.toPinyin(data.get(position).getFriendInfoModel().getNick()).substring(0, 1).toUpperCase();
        return pinyin.toUpperCase().charAt(0);
    }

    /**
     * Scans from the start on each call, so every bind costs a pass over the list; returns -1 when
     * no entry has the letter.
     */
    public int getPositionForLetter(int section) {
        for (int index = 0; index < getItemCount(); index++) {
            if (getLetterForPosition(index) == section) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Marks the equal list entry only when one is present. The whole list is refreshed instead
     * of a single row.
     */
    public void setContactChecked(CreateGroupContact contact, boolean check) {
        // Matching uses CreateGroupContact.equals, and only the first equal entry is changed.
        for(CreateGroupContact item : data) {
            if(contact.equals(item)) {
                item.setCheck(check);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public interface OnContactCheckListener {
        void onContactCheckChanged(CreateGroupContact contact, int position);
    }
}
