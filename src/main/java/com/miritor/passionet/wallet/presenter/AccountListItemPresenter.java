/*
 * Fetches one page of detail entries for a single wallet bill record and reports the outcome to an
 * AccountListItemView. Each call builds a service from the WalletConfig singleton's base URL and
 * bearer token and enqueues one request. The outcome goes back through ifViewAttached: true with
 * the response data on success, or false with null on a transport failure.
 */
package com.miritor.passionet.wallet.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.AccountDetailApi;
import com.miritor.passionet.wallet.response.AccountListItemInfo;
import com.miritor.passionet.wallet.view.contract.AccountListItemView;

import retrofit2.Call;

public class AccountListItemPresenter extends BasePresenter<AccountListItemView> {

    /**
     * 获取钱包账单列表一项的列表数据
     */
    public void loadAccountListItems(String transactionId, int page) {
        // The service is built again on every call, so a changed base URL or bearer in
        // WalletConfig takes effect on the next load. Only transactionId and page differ between
        // calls.
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                AccountDetailApi.class)
                .getAccountDetail(WalletConfig.getInstance().accountListInfo,
                        transactionId, page, 1)
                .enqueue(new BaseCallback<AccountListItemInfo>() {
                    @Override
                    public void onSuccess(final ResponseBody<AccountListItemInfo> response) {

                        // response.data is passed through unchanged, so a successful response
                        // without data reaches the view as true with null.
                        ifViewAttached(new ViewAction<AccountListItemView>() {
                            @Override
                            public void run(@NonNull AccountListItemView view) {
                                view.showAccountListItems(true, response.data);
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody<AccountListItemInfo>> call, @NonNull Throwable t) {
                        // The base callback's failure handling runs before the view is told the
                        // load failed. onResponseStatusError is not overridden, so a status error
                        // follows only BaseCallback's own behaviour.
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<AccountListItemView>() {
                            @Override
                            public void run(@NonNull AccountListItemView view) {
                                view.showAccountListItems(false,null);
                            }
                        });

                    }
                });
    }


}
