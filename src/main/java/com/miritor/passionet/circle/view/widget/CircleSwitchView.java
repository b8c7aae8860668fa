/*
 * Switch subclass that, when inflated with attributes, swaps in the circle module's thumb drawable
 * and track selector; created in code with only a Context, it keeps the platform defaults.
 */
package com.miritor.passionet.circle.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.miritor.passionet.circle.CircleResources;

public class CircleSwitchView extends Switch {

    public CircleSwitchView(Context context) {
        super(context);
    }

    public CircleSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThumbResource(CircleResources.Drawable2.switch_thumb);
        setTrackResource(CircleResources.Drawable2.circle_switch_track_selector);
    }
}
