/*
 * Drives a UserQueryView for finding people: a paged user search, a suggestion list, and an SMS
 * invite flow that checks a remaining count before fetching a message template for a phone number.
 * Calls are asynchronous and independent, except in checkRemainAndLoadSms, where the template
 * request starts only from the first call's success callback. Results reach the view through
 * ifViewAttached. searchUsers and loadMaybeKnow override only onSuccess, so when they fail this
 * class calls nothing on the view.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.MaybeKnowApi;
import com.miritor.passionet.social.api.SmsAddressBookApi;
import com.miritor.passionet.social.model.QueryUserModel;
import com.miritor.passionet.social.request.QueryUserReq;
import com.miritor.passionet.social.response.MaybeKnowRes;
import com.miritor.passionet.social.response.RemainRes;
import com.miritor.passionet.social.response.SmsTemplateRes;
import com.miritor.passionet.social.view.contract.UserQueryView;

import java.util.List;

import retrofit2.Call;

public class InvitePresenter extends SocialBasePresenter<UserQueryView> {

    /**
     * QueryUserReq packs the search text and page number into a query map. The page value is not
     * checked here, so the caller decides where paging starts. Only response.data is passed to
     * showQueryUsers.
     */
    public void searchUsers(@NonNull String search, final int page) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                , SocialConfig.getInstance().bearer
                , MaybeKnowApi.class)
                .getQueryUsers(SocialConfig.getInstance().queryUser, new QueryUserReq(search, page).toMap())
                .enqueue(new BaseCallback<List<QueryUserModel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<QueryUserModel>> response) {
                        ifViewAttached(new ViewAction<UserQueryView>() {
                            @Override
                            public void run(@NonNull UserQueryView view) {
                                view.showQueryUsers(response.data);
                            }
                        });
                    }
                });
    }

    /**
     * Requests the suggestion list with the fixed value 0 as the second argument; callers cannot
     * change it.
     */
    public void loadMaybeKnow() {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                , SocialConfig.getInstance().bearer
                , MaybeKnowApi.class)
                .getMaybeKnowList(SocialConfig.getInstance().maybeKnow, 0)
                .enqueue(new BaseCallback<List<MaybeKnowRes>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<MaybeKnowRes>> response) {
                        ifViewAttached(new ViewAction<UserQueryView>() {
                            @Override
                            public void run(@NonNull UserQueryView view) {
                                view.showMaybeKnown(response.data);
                            }
                        });
                    }
                });
    }


    /**
     * A two-step chain whose result goes to showSmsTemplate(success, remain, template). First the
     * remaining count is fetched. The template for phone is requested only when that count is at
     * least 1, and a successful template call then reports (true, remain, template). Every error
     * in either step reports (false, -1, null).
     */
    public void checkRemainAndLoadSms(final String phone) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                , SocialConfig.getInstance().bearer, SmsAddressBookApi.class)
                .getRemain(SocialConfig.getInstance().remain, 0)
                .enqueue(new BaseCallback<RemainRes>() {
                    @Override
                    public void onSuccess(ResponseBody<RemainRes> body) {
                        // A success response with no data is treated as an unknown result (-1).
                        final int remain = body.data != null ? body.data.remain : -1;
                        // A count of 0 or less skips the template request and reports the count
                        // itself, so remain 0 gives showSmsTemplate(false, 0, null). Missing data
                        // also ends here as -1, which the view cannot tell apart from a failed
                        // request.
                        if (remain >= 1) {
                            // The nested call builds its own service. Because remain is final, the
                            // inner callbacks can capture it and report the same count that
                            // allowed the request.
                            ApiClient.createService(SocialConfig.getInstance().getBaseUrl()
                                    , SocialConfig.getInstance().bearer
                                    , SmsAddressBookApi.class)
                                    .getSmsTemplate(SocialConfig.getInstance().smsTemplate
                                            , 0, phone)
                                    .enqueue(new BaseCallback<SmsTemplateRes>() {
                                        @Override
                                        public void onSuccess(final ResponseBody<SmsTemplateRes> templateBody) {
                                            ifViewAttached(new ViewAction<UserQueryView>() {
                                                @Override
                                                public void run(@NonNull UserQueryView view) {
                                                    view.showSmsTemplate(true, remain, templateBody.data);
                                                }
                                            });

                                        }
                                        // A template error reports -1, not the known remain, so
                                        // the view sees the same result as when the first step
                                        // fails.
                                        @Override
                                        public void onResponseStatusError(int code, String message) {
                                            super.onResponseStatusError(code, message);
                                            ifViewAttached(new ViewAction<UserQueryView>() {
                                                @Override
                                                public void run(@NonNull UserQueryView view) {
                                                    view.showSmsTemplate(false, -1, null);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onHttpCode(int status) {
                                            super.onHttpCode(status);
                                            ifViewAttached(new ViewAction<UserQueryView>() {
                                                @Override
                                                public void run(@NonNull UserQueryView view) {
                                                    view.showSmsTemplate(false, -1, null);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody<SmsTemplateRes>> call, Throwable t) {
                                            super.onFailure(call, t);
                                            ifViewAttached(new ViewAction<UserQueryView>() {
                                                @Override
                                                public void run(@NonNull UserQueryView view) {
                                                    view.showSmsTemplate(false, -1, null);
                                                }
                                            });
                                        }
                                    });
                        } else {
                            ifViewAttached(new ViewAction<UserQueryView>() {
                                @Override
                                public void run(@NonNull UserQueryView view) {
                                    view.showSmsTemplate(false, remain, null);
                                }
                            });
                        }
                    }

                    // When the remaining-count call fails, the template request is never started.
                    @Override
                    public void onResponseStatusError(int code, String message) {
                        super.onResponseStatusError(code, message);
                        ifViewAttached(new ViewAction<UserQueryView>() {
                            @Override
                            public void run(@NonNull UserQueryView view) {
                                view.showSmsTemplate(false, -1, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int status) {
                        super.onHttpCode(status);
                        ifViewAttached(new ViewAction<UserQueryView>() {
                            @Override
                            public void run(@NonNull UserQueryView view) {
                                view.showSmsTemplate(false, -1, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<RemainRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<UserQueryView>() {
                            @Override
                            public void run(@NonNull UserQueryView view) {
                                view.showSmsTemplate(false, -1, null);
                            }
                        });
                    }
                });
    }
}
