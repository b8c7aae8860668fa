/*
 * Shows the signed-in account stored under "account" in LoginPrefs as a masked phone number, and
 * opens ChangePhoneNumActivity when the button is pressed. When any activity result comes back,
 * the account is read again and either redisplayed masked or, if it is empty, reported with a
 * toast.
 */
package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.widget.TitleBarView;

public class ModifyPhoneNumActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar;
	private ImageView phoneIcon;
	private TextView phoneNumText;
	private Button modifyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int layoutResId() {
		return R.layout.activity_modify_phone_num;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBarView) findViewById(R.id.actionBar);
		// Only the left title-bar icon is overridden, and it closes this screen.
		titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener(){
			@Override
			public void ivLeftClicked(ImageView ivleft) {
				super.ivLeftClicked(ivleft);
				ModifyPhoneNumActivity.this.finish();
			}
		});
		phoneIcon = (ImageView) findViewById(R.id.modify_phone_num);
		phoneNumText = (TextView) findViewById(R.id.tv_modify_phone_num);
		modifyButton = (Button) findViewById(R.id.btn_modify_phone_num);
		modifyButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// With an empty account, the text view keeps its layout default.
		String account = (String) LoginPrefs.getValue("account", "");
		if (!TextUtils.isEmpty(account)) {
			phoneNumText.setText(maskPhone(account));
		}
	}

	@Override
	@NonNull
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_modify_phone_num://修改手机号
				Intent intent = new Intent(this, ChangePhoneNumActivity.class);
				startActivityForResult(intent, 2565);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The account is re-read for every result, whatever the request or result code, so a
		// cancelled change still refreshes the display.
		String account = (String) LoginPrefs.getValue("account", "");
		if (!TextUtils.isEmpty(account)){
			phoneNumText.setText(maskPhone(account));
		}else {
			Toast.makeText(this,R.string.dont_get_phone_num,Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Keeps the first three and last two characters around a fixed six asterisks, so "13812345678"
	 * becomes "138******78". Input shorter than three characters makes substring throw.
	 */
	public String maskPhone(String phone) {
		return phone.substring(0, 3) + "******"+phone.substring(phone.length()-2);
	}
}
