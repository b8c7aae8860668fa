/*
 * Recycler view that jumps to an index letter chosen on a side index bar. setAdapter and
 * setLayoutManager accept only an IndexesRecyclerAdapter and a vertical LinearLayoutManager, so
 * the casts in the scroller always hold. setIndexesView installs an IndexChosenScroller on the
 * bar. When a label is chosen, "search" maps to position 0, and any other label is looked up
 * through the adapter's getPositionForInitials. A found position is scrolled to the top with zero
 * offset, and then closeDrawer is called.
 */
package com.miritor.passionet.commonsdk.widget.indexeslist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.miritor.passionet.commonsdk.widget.drawer.DrawerRecyclerView;

public class IndexesRecyclerView extends DrawerRecyclerView {
    private IndexesView indexesView;

    public IndexesRecyclerView(Context context) {
        this(context, null);
    }

    public IndexesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter also fails this check and throws.
        if (!(adapter instanceof IndexesRecyclerAdapter))
            throw new IllegalArgumentException("adapter must be extends IndexesRecyclerAdapter");

        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Horizontal linear managers and any other manager type are rejected.
        if (!(layout instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layout).getOrientation() != LinearLayoutManager.VERTICAL)
            throw new IllegalArgumentException("LayoutManager must be extends LinearLayoutManager, and the orientation is LinearLayoutManager.VERTICAL");

        super.setLayoutManager(layout);
    }

    public void setIndexesView(IndexesView indexesView) {
        this.indexesView = indexesView;
        // Passing null only drops the reference here.
        if (this.indexesView != null) {
            this.indexesView.setOnIndexChosenListener(new IndexChosenScroller());
        }
    }

    private class IndexChosenScroller implements IndexesView.OnIndexChosenListener {

        @Override
        public void onIndexChosen(String initials) {
            // Choices are ignored while the view is not visible or before the adapter and layout
            // manager are set.
            if (getVisibility() != View.VISIBLE
                    || getLayoutManager() == null
                    || getAdapter() == null) return;

            int index;
            if (IndexesView.SEARCH_INDEX.equals(initials)) {
                index = 0;
            } else {
                index = ((IndexesRecyclerAdapter) getAdapter()).getPositionForInitials(initials);
            }
            // An initial with no matching item leaves the scroll position and drawer unchanged.
            if (index != -1) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(index, 0);
                closeDrawer();
            }
        }
    }
}
