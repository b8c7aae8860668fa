/*
 * Carries a host string and a list of per-image path records; in the sample, path values begin
 * with a slash and carry no host.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.PhotoDownloadInfo;

import java.util.List;

public class UploadImagesRes {
    /**
     * paths : [{"small_url":"/im/group/file_m_201705151348229203155600327.jpg?v=536x471",
     * "large_url":"/im/group/file_201705151348229203155600327.jpg?v=536x471","tn_url":"/im/group/file_m_201705151348229203155600327
     * .jpg?v=536x471"}]
     */

    public String host;
    public List<PhotoDownloadInfo> paths;
}
