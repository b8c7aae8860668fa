// Stand-in for the project's UI kit class com.netease.nim.uikit.data.model.BaseCommonTextAttactment: a favourite's content read back as a BaseAttachment envelope holding a text attachment.
package com.netease.nim.uikit.data.model;

import com.netease.nim.uikit.extension.common_message.CommonTextAttachment;

import java.io.Serializable;

public class BaseCommonTextAttactment implements Serializable {

    private String HLUserId;
    private int type;
    private CommonTextAttachment data;

    public CommonTextAttachment getData() {
        return data;
    }
}
