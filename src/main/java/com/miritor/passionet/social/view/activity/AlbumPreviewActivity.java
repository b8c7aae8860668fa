/*
 * Declares an activity on the shared base class whose layout id is 0, whose presenter is null, and
 * whose view and data setup do nothing.
 */
package com.miritor.passionet.social.view.activity;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;

public class AlbumPreviewActivity extends BaseActivity {
    @Override
    protected int layoutResId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
