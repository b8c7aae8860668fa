/*
 * Backs a transfer and payment screen. Each public method sends one asynchronous request through a
 * RedPacketApi service built from SocialConfig's base URL and bearer token, then passes the
 * outcome to the attached TransferView through ifViewAttached. Successful responses hand their
 * data to a matching show method, while error callbacks hide loading, fall back to another dialog,
 * or report a password error. Pay-result submission is the only call that retries: each failed
 * attempt is rescheduled on a Handler after a fixed delay, with the request and the next attempt
 * number carried in the Message. Detaching the view cancels pending retries and stops new ones
 * from being scheduled.
 */
package com.miritor.passionet.social.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.RedPacketApi;
import com.miritor.passionet.social.request.PayAccountReq;
import com.miritor.passionet.social.request.PayResultReq;
import com.miritor.passionet.social.request.TransferMoneyReq;
import com.miritor.passionet.social.response.PayMethodRes;
import com.miritor.passionet.social.response.TransactionChannelRes;
import com.miritor.passionet.social.response.TransferMoneyLimitRes;
import com.miritor.passionet.social.response.TransferMoneyRes;
import com.miritor.passionet.social.response.payAccountRes;
import com.miritor.passionet.social.view.contract.TransferView;
import com.miritor.passionet.social.view.widget.CenterRedPacketViewPicWindow;

import java.util.List;

import retrofit2.Call;

/**
 * The generic argument fixes the view type to TransferView, so every callback below can call its
 * screen-specific methods directly inside ifViewAttached.
 */
public class PayPresenter extends SocialBasePresenter<TransferView> {

    /**
     * Schedules delayed pay-result retries. onDetachView sets it to null, and retry() treats null
     * as the signal to stop scheduling.
     */
    private Handler retryHandler;

    /**
     * Upper bound on the attempt number given to postPayResult. Because queryPayResult starts at
     * 1, at most three submissions are made (attempts 1, 2 and 3) before loading is switched off.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Delay in milliseconds between a failed submission and its retry, so a run of three attempts
     * waits at least two seconds in total.
     */
    private static final int RETRY_DELAY_MS = 1000;

    /**
     * Message code for a pay-result retry; handleMessage ignores any other code posted to the same
     * handler.
     */
    private static final int WHAT_RETRY_PAY_RESULT = 1;

    public PayPresenter() {
        // The no-argument Handler binds to the Looper of the constructing thread. The presenter
        // must therefore be created on a thread that has one, normally the main thread, and
        // retries then run on that thread.
        retryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_RETRY_PAY_RESULT) {
                    // arg1 holds the attempt number already incremented by retry(), and obj holds
                    // the original request, so the retry resends the same channel and trade
                    // numbers.
                    int retryCount = msg.arg1;
                    PayResultReq payResult = (PayResultReq) msg.obj;
                    postPayResult(
                            payResult.channelCode,
                            payResult.out_trade_no,
                            payResult.trade_no,
                            retryCount);
                }
            }
        };
    }

    @Override
    public void onDetachView() {
        super.onDetachView();
        if (retryHandler != null) {
            // Passing null removes every pending message and callback, so a retry scheduled before
            // detaching never fires.
            retryHandler.removeCallbacksAndMessages(null);
            // Clearing the field makes retry() skip scheduling for any pay-result request that is
            // still in flight when the view detaches.
            retryHandler = null;
        }
    }


    /**
     * 获取转账限制
     */
    public void getTransferLimit() {
        SocialConfig socialConfig = SocialConfig.getInstance();
        // A new service instance is built for every call, so a change to SocialConfig's base URL
        // or bearer token takes effect on the next request.
        ApiClient.createService(
                socialConfig.getBaseUrl(),
                socialConfig.bearer,
                RedPacketApi.class
        ).getTransferMoneyLimit(SocialConfig.getInstance().redPacketAccount, 11).enqueue(new BaseCallback<TransferMoneyLimitRes>() {
            @Override
            public void onSuccess(ResponseBody<TransferMoneyLimitRes> body) {
                TransferMoneyLimitRes data = body.data;
                // When the limit data is null the view is not notified, while every error path
                // calls hideLoading.
                if (data != null) {
                    ifViewAttached(new ViewAction<TransferView>() {
                        @Override
                        public void run(@NonNull TransferView view) {
                            view.showTransferLimit(data);
                        }
                    });
                }

            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<TransferMoneyLimitRes>> call, ResponseBody<TransferMoneyLimitRes> body) {
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.hideLoading();
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<TransferMoneyLimitRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.hideLoading();
                    }
                });
            }
        });
    }
    /**
     * 获取支付方式
     */
    public void loadPayMethods() {
        SocialConfig socialConfig = SocialConfig.getInstance();
        // As with the transfer limit, a null list leaves the view untouched. An empty but non-null
        // list still reaches showPayMethods.
        ApiClient.createService(
                socialConfig.getBaseUrl(),
                socialConfig.bearer,
                RedPacketApi.class
        ).listPayMethods(SocialConfig.getInstance().payMethod).enqueue(new BaseCallback<List<PayMethodRes>>() {
            @Override
            public void onSuccess(ResponseBody<List<PayMethodRes>> body) {
                List<PayMethodRes> data = body.data;
                if (data != null) {
                    ifViewAttached(new ViewAction<TransferView>() {
                        @Override
                        public void run(@NonNull TransferView view) {
                            view.showPayMethods(data);
                        }
                    });
                }

            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<List<PayMethodRes>>> call, ResponseBody<List<PayMethodRes>> body) {
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.hideLoading();
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<List<PayMethodRes>>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.hideLoading();
                    }
                });
            }
        });
    }
    /**
     * 获取支付账号类型
     */
    public void loadPayAccount(PayAccountReq payAccountReq) {
        SocialConfig socialConfig = SocialConfig.getInstance();
        // Only the type field of payAccountReq is read and sent. A null payAccountReq throws here
        // before anything is queued.
        ApiClient.createService(
                socialConfig.getBaseUrl(),
                socialConfig.bearer,
                RedPacketApi.class
        ).getPayAccount(SocialConfig.getInstance().payAccount, payAccountReq.getType()).enqueue(new BaseCallback<payAccountRes>() {
            @Override
            public void onSuccess(ResponseBody<payAccountRes> body) {
                payAccountRes data = body.data;
                if (data != null) {
                    ifViewAttached(new ViewAction<TransferView>() {
                        @Override
                        public void run(@NonNull TransferView view) {
                            view.showPayAccount(data);
                        }
                    });
                }

            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<payAccountRes>> call, ResponseBody<payAccountRes> body) {
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.showSuccess();
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.showSuccess();
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<payAccountRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.showSuccess();
                    }
                });
            }
        });
    }
    /**
     * 转账
     */
    public void transferMoney(TransferMoneyReq transferMoneyReq, int mTradeType) {
        SocialConfig socialConfig = SocialConfig.getInstance();
        // The whole TransferMoneyReq is sent as the request body. mTradeType is never sent; it
        // only travels back to the view together with the result.
        ApiClient.createService(
                socialConfig.getBaseUrl(),
                socialConfig.bearer,
                RedPacketApi.class
        ).transferMoney(SocialConfig.getInstance().payTransferAccounts, transferMoneyReq).enqueue(new BaseCallback<TransferMoneyRes>() {

            @Override
            public void onSuccess(ResponseBody<TransferMoneyRes> body) {
                TransferMoneyRes data = body.data;
                // Both branches pass data and mTradeType to showTransferResult, so the view
                // receives null when the response carries no data and must accept it.
                if (data!=null){
                    ifViewAttached(new ViewAction<TransferView>() {
                        @Override
                        public void run(@NonNull TransferView view) {
                            view.showTransferResult(data,mTradeType) ;
                        }
                    });
                }else {
                    ifViewAttached(new ViewAction<TransferView>() {
                        @Override
                        public void run(@NonNull TransferView view) {
                            view.showTransferResult(data,mTradeType) ;
                        }
                    });
                }
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<TransferMoneyRes>> call, ResponseBody<TransferMoneyRes> body) {
                super.onResponseStatusError(call, body);
                // Status errors, non-success HTTP codes and transport failures are all reported to
                // the view the same way, as onPasswordError.
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                       int status = body.status;
                        view. onPasswordError();
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
                    ifViewAttached(new ViewAction<TransferView>() {
                        @Override
                        public void run(@NonNull TransferView view) {
                            view. onPasswordError();
                        }
                    });
            }

            @Override
            public void onFailure(Call<ResponseBody<TransferMoneyRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.onPasswordError();
                    }
                });
            }
        });
    }
    /**
     * 获取提现支持渠道，并显示
     */
    public void loadWithdrawChannels(CenterRedPacketViewPicWindow window, PayMethodRes payMethod, String payPassword, List<PayMethodRes> mPayMethodsList) {
        // The listing path is the configured payAccountChannels value with this type appended
        // directly; no separator is added here.
        String type = "withdraw";
        String s = SocialConfig.getInstance().payAccountChannels + type;
        SocialConfig socialConfig = SocialConfig.getInstance();
        ApiClient.createService(
                socialConfig.getBaseUrl(),
                socialConfig.bearer,
                RedPacketApi.class
        ).listTransactionChannels(s, 1, false).enqueue(new BaseCallback<List<TransactionChannelRes>>() {
            @Override
            public void onSuccess(ResponseBody<List<TransactionChannelRes>> body) {
                List<TransactionChannelRes> data = body.data;
                // The returned channels only decide which dialog opens. A non-null list opens the
                // pay picker with the caller's own window, method, password and method list, and
                // the channel list itself is not passed on.
                if (data != null) {
                    ifViewAttached(new ViewAction<TransferView>() {
                        @Override
                        public void run(@NonNull TransferView view) {
                            view.showPayPicker(window, payMethod, payPassword, mPayMethodsList);
                        }
                    });
                } else {
                    // A null list falls back to the password dialog, and so do both error
                    // callbacks below.
                    ifViewAttached(new ViewAction<TransferView>() {
                        @Override
                        public void run(@NonNull TransferView view) {
                            view.showPasswordDialog();
                        }
                    });
                }
            }

            // Unlike the other requests, this one overrides the two-argument
            // onResponseStatusError. onFailure is not overridden, so a transport failure gets only
            // BaseCallback's own handling.
            @Override
            public void onResponseStatusError(int status, String message) {
                super.onResponseStatusError(status, message);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.showPasswordDialog();
                    }
                });
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.showPasswordDialog();
                    }
                });
            }
        });
    }

    /**
     * Starts a pay-result submission as attempt 1 with no trade number, giving up to three
     * attempts in total when submissions keep failing.
     */
    public void queryPayResult(String channel, String out_trade_no) {
        postPayResult(channel, out_trade_no, null, 1);
    }

    /**
     * retryCount is the number of this attempt, starting at 1. Each failure calls retry(), which
     * schedules attempt retryCount + 1 until MAX_RETRY_COUNT is reached.
     */
    public void postPayResult(String channel, String out_trade_no, String trade_no, int retryCount) {
        // The request is built once per attempt and captured by the callback, so retry() hands the
        // same instance to the handler for the next attempt.
        PayResultReq payResult = new PayResultReq(channel, out_trade_no, trade_no);
        SocialConfig socialConfig = SocialConfig.getInstance();
        ApiClient.createService(socialConfig.getBaseUrl(), socialConfig.bearer, RedPacketApi.class)
                .submitPayResult(SocialConfig.getInstance().payResult, payResult).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> body) {
                ifViewAttached(new ViewAction<TransferView>() {
                    @Override
                    public void run(@NonNull TransferView view) {
                        view.setLoading(true);
                    }
                });
            }

            // Status errors, non-success HTTP codes and transport failures all lead to the same
            // retry decision.
            @Override
            public void onResponseStatusError(int status, String message) {
                super.onResponseStatusError(status, message);
                retry();
            }

            @Override
            public void onHttpCode(int httpCode) {
                super.onHttpCode(httpCode);
                retry();
            }

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                super.onFailure(call, t);
                retry();
            }


            private void retry() {
                // Worked example: attempt 1 fails and schedules attempt 2, which fails and
                // schedules attempt 3. When attempt 3 fails, 3 < 3 is false, so the view's loading
                // is switched off and no further request is sent.
                if (retryCount < MAX_RETRY_COUNT) {
                    // A null handler means the view has detached. The retry is then dropped
                    // silently, and the view is not told.
                    if (retryHandler != null) {
                        // obtainMessage returns a Message already targeted at this handler with
                        // the retry code set, so only the attempt number and request need filling
                        // in before it is sent.
                        Message retryMsg = retryHandler.obtainMessage(WHAT_RETRY_PAY_RESULT);
                        retryMsg.arg1 = retryCount + 1;
                        retryMsg.obj = payResult;
                        retryHandler.sendMessageDelayed(retryMsg, RETRY_DELAY_MS);
                    }
                } else {
                    ifViewAttached(new ViewAction<TransferView>() {
                        @Override
                        public void run(@NonNull TransferView view) {
                            view.setLoading(false);
                        }
                    });
                }
            }
        });
    }

}
