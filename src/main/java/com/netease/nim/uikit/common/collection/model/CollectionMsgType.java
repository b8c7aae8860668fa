/*
 * Byte codes for a favorite's msgType. The values skip 5, and CUSTOM (100) marks app-defined
 * content such as the custom video attachment.
 */
package com.netease.nim.uikit.common.collection.model;

public interface CollectionMsgType {

    /**
     * 文本类型
     */
    byte TEXT = 0;
    /**
     * 图片类型
     */
    byte PICTURE = 1;
    /**
     * 音频类型
     */
    byte AUDIO = 2;
    /**
     * 视频类型
     */
    byte VIDEO = 3;
    /**
     * 地理位置类型
     */
    byte LOCATION = 4;
    /**
     * 文件类型
     */
    byte FILE = 6;
    /**
     * 自定义
     */
    public byte CUSTOM = 100;

}
