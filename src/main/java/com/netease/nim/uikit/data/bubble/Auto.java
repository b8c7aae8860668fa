package com.netease.nim.uikit.data.bubble;

/**
 *
 * 自动寻找合适的显示区域，可以上下左右调整，此属性不会改变箭头的方向，
 * 只会改变显示框的上下左右关系。
 * 默认情况下只会寻找合适的上下区域显示。
 */
public enum Auto {
    /**
     * 四周寻找可显示区域
     */
    AROUND,
    /**
     * 只在上下寻找
     */
    UP_AND_DOWN,
    /**
     * 只在左右寻找
     */
    LEFT_AND_RIGHT
}
