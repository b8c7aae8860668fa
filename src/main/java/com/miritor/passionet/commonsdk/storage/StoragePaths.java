package com.miritor.passionet.commonsdk.storage;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.util.LogUtil;

import java.io.File;

/**
 * 存储目录的定义
 */
public class StoragePaths {

    static final String IM_DIR_NAME = "nim";

    static final String FILES_DIR_NAME = "Passionet_files";

    public static final String PICTURES_DIR_NAME = "Passionet_pictures";

    private static final String VIDEOS_DIR_NAME = "Passionet_videos";

    private static final String AUDIOS_DIR_NAME = "Passionet_audios";

    private static final String DOWNLOADS_DIR_NAME = "Passionet_downloads";

    private static final String PICTURE_CACHE_DIR = "cache/pictures";

    private static final String VIDEO_CACHE_DIR = "cache/videos";

    private static final String AUDIO_CACHE_DIR = "cache/audios";

    private static final String THUMB_CACHE_DIR = "cache/thumbs";

    private static final String UPGRADE_CACHE_DIR = "cache/upgrade";

    private static final String LOG_CACHE_DIR = "cache/logs";

    private static final String SKIN_CACHE_DIR = "cache/skins";

    public static final String ROOT_DIR_NAME = "Passionet";

    /**
     * 返回nim相关的文件存放目录，优先使用应用关联的外部目录
     * <p>
     * /mnt/sdcard/Android/data/${pkgName}/nim
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @param context 调用的上下文
     * @return 请参考注意，有为null的情况
     */
    public static String getImDir(@NonNull Context context) {
        return resolveDir(context, StoragePaths.IM_DIR_NAME, true);
    }

    /**
     * 返回应用程序部分业务文件的存放目录, 适用于应用程序处理的文件类型, 向外部目录保存文件请使用
     * {@link #getDownloadsDir(Context, boolean)}
     * <p>
     * /mnt/sdcard/Passionet/Passionet_files
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @return 请参考注意，有可能为null
     */
    public static String getFilesDir() {
        return resolveDir(null, StoragePaths.FILES_DIR_NAME, false);
    }

    /**
     * 返回应用程序相关的图片存放目录
     * 目录类型适用于应用程序处理的文件，向外部目录保存文件请使用
     * {@link #getDownloadsDir(Context, boolean)}
     * <p>
     * /mnt/sdcard/Passionet/Passionet_pictures
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @return 请参考注意，有可能为null
     */
    public static String getPicturesDir() {
        return resolveDir(null, StoragePaths.PICTURES_DIR_NAME, false);
    }

    /**
     * 返回应用程序相关的视频存放目录
     * 目录类型适用于应用程序处理的文件，向外部目录保存文件请使用
     * {@link #getDownloadsDir(Context, boolean)}
     * <p>
     * /mnt/sdcard/Passionet/Passionet_videos
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @return 请参考注意，有可能为null
     */
    public static String getVideosDir() {
        return resolveDir(null, StoragePaths.VIDEOS_DIR_NAME, false);
    }

    /**
     * 返回应用程序相关的音频存放目录
     * 目录类型适用于应用程序处理的文件，向外部目录保存文件请使用
     * {@link #getDownloadsDir(Context, boolean)}
     * <p>
     * /mnt/sdcard/Passionet/Passionet_audios
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @return 请参考注意，有可能为null
     */
    public static String getAudiosDir() {
        return resolveDir(null, StoragePaths.AUDIOS_DIR_NAME, false);
    }

    /**
     * 返回应用程序相关的下载文件的存放目录
     * <p>
     * /mnt/sdcard/Passionet/Passionet_downloads
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @param context         调用的上下文
     * @param isAppRelevative 是否与应用生命周期绑定, 存放到外部关联目录
     * @return 请参考注意，有可能为null
     */
    public static String getDownloadsDir(Context context, boolean isAppRelevative) {
        return resolveDir(context, StoragePaths.DOWNLOADS_DIR_NAME, isAppRelevative);
    }

    /**
     * 返回和app生命周期相关的图片缓存目录
     * <p>
     * /mnt/sdcard/Android/data/${pkgName}/cache/pictures
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @return 请参考注意，有为null的情况
     */
    public static String getPictureCacheDir(@NonNull Context context) {
        return resolveDir(context, StoragePaths.PICTURE_CACHE_DIR, true);
    }

    /**
     * 返回和app生命周期相关的视频缓存目录
     * <p>
     * /mnt/sdcard/Android/data/${pkgName}/cache/videos
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @return 请参考注意，有为null的情况
     */
    public static String getVideoCacheDir(@NonNull Context context) {
        return resolveDir(context, StoragePaths.VIDEO_CACHE_DIR, true);
    }

    /**
     * 返回和app生命周期相关的音频缓存目录
     * <p>
     * /mnt/sdcard/Android/data/${pkgName}/cache/audios
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @return 请参考注意，有为null的情况
     */
    public static String getAudioCacheDir(@NonNull Context context) {
        return resolveDir(context, StoragePaths.AUDIO_CACHE_DIR, true);
    }

    /**
     * 返回和app生命周期相关的略缩图缓存目录
     * <p>
     * /mnt/sdcard/Android/data/${pkgName}/cache/thumbs
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @return 请参考注意，有可能为null
     */
    public static String getThumbCacheDir(@NonNull Context context) {
        return resolveDir(context, StoragePaths.THUMB_CACHE_DIR, true);
    }

    /**
     * 和app生命周期相关的升级任务相关的目录
     * <p>
     * /mnt/sdcard/Android/data/${pkgName}/cache/upgrade
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @param context 调用的上下文
     * @return 请参考注意，有可能为null
     */
    public static String getUpgradeCacheDir(@NonNull Context context) {
        return resolveDir(context, StoragePaths.UPGRADE_CACHE_DIR, true);
    }

    /**
     * 和app生命周期相关的日志记录的目录
     * <p>
     * /mnt/sdcard/Android/data/${pkgName}/cache/logs
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @param context 调用的上下文
     * @return 请参考注意，有可能为null
     */
    public static String getLogCacheDir(@NonNull Context context) {
        return resolveDir(context, StoragePaths.LOG_CACHE_DIR, true);
    }

    /**
     * 皮肤信息相关的目录
     * <p>
     * /mnt/sdcard/Android/data/${pkgName}/cache/skins
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @param context 调用的上下文
     * @return 请参考注意，有可能为null
     */
    public static String getSkinCacheDir(@NonNull Context context) {
        return resolveDir(context, StoragePaths.SKIN_CACHE_DIR, true);
    }

    /**
     * 获取文件存储根目录, /mnt/sdcard/Passionet
     * <p>
     * 注意: 生成该目录时如果不存在会执行mkdirs来生成
     *
     * @return 请参考注意，有可能为null
     */
    public static String getRootDir() {
        return resolveDir(null, null,  false);
    }

    /**
     * Falls back to the shared external root whenever there is no context, even if an app-bound
     * directory was asked for; getRootDir relies on this with a null name.
     */
    static String resolveDir(Context context, String subDirName, boolean isAppRelevative) {
        if (context == null || !isAppRelevative) {
            return getLocalDir(subDirName);
        }

        return getAppRelevativeDir(context, subDirName);
    }

    private static String getAppRelevativeDir(Context context, String subDir) {
        // 如果指定了需要附加的子目录，则createSubDirInternal为true，
        // 返回的是{@link Context#getExternalFilesDir(String)}.getParentFile()下附加子目录的路径。
        // 否则，返回的是{@link Context#getExternalFilesDir(String)}路径
        File file = null;
        boolean createSubDirInternal = false;
        // The application context is used so no activity is held while the path is being resolved.
        Context applicationContext = context.getApplicationContext();
        // 如果指定了需要附加的子目录
        if (!TextUtils.isEmpty(subDir)) {
            createSubDirInternal = true;
        }
        File appRoot = applicationContext.getExternalFilesDir(null);
        if (appRoot != null) {
            // 如果需要在应用程序目录下创建子目录的话，则file = new File(${app_root}的上级目录, subDir)，生成新的File
            // 否则，file = ${app_root}
            if (createSubDirInternal) {
                // The sub directory sits beside the files directory, e.g. getExternalFilesDir
                // gives .../Android/data/pkg/files and "nim" becomes .../Android/data/pkg/nim.
                file = new File(appRoot.getParentFile(), subDir);
            } else {
                file = appRoot;
            }
        }

        // 如果file == null，则表示获取${app_root}失败，改用getLocalDir
        if (file == null) {
            // The app-bound directory is unavailable, so the same name is placed under the shared
            // root instead, e.g. /sdcard/Passionet/nim.
            return getLocalDir(subDir);
        }

        // 确保目标路径存在, 不存在就创建，主要是需要处理自定义子目录
        if (!file.exists()) {
            // The result of mkdirs is not checked; the mount state test below decides what is
            // returned.
            file.mkdirs();
        }

        String state = EnvironmentCompat.getStorageState(file);

        // Callers must handle null: returned whenever storage is not mounted read-write, including
        // read-only mounts.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }

        LogUtil.logVerbose("targetFilePath=" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    private static String getLocalDir(String subDir) {
        File appStorage = null;
        // 首先取得外部存储根目录
        final File storage = Environment.getExternalStorageDirectory();
        if (!TextUtils.isEmpty(subDir)) {
            // A name with slashes such as "cache/pictures" gives nested folders under Passionet.
            appStorage = new File(storage, ROOT_DIR_NAME + File.separator + subDir);
        } else {
            appStorage = new File(storage, ROOT_DIR_NAME);
        }

        if (!appStorage.exists()) {
            appStorage.mkdirs();
        }

        String state = EnvironmentCompat.getStorageState(appStorage);

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }

        LogUtil.logVerbose("targetFilePath=" + appStorage.getAbsolutePath());
        return appStorage.getAbsolutePath();
    }
}
