// Stand-in for the NetEase IM SDK (how its services turn a server answer into a future): runs a request against LocalServer and wraps the answer or the refusal code.
package com.netease.nimlib.core;

abstract class Call<T> {
    /**
     * run() finishes on the caller's thread before future() returns; the SDK returns at once and
     * works in the background.
     */
    abstract T run();

    FutureImpl<T> future() {
        try {
            return FutureImpl.success(run());
        } catch (LocalServer.ImException e) {
            return FutureImpl.failed(e.code);
        }
    }
}
