/*
 * Loads the list of possible transfer targets and submits an invitation transfer, reporting both
 * outcomes to the TransferTargetView. Each method builds a service from the SocialConfig
 * singleton's base URL and bearer token and enqueues an asynchronous call whose BaseCallback
 * pushes the outcome to the view through ifViewAttached. The presenter keeps no state between
 * calls.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.TransferApi;
import com.miritor.passionet.social.request.InviteTransferReq;
import com.miritor.passionet.social.response.TransferTargetsRes;
import com.miritor.passionet.social.view.contract.TransferTargetView;

import retrofit2.Call;

/**
 * 邀请转账业务层
 */
public class TransferPresenter extends BasePresenter<TransferTargetView> {

	/**
	 * 获取转账对象列表
	 */
	public void loadTransferTargets() {
		// Only success is handled, so a failed load leaves the view without any
		// showTransferTargets call.
		ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TransferApi.class)
				.listTransferTargets(SocialConfig.getInstance().transferTargets)
				.enqueue(new BaseCallback<TransferTargetsRes>() {
					@Override
					public void onSuccess(ResponseBody<TransferTargetsRes> body) {
						ifViewAttached(new ViewAction<TransferTargetView>() {
							@Override
							public void run(@NonNull TransferTargetView view) {
								view.showTransferTargets(body.data);
							}
						});
					}
				});
	}

	/**
	 * 确定邀请
	 */
	public void inviteTransfer(@NonNull String tradeId, @Size(min = 1L) final int inviteUsers) {
		// tradeId and inviteUsers are wrapped in InviteTransferReq as the request body;
		// inviteUsers is also captured so a success can report it back, for example
		// setTransferResult(true, 3) after inviting 3 users.
		ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, TransferApi.class)
				.inviteTransfer(SocialConfig.getInstance().inviteTransfer, new InviteTransferReq(tradeId, inviteUsers))
				.enqueue(new BaseCallback<String>() {
					@Override
					public void onSuccess(ResponseBody<String> body) {
						ifViewAttached(new ViewAction<TransferTargetView>() {
							@Override
							public void run(@NonNull TransferTargetView view) {
								view.setTransferResult(true, inviteUsers);
							}
						});
					}

					@Override
					public void onResponseStatusError(int code, String desc) {
						// Status, HTTP-code and network failures all run the base handling first
						// and then report setTransferResult(false, 0), so on failure the view sees
						// a count of zero rather than the requested number.
						super.onResponseStatusError(code, desc);
						ifViewAttached(new ViewAction<TransferTargetView>() {
							@Override
							public void run(@NonNull TransferTargetView view) {
								view.setTransferResult(false, 0);
							}
						});
					}

					@Override
					public void onHttpCode(int code) {
						super.onHttpCode(code);
						ifViewAttached(new ViewAction<TransferTargetView>() {
							@Override
							public void run(@NonNull TransferTargetView view) {
								view.setTransferResult(false, 0);
							}
						});
					}

					@Override
					public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
						super.onFailure(call, t);
						ifViewAttached(new ViewAction<TransferTargetView>() {
							@Override
							public void run(@NonNull TransferTargetView view) {
								view.setTransferResult(false, 0);
							}
						});
					}
				});
	}
}
