/*
 * Fetches the chat background list from the social API and downloads a chosen background file to
 * local storage. loadChatBackground builds a service from SocialConfig's base URL, bearer token
 * and chatBackground path, then hands the first returned entry's backgrounds to the attached
 * ChatBgView. downloadImage fetches a file from a caller-given base URL and moves the response
 * onto a TaskExecutor task. There, writeResponseToDisk and writeStream copy the body to filePath
 * in 2 KB chunks. Progress, completion and errors go to the caller's DownloadListener from that
 * task, not through ifViewAttached.
 */
package com.miritor.passionet.social.presenter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.ChatBackgroundApi;
import com.miritor.passionet.social.response.ChatBgRes;
import com.miritor.passionet.social.view.contract.ChatBgView;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatBackgroundPresenter extends SocialBasePresenter<ChatBgView> {
    /**
     * The type argument goes straight to listChatBackgrounds. Only onSuccess is overridden, so
     * errors and failures fall to BaseCallback's default handling.
     */
    public void loadChatBackground(int type) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer,
                ChatBackgroundApi.class)
                .listChatBackgrounds(SocialConfig.getInstance().chatBackground,
                        type)
                .enqueue(new BaseCallback<List<ChatBgRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<ChatBgRes>> response) {
                        // The view update is wrapped in ifViewAttached so it runs only while a
                        // view is attached.
                        ifViewAttached(new ViewAction<ChatBgView>() {
                            @Override
                            public void run(@NonNull ChatBgView view) {
                                // Only the first element of the returned list is read; an empty or
                                // null data list shows nothing.
                                if (response.data == null || response.data.isEmpty()) {
                                    return;
                                }
                                view.showBackgrounds(response.data.get(0).getBackgroudList());
                            }
                        });
                    }
                });
    }

    /*
        下载资源
        // DownloadListener downloadListener
            DownloadListener是一个接口,需要在external处定义实现
    */
    public void downloadImage(int chatBgId, String baseUrl, final String imageUrl, final String filePath, final DownloadListener listener) {

        // The anonymous Runnable below can only capture a final local, so the non-final chatBgId
        // parameter is copied here.
        final int id = chatBgId;
        LogUtil.d("DOWNLOAD", "baseUrl=" + baseUrl);
        LogUtil.d("DOWNLOAD", "imageUrl=" + imageUrl);
        // Unlike loadChatBackground, this service is built from the caller's baseUrl with no
        // bearer token.
        ApiClient.createService(baseUrl, ChatBackgroundApi.class)
                .downloadChatBackground(imageUrl)
                .enqueue(new Callback<okhttp3.ResponseBody>() {
                    @Override
                    public void onResponse(Call<okhttp3.ResponseBody> call, final Response<okhttp3.ResponseBody> response) {
                        LogUtil.d("DOWNLOAD", "onResponse");
                        // In Retrofit, onResponse runs for any HTTP status, and a non-2xx response
                        // has a null body(), which writeResponseToDisk reports as an error. The
                        // file is written in a TaskExecutor task so the stream is read outside
                        // this callback.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                writeResponseToDisk(id, filePath, response, listener);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                        // A network failure is logged and reported to the listener through onError.
                        LogUtil.d("DOWNLOAD", "t=" + t.getMessage());
                        listener.onError(String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Static and independent of presenter state; it only needs the response, the target path and
     * the listener.
     */
    private static void writeResponseToDisk(int id, String filePath, Response<okhttp3.ResponseBody> response, DownloadListener listener) {
        LogUtil.d("DOWNLOAD", "writeResponseToDisk");
        okhttp3.ResponseBody body = response.body();
        LogUtil.d("DOWNLOAD", "response=" + response);
        LogUtil.d("DOWNLOAD", "response.code()=" + response.code());
        LogUtil.d("DOWNLOAD", "response.message()=" + response.message());
        LogUtil.d("DOWNLOAD", "body=" + body);
        // A null body is reported to the listener through onError; no file is created.
        if (body == null) {
            listener.onError("HTTP " + response.code());
            return;
        }
        // contentLength is passed as the total that writeStream divides by to compute percentages.
        writeStream(id, new File(filePath), response.body().byteStream(), response.body().contentLength(), listener);
    }

    /**
     * Copies is to file and reports progress after every chunk. Both streams are closed in the
     * finally block whether the copy succeeds or throws.
     */
    private static void writeStream(int id, File file, InputStream is, long totalLength, DownloadListener listener) {
        LogUtil.d("DOWNLOAD", "file" + file.getAbsolutePath());
        OutputStream outputStream = null;
        try {
            // read may fill fewer than 2048 bytes, so only the returned count is written and added
            // to the running total.
            byte[] fileReader = new byte[2048];

            long fileSizeDownloaded = 0;

            // FileOutputStream creates or truncates the file. A missing parent directory throws
            // FileNotFoundException, an IOException, which ends up as onError("IOException").
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            while (true) {
                int read = is.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                // The size is multiplied by 100 before dividing, in long arithmetic, so integer
                // division keeps whole percents. For example, 2048 bytes of 10000 gives 204800 /
                // 10000 = 20.
                int progress = (int) ((fileSizeDownloaded * 100) / totalLength);
                listener.onProgress(id, progress);
            }
            // Reached only after read returns -1, which marks the end of the stream.
            listener.onComplete(id, file.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
            listener.onError("IOException");
        } finally {

            // The input is closed even if opening the output failed. The output is null-checked
            // because the FileOutputStream constructor can throw before it is assigned.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
        判断下载的url是否是图片
    */
    @SuppressLint("DefaultLocale")
    private boolean isImageFile(String imageUrl) {
        // Takes the text after the last dot and lowercases it, so "bg/a.PNG" gives "png" and
        // matches. With no dot, lastIndexOf returns -1 and the whole string is compared.
        String format = imageUrl.substring(imageUrl.lastIndexOf(".") + 1, imageUrl.length()).toLowerCase();
        return format.equals("jpg") || format.equals("png") || format.equals("gif") || format.equals("jpeg") || format.equals("bmp");
    }

    /*
        下载结果的接口事件，需要在external处定义
    */
    public interface DownloadListener {
        void onStart();

        /**
         * progress is a 0-100 percentage.
         */
        void onProgress(int id, int progress);

        void onComplete(int id, String path);

        /**
         * Receives the failure's message (String.valueOf turns a null message into "null"), "HTTP
         * " plus the status code for a missing body, or "IOException" for a write error.
         */
        void onError(String error);
    }
}
