/*
 * Builds one list of address-book rows by merging six sources: relation categories, friends, the
 * blacklist, may-know entries, shielded phone numbers and the device's contacts. It also keeps
 * that list current as rows are blacklisted, unblocked, deleted or shielded. loadData starts every
 * load at once, and each finished load posts MSG_LOAD_PROGRESS with its own bit. Once all six bits
 * are set and no load has failed, the handler runs combineData on a TaskExecutor thread.
 * combineData fills addressBookList, then filterByCategory sorts it, recounts the categories and
 * posts one category's rows back for the view. The action methods call the server, rewrite the
 * affected row's type and source object in place, and refilter so the view is redrawn around that
 * row.
 */
package com.miritor.passionet.social.presenter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BasePresenter.ViewAction;
import com.miritor.passionet.commonsdk.digest.DigestUtil;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.FriendApi;
import com.miritor.passionet.social.api.JoinApi;
import com.miritor.passionet.social.api.SmsAddressBookApi;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.AddressBookModel;
import com.miritor.passionet.social.model.BlacklistModel;
import com.miritor.passionet.social.model.FriendInfoModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.request.ContactShieldReq;
import com.miritor.passionet.social.request.DeleteFriendReq;
import com.miritor.passionet.social.request.GetBlacklistReq;
import com.miritor.passionet.social.request.GetFriendListReq;
import com.miritor.passionet.social.request.SetBlacklistReq;
import com.miritor.passionet.social.response.ContactQueryShieldRes;
import com.miritor.passionet.social.response.MaybeKnowRes;
import com.miritor.passionet.social.response.RemainRes;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.response.SetBlacklistRes;
import com.miritor.passionet.social.response.SmsTemplateRes;
import com.miritor.passionet.social.util.syscontacts.SystemContactsReader;
import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.miritor.passionet.social.util.syscontacts.model.Phone;
import com.miritor.passionet.social.view.contract.SmsInviteView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Rows carry a type code: 1 is a friend with no matching device contact, 2 a friend matched to a
 * contact, 3 a may-know entry, 4 a contact with no account match, 5 a blacklisted account with no
 * contact, and 6 a blacklisted account matched to a contact. Every action checks and rewrites
 * these codes, so a new code has to be handled in each of them.
 */
public class AddressBookPresenter extends SocialBasePresenter<SmsInviteView> {

    /**
     * Used as the replacement for the "\\D+" pattern throughout, so every run of non-digits is
     * removed. For example, "+1 (555) 010-2" becomes "15550102" before it is hashed, joined or
     * compared.
     */
    public static final String EMPTY_STRING = "";
    /**
     * The what codes the handler tells apart: one load's progress, the end of combining, a
     * filtered list ready for the view, the outcome of deleteFriendAndShieldContacts, and the end
     * of onUserInfoUpdated.
     */
    private static final int MSG_LOAD_PROGRESS = 1;
    private static final int MSG_DATA_COMBINED = 2;
    private static final int MSG_FILTER_RESULT = 3;
    private static final int MSG_ACTION_RESULT = 4;
    /**
     * Values carried in arg1 of MSG_ACTION_RESULT; the handler treats anything other than
     * RESULT_OK as an error with a toast.
     */
    private static final int RESULT_OK = 1;
    private static final int RESULT_ERROR = 2;
    private static final int MSG_USER_UPDATED = 5;
    /**
     * Bundle key under which filterByCategory passes "category,uuid" to the handler. An empty part
     * after the comma means there is no row to focus.
     */
    private static final String KEY_FILTER_CODES = "filter_codes";

    /**
     * One bit per source that must arrive before combining. Together they add up to 63 (binary
     * 111111), the value loadFlags must reach before combineData runs.
     */
    private static final int FLAG_RELATIONS = 1;
    private static final int FLAG_FRIENDS = 1 << 1;
    private static final int FLAG_BLACKLIST = 1 << 2;
    private static final int FLAG_MAYBE_KNOW = 1 << 3;
    private static final int FLAG_SHIELD = 1 << 4;
    private static final int FLAG_SYS_CONTACTS = 1 << 5;

    /**
     * Sent as arg1 of MSG_LOAD_PROGRESS by any load that fails. Because it is -1, OR-ing it into
     * loadFlags would set every bit, so the handler relies on dataCleared to keep a failed round
     * from combining.
     */
    private static final int STATUS_ERROR = -1;

    /**
     * Bits of the loads that finished since the last loadData, which resets it to 0. It is only
     * changed on the handler's thread, apart from the direct set in loadData.
     */
    private int loadFlags;

    /**
     * Set by the first failed load, so later callbacks neither clear the sources again nor start
     * combineData. loadData sets it back to false.
     */
    private boolean dataCleared;

    /**
     * Category shown when combining ends; set from loadData's defaultSelectedCode and not changed
     * by filterByCategory.
     */
    private String categoryCode;

    /**
     * These source lists are written by the load callbacks and read by combineData. Its helper
     * methods empty each list after turning it into rows, so a second combine needs a fresh
     * loadData.
     */
    private List<FriendInfoModel> friendList;

    private List<BlacklistModel> blacklist;

    private List<MaybeKnowRes> maybeKnowList;

    /**
     * Digits-only phone strings reported as shielded. A device contact whose joined number string
     * equals one entry is dropped before rows are built.
     */
    private List<String> shieldedPhones;

    /**
     * Device contacts read through SystemContactsReader. The field keeps its earlier value when
     * loadData is told not to read contacts.
     */
    private List<Contact> sysContactList;

    /**
     * Relation categories used as filters. The list is kept across combines, and filterByCategory
     * rewrites each entry's count in place, so the objects the view holds see the new counts too.
     */
    private List<SearchRelashionRes> relationList;

    // Read and changed on the main thread and on TaskExecutor threads, so each call on it is
    // synchronized on it; a walk through it holds its lock or goes over a copy.
    private List<AddressBookModel> addressBookList = Collections.synchronizedList(new ArrayList<AddressBookModel>());

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the presenter. Every message is handled there, which keeps changes to loadFlags and
     * dataCleared in order on one thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logVerbose("msg: what=" + msg.what + ", arg1=" + msg.arg1);
            if (MSG_LOAD_PROGRESS == msg.what) {
                int flag = msg.arg1;
                // The first failure wipes the loaded sources so no partial list can be combined.
                // Later failures reach the else branch with flag -1, which sets every bit of
                // loadFlags, and only the dataCleared check keeps them from starting combineData.
                if (flag == STATUS_ERROR && !dataCleared) {
                    dataCleared = true;
                    // clear cache data
                    if (friendList != null) {
                        // Clearing the lists in place also empties the list objects the load
                        // callbacks stored, including the friend and blacklist lists already
                        // handed to FriendManager.
                        friendList.clear();
                    }
                    if (blacklist != null) {
                        blacklist.clear();
                    }
                    if (maybeKnowList != null) {
                        maybeKnowList.clear();
                    }
                    if (shieldedPhones != null) {
                        shieldedPhones.clear();
                    }
                    if (sysContactList != null) {
                        sysContactList.clear();
                    }
                    ifViewAttached(new ViewAction<SmsInviteView>() {
                        @Override
                        public void run(SmsInviteView view) {
                            // After a failed load the view is put back into its loading state
                            // rather than shown an error. A new loadData is needed to get out of
                            // it.
                            view.showLoading();
                        }
                    });
                } else {
                    // On success the finished source's bit is added. For example, friends (2) and
                    // then the blacklist (4) give loadFlags 6, and combining waits until all six
                    // bits, 63, are in.
                    loadFlags |= flag;
                    if (!dataCleared && (loadFlags & FLAG_RELATIONS) == FLAG_RELATIONS &&
                            (loadFlags & FLAG_FRIENDS) == FLAG_FRIENDS &&
                            (loadFlags & FLAG_BLACKLIST) == FLAG_BLACKLIST &&
                            (loadFlags & FLAG_MAYBE_KNOW) == FLAG_MAYBE_KNOW &&
                            (loadFlags & FLAG_SHIELD) == FLAG_SHIELD &&
                            (loadFlags & FLAG_SYS_CONTACTS) == FLAG_SYS_CONTACTS) {
                        // Combining runs on a worker thread and reports back with
                        // MSG_DATA_COMBINED, which leads to the first filter.
                        combineData();
                    }
                }
            } else if (MSG_DATA_COMBINED == msg.what) {
                // Shows the category chosen in loadData with no row focused.
                filterByCategory(categoryCode, null);
            } else if (MSG_FILTER_RESULT == msg.what) {
                // The list arrives in obj. It was made fresh by one filterByCategory run for this
                // one message, so nothing else holds it.
                final List<AddressBookModel> filteredList = (List<AddressBookModel>) msg.obj;
                // The bundle string is "category,uuid". String.split drops trailing empty strings,
                // so "5," gives one element and focusedUUID stays null, while "5,abc" gives two.
                final String[] codes = msg.getData().getString(KEY_FILTER_CODES).split(",");
                // This local hides the field. It is the category actually shown, which is "0" when
                // the requested category had no rows.
                String categoryCode = codes[0];
                String focusedUUID = codes.length == 2 ? codes[1] : null;
                ifViewAttached(new ViewAction<SmsInviteView>() {
                    @Override
                    public void run(SmsInviteView view) {
                        // The view gets new ArrayList copies of the filtered rows and of the
                        // relations, plus the size of the whole list as the total. Because the
                        // view holds a copy, clearing filteredList right after does not touch what
                        // it shows.
                        view.showInviteContacts(new ArrayList<>(filteredList), relationList != null ? new ArrayList<>(relationList) : new ArrayList<SearchRelashionRes>(), addressBookList.size(), categoryCode, focusedUUID);
                        filteredList.clear();
                    }
                });
            } else if (MSG_ACTION_RESULT == msg.what) {
                // RESULT_OK carries only the category in obj, so no row is focused. The error case
                // carries "category,uuid" so the list comes back to the row that was acted on.
                if (RESULT_OK == msg.arg1) {
                    final String categoryCode = (String) msg.obj;
                    filterByCategory(categoryCode, null);
                } else {
                    // arg2 is a string resource id chosen in deleteFriendAndShieldContacts. The
                    // view callback is cast to Context for the toast, so the view has to be a
                    // Context.
                    Toast.makeText((Context) getViewCallback(), msg.arg2, Toast.LENGTH_SHORT).show();
                    String[] codes = ((String) msg.obj).split(",");
                    String categoryCode = codes[0];
                    String focusedUUID = codes.length == 2 ? codes[1] : null;
                    filterByCategory(categoryCode, focusedUUID);
                }
            } else if (MSG_USER_UPDATED == msg.what) {
                // obj holds "category,uuid" from onUserInfoUpdated. When no row matched, the uuid
                // part is empty and the split leaves focusedUUID null.
                String[] codes = ((String) msg.obj).split(",");
                String categoryCode = codes[0];
                String focusedUUID = codes.length == 2 ? codes[1] : null;

                filterByCategory(categoryCode, focusedUUID);
            }
        }
    };

    /**
     * Blacklists a friend row (type 1 or 2) on the server, then turns that row into its
     * blacklisted form. Any other type only hides the loading indicator. The row's friendInfo must
     * be set, because its im_act is what gets sent.
     */
    public void addToBlacklist(@NonNull final String categoryCode, @NonNull final AddressBookModel addressBook) {
        LogUtil.logVerbose("categoryCode=" + categoryCode + ", addressBook=" + addressBook);
        if (addressBook.type != 1 && addressBook.type != 2) {
            ifViewAttached(new ViewAction<SmsInviteView>() {
                @Override
                public void run(SmsInviteView view) {
                    view.hideLoading();
                }
            });
        } else {
            // A service is created for each call from the current base URL and bearer held by
            // SocialConfig, so a changed token is picked up by the next action.
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                    .setBlacklist(SocialConfig.getInstance().setBlacklist, new SetBlacklistReq(addressBook.friendInfo.im_act, true))
                    .enqueue(new BaseCallback<SetBlacklistRes>() {
                        @Override
                        public void onSuccess(ResponseBody<SetBlacklistRes> result) {
                            // blacklist cache
                            FriendManager.getInstance().fetchAndCacheBlacklist(addressBook.friendInfo.im_act);
                            // Runs after the server accepts: removes the one-to-one recent session
                            // with this account from the NIM SDK's message service.
                            NIMClient.getService(MsgService.class).deleteRecentContact2(addressBook.friendInfo.im_act, SessionTypeEnum.P2P);

                            // update adapter
                            int index = addressBookList.indexOf(addressBook);
                            // The row is found with indexOf, so it is the list element equal to
                            // the passed model. If a reload has rebuilt the list and no equal
                            // element remains, only the refresh below runs.
                            if (index != -1) {
                                AddressBookModel newModel = addressBookList.get(index);
                                // Type 1 becomes 5 and type 2 becomes 6, so a matched device
                                // contact stays attached to the row.
                                if (newModel.type == 1) {
                                    newModel.type = 5;
                                } else if (newModel.type == 2) {
                                    newModel.type = 6;
                                }
                                // The blacklist entry is built from the friend's fields and
                                // friendInfo is then dropped. The rest of this class reads
                                // friendInfo for types 1 and 2 and blacklist for 5 and 6.
                                newModel.blacklist = new BlacklistModel();
                                newModel.blacklist.md5 = addressBook.friendInfo.md5;
                                newModel.blacklist.im_act = addressBook.friendInfo.im_act;
                                newModel.blacklist.nick = addressBook.friendInfo.nick;
                                newModel.blacklist.avator_s = addressBook.friendInfo.avator_s;
                                newModel.blacklist.memo = addressBook.friendInfo.memo;
                                newModel.friendInfo = null;
                                // Pinyin and initials are reset to null on every in-place change
                                // of a row's source object in this class, never on a removal.
                                newModel.setPinyin(null);
                                newModel.setInitials(null);
                            }

                            // update filtered list adapter
                            filterByCategory(categoryCode, addressBook.uuid);
                        }

                        // None of the failure callbacks changes a row; each only hides the loading
                        // indicator. The success path refreshes through filterByCategory instead.
                        @Override
                        public void onResponseStatusError(int status, String message) {
                            super.onResponseStatusError(status, message);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int code) {
                            super.onHttpCode(code);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<SetBlacklistRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Unblocks a blacklisted row (type 5 or 6). The uType in the server's reply decides what the
     * row becomes, and FriendManager is given that uType before the row is changed.
     */
    public void removeFromBlacklist(@NonNull final String categoryCode, @NonNull final AddressBookModel addressBook) {
        LogUtil.logVerbose("categoryCode=" + categoryCode + ", addressBook=" + addressBook);
        if (addressBook.type != 5 && addressBook.type != 6) {
            ifViewAttached(new ViewAction<SmsInviteView>() {
                @Override
                public void run(SmsInviteView view) {
                    view.hideLoading();
                }
            });
        } else {
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                    .setBlacklist(SocialConfig.getInstance().setBlacklist, new SetBlacklistReq(addressBook.blacklist.im_act, false))
                    .enqueue(new BaseCallback<SetBlacklistRes>() {
                        @Override
                        public void onSuccess(ResponseBody<SetBlacklistRes> result) {
                            // blacklist cache
                            FriendManager.getInstance().updateFriendType(addressBook.blacklist.im_act, result.data.uType);

                            if (addressBook.type == 5) {
                                // uType 0 means the account is a friend again. The row returns to
                                // type 1 with friend data rebuilt from the blacklist entry and the
                                // relation the reply carries. Any other uType leaves no friend,
                                // and a type 5 row has no contact to fall back on, so it is taken
                                // out of the list.
                                if (result.data.uType == 0) {
                                    // update adapter
                                    int index = addressBookList.indexOf(addressBook);
                                    if (index != -1) {
                                        AddressBookModel newModel = addressBookList.get(index);
                                        newModel.type = 1;
                                        newModel.friendInfo = new FriendInfoModel();
                                        newModel.friendInfo.md5 = addressBook.blacklist.md5;
                                        newModel.friendInfo.im_act = addressBook.blacklist.im_act;
                                        newModel.friendInfo.nick = addressBook.blacklist.nick;
                                        newModel.friendInfo.avator_s = addressBook.blacklist.avator_s;
                                        newModel.friendInfo.memo = addressBook.blacklist.memo;
                                        newModel.friendInfo.relation = result.data.relation;
                                        newModel.blacklist = null;
                                        newModel.setPinyin(null);
                                        newModel.setInitials(null);
                                    }
                                } else {
                                    // remove from addressBookList
                                    addressBookList.remove(addressBook);
                                }
                            } else if (addressBook.type == 6) {
                                int index = addressBookList.indexOf(addressBook);
                                if (index != -1) {
                                    AddressBookModel newModel = addressBookList.get(index);
                                    // For type 6 the device contact keeps the row alive: uType 0
                                    // gives type 2, and any other value gives type 4, a
                                    // contact-only row.
                                    if (result.data.uType == 0) {
                                        newModel.type = 2;
                                        newModel.friendInfo = new FriendInfoModel();
                                        newModel.friendInfo.md5 = addressBook.blacklist.md5;
                                        newModel.friendInfo.im_act = addressBook.blacklist.im_act;
                                        newModel.friendInfo.nick = addressBook.blacklist.nick;
                                        newModel.friendInfo.avator_s = addressBook.blacklist.avator_s;
                                        newModel.friendInfo.memo = addressBook.blacklist.memo;
                                        newModel.friendInfo.relation = result.data.relation;
                                        newModel.blacklist = null;
                                        newModel.setPinyin(null);
                                        newModel.setInitials(null);
                                    } else {
                                        newModel.type = 4;
                                        newModel.blacklist = null;
                                        newModel.setPinyin(null);
                                        newModel.setInitials(null);
                                    }
                                }
                            }

                            // update filtered list adapter
                            filterByCategory(categoryCode, addressBook.uuid);
                        }

                        @Override
                        public void onResponseStatusError(int status, String message) {
                            super.onResponseStatusError(status, message);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int code) {
                            super.onHttpCode(code);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<SetBlacklistRes>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Deletes a friend row (type 1 or 2) on the server. On success it removes the account from
     * FriendManager's cache and from the recent sessions, then removes or downgrades the row. Any
     * other type only hides the loading indicator.
     */
    public void deleteFriend(@NonNull final String categoryCode, @NonNull final AddressBookModel addressBook) {
        LogUtil.logVerbose("categoryCode=" + categoryCode + ", addressBook=" + addressBook);
        if (addressBook.type != 1 && addressBook.type != 2) {
            ifViewAttached(new ViewAction<SmsInviteView>() {
                @Override
                public void run(SmsInviteView view) {
                    view.hideLoading();
                }
            });
        } else {
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                    .deleteFriend(SocialConfig.getInstance().deleteFriend, new DeleteFriendReq(addressBook.friendInfo.im_act))
                    .enqueue(new BaseCallback<String>() {
                        @Override
                        public void onSuccess(ResponseBody<String> result) {
                            // friend cache
                            FriendManager.getInstance().removeFriend(addressBook.friendInfo.im_act);
                            // delete session
                            NIMClient.getService(MsgService.class).deleteRecentContact2(addressBook.friendInfo.im_act, SessionTypeEnum.P2P);

                            // update adapter
                            if (addressBook.type == 1) {   // Passionet User
                                // remove from addressBookList
                                addressBookList.remove(addressBook);
                            } else if (addressBook.type == 2) { // both
                                // Only a type 2 row survives the delete, because it still has a
                                // device contact behind it.
                                int index = addressBookList.indexOf(addressBook);
                                if (index != -1) {
                                    AddressBookModel newModel = addressBookList.get(index);
                                    // The row becomes a may-know row built from the friend's
                                    // account data and the contact's display name. The contact
                                    // reference is cleared, matching the type 3 rows built in
                                    // addMaybeKnowEntries, which carry none.
                                    newModel.type = 3;
                                    newModel.maybeKnow = new MaybeKnowRes();
                                    newModel.maybeKnow.md5 = addressBook.friendInfo.md5;
                                    newModel.maybeKnow.account = addressBook.friendInfo.im_act;
                                    newModel.maybeKnow.name = addressBook.contact.displayName;
                                    newModel.maybeKnow.nickName = addressBook.friendInfo.nick;
                                    newModel.maybeKnow.avator = addressBook.friendInfo.avator_s;
                                    newModel.friendInfo = null;
                                    newModel.contact = null;
                                    newModel.setInitials(null);
                                    newModel.setPinyin(null);
                                }
                            }

                            // update filtered list adapter
                            filterByCategory(categoryCode, addressBook.uuid);
                        }

                        @Override
                        public void onResponseStatusError(int status, String message) {
                            super.onResponseStatusError(status, message);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int code) {
                            super.onHttpCode(code);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Shields the device contact of a type 4 or type 2 row. The server gets every number of that
     * contact, digits only and comma-joined. Any other type only hides the loading indicator.
     */
    public void shieldContacts(@NonNull final String categoryCode, @NonNull final AddressBookModel addressBook) {
        LogUtil.logVerbose("categoryCode=" + categoryCode + ", addressBook=" + addressBook);
        if (addressBook.type != 4 && addressBook.type != 2) {
            ifViewAttached(new ViewAction<SmsInviteView>() {
                @Override
                public void run(SmsInviteView view) {
                    view.hideLoading();
                }
            });
        } else {
            // For example, "138-0000-1111" and "+86 139 2222" give "13800001111,861392222". If the
            // first number holds no digits, the string is still empty when the second number is
            // added, so no leading comma is written.
            String phoneNumbers = "";
            for (Phone phone : addressBook.contact.phoneList) {
                if (!TextUtils.isEmpty(phoneNumbers)) {
                    phoneNumbers += ",";
                }
                phoneNumbers += phone.number.replaceAll("(\\D+)", EMPTY_STRING);
            }
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                    .setContactShield(SocialConfig.getInstance().contactShield, new ContactShieldReq(phoneNumbers))
                    .enqueue(new BaseCallback<String>() {
                        @Override
                        public void onSuccess(ResponseBody<String> result) {
                            // update adapter
                            if (addressBook.type == 4) {   // system contact
                                // remove from addressBookList
                                addressBookList.remove(addressBook);
                            } else if (addressBook.type == 2) { // both
                                // A shielded type 2 row keeps its friend data and becomes type 1.
                                // A type 4 row has nothing left and is removed.
                                int index = addressBookList.indexOf(addressBook);
                                if (index != -1) {
                                    AddressBookModel newModel = addressBookList.get(index);
                                    newModel.type = 1;
                                    newModel.contact = null;
                                    newModel.setPinyin(null);
                                    newModel.setInitials(null);
                                }
                            }

                            // update filtered list adapter
                            filterByCategory(categoryCode, addressBook.uuid);
                        }

                        @Override
                        public void onResponseStatusError(int status, String message) {
                            super.onResponseStatusError(status, message);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onHttpCode(int code) {
                            super.onHttpCode(code);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                            super.onFailure(call, t);
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.hideLoading();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Deletes the friend and shields the contact of one row in a single background task, running
     * the two calls one after the other. It reads friendInfo and contact.phoneList with no type
     * check, so the row must have both, as type 2 rows do. The result reaches the handler as
     * MSG_ACTION_RESULT.
     */
    public void deleteFriendAndShieldContacts(@NonNull final String categoryCode, @NonNull final AddressBookModel addressBook) {
        LogUtil.logVerbose("categoryCode=" + categoryCode + ", addressBook=" + addressBook);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Each flag becomes true only when its call returned HTTP 200 and a body status of
                // 0.
                boolean isFriendDeleted = false;
                boolean isContactShield = false;

                try {
                    // execute() blocks this worker thread, so the shield call starts only after
                    // the delete call has returned. It runs whether or not the delete worked.
                    Response<ResponseBody<String>> friendXResponse = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                            .deleteFriend(SocialConfig.getInstance().deleteFriend, new DeleteFriendReq(addressBook.friendInfo.im_act))
                            .execute();
                    if (friendXResponse.code() == 200) {
                        ResponseBody<String> deleteFriendResultBody = friendXResponse.body();
                        if (deleteFriendResultBody.status == 0) {
                            isFriendDeleted = true;
                        }
                    }

                    // The numbers are joined exactly as in shieldContacts, so both paths send the
                    // same string for the same contact.
                    String phoneNumbers = "";
                    for (Phone phone : addressBook.contact.phoneList) {
                        if (!TextUtils.isEmpty(phoneNumbers)) {
                            phoneNumbers += ",";
                        }
                        phoneNumbers += phone.number.replaceAll("(\\D+)", EMPTY_STRING);
                    }

                    Response<ResponseBody<String>> setShieldResponse = ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                            .setContactShield(SocialConfig.getInstance().contactShield, new ContactShieldReq(phoneNumbers))
                            .execute();
                    if (setShieldResponse.code() == 200) {
                        ResponseBody<String> shieldResultBody = setShieldResponse.body();
                        if (shieldResultBody.status == 0) {
                            isContactShield = true;
                        }
                    }
                } catch (IOException e) {
                    // An IOException from either call is only logged. The flags keep whatever
                    // finished before it, and the outcome block after the try reports them. For
                    // example, a completed delete followed by a failed shield connection leaves
                    // isFriendDeleted true and isContactShield false.
                    e.printStackTrace();
                } catch (Throwable t) {
                    // report the failure, then pass the error on
                    int msgRes = R.string.friend_delete_failed;
                    if (!isFriendDeleted && !isContactShield) {
                        msgRes = R.string.friend_delete_failed;
                    } else if (isFriendDeleted) {
                        msgRes = R.string.syscontact_friend_delete_failed;
                        // update adapter
                        int index = addressBookList.indexOf(addressBook);
                        if (index != -1) {
                            AddressBookModel newModel = addressBookList.get(index);
                            newModel.type = 4;
                            newModel.friendInfo = null;
                            newModel.setPinyin(null);
                            newModel.setInitials(null);
                        }
                    } else {
                        msgRes = R.string.passionet_friend_delete_failed;
                        // update adapter
                        int index = addressBookList.indexOf(addressBook);
                        if (index != -1) {
                            AddressBookModel newModel = addressBookList.get(index);
                            newModel.type = 1;
                            newModel.contact = null;
                            newModel.setPinyin(null);
                            newModel.setInitials(null);
                        }
                    }

                    if (handler != null) {
                        Message message = handler.obtainMessage(MSG_ACTION_RESULT);
                        message.arg1 = RESULT_ERROR;
                        message.arg2 = msgRes;
                        message.obj = categoryCode + "," + addressBook.uuid;
                        message.sendToTarget();
                    }
                    throw t;
                }

                // When both calls succeed, the row is removed and RESULT_OK is sent with the
                // category only. Otherwise the row keeps whatever still holds: a delete alone
                // leaves a contact row (type 4), a shield alone leaves a friend row (type 1), and
                // with neither the row is left unchanged.
                if (isFriendDeleted && isContactShield) {
                    // remove from addressBookList
                    addressBookList.remove(addressBook);
                    if (handler != null) {
                        Message message = handler.obtainMessage(MSG_ACTION_RESULT);
                        message.arg1 = RESULT_OK;
                        message.obj = categoryCode;
                        message.sendToTarget();
                    }
                } else {
                    // The starting value is the same as the both-failed choice, so each of the
                    // three failure cases ends with its own string resource in arg2 for the toast.
                    int msgRes = R.string.friend_delete_failed;
                    if (!isFriendDeleted && !isContactShield) {
                        msgRes = R.string.friend_delete_failed;
                    } else if (isFriendDeleted) {
                        msgRes = R.string.syscontact_friend_delete_failed;
                        // update adapter
                        int index = addressBookList.indexOf(addressBook);
                        if (index != -1) {
                            AddressBookModel newModel = addressBookList.get(index);
                            newModel.type = 4;
                            newModel.friendInfo = null;
                            newModel.setPinyin(null);
                            newModel.setInitials(null);
                        }
                    } else {
                        msgRes = R.string.passionet_friend_delete_failed;
                        // update adapter
                        int index = addressBookList.indexOf(addressBook);
                        if (index != -1) {
                            AddressBookModel newModel = addressBookList.get(index);
                            newModel.type = 1;
                            newModel.contact = null;
                            newModel.setPinyin(null);
                            newModel.setInitials(null);
                        }
                    }
                    if (handler != null) {
                        Message message = handler.obtainMessage(MSG_ACTION_RESULT);
                        message.arg1 = RESULT_ERROR;
                        message.arg2 = msgRes;
                        // The uuid goes along so the refiltered list is focused back on the row
                        // that was only partly changed.
                        message.obj = categoryCode + "," + addressBook.uuid;
                        message.sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Applies a changed relationship to the row of that account on a worker thread. As the branch
     * comments show, uType 0 is treated as a friend, 1 as no relation and 2 as blacklisted. The
     * handler refilters afterwards with that row focused.
     */
    public void onUserInfoUpdated(@NonNull final String categoryCode, @NonNull final UserInfoModel userInfo) {
        LogUtil.logVerbose("categoryCode=" + categoryCode + ", userInfo=" + userInfo);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String im_act = userInfo.im_act;

                AddressBookModel targetBook = null;
                // The loop walks a copy, so it can remove a row from addressBookList without
                // breaking its own iteration.
                for (AddressBookModel addressBook : new ArrayList<>(addressBookList)) {
                    // Friend rows (1, 2) match on friendInfo.im_act and blacklisted rows (5, 6) on
                    // blacklist.im_act; other types never match. Each handled uType ends with
                    // break, so at most one row changes. For any other uType the matched row is
                    // left as it is and the walk goes on, so a later match becomes targetBook.
                    if ((addressBook.type == 1 || addressBook.type == 2) && addressBook.friendInfo.im_act.equals(im_act)) {
                        targetBook = addressBook;
                        // Still a friend, so only the memo and relation are refreshed. A new
                        // relation can move the row into or out of categories on the next filter.
                        if (userInfo.uType == 0) {
                            targetBook.friendInfo.memo = userInfo.memo;
                            targetBook.friendInfo.relation = userInfo.relation;
                            targetBook.setInitials(null);
                            targetBook.setPinyin(null);
                            break;
                        } else if (userInfo.uType == 2) {
                            // blacklist
                            if (targetBook.type == 1) { // passionet friend to blacklist
                                targetBook.type = 5;
                            } else {   // both to blacklist
                                targetBook.type = 6;
                            }
                            // The blacklist entry is built from userInfo, not from the old
                            // friendInfo.
                            targetBook.blacklist = new BlacklistModel();
                            targetBook.blacklist.md5 = userInfo.md5;
                            targetBook.blacklist.im_act = userInfo.im_act;
                            targetBook.blacklist.nick = userInfo.nick;
                            targetBook.blacklist.avator_s = userInfo.avator_s;
                            targetBook.blacklist.memo = userInfo.memo;
                            targetBook.friendInfo = null;
                            targetBook.setInitials(null);
                            targetBook.setPinyin(null);
                            break;
                        } else if (userInfo.uType == 1) {
                            if (targetBook.type == 1) {   // passionet user to stranger
                                // remove from addressBookList
                                addressBookList.remove(addressBook);
                            } else {  // both to system contact
                                // A friend row that also has a device contact keeps that contact
                                // as a type 4 row.
                                targetBook.type = 4;
                                targetBook.friendInfo = null;
                                targetBook.setInitials(null);
                                targetBook.setPinyin(null);
                            }
                            break;
                        }
                    } else if ((addressBook.type == 5 || addressBook.type == 6) && addressBook.blacklist.im_act.equals(im_act)) {
                        targetBook = addressBook;
                        // Unblocked and a friend again: friendInfo is rebuilt from userInfo,
                        // including its relation, and type 5 or 6 becomes 1 or 2.
                        if (userInfo.uType == 0) {
                            if (targetBook.type == 5) {    // blacklist to passionet
                                targetBook.type = 1;
                            } else { // blacklist + contact to both
                                targetBook.type = 2;
                            }
                            targetBook.friendInfo = new FriendInfoModel();
                            targetBook.friendInfo.md5 = userInfo.md5;
                            targetBook.friendInfo.im_act = userInfo.im_act;
                            targetBook.friendInfo.nick = userInfo.nick;
                            targetBook.friendInfo.avator_s = userInfo.avator_s;
                            targetBook.friendInfo.memo = userInfo.memo;
                            targetBook.friendInfo.relation = userInfo.relation;
                            targetBook.blacklist = null;
                            targetBook.setInitials(null);
                            targetBook.setPinyin(null);
                            break;
                        } else if (userInfo.uType == 2) {
                            // Still blacklisted, so only the memo changes.
                            targetBook.blacklist.memo = userInfo.memo;
                            targetBook.setInitials(null);
                            targetBook.setPinyin(null);
                            break;
                        } else if (userInfo.uType == 1) {
                            if (targetBook.type == 5) {  // blacklist to stranger
                                // remove from addressBookList
                                addressBookList.remove(addressBook);
                            } else { // blacklist + contact to system contact
                                // A blacklisted row with a device contact falls back to that
                                // contact alone.
                                targetBook.type = 4;
                                targetBook.blacklist = null;
                                targetBook.setInitials(null);
                                targetBook.setPinyin(null);
                            }
                            break;
                        }
                    }
                }

                if (handler != null) {
                    Message message = handler.obtainMessage(MSG_USER_UPDATED);
                    // With no matching row the string is "category,", and the handler's split
                    // leaves focusedUUID null.
                    message.obj = categoryCode + "," + ((targetBook != null) ? targetBook.uuid : "");
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches the remaining count first and the template only after that. The view always hears
     * back through showSmsTemplate, and its first argument is true only when both calls succeed.
     */
    public void requestSmsTemplate(@NonNull final String useScene) {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, SmsAddressBookApi.class)
                .getRemain(SocialConfig.getInstance().remain, 0)
                .enqueue(new BaseCallback<RemainRes>() {
                    @Override
                    public void onSuccess(ResponseBody<RemainRes> result) {
                        // A missing data object counts as -1, which falls into the else branch
                        // just like 0. For example, remain 3 fetches the template and shows (true,
                        // 3, template), while remain 0 shows (false, 0, null) without a second
                        // call.
                        final int remain = result.data != null ? result.data.remain : -1;
                        if (remain >= 1) {
                            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, SmsAddressBookApi.class)
                                    .getSmsTemplate(SocialConfig.getInstance().smsTemplate, 0, useScene)
                                    .enqueue(new BaseCallback<SmsTemplateRes>() {
                                        @Override
                                        public void onSuccess(ResponseBody<SmsTemplateRes> result) {
                                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                                @Override
                                                public void run(SmsInviteView view) {
                                                    view.showSmsTemplate(true, remain, result.data);
                                                }
                                            });
                                        }

                                        // Any failure of the template call reports (false, -1,
                                        // null), dropping the remain count that was already known.
                                        @Override
                                        public void onResponseStatusError(int status, String message) {
                                            super.onResponseStatusError(status, message);
                                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                                @Override
                                                public void run(SmsInviteView view) {
                                                    view.showSmsTemplate(false, -1, null);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onHttpCode(int code) {
                                            super.onHttpCode(code);
                                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                                @Override
                                                public void run(SmsInviteView view) {
                                                    view.showSmsTemplate(false, -1, null);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody<SmsTemplateRes>> call, Throwable t) {
                                            super.onFailure(call, t);
                                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                                @Override
                                                public void run(SmsInviteView view) {
                                                    view.showSmsTemplate(false, -1, null);
                                                }
                                            });
                                        }
                                    });
                        } else {
                            // Only a count below 1 reaches this branch; its value is passed on so
                            // the view can show it.
                            ifViewAttached(new ViewAction<SmsInviteView>() {
                                @Override
                                public void run(SmsInviteView view) {
                                    view.showSmsTemplate(false, remain, null);
                                }
                            });
                        }
                    }

                    // Failures of the remain call also report (false, -1, null).
                    @Override
                    public void onResponseStatusError(int status, String message) {
                        super.onResponseStatusError(status, message);
                        ifViewAttached(new ViewAction<SmsInviteView>() {
                            @Override
                            public void run(SmsInviteView view) {
                                view.showSmsTemplate(false, -1, null);
                            }
                        });
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        ifViewAttached(new ViewAction<SmsInviteView>() {
                            @Override
                            public void run(SmsInviteView view) {
                                view.showSmsTemplate(false, -1, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<RemainRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        ifViewAttached(new ViewAction<SmsInviteView>() {
                            @Override
                            public void run(SmsInviteView view) {
                                view.showSmsTemplate(false, -1, null);
                            }
                        });
                    }
                });
    }

    /**
     * Starts a full reload. The flags and dataCleared are reset before any request is sent, so
     * bits left from an earlier load cannot complete this one.
     */
    public void loadData(@NonNull Context context, boolean needReadSysContacts, @NonNull String defaultSelectedCode) {
        LogUtil.logVerbose("needReadSysContacts=" + needReadSysContacts + ", categoryCode=" + defaultSelectedCode);
        dataCleared = false;
        loadFlags = 0;
        categoryCode = defaultSelectedCode;

        // The five requests run at the same time and their callbacks may finish in any order; the
        // bit mask waits for all of them.
        loadRelations();

        loadFriendList();

        loadBlacklist();

        loadMaybeKnow();

        loadContactQueryShield();

        if (needReadSysContacts) {
            loadSysContacts(context.getContentResolver(), context.getResources());
        } else {
            // Without reading contacts, this bit is set directly, so combining waits only on the
            // network loads.
            loadFlags |= FLAG_SYS_CONTACTS;
        }
    }

    /**
     * Sorts the full list, recounts the members of each relation and posts one category's rows to
     * the handler as MSG_FILTER_RESULT. Category "0" means all rows. Every action and reload calls
     * it to redraw the view.
     */
    public void filterByCategory(@NonNull final String categoryCode, final String focusedUUID) {
        LogUtil.logVerbose("categoryCode=" + categoryCode + ", uuid=" + focusedUUID);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This can change to "0" below, so the view learns which category it is actually
                // showing.
                String resultCode = categoryCode;
                // Filterings run one at a time under the contacts' lock, which each add, remove or
                // clear of them takes too, and each fills its own list, handed over in its message.
                List<AddressBookModel> filteredList = new ArrayList<>();
                synchronized (addressBookList) {
                    // The list is sorted in place while the lock is held, so each result follows
                    // AddressBookModel's compareTo order.
                    Collections.sort(addressBookList);
                    // Counts are rebuilt from zero on every run. Each row adds one to every
                    // relation whose code appears in its comma-separated friendInfo.relation; for
                    // example, "3,7" adds one to codes 3 and 7. Rows without friendInfo count
                    // toward nothing.
                    if (relationList != null && !relationList.isEmpty()) {
                        for (SearchRelashionRes relation : relationList) {
                            relation.count = 0;
                        }
                        for (AddressBookModel contact : addressBookList) {
                            if (contact.friendInfo != null && contact.friendInfo.relation != null && !TextUtils.isEmpty(contact.friendInfo.relation)) {
                                List<String> relationCodes = Arrays.asList(contact.friendInfo.relation.split(","));
                                for (SearchRelashionRes relation : relationList) {
                                    if (relationCodes.contains(relation.getCode())) {
                                        relation.count++;
                                    }
                                }
                            }
                        }
                    }
                    if (categoryCode.equals("0")) {
                        filteredList.addAll(addressBookList);
                    } else {
                        // Only friend rows (type 1 or 2) can belong to a category. The code is
                        // matched as a whole entry of the split list, so "1" does not match "12".
                        for (AddressBookModel contact : addressBookList) {
                            if ((contact.type == 1 || contact.type == 2) && contact.friendInfo != null) {
                                if (!TextUtils.isEmpty(contact.friendInfo.relation) && Arrays.asList(contact.friendInfo.relation.split(",")).contains(categoryCode)) {
                                    filteredList.add(contact);
                                }
                            }
                        }
                        // When a category has no rows, the result falls back to all rows and
                        // reports "0".
                        if (filteredList.isEmpty()) {
                            resultCode = "0";
                            filteredList.addAll(addressBookList);
                        }
                    }
                }
                if (handler != null) {
                    Message message = handler.obtainMessage(MSG_FILTER_RESULT, filteredList);
                    // An empty or null focusedUUID is sent as an empty part after the comma, which
                    // the handler turns back into null.
                    message.getData().putString(KEY_FILTER_CODES, resultCode + "," + (!TextUtils.isEmpty(focusedUUID) ? focusedUUID : ""));
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Loads the relation categories; the dictionary value is turned into a String by adding "".
     * Like the other loads, it reports success with its own bit and every kind of failure with
     * STATUS_ERROR.
     */
    private void loadRelations() {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, JoinApi.class)
                .getSearchRelations(SocialConfig.getInstance().getDictionary + "")
                .enqueue(new BaseCallback<List<SearchRelashionRes>>() {
                    @Override
                    public void onSuccess(ResponseBody<List<SearchRelashionRes>> result) {
                        // The server's list is kept as it is, and filterByCategory writes counts
                        // into these objects. The failure branch of the handler does not clear it.
                        relationList = result.data;
                        if (handler != null) {
                            Message message = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            message.arg1 = FLAG_RELATIONS;
                            message.sendToTarget();
                        }
                    }

                    @Override
                    public void onResponseStatusError(int status, String message) {
                        super.onResponseStatusError(status, message);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<SearchRelashionRes>>> call, Throwable t) {
                        super.onFailure(call, t);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }
                });
    }

    /**
     * Loads the friend list, which becomes the type 1 and 2 rows.
     */
    private void loadFriendList() {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                .getFriends(SocialConfig.getInstance().getFriendList, new GetFriendListReq().toMap())
                .enqueue(new BaseCallback<List<FriendInfoModel>>() {
                    @Override
                    public void onSuccess(ResponseBody<List<FriendInfoModel>> result) {
                        friendList = result.data;
                        // FriendManager is given the same list object that combineData later
                        // empties.
                        FriendManager.getInstance().cacheFriends(friendList);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = FLAG_FRIENDS;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onResponseStatusError(int status, String message) {
                        super.onResponseStatusError(status, message);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<FriendInfoModel>>> call, Throwable t) {
                        super.onFailure(call, t);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }
                });
    }

    /**
     * Loads the blacklist, which becomes the type 5 and 6 rows. The list is also handed to
     * FriendManager's cache before the progress bit is posted.
     */
    private void loadBlacklist() {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                .getBlacklist(SocialConfig.getInstance().getBlacklist, new GetBlacklistReq().toMap())
                .enqueue(new BaseCallback<List<BlacklistModel>>() {
                    @Override
                    public void onSuccess(ResponseBody<List<BlacklistModel>> result) {
                        blacklist = result.data;
                        FriendManager.getInstance().cacheBlacklist(blacklist);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = FLAG_BLACKLIST;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onResponseStatusError(int status, String message) {
                        super.onResponseStatusError(status, message);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<BlacklistModel>>> call, Throwable t) {
                        super.onFailure(call, t);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }
                });
    }

    /**
     * Loads the may-know entries, which become the type 3 rows.
     */
    private void loadMaybeKnow() {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                .getMaybeKnowList(SocialConfig.getInstance().maybeKnow, 0)
                .enqueue(new BaseCallback<List<MaybeKnowRes>>() {
                    @Override
                    public void onSuccess(ResponseBody<List<MaybeKnowRes>> result) {
                        maybeKnowList = result.data;
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = FLAG_MAYBE_KNOW;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onResponseStatusError(int status, String message) {
                        super.onResponseStatusError(status, message);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<List<MaybeKnowRes>>> call, Throwable t) {
                        super.onFailure(call, t);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }
                });
    }

    /**
     * Loads the shielded phone strings from the reply's aryTels list. removeShieldedContacts
     * compares them as whole strings.
     */
    private void loadContactQueryShield() {
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, FriendApi.class)
                .getContactShield(SocialConfig.getInstance().contactQueryShield)
                .enqueue(new BaseCallback<ContactQueryShieldRes>() {
                    @Override
                    public void onSuccess(ResponseBody<ContactQueryShieldRes> result) {
                        shieldedPhones = result.data.aryTels;
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = FLAG_SHIELD;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onResponseStatusError(int status, String message) {
                        super.onResponseStatusError(status, message);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onHttpCode(int code) {
                        super.onHttpCode(code);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody<ContactQueryShieldRes>> call, Throwable t) {
                        super.onFailure(call, t);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                            msg.arg1 = STATUS_ERROR;
                            msg.sendToTarget();
                        }
                    }
                });
    }

    /**
     * Reads the device contacts on a TaskExecutor thread instead of the handler's thread. The
     * result is stored before the bit is posted, so the combine that the bit may trigger sees it.
     */
    private void loadSysContacts(final ContentResolver resolver, final Resources res) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sysContactList = SystemContactsReader.readPhoneContacts(resolver, res);
                if (handler != null) {
                    Message msg = handler.obtainMessage(MSG_LOAD_PROGRESS);
                    msg.arg1 = FLAG_SYS_CONTACTS;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Rebuilds addressBookList from scratch on a worker thread in a fixed order: friends,
     * blacklist, may-know, then leftover contacts. Rows for accounts come before the contacts that
     * no account claimed.
     */
    private void combineData() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.logVerbose("handleData: startTime" + System.currentTimeMillis());
                // Every earlier row is dropped here, including rows changed by actions since the
                // last load.
                addressBookList.clear();

                // Each number, digits only, is hashed with DigestUtil.md5 and mapped to its
                // contact, so a contact with three numbers gets three keys. When two contacts
                // share a number, the later one in sysContactList replaces the earlier. Friend,
                // blacklist and may-know entries are matched through their md5 field.
                ArrayMap<String, Contact> md5ContactMap = null;
                if (sysContactList != null && !sysContactList.isEmpty()) {
                    md5ContactMap = new ArrayMap<>();
                    for (Contact contact : sysContactList) {
                        for (Phone phone : contact.phoneList) {
                            md5ContactMap.put(DigestUtil.md5(phone.number.replaceAll("(\\D+)", EMPTY_STRING)), contact);
                        }
                    }
                }
                // Ids of contacts already tied to an account entry. addUnmatchedContacts skips
                // them so the same person does not appear twice.
                List<Long> syncedContactIds = new ArrayList<>();
                // This runs after the map is built, so it only keeps shielded contacts from
                // getting their own type 4 rows. The map still holds them for matching with
                // accounts.
                removeShieldedContacts();
                addFriends(addressBookList, md5ContactMap, syncedContactIds);
                addBlacklistEntries(addressBookList, md5ContactMap, syncedContactIds);
                addMaybeKnowEntries(addressBookList, md5ContactMap, syncedContactIds);
                addUnmatchedContacts(addressBookList, syncedContactIds);
                LogUtil.logVerbose("handleData: endTime" + System.currentTimeMillis());
                // Posting this message is what leads to the first filtered list being shown.
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_DATA_COMBINED);
                }
            }
        });
    }

    /**
     * Drops each device contact whose digits-only numbers, comma-joined, equal one shielded entry.
     * A contact with two numbers matches only an entry that holds both in the same order.
     */
    private void removeShieldedContacts() {
        if (shieldedPhones != null && !shieldedPhones.isEmpty()) {
            if (sysContactList != null && !sysContactList.isEmpty()) {
                Iterator<Contact> iterator = sysContactList.iterator();
                while (iterator.hasNext()) {
                    Contact contact = iterator.next();
                    String phoneNumbers = "";
                    for (Phone phone : contact.phoneList) {
                        if (!TextUtils.isEmpty(phoneNumbers)) {
                            phoneNumbers += ",";
                        }
                        phoneNumbers += phone.number.replaceAll("(\\D+)", EMPTY_STRING);
                    }
                    if (shieldedPhones.contains(phoneNumbers)) {
                        iterator.remove();
                    }
                }
            }
            // The shielded list is emptied whenever it had entries, even when no contacts were
            // loaded to check against it.
            shieldedPhones.clear();
        }
    }

    /**
     * Makes one row per friend: type 1, or type 2 with the matched contact, whose id is recorded
     * as synced.
     */
    private void addFriends(List<AddressBookModel> addressBookList, ArrayMap<String, Contact> md5ContactMap, List<Long> syncedContactIds) {
        if (friendList != null && !friendList.isEmpty()) {
            for (FriendInfoModel friendInfo : friendList) {
                AddressBookModel addressBook = new AddressBookModel();
                addressBook.type = 1;   // passionet friend without contacts
                addressBook.friendInfo = friendInfo;
                // Matching uses the friend's md5 field against the hashed digits-only numbers. A
                // contact whose number was stored in another form, such as with a country prefix
                // the server lacks, stays unmatched.
                if (md5ContactMap != null && !md5ContactMap.isEmpty() && md5ContactMap.containsKey(friendInfo.md5)) {
                    Contact contact = md5ContactMap.get(friendInfo.md5);
                    addressBook.type = 2;   // both
                    addressBook.contact = contact;
                    syncedContactIds.add(contact.contactId);
                }
                addressBookList.add(addressBook);
            }
            // Emptying the source means the friend data now lives only in the rows.
            friendList.clear();
        }
    }

    /**
     * Makes one row per blacklisted account: type 5, or type 6 with the matched contact, whose id
     * is recorded as synced.
     */
    private void addBlacklistEntries(List<AddressBookModel> addressBookList, ArrayMap<String, Contact> md5ContactMap, List<Long> syncedContactIds) {
        if (blacklist != null && !blacklist.isEmpty()) {
            for (BlacklistModel blacklistInfo : blacklist) {
                AddressBookModel addressBook = new AddressBookModel();
                addressBook.type = 5;   // blacklist without contact data
                addressBook.blacklist = blacklistInfo;
                if (md5ContactMap != null && !md5ContactMap.isEmpty() && md5ContactMap.containsKey(blacklistInfo.md5)) {
                    Contact contact = md5ContactMap.get(blacklistInfo.md5);
                    addressBook.type = 6;   // blacklist + contacts data
                    addressBook.contact = contact;
                    syncedContactIds.add(contact.contactId);
                }
                addressBookList.add(addressBook);
            }
            blacklist.clear();
        }
    }

    /**
     * Makes one type 3 row per may-know entry. A matching contact is only marked as synced and not
     * attached, so it gets no row of its own.
     */
    private void addMaybeKnowEntries(List<AddressBookModel> addressBookList, ArrayMap<String, Contact> md5ContactMap, List<Long> syncedContactIds) {
        if (maybeKnowList != null && !maybeKnowList.isEmpty()) {
            for (MaybeKnowRes maybeKnowInfo : maybeKnowList) {
                if (md5ContactMap != null && !md5ContactMap.isEmpty() && md5ContactMap.containsKey(maybeKnowInfo.md5)) {
                    syncedContactIds.add(md5ContactMap.get(maybeKnowInfo.md5).contactId);
                }
                AddressBookModel addressBook = new AddressBookModel();
                addressBook.type = 3;   // may known without contact data
                addressBook.maybeKnow = maybeKnowInfo;
                addressBookList.add(addressBook);
            }
            maybeKnowList.clear();
        }
    }

    /**
     * Adds a type 4 row for each contact that no account entry claimed, then empties the contact
     * list.
     */
    private void addUnmatchedContacts(List<AddressBookModel> addressBookList, List<Long> syncedContactIds) {
        if (sysContactList != null && !sysContactList.isEmpty()) {
            for (Contact contact : sysContactList) {
                // Ids are compared through Long.equals inside contains, so boxed ids with equal
                // values match.
                if (!syncedContactIds.contains(contact.contactId)) {
                    AddressBookModel addressBook = new AddressBookModel();
                    addressBook.type = 4;   // contact without passionet friend data
                    addressBook.contact = contact;
                    addressBookList.add(addressBook);
                }
            }
            sysContactList.clear();
        }
    }
}
