package com.miritor.passionet.commonsdk.constant;

/**
 * 角色注册方式
 *
 */

public interface ModeConstants {
    /** 中介 */
    int MODE_A = 1;
    /** 招聘官 */
    int MODE_B = 2;
    /**求职者*/
    int MODE_C = 3;
}
