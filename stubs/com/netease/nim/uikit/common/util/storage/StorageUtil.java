// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.util.storage.StorageUtil (paths under the app's storage).
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    private static String root;

    /** NimUIKit.init calls it with the application context. */
    public static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        root = (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + "/nim/";
    }

    /** A writable path for the file name in the type's folder (the folder is created). */
    public static String getWritePath(String fileName, StorageType type) {
        String base = root != null ? root : System.getProperty("java.io.tmpdir") + "/nim/";
        File dir = new File(base + type.getStoragePath());
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
