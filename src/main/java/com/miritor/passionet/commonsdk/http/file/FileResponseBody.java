/*
 * Wraps a downloaded response body so it can carry a save path and report download progress on the
 * main thread. Content type and length come from the wrapped body. source builds a buffered source
 * once, over a forwarding source whose read adds each chunk to a running count and posts the total
 * length and bytes so far to ProgressListener through a main-looper Handler.
 * FileResponseBodyConverter reads pathName back to choose where the file is saved.
 */
package com.miritor.passionet.commonsdk.http.file;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 文件下载进度监听
 */
public class FileResponseBody extends ResponseBody {

    private ProgressListener progressListener;

    private Response originalResponse;
    private String pathName;
    private BufferedSource bufferedSource;

    public FileResponseBody(Response originalResponse, String pathName, ProgressListener progressListener) {
        this.originalResponse = originalResponse;
        this.pathName = pathName;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return originalResponse.body().contentType();
    }

    @Override
    public long contentLength() {
        return originalResponse.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every caller reads the same stream and the byte count is never
        // reset.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(originalResponse.body().source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesReadNow = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing, so bytesRead stays at the total
                // received.
                bytesRead += bytesReadNow == -1 ? 0 : bytesReadNow;

                // 上报下载进度到ui界面展示
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null) {
                            progressListener.onProgress(contentLength(), bytesRead);
                        }
                    }
                });

                return bytesReadNow;
            }
        };
    }

    public String getPathName() {
        return pathName;
    }

    public interface ProgressListener {
        void onProgress(long totalLength, long curDownlen);
    }

}
