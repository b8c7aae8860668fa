/*
 * Holds only a thumb string, exposed read-only through getThumb.
 */
package com.miritor.passionet.circle.response;

/**
 * 我赞过的内容的附件
 */

public class MyPraiseAttachsRes {

    private String thumb;

    public String getThumb() {
        return thumb;
    }
}
