package com.miritor.passionet.commonsdk.constant;

/**
 * login flag.
 *
 */

public interface ModeFlags {
    /** 正式 */
    int FLAG_A = 1;
    /** 重庆 */
    int FLAG_B = 2;
}
