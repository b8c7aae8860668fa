/*
 * Callback for upload progress: bytes written, total bytes, and whether the upload has finished.
 */
package com.miritor.passionet.commonsdk.http.req;

/**
 * 文件上传进度监听
 */
public interface UploadProgressListener {
    void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish);
}
