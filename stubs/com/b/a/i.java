// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache, shrunk to com.b.a.i here; not served by any registry).
package com.b.a;

import android.content.Context;

import java.io.File;

/** The video cache: keeps the folder and size limit it is built with. */
public class i {

    final File cacheRoot;
    final long maxSize;

    private i(File cacheRoot, long maxSize) {
        this.cacheRoot = cacheRoot;
        this.maxSize = maxSize;
    }

    /** Builder: new i.a_2(context).a(maxBytes).a() */
    public static class a_2 {
        private final File cacheRoot;
        private long maxSize = 512L * 1024 * 1024;

        public a_2(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        /** maxCacheSize */
        public a_2 a(long maxBytes) {
            this.maxSize = maxBytes;
            return this;
        }

        /** build */
        public i a() {
            return new i(cacheRoot, maxSize);
        }
    }
}
