// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.util.file.AttachmentStore (file removal).
package com.netease.nim.uikit.common.util.file;

import java.io.File;

public class AttachmentStore {

    public static boolean delete(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File f = new File(path);
        return f.exists() && f.delete();
    }
}
