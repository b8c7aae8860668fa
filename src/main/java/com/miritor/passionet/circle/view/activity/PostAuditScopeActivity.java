/*
 * Lets a reviewer choose between reviewing posts and reviewing ads, then opens PostAuditActivity
 * with the matching scope. Each entry opens only if the launch flags marked it selected. Each
 * entry's new-item dot reflects a "1"/"0" string in LoginPrefs. The dots are read when the view is
 * built, and read again when a local broadcast with newAuditMessageAction arrives. Opening a
 * review clears that entry's flag and circle_audit_me_is_new. The receiver is registered in
 * initView and unregistered in onDestroy.
 */
package com.miritor.passionet.circle.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;

/**
 * 审核类型选择页面。
 */
public class PostAuditScopeActivity extends BaseActivity {

    private static final String postExtraKey = "audit_post";
    private static final String adExtraKey = "audit_ad";
    private ImageView postNewDot;
    private ImageView adNewDot;
    private ImageView publicScopeIcon;
    private ImageView adScopeIcon;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Public local-broadcast action. Sending it makes an open scope screen re-read both new-item
     * flags.
     */
    public static final String newAuditMessageAction = "com.miritor.passionet.newCircleAuditMessage";
    private PostAuditScopeActivity.AuditMessageReceiver receiver;

    /**
     * 开启审核的类型选择
     *
     * @param context
     * @param hasPostAuth 有审核发言权限
     * @param hasAdAuth   有审核广告权限
     */
    public static void startScopeSelection(Context context, boolean hasPostAuth, boolean hasAdAuth) {
        Intent intent = new Intent(context, PostAuditScopeActivity.class);
        intent.putExtra(postExtraKey, hasPostAuth);
        intent.putExtra(adExtraKey, hasAdAuth);
        context.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_audit_scope;
    }

    @Override
    protected void initView() {
        // The receiver is registered before the views are found, and onDestroy unregisters it
        // through this same manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(PostAuditScopeActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(newAuditMessageAction);
        receiver = new AuditMessageReceiver();
        localBroadcastManager.registerReceiver(receiver, intentFilter);

        TitleBarView titleBarView = findViewById(CircleResources.Id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });

        publicScopeIcon = findViewById(CircleResources.Id.audit_scope_iv_public);
        postNewDot = findViewById(CircleResources.Id.audit_scope_iv_post_has_new);

        adScopeIcon = findViewById(CircleResources.Id.audit_scope_iv_ad);
        adNewDot = findViewById(CircleResources.Id.audit_scope_iv_ad_has_new);

        // A missing key defaults to "0", so the dot is shown only when the stored value is exactly
        // "1".
        if (LoginPrefs.getValue("circle_audit_post_is_new", "0").
                equals("1")) {
            postNewDot.setVisibility(View.VISIBLE);
        } else {
            postNewDot.setVisibility(View.GONE);
        }

        if (LoginPrefs.getValue("circle_audit_ad_is_new", "0").
                equals("1")) {
            adNewDot.setVisibility(View.VISIBLE);
        } else {
            adNewDot.setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewClickDebouncer.isFastClickView(v)) {
                    if (CircleResources.Id.audit_scope_iv_public == v.getId()) {
                        // Taps on an entry do nothing unless initData marked that icon selected
                        // from the launch flags.
                        if (publicScopeIcon.isSelected()) {
                            PostAuditActivity.startPostAudit(mContext);
                            // Clears both this entry's flag and circle_audit_me_is_new, and hides
                            // the dot at once, without waiting for a broadcast.
                            LoginPrefs.putValue("circle_audit_post_is_new", "0");
                            LoginPrefs.putValue("circle_audit_me_is_new", "0");
                            postNewDot.setVisibility(View.GONE);
                        }
                    } else if (CircleResources.Id.audit_scope_iv_ad == v.getId()) {
                        if (adScopeIcon.isSelected()) {
                            PostAuditActivity.startAdAudit(mContext);
                            // Same clearing as the post entry, applied to the ad flag.
                            LoginPrefs.putValue("circle_audit_ad_is_new", "0");
                            LoginPrefs.putValue("circle_audit_me_is_new", "0");
                            adNewDot.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        publicScopeIcon.setOnClickListener(onClickListener);
        adScopeIcon.setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {
        // A missing extra counts as no permission, so that entry stays unselected and does not
        // react to taps.
        boolean hasPostAuth = getIntent().getBooleanExtra(postExtraKey, false);
        boolean hasAdAuth = getIntent().getBooleanExtra(adExtraKey, false);
        publicScopeIcon.setSelected(hasPostAuth);
        adScopeIcon.setSelected(hasAdAuth);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: the screen's only work is navigation and reading preferences.
        return null;
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(CircleResources.Color2.circle_title_background);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a destroy before initView created the manager.
        if(localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * Repeats the dot logic from initView, so that flags changed elsewhere show up while the
     * screen is open.
     */
    private class AuditMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LoginPrefs.getValue("circle_audit_post_is_new", "0").
                    equals("1")) {
                postNewDot.setVisibility(View.VISIBLE);
            } else {
                postNewDot.setVisibility(View.GONE);
            }

            if (LoginPrefs.getValue("circle_audit_ad_is_new", "0").
                    equals("1")) {
                adNewDot.setVisibility(View.VISIBLE);
            } else {
                adNewDot.setVisibility(View.GONE);
            }
        }
    }

}
