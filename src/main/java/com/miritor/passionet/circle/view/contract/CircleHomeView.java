/*
 * View contract that adds a single, argument-free refresh hook to BaseView.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * VIP审核
 */
public interface CircleHomeView extends BaseView {

    void showHomeRefresh();
}
