/*
 * A serializable album entry with an id, a cardNo, text content, a creation-time string and a list
 * of attachments, filled through the all-fields constructor and printed field by field by
 * toString.
 */
package com.miritor.passionet.social.model;

import java.io.Serializable;
import java.util.List;

public class WorkAlbum implements Serializable{


    public long id;//相册id
    public long cardNo;
    public String content;
    public String createTime;
    /**
     * A short, so the stored count cannot exceed 32767.
     */
    public short attachCount;
    public List<WorkAlbumAttachment> attachList;

    public WorkAlbum(long id, long cardNo, String content, String createTime, short attachCount, List<WorkAlbumAttachment> attachList) {
        this.id = id;
        this.cardNo = cardNo;
        this.content = content;
        this.createTime = createTime;
        this.attachCount = attachCount;
        this.attachList = attachList;
    }

    @Override
    public String toString() {
        // attachList prints through the list's own toString, and WorkAlbumAttachment has no
        // toString of its own.
        return "WorkAlbum{" +
                "id=" + id +
                ", cardNo=" + cardNo +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", attachCount=" + attachCount +
                ", attachList=" + attachList +
                '}';
    }

}
