/*
 * Contract that gives the view a ReportingInfoRes, or tells it to show a loading state or an
 * argument-free error state.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.response.ReportingInfoRes;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 举报
 */
public interface ReportView extends BaseView {

    void showReportingInfo(ReportingInfoRes reportingInfo);

    void showReportLoading();

    void showReportError();
}
