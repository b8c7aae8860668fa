// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.util.string.StringUtil (random file names).
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public class StringUtil {

    /** A random UUID without dashes: 32 hex characters. */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
