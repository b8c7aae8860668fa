package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.Work;

import java.util.List;

/**
 * 作品列表界面
 */

public interface WorkView extends BaseView {
    /**
     * With append set, works are added to the list; uid identifies whose works are shown.
     */
    void showWorks(boolean fetchMore, int uid, List<Work> works, boolean append);
    /**
     * Error message from a failed works request.
     */
    void showWorkError(boolean success, String errMsg);
}
