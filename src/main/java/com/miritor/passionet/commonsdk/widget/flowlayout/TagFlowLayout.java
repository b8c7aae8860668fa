/*
 * Builds one TagView per adapter item, wrapping the adapter's view, and keeps the selection as a
 * set of positions that matches the TagViews' checked state. The set is reloaded from
 * adapter.getSelected() whenever an adapter is set or reports changed data, and rebuild then
 * recreates every child and re-checks those positions. Taps, setSelected and toggleSelected all go
 * through check, which updates the TagView, the set and the adapter's onSelected or onUnselected
 * callback together. Child index equals adapter position, so tagAt can find a tag by position.
 */
package com.miritor.passionet.commonsdk.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of checkable tags made by a FlowLayoutAdapter. A tap toggles a tag (when the
 * adapter lets it be selected) and tells the OnTagClickListener; at most maxSelectCount tags can be
 * selected, counted by the OnCountListener when one is set, else by the tags checked here.
 */
public class TagFlowLayout extends FlowLayout implements FlowLayoutAdapter.OnDataChangedListener {
    private FlowLayoutAdapter adapter;
    /**
     * -1 means no limit; canSelectMore treats any negative value the same way.
     */
    private int maxSelectCount = -1;
    /**
     * Positions of the checked tags, kept in step with TagView.isChecked by check and rebuild.
     */
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnCountListener onCountListener;

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public void setAdapter(FlowLayoutAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null. This layout is registered for data changes before the
        // preselected positions are read.
        adapter.setOnDataChangedListener(this);
        selected.clear();
        // getSelected must hold Integer positions; any other element type fails the cast.
        for (Object p : adapter.getSelected()) {
            selected.add((Integer) p);
        }
        rebuild();
    }

    public FlowLayoutAdapter getAdapter() {
        return adapter;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnCountListener(OnCountListener listener) {
        onCountListener = listener;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers can't change the set behind the TagViews.
        return new HashSet<>(selected);
    }

    /**
     * Selects the tag at position (if the selection limit allows); a position outside the tags is
     * ignored.
     */
    public void setSelected(int position) {
        TagView tag = tagAt(position);
        if (tag != null && !tag.isChecked() && canSelectMore()) {
            check(tag, position, true);
        }
    }

    /**
     * Unselects a selected tag, or selects an unselected one within the limit; a position outside
     * the tags is ignored.
     */
    public void toggleSelected(int position) {
        TagView tag = tagAt(position);
        if (tag == null) {
            return;
        }
        if (tag.isChecked()) {
            check(tag, position, false);
        } else if (canSelectMore()) {
            check(tag, position, true);
        }
    }

    @Override
    public void onDataChanged() {
        // Selections made by tapping are dropped here: the set is replaced by the adapter's own
        // selected positions.
        selected.clear();
        for (Object p : adapter.getSelected()) {
            selected.add((Integer) p);
        }
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = adapter.getView(this, i, adapter.getItem(i));
            final TagView tag = new TagView(getContext());
            // Each adapter view goes inside a fresh TagView and takes its drawable state from that
            // frame.
            view.setDuplicateParentStateEnabled(true);
            // The frame takes over the item's own layout params, so margins meant for the item
            // apply between tags, while the item itself is set to fill the frame.
            if (view.getLayoutParams() != null) {
                tag.setLayoutParams(view.getLayoutParams());
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tag.setLayoutParams(lp);
            }
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tag.addView(view);
            addView(tag);
            // Preselected positions are checked after the item view is inside the frame, so
            // setChecked can mark it selected; the adapter hears onSelected for each one.
            if (selected.contains(i)) {
                tag.setChecked(true);
                adapter.onSelected(i, view);
            }
            // The position is captured per tag, so each click listener reports its own index.
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(tag, position);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void onTagTapped(TagView tag, int position) {
        // A tag can be toggled when the adapter allows it for this item, or whenever any limit
        // other than -1 is set, whatever canSelect says. The click listener is told in every case,
        // including when nothing changed.
        boolean selectable = adapter.canSelect(position, adapter.getItem(position)) || maxSelectCount != -1;
        if (selectable) {
            if (tag.isChecked()) {
                check(tag, position, false);
            } else if (canSelectMore()) {
                check(tag, position, true);
            }
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
    }

    private boolean canSelectMore() {
        if (maxSelectCount < 0) {
            return true;
        }
        // With an OnCountListener, the limit is checked against its count rather than this
        // layout's set. Example: a limit of 3 with 3 counted refuses a fourth selection, but
        // unchecking still works because it skips this test.
        int count = onCountListener != null ? onCountListener.getCount() : selected.size();
        return count < maxSelectCount;
    }

    private void check(TagView tag, int position, boolean checked) {
        tag.setChecked(checked);
        if (checked) {
            selected.add(position);
            adapter.onSelected(position, tag.getTagView());
        } else {
            selected.remove(position);
            adapter.onUnselected(position, tag.getTagView());
        }
    }

    private TagView tagAt(int position) {
        // Positions outside the children give null rather than an exception, which setSelected and
        // toggleSelected rely on.
        if (position < 0 || position >= getChildCount()) {
            return null;
        }
        View child = getChildAt(position);
        return child instanceof TagView ? (TagView) child : null;
    }

    public interface OnTagClickListener {
        boolean onTagClick(TagView view, int position, FlowLayout parent);
    }

    public interface OnCountListener {
        int getCount();
    }
}
