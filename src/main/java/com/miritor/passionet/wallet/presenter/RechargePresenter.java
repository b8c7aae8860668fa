/*
 * Drives the recharge flow for a RechargeView: loading recharge info and the account limit,
 * submitting a payment for an amount and channel, then confirming the payment result with the
 * server. Each method builds a Retrofit service from the WalletConfig singleton's base URL and
 * bearer token and enqueues the call. Result confirmation is retried: a failed attempt posts a
 * delayed message to a Handler, whose handleMessage calls back into the retry method with the
 * incremented attempt count. Detaching the view clears pending messages and drops the handler,
 * which ends the retry chain.
 */
package com.miritor.passionet.wallet.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.AccountApi;
import com.miritor.passionet.wallet.api.RechargeApi;
import com.miritor.passionet.wallet.model.Channel;
import com.miritor.passionet.wallet.request.RechargePayReq;
import com.miritor.passionet.wallet.request.RechargeResultReq;
import com.miritor.passionet.wallet.response.AccountLimitRes;
import com.miritor.passionet.wallet.response.RechargePayRes;
import com.miritor.passionet.wallet.response.RechargeRes;
import com.miritor.passionet.wallet.view.iview.RechargeView;

import retrofit2.Call;

public class RechargePresenter extends BasePresenter<RechargeView> {
    /**
     * This is the only message code the handler acts on; any other what value is ignored.
     */
    private static final int MSG_QUERY_RESULT = 1;
    /**
     * Counts total attempts, not extra ones: the first query is attempt 1, so at most three
     * requests are made.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final int RETRY_DELAY_MS = 1_000;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the presenter, and retries start on that thread. It is non-final because
     * onDetachView sets it to null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_QUERY_RESULT) {
                int retryCount = msg.arg1;
                // The request object carried in obj is the one built by the failed attempt, so the
                // channel code and trade numbers are reused unchanged.
                RechargeResultReq req = (RechargeResultReq) msg.obj;
                queryRechargeResultWithRetry(req.channelCode, req.out_trade_no, req.trade_no, retryCount);
            }
        }
    };

    @Override
    public void onDetachView() {
        super.onDetachView();
        // The null check makes a repeated detach harmless.
        if (handler != null) {
            // Passing null removes every pending retry message, so no query fires after the view
            // is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Only onSuccess is overridden, so this class sends the view nothing when the request fails;
     * any handling then comes from BaseCallback's own methods.
     */
    public void loadRechargeInfo() {
        RechargeApi api = ApiClient.createService(
                WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer, RechargeApi.class);
        Call<ResponseBody<RechargeRes>> call = api.getRechargeInfo(WalletConfig.getInstance().recharge, 1);
        call.enqueue(new BaseCallback<RechargeRes>() {
            @Override
            public void onSuccess(ResponseBody<RechargeRes> response) {
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        view.onRechargeInfo(response.data);
                    }
                });
            }
        });
    }

    /**
     * Reports onAccountLimit(true, data) on success and onAccountLimit(false, null) on any error
     * path, so the view must handle a null limit when the flag is false.
     */
    public void loadAccountLimit() {
        AccountApi api = ApiClient.createService(
                WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer, AccountApi.class);
        Call<ResponseBody<AccountLimitRes>> call = api.getAccountLimit(WalletConfig.getInstance().accountLimit, 0);
        call.enqueue(new BaseCallback<AccountLimitRes>() {
            @Override
            public void onSuccess(ResponseBody<AccountLimitRes> response) {
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        view.onAccountLimit(true, response.data);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int code, String desc) {
                super.onResponseStatusError(code, desc);
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        view.onAccountLimit(false, null);
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        view.onAccountLimit(false, null);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<AccountLimitRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        view.onAccountLimit(false, null);
                    }
                });
            }
        });
    }

    public void recharge(double amount, @NonNull Channel channel) {
        // Copied into a final local so the success callback can hand the same code back to the
        // view along with the pay response.
        final String channelCode = channel.code;
        RechargePayReq req = new RechargePayReq(1, amount, channelCode);
        RechargeApi api = ApiClient.createService(
                WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer, RechargeApi.class);
        Call<ResponseBody<RechargePayRes>> call = api.payRecharge(WalletConfig.getInstance().rechargePay, req);
        call.enqueue(new BaseCallback<RechargePayRes>() {
            @Override
            public void onSuccess(ResponseBody<RechargePayRes> response) {
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        view.onRechargePay(true, channelCode, response.data);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int code, String desc) {
                super.onResponseStatusError(code, desc);
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        // On failure both the channel code and the data are null, so the boolean
                        // is the only thing to test.
                        view.onRechargePay(false, null, null);
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        view.onRechargePay(false, null, null);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<RechargePayRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        view.onRechargePay(false, null, null);
                    }
                });
            }
        });
    }

    /**
     * Public entry point that starts at attempt 1 with no trade number, so every attempt in this
     * chain sends a null trade_no.
     */
    public void queryRechargeResult(String channelCode, String out_trade_no) {
        queryRechargeResultWithRetry(channelCode, out_trade_no, null, 1);
    }

    private void queryRechargeResultWithRetry(final String channelCode, final String out_trade_no, String trade_no, final int retryCount) {
        // Built once per attempt and captured by retry(), which stores it in the message so the
        // next attempt reuses its fields.
        final RechargeResultReq req = new RechargeResultReq(channelCode, out_trade_no, trade_no);
        RechargeApi api = ApiClient.createService(
                WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer, RechargeApi.class);
        Call<ResponseBody<String>> call = api.submitRechargeResult(WalletConfig.getInstance().rechargeResult, req);
        call.enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> response) {
                ifViewAttached(new ViewAction<RechargeView>() {
                    @Override
                    public void run(@NonNull RechargeView view) {
                        view.onRechargeResult(true);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int code, String desc) {
                // Unlike the error handlers elsewhere in these presenters, these do not call
                // super, so each failed attempt goes straight to retry() without base handling.
                retry();
            }

            @Override
            public void onHttpCode(int code) {
                retry();
            }

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                retry();
            }

            // Schedules another query after a delay until the retry limit is reached, then reports failure.
            private void retry() {
                // Worked example: attempt 1 fails and schedules arg1 = 2 after 1000 ms, and
                // attempt 2 schedules 3. When attempt 3 fails, 3 < 3 is false, so
                // onRechargeResult(false) is sent; the total delay is about two seconds.
                if (retryCount < MAX_RETRY_COUNT) {
                    // After onDetachView the handler is null, so a failure below the limit
                    // schedules nothing and reports nothing; the chain simply stops.
                    if (handler != null) {
                        final Message msg = handler.obtainMessage(MSG_QUERY_RESULT);
                        msg.arg1 = retryCount + 1;
                        msg.obj = req;
                        handler.sendMessageDelayed(msg, RETRY_DELAY_MS);
                    }
                } else {
                    ifViewAttached(new ViewAction<RechargeView>() {
                        @Override
                        public void run(@NonNull RechargeView view) {
                            view.onRechargeResult(false);
                        }
                    });
                }
            }
        });
    }
}
