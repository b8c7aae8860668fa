/*
 * Six consecutive wallet error ints, added alongside the MsgType constants this interface
 * inherits.
 */
package com.miritor.passionet.wallet.constant;

import com.miritor.passionet.commonsdk.constant.MsgType;

/**
 * 钱包部份的错误码
 */
public interface ErrorCode extends MsgType {

    int ERROR_SESSION_EXPIRED = 1281; // 会话失效

    int ERROR_INVALID_PARAM = 1282; // 无效的参数

    int ERROR_NETWORK = 1283; // 网络出错

    int ERROR_ACCOUNT_LOCKED = 1284; // 账户被锁定

    int ERROR_BALANCE_INSUFFICIENT = 1285; // 余额不足

    int ERROR_UNKNOWN = 1286; // 未知错误

}
