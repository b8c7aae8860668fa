/*
 * Contract that hands the view a list of FansNoteRes with an int load type. It also offers an
 * int-keyed tab update and a presenter attach hook.
 */
package com.miritor.passionet.circle.view.contract;

import com.miritor.passionet.circle.response.FansNoteRes;

import java.util.List;

import com.miritor.passionet.commonsdk.base.BaseView;

/**
 * 粉丝
 */
public interface FansNoteView extends BaseView {

    void showFansNotes(List<FansNoteRes> data, int loadType);

    void showFansTab(int loadType);

    void attachPresenter();
}
