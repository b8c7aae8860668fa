/*
 * Fetches the withdrawal channel list and hands it to the attached WithdrawChannelView.
 * loadTransactionChannels builds a Retrofit service from WalletConfig's base URL and bearer token,
 * enqueues the call so it runs off the calling thread, and on success passes the response's data
 * on through ifViewAttached.
 */
package com.miritor.passionet.wallet.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.ChannelListApi;
import com.miritor.passionet.wallet.model.TransactionChannel;
import com.miritor.passionet.wallet.view.iview.WithdrawChannelView;

import java.util.List;

import retrofit2.Call;

/**
 * Loads the list of withdrawal channels for the withdraw channel view.
 */
public class WithdrawChannelPresenter extends BasePresenter<WithdrawChannelView> {

    public void loadTransactionChannels() {
        // The channel endpoint is built by appending the channel type to the configured path
        // prefix, so the channels value must end where "withdraw" can follow directly.
        String url = WalletConfig.getInstance().channels + "withdraw";
        // WalletConfig values are read on every call, so a bearer that changed after a log-in is
        // used by the next load.
        ChannelListApi api = ApiClient.createService(
                WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer,
                ChannelListApi.class);
        // Only success is handled, so on error the view gets no onWithdrawChannels call.
        Call<ResponseBody<List<TransactionChannel>>> call = api.getChannelList(url, 1, true);
        // enqueue returns at once and the result comes later, so the view is looked up only at
        // that point, through ifViewAttached.
        call.enqueue(new BaseCallback<List<TransactionChannel>>() {
            @Override
            public void onSuccess(ResponseBody<List<TransactionChannel>> response) {
                ifViewAttached(new ViewAction<WithdrawChannelView>() {
                    @Override
                    public void run(@NonNull WithdrawChannelView view) {
                        // data is forwarded unchanged; no null or empty check is made here.
                        view.onWithdrawChannels(response.data);
                    }
                });
            }
        });
    }
}
