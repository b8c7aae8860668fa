package com.miritor.passionet.commonsdk.constant;

/**
 * Intent result codes.
 *
 */

public interface ResultCodes {
    /** 确认回复 */
    int RESULT_A = 0X0C01;
    /** 选择分类 */
    int RESULT_B = 0X0C02;
    /** 选择系统代言人 */
    int RESULT_C = 0X0C03;
    /** 选择对话类型 */
    int RESULT_D = 0X0C04;
    /** 草稿返回 */
    int RESULT_E = 0X0C05;
    /** 群头像返回 */
    int RESULT_F = 0X0CA1;
    /** 群标题返回*/
    int RESULT_G = 0X0CA2;
}
