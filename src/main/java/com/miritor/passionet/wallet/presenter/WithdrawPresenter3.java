/*
 * Drives the withdraw screen by loading the withdraw plan, the account limit and the Alipay
 * withdraw channel, and by submitting a withdrawal. Each public method builds a service from
 * WalletConfig's base URL and bearer and enqueues one asynchronous Retrofit call. It then answers
 * the WithdrawView through a matching method whose first argument says whether the call succeeded.
 * The three failure overrides (status error, HTTP code and transport failure) first run the base
 * handler and then give the view false with null data. The presenter holds no fields, so the
 * methods share no state; withdraw needs a channel, such as the one onAlipayChannel delivered.
 */
package com.miritor.passionet.wallet.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.encrypt.SignatureUtils;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.WalletConfig;
import com.miritor.passionet.wallet.api.AccountApi;
import com.miritor.passionet.wallet.api.ChannelListApi;
import com.miritor.passionet.wallet.api.WithdrawApi;
import com.miritor.passionet.wallet.model.TransactionChannel;
import com.miritor.passionet.wallet.request.WithdrawPayReq;
import com.miritor.passionet.wallet.response.AccountLimitRes;
import com.miritor.passionet.wallet.response.WithdrawPayRes;
import com.miritor.passionet.wallet.response.WithdrawRes;
import com.miritor.passionet.wallet.view.contract.WithdrawView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import retrofit2.Call;

/**
 * @description ：提现页面Persenter
 */
public class WithdrawPresenter3 extends BasePresenter<WithdrawView> {

    /**
     * 获取提现信息
     */
    public void loadWithdrawInfo() {
        // A fresh service is built on every load, with the base URL and bearer read from the
        // WalletConfig singleton at call time, so config changes apply to the next request.
        WithdrawApi withdrawApi = ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer, WithdrawApi.class);

        // Sends the configured withdraw route with the fixed type 1. Retrofit drops the null
        // channelCode from the query, so no channel filter is sent.
        Call<ResponseBody<WithdrawRes>> call = withdrawApi.getWithdrawInfo(
                WalletConfig.getInstance().withdraw, 1, null);

        // enqueue runs the request asynchronously, so this method returns at once and the result
        // reaches the view only through one of the callbacks below.
        call.enqueue(new BaseCallback<WithdrawRes>() {

            // body is final because the anonymous ViewAction below reads it.
            @Override
            public void onSuccess(final ResponseBody<WithdrawRes> body) {

                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        // On success the parsed WithdrawRes is passed straight to the view without
                        // further checks.
                        view.onWithdrawInfo(true, body.data);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int retCode, String retMessage) {
                // super is called first so BaseCallback keeps its own handling, and only then does
                // the view get a failure with no data.
                super.onResponseStatusError(retCode, retMessage);
                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onWithdrawInfo(false, null);
                    }
                });
            }

            @Override
            public void onHttpCode(int httpsCode) {
                // The HTTP-code path reports to the view exactly as a status error does.
                super.onHttpCode(httpsCode);
                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onWithdrawInfo(false, null);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<WithdrawRes>> call, Throwable t) {
                // Transport failures also end in onWithdrawInfo(false, null), so the view cannot
                // tell the three failure kinds apart.
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onWithdrawInfo(false, null);
                    }
                });
            }
        });
    }

    /**
     * Loads the account limit and reports it through onAccountLimit, using the same four-way
     * callback pattern as loadWithdrawInfo.
     */
    public void loadAccountLimit() {

        AccountApi accountApi = ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer, AccountApi.class);

        // Sends the configured accountLimit route with business value 1, which goes out as the
        // bussiness query parameter.
        Call<ResponseBody<AccountLimitRes>> call = accountApi.getAccountLimit(
                WalletConfig.getInstance().accountLimit, 1);

        call.enqueue(new BaseCallback<AccountLimitRes>() {

            @Override
            public void onSuccess(final ResponseBody<AccountLimitRes> body) {

                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onAccountLimit(true, body.data);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int retCode, String retMessage) {
                super.onResponseStatusError(retCode, retMessage);

                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onAccountLimit(false, null);
                    }
                });
            }

            @Override
            public void onHttpCode(int httpsCode) {
                super.onHttpCode(httpsCode);

                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onAccountLimit(false, null);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<AccountLimitRes>> call, Throwable t) {
                super.onFailure(call, t);

                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onAccountLimit(false, null);
                    }
                });
            }
        });
    }

    /**
     * 加载提现渠道
     */
    public void loadAlipayChannel() {
        // The literal withdraw is appended to the configured channels prefix with no separator
        // added, so a prefix of api/channel/ yields api/channel/withdraw.
        String channel = WalletConfig.getInstance().channels + "withdraw";
        ChannelListApi channelListApi = ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                WalletConfig.getInstance().bearer, ChannelListApi.class);

        // Requests type 1 with isAll set to true on the route built above.
        Call<ResponseBody<List<TransactionChannel>>> call = channelListApi.getChannelList(channel, 1, true);

        call.enqueue(new BaseCallback<List<TransactionChannel>>() {
            @Override
            public void onSuccess(ResponseBody<List<TransactionChannel>> body) {

                //目前仅仅只需要支付宝的
                List<TransactionChannel> channels = body.data;
                // Stays null unless a matching channel turns up, which is also the outcome for a
                // null or empty list.
                TransactionChannel tmpChannel = null;

                if (channels != null) {
                    for (TransactionChannel item : channels) {
                        // Putting the constant first makes a null channelCode compare false
                        // instead of throwing. The loop stops at the first match, so later entries
                        // with the same code are ignored.
                        if ("alipay".equals(item.channelCode)) {
                            tmpChannel = item;
                            break;
                        }
                    }
                }

                // Copied into a final local because tmpChannel is reassigned in the loop, and the
                // anonymous ViewAction can capture only final or effectively final locals.
                final TransactionChannel alipayChannel = tmpChannel;
                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        // Reports success even when no Alipay channel was found, so the view
                        // receives true with a null channel in that case.
                        view.onAlipayChannel(true, alipayChannel);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int retCode, String retMessage) {
                super.onResponseStatusError(retCode, retMessage);

                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onAlipayChannel(false, null);
                    }
                });
            }

            @Override
            public void onHttpCode(int httpsCode) {
                super.onHttpCode(httpsCode);

                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onAlipayChannel(false, null);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<List<TransactionChannel>>> call, Throwable t) {
                super.onFailure(call, t);

                ifViewAttached(new ViewAction<WithdrawView>() {
                    @Override
                    public void run(@NonNull WithdrawView view) {
                        view.onAlipayChannel(false, null);
                    }
                });
            }
        });
    }

    /**
     * Submits a withdrawal of amount through the given channel. The password is signed first, and
     * if signing throws, the method ends without any network call.
     */
    public void withdraw(double amount, @NonNull TransactionChannel channel, @NonNull String password) {

        try {
            // SignatureUtils.sign can throw the two checked exceptions caught below, so building
            // and sending the request sit inside the same try block.
            String encryptedPassword = SignatureUtils.sign(password);
            // The request carries the fixed type 1, the amount, the channel's id and the signed
            // password rather than the plain one.
            WithdrawPayReq req = new WithdrawPayReq(1, amount, channel.id, encryptedPassword);

            // The service is created only after signing has succeeded.
            WithdrawApi withdrawApi = ApiClient.createService(WalletConfig.getInstance().getBaseUrl(),
                    WalletConfig.getInstance().bearer, WithdrawApi.class);

            Call<ResponseBody<WithdrawPayRes>> call =
                    withdrawApi.payWithdraw(WalletConfig.getInstance().withdrawPay, req);

            call.enqueue(new BaseCallback<WithdrawPayRes>() {
                @Override
                public void onSuccess(final ResponseBody<WithdrawPayRes> body) {
                    ifViewAttached(new ViewAction<WithdrawView>() {
                        @Override
                        public void run(@NonNull WithdrawView view) {
                            // Success forwards the server's title and content with 0 as the last
                            // argument, while the signing-failure path below passes a string
                            // resource id there.
                            view.onWithdrawResult(true, body.data.title, body.data.content, 0);
                        }
                    });
                }

                @Override
                public void onResponseStatusError(int retCode, String retMessage) {
                    super.onResponseStatusError(retCode, retMessage);

                    ifViewAttached(new ViewAction<WithdrawView>() {
                        @Override
                        public void run(@NonNull WithdrawView view) {
                            // Server and network failures pass a null title and content and 0, the
                            // same as the two handlers that follow.
                            view.onWithdrawResult(false, null, null, 0);
                        }
                    });
                }

                @Override
                public void onHttpCode(int httpsCode) {
                    super.onHttpCode(httpsCode);

                    ifViewAttached(new ViewAction<WithdrawView>() {
                        @Override
                        public void run(@NonNull WithdrawView view) {
                            view.onWithdrawResult(false, null, null, 0);
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseBody<WithdrawPayRes>> call, Throwable t) {
                    super.onFailure(call, t);

                    ifViewAttached(new ViewAction<WithdrawView>() {
                        @Override
                        public void run(@NonNull WithdrawView view) {
                            view.onWithdrawResult(false, null, null, 0);
                        }
                    });
                }
            });


        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Only the exception message is logged, not the stack trace.
            LogUtil.logError(e.getMessage());

            // This is the only path that passes a real string resource, wallet_unknown_error, as
            // the last argument of onWithdrawResult.
            ifViewAttached(new ViewAction<WithdrawView>() {
                @Override
                public void run(@NonNull WithdrawView view) {
                    view.onWithdrawResult(false, null, null, R.string.wallet_unknown_error);
                }
            });
        }
    }
}
