/*
 * Supplies the items and child views for a flow layout: it holds a data list, reports its size and
 * items, and leaves building each item's view to subclasses through getView. Code in the same
 * package registers a single listener, which notifyDataChanged calls whenever data or the
 * deprecated default selection changes. The selection set is only read back through getSelected.
 * onSelected and onUnselected only log, and canSelect refuses every position unless a subclass
 * overrides these hooks.
 */
package com.miritor.passionet.commonsdk.widget.flowlayout;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FlowLayoutAdapter<T> {
    private List<T> data;
    @Deprecated
    private HashSet<Integer> selectedPositions = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public FlowLayoutAdapter(List<T> data) {
        this.data = data;
    }

    @Deprecated
    public FlowLayoutAdapter(T[] data) {
        // Arrays.asList is fixed-size, so the array is copied into an ArrayList to keep the list
        // resizable.
        this.data = new ArrayList<>(Arrays.asList(data));
    }

    void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    @Deprecated
    public void setSelected(int... position) {
        Set<Integer> set = new HashSet<>();
        for (int pos : position) {
            set.add(pos);
        }
        setSelected(set);
    }

    /**
     * 设置默认选中项
     *
     * @param position 需要设置选中item的位置
     */
    @Deprecated
    public void setSelected(Set<Integer> position) {
        // Clearing first makes each call replace the selection rather than add to it, and a null
        // set leaves nothing selected before listeners are notified.
        selectedPositions.clear();
        if (position != null) {
            selectedPositions.addAll(position);
        }
        notifyDataChanged();
    }

    @Deprecated
    HashSet<Integer> getSelected() {
        return selectedPositions;
    }

    public int getCount() {
        // A null list counts as zero items.
        return data == null ? 0 : data.size();
    }

    public void notifyDataChanged() {
        // With no listener registered, notifying does nothing.
        if (onDataChangedListener != null) {
            onDataChangedListener.onDataChanged();
        }
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    public void onSelected(int position, View view) {
        Log.d("FlowLayout", "onSelected " + position);
    }

    public void onUnselected(int position, View view) {
        Log.d("FlowLayout", "unSelected " + position);
    }

    /**
     * The default makes every item unselectable until a subclass returns true.
     */
    public boolean canSelect(int position, T item) {
        return false;
    }

    interface OnDataChangedListener {
        void onDataChanged();
    }
}
