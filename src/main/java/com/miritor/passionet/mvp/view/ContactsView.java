package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.ResContactPassion;

import java.util.List;

/**
 * Callbacks for a contacts screen: a loading signal and the list of contact entries to display.
 */
public interface ContactsView extends BaseView {
    void showContacts(List<ResContactPassion> resContactPassions);

    void showLoading();
}
