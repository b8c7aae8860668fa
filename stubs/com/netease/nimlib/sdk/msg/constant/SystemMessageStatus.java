// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.constant.SystemMessageStatus): handling state of a system message.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init, passed, declined, ignored, expired
}
