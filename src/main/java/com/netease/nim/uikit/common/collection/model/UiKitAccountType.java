/*
 * Short codes that tell apart accounts of different registration types, numbered 0 and 1.
 */
package com.netease.nim.uikit.common.collection.model;

public interface UiKitAccountType {

    /**
     * 区分不同注册类型账号的标示。
     */
    short PASSIONET = 0;
    short RECREATION = 1;

}
