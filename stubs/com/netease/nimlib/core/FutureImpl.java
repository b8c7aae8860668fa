// Stand-in for the NetEase IM SDK (the SDK's pending-call object behind InvocationFuture/AbortableFuture): the outcome is fixed when the call is made and handed to the callback on the main looper.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class FutureImpl<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;
    private final Throwable exception;
    private boolean aborted;

    private FutureImpl(T result, int code, Throwable exception) {
        this.result = result;
        this.code = code;
        this.exception = exception;
    }

    public static <T> FutureImpl<T> success(T result) {
        return new FutureImpl<>(result, 200, null);
    }

    public static <T> FutureImpl<T> failed(int code) {
        return new FutureImpl<>(null, code, null);
    }

    public static <T> FutureImpl<T> exception(Throwable e) {
        return new FutureImpl<>(null, 0, e);
    }

    /** Success for code 200, else a failure with that code. */
    public static <T> FutureImpl<T> of(int code, T result) {
        return code == 200 ? success(result) : FutureImpl.<T>failed(code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        LocalServer.get().post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (exception != null) {
                    callback.onException(exception);
                } else if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        // Only a callback that hasn't run yet is dropped, and true is always returned; the work
        // already ended when the future was made, whereas the SDK's abort stops a running request.
        aborted = true;
        return true;
    }
}
