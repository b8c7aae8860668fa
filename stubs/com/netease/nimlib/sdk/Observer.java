// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.Observer): an event listener registered with the SDK's observe services.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
