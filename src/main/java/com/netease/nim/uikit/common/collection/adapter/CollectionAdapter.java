/*
 * Shows collection items in a RecyclerView that has two modes: plain viewing and multi-select, in
 * which chosen items are tracked by id. Every row inflates the same container layout. The real
 * content binding comes from a per-type CollectionViewHolderBase subclass, which is created by
 * reflection and cached by view type and collection id, so each collection keeps one binder. The
 * view type is worked out by parsing each item's JSON content as a BaseAttachment. Binders call
 * back into the adapter's click and choice methods, and the adapter passes these to a single
 * OnItemClickListener, together with the current selection.
 */
package com.netease.nim.uikit.common.collection.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.holder.CollectionViewHolderAudio;
import com.netease.nim.uikit.common.collection.holder.CollectionViewHolderBase;
import com.netease.nim.uikit.common.collection.holder.CollectionViewHolderCustom;
import com.netease.nim.uikit.common.collection.holder.CollectionViewHolderFile;
import com.netease.nim.uikit.common.collection.holder.CollectionViewHolderLocation;
import com.netease.nim.uikit.common.collection.holder.CollectionViewHolderPicture;
import com.netease.nim.uikit.common.collection.holder.CollectionViewHolderText;
import com.netease.nim.uikit.common.collection.holder.CollectionViewHolderVideo;
import com.netease.nim.uikit.common.collection.model.Collection;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.data.model.BaseAttachment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * These mode values are what changeShowType accepts and getShowType returns; switching modes
     * clears the selection.
     */
    public static final int SHOW_TYPE_LOOK = 0;
    public static final int SHOW_TYPE_MULTI_CHOICE = 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Collection> mData;
    private int mShowType = SHOW_TYPE_LOOK;// 0: default, look; 1: multi choice;
    /**
     * Holds collection ids, not positions, so a selection stays valid while rows are added;
     * duplicates are kept out by onItemChoiceListener.
     */
    private List<Long> mSelectedItemId;
    private OnItemClickListener mItemListener;
    // view holders register
    private ArrayMap<Byte, Class<? extends CollectionViewHolderBase>> mViewHolders;
    /**
     * For each view type, one binder is cached per collection id; entries are not removed by
     * setData or deleteChatInfo, so an id seen again reuses its earlier binder.
     */
    private ArrayMap<Byte, ArrayMap<Long, RecyclerViewHolder>> mMultiTypeViewHolders;

    /**
     * The given list is stored by reference, not copied, so later addData and deleteChatInfo calls
     * change the caller's list too.
     */
    public CollectionAdapter(@NonNull Context context, List<Collection> data) {
        mSelectedItemId = new ArrayList<>();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mData = data;
        registerViewHolder();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type uses the same container layout; what goes inside it depends on which
        // binder convert runs.
        View view = mLayoutInflater.inflate(R.layout.collection_rv_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Collection collection = mData.get(position);
        long uniqueId = collection.id;
        int itemViewType = holder.getItemViewType();
        // The view type is cast to byte to match the keys in registerViewHolder, so it must be one
        // of the registered types for the lookup to find a map.
        RecyclerViewHolder mViewHolder = mMultiTypeViewHolders.get((byte) itemViewType).get(uniqueId);

        if (mViewHolder == null) {
            try {
                // The binder is built with its first declared constructor and the adapter as the
                // only argument, so each registered class must offer that constructor first.
                Constructor constructor = mViewHolders.get((byte) itemViewType).getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                mViewHolder = (RecyclerViewHolder) constructor.newInstance(this);
                mMultiTypeViewHolders.get((byte) itemViewType).put(uniqueId, mViewHolder);
            } catch (Exception e) {
                // If construction fails, the error is only printed and the row is left without
                // content, since the null check below skips convert.
                e.printStackTrace();
            }
        }
        if (mViewHolder != null)
            mViewHolder.convert(holder, collection, position, false);
    }

    @Override
    public int getItemCount() {
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The content string is parsed again on every call, and four attachment types are mapped
        // to fixed view types: 21 gives 0 (text binder), 25 gives 1 (picture), 26 gives 3 (video)
        // and 24 gives 2 (audio).
        String content = mData.get(position).content;
        GsonBuilder gson = new GsonBuilder();
        BaseAttachment attachment = gson.create().fromJson(content, BaseAttachment.class);
        if (attachment.getType() == 21) {
            return 0;
        } else if (attachment.getType() == 25) {
            return 1;
        } else if (attachment.getType() == 26) {
            return 3;
        } else if (attachment.getType() == 24){
            return 2;
        } else {
            // Any other attachment type falls back to the item's msgType as the view type, so it
            // has to match a key registered below.
            return (int) mData.get(position).msgType;
        }
    }

    /**
     * Both maps must use the same set of keys, because onBindViewHolder looks up a type in each of
     * them.
     */
    private void registerViewHolder() {
        mViewHolders = new ArrayMap<>();
        mViewHolders.put(Byte.valueOf((byte) 0), CollectionViewHolderText.class);
        mViewHolders.put(Byte.valueOf((byte) 1), CollectionViewHolderPicture.class);
        mViewHolders.put(Byte.valueOf((byte) 2), CollectionViewHolderAudio.class);
        mViewHolders.put(Byte.valueOf((byte) 3), CollectionViewHolderVideo.class);
        mViewHolders.put(Byte.valueOf((byte) 4), CollectionViewHolderLocation.class);
        mViewHolders.put(Byte.valueOf((byte) 6), CollectionViewHolderFile.class);
        mViewHolders.put(Byte.valueOf((byte) 100), CollectionViewHolderCustom.class);

        mMultiTypeViewHolders = new ArrayMap<>();
        mMultiTypeViewHolders.put(Byte.valueOf((byte) 0), new ArrayMap<Long, RecyclerViewHolder>());
        mMultiTypeViewHolders.put(Byte.valueOf((byte) 1), new ArrayMap<Long, RecyclerViewHolder>());
        mMultiTypeViewHolders.put(Byte.valueOf((byte) 2), new ArrayMap<Long, RecyclerViewHolder>());
        mMultiTypeViewHolders.put(Byte.valueOf((byte) 3), new ArrayMap<Long, RecyclerViewHolder>());
        mMultiTypeViewHolders.put(Byte.valueOf((byte) 4), new ArrayMap<Long, RecyclerViewHolder>());
        mMultiTypeViewHolders.put(Byte.valueOf((byte) 6), new ArrayMap<Long, RecyclerViewHolder>());
        mMultiTypeViewHolders.put(Byte.valueOf((byte) 100), new ArrayMap<Long, RecyclerViewHolder>());
    }

    public int getShowType() {
        return mShowType;
    }

    public boolean isSelected(long collectionId) {
        // Comparing a long with the List<Long> boxes the id, so matching uses the value of the id,
        // not object identity.
        return (mSelectedItemId != null && !mSelectedItemId.isEmpty() && mSelectedItemId.contains(collectionId));
    }

    public void onItemContentClickListener(Collection collection) {
        if (mItemListener != null)
            mItemListener.onItemContentClick(collection);
    }

    public void onItemClickListener(Collection collection) {
        if (mItemListener != null)
            mItemListener.onItemClick(collection);
    }

    public void onItemLongClickListener(Collection collection, int operation) {
        if(mItemListener != null)
            mItemListener.onItemLongClickListener(collection, operation);
    }

    /**
     * Called by binders when a checkbox changes; the id is added once or removed, and the listener
     * is then given the new count and the matching items in list order.
     */
    public void onItemChoiceListener(Collection collection, boolean choice) {
        long itemId = collection.id;
        if (choice) {
            if (!mSelectedItemId.contains(itemId))
                mSelectedItemId.add(itemId);
        } else {
            // The id is removed by the index that indexOf finds, so an id that was never selected
            // is ignored.
            int position = mSelectedItemId.indexOf(itemId);
            if (position != -1)
                mSelectedItemId.remove(position);
        }

        if (mItemListener != null) {
            List<Collection> checkedIdList = new ArrayList<>();
            for (Collection item : mData) {
                if (mSelectedItemId.contains(item.id))
                    checkedIdList.add(item);
            }
            mItemListener.onMultiSelected(mSelectedItemId.size(), checkedIdList);
        }
    }

    /**
     * Replacing the data drops the whole selection, since the old ids may not appear in the new
     * list.
     */
    public void setData(List<Collection> data) {
        mData = data;
        mSelectedItemId.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list, for paging; null or empty pages do nothing and no
     * refresh happens.
     */
    public void addData(List<Collection> addedData) {
        if (addedData != null && !addedData.isEmpty()) {
            mData.addAll(addedData);
            notifyDataSetChanged();
        }
    }

    public void changeShowType(int showType) {
        if (this.mShowType != showType) {
            this.mShowType = showType;
            mSelectedItemId.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Used after a successful delete: it returns to view mode, removes each row whose id matches
     * one in list, and clears the selection; with empty data nothing happens at all, and the mode
     * stays as it was.
     */
    public void deleteChatInfo(List<Collection> list) {
        if (mData != null && !mData.isEmpty()) {
            mShowType = SHOW_TYPE_LOOK;
            Iterator<Collection> iterator = mData.iterator();
            while (iterator.hasNext()) {
                Collection item = iterator.next();
                for (Collection collection : list) {
                    if (item.id == collection.id) {
                        // Removing through the iterator avoids a ConcurrentModificationException;
                        // the break stops checking once an item has been matched.
                        iterator.remove();
                        break;
                    }
                }
            }
            mSelectedItemId.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list of the selected items in adapter order, or an empty list when nothing is
     * selected.
     */
    public List<Collection> getSelectedCollections() {
        List<Collection> result = new ArrayList<>();
        if (!mSelectedItemId.isEmpty()) {
            for (Collection collection : mData) {
                if (mSelectedItemId.contains(collection.id))
                    result.add(collection);
            }
        }
        return result;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemListener = l;
    }

    /**
     * Binders raise content clicks, row clicks, long presses with an operation code, and selection
     * changes; the adapter passes each of them on through this interface.
     */
    public interface OnItemClickListener {
        void onItemClick(Collection collection);
        void onItemContentClick(Collection collection);
        void onItemLongClickListener(Collection collection, int operation);
        void onMultiSelected(int selectedNum, List<Collection> selectedCollection);
    }
}
