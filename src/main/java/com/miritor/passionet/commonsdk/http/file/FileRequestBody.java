/*
 * Upload body that streams a file in 2048-byte chunks and reports progress on the main thread.
 * writeTo reads the file and writes each chunk to the sink. When reporting is on, it posts the
 * total length, the running total and the chunk size to ProgressListener through a main-looper
 * Handler. Reporting happens only on the first write into a sink whose class is
 * okio.RealBufferedSink; hasReadProgress keeps later writes silent.
 */
package com.miritor.passionet.commonsdk.http.file;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class FileRequestBody extends RequestBody {

    private static final MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data; charset=UTF-8");

    private File file;
    private long totalWrittenLength = 0;
    private int curWrittenLength = 0;
    private ProgressListener progressListener;
    private boolean hasReadProgress;

    public FileRequestBody(File file, ProgressListener progressListener) {
        this.file = file;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return MEDIA_TYPE;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // 只有在使用RealBufferedSink时才需要上传进度进行回调监听
        boolean needReportProgress = sink.getClass().getName().equals("okio.RealBufferedSink") && !hasReadProgress;
        if (needReportProgress) {
            hasReadProgress = true;
        }

        final long totalLength = contentLength();
        // Every write of the body counts from zero (a logging interceptor may write it once before the network does).
        totalWrittenLength = 0;
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[2048];
            // curWrittenLength is the byte count of the last read, at most 2048, and -1 at end of
            // file ends the loop.
            while ((curWrittenLength = fis.read(buffer)) != -1) {
                totalWrittenLength += curWrittenLength;
                sink.write(buffer, 0, curWrittenLength);

                if (needReportProgress) {
                    // The counts of this chunk, taken now: the posted runnable runs after later chunks.
                    final long written = totalWrittenLength;
                    final int chunk = curWrittenLength;
                    // 回调上传监听
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null) {
                                progressListener.onProgress(totalLength, written, chunk);
                            }
                        }
                    });
                }
            }
        }
    }

    public interface ProgressListener {
        void onProgress(long totalLength, long writtenLength, int curWrittenLength);
    }

}
