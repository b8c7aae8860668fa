/*
 * Debounces taps by time. isFastClick keeps one shared last-click timestamp for any view.
 * isFastClickId keeps a separate id and timestamp pair, so the two checks never affect each other.
 * Both methods are synchronized on the class, so each read, compare and store of the static state
 * happens as one step across threads.
 */
package com.miritor.passionet.commonsdk.util;

import android.view.View;

/**
 * Tells a repeated click within MIN_INTERVAL ms apart from a fresh one, so a double tap does not
 * start the same action twice.
 */
public class ViewClickDebouncer {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastClickId = View.NO_ID;
    private static long lastIdClickTime;

    /**
     * True when any click came less than MIN_INTERVAL ms ago.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The now >= lastClickTime test treats a clock that moved backwards as a fresh click.
        // Example: last click at 1000 and now 1300 gives 300 < 500, so fast; now 1600 gives 600,
        // not fast, and 1600 is stored.
        boolean fast = now - lastClickTime < MIN_INTERVAL && now >= lastClickTime;
        // A fast click doesn't move the timestamp, so the window is measured from the last
        // accepted click, not from the last tap.
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /**
     * True when the view with the same id was clicked less than MIN_INTERVAL ms ago.
     */
    public static synchronized boolean isFastClickId(int id) {
        long now = System.currentTimeMillis();
        // A different id is never fast and it replaces the remembered id, so tapping A, B, A
        // quickly lets all three through.
        boolean fast = id == lastClickId && now - lastIdClickTime < MIN_INTERVAL && now >= lastIdClickTime;
        if (!fast) {
            lastClickId = id;
            lastIdClickTime = now;
        }
        return fast;
    }

    public static boolean isFastClickView(View v) {
        // A null view maps to View.NO_ID, which is the starting lastClickId, so it is compared
        // like any other view without an id.
        return isFastClickId(v == null ? View.NO_ID : v.getId());
    }
}
