/*
 * Holds one row's view and keeps a map from view id to child view, so each id is searched for in
 * the view tree only once while the holder is reused.
 */
package com.miritor.passionet.commonsdk.baserv;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Holder of a BaseRvAdapter row; finds child views by id once each.
 */
public class BaseRvViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseRvViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View findView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
