package com.miritor.passionet.commonsdk.matisse;

import com.miritor.passionet.commonsdk.matisse.engine.impl.ImageEngine;
import com.miritor.passionet.commonsdk.matisse.filter.Filter;
import com.miritor.passionet.commonsdk.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The settings of the picker being opened (one picker at a time), filled by PickerBuilder.
 */
public final class SelectionSpec {
    public static final String CAPTURE_NONE = "none";
    public static final String CAPTURE_PICTURE = "onlyPicture";
    public static final String CAPTURE_VIDEO = "onlyVideo";
    public static final String CAPTURE_BOTH = "both";

    public Set<MimeType> mimeTypes;
    public boolean mediaTypeExclusive = true;
    public boolean showSingleMediaType;
    public int themeId;
    public int orientation;
    public boolean countable;
    public int maxSelectable = 1;
    public int videoLimit;
    public List<Filter> filters = new ArrayList<>();
    public String captureMode = CAPTURE_NONE;
    public String mediaMode = "";
    public CaptureStrategy captureStrategy;
    public int gridExpectedSize;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine = new ImageEngine();
    public boolean originalable;

    private static SelectionSpec current = new SelectionSpec();

    public static SelectionSpec getInstance() {
        return current;
    }

    static SelectionSpec reset() {
        current = new SelectionSpec();
        return current;
    }

    public boolean capture() {
        return captureStrategy != null && !CAPTURE_NONE.equals(captureMode);
    }

    public boolean onlyShowImages() {
        return showSingleMediaType && mimeTypes != null && MimeType.ofImage().containsAll(mimeTypes);
    }

    public boolean onlyShowVideos() {
        return showSingleMediaType && mimeTypes != null && MimeType.ofVideo().containsAll(mimeTypes);
    }
}
