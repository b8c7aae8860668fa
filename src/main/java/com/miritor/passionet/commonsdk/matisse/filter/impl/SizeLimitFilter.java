package com.miritor.passionet.commonsdk.matisse.filter.impl;

import android.content.Context;

import com.miritor.passionet.commonsdk.R;
import com.miritor.passionet.commonsdk.matisse.filter.Filter;
import com.miritor.passionet.commonsdk.matisse.internal.entity.Item;

/**
 * Pictures may be at most maxBytes large (20 MB by default).
 */
public class SizeLimitFilter extends Filter {
    public static final long DEFAULT_MAX_BYTES = 20 * M;
    private final long maxBytes;

    public SizeLimitFilter() {
        this(DEFAULT_MAX_BYTES);
    }

    public SizeLimitFilter(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public String filter(Context context, Item item) {
        if (item.isImage() && item.size > maxBytes) {
            return context.getString(R.string.commonsdk_matisse_error_image_size, maxBytes / M);
        }
        return null;
    }
}
