package com.miritor.passionet.commonsdk.constant;

/**
 * 黄金分割比例
 *
 */

public interface GoldenRatio {
    /** 比例 */
    float RATIO = 0.618f;
    /** 第几项 */
    int COUNT = 3;
}
