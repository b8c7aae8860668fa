/*
 * Holds large and small URLs for an uploaded icon; in the sample both values are identical.
 */
package com.miritor.passionet.social.response;

public class UploadTeamIconRes {
    /**
     * large_url : /im/chat/file_m_201705181807485345363911053.jpg?v=1037x1024
     * small_url : /im/chat/file_m_201705181807485345363911053.jpg?v=1037x1024
     */

    public String large_url;
    public String small_url;
}
