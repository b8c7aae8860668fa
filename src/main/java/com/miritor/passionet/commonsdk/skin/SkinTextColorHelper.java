/*
 * Remembers a TextView's text colour resource and reloads it through the skin resources on each
 * applySkin(), so the colour follows skin changes.
 */
package com.miritor.passionet.commonsdk.skin;

import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

/**
 * Keeps the text colour resource of a TextView and sets it again on applySkin().
 */
public class SkinTextColorHelper extends SkinCompatHelper {
    private final TextView view;
    private int textColorResId = INVALID_ID;

    public SkinTextColorHelper(TextView view) {
        this.view = view;
    }

    public void loadTextColorResource(int resId) {
        textColorResId = checkResourceId(resId);
        applySkin();
    }

    @Override
    public void applySkin() {
        if (textColorResId != INVALID_ID) {
            // Loads a colour state list, not a single colour, so pressed or disabled states
            // defined in the resource keep working under each skin.
            view.setTextColor(SkinCompatResources.getColorStateList(view.getContext(), textColorResId));
        }
    }
}
