/*
 * Shows one transfer's memo, time and amount, taken from intent extras. start packs the four
 * values under the EXTRA_* keys and initData reads them back. initData picks the sign by comparing
 * the transfer's account with the logged-in IM account. The packet label opens the main page.
 */
package com.miritor.passionet.social.redPackage;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.netease.nim.uikit.api.NimUIKit;

public class TransferMoneyDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Keys shared by start and initData. If a key differs between the two, the string fields read
     * null and time falls back to 0.
     */
    public static final String EXTRA_MEMO = "memo";
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_ACCOUNT = "account";
    private TitleBarView titleBar;
    private ImageView rightIcon;
    private TextView timeView;
    private TextView memoView;
    private TextView amountView;
    private TextView signView;
    private TextView savedView;
    private TextView packetView;
    private String memo;
    private long time;
    private String amount;
    private String account;

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_transfer_money_detail;
    }

    public static void start(Activity activity,String memo,String amount,long time,String account) {
        Intent intent = new Intent(activity,TransferMoneyDetailActivity.class);
        intent.putExtra(EXTRA_MEMO,memo);
        intent.putExtra(EXTRA_TIME,time);
        intent.putExtra(EXTRA_AMOUNT,amount);
        intent.putExtra(EXTRA_ACCOUNT,account);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(SocialResources.IdRes.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                finish();
            }
        });
        rightIcon = findViewById(SocialResources.IdRes.iv_social_transfer_money_detail_right);
        timeView = findViewById(SocialResources.IdRes.tv_social_transfer_money_time);
        memoView = findViewById(SocialResources.IdRes.tv_social_transfer_money_memo);
        amountView = findViewById(SocialResources.IdRes.tv_social_transfer_money);
        signView = findViewById(SocialResources.IdRes.tv_social_transfer_subtact);
        savedView = findViewById(SocialResources.IdRes.tv_social_transfer_money_all_ready_save);
        packetView = findViewById(SocialResources.IdRes.tv_social_transfer_money_passionet_packet);
        packetView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        memo = getIntent().getStringExtra(EXTRA_MEMO);
        // A missing time extra falls back to 0, which DateTimeUtils formats like any other value.
        time = getIntent().getLongExtra(EXTRA_TIME,0);
        amount = getIntent().getStringExtra(EXTRA_AMOUNT);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        String curAccount = NimUIKit.getAccount();
        // When the account equals the current user's, the amount gets "-" and the saved label is
        // hidden. Any other account gets "+" with the label shown.
        if (TextUtils.equals(account, curAccount)) {
            signView.setText("-");
            savedView.setVisibility(View.GONE);
        } else {
            signView.setText("+");
            savedView.setVisibility(View.VISIBLE);
        }
        memoView.setText(memo);
        timeView.setText(DateTimeUtils.formatDateTime(time));
        // The amount is shown as passed in, with "元" appended; it is not reformatted here.
        amountView.setText(amount+"元");
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the packet label is given this listener in initView, so other views never reach
        // here.
        if (id == SocialResources.IdRes.tv_social_transfer_money_passionet_packet) {
            SocialManager.getInstance().getParams().openMainPage(this);
        }
    }
}
