package com.miritor.passionet.commonsdk.matisse.filter.impl;

import android.content.Context;

import com.miritor.passionet.commonsdk.R;
import com.miritor.passionet.commonsdk.matisse.filter.Filter;
import com.miritor.passionet.commonsdk.matisse.internal.entity.Item;

/**
 * Videos may be at most maxMillis long (5 minutes by default).
 */
public class DurationFilter extends Filter {
    public static final long DEFAULT_MAX_MILLIS = 5 * 60 * 1000L;
    private final long maxMillis;

    public DurationFilter() {
        this(DEFAULT_MAX_MILLIS);
    }

    public DurationFilter(long maxMillis) {
        this.maxMillis = maxMillis;
    }

    @Override
    public String filter(Context context, Item item) {
        if (item.isVideo() && item.duration > maxMillis) {
            return context.getString(R.string.commonsdk_matisse_error_duration, maxMillis / 1000);
        }
        return null;
    }
}
