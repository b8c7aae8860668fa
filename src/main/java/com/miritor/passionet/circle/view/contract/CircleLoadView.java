/*
 * Contract that adds a single no-argument loading callback to BaseView.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 加载回调
 */
public interface CircleLoadView extends BaseView {

    void showLoading();
}
