// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.AbortableFuture): an InvocationFuture that can be abandoned.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
