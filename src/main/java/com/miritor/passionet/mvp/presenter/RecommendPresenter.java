package com.miritor.passionet.mvp.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.RecommendableRes;
import com.miritor.passionet.mvp.view.ToggleView;
import com.miritor.passionet.network.api.RecommendableApi;

import retrofit2.Call;

/**
 * Privacy setting "allow being recommended to others": loads it and changes it.
 */
public class RecommendPresenter extends BasePresenter<ToggleView> {

    public void loadRecommendable() {
        ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, RecommendableApi.class)
                .getRecommendables(Config.getInstance().recommandable)
                .enqueue(new BaseCallback<RecommendableRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<RecommendableRes> body) {
                        ifViewAttached(new ViewAction<ToggleView>() {
                            @Override
                            public void run(@NonNull ToggleView view) {
                                view.setEnabled(body.data.recommandable);
                            }
                        });
                    }
                });
    }

    /** The new value travels in the url, as updateRecommendable sends no body. */
    public void setRecommendable(boolean recommendable) {
        ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, RecommendableApi.class)
                .updateRecommendable(Config.getInstance().changeRecommandable + recommendable)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        notifyResult(true);
                    }

                    @Override
                    public void onResponseStatusError(Call<ResponseBody<String>> call, ResponseBody<String> body) {
                        super.onResponseStatusError(call, body);
                        notifyResult(false);
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        notifyResult(false);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        notifyResult(false);
                    }
                });
    }

    private void notifyResult(final boolean success) {
        ifViewAttached(new ViewAction<ToggleView>() {
            @Override
            public void run(@NonNull ToggleView view) {
                view.onSetEnabledResult(success);
            }
        });
    }
}
