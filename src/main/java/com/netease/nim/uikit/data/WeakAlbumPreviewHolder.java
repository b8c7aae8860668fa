/*
 * Holds data for the media preview screen by string key, only through weak references, so the
 * garbage collector may reclaim it; callers save under a key and read back with the same key.
 */
package com.netease.nim.uikit.data;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 弱引用(GC应该回收) 保存浏览多媒体页面需要的数据
 *
 *
 */
public class WeakAlbumPreviewHolder {

    private Map<String, WeakReference<Object>> map = new HashMap<>();

    private static WeakAlbumPreviewHolder instance;

    public static WeakAlbumPreviewHolder getInstance() {
        if (instance == null) {
            synchronized (WeakAlbumPreviewHolder.class) {
                if (instance == null) {
                    instance = new WeakAlbumPreviewHolder();
                }
            }
        }
        return instance;
    }

    public void saveData(String key, Object object) {
        // Saving again under the same key replaces the earlier reference.
        map.put(key, new WeakReference<Object>(object));
    }

    /**
     * Also returns null once the saved object has been collected, so callers must handle a missing
     * result.
     */
    public Object getData(String key) {
        WeakReference<Object> weakReference = map.get(key);
        // A key never saved gives a null reference here, so null is returned.
        return weakReference == null ? null : weakReference.get();
    }

}
