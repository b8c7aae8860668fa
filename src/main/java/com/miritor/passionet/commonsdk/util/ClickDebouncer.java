/*
 * Adds a second, separate debounce clock with a 1000 ms window on top of the inherited one; its
 * last accepted click time is static and shared by all callers.
 */
package com.miritor.passionet.commonsdk.util;

/**
 * Click debouncing under its older name; isFastClickTimed uses a longer window.
 */
public class ClickDebouncer extends ViewClickDebouncer {
    private static final long TIMED_INTERVAL = 1000;
    private static long lastTimedClick;

    public static synchronized boolean isFastClickTimed() {
        long now = System.currentTimeMillis();
        // A clock set backwards makes now smaller than lastTimedClick, so the click is treated as
        // not fast and the clock restarts.
        boolean fast = now - lastTimedClick < TIMED_INTERVAL && now >= lastTimedClick;
        if (!fast) {
            // Only an accepted click moves the window; e.g. clicks at 0, 600 and 1100 ms give
            // false, true, false.
            lastTimedClick = now;
        }
        return fast;
    }
}
