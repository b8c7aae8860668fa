// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.util.string.MD5 (MD5 of a file).
package com.netease.nim.uikit.common.util.string;

import com.miritor.passionet.commonsdk.util.FileFingerprint;

public class MD5 {

    /** Lower-case hex MD5 of the file at the path, or null when it can't be read. */
    public static String getStreamMD5(String filePath) {
        return FileFingerprint.computeFingerprint(filePath);
    }
}
