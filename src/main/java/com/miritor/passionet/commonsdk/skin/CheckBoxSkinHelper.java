/*
 * Remembers the resource id of a compound button's button drawable and reloads it through the skin
 * resources on each applySkin(), so the drawable follows skin changes.
 */
package com.miritor.passionet.commonsdk.skin;

import android.widget.CompoundButton;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

/**
 * Keeps the button drawable resource of a check box and sets it again on applySkin().
 */
public class CheckBoxSkinHelper extends SkinCompatHelper {
    private final CompoundButton view;
    private int buttonResId = INVALID_ID;

    public CheckBoxSkinHelper(CompoundButton view) {
        this.view = view;
    }

    public void setButtonDrawable(int resId) {
        // Stores the checked id and applies it at once, so the drawable shows without waiting for
        // a skin change. While the id equals INVALID_ID, applySkin leaves the button alone.
        buttonResId = checkResourceId(resId);
        applySkin();
    }

    @Override
    public void applySkin() {
        if (buttonResId != INVALID_ID) {
            view.setButtonDrawable(SkinCompatResources.getDrawable(view.getContext(), buttonResId));
        }
    }
}
