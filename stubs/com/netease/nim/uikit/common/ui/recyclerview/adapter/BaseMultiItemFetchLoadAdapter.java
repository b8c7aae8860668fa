// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter (RecyclerView adapter with one row binder class per item type).
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected final RecyclerView recyclerView;
    protected List<T> mData;
    private final SparseArray<Integer> layouts = new SparseArray<>();
    private final SparseArray<Class<? extends RecyclerViewHolder>> binders = new SparseArray<>();

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /** Rows of the type are inflated from the layout and bound by a new instance of the binder class. */
    protected void addItemType(int type, int layoutResId, Class<? extends RecyclerViewHolder> binderClass) {
        layouts.put(type, layoutResId);
        binders.put(type, binderClass);
    }

    /** The row type of an item; it must have been added with addItemType. */
    protected abstract int getViewType(T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        K holder = (K) new BaseViewHolder(view);
        try {
            Constructor<?> constructor = binders.get(viewType).getConstructors()[0];
            holder.setBinder(constructor.newInstance(this));
        } catch (Exception e) {
            throw new IllegalStateException("can't create the row binder for type " + viewType, e);
        }
        return holder;
    }

    /**
     * This stub always passes false for isScrolling, unlike the UI kit's adapter, which passes
     * whether the RecyclerView is scrolling when the row is bound.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(K holder, int position) {
        ((RecyclerViewHolder) holder.getBinder()).convert(holder, mData.get(position), position, false);
    }
}
