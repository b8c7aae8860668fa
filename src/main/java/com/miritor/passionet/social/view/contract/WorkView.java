package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.model.Work;

import java.util.List;

/**
 * 作品列表界面
 */

public interface WorkView extends BaseView {
    /**
     * page tells which page arrived; hasMore whether another one follows.
     */
    void showWorks(boolean success, int page, List<Work> works, boolean hasMore);
    /**
     * Error message from a failed works request.
     */
    void showWorkError(boolean success, String errMsg);
}
