package com.miritor.passionet.commonsdk.matisse.internal.entity;

/**
 * Where captured photos and videos go: public storage or the app's own, shared through the
 * FileProvider of the given authority.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
