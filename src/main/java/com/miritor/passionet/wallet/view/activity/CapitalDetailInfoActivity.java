/*
 * Shows the details of one fund transaction. It reads the transaction id and type from the
 * launching intent, which CapitalDetailActivity fills with the extras "tid" and "transType". It
 * then asks the presenter for that transaction and fills the detail views only when the presenter
 * reports success with data.
 */
package com.miritor.passionet.wallet.view.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.presenter.AccountListItemPresenter;
import com.miritor.passionet.wallet.response.AccountListItemInfo;
import com.miritor.passionet.wallet.view.contract.AccountListItemView;

public class CapitalDetailInfoActivity extends BaseActivity implements AccountListItemView {
    private TextView idText, categoryText, amountText, paymentText, dateText, balanceText, memoText;
    private LinearLayout memoLine;
    /**
     * Set once in initData and used only for the presenter request.
     */
    private String transactionId;
    private int transType;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return createDetailPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_capital_detail_info;
    }

    @Override
    protected void initView() {
        TitleBarView title = (TitleBarView) findViewById(R.id.title_bar_view);
        title.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView v) {
                super.ivLeftClicked(v);
                CapitalDetailInfoActivity.this.finish();
            }
        });
        idText = (TextView) findViewById(R.id.wallet_accout_info_tid);
        categoryText = (TextView) findViewById(R.id.wallet_accout_info_category);
        amountText = (TextView) findViewById(R.id.wallet_accout_info_amount);
        paymentText = (TextView) findViewById(R.id.wallet_accout_info_payment);
        dateText = (TextView) findViewById(R.id.wallet_accout_info_date);
        balanceText = (TextView) findViewById(R.id.wallet_accout_info_balance);
        memoText = (TextView) findViewById(R.id.wallet_accout_info_memo);
        memoLine = (LinearLayout) findViewById(R.id.wallet_accout_info_line_memo);
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        // getStringExtra returns null when the extra is missing or was not stored as a String, and
        // that null is passed to the presenter unchanged.
        transactionId = intent.getStringExtra("tid");
        // Without the extra, transType is 0.
        transType = intent.getIntExtra("transType",0);
        ifPresenterAttached(new PresenterRunnable<AccountListItemPresenter>() {
            @Override
            public void run(@NonNull AccountListItemPresenter presenter) {
                presenter.loadAccountListItems(transactionId,transType);
            }
        });
    }

    @NonNull
    protected AccountListItemPresenter createDetailPresenter() {
        return new AccountListItemPresenter();
    }

    @Override
    public void showAccountListItems(boolean success, AccountListItemInfo data) {
        // On failure or with null data nothing is changed, so the views keep their layout
        // defaults.
        if (success && data != null) {
            idText.setText(data.getId());
            categoryText.setText(data.getCategory());
            // Uses the same wallet_amount format as the list rows, but without the sign prefix or
            // color.
            amountText.setText(String.format(getResources().getString(R.string.wallet_amount), data.getAmount()));
            paymentText.setText(data.getPayment());
            dateText.setText(data.getDate());
            balanceText.setText(data.getBalance());
            // A null memo hides its whole row, while an empty memo keeps the row with no text;
            // nothing here shows the row again once it is hidden.
            if (data.getMemo() != null) {
                memoText.setText(data.getMemo());
            } else {
                memoLine.setVisibility(View.GONE);
            }
        }
    }
}
