/*
 * Callbacks for the work-info screen: loading, a list of work cards, and an error message.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;

import java.util.List;

public interface WorkInfoView extends BaseView {
    void showLoading();

    void showWorkInfo(List<ResWorkInfoCard> workInfoCardList);

    void showError(String message);
}
