package com.miritor.passionet.commonsdk.matisse.filter.impl;

import android.content.Context;

import com.miritor.passionet.commonsdk.R;
import com.miritor.passionet.commonsdk.matisse.filter.Filter;
import com.miritor.passionet.commonsdk.matisse.internal.entity.Item;

/**
 * Videos may be at most maxBytes large (100 MB by default).
 */
public class VideoSizeFilter extends Filter {
    public static final long DEFAULT_MAX_BYTES = 100 * M;
    private final long maxBytes;

    public VideoSizeFilter() {
        this(DEFAULT_MAX_BYTES);
    }

    public VideoSizeFilter(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public String filter(Context context, Item item) {
        if (item.isVideo() && item.size > maxBytes) {
            return context.getString(R.string.commonsdk_matisse_error_video_size, maxBytes / M);
        }
        return null;
    }
}
