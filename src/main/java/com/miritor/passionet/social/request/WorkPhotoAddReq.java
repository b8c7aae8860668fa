/*
 * Holds fields only; the caller sets attachCount, and it is not taken from the size of attachList.
 */
package com.miritor.passionet.social.request;

import com.miritor.passionet.social.model.WorkAlbumAttachment;

import java.util.List;

/**
 * 添加工作相册
 */
public class WorkPhotoAddReq {
    public long cardNo;
    public int attachCount;
    public String content;
    public List<WorkAlbumAttachment> attachList;
}
