package com.miritor.passionet.commonsdk.matisse.filter;

import android.content.Context;

import com.miritor.passionet.commonsdk.matisse.internal.entity.Item;

/**
 * A rule a picked item must pass.
 */
public abstract class Filter {
    public static final long K = 1024;
    public static final long M = K * K;

    /**
     * Null when the item may be picked, else the reason it can't, for the user.
     */
    public abstract String filter(Context context, Item item);
}
