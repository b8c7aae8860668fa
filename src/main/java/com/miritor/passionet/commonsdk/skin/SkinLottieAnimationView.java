/*
 * Lets a Lottie animation view take part in skin changes. On each applySkin() call, an idle view
 * is reset to progress 0, while a running animation is left untouched. The constructors only pass
 * through to the Lottie view.
 */
package com.miritor.passionet.commonsdk.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import skin.support.widget.SkinCompatSupportable;

/**
 * A Lottie animation view that takes part in skin changes: on applySkin() it shows its first frame
 * again, so a new skin starts from a clean state.
 */
public class SkinLottieAnimationView extends LottieAnimationView implements SkinCompatSupportable {

    public SkinLottieAnimationView(Context context) {
        super(context);
    }

    public SkinLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three constructors mirror the standard View constructors, so the view can be created in
     * code or inflated from XML, with or without a default style attribute.
     */
    public SkinLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        if (!isAnimating()) {
            setProgress(0f);
        }
    }
}
