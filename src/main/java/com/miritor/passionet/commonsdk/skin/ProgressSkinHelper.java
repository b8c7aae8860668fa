/*
 * Remembers a progress bar's progress drawable resource and reloads it through the skin resources
 * on each applySkin(). The bounds of the drawable being replaced are carried over to the new one.
 */
package com.miritor.passionet.commonsdk.skin;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

/**
 * Keeps the progress drawable resource of a progress bar and sets it again on applySkin().
 */
public class ProgressSkinHelper extends SkinCompatHelper {
    private final ProgressBar view;
    private int progressResId = INVALID_ID;

    public ProgressSkinHelper(ProgressBar view) {
        this.view = view;
    }

    public void setProgressDrawable(int resId) {
        progressResId = checkResourceId(resId);
        applySkin();
    }

    @Override
    public void applySkin() {
        if (progressResId == INVALID_ID) {
            return;
        }
        Drawable old = view.getProgressDrawable();
        // The old drawable's bounds are read before it is replaced and copied onto the new one, so
        // the new drawable draws at the same size without waiting for a new layout. With no old
        // drawable, or when the lookup returns null, the bounds are left as they are.
        Rect bounds = old != null ? old.getBounds() : null;
        Drawable d = SkinCompatResources.getDrawable(view.getContext(), progressResId);
        view.setProgressDrawable(d);
        if (bounds != null && d != null) {
            d.setBounds(bounds);
        }
    }
}
