// Stand-in for the project's UI kit class com.netease.nim.uikit.data.model.BaseCommonAudioAttachment: a favourite's content read back as a BaseAttachment envelope holding a voice attachment.
package com.netease.nim.uikit.data.model;

import com.netease.nim.uikit.extension.common_message.CommonAudioAttachment;

import java.io.Serializable;

public class BaseCommonAudioAttachment implements Serializable {

    private String HLUserId;
    private int type;
    private CommonAudioAttachment data;

    public CommonAudioAttachment getData() {
        return data;
    }
}
