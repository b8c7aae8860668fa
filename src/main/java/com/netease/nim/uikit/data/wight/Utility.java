/*
 * Resizes a HorizontalListView so its width equals the summed unconstrained widths of all adapter
 * items plus one pixel for each gap between neighbouring items. Each item is built fresh through
 * getView with no recycled view and measured before its width is added.
 */
package com.netease.nim.uikit.data.wight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class Utility {

    public static void setListViewHeightBasedOnChildren(HorizontalListView listview) {
        // Get adapter
        ListAdapter listAdapter = listview.getAdapter();
        // With no adapter, the list's layout params are left untouched.
        if (listAdapter == null) {
            return;
        }

        int totalItemWidth = 0;

        // Get total width of all item views
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listview);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalItemWidth += listItem.getMeasuredWidth();
        }

        // Get total width of all item dividers
        int totalDividersHeight = 1 * (listAdapter.getCount() - 1);

        // Set list width.
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.width = totalItemWidth + totalDividersHeight;
        listview.setLayoutParams(params);

    }
}
