/*
 * Binds a list of items to RecyclerView rows that all share one layout. onCreateViewHolder
 * inflates getLayoutId() into a BaseViewHolder, and onBindViewHolder passes each holder and
 * position to the subclass's bindItem, which reads its item through getItem. The list passed in is
 * kept as is, not copied, so the caller and the adapter share it. addAll and replaceAll change
 * that list and then redraw every row.
 */
package com.miritor.passionet.commonsdk.base.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows all come from getLayoutId(); subclasses fill a row in bindItem().
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerBaseAdapter.BaseViewHolder> {
    protected Context context;
    protected List<T> data;

    public RecyclerBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and the edit methods never meet null.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void bindItem(BaseViewHolder holder, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        // The copy is taken first so that passing getData() itself works; without it, clear()
        // would empty the very list that is about to be added back.
        List<T> copy = new ArrayList<>(items);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * A row holder that finds its child views by id once each.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View findViewById(int id) {
            View view = views.get(id);
            // A null result is stored too, but a stored null reads as absent, so an id with no
            // view is searched again on every call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public View getView(int id) {
            return findViewById(id);
        }
    }
}
