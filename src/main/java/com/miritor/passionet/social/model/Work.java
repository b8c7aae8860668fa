package com.miritor.passionet.social.model;

import java.io.Serializable;
import java.util.List;

public class Work implements Serializable{


    /**
     * content : 描述
     * id : 动态id
     * actType : 动态类型
     * create_time: 动态的发布时间
     * attach_count: 动态的附件数量
     * attach: 附件
     *
     */

    public String content;
    /**
     * Kept as a String, unlike WorkAlbum.id, which is a long.
     */
    public String id;
    public int actType;
    /**
     * Stored separately from the attach list, so nothing here keeps the two in agreement.
     */
    public int attach_count;

    public String create_time;

    public List<PersonalAlbumAttachment> attach;

}
