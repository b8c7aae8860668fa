/*
 * Wallet screen that shows the account balance and withdrawable amount, and shows or hides the
 * withdraw, recharge, bank, Alipay and pay-password rows. It builds these from the AccountRes that
 * AccountPresenter delivers through the WalletView callbacks. Account data is requested on first
 * setup (together with the account limit), on a new intent, on pull-to-refresh and when some child
 * screens return. The visibility of the modify-password row doubles as the record of whether a
 * payment password exists. The withdraw, recharge and bank rows open their own screens only when
 * it is visible, and open VerifiedActivity otherwise.
 */
package com.miritor.passionet.wallet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.model.Channel;
import com.miritor.passionet.wallet.presenter.AccountPresenter;
import com.miritor.passionet.wallet.response.AccountRes;
import com.miritor.passionet.wallet.view.iview.WalletView;
import com.miritor.passionet.wallet.view.widget.WalletItem;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements WalletView {

    /**
     * The refreshing indicator is cleared by whichever account callback arrives first, success or
     * failure.
     */
    private RefreshLoadLayout refreshLayout;
    private TextView balanceText;
    private TextView cashWithdrawalText;
    private WalletItem withdrawItem;
    private WalletItem rechargeItem;
    private WalletItem bankItem;
    private WalletItem alipayItem;
    /**
     * onAccount sets its visibility from hasPassword, and the row click handler reads that
     * visibility as the has-payment-password flag. Before the first onAccount, the row has
     * whatever visibility the layout declares.
     */
    private WalletItem modifyPayPwdItem;
    private WalletItem forgetPayPwdItem;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so the presenter is an AccountPresenter, which every
        // PresenterRunnable in this class expects.
        return newPresenter();
    }

    public static void start(Activity activity, boolean pushEffect) {
        activity.startActivity(new Intent(activity, WalletActivity.class));
        // The transition override comes right after startActivity, because Android applies it to
        // the launch that was just made.
        if (pushEffect) {
            activity.overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
        }
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarListener());

        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh_load_layout);
        refreshLayout.setPtrHandler(new PtrRefreshHandler());

        balanceText = (TextView) findViewById(R.id.wallet_tv_account_balance);
        cashWithdrawalText = (TextView) findViewById(R.id.wallet_tv_cash_withdrawal_amount);
        withdrawItem = (WalletItem) findViewById(R.id.wallet_withdraw);
        rechargeItem = (WalletItem) findViewById(R.id.wallet_recharge);
        bankItem = (WalletItem) findViewById(R.id.wallet_bank);
        alipayItem = (WalletItem) findViewById(R.id.wallet_alipay);
        modifyPayPwdItem = (WalletItem) findViewById(R.id.wallet_modify_pay_pwd);
        forgetPayPwdItem = (WalletItem) findViewById(R.id.wallet_forget_pay_pwd);

        // One shared listener serves all six rows and dispatches on the clicked view's id.
        WalletItemClickListener l = new WalletItemClickListener();
        withdrawItem.setOnClickListener(l);
        rechargeItem.setOnClickListener(l);
        bankItem.setOnClickListener(l);
        alipayItem.setOnClickListener(l);
        modifyPayPwdItem.setOnClickListener(l);
        forgetPayPwdItem.setOnClickListener(l);
    }

    @Override
    protected void initData() {
        // Only the first load also requests the account limit; every later reload in this class
        // requests just the account.
        ifPresenterAttached(new PresenterRunnable<AccountPresenter>() {
            @Override
            public void run(AccountPresenter object) {
                reloadAccount(object);
            }

            private void reloadAccount(AccountPresenter presenter) {
                presenter.loadAccount();
                presenter.loadAccountLimit();
            }
        });
    }

    @NonNull
    protected AccountPresenter newPresenter() {
        return new AccountPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When a new intent is delivered to this existing instance, the account is reloaded so the
        // shown figures are current.
        ifPresenterAttached(new PresenterRunnable<AccountPresenter>() {
            @Override
            public void run(AccountPresenter object) {
                reloadAccount(object);
            }

            private void reloadAccount(AccountPresenter presenter) {
                presenter.loadAccount();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logVerbose("requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Request codes 1281 and 1286 reload only on RESULT_OK, while 1283 (the Alipay binding
        // screen started below) reloads whatever the result code. For example, backing out of
        // Alipay binding with RESULT_CANCELED still triggers a refresh.
        if (resultCode == RESULT_OK && (requestCode == 1281 || requestCode == 1286)) {
            ifPresenterAttached(new PresenterRunnable<AccountPresenter>() {
                @Override
                public void run(AccountPresenter object) {
                    reloadAccount(object);
                }

                private void reloadAccount(AccountPresenter presenter) {
                    presenter.loadAccount();
                }
            });
        } else if (requestCode == 1283) {
            ifPresenterAttached(new PresenterRunnable<AccountPresenter>() {
                @Override
                public void run(AccountPresenter object) {
                    reloadAccount(object);
                }

                private void reloadAccount(AccountPresenter presenter) {
                    presenter.loadAccount();
                }
            });
        }
    }

    @Override
    public void onAccount(AccountRes response) {
        // A pull-to-refresh indicator is stopped here too, because a successful reload may not
        // call onAccountFailed.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }

        // Both amounts are passed to String.format with localized templates, so the types of
        // amount and withdrawAmount must match the placeholders in those strings, or formatting
        // throws.
        balanceText.setText(String.format(getResources().getString(R.string.wallet_amount), response.amount));
        cashWithdrawalText.setText(String.format(getResources().getString(R.string.wallet_cash_withdrawal_amount), response.withdrawAmount));

        // Withdraw and recharge become visible as soon as any account response arrives.
        withdrawItem.setVisibility(View.VISIBLE);
        rechargeItem.setVisibility(View.VISIBLE);
        List<Channel> channels = response.channel;
        // Rows are only ever made visible here, never hidden, so a channel missing from a later
        // response leaves its row as it was.
        if (channels != null && !channels.isEmpty()) {
            for (Channel channel : channels) {
                if (channel.code.equals("bank")) {
                    bankItem.setVisibility(View.VISIBLE);
                    // The hint shows the bound card count: num 2 gives "2", while num 0 or below
                    // gives the unbound text.
                    bankItem.setHint(channel.num > 0 ? String.valueOf(channel.num) : getResources().getString(R.string.wallet_unbind));
                } else if (channel.code.equals("alipay")) {
                    alipayItem.setVisibility(View.VISIBLE);
                    // The hint is cleared when Alipay is bound (num above 0) and shows the unbound
                    // text otherwise.
                    alipayItem.setHint(channel.num > 0 ? null : getResources().getString(R.string.wallet_unbind));
                }
            }

            // When the Alipay row is visible without the bank row, the Alipay row's top margin is
            // set to the module divider dimension.
            if (bankItem.getVisibility() != View.VISIBLE && alipayItem.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) alipayItem.getLayoutParams();
                lp1.topMargin = getResources().getDimensionPixelOffset(R.dimen.wallet_item_module_divider);
                alipayItem.setLayoutParams(lp1);
            }
        }

        // When hasPassword is false, both password rows are hidden, which also sends withdraw,
        // recharge and bank clicks to VerifiedActivity.
        modifyPayPwdItem.setVisibility(response.hasPassword ? View.VISIBLE : View.GONE);
        forgetPayPwdItem.setVisibility(response.hasPassword ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAccountFailed() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onPayAccountEnabled(boolean canAddBank) {
        // Nothing happens when adding a bank is allowed. Otherwise a dialog with a single confirm
        // button is shown, and confirming it closes the wallet.
        if (canAddBank) return;

        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", getResources().getString(R.string.wallet_maintenance));
        args.putString("confirm_text", getResources().getString(R.string.wallet_know));
        args.putBoolean("only_confirm_btn", true);
        dialog.setArguments(args);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(@NonNull Bundle args) {
                finish();
            }

            @Override
            public void onCancel(@NonNull Bundle args) {
            }
        });
        dialog.show(getFragmentManager(), "confirmDialog");
    }

    /**
     * The back arrow closes the wallet, and the right-side title text opens CapitalDetailActivity.
     */
    private class TitleBarListener extends TitleBarView.EmptyTitleBarClickListener {
        @Override
        public void ivLeftClicked(ImageView iv) {
            super.ivLeftClicked(iv);
            finish();
        }

        @Override
        public void tvRightClicked(TextView tv, String text) {
            super.tvRightClicked(tv, text);
            startActivity(new Intent(mContext, CapitalDetailActivity.class));
        }
    }

    private class PtrRefreshHandler extends PtrDefaultHandler {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A pull reloads only the account, not the limit.
            ifPresenterAttached(new PresenterRunnable<AccountPresenter>() {
                @Override
                public void run(AccountPresenter object) {
                    reloadAccount(object);
                }

                private void reloadAccount(AccountPresenter presenter) {
                    presenter.loadAccount();
                }
            });
        }
    }

    private class WalletItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Rapid repeat clicks on the same view are dropped before any dispatch.
            if (ViewClickDebouncer.isFastClickView(v)) return;

            if (R.id.wallet_withdraw == v.getId()) {
                if (modifyPayPwdItem.getVisibility() == View.VISIBLE) {
                    WithdrawActivity.start(WalletActivity.this);
                } else {
                    openVerified();
                }
            } else if (R.id.wallet_recharge == v.getId()) {
                if (modifyPayPwdItem.getVisibility() == View.VISIBLE) {
                    RechargeActivity.start(WalletActivity.this);
                } else {
                    openVerified();
                }
            } else if (R.id.wallet_bank == v.getId()) {
                if (modifyPayPwdItem.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(mContext, MyBankCardActivity.class);
                    startActivity(intent);
                } else {
                    openVerified();
                }
            } else if (R.id.wallet_alipay == v.getId()) {
                Intent intent = new Intent(mContext, BindAlipayActivity.class);
                // Alipay binding opens whether or not a password exists, and is started with code
                // 1283 so onActivityResult refreshes afterwards.
                startActivityForResult(intent, 1283);
            } else if (R.id.wallet_modify_pay_pwd == v.getId()) {
                Intent intent = new Intent(mContext, ModifyPayPwdActivity.class);
                startActivity(intent);
            } else if (R.id.wallet_forget_pay_pwd == v.getId()) {
                // Forgot-password reuses the add-bank screen with binding type 3, distinct from
                // the 1 and 2 used by VerifiedActivity, and is not started for a result.
                Intent intent = new Intent(mContext, AddBankCardActivity.class);
                intent.putExtra("bind_bank_card_type", 3);
                startActivity(intent);
            }
        }
    }

    private void openVerified() {
        // A result from this launch comes back under request code 1285, which none of the branches
        // in onActivityResult reload for.
        VerifiedActivity.start(this);
    }
}
