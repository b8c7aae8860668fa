/*
 * Callbacks that show a loading state and a nickname string.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;

public interface NicknameView extends BaseView {
    void showNickname(String nickname);

    void showLoading();
}
