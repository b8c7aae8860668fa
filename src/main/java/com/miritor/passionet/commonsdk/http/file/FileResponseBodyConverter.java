/*
 * Saves a Retrofit response body to a file and returns that file. The path is the pathName of a
 * FileResponseBody, found by reflection in the "delegate" field of the body that Retrofit passes
 * in. When no such path is found, or it is empty, the file is named from the current millisecond
 * time with a .tmp suffix in the downloads directory. The body is copied in 1024-byte chunks after
 * any old file at that path is deleted and its parent folders are made.
 */
package com.miritor.passionet.commonsdk.http.file;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class FileResponseBodyConverter implements Converter<ResponseBody, File> {

    @Override
    public File convert(ResponseBody responseBody) throws IOException {
        String pathname = getSaveFilePath(responseBody);

        return writeResponseBodyToDisk(responseBody, pathname);
    }

    @NonNull
    private String getSaveFilePath(ResponseBody responseBody) {
        // 通过反射取出被包装的responseBody，获取之前传入的自定义路径
        String pathname = null;
        try {
            // A missing field, or a value that is not a FileResponseBody, leaves pathname null,
            // which falls through to the generated name.
            Field delegate = responseBody.getClass().getDeclaredField("delegate");
            delegate.setAccessible(true);
            ResponseBody delegateBody = (ResponseBody) delegate.get(responseBody);
            if (delegateBody instanceof FileResponseBody) {
                pathname = ((FileResponseBody) delegateBody).getPathName();
            }
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        // 如果没有自定义名字，就用系统时间当做名字
        if (TextUtils.isEmpty(pathname)) {
            pathname = StoragePaths.getDownloadsDir(null, false) + File.separator + System.currentTimeMillis() + ".tmp";
        }

        return pathname;
    }

    // 写本地文件
    private File writeResponseBodyToDisk(ResponseBody body, String pathname) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(pathname);
            createFile(file);
            is = body.byteStream();
            fos = new FileOutputStream(file);
            byte[] fileReader = new byte[1024];
            int read;

            while ((read = is.read(fileReader)) != -1) {
                fos.write(fileReader, 0, read);
            }
            fos.flush();
            return file;
        } catch (Exception e) {
            throw new IOException("local file write failed");
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
            // The response body is closed in every case, after both streams.
            body.close();
        }
    }

    private void createFile(File file) throws IOException {
        if (file.exists()) {
            file.delete();
        } else {
            File parentFile = new File(file.getParent());
            parentFile.mkdirs();
        }
        file.createNewFile();
    }

}
