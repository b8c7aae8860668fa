package com.miritor.passionet.commonsdk.constant;

/**
 * Error Codes.
 *
 */

public interface ErrorCodes {
    /** 数据正常 */
    int ERROR_A = 0;
    /** 非法字段 */
    int ERROR_B = 1;
    /** 非法操作 */
    int ERROR_C = 1;
    /** 非法参数 */
    int ERROR_D = 2;
    /** 不存在 */
    int ERROR_E = 3;
    /** 错误 */
    int ERROR_F = 3;
    /** app冲突 */
    int ERROR_G = 4;
    /** 程序异常 */
    int ERROR_H = 10;
    /** Cookie错误 需重新刷出*/
    int ERROR_I = 401;
    /** 需要重新授权 E*/
    int ERROR_J = 1999;
    /** 用户未登录 E*/
    int ERROR_K = 2000;
    /** 此版本无删除好友权限 关联权限关闭 关联权限关闭 */
    int ERROR_L = 2110;
    /** 此版本无删除好友权限 品牌方主账号不能删除子账号 */
    int ERROR_M = 2141;
    /** 该用户已经注销 */
    int ERROR_N = 2144;
    /** 该用户已经被封号 */
    int ERROR_O = 2150;
    /** 未开启短信验证码功能 */
    int ERROR_P = 3132;
    /** 系统异常 */
    int ERROR_Q = 9999;
}
