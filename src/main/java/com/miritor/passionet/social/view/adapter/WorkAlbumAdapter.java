/*
 * Lists work albums in a RecyclerView, choosing a view type per album and handing row filling to
 * WorkAlbumItemBase objects. getItemViewType maps each album to 11, 12 or 13, or to -1 for the
 * empty placeholder, and createItemHolder inflates one shared row layout for every type but -1.
 * bindItemHolder looks up, or builds by reflection from itemClassByType, an item object cached per
 * type and album id, then lets it bind the row. The item objects receive this adapter at
 * construction, and onAlbumClick and onAlbumItemClick forward taps to OnAlbumListener.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.model.WorkAlbum;
import com.miritor.passionet.social.view.album.WorkAlbumItemBase;
import com.miritor.passionet.social.view.album.WorkAlbumDoublePicItem;
import com.miritor.passionet.social.view.album.WorkAlbumMultiPicItem;
import com.miritor.passionet.social.view.album.SinglePicHolder;

import java.lang.reflect.Constructor;
import java.util.List;

public class WorkAlbumAdapter extends RvBaseAdapter<WorkAlbum> {

    /**
     * When true, an empty list shows one placeholder row, and the flag is passed to every item
     * bind.
     */
    private boolean emptyPlaceholderEnabled;

    private ArrayMap<Short, Class<? extends WorkAlbumItemBase>> itemClassByType;

    /**
     * Maps view type to album id to the item object built for it, so each album reuses one object
     * per type across rebinds.
     */
    private ArrayMap<Short, ArrayMap<Long, WorkAlbumItemBase>> itemCacheByType;

    private OnAlbumListener albumListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItemHolder((RvBaseHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public WorkAlbumAdapter(@NonNull Context context, List<WorkAlbum> data, boolean emptyPlaceholderEnabled) {
        super(context, data);
        this.emptyPlaceholderEnabled = emptyPlaceholderEnabled;
        initItemTypes();
    }

    @NonNull
    public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // -1 is the empty placeholder type
        if (viewType != -1) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.personal_album_rv_item, parent, false);
            return new RvBaseHolder(itemView);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.personal_album_rv_empty, parent, false);
        }

        return new RvBaseHolder(itemView);
    }

    public void bindItemHolder(@NonNull RvBaseHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == -1) {
            ((TextView) holder.getView(R.id.personal_album_btn_empty)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (albumListener != null) {
                        albumListener.onEmptyClick();
                    }
                }
            });
            return;
        }

        WorkAlbum album = mData.get(position);
        long id = album.id;

        // The (short) cast is needed: the maps are keyed by Short, and an int would box to Integer
        // and find nothing.
        WorkAlbumItemBase workAlbumItem = itemCacheByType.get((short) type).get(id);

        if (workAlbumItem == null) {
            try {
                // Takes the first declared constructor, made accessible, and calls it with the
                // context and this adapter; if anything throws, the trace is printed and the row
                // is left unbound.
                Constructor constructor = itemClassByType.get((short) type).getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                workAlbumItem = (WorkAlbumItemBase) constructor.newInstance(mContext, this);
                itemCacheByType.get((short) type).put(id, workAlbumItem);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (workAlbumItem != null) {
            workAlbumItem.bind(holder, album, position, emptyPlaceholderEnabled);
        }
    }

    @Override
    public int getItemCount() {
        // With the placeholder on, an empty or null list still yields one row, which
        // getItemViewType reports as -1.
        return emptyPlaceholderEnabled ? (mData == null || mData.isEmpty() ? 1 : mData.size()) : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (mData != null && !mData.isEmpty()) {
            WorkAlbum album = mData.get(position);
            // Only a first attachment of type 1 picks by count: one gives 11, two give 12, and any
            // other count gives 13. Any other album, including one with no attachments, gets 11.
            if (album.attachList != null && !album.attachList.isEmpty() && album.attachList.get(0).type == 1) {
                if (album.attachCount == 1) {
                    type = 11;
                } else if (album.attachCount == 2) {
                    type = 12;
                } else {
                    type = 13;
                }
            } else {
                type = 11;
            }
        }
        return type;
    }

    public void onAlbumClick(WorkAlbum album) {
        if (albumListener != null) {
            albumListener.onAlbumClick(album);
        }
    }

    public void onAlbumItemClick(WorkAlbum album, int workItemIndex) {
        if (albumListener != null) {
            albumListener.onAlbumItemClick(album, workItemIndex);
        }
    }

    public void setAlbums(List<WorkAlbum> albums) {
        mData = albums;
        notifyDataSetChanged();
    }

    public void appendAlbums(@NonNull List<WorkAlbum> albums) {
        // A null current list adopts the caller's list itself, so later appends edit that list.
        if (mData == null) mData = albums;
        else if (albums != null && !albums.isEmpty()) mData.addAll(albums);
        notifyDataSetChanged();
    }

    public void replaceAlbums(@NonNull List<WorkAlbum> albums) {
        if (mData == null) mData = albums;
        else {
            mData.clear();
            if (albums != null) mData.addAll(albums);
        }
        notifyDataSetChanged();
    }

    public void removeAlbumById(long albumId) {
        int index = -1;
        if (mData != null && !mData.isEmpty()) {
            for (WorkAlbum album : mData) {
                if (album.id == albumId) {
                    index = mData.indexOf(album);
                    break;
                }
            }
        }

        if (index != -1) {
            mData.remove(index);
            // Removing a row that leaves others animates it and rebinds the rows after it, since
            // their bound positions shift down by one. Emptying the list uses a full refresh
            // instead, because with the placeholder on the count stays at one while row 0 turns
            // into the placeholder.
            if (!mData.isEmpty()) {
                notifyItemRemoved(index);
                notifyItemRangeChanged(index, getItemCount() - index);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemListener(OnAlbumListener l) {
        this.albumListener = l;
    }

    /**
     * Registers the three row types returned by getItemViewType, each with its item class and an
     * empty per-album cache.
     */
    private void initItemTypes() {
        itemClassByType = new ArrayMap<>();
        itemClassByType.put((short) 11, SinglePicHolder.class);
        itemClassByType.put((short) 12, WorkAlbumDoublePicItem.class);
        itemClassByType.put((short) 13, WorkAlbumMultiPicItem.class);

        itemCacheByType = new ArrayMap<>();
        itemCacheByType.put((short) 11, new ArrayMap<Long, WorkAlbumItemBase>());
        itemCacheByType.put((short) 12, new ArrayMap<Long, WorkAlbumItemBase>());
        itemCacheByType.put((short) 13, new ArrayMap<Long, WorkAlbumItemBase>());
    }

    public interface OnAlbumListener {
        void onEmptyClick();
        void onAlbumClick(WorkAlbum album);
        void onAlbumItemClick(WorkAlbum album, int workItemIndex);
    }
}
