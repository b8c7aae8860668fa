/*
 * Shows one wheel labelled with String.valueOf of each item. On confirm, it maps the picked
 * position back to the item at that index in the list given to the constructor. The labels are
 * built once, in the constructor.
 */
package com.miritor.passionet.commonsdk.widget.wheelPicker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of items (shown by toString()); confirm hands the picked item to the listener.
 */
public class SinglePickerPopup<T> extends WheelPopup {
    private final List<T> items;
    private OnItemPickListener<T> listener;
    private int offset = 1;

    public SinglePickerPopup(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            // String.valueOf turns a null item into the text 'null' rather than throwing.
            labels.add(String.valueOf(item));
        }
        List<List<String>> columns = new ArrayList<>();
        columns.add(labels);
        setColumns(columns);
    }

    /** How many items show above and below the picked one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int index) {
        setSelectedPositions(index);
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm(int[] positions) {
        // The empty check is needed because an empty wheel still reports position 0, and
        // items.get(0) would throw.
        if (listener != null && !items.isEmpty()) {
            listener.onItemPicked(positions[0], items.get(positions[0]));
        }
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int position, T item);
    }
}
