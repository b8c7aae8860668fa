package com.miritor.passionet.commonsdk.storage;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.miritor.passionet.commonsdk.thread.TaskExecutor;

import java.io.File;

/**
 * 文件清理器，提供清理SD卡内各个目录的缓存文件
 */
public class FileCleaner {
    public interface SizeCallback {
        void onResult(long size);
    }

    public static void measureCache(Context context, SizeCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 计算SD卡缓存

                // 外部缓存
                long externalCacheSize = sizeOf(context.getExternalCacheDir());
                // 外部目录
                long externalRootFilesSize = sizeOf(new File(Environment.getExternalStorageDirectory(), StoragePaths.ROOT_DIR_NAME + File.separator + "cache"));
                // 应用关联目录下的nim目录
                long appRootFilesSize = sizeOf(new File(context.getExternalFilesDir(null).getParentFile(), StoragePaths.IM_DIR_NAME));

                long rootSize = sizeOf(new File(Environment.getExternalStorageDirectory(), StoragePaths.ROOT_DIR_NAME + File.separator + StoragePaths.IM_DIR_NAME));
                final long cacheResult = externalCacheSize + externalRootFilesSize + appRootFilesSize + rootSize;

                if (callback != null) {
                    // The result is posted to the main thread so the callback can touch UI.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(cacheResult);
                        }
                    });
                }
            }
        });
    }

    public interface CleanCallback {
        void onFinished();
    }

    /**
     * Deletes the same four locations that measureCache adds up, so a measure after a clear
     * reflects what is left.
     */
    public static void clearCache(Context context, CleanCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 清理SD卡缓存

                // 外部缓存
                deleteCache(context.getExternalCacheDir());
                // 外部目录
                deleteCache(new File(Environment.getExternalStorageDirectory(), StoragePaths.ROOT_DIR_NAME + File.separator + "cache"));
                // 应用关联目录下的nim目录
                deleteCache(new File(context.getExternalFilesDir(null).getParentFile(), StoragePaths.IM_DIR_NAME));

                deleteCache(new File(Environment.getExternalStorageDirectory(), StoragePaths.ROOT_DIR_NAME + File.separator + StoragePaths.IM_DIR_NAME));

                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished();
                        }
                    });
                }

            }
        });
    }

    private static long sizeOf(File target) {
        if (target == null || !target.exists()) {
            return 0L;
        }

        if (target.isDirectory()) {
            return dirSize(target);
        } else {
            return fileSize(target);
        }
    }

    private static long dirSize(File dir) {
        long totalSize = 0;
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            // listFiles returns null for unreadable directories, which this loop does not guard.
            for (File file : files) {
                if (file.isDirectory()) {
                    totalSize += dirSize(file);
                } else {
                    totalSize += fileSize(file);
                }
            }
        }

        return totalSize;
    }

    private static long fileSize(File file) {
        long result = 0L;
        if (file != null
                && file.exists()
                && !file.isDirectory()
                // 皮肤文件自身类型的文件跳过统计
                && !file.getName().contains(".skin")) {
            result = file.length();
        }

        return result;
    }

    public static void deleteCache(File target) {
        if (target == null || !target.exists()) {
            return;
        }

        if (target.isDirectory()) {
            // A directory is removed only when all its contents went; a kept ".skin" file keeps
            // every parent directory.
            if (deleteDirContents(target)) {
                target.delete();
            }
        } else {
            deleteFile(target);
        }
    }

    private static boolean deleteDirContents(File dir) {
        boolean result = false;
        if (dir != null && dir.exists()) {
            result = true;
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    final boolean success = deleteDirContents(file);
                    if (!success) {
                        // Failures are recorded but the loop goes on, so as much as possible is
                        // deleted.
                        result = false;
                    } else {
                        final boolean delSelf = file.delete();
                        if (!delSelf) {
                            result = false;
                        }
                    }
                } else {
                    boolean result2 = deleteFile(file);
                    if (!result2) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    private static boolean deleteFile(File file) {
        boolean result = false;
        if (file != null
                && file.exists()
                && !file.isDirectory()
                // 皮肤文件自身类型的文件跳过清理
                && !file.getName().contains(".skin")) {
            // Returns false for skipped ".skin" files, which marks the parent directory as not
            // emptied.
            result = file.delete();
        }

        return result;
    }

}
