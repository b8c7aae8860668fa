// Stand-in for the NetEase IM SDK (com.netease.nimlib.core.priority.SendPriority): queue priority of an outgoing protocol request.
package com.netease.nimlib.core.priority;

public enum SendPriority {
    HIGH, DEFAULT, LOW
}
