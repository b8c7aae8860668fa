// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver.
package com.netease.nim.uikit.api.model.main;

import java.util.Set;

public interface OnlineStateChangeObserver {

    void onlineStateChange(Set<String> accounts);
}
