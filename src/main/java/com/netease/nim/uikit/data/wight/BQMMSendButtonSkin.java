/*
 * A BQMMSendButton that takes part in skin switching. The helper reads the background attributes
 * at construction, is told of each later setBackgroundResource, and reapplies the current
 * background when applySkin is called.
 */
package com.netease.nim.uikit.data.wight;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.melink.bqmmsdk.widget.BQMMSendButton;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class BQMMSendButtonSkin extends BQMMSendButton implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public BQMMSendButtonSkin(Context context) {
        this(context, null);
    }

    public BQMMSendButtonSkin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BQMMSendButtonSkin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // Covers calls that arrive before the helper is assigned at the end of the constructor.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }

}
