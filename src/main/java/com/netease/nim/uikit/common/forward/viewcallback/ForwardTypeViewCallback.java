/*
 * The view side of ForwardTypePresenter, which receives the sorted friend or team forward targets
 * on the handler's thread.
 */
package com.netease.nim.uikit.common.forward.viewcallback;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.netease.nim.uikit.common.forward.model.ForwardContact;

import java.util.List;

public interface ForwardTypeViewCallback extends BaseView {
    void getForwardContactList(List<ForwardContact> contactList);
}
