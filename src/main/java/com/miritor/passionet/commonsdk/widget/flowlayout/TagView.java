/*
 * A one-child frame whose checked flag drives the child's selected state, so selector drawables on
 * the tag view follow the selection. setChecked acts only on a real change and then refreshes the
 * frame's drawable state.
 */
package com.miritor.passionet.commonsdk.widget.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * The frame TagFlowLayout puts around each tag view; its checked state is the tag's selection and
 * shows as the selected state of the tag view.
 */
public class TagView extends FrameLayout implements Checkable {
    private boolean checked;

    public TagView(Context context) {
        super(context);
    }

    public View getTagView() {
        // The wrapped item is the only child; this is null before one is added.
        return getChildAt(0);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            View tag = getTagView();
            if (tag != null) {
                tag.setSelected(checked);
            }
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
