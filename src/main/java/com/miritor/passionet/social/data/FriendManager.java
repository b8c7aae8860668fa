/*
 * Keeps a local database cache of the logged-in account's friends, blacklist, BlacklistDao
 * hidden-user rows and user details, and refreshes single entries from the account API. Each data
 * method first calls the inherited isNotReady check and, when it is true, returns null or does
 * nothing; getUserInfos gets this check through getCachedUserInfo. Reads run on the calling thread
 * against the DAOs, while writes and network fetches are queued on the shared TaskExecutor, so
 * callers return at once without knowing when the write lands. Every query is scoped by the
 * inherited database handle and loginUserImAct.
 */
package com.miritor.passionet.social.data;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.db.BlacklistDao;
import com.miritor.passionet.social.db.RelationDao;
import com.miritor.passionet.social.db.UserDetailTable;
import com.miritor.passionet.social.api.AccountApi;
import com.miritor.passionet.social.model.BeBlacklistModel;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.GetUserDetailReq;
import com.netease.nim.uikit.include.GetNickNameCallBack;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Response;

/**
 * Singleton reached through getInstance; the private constructor keeps other classes from creating
 * more instances.
 */
public class FriendManager extends BaseDataManager {

    private FriendManager() {
    }

    public static FriendManager getInstance() {
        return FriendManagerHolder.INSTANCE;
    }

    /**
     * Synchronous read of the friend rows stored for the logged-in account; null here means the
     * manager was not ready, not that the list is empty.
     */
    public List<FriendInfoModel> getCachedFriends() {
        if (isNotReady()) return null;
        return RelationDao.queryFriends(database, 0, loginUserImAct);
    }

    /**
     * Replaces the stored friend list with the given one on a background thread; the list is
     * captured by reference, so changes made to it before the task runs are written too.
     */
    public void cacheFriends(final List<FriendInfoModel> friends) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RelationDao.replaceFriends(database, 0, loginUserImAct, friends);
            }
        });
    }

    /**
     * Synchronous read of the stored blacklist for the logged-in account; null when not ready.
     */
    public List<BlacklistModel> getCachedBlacklist() {
        if (isNotReady()) return null;
        return RelationDao.queryBlacklist(database, 0, loginUserImAct);
    }

    /**
     * Background replacement of the stored blacklist, following the same pattern as cacheFriends.
     */
    public void cacheBlacklist(final List<BlacklistModel> blacklist) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RelationDao.replaceBlacklist(database, 0, loginUserImAct, blacklist);
            }
        });
    }

    /**
     * Reads the BlacklistDao hidden-user rows for the logged-in account on the calling thread;
     * null when not ready.
     */
    public List<BeBlacklistModel> getCachedBeBlacklist() {
        if (isNotReady()) return null;
        return BlacklistDao.queryHiddenUsers(database, 0, loginUserImAct);
    }

    /**
     * Fetches one user's details with a blocking Retrofit execute() on the executor thread, then
     * caches them.
     */
    public void fetchAndCacheFriend(@NonNull final String imAct) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AccountApi service = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, AccountApi.class);
                try {
                    Response<ResponseBody<UserInfoModel>> response = service.getUserInfo(SocialConfig.getInstance().getUserDetail, new GetUserDetailReq(imAct).toMap()).execute();
                    // Only an HTTP 200 whose body status is 0 is used; any other code or status,
                    // and an IOException, leaves the cache untouched and nothing is reported to
                    // the caller.
                    if (response.code() == 200 && response.body().status == 0) {
                        UserInfoModel userInfo = response.body().data;
                        // The detail row is saved on every successful fetch, even when the user
                        // turns out not to be a friend.
                        UserDetailTable.saveUser(database, 0, userInfo, null, null);
                        // user type 0: friend
                        if (userInfo.uType == 0) {
                            // Copies the listed fields into a friend row under the logged-in
                            // account; for example a fetched user with uType 2 is saved to the
                            // details table but never reaches the friend list.
                            FriendInfoModel model = new FriendInfoModel();
                            model.md5 = userInfo.md5;
                            model.im_act = userInfo.im_act;
                            model.nick = userInfo.nick;
                            model.avator_s = userInfo.avator_s;
                            model.memo = userInfo.memo;
                            model.relation = userInfo.relation;
                            RelationDao.addFriend(database, 0, loginUserImAct, model);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the relation row between the logged-in account and imAct in the background;
     * removeBlacklist issues the same deleteRelation call.
     */
    public void removeFriend(@NonNull final String imAct) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RelationDao.deleteRelation(database, 0, loginUserImAct, imAct);
            }
        });
    }

    public void removeBlacklist(@NonNull final String imAct) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RelationDao.deleteRelation(database, 0, loginUserImAct, imAct);
            }
        });
    }

    /**
     * Same fetch path as fetchAndCacheFriend, but the row is added as a blacklist entry only when
     * uType is 2, and relation is not copied into it.
     */
    public void fetchAndCacheBlacklist(@NonNull final String imAct) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AccountApi service = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, AccountApi.class);
                try {
                    Response<ResponseBody<UserInfoModel>> response = service.getUserInfo(SocialConfig.getInstance().getUserDetail, new GetUserDetailReq(imAct).toMap()).execute();
                    if (response.code() == 200 && response.body().status == 0) {
                        UserInfoModel userInfo = response.body().data;
                        UserDetailTable.saveUser(database, 0, userInfo, null, null);
                        // user type 2: blacklisted
                        if (userInfo.uType == 2) {
                            BlacklistModel model = new BlacklistModel();
                            model.md5 = userInfo.md5;
                            model.im_act = userInfo.im_act;
                            model.nick = userInfo.nick;
                            model.avator_s = userInfo.avator_s;
                            model.memo = userInfo.memo;
                            RelationDao.addBlacklist(database, 0, loginUserImAct, model);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void fetchAndCacheBeBlacklist(@NonNull final String imAct) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AccountApi service = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, AccountApi.class);
                try {
                    Response<ResponseBody<UserInfoModel>> response = service.getUserInfo(SocialConfig.getInstance().getUserDetail, new GetUserDetailReq(imAct).toMap()).execute();
                    if (response.code() == 200 && response.body().status == 0) {
                        UserInfoModel userInfo = response.body().data;
                        UserDetailTable.saveUser(database, 0, userInfo, null, null);

                        // No uType check here: any successful fetch adds a hidden-user row holding
                        // just im_act, nick and avator_s.
                        BeBlacklistModel model = new BeBlacklistModel();
                        model.im_act = userInfo.im_act;
                        model.nick = userInfo.nick;
                        model.avator_s = userInfo.avator_s;
                        BlacklistDao.addHiddenUser(database, 0, loginUserImAct, model);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Changes a cached relation by type: 1 deletes the relation row through removeRelation, 0
     * rewrites the ur_user_type column.
     */
    public void updateFriendType(@NonNull final String imAct, final int uType) {
        if (isNotReady()) return;
        // Validation runs on the caller's thread before scheduling, so uType 2 throws
        // IllegalArgumentException at once; when not ready, the early return above comes first and
        // nothing is thrown.
        if (uType == 1 || uType == 0) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (uType == 1) {
                        RelationDao.removeRelation(database, 0, loginUserImAct, imAct);
                    } else {
                        // A bare model carrying only im_act and uType; the column array names
                        // ur_user_type as the only column to write.
                        UserInfoModel model = new UserInfoModel();
                        model.im_act = imAct;
                        model.uType = uType;
                        RelationDao.updateRelation(database, 0, loginUserImAct, model, new String[]{"ur_user_type"});
                    }
                }
            });
        } else {
            throw new IllegalArgumentException("invalid uType=" + uType);
        }
    }

    /**
     * Deletes the hidden-user row for imAct in the background.
     */
    public void removeBeBlacklist(@NonNull final String imAct) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BlacklistDao.deleteHiddenUser(database, 0, loginUserImAct, imAct);
            }
        });
    }

    /**
     * Saves the given details in the background, passing loginUserImAct where the fetch methods
     * pass null.
     */
    public void cacheUserInfo(@NonNull final UserInfoModel userInfo) {
        if (isNotReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDetailTable.saveUser(database, 0, userInfo, null, loginUserImAct);
            }
        });
    }

    /**
     * Synchronous cache lookup of userId scoped to the logged-in account; null when not ready.
     */
    public UserInfoModel getUserInfo(@NonNull String userId, GetNickNameCallBack callback) {
        if (isNotReady()) return null;
        return UserDetailTable.getUser(database, 0, userId, loginUserImAct);
    }

    public UserInfoModel getCachedUserInfo(@NonNull String userId) {
        if (isNotReady()) return null;
        return UserDetailTable.getUser(database, 0, userId, loginUserImAct);
    }

    public UserInfoModel findUserInfo(@NonNull String userId) {
        if (isNotReady()) return null;
        return UserDetailTable.getUser(database, 0, userId, loginUserImAct);
    }

    /**
     * Returns one element per id in the same order as userIds, so three ids always give three
     * elements, and an element is null whenever getCachedUserInfo returns null, as it does before
     * the manager is ready; userIds must be non-null.
     */
    public LinkedList<UserInfoModel> getUserInfos(LinkedList<String> userIds) {
        LinkedList<UserInfoModel> userInfos = new LinkedList<>();
        for (String userId : userIds) {
            userInfos.add(getCachedUserInfo(userId));
        }
        return userInfos;
    }

    /**
     * Builds the model on the caller's thread with only im_act and memo, then writes just the
     * ur_memo column in the background.
     */
    public void addFriendWithMemo(@NonNull String im_act, String memo) {
        if (isNotReady()) return;
        final FriendInfoModel friendInfo = new FriendInfoModel();
        friendInfo.im_act = im_act;
        friendInfo.memo = memo;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RelationDao.updateRelation(database, 0, loginUserImAct, friendInfo, new String[]{"ur_memo"});
            }
        });
    }

    /**
     * Holder class loaded on the first getInstance call; JVM class initialization creates INSTANCE
     * exactly once without explicit locking.
     */
    private static class FriendManagerHolder {
        private static final FriendManager INSTANCE = new FriendManager();
    }
}
