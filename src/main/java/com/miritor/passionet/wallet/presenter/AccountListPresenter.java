/*
 * Loads one page of the wallet bill list for an AccountListView. loadAccountList builds a service
 * from the WalletConfig singleton and enqueues the request with the given page. On success the
 * response data goes to showAccountList; on a transport failure showLoadFailed is called after the
 * base callback's handling.
 */
package com.miritor.passionet.wallet.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.AccountListApi;
import com.miritor.passionet.wallet.response.AccountListRes;
import com.miritor.passionet.wallet.view.contract.AccountListView;

import retrofit2.Call;

public class AccountListPresenter extends BasePresenter<AccountListView> {

    /**
     * 获取钱包账单列表数据
     */
    public void loadAccountList(int page) {
        // Apart from page, every argument is fixed, so successive calls differ only in the page
        // requested.
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                AccountListApi.class)
                .getAccountList(WalletConfig.getInstance().accountList,1,page,20)
                .enqueue(new BaseCallback<AccountListRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<AccountListRes> response) {
                        // The view gets response.data directly, so an empty or null list is left
                        // to showAccountList to handle.
                        ifViewAttached(new ViewAction<AccountListView>() {
                            @Override
                            public void run(@NonNull AccountListView view) {
                                view.showAccountList(response.data);
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody<AccountListRes>> call, @NonNull Throwable t) {
                        // Status errors are not overridden and never reach showLoadFailed; only
                        // failures delivered to onFailure do.
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<AccountListView>() {
                            @Override
                            public void run(@NonNull AccountListView view) {
                                view.showLoadFailed();
                            }
                        });
                    }
                });
    }

}
