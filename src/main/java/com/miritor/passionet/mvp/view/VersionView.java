/*
 * Callbacks for the update check: loading state and a NewVersionRes, which can also arrive with an
 * extra message.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.NewVersionRes;

public interface VersionView extends BaseView {
    /**
     * 显示版本信息
     */
    void showNewVersion(NewVersionRes versionRes);

    void showLoading();

    void showVersionWithLink(NewVersionRes versionRes, String msg);
}
