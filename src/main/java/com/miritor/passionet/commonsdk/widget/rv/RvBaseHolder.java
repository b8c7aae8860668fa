/*
 * Wraps an item view and keeps the results of findViewById in a SparseArray keyed by id, so later
 * binds of a recycled row don't search the view tree again.
 */
package com.miritor.passionet.commonsdk.widget.rv;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Plain RecyclerView holder that caches the child views it has looked up by id.
 */
public class RvBaseHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RvBaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Finds a child of the item view by id, once per holder; null when the layout has no such view.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // Misses aren't cached, so an absent id is searched again on every call.
            if (view != null) {
                views.put(id, view);
            }
        }
        // The cast is unchecked; asking for the wrong view type throws ClassCastException where
        // the caller assigns the result.
        return (V) view;
    }
}
