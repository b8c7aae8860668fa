/*
 * Shows whether the user has an Alipay account bound to the wallet and lets them bind or unbind
 * it. On start the presenter loads the account info, and showAlipayInfo switches between the bind
 * and unbind layouts. Binding runs an external authorization through AlipayHelper. Its success
 * callback passes the auth code and user id to the presenter, whose reply in onBindSuccess either
 * closes this screen with RESULT_OK or reloads the info. Unbinding asks for confirmation first and
 * sends boundId, which is set only in showAlipayInfo. When the screen is launched with BIND_TYPE
 * equal to BIND_TYPE_RESULT, it closes itself as soon as a bound account is known.
 */
package com.miritor.passionet.wallet.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.util.AlipayHelper;
import com.miritor.passionet.wallet.util.AuthResult;
import com.miritor.passionet.wallet.presenter.AlipayPresenter;
import com.miritor.passionet.wallet.response.AlipayInfoRes;
import com.miritor.passionet.wallet.view.contract.AlipayView;

/**
 * Activity for operate alipay
 * 绑定支付宝 Activity
 */

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener, AlipayHelper.AuthCallback, AlipayView {


    /**
     * Exactly one of these two layouts is visible at a time: unbindDisplayLayout when an account
     * is bound, bindDisplayLayout when none is.
     */
    private LinearLayout unbindDisplayLayout, bindDisplayLayout;
    private TextView bindButton, unbindButton, accountIdText;
    /**
     * Id of the bound account as last reported by showAlipayInfo; it stays 0 until a bound account
     * has been loaded, and it is the value onConfirm sends to unbind.
     */
    private int boundId = 0;
    // 支付宝账户授权的请求参数
    private String authInfo = "scope=kuaijie&product_id=APP_FAST_LOGIN&pid=YOUR_PARTNER_ID&apiname=com.alipay.account.auth&auth_type=AUTHACCOUNT&biz_type=openservice&app_id=YOUR_APP_ID&target_id=YOUR_TARGET_ID&app_name=mc&sign_type=RSA2&sign=YOUR_SIGN";
    /**
     * Read from the launching intent in initData and -1 when the extra is absent; only the value
     * BIND_TYPE_RESULT makes finishIfBindResult close the screen.
     */
    private int bindType;
    //绑定支付宝跳转参数
    public static final String BIND_TYPE = "bind_type";
    //绑定支付宝成功返回值
    public static final int BIND_TYPE_RESULT = 1;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return createAlipayPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_bind_alipay;
    }

    @Override 
    protected void initView() {
        TitleBarView title = (TitleBarView) findViewById(R.id.title_bar_view);
        // The left title icon closes the screen without setting a result, so a caller waiting for
        // a result receives Android's default RESULT_CANCELED.
        title.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView v) {
                super.ivLeftClicked(v);
                BindAlipayActivity.this.finish();
            }
        });
        unbindDisplayLayout = (LinearLayout) findViewById(R.id.wallet_unbind_alipay_display);
        bindDisplayLayout = (LinearLayout) findViewById(R.id.wallet_bind_alipay_display);
        bindButton = (TextView) findViewById(R.id.wallet_bind_alipay_tv);
        bindButton.setOnClickListener(this);
        unbindButton = (TextView) findViewById(R.id.wallet_unbind_alipay_tv);
        unbindButton.setOnClickListener(this);
        accountIdText = (TextView) findViewById(R.id.wallet_bind_alipay_id);
    }

    @Override
    protected void initData() {
        // Must be read before the load below, because its reply can reach showAlipayInfo, which
        // calls finishIfBindResult, which checks bindType.
        bindType = getIntent().getIntExtra(BIND_TYPE, -1);
        // The load is requested only when a presenter is attached; otherwise neither layout is
        // switched by this call.
        ifPresenterAttached(new PresenterRunnable<AlipayPresenter>() {
            @Override
            public void run(@NonNull AlipayPresenter presenter) {
                presenter.loadAlipayInfo();
            }
        });
    }
    @NonNull
    protected AlipayPresenter createAlipayPresenter() {
        return new AlipayPresenter();
    }

    /**
     * if has bound account, display unbind option
     * else, display bind option
     * 如果已经绑定了支付宝，显示解绑的按钮
     * 如果没有绑定支付宝，显示绑定的按钮
     *
     * @param alipayInfo
     */
    @Override
    public void showAlipayInfo(AlipayInfoRes alipayInfo) {
        // An id of 0 is treated the same as a null response: no account is bound and the bind
        // layout is shown.
        if (alipayInfo != null && alipayInfo.getId() != 0) {
            unbindDisplayLayout.setVisibility(View.VISIBLE);
            bindDisplayLayout.setVisibility(View.GONE);
            // With no nickname, the label is followed by a tip string instead of a name.
            if (alipayInfo.getNickName() == null) {
                accountIdText.setText(getResources().getString(R.string.wallet_alipay_nick_name) + getResources().getString(R.string.wallet_alipay_nick_name_tip));
            } else {
                accountIdText.setText(getResources().getString(R.string.wallet_alipay_nick_name) + alipayInfo.getNickName());
            }
            boundId = alipayInfo.getId();
            // If the screen was opened with bindType 1, an already bound account closes it right
            // away with RESULT_OK, even when nothing was bound in this visit.
            finishIfBindResult();
        } else {
            unbindDisplayLayout.setVisibility(View.GONE);
            bindDisplayLayout.setVisibility(View.VISIBLE);
        }
        // Ends the progress shown when the bind button was pressed, in both branches; the success
        // path reaches here through the reload in onBindSuccess.
        showProgress(false);
    }

    @Override
    public void onBindSuccess() {
        // With bindType 1 the screen finishes with RESULT_OK; otherwise the info is reloaded so
        // that showAlipayInfo shows the unbind layout and stores the new boundId.
        if (!finishIfBindResult()) {
            ifPresenterAttached(new PresenterRunnable<AlipayPresenter>() {
                @Override
                public void run(@NonNull AlipayPresenter presenter) {
                    presenter.loadAlipayInfo();
                }
            });
        }
    }

    @Override
    public void onUnbindSuccess() {
        // Only the layouts are switched locally; the account info is not reloaded here.
        unbindDisplayLayout.setVisibility(View.GONE);
        bindDisplayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wallet_unbind_alipay_tv) {
            // if the button is for unbind, pop a dialog to confirm unbind operation
            final ConfirmDialog confirmDialog = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("title", getResources().getString(R.string.wallet_alipay_unbind_dialog_title));
            args.putString("content", getResources().getString(R.string.wallet_alipay_unbind_dialog_content));
            args.putString("cancel_text", getResources().getString(R.string.wallet_card_unbind_dialog_cancle));
            args.putString("confirm_text", getResources().getString(R.string.wallet_card_unbind_dialog_confirm));
            confirmDialog.setArguments(args);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(@NonNull Bundle args) {
                    ifPresenterAttached(new PresenterRunnable<AlipayPresenter>() {
                        @Override
                        public void run(@NonNull AlipayPresenter presenter) {
                            // boundId is read when the user confirms, not when the dialog opens;
                            // the presenter's result comes back in onUnbindSuccess.
                            presenter.unbindAlipay(boundId);
                        }
                    });
                }

                @Override
                public void onCancel(@NonNull Bundle dataArgs) {
                    // On cancel nothing is sent to the presenter, and the bound layout stays as it
                    // is.
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show(getFragmentManager(), "unbindCardConfirmDialog");

        } else if (id == R.id.wallet_bind_alipay_tv) {
            // Progress stays on until onAuthFailed runs or, on success, until the reload reaches
            // showAlipayInfo; with bindType 1 the screen finishes instead.
            showProgress(true);
            // The inherited needCheckVerify flag is cleared while the external authorization runs
            // and is set back to true in both onAuthSuccess and onAuthFailed.
            needCheckVerify = false;
            // A new helper is created for each click with the fixed authInfo request string, and
            // this activity receives its result callbacks.
            AlipayHelper alipayHelper = new AlipayHelper(BindAlipayActivity.this, authInfo);
            alipayHelper.setAuthCallback(BindAlipayActivity.this);
            alipayHelper.auth();
        }
    }

    @Override
    public void onAuthSuccess(final AuthResult result) {
        needCheckVerify = true;
        ifPresenterAttached(new PresenterRunnable<AlipayPresenter>() {
            @Override
            public void run(@NonNull AlipayPresenter presenter) {
                // The auth code and user id from the authorization are what the presenter binds;
                // its reply arrives in onBindSuccess.
                presenter.bindAlipay(result.getAuthCode(), result.getUserId());
            }
        });
    }

    @Override
    public void onAuthFailed() {
        needCheckVerify = true;
        // when auth failed, toast some message for user
        ToastUtils.showToastResId(mContext, R.string.wallet_alipay_auth_failed);
        // display bind button
        unbindDisplayLayout.setVisibility(View.GONE);
        bindDisplayLayout.setVisibility(View.VISIBLE);
        // Restores the bind option and hides progress so that the user can try again.
        bindDisplayLayout.setEnabled(true);
        showProgress(false);
    }

    /**
     * 如果是其他页面为了绑定支付宝跳转过来的Activity，那么绑定完成后返回原页面。
     * @return true 如果已经finish，false 如果没有finish
     */
    private boolean finishIfBindResult() {
        // Returns true only after finish() has been called; callers read false to mean the screen
        // stays open and must update itself.
        boolean finish = true;
        if(bindType == BIND_TYPE_RESULT){
            setResult(Activity.RESULT_OK);
            finish();
        }else{
            finish = false;
        }
        return finish;
    }

}
