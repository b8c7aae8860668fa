/*
 * Keeps the local friend, blacklist, be-blacklisted and joined-team tables in step with the server
 * for the logged-in account. startSync fires four independent requests: each success writes its
 * rows on a TaskExecutor thread and posts a result message, each failure posts a failure message,
 * and mResultHandler folds the four results into one SyncCallback answer. A connectivity receiver
 * registered in init reruns the same four requests at most once per ten minutes, without reporting
 * to any callback. init must run before startSync, and destroy unregisters the receiver and stops
 * result delivery.
 */
package com.miritor.passionet.social.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.FriendListApi;
import com.miritor.passionet.social.db.BlacklistDao;
import com.miritor.passionet.social.db.RelationDao;
import com.miritor.passionet.social.db.TeamJoinedTable;
import com.miritor.passionet.social.model.BeBlacklistModel;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.request.GetBlacklistReq;
import com.miritor.passionet.social.request.GetFriendListReq;
import com.miritor.passionet.social.request.GetMyTeamsReq;
import com.miritor.passionet.social.request.OtherSideBlacklistReq;
import com.miritor.passionet.social.response.GetUserTeamsRes;

import java.util.List;

import retrofit2.Call;

public class FriendSyncManager extends BaseDataManager {
    /**
     * Message what for every per-request result; arg1 carries which request (161 to 164) and arg2
     * carries 0 for failure or 1 for success.
     */
    private static final int MSG_SYNC_RESULT = 1;
    /**
     * SYNC_TYPE_LOGIN runs report to mHandler; SYNC_TYPE_ALL runs, used by the network receiver,
     * post nothing.
     */
    private static final int SYNC_TYPE_LOGIN = 1;
    private static final int SYNC_TYPE_ALL = 2;
    private static final int RESULT_FAILED = 0;
    private static final int SYNC_FRIEND_LIST_TYPE = 161; // 同步friend list
    private static final int SYNC_BLACKLIST_TYPE = 162; // 同步黑名单
    private static final int SYNC_BE_BLACKLIST_TYPE = 163; // 同步被拉黑列表
    private static final int SYNC_MY_TEAMS_TYPE = 164; // 同步我加入的群组列表
    /**
     * Ten minutes: 10 * 60 * 1000 = 600000 ms between network-triggered syncs.
     */
    private static final long SYNC_INTERVAL_MS = 10 * 60 * 1000;

    /**
     * -1 means no result yet, 0 (RESULT_FAILED) failed, 1 succeeded. Each startSync resets them.
     */
    private int mSyncFriendListResult = -1;
    private int mSyncBlacklistResult = -1;
    private int mSyncBeBlacklistResult = -1;
    private int mSyncMyTeamsResult = -1;
    /**
     * Set by startSync and kept afterwards; if it is null, handleMessage skips reporting.
     */
    private SyncCallback mSyncCallback;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that first calls getInstance, and handleMessage runs on that thread.
     */
    private final Handler mResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logVerbose("msg: what=" + msg.what + ", arg1=" + msg.arg1 + ", arg2=" + msg.arg2);

            // Stores arg2 in the field chosen by arg1; an arg1 outside 161 to 164 changes no field
            // but still goes through the checks below.
            if (MSG_SYNC_RESULT == msg.what) {
                if (SYNC_FRIEND_LIST_TYPE == msg.arg1) {
                    mSyncFriendListResult = msg.arg2;
                } else if (SYNC_BLACKLIST_TYPE == msg.arg1) {
                    mSyncBlacklistResult = msg.arg2;
                } else if (SYNC_BE_BLACKLIST_TYPE == msg.arg1) {
                    mSyncBeBlacklistResult = msg.arg2;
                } else if (SYNC_MY_TEAMS_TYPE == msg.arg1) {
                    mSyncMyTeamsResult = msg.arg2;
                }
                LogUtil.logInfo("mSyncFriendListResult=" + mSyncFriendListResult + ", mSyncBlacklistResult=" + mSyncBlacklistResult
                        + ", mSyncBeBlacklistResult=" + mSyncBeBlacklistResult + ", mSyncMyTeamsResult=" + mSyncMyTeamsResult);

                // A failure is reported at once: results 1, -1, 0, -1 report false without waiting
                // for the rest, and while any field stays 0 each further message reports false
                // again. True is reported only when all four are 1. With any -1 and no 0, such as
                // 1, 1, -1, 1, nothing is reported yet.
                if (RESULT_FAILED == mSyncFriendListResult || RESULT_FAILED == mSyncBlacklistResult
                        || RESULT_FAILED == mSyncBeBlacklistResult || RESULT_FAILED == mSyncMyTeamsResult) {
                    if (null != mSyncCallback) {
                        mSyncCallback.onSyncComplete(false);
                    }
                } else if (1 == mSyncFriendListResult && 1 == mSyncBlacklistResult
                            && 1 == mSyncBeBlacklistResult && 1 == mSyncMyTeamsResult) {
                    if (null != mSyncCallback) {
                        mSyncCallback.onSyncComplete(true);
                    }
                }
            }
        }
    };
    /**
     * Target for result messages; the sync methods post only while it is non-null, so nulling it
     * in destroy silences late network callbacks.
     */
    private Handler mHandler = mResultHandler;

    private NetworkChangeReceiver mNetworkReceiver;
    /**
     * Time of the last network-triggered sync, set only by init and the receiver; startSync does
     * not update it.
     */
    private long mLastSyncTime;

    /**
     * Private, so the holder below is the only source of the manager.
     */
    private FriendSyncManager() {}

    public static FriendSyncManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final FriendSyncManager instance = new FriendSyncManager();
    }

    /**
     * Runs the base init first so appContext is set before it is used to register the receiver.
     */
    @Override
    public void init(@NonNull Context context, String loginUserImAct) {
        super.init(context, loginUserImAct);
        // Restores the result target that destroy nulls, so the manager can be started again after
        // destroy.
        mHandler = mResultHandler;
        // Starting the clock here means a connectivity broadcast within ten minutes of init
        // triggers no sync.
        mLastSyncTime = System.currentTimeMillis();
        mNetworkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context; destroy unregisters it through the same
        // appContext.
        appContext.registerReceiver(mNetworkReceiver, filter);
    }

    /**
     * Unregisters before super.destroy clears appContext, since unregistering needs that context.
     */
    @Override
    public void destroy() {
        if (null != mNetworkReceiver) {
            appContext.unregisterReceiver(mNetworkReceiver);
        }
        // A null token removes every pending message, so queued results from an unfinished round
        // are dropped before the callback can see them.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.destroy();
    }

    /**
     * Reports through callback: false as soon as any of the four requests fails (possibly more
     * than once, see handleMessage), and true when all four succeed. The requests run in parallel
     * and finish in no fixed order. If the manager is not ready, each method posts a failure right
     * away, so the callback gets false.
     */
    public void startSync(SyncCallback callback) {
        LogUtil.logVerbose("loginSyncData");
        mSyncCallback = callback;
        // Reset to -1 before any request starts, so the all-success check begins this round with
        // no results.
        mSyncFriendListResult = mSyncBlacklistResult = mSyncBeBlacklistResult = mSyncMyTeamsResult = -1;
        syncFriendList(SYNC_TYPE_LOGIN);
        syncBlacklist(SYNC_TYPE_LOGIN);
        syncBeBlacklist(SYNC_TYPE_LOGIN);
        syncMyTeams(SYNC_TYPE_LOGIN);
    }

    /**
     * Fetches the friend list and replaces the stored friends for loginUserImAct; the other three
     * sync methods follow the same pattern with their own API call, DAO and arg1 tag.
     */
    private void syncFriendList(final int syncType) {
        LogUtil.logVerbose("syncType=" + syncType);
        // Without a context, login or database nothing is requested; a login-type run still posts
        // a failure so the startSync callback is not left waiting.
        if (isNotReady()) {
            if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                msg.arg1 = SYNC_FRIEND_LIST_TYPE;
                msg.arg2 = RESULT_FAILED;
                msg.sendToTarget();
            }
            return;
        }

        // Builds the service on each call from the current SocialConfig base URL and bearer, so
        // changes there apply to the next sync.
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendListApi.class)
                .listFriends(SocialConfig.getInstance().getFriendList, new GetFriendListReq().toMap())
                .enqueue(new BaseCallback<List<FriendInfoModel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<FriendInfoModel>> body) {
                        // The database write is moved off the callback thread onto TaskExecutor,
                        // and the success message is posted only after the write returns.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                RelationDao.replaceFriends(database, 0, loginUserImAct, body.data);
                                if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                                    Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                                    msg.arg1 = SYNC_FRIEND_LIST_TYPE;
                                    msg.arg2 = 1;
                                    msg.sendToTarget();
                                }
                            }
                        });
                    }

                    // Server status errors, non-success HTTP codes and transport failures are all
                    // handled the same way: on a login run each posts a failure for this request.
                    @Override
                    public void onResponseStatusError(int errorCode, String message) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_FRIEND_LIST_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_FRIEND_LIST_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<FriendInfoModel>>> call, Throwable t) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_FRIEND_LIST_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }
                });

    }

    /**
     * Same flow as syncFriendList, writing through RelationDao.replaceBlacklist and tagging
     * results with 162.
     */
    private void syncBlacklist(final int syncType) {
        LogUtil.logVerbose("syncType=" + syncType);
        if (isNotReady()) {
            if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                msg.arg1 = SYNC_BLACKLIST_TYPE;
                msg.arg2 = RESULT_FAILED;
                msg.sendToTarget();
            }
            return;
        }

        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendListApi.class)
                .listBlacklist(SocialConfig.getInstance().getBlacklist, new GetBlacklistReq().toMap())
                .enqueue(new BaseCallback<List<BlacklistModel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<BlacklistModel>> body) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                RelationDao.replaceBlacklist(database, 0, loginUserImAct, body.data);
                                if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                                    Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                                    msg.arg1 = SYNC_BLACKLIST_TYPE;
                                    msg.arg2 = 1;
                                    msg.sendToTarget();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int errorCode, String message) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_BLACKLIST_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_BLACKLIST_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<BlacklistModel>>> call, Throwable t) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_BLACKLIST_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }
                });
    }

    /**
     * Same flow as syncFriendList for the be-blacklisted list, stored through
     * BlacklistDao.replaceHiddenUsers and tagged 163.
     */
    private void syncBeBlacklist(final int syncType) {
        LogUtil.logVerbose("syncType=" + syncType);
        if (isNotReady()) {
            if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                msg.arg1 = SYNC_BE_BLACKLIST_TYPE;
                msg.arg2 = RESULT_FAILED;
                msg.sendToTarget();
            }
            return;
        }

        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendListApi.class)
                .listBeBlacklisted(SocialConfig.getInstance().otherSideBlacklist, new OtherSideBlacklistReq().toMap())
                .enqueue(new BaseCallback<List<BeBlacklistModel>>() {
                    @Override
                    public void onSuccess(final ResponseBody<List<BeBlacklistModel>> body) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                BlacklistDao.replaceHiddenUsers(database, 0, loginUserImAct, body.data);
                                if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                                    Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                                    msg.arg1 = SYNC_BE_BLACKLIST_TYPE;
                                    msg.arg2 = 1;
                                    msg.sendToTarget();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int errorCode, String message) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_BE_BLACKLIST_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_BE_BLACKLIST_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<BeBlacklistModel>>> call, Throwable t) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_BE_BLACKLIST_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }
                });
    }

    /**
     * Same flow for joined teams, tagged 164, except that the team list is taken out of the
     * response wrapper before the background write.
     */
    private void syncMyTeams(final int syncType) {
        LogUtil.logVerbose("syncType=" + syncType);
        if (isNotReady()) {
            if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                msg.arg1 = SYNC_MY_TEAMS_TYPE;
                msg.arg2 = RESULT_FAILED;
                msg.sendToTarget();
            }
            return;
        }

        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendListApi.class)
                .getUserTeams(SocialConfig.getInstance().getMyTeams, new GetMyTeamsReq().toMap())
                .enqueue(new BaseCallback<GetUserTeamsRes>() {
                    @Override
                    public void onSuccess(ResponseBody<GetUserTeamsRes> body) {
                        // Read on the callback thread, so the runnable captures only the list and
                        // not the whole body.
                        final List teams = body.data.teams;
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                TeamJoinedTable.syncMyTeams(database, 0, loginUserImAct, teams);
                                if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                                    Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                                    msg.arg1 = SYNC_MY_TEAMS_TYPE;
                                    msg.arg2 = 1;
                                    msg.sendToTarget();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponseStatusError(int errorCode, String message) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_MY_TEAMS_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onHttpCode(int httpCode) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_MY_TEAMS_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<GetUserTeamsRes>> call, Throwable t) {
                        if (SYNC_TYPE_LOGIN == syncType && null != mHandler) {
                            Message msg = mHandler.obtainMessage(MSG_SYNC_RESULT);
                            msg.arg1 = SYNC_MY_TEAMS_TYPE;
                            msg.arg2 = RESULT_FAILED;
                            msg.sendToTarget();
                        }
                    }
                });
    }

    /**
     * Receives the combined result of a startSync round, on the thread that owns the result
     * handler.
     */
    public interface SyncCallback {
        // 同步数据完成
        void onSyncComplete(boolean result);
    }

    /**
     * A non-static inner class, so it can call the private sync methods and update mLastSyncTime
     * directly.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Only an available Wi-Fi or mobile network counts; other network types and a
                    // missing active network are ignored.
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        if(ConnectivityManager.TYPE_WIFI == networkInfo.getType()
                                || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            final long curTime = System.currentTimeMillis();
                            LogUtil.logVerbose("curTime=" + curTime + ", mLastSyncTime=" + mLastSyncTime + ", SYNC_INTERVAL=" + SYNC_INTERVAL_MS);
                            // Example: init at t = 0 ms and a change at 300000 gives 300000, not
                            // above 600000, so nothing runs. A change at 700000 syncs and moves
                            // the mark to 700000, so the next sync needs a change after 1300000.
                            if (curTime - mLastSyncTime > SYNC_INTERVAL_MS) {
                                mLastSyncTime = curTime;
                                // SYNC_TYPE_ALL runs write the tables but post no result messages,
                                // so they never reach mSyncCallback.
                                syncFriendList(SYNC_TYPE_ALL);
                                syncBlacklist(SYNC_TYPE_ALL);
                                syncBeBlacklist(SYNC_TYPE_ALL);
                                syncMyTeams(SYNC_TYPE_ALL);
                            }
                        }
                    }
                } catch (Exception e){
                    // Any exception while checking the network or starting the requests is printed
                    // and otherwise ignored, so one failed broadcast does not stop later ones.
                    e.printStackTrace();
                }
            }
        }
    }
}
