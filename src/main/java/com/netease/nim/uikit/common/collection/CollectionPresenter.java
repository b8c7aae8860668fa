/*
 * Fetches pages of saved collection items for three scopes (one user, one team, or everything) and
 * deletes batches of them, sending each outcome to the attached CollectionViewCallback. Each call
 * builds a request object and sends it through a CollectionServer service that ApiClient creates
 * from the base URL and bearer value held by the UiKitConfig singleton; the endpoint path for each
 * operation also comes from that singleton. Replies arrive on a BaseCallback whose success,
 * status-error, HTTP-code and transport-failure hooks pass a result to the view through
 * ifViewAttached. Before a successful delete is reported, the presenter also sets the collected
 * flag to false on the matching local IM messages.
 */
package com.netease.nim.uikit.common.collection;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.netease.nim.uikit.UiKitConfig;
import com.netease.nim.uikit.common.collection.http.CollectionServer;
import com.netease.nim.uikit.common.collection.http.req.FavoriteDeleteReq;
import com.netease.nim.uikit.common.collection.http.req.FavoriteQueryAllReq;
import com.netease.nim.uikit.common.collection.http.req.FavoriteQueryPersonalReq;
import com.netease.nim.uikit.common.collection.http.req.FavoriteQueryTeamReq;
import com.netease.nim.uikit.common.collection.model.Collection;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CollectionPresenter extends BasePresenter<CollectionViewCallback> {

    /**
     * 个人收藏
     */
    public void favoriteQueryPersonal(@NonNull String userAccount, int pageNumber) {
        // The request object keeps the page number and page size, so the success handler below can
        // read both back after the call returns.
        FavoriteQueryPersonalReq req = new FavoriteQueryPersonalReq(pageNumber, userAccount);
        // A service is built on every call from the current UiKitConfig values, so a changed base
        // URL or bearer takes effect on the next query; the request goes out as a parameter map
        // from req.toMap().
        ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(), UiKitConfig.getInstance().bearer, CollectionServer.class)
                .favoriteQueryPersonal(UiKitConfig.getInstance().favoriteQueryPersonal, req.toMap())
                .enqueue(new BaseCallback<List<Collection>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<Collection>> body) {
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                // hasMore is true only when the page came back exactly full: with
                                // a pageSize of 20, 20 items give true, 13 items give false, and a
                                // null data list gives false without reading its size.
                                view.favoriteQueryPersonalSuccess(req.pageNumber, body.data,
                                        (body.data != null && body.data.size() == req.pageSize));
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        // Each error hook lets BaseCallback do its own handling first and then
                        // gives the view the same generic failure signal, so the view cannot tell
                        // status, HTTP and network errors apart.
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.favoriteQueryFailed();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.favoriteQueryFailed();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<Collection>>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.favoriteQueryFailed();
                            }
                        });
                    }
                });
    }

    /**
     * 团队收藏
     */
    public void favoriteQueryTeam(@NonNull String teamNumber, int pageNumber) {
        // The team query uses the same request-and-callback pattern as the personal one; only the
        // request type, the team identifier in place of the user account, and the endpoint from
        // favoriteQueryTeam differ.
        FavoriteQueryTeamReq req = new FavoriteQueryTeamReq(pageNumber, teamNumber);
        ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(), UiKitConfig.getInstance().bearer, CollectionServer.class)
                .favoriteQueryTeam(UiKitConfig.getInstance().favoriteQueryTeam, req.toMap())
                .enqueue(new BaseCallback<List<Collection>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<Collection>> body) {
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                // The page flag is computed in the same way as for the personal
                                // query: more pages are expected only when the returned list holds
                                // exactly req.pageSize items.
                                view.favoriteQueryPersonalSuccess(req.pageNumber, body.data,
                                        (body.data != null && body.data.size() == req.pageSize));
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.favoriteQueryFailed();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.favoriteQueryFailed();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<Collection>>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.favoriteQueryFailed();
                            }
                        });
                    }
                });
    }

    /**
     * 所有收藏
     */
    public void favoriteQueryAll(int pageNumber) {
        // The all-scope request carries only the page number, so the query is not narrowed to a
        // user or a team.
        FavoriteQueryAllReq req = new FavoriteQueryAllReq(pageNumber);
        ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(), UiKitConfig.getInstance().bearer, CollectionServer.class)
                .favoriteQueryAll(UiKitConfig.getInstance().favoriteQueryAll, req.toMap())
                .enqueue(new BaseCallback<List<Collection>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<Collection>> body) {
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                // The page number echoed to the view is the one stored in the
                                // request, which lets the view tell whether this result is a first
                                // page or a later page to append.
                                view.favoriteQueryPersonalSuccess(req.pageNumber, body.data,
                                        (body.data != null && body.data.size() == req.pageSize));
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.favoriteQueryFailed();
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.favoriteQueryFailed();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<Collection>>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.favoriteQueryFailed();
                            }
                        });
                    }
                });
    }

    /**
     * 批量删除记录
     * */
    public void deleteCollections(@NonNull final List<Collection> collectionList){
        // Only the ids are sent to the server; the full Collection objects are kept in the final
        // parameter so the success path can read their message ids and return them to the view.
        List<Long> deleteList = new ArrayList<>();
        for (Collection collection : collectionList) {
            deleteList.add(collection.id);
        }
        // Unlike the queries, the delete sends a FavoriteDeleteReq object directly instead of a
        // parameter map, and it expects a String payload that the success path never reads.
        ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(), UiKitConfig.getInstance().bearer, CollectionServer.class)
                .favoriteDelete(UiKitConfig.getInstance().favoriteDelete, new FavoriteDeleteReq(deleteList))
                .enqueue(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResponseBody<String> body) {
                        // Local message state is changed only after the server has confirmed the
                        // delete, so a failed request leaves every cached message still marked as
                        // collected.
                        List<String> msgIdList = new ArrayList<>();
                        for (Collection collection : collectionList) {
                            msgIdList.add(collection.msg_id);
                        }
                        // The local message store is searched by UUID using each collection's
                        // msg_id; messages that are not held locally are simply not returned and
                        // are skipped.
                        NIMSDK.getMsgService().queryMessageListByUuid(msgIdList).setCallback(new RequestCallback<List<IMMessage>>() {
                            @Override
                            public void onSuccess(List<IMMessage> param) {
                                if (param != null && !param.isEmpty()) {
                                    for (IMMessage message : param) {
                                        // A message may have no local extension yet, so a new map
                                        // is created in that case rather than writing into null.
                                        Map<String, Object> localExtension = message.getLocalExtension();
                                        if (localExtension == null)
                                            localExtension = new HashMap<>();
                                        // Setting iscollect to false, not removing the key, leaves
                                        // an explicit marker that the message is no longer
                                        // collected.
                                        localExtension.put("iscollect", false);
                                        message.setLocalExtension(localExtension);
                                        // setLocalExtension changes only the in-memory message;
                                        // updateIMMessage is what writes the change back to the
                                        // local store.
                                        NIMSDK.getMsgService().updateIMMessage(message);
                                    }
                                }
                                // Success is reported with the caller's own list, even when no
                                // local messages matched, so the view can remove exactly those
                                // rows.
                                ifViewAttached(new ViewAction<CollectionViewCallback>() {
                                    @Override
                                    public void run(CollectionViewCallback view) {
                                        view.deleteCollectionsResult(true, collectionList);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code) {

                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int code, String msg) {
                        super.onResponseStatusError(code, msg);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                // On any delete failure the view gets false and a null list, so
                                // its handler must check the flag before it uses the list.
                                view.deleteCollectionsResult(false, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        super.onHttpCode(httpCode);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.deleteCollectionsResult(false, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<CollectionViewCallback>() {
                            @Override
                            public void run(CollectionViewCallback view) {
                                view.deleteCollectionsResult(false, null);
                            }
                        });
                    }
                });
    }
}
