/*
 * Builds absolute file paths inside the directories that StoragePaths resolves, one method per
 * kind of file. When the given name is null or empty, each method except getFilePath generates a
 * default name. Methods for shared folders stamp it to the second with DateTimeUtils, and cache
 * methods use raw epoch milliseconds. Only getChatBackgroundPath creates a subfolder of its own;
 * the others rely on StoragePaths to create the base directory. Every result is logged at verbose
 * level.
 */
package com.miritor.passionet.commonsdk.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.LogUtil;

import java.io.File;

/**
 * 文件存储路径的提供者，根据文件类型，获取存储目录.
 */
public class FilePaths {

    /**
     * Unlike the other methods there is no generated fallback, so fileName is appended exactly as
     * given. The base is the shared files folder, resolved without a Context.
     */
    public static String getFilePath(@NonNull String fileName) {
        String path = StoragePaths.getFilesDir() + File.separator + fileName;
        LogUtil.logVerbose("filePath=" + path);
        return path;
    }

    public static String getPicturePath(String fileName) {
        String name = fileName;
        // TextUtils.isEmpty treats null and "" alike. Two calls within the same second get the
        // same name, for example IMG_yyyyMMdd_HHmmss.jpg with identical digits, and so the same
        // path.
        if (TextUtils.isEmpty(name)) {
            // 使用 IMG_20161102_120408.jpg  约定的命名格式
            name = "IMG_" + DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".jpg";
        }
        String path = StoragePaths.getPicturesDir() + File.separator + name;
        LogUtil.logVerbose("picturePath=" + path);
        return path;
    }

    public static String getVideoPath(String fileName) {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = "VIDEO_" + DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4";
        }
        String path = StoragePaths.getVideosDir() + File.separator + name;
        LogUtil.logVerbose("videoPath=" + path);
        return path;
    }

    public static String getAudioPath(String fileName) {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = "AUDIO_" + DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".aar";
        }
        String path = StoragePaths.getAudiosDir() + File.separator + name;
        LogUtil.logVerbose("audioPath=" + path);
        return path;
    }

    /**
     * With a Context, thumbnails go to the cache/thumbs folder beside the app's external files
     * directory rather than to shared storage.
     */
    public static String getThumbPath(@NonNull Context context, String fileName) {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = "THUMB_" + DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".jpg";
        }
        String path = StoragePaths.getThumbCacheDir(context) + File.separator + name;
        LogUtil.logVerbose("thumbPath=" + path);
        return path;
    }

    public static String getImageCachePath(@NonNull Context context, String fileName) {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            // Cache names use epoch milliseconds, for example IMG_1478059448000.jpg, so two names
            // clash only when generated within the same millisecond.
            name = "IMG_" + System.currentTimeMillis() + ".jpg";
        }
        String path = StoragePaths.getPictureCacheDir(context) + File.separator + name;
        LogUtil.logVerbose("imageCachePath=" + path);
        return path;
    }

    public static String getVideoCachePath(@NonNull Context context, String fileName) {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = "VIDEO_" + System.currentTimeMillis() + ".mp4";
        }
        String path = StoragePaths.getVideoCacheDir(context) + File.separator + name;
        LogUtil.logVerbose("videoCachePath=" + path);
        return path;
    }

    public static String getAudioCachePath(@NonNull Context context, String fileName) {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = "AUDIO_" + System.currentTimeMillis() + ".aac";
        }
        String path = StoragePaths.getAudioCacheDir(context) + File.separator + name;
        LogUtil.logVerbose("audioCachePath=" + path);
        return path;
    }

    /**
     * 获取聊天背景图片存储路径
     * 这里需要放到应用目录下与应用生命周期相关的目录下，用来做聊天内容相关的存储
     */
    public static String getChatBackgroundPath(@NonNull Context context, String fileName) {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = "ChatBackground_" + DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".jpg";
        }
        // isAppRelevative is true, so with a Context the base is Passionet_files under the parent
        // of getExternalFilesDir, and it falls back to the shared Passionet folder when that root
        // is unavailable.
        String dirName = StoragePaths.resolveDir(context, StoragePaths.FILES_DIR_NAME, true) + File.separator + "chatBackground";
        File dir = new File(dirName);
        // The chatBackground subfolder is created here because resolveDir only creates the base
        // folder; the mkdirs result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dirName + File.separator + name;
        LogUtil.logVerbose("chatBackgroundPath=" + path);
        return path;
    }
}
