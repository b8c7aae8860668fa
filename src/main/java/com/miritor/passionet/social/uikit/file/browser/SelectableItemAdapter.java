/*
 * List adapter built on TAdapter that can swap its data in place, plus a simple holder for a
 * selectable name and path.
 */
package com.miritor.passionet.social.uikit.file.browser;

import android.content.Context;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;

import java.util.List;

public class SelectableItemAdapter extends TAdapter {

    public SelectableItemAdapter(Context context, List<?> data, TAdapterDelegate delegate) {
        super(context, data, delegate);
    }


    /**
     * Clears and refills the inherited items list in place, then refreshes the view. When that
     * list is null, nothing changes.
     */
    public void replaceItems(List<?> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }




    /**
     * Mutable value holder: selected starts as the constructor argument and changes only through
     * setSelected.
     */
    public static class SelectableItem {
        private boolean selected;
        private String name;
        private String path;

        public SelectableItem(boolean selected, String name, String path) {
            this.selected = selected;
            this.name = name;
            this.path = path;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
