/*
 * Fetches wallet account data for a WalletView over Retrofit and pushes the outcome back to the
 * view. Both methods build a fresh AccountApi from the base URL and bearer token held by the
 * WalletConfig singleton, then enqueue the call asynchronously and handle the result in a
 * BaseCallback. loadAccount reports either the account data or a failure signal. loadAccountLimit
 * reports only success and drops every error path.
 */
package com.miritor.passionet.wallet.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.AccountApi;
import com.miritor.passionet.wallet.response.AccountLimitRes;
import com.miritor.passionet.wallet.response.AccountRes;
import com.miritor.passionet.wallet.view.iview.WalletView;

import retrofit2.Call;

public class AccountPresenter extends BasePresenter<WalletView> {
    /**
     * Requests the account record. Each of the four overridden outcomes ends in one view call:
     * onAccount with the response data on success, or onAccountFailed for a status error, an HTTP
     * code or a transport failure.
     */
    public void loadAccount() {
        final String url = WalletConfig.getInstance().account;
        AccountApi api = ApiClient.createService(
                WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer, AccountApi.class);
        // The request path is taken from WalletConfig.account and passed into the call together
        // with the fixed argument 1.
        Call<ResponseBody<AccountRes>> call = api.getAccount(url, 1);
        call.enqueue(new BaseCallback<AccountRes>() {
            @Override
            public void onSuccess(final ResponseBody<AccountRes> response) {
                ifViewAttached(new ViewAction<WalletView>() {
                    @Override
                    public void run(@NonNull WalletView view) {
                        view.onAccount(response.data);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int code, String desc) {
                // The base handling runs first, then the view is told the load failed.
                super.onResponseStatusError(code, desc);
                ifViewAttached(new ViewAction<WalletView>() {
                    @Override
                    public void run(@NonNull WalletView view) {
                        view.onAccountFailed();
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<WalletView>() {
                    @Override
                    public void run(@NonNull WalletView view) {
                        view.onAccountFailed();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<AccountRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<WalletView>() {
                    @Override
                    public void run(@NonNull WalletView view) {
                        view.onAccountFailed();
                    }
                });
            }
        });
    }

    /**
     * Fetches the account limit only to learn whether pay-account use is enabled, and the view
     * hears about it solely on success.
     */
    public void loadAccountLimit() {
        final String url = WalletConfig.getInstance().accountLimit;
        AccountApi api = ApiClient.createService(
                WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer, AccountApi.class);
        Call<ResponseBody<AccountLimitRes>> call = api.getAccountLimit(url, 2);
        call.enqueue(new BaseCallback<AccountLimitRes>() {
            @Override
            public void onSuccess(final ResponseBody<AccountLimitRes> response) {
                ifViewAttached(new ViewAction<WalletView>() {
                    @Override
                    public void run(@NonNull WalletView view) {
                        // Only payAccountEnabled is forwarded; the rest of AccountLimitRes is not
                        // used by this presenter.
                        view.onPayAccountEnabled(Boolean.valueOf(response.data.payAccountEnabled));
                    }
                });
            }

            // Errors are ignored silently for this request.
            @Override
            public void onResponseStatusError(int code, String desc) {
            }

            // Unlike loadAccount, no super call is made here, so the base HTTP-code handling is
            // skipped as well.
            @Override
            public void onHttpCode(int code) {
            }

            @Override
            public void onFailure(Call<ResponseBody<AccountLimitRes>> call, Throwable t) {
            }
        });
    }
}
