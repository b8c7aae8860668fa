/*
 * Forwards the user to AddBankCardActivity and passes a successful result back to whoever opened
 * this screen. The static starters put a binding type of 1 or 2 into the intent and start this
 * screen for a result. initData reads that type back, and the add-bank row forwards the same type
 * onward. When the add-bank screen returns RESULT_OK under request code 1285, this screen reports
 * RESULT_OK itself and closes.
 */
package com.miritor.passionet.wallet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.wallet.R;

public class VerifiedActivity extends BaseActivity {

    /**
     * Binding type from the launching intent, read at click time and forwarded unchanged to
     * AddBankCardActivity.
     */
    private int bindCardType;

    public static void start(Activity activity) {
        // Type 1 uses the fixed request code 1285, the same code this screen uses when it starts
        // the add-bank screen.
        launch(activity, 1, 1285);
    }

    public static void startWithRequestCode(Activity activity, int requestCode) {
        launch(activity, 2, requestCode);
    }

    private static void launch(Activity activity, int method, int requestCode) {
        Intent intent = new Intent(activity, VerifiedActivity.class);
        intent.putExtra("bind_bank_card_type", method);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_verified;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                finish();
            }
        });

        findViewById(R.id.wallet_verified_rl_way_add_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewClickDebouncer.isFastClickView(view)) return;

                Intent intent = new Intent(mContext, AddBankCardActivity.class);
                intent.putExtra("bind_bank_card_type", bindCardType);
                startActivityForResult(intent, 1285);
            }
        });
    }

    @Override
    protected void initData() {
        // The default of 0 applies when the extra is absent; it fails the check below, so the
        // screen closes immediately.
        bindCardType = getIntent().getIntExtra("bind_bank_card_type", 0);
        if (bindCardType != 1 && bindCardType != 2) {
            finish();
        }
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1285 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
