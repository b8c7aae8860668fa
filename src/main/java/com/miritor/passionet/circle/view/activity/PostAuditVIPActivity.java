/*
 * Shows three source options, and each tap asks AuditVipPresenter to load the review for source 1,
 * 2 or 3. The presenter reports success through showHomeRefresh, which shows a toast. initData
 * does no work, so nothing loads until the user taps an option. The activity is its own click
 * listener for all three views.
 */
package com.miritor.passionet.circle.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.comment.AuditVipPresenter;
import com.miritor.passionet.circle.view.contract.CircleHomeView;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;

/**
 * 动态审核页面。
 */
public class PostAuditVIPActivity extends BaseActivity implements View.OnClickListener,CircleHomeView {

    private TextView fromOneView;
    private TextView fromTwoView;
    private TextView fromThreeView;

    /**
     * 开启VIP审核页面
     *
     * @param context
     */
    public static void startVipAudit(Context context) {
        Intent intent = new Intent(context, PostAuditVIPActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_audit_vip;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = findViewById(CircleResources.Id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });

        fromOneView = findViewById(CircleResources.Id.post_audit_from_one);
        fromTwoView = findViewById(CircleResources.Id.post_audit_from_two);
        fromThreeView = findViewById(CircleResources.Id.post_audit_from_three);

        fromOneView.setOnClickListener(this);
        fromTwoView.setOnClickListener(this);
        fromThreeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so that a subclass can supply a different AuditVipPresenter.
        return newPresenter();
    }

    protected AuditVipPresenter newPresenter() {
        return new AuditVipPresenter();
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
    }

    @Override
    public void onClick(View v) {
        // Uses the debouncer's check without a view argument. It is not keyed to the tapped view
        // as in the other audit screens, so a rejected tap on one option is simply ignored.
        if (ViewClickDebouncer.isFastClick()) {
            return;
        }

        // Maps the tapped view to its source number. Any other view id is ignored.
        int vId = v.getId();
        if (vId == CircleResources.Id.post_audit_from_one) {
            chooseFrom(1);
        } else if (vId == CircleResources.Id.post_audit_from_two) {
            chooseFrom(2);
        } else if (vId == CircleResources.Id.post_audit_from_three) {
            chooseFrom(3);
        }


    }

    @Override
    public void showHomeRefresh() {
        // Presenter callback: it shows a fixed "success" toast and does not update any view.
        ToastUtils.showToast(this, "成功");
    }

    /**
     * Captures from as a final value for the runnable. If no presenter is attached, the tap does
     * nothing.
     */
    private void chooseFrom(final int from) {
        ifPresenterAttached(new PresenterRunnable<AuditVipPresenter>() {
            @Override
            public void run(AuditVipPresenter presenter) {
                presenter.loadAuditVip(from);
            }
        });
    }
}
