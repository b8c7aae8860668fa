/*
 * Starts an asynchronous Retrofit download of a URL into a given directory and reports start,
 * progress, success or error to an optional listener keyed by that URL. download builds a download
 * service whose progress callback feeds the listener, records the call with the caller's Context
 * in a static map, and enqueues it. The response callback takes the Context back out of the map
 * and uses it to index image or video files in the media store before reporting success. cancel
 * removes the map entry and then cancels the call.
 */
package com.miritor.passionet.commonsdk.storage;

import android.content.Context;
import android.util.ArrayMap;

import com.miritor.passionet.commonsdk.base.BaseConfig;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.api.FileDownloadApi;
import com.miritor.passionet.commonsdk.http.file.FileResponseBody;
import com.miritor.passionet.commonsdk.matisse.MimeTypeUtils;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileDownloader {

    /**
     * Maps each in-flight call to the Context it was started with; entries leave on response,
     * failure or cancel, so the callback can fetch the Context for indexing.
     */
    private static ArrayMap<Call<File>, Context> activeCalls = new ArrayMap<>();

    /**
     * onError receives the HTTP code with a null message, or -1 with the throwable's message when
     * the call itself failed.
     */
    public interface DownloadListener {
        void onStart(String url);
        void onProgress2(String url, long totalBytes, long bytesRead);
        void onSuccess(String url, File file);
        void onError(String url, int code, String msg);
    }

    /**
     * The base URL comes from BaseConfig and url is passed to downloadFile unchanged; listener may
     * be null because every callback is guarded. Returns the enqueued call so the caller can pass
     * it to cancel.
     */
    public static Call<File> download(final Context context, final String url, String directory, final DownloadListener listener) {
        FileDownloadApi fileDownloadService = ApiClient.createDownloadService(BaseConfig.getInstance(BaseConfig.class).getBaseUrl(), FileDownloadApi.class, directory, 30, new FileResponseBody.ProgressListener() {
            @Override
            public void onProgress(long totalLength, long curDownlen) {
                if (listener != null) {
                    listener.onProgress2(url, totalLength, curDownlen);
                }
            }
        });

        Call<File> call = fileDownloadService.downloadFile(url);
        // Registered before enqueue so that onResponse or onFailure always finds the entry unless
        // cancel removed it first.
        activeCalls.put(call, context);

        if (listener != null) {
            // onStart fires synchronously on the calling thread, before the request is enqueued.
            listener.onStart(url);
        }
        call.enqueue(new Callback<File>() {
            @Override
            public void onResponse(Call<File> call, Response<File> response) {
                // Yields null if cancel already removed the entry, and saveToGallery then skips
                // indexing.
                Context context = activeCalls.remove(call);
                // Only exactly 200 with a body counts as success; for example, 206 or 404 goes to
                // onError with that code.
                if (response.code() == 200 && response.body() != null) {
                    File file = response.body();
                    // Indexing finishes before the listener hears onSuccess.
                    saveToGallery(context, file);
                    if (listener != null) {
                        listener.onSuccess(url, file);
                    }

                } else {
                    if (listener != null) {
                        listener.onError(url, response.code(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<File> call, Throwable t) {
                activeCalls.remove(call);
                if (listener != null) {
                    listener.onError(url, -1, t.getMessage());
                }
            }
        });

        return call;
    }

    public static void cancel(final Call<File> call) {
        // Removing first means a late onResponse gets a null Context and does not index the file.
        activeCalls.remove(call);
        call.cancel();
    }

    private static void saveToGallery(Context context, File file) {
        if (context != null) {
            String path = file.getAbsolutePath();
            // Files that are neither image nor video are left unindexed.
            if (MimeTypeUtils.isImageFile(path)) {
                MediaIndexer.insertImage(context, file);
            } else if (MimeTypeUtils.isVideoFile(path)) {
                MediaIndexer.insertVideo(context, file);
            }
        }
    }

}
