// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.util.storage.StorageType (storage sub-folders).
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_TEMP("temp/");

    private final String path;

    StorageType(String path) {
        this.path = path;
    }

    public String getStoragePath() {
        return path;
    }
}
