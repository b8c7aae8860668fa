// Stand-in for the project's UI kit class com.netease.nim.uikit.data.model.BaseCommonPicAttachment: a favourite's content read back as a BaseAttachment envelope holding a picture attachment.
package com.netease.nim.uikit.data.model;

import com.netease.nim.uikit.extension.common_message.CommonPicAttachment;

import java.io.Serializable;

public class BaseCommonPicAttachment implements Serializable {

    private String HLUserId;
    private int type;
    private CommonPicAttachment data;

    public CommonPicAttachment getData() {
        return data;
    }
}
