/*
 * An ImageView that adds no behaviour: both constructors only forward to ImageView, and the
 * two-argument one is what lets the view be declared in layout XML.
 */
package com.miritor.passionet.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The draggable corner button that switches between the chat and circle pages; its image and
 * position are set by JumpCornerController.
 */
public class CornerImageView extends ImageView {

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
