// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.lucene.LuceneService): the SDK's local search/cache files.
package com.netease.nimlib.sdk.lucene;

public interface LuceneService {
    /** Bytes of the SDK's files on this device. */
    long getCacheSize();
}
