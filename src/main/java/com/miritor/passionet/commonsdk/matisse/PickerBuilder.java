package com.miritor.passionet.commonsdk.matisse;

import android.app.Activity;
import android.content.Intent;

import com.miritor.passionet.commonsdk.matisse.engine.impl.ImageEngine;
import com.miritor.passionet.commonsdk.matisse.filter.Filter;
import com.miritor.passionet.commonsdk.matisse.internal.entity.CaptureStrategy;
import com.miritor.passionet.commonsdk.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * Collects the picker settings; forResult opens the picker, whose result comes back to the
 * activity's onActivityResult under that request code (read it with MatisseResult).
 */
public final class PickerBuilder {
    private final Activity activity;
    private final SelectionSpec spec;

    PickerBuilder(Activity activity) {
        this.activity = activity;
        this.spec = SelectionSpec.reset();
    }

    public PickerBuilder choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, true);
    }

    /**
     * @param mediaTypeExclusive whether pictures and videos can't be picked together
     */
    public PickerBuilder choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        spec.mimeTypes = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
        return this;
    }

    /**
     * Pictures of every type.
     */
    public PickerBuilder chooseDefault() {
        return choose(MimeType.ofImage());
    }

    public PickerBuilder theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public PickerBuilder restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public PickerBuilder countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public PickerBuilder maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public PickerBuilder videoLimit(int videoLimit) {
        spec.videoLimit = videoLimit;
        return this;
    }

    public PickerBuilder addFilter(Filter filter) {
        spec.filters.add(filter);
        return this;
    }

    /**
     * "onlyPicture", "onlyVideo" or "both": what the camera cell of the grid records.
     */
    public PickerBuilder captureMode(String mode) {
        spec.captureMode = mode;
        return this;
    }

    public PickerBuilder mediaMode(String mode) {
        spec.mediaMode = mode;
        return this;
    }

    public PickerBuilder captureStrategy(CaptureStrategy strategy) {
        spec.captureStrategy = strategy;
        return this;
    }

    public PickerBuilder gridExpectedSize(int size) {
        spec.gridExpectedSize = size;
        return this;
    }

    public PickerBuilder thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    public PickerBuilder imageEngine(ImageEngine engine) {
        spec.imageEngine = engine;
        return this;
    }

    public PickerBuilder originalEnable(boolean enable) {
        spec.originalable = enable;
        return this;
    }

    public PickerBuilder showSingleMediaType(boolean single) {
        spec.showSingleMediaType = single;
        return this;
    }

    public void forResult(int requestCode) {
        if (spec.mimeTypes == null) {
            spec.mimeTypes = MimeType.ofImage();
        }
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
