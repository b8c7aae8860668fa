/*
 * Drives a red packet payment screen over a Retrofit service built for each call from
 * SocialConfig's base URL and bearer token. The loaders fetch the packet, pay methods and pay
 * account, and pass non-null data to the view. sendRedPacket reports the send result or reopens
 * the password dialog. After a payment, submitPayResult starts a query chain: each failure posts a
 * delayed MSG_QUERY to the handler, whose handleMessage calls queryPayResult again with the next
 * attempt number until MAX_RETRIES. onDetachView clears that queue and nulls the handler, which is
 * how pending retries stop.
 */
package com.miritor.passionet.social.presenter;

import android.os.Handler;
import android.os.Message;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.RedPacketApi;
import com.miritor.passionet.social.request.PayAccountReq;
import com.miritor.passionet.social.request.PayResultReq;
import com.miritor.passionet.social.request.SendRedPacketReq;
import com.miritor.passionet.social.response.PayMethodRes;
import com.miritor.passionet.social.response.RedPacketRes;
import com.miritor.passionet.social.response.SendRedPacketRes;
import com.miritor.passionet.social.response.TransactionChannelRes;
import com.miritor.passionet.social.response.payAccountRes;
import com.miritor.passionet.social.view.contract.SendRedPacketView;
import com.miritor.passionet.social.view.widget.CenterRedPacketViewPicWindow;

import java.util.List;

import retrofit2.Call;

/**
 * Presenter for the send-red-packet screen: loads the packet, pay methods and pay account, sends
 * the packet, and polls the pay result with a bounded retry. Every view update goes through
 * ifViewAttached, so a late network reply after the view is gone is dropped.
 */
public class SendRedPacketPresenter extends SocialBasePresenter<SendRedPacketView> {

    /**
     * Only message code the handler acts on; any other what value is ignored.
     */
    private static final int MSG_QUERY = 0x01;
    /**
     * Fixed gap between pay result attempts, with no backoff, so three attempts span about two
     * seconds of waiting after the first reply.
     */
    private static final int RETRY_DELAY_MS = 1000;
    /**
     * Total attempts including the first: submitPayResult starts at 1, so the query runs at most 3
     * times, with attempts 2 and 3 scheduled by retry.
     */
    private static final int MAX_RETRIES = 3;

    // Re-runs a pay result query; arg1 carries the attempt count, obj the request
    private Handler handler = new Handler() {
        // Created with the no-argument constructor, so it is bound to the Looper of the thread
        // that constructs the presenter, and delayed retries start on that thread.
        @Override
        public void handleMessage(Message msg) {
            // The payload is only valid for MSG_QUERY, where obj is always the PayResultReq placed
            // by retry.
            if (msg.what == MSG_QUERY) {
                // retry sets arg1 to the attempt number this run represents, which ranges from 2
                // up to MAX_RETRIES.
                int tried = msg.arg1;
                // The carried request supplies channelCode, out_trade_no and trade_no for the next
                // call.
                PayResultReq req = (PayResultReq)msg.obj;
                // Re-enters the query with the carried count, so the limit check in retry sees the
                // increased value.
                queryPayResult(req.channelCode, req.out_trade_no, req.trade_no, tried);
            }
        }
    };

    @Override
    public void onDetachView() {
        super.onDetachView();
        // The null check lets onDetachView run more than once without failing.
        if (handler != null) {
            // Removing all messages cancels any retry still waiting out RETRY_DELAY_MS. Nulling
            // the field then stops retry from scheduling new ones.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * A null body.data on success leaves the view unchanged. All three error paths call
     * hideLoading.
     */
    public void loadRedPacket(int type){
        // type goes to the redPacketAccount path as a separate argument, with no request object.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, RedPacketApi.class)
                .getRedPacket(SocialConfig.getInstance().redPacketAccount,type)
                .enqueue(new BaseCallback<RedPacketRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<RedPacketRes> body) {
                        final RedPacketRes data = body.data;
                        if (data!=null) {

                            ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                                @Override
                                public void run(SendRedPacketView view) {
                                    view.showRedPacket(data);
                                }
                            });
                        }
                    }
                    // This overrides the status-error variant that receives the call and the
                    // parsed body. The variant taking a code and a message is overridden in
                    // showWithdraw and queryPayResult.
                    @Override
                    public void onResponseStatusError(Call<ResponseBody<RedPacketRes>> call, ResponseBody<RedPacketRes> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.hideLoading();
                            }
                        });
                    }
                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<RedPacketRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.hideLoading();
                            }
                        });
                    }
                });
    }

    /**
     * Error paths call hideLoading, the same as loadRedPacket does on the same
     * failures.
     */
    public void loadPayMethods(){
        // The request takes only the configured payMethod path. A null list on success is ignored,
        // just as a null packet is in loadRedPacket.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, RedPacketApi.class)
                .listPayMethods(SocialConfig.getInstance().payMethod)
                .enqueue(new BaseCallback<List<PayMethodRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<PayMethodRes>> body) {
                        final List<PayMethodRes> data = body.data;
                        if (data!=null) {
                            ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                                @Override
                                public void run(SendRedPacketView view) {
                                    view.showPayMethods(data);
                                }
                            });
                        }
                    }
                    @Override
                    public void onResponseStatusError(Call<ResponseBody<List<PayMethodRes>>> call, ResponseBody<List<PayMethodRes>> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.hideLoading();
                            }
                        });
                    }
                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<PayMethodRes>>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.hideLoading();
                            }
                        });
                    }
                });
    }

    /**
     * Only the type from payAccountReq is sent. Every error path calls showSuccess on the view,
     * the same as the others in this method.
     */
    public void loadPayAccount(PayAccountReq payAccountReq){
        // payAccountReq must be non-null, because its type is read while the call is being built.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, RedPacketApi.class)
                .getPayAccount(SocialConfig.getInstance().payAccount,payAccountReq.getType())
                .enqueue(new BaseCallback<payAccountRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<payAccountRes> body) {
                        final payAccountRes data = body.data;
                       // A null account on success is ignored, while the error paths below still
                       // call the view.
                       if (data!=null) {
                                ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                                    @Override
                                    public void run(SendRedPacketView view) {
                                        view.showPayAccount(data);
                                    }
                                });
                        }
                    }
                    @Override
                    public void onResponseStatusError(Call<ResponseBody<payAccountRes>> call, ResponseBody<payAccountRes> body) {
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.showSuccess();
                            }
                        });
                    }
                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.showSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<payAccountRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.showSuccess();
                            }
                        });
                    }
                });
    }

    /**
     * The type argument is not sent to the server. It is passed back unchanged to showSendResult,
     * so the view can tell which send produced the result.
     */
    public void sendRedPacket(SendRedPacketReq sendRedPacketReq, int type){
        // The whole request object is sent as the body to the payRedPacketWrap path.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, RedPacketApi.class)
                .sendRedPacket(SocialConfig.getInstance().payRedPacketWrap,sendRedPacketReq)
                .enqueue(new BaseCallback<SendRedPacketRes>() {
                    @Override
                    public void onSuccess(final ResponseBody<SendRedPacketRes> body) {
                        final SendRedPacketRes data = body.data;
                        // Both branches make the same call, so showSendResult can receive a null
                        // data and must handle it.
                        if (data!=null) {
                            ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                                @Override
                                public void run(SendRedPacketView view) {
                                    view.showSendResult(data,type);
                                }
                            });
                        }else {
                            ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                                @Override
                                public void run(SendRedPacketView view) {
                                    view.showSendResult(data,type);
                                }
                            });
                        }
                    }
                    @Override
                    public void onResponseStatusError(Call<ResponseBody<SendRedPacketRes>> call, ResponseBody<SendRedPacketRes> body) {
                        // body is the parsed reply, and its status is read later, when the view
                        // action runs.
                        super.onResponseStatusError(call, body);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                // A status error with status 0 does nothing here. Any other
                                // status, like an HTTP error or a transport failure, reopens the
                                // password dialog.
                                if (body.status!=0){

                                    view.showPasswordDialog();
                                }
                            }
                        });
                    }
                    // An HTTP error code always reopens the dialog, with no status check.
                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.showPasswordDialog();
                            }
                        });
                    }

                    // A transport failure reopens the dialog, the same as an HTTP error code.
                    @Override
                    public void onFailure(Call<ResponseBody<SendRedPacketRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.showPasswordDialog();
                            }
                        });
                    }
                });
    }

    /**
     * The fetched channel list itself is never used. A non-null list only gates opening the picker
     * with the caller's own payMethod and payMethods, and anything else dismisses the dialog.
     * Transport failures get no override here, so only the base callback handles them.
     */
    public void showWithdraw(final CenterRedPacketViewPicWindow window, final PayMethodRes payMethod, final String amount, final List<PayMethodRes> payMethods){

        // Endpoint is the configured channels prefix with "withdraw" appended. The prefix must end
        // where that suffix can follow directly.
        String url = SocialConfig.getInstance().payAccountChannels+"withdraw";

        // The arguments 1 and false are fixed for every call and come from no parameter of this
        // method.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, RedPacketApi.class)
                .listTransactionChannels(url, 1, false)
                .enqueue(new BaseCallback<List<TransactionChannelRes>>() {
                    @Override
                    public void onSuccess(ResponseBody<List<TransactionChannelRes>> body) {
                        // Only null versus non-null matters here, so an empty list still opens the
                        // picker.
                        if (body.data != null) {
                            ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                                @Override
                                public void run(SendRedPacketView view) {
                                    view.showPayPicker(window, payMethod, amount, payMethods);
                                }
                            });
                        } else {
                            ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                                @Override
                                public void run(SendRedPacketView view) {
                                    view.dismissDialog();
                                }
                            });
                        }
                    }

                    // This uses the status-error variant that takes a code and a message, unlike
                    // the load and send methods above.
                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.dismissDialog();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                view.dismissDialog();
                            }
                        });
                    }
                });
    }


    /**
     * Entry point for polling: the first attempt is numbered 1 and has no trade_no.
     */
    public void submitPayResult(String channelCode, String out_trade_no) {
        // Attempts are numbered from 1, so the check tried < MAX_RETRIES allows exactly two
        // retries.
        queryPayResult(channelCode, out_trade_no, null, 1);
    }

    /**
     * tried is the number of this attempt and is final so the callback's retry method can read it.
     * The method is public, so a caller may also start a chain with a trade_no and a chosen
     * attempt number.
     */
    public void queryPayResult(String channelCode, String out_trade_no, String trade_no, final int tried) {
        // The same request object is reused for every retry through message.obj, so all attempts
        // send identical fields.
        final PayResultReq payResultReq = new PayResultReq(channelCode, out_trade_no, trade_no);
        // Each attempt is a separate network call. The handler only delays the next attempt and
        // never sends the request itself.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(),
                SocialConfig.getInstance().bearer, RedPacketApi.class)
                .submitPayResult(SocialConfig.getInstance().payResult, payResultReq)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                            @Override
                            public void run(SendRedPacketView view) {
                                // Any success reply, whatever its body, turns loading on and ends
                                // the polling; no further retries are scheduled.
                                view.setLoading(true);
                            }
                        });
                    }

                    // Status errors, HTTP errors and transport failures each count as one failed
                    // attempt and all go to retry.
                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        super.onResponseStatusError(code, msg);
                        retry();
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        retry();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        retry();
                    }

                    // Schedules another query after a delay until the attempt limit is reached
                    private void retry() {
                        // With tried equal to MAX_RETRIES the limit is reached, and loading is
                        // turned off instead of scheduling again.
                        if(tried < MAX_RETRIES) {
                            // The handler is null after detach, so a reply arriving late ends the
                            // chain quietly.
                            if(handler != null) {
                                // handler is read from the field when the callback runs, not
                                // captured when the query starts, so the detach check sees the
                                // current value.
                                final Message message = handler.obtainMessage(MSG_QUERY);
                                // Incremented count travels in arg1. For example, attempt 1 fails,
                                // so attempt 2 is sent after RETRY_DELAY_MS.
                                message.arg1 = tried + 1;
                                message.obj = payResultReq;
                                // Trace: attempts 1 and 2 fail and post arg1 values 2 and then 3,
                                // each after RETRY_DELAY_MS. When attempt 3 fails, tried equals
                                // MAX_RETRIES and the else branch runs.
                                handler.sendMessageDelayed(message, RETRY_DELAY_MS);
                            }
                        } else {
                            // Only the final failed attempt reaches the view; earlier failures
                            // show nothing.
                            ifViewAttached(new BasePresenter.ViewAction<SendRedPacketView>() {
                                @Override
                                public void run(SendRedPacketView view) {
                                    view.setLoading(false);
                                }
                            });
                        }
                    }
                });
    }
}
