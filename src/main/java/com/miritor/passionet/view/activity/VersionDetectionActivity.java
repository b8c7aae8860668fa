/*
 * Shows the installed app version and asks VersionDetectionPresenter whether a newer build exists,
 * then updates the screen from the presenter's callbacks. initData reads versionName and
 * versionCode from PackageManager, displays the name and passes the code to checkNewVersion.
 * showNewVersion compares the server build code with the installed one and either shows the
 * latest-version state or reveals the release notes and the update button. showVersionWithLink
 * shows the notes with an error message in place of the button. The update button opens the
 * download dialog using the link saved by showNewVersion.
 */
package com.miritor.passionet.view.activity;

import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.model.response.NewVersionRes;
import com.miritor.passionet.mvp.presenter.VersionDetectionPresenter;
import com.miritor.passionet.mvp.view.VersionView;

public class VersionDetectionActivity extends BaseActivity implements VersionView {
    private TextView currentVersionText;
    private TextView versionExplainText;
    private TextView newVersionHintText;
    private TextView updateButton;
    private TextView osTooLowText;

    /**
     * Written only by showNewVersion. The update button is made visible only on the branch where
     * this link is non-empty.
     */
    private String downloadLink;
    /**
     * Set in initData before the presenter call, and used later by showNewVersion for the
     * comparison.
     */
    private int currentVersionCode;

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_version_detection;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                finish();
            }
        });
        currentVersionText = (TextView) findViewById(R.id.version_detection_tv_cur_version);
        versionExplainText = (TextView) findViewById(R.id.version_detection_version_explain);
        newVersionHintText = (TextView) findViewById(R.id.version_detection_tv_new_version_hint);
        updateButton = (TextView) findViewById(R.id.version_detection_btn_update);
        osTooLowText = (TextView) findViewById(R.id.version_detection_tv_os_version_too_low);
        updateButton.setOnClickListener(new UpdateClickListener());
    }

    @Override
    protected void initData() {
        // If reading the package info fails, the stack trace is printed and no version check is
        // started.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            currentVersionCode = packageInfo.versionCode;
            currentVersionText.setText(String.format(getString(R.string.cur_version), versionName));
            ifPresenterAttached(new PresenterRunnable<VersionDetectionPresenter>() {
                @Override
                public void run(VersionDetectionPresenter presenter) {
                    presenter.checkNewVersion(currentVersionCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public VersionDetectionPresenter newPresenter() {
        return new VersionDetectionPresenter();
    }

    @Override
    public void showNewVersion(NewVersionRes res) {
        downloadLink = res.link;
        int buildCode = res.buildCode;
        // A newer build is offered only when the link is non-empty and the server build code is
        // strictly greater. For example, installed 42 against server 42 shows the latest-version
        // state, while 43 with a link shows the notes and the button.
        if (TextUtils.isEmpty(downloadLink) || buildCode <= currentVersionCode) {
            versionExplainText.setVisibility(View.GONE);
            newVersionHintText.setText(R.string.cur_latest_version);
            updateButton.setVisibility(View.GONE);
            osTooLowText.setVisibility(View.GONE);
        } else {
            versionExplainText.setVisibility(View.VISIBLE);
            versionExplainText.setText(String.format(getString(R.string.version_explain), res.releaseLog));
            newVersionHintText.setText(String.format(getString(R.string.new_version), res.newVersion));
            updateButton.setVisibility(View.VISIBLE);
            osTooLowText.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the screen to the latest-version state, hiding the notes, the update button and the
     * error line.
     */
    @Override
    public void showLoading() {
        versionExplainText.setVisibility(View.GONE);
        newVersionHintText.setText(R.string.cur_latest_version);
        updateButton.setVisibility(View.GONE);
        osTooLowText.setVisibility(View.GONE);
    }

    /**
     * The release notes and new version name are shown, but the update button stays hidden, and
     * errorMessage appears in the line below instead.
     */
    @Override
    public void showVersionWithLink(NewVersionRes res, String errorMessage) {
        versionExplainText.setVisibility(View.VISIBLE);
        versionExplainText.setText(String.format(getString(R.string.version_explain), res.releaseLog));
        newVersionHintText.setText(String.format(getString(R.string.new_version), res.newVersion));
        updateButton.setVisibility(View.GONE);
        osTooLowText.setText(errorMessage);
        osTooLowText.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the link stored by showNewVersion. The button is visible only after a newer build
     * with a non-empty link was reported.
     */
    private class UpdateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showNewAppDownloadDialog(downloadLink);
        }
    }
}
