package com.miritor.passionet.commonsdk.http.req;

/**
 * Progress of an upload of several files, shared by their DefaultProgressListeners:
 * FILE_TOTLE_SIZE files in all, COMPRESSVIDELASTSIZE percent done by the finished files,
 * COMPRESSVIDELOADSIZE percent done in all. reset() before a new upload.
 */
public class Constant {
    private static final Constant INSTANCE = new Constant();

    public int FILE_TOTLE_SIZE = 1;
    public int COMPRESSVIDELASTSIZE = 0;
    public int COMPRESSVIDELOADSIZE = 0;

    private Constant() {
    }

    public static Constant getInstance() {
        return INSTANCE;
    }

    /**
     * Starts counting an upload of fileCount files from 0.
     */
    public void reset(int fileCount) {
        FILE_TOTLE_SIZE = Math.max(1, fileCount);
        COMPRESSVIDELASTSIZE = 0;
        COMPRESSVIDELOADSIZE = 0;
    }
}
