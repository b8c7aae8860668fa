/*
 * Holds the item list and passes RecyclerView's create and bind calls through a chain of hooks
 * that can be overridden. onCreateViewHolder calls createHolder, which calls createItemHolder.
 * onBindViewHolder casts the holder to RvBaseHolder and calls the overload, then bindHolder, then
 * bindItem. A subclass must override one of the create hooks, since the last one throws.
 */
package com.miritor.passionet.commonsdk.widget.rv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base RecyclerView adapter over a list of items. Subclasses either override
 * onCreateViewHolder/onBindViewHolder directly or fill in createHolder/bindHolder
 * (createItemHolder/bindItem), which the default onCreateViewHolder/onBindViewHolder call.
 */
public abstract class RvBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mData;

    public RvBaseAdapter(@NonNull Context context) {
        this(context, new ArrayList<T>());
    }

    public RvBaseAdapter(@NonNull Context context, List<T> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder must be an RvBaseHolder; a holder of another type from an overridden create
        // hook fails this cast.
        onBindViewHolder((RvBaseHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    public RvBaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void bindHolder(@NonNull RvBaseHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Reached only when no create hook is overridden; the message names the concrete adapter
        // class.
        throw new UnsupportedOperationException(getClass().getName() + " creates no holders");
    }

    /**
     * Empty by default, so an adapter that overrides no bind hook shows its item views with no
     * data bound.
     */
    public void bindItem(@NonNull RvBaseHolder holder, int position) {
    }

    public List<T> getData() {
        // Returns the list the adapter reads from, so changes to it show only after a notify call.
        return mData;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }
}
