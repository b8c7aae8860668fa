/*
 * Loads the user's withdrawal channels and unbinds a bank card for a BankCardView. Both methods
 * build a ChannelApi service from the WalletConfig singleton's base URL and bearer token and
 * enqueue one request, reporting a boolean result to the view. Status errors are overridden to
 * report false, while transport failures are left to BaseCallback.
 */
package com.miritor.passionet.wallet.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.ChannelApi;
import com.miritor.passionet.wallet.model.TransactionChannel;
import com.miritor.passionet.wallet.view.contract.BankCardView;

import java.util.List;

public class WithdrawPresenter extends BasePresenter<BankCardView> {

    /**
     * 获取提现银行卡数据
     */
    public void loadWithdrawChannels() {
        // "withdraw" is appended to the configured channels path with no separator added, so any
        // separator must already end the configured value.
        String findChannelsUrl = WalletConfig.getInstance().channels+ "withdraw";
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                ChannelApi.class)
                .getChannels(findChannelsUrl,1,false)
                .enqueue(new BaseCallback<List<TransactionChannel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<TransactionChannel>> response) {
                        ifViewAttached(new ViewAction<BankCardView>() {
                            @Override
                            public void run(@NonNull BankCardView view) {
                                // The channel list is passed unchanged. On a status error the view
                                // gets false with null instead of a list, so showWithdrawChannels
                                // has to accept null.
                                view.showWithdrawChannels(true,response.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, final String message) {
                        ifViewAttached(new ViewAction<BankCardView>() {
                            @Override
                            public void run(@NonNull BankCardView view) {
                                view.showWithdrawChannels(false,null);
                            }
                        });
                    }
                });


    }

    /**
     * 解除银行卡绑定
     */
    public void unbindBankCard(String bankCard) {
        // The card number goes with the unbind URL to getChannelById. The response body is not
        // read; only which callback fires decides the result.
        String unbindBankCardUrl = WalletConfig.getInstance().unbindBankCard;
        ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                ChannelApi.class)
                .getChannelById(unbindBankCardUrl,bankCard)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        ifViewAttached(new ViewAction<BankCardView>() {
                            @Override
                            public void run(@NonNull BankCardView view) {
                                // Success and status error map to onUnbindResult true and false. A
                                // transport failure gives the view no result from this method.
                                view.onUnbindResult(true);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String message) {
                        ifViewAttached(new ViewAction<BankCardView>() {
                            @Override
                            public void run(@NonNull BankCardView view) {
                                view.onUnbindResult(false);
                            }
                        });

                    }
                });
    }
}
