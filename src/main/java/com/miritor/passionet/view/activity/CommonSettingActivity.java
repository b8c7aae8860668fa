/*
 * Shows the common settings screen. Each settings row is wired to one click handler that opens
 * another screen, a social-module page, or a confirm dialog. On load, initData measures the cache
 * in the background and asks the VersionPresenter to check the installed version code. The
 * presenter answers through showMessage, which reveals the new-version hint. Cache results are
 * posted back through a shared Handler before they touch cacheSizeText. initView must have looked
 * up that view and newVersionHint before any result arrives.
 */
package com.miritor.passionet.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.PassionetApplication;
import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.storage.FileCleaner;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.VersionPresenter;
import com.miritor.passionet.mvp.view.ToastView;
import com.miritor.passionet.social.SocialManager;

public class CommonSettingActivity extends BaseActivity implements View.OnClickListener, ToastView {

    /**
     * Hidden until showMessage is called. It is never hidden again by this class.
     */
    private View newVersionHint;
    private TextView cacheSizeText;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates the
     * activity. Posting to it moves the cache callbacks' view updates onto that thread.
     */
    private Handler handler = new Handler();

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Goes through createSettingPresenter so the presenter is a VersionPresenter. initData
        // relies on that type when it casts the object handed to its PresenterRunnable.
        return createSettingPresenter();
    }

    @NonNull
    public VersionPresenter createSettingPresenter() {
        return new VersionPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_common_setting;
    }

    @Override
    protected void initView() {
        ((TitleBarView) findViewById(R.id.title_bar_view)).setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                finish();
            }
        });

        findViewById(R.id.common_setting_tv_security_center).setOnClickListener(this);
        findViewById(R.id.common_setting_tv_privacy_setting).setOnClickListener(this);
        findViewById(R.id.common_setting_tv_blacklist).setOnClickListener(this);
        findViewById(R.id.common_setting_tv_chat_bg).setOnClickListener(this);
        findViewById(R.id.common_setting_chat_text_size).setOnClickListener(this);
        findViewById(R.id.common_setting_chat_text_translate).setOnClickListener(this);
        findViewById(R.id.common_setting_tv_theme_bg).setOnClickListener(this);
        findViewById(R.id.common_setting_tv_msg_remind).setOnClickListener(this);
        findViewById(R.id.common_setting_tv_contact_passionet).setOnClickListener(this);
        findViewById(R.id.common_setting_tv_contact_us).setOnClickListener(this);
        findViewById(R.id.common_setting_tv_version_detection).setOnClickListener(this);
        findViewById(R.id.common_setting_tv_clear_cache).setOnClickListener(this);
        findViewById(R.id.common_setting_btn_loginout_passionet).setOnClickListener(this);

        // Kept in a field because the size callbacks in initData and showClearCacheDialog write to
        // it after these calls finish.
        cacheSizeText = (TextView) findViewById(R.id.tv_clear_cache);
        newVersionHint = findViewById(R.id.common_setting_iv_new_version_hint);
    }

    @Override
    protected void initData() {
        // The callback may arrive on another thread, so the text update is posted through handler
        // rather than set directly.
        FileCleaner.measureCache(mContext, new FileCleaner.SizeCallback() {
            @Override
            public void onResult(final long size) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Converts bytes to mebibytes with two decimals. For example, 5,242,880
                        // bytes becomes 5242880 / 1024 / 1024 = 5.0, shown as "5.00 M".
                        // String.format uses the default locale, so the decimal separator can
                        // differ.
                        cacheSizeText.setText(String.format("%.2f M", size / 1024f / 1024f));
                    }
                });
            }
        });

        try {
            // getPackageInfo throws if the package name is not found. The catch below then prints
            // the trace and skips the version check entirely, leaving the hint hidden.
            final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            // The presenter is passed in as an Object. The cast succeeds only because
            // createPresenter always returns a VersionPresenter.
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object presenter) {
                    checkVersionOf((VersionPresenter) presenter);
                }

                public void checkVersionOf(VersionPresenter presenter) {
                    // Any result from the check reaches this activity through showMessage, since
                    // it implements ToastView.
                    presenter.checkVersion(versionCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Rows not listed here were never given this listener in initView, so unmatched ids fall
        // through with no action.
        switch (v.getId()) {
            case R.id.common_setting_tv_security_center:
                openActivity(SecurityCenterActivity.class, false);
                break;
            case R.id.common_setting_tv_privacy_setting:
                openActivity(PrivacySettingActivity.class, false);
                break;
            case R.id.common_setting_tv_blacklist:
                SocialManager.getInstance().openBlacklist(this);
                break;
            case R.id.common_setting_tv_chat_bg:
                SocialManager.getInstance().openChatBackground(this);
                break;
            case R.id.common_setting_chat_text_size:
                SetWordSizeActivity.start(this);
                break;
            case R.id.common_setting_chat_text_translate:
                LaguageTranslateActivity.start(this);
                break;
            case R.id.common_setting_tv_theme_bg:
                SocialManager.getInstance().openAppTheme(this);
                break;
            case R.id.common_setting_tv_msg_remind:
                openActivity(MsgRemindSettingActivity.class, false);
                break;
            case R.id.common_setting_tv_contact_passionet:
                openActivity(ContactPassionActivity.class, false);
                break;
            case R.id.common_setting_tv_contact_us:
                openActivity(ContactUsActivity.class, false);
                break;
            case R.id.common_setting_tv_version_detection:
                openActivity(VersionDetectionActivity.class, false);
                break;
            case R.id.common_setting_tv_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.common_setting_btn_loginout_passionet:
                // 退出登录
                ConfirmDialog confirmDialog = new ConfirmDialog();
                // The dialog reads its text from these argument keys. showClearCacheDialog uses
                // the same three keys, with only the title string differing.
                Bundle arguments = new Bundle();
                arguments.putString("title", getResources().getString(R.string.logout_hint));
                arguments.putString("cancel_text", getResources().getString(R.string.passionet_cancel));
                arguments.putString("confirm_text", getResources().getString(R.string.passionet_determine));
                confirmDialog.setArguments(arguments);
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(@NonNull Bundle extras) {
                        ((PassionetApplication) getApplication()).logoutAll();
                    }

                    // Cancelling only dismisses the dialog. Nothing is logged out.
                    @Override
                    public void onCancel(@NonNull Bundle extras) {

                    }
                });
                // The tag is separate from "clearCacheConfirmDialog", so the two dialogs are
                // tracked separately in the fragment manager.
                confirmDialog.show(getFragmentManager(), "logoutConfirmDialog");
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        // The message text is ignored. Any call from the presenter simply makes the new-version
        // indicator visible.
        newVersionHint.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation before calling FileCleaner.clearCache. Nothing is deleted unless the
     * user confirms.
     */
    private void showClearCacheDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title", getResources().getString(R.string.clear_cache_hint));
        arguments.putString("cancel_text", getResources().getString(R.string.passionet_cancel));
        arguments.putString("confirm_text", getResources().getString(R.string.passionet_determine));
        confirmDialog.setArguments(arguments);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(@NonNull Bundle extras) {
                // After clearing, the cache is not measured again. The label is reset to a fixed
                // zero value once onFinished fires.
                FileCleaner.clearCache(mContext, new FileCleaner.CleanCallback() {
                    @Override
                    public void onFinished() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Matches the "%.2f M" format used in initData, so the label looks
                                // the same as a measured size of zero.
                                cacheSizeText.setText("0.00 M");
                            }
                        });
                    }
                });
            }

            // Cancel leaves both the cache and the displayed size untouched.
            @Override
            public void onCancel(@NonNull Bundle extras) {

            }
        });
        confirmDialog.show(getFragmentManager(), "clearCacheConfirmDialog");
    }
}
