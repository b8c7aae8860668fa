/*
 * Loads and changes votes over HTTP and reports each outcome to a VoteView. Most methods fill a
 * placeholder in a URL template from SocialConfig; submitVote instead uses a fixed endpoint. Each
 * method builds a VoteApi service through ApiClient, enqueues the call and routes the callback to
 * the view through ifViewAttached, so a detached view is never called. The methods share no state
 * and can be called in any order; each callback carries its own arguments, such as the page or
 * vote id, through final parameters.
 */
package com.miritor.passionet.social.presenter;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.api.VoteApi;
import com.miritor.passionet.social.model.Vote;
import com.miritor.passionet.social.request.GetVoterListReq;
import com.miritor.passionet.social.request.VoteListReq;
import com.miritor.passionet.social.request.VoteReq;
import com.miritor.passionet.social.response.GetVoterListRes;
import com.miritor.passionet.social.view.contract.VoteView;

import java.util.List;

import retrofit2.Call;

public class VotePresenter extends BasePresenter<VoteView> {

    /**
     * The group id replaces the {groupId} placeholder in the configured URL template, and the page
     * goes out as the query map built by VoteListReq.
     */
    public void loadVoteList(String groupId, final int page) {
        String url = SocialConfig.getInstance().voteList.replace("{groupId}", groupId);
        final VoteListReq voteListReq = new VoteListReq(page);
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                VoteApi.class).getVotes(url, voteListReq.toMap()).enqueue(new BaseCallback<List<Vote>>() {
            @Override
            public void onSuccess(ResponseBody<List<Vote>> body) {
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        // The last argument tells the view whether another page may exist. It is
                        // true only when exactly voteListReq.size items came back: if size were
                        // 20, 20 items would give true and 7 would give false, and a null list
                        // gives false.
                        view.showVoteList(true, body.data, page,
                                body.data != null && body.data.size() == voteListReq.size);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int code, String description) {
                super.onResponseStatusError(code, description);
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        // Every failure path reports the same page with no data and no further
                        // page, after the base handler has run.
                        view.showVoteList(false, null, page, false);
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        view.showVoteList(false, null, page, false);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<List<Vote>>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        view.showVoteList(false, null, page, false);
                    }
                });
            }
        });
    }

    /**
     * Only success and status code 4 are handled here; HTTP errors and transport failures are not
     * overridden, so only BaseCallback's handling runs and the view gets no update.
     */
    public void loadVoteDetail(final long voteId) {
        String url = SocialConfig.getInstance().voteDetail.replace("{voteId}", String.valueOf(voteId));
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                VoteApi.class).getVote(url).enqueue(new BaseCallback<Vote>() {
            @Override
            public void onSuccess(ResponseBody<Vote> body) {
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        view.showVote(body.data);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int code, String description) {
                super.onResponseStatusError(code, description);
                // Status code 4 makes the view receive showVoteId, the same callback that
                // deleteVote uses after a successful delete; other status codes reach only the
                // base handler.
                if (code == 4) {
                    ifViewAttached(new ViewAction<VoteView>() {
                        public void run(@NonNull VoteView view) {
                            view.showVoteId(voteId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the vote id and the chosen option ids to the configured vote endpoint, and the view
     * gets the updated Vote on success.
     */
    public void submitVote(final long voteId, @NonNull List<Long> options) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                VoteApi.class).updateVote(SocialConfig.getInstance().vote, new VoteReq(voteId, options))
                .enqueue(new BaseCallback<Vote>() {
                    @Override
                    public void onSuccess(ResponseBody<Vote> body) {
                        ifViewAttached(new ViewAction<VoteView>() {
                            public void run(@NonNull VoteView view) {
                                view.showVoteResult(true, body.data);
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String description) {
                        super.onResponseStatusError(code, description);
                        // Code 4 is routed as in loadVoteDetail; any other status code counts as a
                        // failed submit with no Vote.
                        if (code == 4) {
                            ifViewAttached(new ViewAction<VoteView>() {
                                public void run(@NonNull VoteView view) {
                                    view.showVoteId(voteId);
                                }
                            });
                        } else{
                            ifViewAttached(new ViewAction<VoteView>() {
                                public void run(@NonNull VoteView view) {
                                    view.showVoteResult(false, null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<VoteView>() {
                            public void run(@NonNull VoteView view) {
                                view.showVoteResult(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<Vote>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<VoteView>() {
                            public void run(@NonNull VoteView view) {
                                view.showVoteResult(false, null);
                            }
                        });
                    }
                });
    }

    /**
     * Success and status code 4 both end in showVoteId, so the view handles both the same way.
     * Other errors reach only BaseCallback.
     */
    public void deleteVote(final long voteId) {
        String url = SocialConfig.getInstance().voteDelete.replace("{voteId}", String.valueOf(voteId));
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                VoteApi.class).deleteVote(url).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> body) {
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        view.showVoteId(voteId);
                    }
                });
            }

            @Override
            public void onResponseStatusError(int code, String description) {
                super.onResponseStatusError(code, description);
                if (code == 4) {
                    ifViewAttached(new ViewAction<VoteView>() {
                        public void run(@NonNull VoteView view) {
                            view.showVoteId(voteId);
                        }
                    });
                }
            }
        });
    }

    /**
     * The option id fills {optionId} in the URL template, and GetVoterListReq supplies the paging
     * query map. The view gets the server's total together with the page's records.
     */
    public void loadVoterList(final long optionId, final int page) {
        String url = SocialConfig.getInstance().getOptionVoterList.replace("{optionId}", String.valueOf(optionId));
        final GetVoterListReq req = new GetVoterListReq(page);
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                VoteApi.class).getVoterList(url, req.toMap()).enqueue(new BaseCallback<GetVoterListRes>() {
            @Override
            public void onSuccess(ResponseBody<GetVoterListRes> body) {
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        // Again the last flag is true only when a full page of records arrived.
                        // A null body.data is shown as an empty page with a total of zero.
                        if (body.data == null) {
                            view.showVoters(true, 0, null, page, false);
                            return;
                        }
                        view.showVoters(true, body.data.total, body.data.records, page,
                                body.data.records != null && body.data.records.size() == req.size);
                    }
                });
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<GetVoterListRes>> call, ResponseBody<GetVoterListRes> body) {
                super.onResponseStatusError(call, body);
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        // Every failure path reports a total of zero with no records and no
                        // further page.
                        view.showVoters(false, 0, null, page, false);
                    }
                });
            }

            @Override
            public void onHttpCode(int code) {
                super.onHttpCode(code);
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        view.showVoters(false, 0, null, page, false);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody<GetVoterListRes>> call, Throwable t) {
                super.onFailure(call, t);
                ifViewAttached(new ViewAction<VoteView>() {
                    public void run(@NonNull VoteView view) {
                        view.showVoters(false, 0, null, page, false);
                    }
                });
            }
        });
    }

    /**
     * Asks the server to remind voters about a vote; only success shows any result, as a short
     * toast.
     */
    public void remindVote(final long voteId) {
        String url = SocialConfig.getInstance().voteRemind.replace("{voteId}", String.valueOf(voteId));
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer,
                VoteApi.class).getVoteStatus(url).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> body) {
                // Uses the application context from the base presenter, so the toast shows even
                // when no view is attached.
                Toast.makeText(sAppContext, SocialResources.string.vote_remind_sended, Toast.LENGTH_SHORT).show();
            }

            // These overrides are empty and do not call super, so BaseCallback's error handling is
            // skipped and a failed reminder shows nothing.
            @Override
            public void onResponseStatusError(int code, String description) {
            }

            @Override
            public void onHttpCode(int code) {
            }

            @Override
            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
            }

        });
    }

}
