/*
 * Holds one eagerly created shared instance with a flag that any thread can switch.
 */
package com.miritor.passionet.social.uikit;

/**
 * Whether the chat UI kit is switched on in this process (set once the main process has set it up).
 */
public class UiKitSettings {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final UiKitSettings INSTANCE = new UiKitSettings();

    /**
     * Volatile, so a value written on one thread is seen on any other thread without
     * synchronization.
     */
    private volatile boolean enabled;

    public static UiKitSettings getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
