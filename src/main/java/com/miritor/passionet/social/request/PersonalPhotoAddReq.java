package com.miritor.passionet.social.request;

import com.miritor.passionet.commonsdk.model.Attachment;

import java.util.List;

/**
 * Adds a personal photo post with attachments.
 */
public class PersonalPhotoAddReq {


    /**
     * actType : 0
     * content : It is a long established fact that a reader will be distracted by the readable content of a page when looking at its l
     * attach : list of attachments
     * count : 2
     */

    public int actType;
    public String content;
    /**
     * Not derived from attach; the caller must keep it equal to the attachment count itself.
     */
    public int count;
    public List<Attachment> attach;
}
