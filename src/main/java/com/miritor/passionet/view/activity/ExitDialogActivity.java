/*
 * Shows a dialog-style screen saying the account was used on another device at the current time,
 * and offers two ways out. Cancel sends the user back to FirstActivity as a fresh task and wipes
 * the saved login. Confirm rebuilds a login request from the values LoginPrefs holds and hands it
 * to a new LoginPresenter. Either button finishes this activity at once.
 */
package com.miritor.passionet.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.util.AppInfoUtils;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.DeviceUtils;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.mvp.model.request.ReqLoginUserEntity;
import com.miritor.passionet.mvp.presenter.LoginPresenter;

/**
 * 退出对话框
 */
public class ExitDialogActivity extends Activity implements View.OnClickListener {
    private TextView tvDescribe;
    private TextView btnCancel;
    private TextView btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_dialog);
        initViews();
    }

    private void initViews() {
        tvDescribe = (TextView) findViewById(R.id.tv_exit_descripe);
        btnCancel = (TextView) findViewById(R.id.dialog_exit_btn_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm = (TextView) findViewById(R.id.dialog_exit_btn_confirm);
        btnConfirm.setOnClickListener(this);
        // The text joins four parts in this order: the your_account string, the current clock time
        // from DateTimeUtils.formatHourMinute, the on_other_device string, and the literal app
        // name.
        tvDescribe.setText(getString(R.string.your_account) + DateTimeUtils.formatHourMinute(System.currentTimeMillis()) + getString(R.string.on_other_device) + "Passionet");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_exit_btn_cancel:
                FirstActivity.launch(this);
                // FirstActivity.launch clears the task, so no earlier screen of the app remains to
                // go back to, and the stored login values are removed as well.
                LoginPrefs.clearLoginData(this);
                finish();
                break;
            case R.id.dialog_exit_btn_confirm:
                // Each stored value is read with a default (empty account and password, 0.0
                // coordinates, address code "0") and cast to the type it was saved as; a value
                // stored under another type would fail the cast.
                String cusAccount = (String) LoginPrefs.getValue("account", "");
                String cusPaasword = (String) LoginPrefs.getValue("password", "");
                float lat = (Float) LoginPrefs.getValue("latitude", 0.0F);
                float lon = (Float) LoginPrefs.getValue("longitude", 0.0F);
                String addressCode = (String) LoginPrefs.getValue("addressCode", "0");
                ReqLoginUserEntity user = new ReqLoginUserEntity(cusAccount, cusPaasword,
                        AppInfoUtils.getChannel(this), DeviceUtils.getAppVersionName(this),
                        "Android",
                        DeviceUtils.getOsVersion(), DeviceUtils.getDeviceModel(),
                        lat, lon, addressCode);
                //  拿这几个参数重新登录
                LoginPresenter presenter = new LoginPresenter();
                presenter.login(user, cusAccount, cusPaasword, 0);
                // The activity closes right after the login call is made, without waiting for its
                // result.
                finish();
                break;
        }
    }
}
