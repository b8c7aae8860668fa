/*
 * Shows the picked contacts as a horizontal strip of avatars for group creation. The list passed
 * in is held by reference, and replaceContacts, addContact and removeContact change it in place,
 * then refresh the whole strip with notifyDataSetChanged. Tapping an avatar sends its position to
 * the listener set through setOnItemClickListenter, which has to be set before the first tap.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.CreateGroupContact;

import java.util.List;

public class CreateGroupHorizontalAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Same list object the caller passed in; getContacts returns it too, so the caller, the
     * adapter and getContacts all share one list.
     */
    private List<CreateGroupContact> contacts;

    private View placeholderView;

    private OnItemClickListener itemClickListener;
    private boolean checkable;

    /**
     * Checks the view id, then reads the position from the keyed tag written in onBindViewHolder.
     */
    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == SocialResources.IdRes.riv_create_group_horizontal_portrait) {
                int position = (int) v.getTag(SocialResources.IdRes.riv_create_group_horizontal_portrait);
                itemClickListener.onItemClick(position);
            }
        }
    };

    public CreateGroupHorizontalAdapter(Context context, List<CreateGroupContact> contacts, boolean checkable) {
        super();
        this.context = context;
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);
        this.checkable = checkable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(SocialResources.LayoutRes.create_group_horizontal_item_layout, parent, false);
        return new PortraitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CreateGroupContact contact = contacts.get(position);

        PortraitViewHolder portraitViewHolder = (PortraitViewHolder) holder;
        portraitViewHolder.portrait.setOnClickListener(itemClickHandler);
        // A keyed tag is used, with the portrait's view id as the key; setTag(int, Object) needs a
        // resource id there, which this is.
        portraitViewHolder.portrait.setTag(SocialResources.IdRes.riv_create_group_horizontal_portrait, position);
        Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getAvatarDrawable(contact.getFriendInfoModel().getNick());
        GlideUtil.loadImageWithPlaceholders(context, contact.getFriendInfoModel().getAvatar(), portraitViewHolder.portrait,
                defaultDrawable, defaultDrawable, false, true, -1, true);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * A null list is ignored; otherwise the contents are copied into the held list rather than
     * swapping the reference.
     */
    public void replaceContacts(List<CreateGroupContact> contacts) {
        if(contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without a duplicate check, so adding an equal contact twice shows it twice.
     */
    public void addContact(CreateGroupContact contact) {
        if(contact != null) {
            this.contacts.add(contact);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListenter(OnItemClickListener listenter) {
        this.itemClickListener = listenter;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public List<CreateGroupContact> getContacts() {
        return contacts;
    }

    private static class PortraitViewHolder extends RecyclerView.ViewHolder {

        private ImageView portrait;

        public PortraitViewHolder(View itemView) {
            super(itemView);
            portrait = (ImageView) itemView.findViewById(SocialResources.IdRes.riv_create_group_horizontal_portrait);
        }
    }

    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Removes the first entry equal to contact, sets the passed contact's check flag to isClear,
     * and stops; the break keeps the loop from reading indexes shifted by the removal. With no
     * match, nothing changes and no refresh happens.
     */
    public void removeContact(CreateGroupContact contact, boolean isClear) {
        for(int index = 0; index < contacts.size(); index++) {
            if(contact.equals(contacts.get(index))) {
                contact.setCheck(isClear);
                contacts.remove(index);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
