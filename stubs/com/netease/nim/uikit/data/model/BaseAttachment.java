// Stand-in for the project's UI kit class com.netease.nim.uikit.data.model.BaseAttachment: the envelope a message attachment is kept in by a favourite (sender, attachment type, attachment).
package com.netease.nim.uikit.data.model;

import java.io.Serializable;

public class BaseAttachment implements Serializable {

    private String HLUserId;
    private int type;
    private Object data;

    public BaseAttachment(String HLUserId, int type, Object data) {
        this.HLUserId = HLUserId;
        this.type = type;
        this.data = data;
    }

    /** The attachment's type number (CustomAttachmentType). */
    public int getType() {
        return type;
    }
}
