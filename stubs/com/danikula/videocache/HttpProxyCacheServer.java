// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served by any registry).
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/** The video cache: keeps the folder and size limit it is built with. */
public class HttpProxyCacheServer {

    final File cacheRoot;
    final long maxSize;

    private HttpProxyCacheServer(File cacheRoot, long maxSize) {
        this.cacheRoot = cacheRoot;
        this.maxSize = maxSize;
    }

    /** Builder: new HttpProxyCacheServer.Builder(context).maxCacheSize(maxBytes).build() */
    public static class Builder {
        private final File cacheRoot;
        private long maxSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxBytes) {
            this.maxSize = maxBytes;
            return this;
        }

        /**
         * Only stores the settings here; the library's build() also starts a local proxy server
         * thread.
         */
        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxSize);
        }
    }
}
