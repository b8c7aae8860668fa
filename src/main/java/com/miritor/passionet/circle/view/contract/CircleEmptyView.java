package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 评论列表
 */
public interface CircleEmptyView extends BaseView {

}
