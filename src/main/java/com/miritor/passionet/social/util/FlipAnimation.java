/*
 * A View animation that spins its target one full turn about the vertical axis every 200 ms. It
 * repeats without end and slows down toward the end of each turn.
 */
package com.miritor.passionet.social.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 3D翻页动画
 */
public class FlipAnimation extends Animation {

    Camera camera = new Camera();
    int centerX;
    int centerY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        // These values are set in initialize, so duration, repeat or interpolator set by a caller
        // before start are overwritten.
        this.setDuration(200);
        this.setRepeatCount(Animation.INFINITE);
        this.setRepeatMode(Animation.RESTART);
        this.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        camera.save();

        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);

        // Shifting the origin to the view centre before the rotation and back after makes the turn
        // pivot on the middle instead of the left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        camera.restore();
    }
}
