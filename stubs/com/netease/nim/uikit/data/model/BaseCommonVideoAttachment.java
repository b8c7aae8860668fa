// Stand-in for the project's UI kit class com.netease.nim.uikit.data.model.BaseCommonVideoAttachment: a favourite's content read back as a BaseAttachment envelope holding a video attachment.
package com.netease.nim.uikit.data.model;

import com.netease.nim.uikit.extension.common_message.CommonVideoAttachment;

import java.io.Serializable;

public class BaseCommonVideoAttachment implements Serializable {

    private String HLUserId;
    private int type;
    private CommonVideoAttachment data;

    public CommonVideoAttachment getData() {
        return data;
    }
}
