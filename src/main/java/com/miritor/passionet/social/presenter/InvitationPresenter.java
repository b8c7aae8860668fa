/*
 * Fetches invitation data, remaining-count status and share data for the invitation screen, and
 * passes each result to the InvitationView. Each method builds a fresh service from the
 * SocialConfig singleton's base URL and bearer token, calls one endpoint whose address also comes
 * from SocialConfig, and enqueues the call asynchronously. The BaseCallback overrides route every
 * view update through ifViewAttached. The presenter keeps no state of its own, so the methods can
 * be called in any order.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.InvitationApi;
import com.miritor.passionet.social.response.InvitationRes;
import com.miritor.passionet.social.response.RemainRes;
import com.miritor.passionet.social.response.ShareRes;
import com.miritor.passionet.social.view.contract.InvitationView;

import retrofit2.Call;

public class InvitationPresenter extends SocialBasePresenter<InvitationView> {

	/**
	 * 获取邀请信息
	 */
	public void loadInvitation() {
		// Only success is overridden here, so errors get just the BaseCallback default handling
		// and the view is never told of a failed load.
		ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, InvitationApi.class)
				.getInvitation(SocialConfig.getInstance().invitation, 0)
				.enqueue(new BaseCallback<InvitationRes>() {
					@Override
					public void onSuccess(ResponseBody<InvitationRes> body) {
						ifViewAttached(new ViewAction<InvitationView>() {
							@Override
							public void run(@NonNull InvitationView view) {
								view.showInvitation(body.data);
							}
						});
					}
				});
	}

	/**
	 * 查询剩余数量
	 */
	public void loadRemain(final int type) {
		// The type argument is not sent to the server; it is captured and echoed back to
		// showRemain so the view can tell which request a result belongs to.
		ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, InvitationApi.class)
				.getRemainStatus(SocialConfig.getInstance().remain, 0)
				.enqueue(new BaseCallback<RemainRes>() {
					@Override
					public void onSuccess(ResponseBody<RemainRes> body) {
						ifViewAttached(new ViewAction<InvitationView>() {
							@Override
							public void run(@NonNull InvitationView view) {
								view.showRemain(true, type, body.data);
							}
						});
					}

					@Override
					public void onResponseStatusError(int code, String desc) {
						// Calls super first to keep the base error handling, then reports
						// showRemain(false, type, null); the HTTP-code and network-failure
						// overrides below do the same, so every failure path ends in one identical
						// result.
						super.onResponseStatusError(code, desc);
						ifViewAttached(new ViewAction<InvitationView>() {
							@Override
							public void run(@NonNull InvitationView view) {
								view.showRemain(false, type, null);
							}
						});
					}

					@Override
					public void onHttpCode(int code) {
						super.onHttpCode(code);
						ifViewAttached(new ViewAction<InvitationView>() {
							@Override
							public void run(@NonNull InvitationView view) {
								view.showRemain(false, type, null);
							}
						});
					}

					@Override
					public void onFailure(Call<ResponseBody<RemainRes>> call, Throwable t) {
						super.onFailure(call, t);
						ifViewAttached(new ViewAction<InvitationView>() {
							@Override
							public void run(@NonNull InvitationView view) {
								view.showRemain(false, type, null);
							}
						});
					}
				});
	}

	/**
	 * 获取分享信息
	 */
	public void share(final int type, final int triggerTime, boolean refresh) {
		// triggerTime and refresh go to the server, while type stays local and is passed back to
		// showShare.
		ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, InvitationApi.class)
				.getShare(SocialConfig.getInstance().share, 0, triggerTime, refresh)
				.enqueue(new BaseCallback<ShareRes>() {
					@Override
					public void onSuccess(ResponseBody<ShareRes> body) {
						ifViewAttached(new ViewAction<InvitationView>() {
							@Override
							public void run(@NonNull InvitationView view) {
								view.showShare(type, body.data);
							}
						});
					}

					@Override
					public void onResponseStatusError(int code, String desc) {
						// Other status codes, HTTP errors and network failures get only the
						// BaseCallback handling and produce no view call.
						super.onResponseStatusError(code, desc);
						// 仅业务状态码为 3 时通知界面
						if (code == 3) {
							ifViewAttached(new ViewAction<InvitationView>() {
								@Override
								public void run(@NonNull InvitationView view) {
									view.showLoading();
								}
							});
						}
					}
				});
	}

}
