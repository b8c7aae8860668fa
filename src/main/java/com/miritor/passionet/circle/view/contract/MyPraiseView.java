/*
 * Contract that delivers MyPraiseRes lists with a type code, updates the tab by type, and has an
 * error callback carrying a message string.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.response.MyPraiseRes;

import java.util.List;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 我的赞
 */
public interface MyPraiseView extends BaseView {

    void showMyPraises(List<MyPraiseRes> praises, int type);

    void showMyPraiseTab(int type);

    void showMyPraiseError(String errorMsg);
}
