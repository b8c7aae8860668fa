/*
 * Retrofit call that streams a GET of an absolute URL, given per call, into a File result.
 */
package com.miritor.passionet.commonsdk.http.api;

import java.io.File;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

// 获取文件下载Api
public interface FileDownloadApi {

    @GET
    @Streaming
    Call<File> downloadFile(@Url String fileUrl);
}
