// Stand-in for the NetEase IM SDK (its NosService and LuceneService): uploads go to the stand-in file store (http urls on loopback); the cache size is that of the SDK storage folder.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.nos.NosService;

import java.io.File;

class FileServiceImpl implements NosService, LuceneService {

    /**
     * mimeType is ignored in this stub; the SDK's NosService passes it on with the upload.
     */
    @Override
    public AbortableFuture<String> upload(final File file, String mimeType) {
        return new Call<String>() {
            @Override
            String run() {
                return LocalServer.get().upload(file);
            }
        }.future();
    }

    @Override
    public long getCacheSize() {
        return LocalServer.get().storageSize();
    }
}
