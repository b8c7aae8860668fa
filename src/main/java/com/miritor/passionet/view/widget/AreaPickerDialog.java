/*
 * Shows a dialog in which the user picks a city and saves it as the region of their profile.
 * Tapping the area text opens CitySelectActivity for a result, and onActivityResult stores the
 * returned code and name, shows the name and enables confirm. Confirm first fetches the current
 * person info, then sends an update that carries the same nickname, sex and birthday plus the
 * chosen city code. Only after that update succeeds is the choice reported to the listener and the
 * dialog dismissed. Every failure callback of either request turns confirm back on so the user can
 * retry.
 */
package com.miritor.passionet.view.widget;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.request.ReqPersonInfoEntity;
import com.miritor.passionet.mvp.model.response.PersonInfoEntity;
import com.miritor.passionet.network.api.IntegralApi;
import com.miritor.passionet.view.activity.CitySelectActivity;

import retrofit2.Call;

public class AreaPickerDialog extends DialogFragment {

	private TextView areaText;
	private TextView cancelView;
	private TextView confirmView;

	/**
	 * Set only by a selection result with code 2603, and confirm needs both to be non-empty before
	 * it submits. A later pick that returns any other result leaves the earlier values in place.
	 */
	private String cityCode;
	private String cityName;

	public AreaPickerDialog() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// getDialog() is already available here for a DialogFragment, and the no-title feature
		// must be requested before the framework sets the returned view as the content.
		final Window window = getDialog().getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable with no color is transparent, so only the inflated layout's own
		// background shows.
		window.setBackgroundDrawable(new ColorDrawable());
		View view = inflater.inflate(R.layout.dialog_area, container, false);

		areaText = (TextView) view.findViewById(R.id.dialog_area_tv_chosen);
		areaText.setText(R.string.select);
		cancelView = (TextView) view.findViewById(R.id.dialog_area_tv_cancel);
		confirmView = (TextView) view.findViewById(R.id.dialog_area_tv_confirm);
		// Stays disabled until onActivityResult receives a city.
		confirmView.setEnabled(false);

		AreaClickListener listener = new AreaClickListener();
		areaText.setOnClickListener(listener);
		cancelView.setOnClickListener(listener);
		confirmView.setOnClickListener(listener);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// With both set false, back presses and outside touches do not close the dialog. It closes
		// itself only through cancel or a successful save.
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
	}

	/**
	 * Runs two requests in a chain, with the update sent from inside the success callback of the
	 * fetch. Failures at either step leave the dialog open.
	 */
	private void submitProfile() {
		final IntegralApi integralApi = ApiClient.createService(Config.getInstance().getBaseUrl(),
				Config.getInstance().bearer, IntegralApi.class);
		// The current info is fetched first because the update entity is built from nickname, sex
		// and birthday, so those fields are sent back unchanged.
		integralApi.getPersonInfo(Config.getInstance().profile)
				.enqueue(new BaseCallback<PersonInfoEntity>() {
					@Override
					public void onSuccess(ResponseBody<PersonInfoEntity> body) {
						// 修改个人资料
						ReqPersonInfoEntity reqPersonInfoEntity = new ReqPersonInfoEntity(body.data.getNickName()
								, body.data.getSex(), body.data.getBirthday());
						// The region stores the city code, not the display name.
						reqPersonInfoEntity.setRegion(cityCode);
						ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer
								, IntegralApi.class).updateIntegralPersonInfo(Config.getInstance().profile
								, reqPersonInfoEntity)
								.enqueue(new BaseCallback<String>() {
									@Override
									public void onSuccess(ResponseBody<String> body) {
										// The listener hears about the choice only after the
										// server has accepted the update.
										if (choiceListener != null) {
											choiceListener.onChoice(cityCode, cityName);
										}
										dismiss();
									}

									@Override
									public void onResponseStatusError(int errCode, String errMsg) {
										super.onResponseStatusError(errCode, errMsg);
										// Confirm was disabled before submitting, and each error
										// callback enables it again.
										confirmView.setEnabled(true);
									}

									@Override
									public void onHttpCode(int httpCode) {
										super.onHttpCode(httpCode);
										confirmView.setEnabled(true);
									}

									@Override
									public void onFailure(Call<ResponseBody<String>> call, Throwable throwable) {
										super.onFailure(call, throwable);
										confirmView.setEnabled(true);
									}
								});
					}

					@Override
					public void onResponseStatusError(int errCode, String errMsg) {
						super.onResponseStatusError(errCode, errMsg);
						// The same re-enable happens when the first request fails, so the update
						// is never sent.
						confirmView.setEnabled(true);
					}

					@Override
					public void onHttpCode(int httpCode) {
						super.onHttpCode(httpCode);
						confirmView.setEnabled(true);
					}

					@Override
					public void onFailure(Call<ResponseBody<PersonInfoEntity>> call, Throwable throwable) {
						super.onFailure(call, throwable);
						confirmView.setEnabled(true);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 2602 is the request code used when the area text starts CitySelectActivity.
		if (requestCode == 2602) {
			areaText.setEnabled(true);
			// 一次性请求，无论成功或失败，都需要手动打开点击事件
			if (resultCode == 2603) {
				// Only result code 2603 carries a selection, with the code under back_city_code
				// and the display name under back_city.
				cityCode = data.getStringExtra("back_city_code");
				cityName = data.getStringExtra("back_city");
				areaText.setText(cityName);
				confirmView.setEnabled(true);
			}
		}
	}

	/**
	 * A single listener serves all three views and branches on the id of the clicked view.
	 */
	private class AreaClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (R.id.dialog_area_tv_chosen == id) {
				// Disabled so repeated taps cannot start several selector activities;
				// onActivityResult enables it again.
				areaText.setEnabled(false);
				Intent intent = new Intent(getActivity(), CitySelectActivity.class);
				// Started from the fragment so the result is delivered to this fragment's
				// onActivityResult.
				startActivityForResult(intent, 2602);
			} else if (R.id.dialog_area_tv_cancel == id) {
				// Disabled before dismissing so a second tap during dismissal does not report
				// onCancel twice.
				cancelView.setEnabled(false);
				if (choiceListener != null) {
					choiceListener.onCancel();
				}
				dismiss();
			} else if (R.id.dialog_area_tv_confirm == id) {
				// Guards against a confirm tap with no stored city.
				if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName)) {
					return;
				}
				// Disabled while the requests run to block a double submission.
				confirmView.setEnabled(false);
				submitProfile();
			}
		}
	}

	/**
	 * Optional; each call site checks it for null.
	 */
	private OnChoiceListener choiceListener;

	public void setOnChoiceListener(OnChoiceListener listener) {
		choiceListener = listener;
	}

	public interface OnChoiceListener {
		void onChoice(String cityCode, String cityName);

		void onCancel();
	}
}
