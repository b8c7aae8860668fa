/*
 * Shows a user's works in a RecyclerView, using view type 11, 12 or 13 to match how many image
 * attachments a work has. A view type of -1 marks a single placeholder row, used when emptyMode is
 * on and there is no data. Rows share one item layout. On first bind, the content for each work is
 * built by a PersonalAlbumItemBase subclass created by reflection from viewClassMap, and that
 * object is cached per view type and work id in viewCacheMap for reuse on later binds. The item
 * objects receive this adapter, giving them a way to report taps through the dispatch methods to
 * the registered OnItemListener.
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
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.Work;
import com.miritor.passionet.social.view.album.PersonalAlbumDoublePicItem;
import com.miritor.passionet.social.view.album.PersonalAlbumItemBase;
import com.miritor.passionet.social.view.album.PersonalAlbumMultiPicItem;
import com.miritor.passionet.social.view.album.PersonalAlbumSinglePicItem;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 个人作品栏适配器
 */

public class PersonalAlbumAdapter extends RvBaseAdapter<Work> {
    /**
     * When true, an empty or null list yields one placeholder row. The flag is also passed to
     * every item bind.
     */
    private boolean emptyMode;
    private OnItemListener itemListener;
    /**
     * Keyed first by view type, then by work id. An entry is created the first time a work is
     * bound with that type, and later binds reuse it.
     */
    private ArrayMap<Short, ArrayMap<String, PersonalAlbumItemBase>> viewCacheMap;
    private ArrayMap<Short, Class<? extends PersonalAlbumItemBase>> viewClassMap;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((RvBaseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PersonalAlbumAdapter(@NonNull Context context, List<Work> initData, boolean emptyMode) {
        super(context, initData);
        this.emptyMode = emptyMode;
        // initViewMaps must run before any bind, because bindHolder reads both maps without
        // checking them.
        initViewMaps();
    }

    @NonNull
    public RvBaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 为空列表占位
        if (viewType != -1) {
            return new RvBaseHolder(LayoutInflater.from(mContext).inflate(SocialResources.LayoutRes.personal_album_rv_item, parent, false));
        } else {
            return new RvBaseHolder(LayoutInflater.from(mContext).inflate(SocialResources.LayoutRes.personal_album_rv_empty, parent, false));
        }

    }

    public void bindHolder(@NonNull RvBaseHolder holder, int position) {
        // The placeholder row gets only a click listener on its button, which reports onEmptyClick
        // when a listener is set, and the method then returns before reading mData.
        if (holder.getItemViewType() == -1) {
            ((TextView) holder.getView(SocialResources.IdRes2.personal_album_btn_empty)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onEmptyClick();
                    }
                }
            });
            return;
        }
        Work work = mData.get(position);
        String key = work.id;

        int viewType = holder.getItemViewType();

        // getItemViewType returns 11, 12 or 13 for real rows, so the inner map fetched here exists
        // for every row that reaches this point.
        PersonalAlbumItemBase cacheItem = viewCacheMap.get(((short) viewType)).get(key);
        if (cacheItem == null) {
            try {
                Class<? extends PersonalAlbumItemBase>  clazz =  viewClassMap.get((short) viewType);
                // The first declared constructor is used, and it is expected to take (Context,
                // PersonalAlbumAdapter). If it fails, the exception is printed, nothing is cached
                // and the row stays unbound.
                Constructor<?> constructor = clazz.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                cacheItem = (PersonalAlbumItemBase) constructor.newInstance(mContext, PersonalAlbumAdapter.this);
                viewCacheMap.get((short) viewType).put(key, cacheItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cacheItem != null) {
            cacheItem.bind(holder, work, position , emptyMode);
        }
    }

    @Override
    public int getItemCount() {
        // In emptyMode an empty or null list still counts as one row, so the -1 placeholder from
        // getItemViewType gets shown.
        if (emptyMode) {
            return mData != null && !mData.isEmpty() ? mData.size() : 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.isEmpty()) return -1;
        Work work = mData.get(position);
        int viewType;
        // 图片作品按附件数量区分: 11 一张, 12 两张, 13 更多
        if(work.attach != null && !work.attach.isEmpty() && work.attach.get(0).type == 1){
            if (work.attach_count == 1) {
                viewType = 11;
            } else if (work.attach_count == 2) {
                viewType = 12;
            } else {
                viewType = 13;
            }
        }else {
            viewType = 11;
        }

        return viewType;
    }

    /**
     * Called by the item objects, which receive this adapter in their constructor. A tap is
     * dropped if no listener is set.
     */
    public void dispatchWorkClick(Work work) {
        if (itemListener != null) {
            itemListener.onWorkClick(work);
        }
    }

    public void dispatchWorkClickAt(Work work, int position) {
        if (itemListener != null) {
            itemListener.onWorkClickAt(work, position);
        }
    }

    public void setWorks(List<Work> works){
        // Replaces the list reference rather than copying, so later appends and removals change
        // the caller's list.
        mData = works;
        notifyDataSetChanged();
    }

     public void appendWorks(@NonNull List<Work> works){
         if(mData == null ) {
             // With no current list, the given list itself is adopted, so later appends add to the
             // caller's list.
             mData = works ;
         }else {
             if (!works.isEmpty()) {
                 mData.addAll(works);
             }
         }
         notifyDataSetChanged();
     }
    /**
     * 作用 : 删除列表数据 ,更新列表
     */
    public void removeWork(String workId) {
        int nowPosition = -1;
        if(mData != null && !mData.isEmpty()) {
            for (Work work : mData) {
                // Finds the first work with a matching id. If there is no match, or the list is
                // empty, nothing changes and no refresh is sent.
                if (work.id.equals(workId)) {
                    nowPosition = mData.indexOf(work);
                    break;
                }
            }
        }

        if (nowPosition != -1) {
            mData.remove(nowPosition);

            if (!mData.isEmpty()) {
                // Rows after the removed one are rebound so they pick up their new positions. For
                // example, removing index 2 from 5 works leaves 4, and rows 2 to 3 are rebound.
                // When the list becomes empty, a full refresh lets getItemCount switch to the
                // placeholder row.
                notifyItemRemoved(nowPosition);
                notifyItemRangeChanged(nowPosition, getItemCount() - nowPosition);
            } else {
                notifyDataSetChanged();
            }

        }

    }


    public void setOnItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface OnItemListener {
        void onWorkClick(Work work);
        void onWorkClickAt(Work work, int subPosition);
        void onEmptyClick();
    }

    /**
     * 作用 : 对 ArrayMap 进行初始化
     */
    private void initViewMaps(){
        viewClassMap = new ArrayMap<>();
        viewClassMap.put((short) 11, PersonalAlbumSinglePicItem.class);
        viewClassMap.put((short) 12, PersonalAlbumDoublePicItem.class);
        viewClassMap.put((short) 13, PersonalAlbumMultiPicItem.class);

        viewCacheMap = new ArrayMap<>();
        viewCacheMap.put((short) 11, new ArrayMap<String, PersonalAlbumItemBase>());
        viewCacheMap.put((short) 12, new ArrayMap<String, PersonalAlbumItemBase>());
        viewCacheMap.put((short) 13, new ArrayMap<String, PersonalAlbumItemBase>());
    }
}
