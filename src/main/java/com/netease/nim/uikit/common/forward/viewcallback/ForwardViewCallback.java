/*
 * The view side of ForwardPresenter, which receives the recent-session forward targets, possibly
 * an empty list, on the handler's thread.
 */
package com.netease.nim.uikit.common.forward.viewcallback;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.netease.nim.uikit.common.forward.model.ForwardContact;

import java.util.List;

public interface ForwardViewCallback extends BaseView {
    void getForwardContactList(List<ForwardContact> recentContactList);
}
