/*
 * Shows privacy options and keeps the allow-recommend switch in step with a RecommendPresenter
 * that loads and saves the setting. initData asks the presenter for the current value, which comes
 * back through setEnabled. User taps on the switch go to setRecommendable, and the outcome returns
 * through onSetEnabledResult. The suppressCheckEvent flag is shared by these callbacks and the
 * switch listener so that changes made by code are not sent back as new requests. The phone-number
 * row opens ModifyPhoneNumActivity.
 */
package com.miritor.passionet.view.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.SwitchView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.RecommendPresenter;
import com.miritor.passionet.mvp.view.ToggleView;

/**
 * 隐私设置
 */
public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener, ToggleView {
	private TitleBarView titleBar;
	private SwitchView allowRecommendSwitch;
	private LinearLayout fingerprintLayout;
	// Set before a programmatic change so the listener does not send it back to the presenter
	private boolean suppressCheckEvent = false;

	@NonNull
	@Override
	protected BasePresenter createPresenter() {
		// Delegates to newPresenter, whose RecommendPresenter type is what the PresenterRunnable
		// calls in this class expect.
		return newPresenter();
	}

	@Override
	protected int layoutResId() {
		return R.layout.activity_privacy_setting;
	}

	@Override
	protected void initView() {
		titleBar = findViewById(R.id.title_bar_view);
		titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                finish();
            }
        });
		
		findViewById(R.id.common_setting_modify_phone_num).setOnClickListener(this);
		allowRecommendSwitch = findViewById(R.id.privacy_setting_sv_alow_reconmend);
		allowRecommendSwitch.setOnCheckedChangeListener(new CheckedChangeListener());
		fingerprintLayout = findViewById(R.id.security_center_ll_fingerprint_pwd);
	}

	@Override
	protected void initData() {
		ifPresenterAttached(new PresenterRunnable<RecommendPresenter>() {
			@Override
			public void run(@NonNull RecommendPresenter presenter) {
				presenter.loadRecommendable();
			}
		});
	}

	@NonNull
	protected RecommendPresenter newPresenter() {
		return new RecommendPresenter();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The flag is raised only when the state really differs, because the listener consumes it
		// on the next change event; setting it with no change to follow would swallow the user's
		// next tap.
		if (allowRecommendSwitch.isChecked() != enabled) {
			suppressCheckEvent = true;
			allowRecommendSwitch.setChecked(enabled);
		}
	}

	@Override
	public void onSetEnabledResult(boolean success) {
		// Revert the switch when the change was not accepted
		if (!success) {
			suppressCheckEvent = true;
			// Flips the switch back to its state before the tap; the flag stops this revert from
			// being sent as a new setRecommendable request.
			allowRecommendSwitch.setChecked(!allowRecommendSwitch.isChecked());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_setting_modify_phone_num:
			openActivity(ModifyPhoneNumActivity.class, false);
			break;
		default:
			break;
		}
	}

	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
			// The flag is one-shot: clearing it here lets the following user change reach the
			// presenter.
			if (suppressCheckEvent) {
				suppressCheckEvent = false;
			} else {
				ifPresenterAttached(new PresenterRunnable<RecommendPresenter>() {
					@Override
					public void run(@NonNull RecommendPresenter presenter) {
						presenter.setRecommendable(isChecked);
					}
				});
			}
		}
	}
}
