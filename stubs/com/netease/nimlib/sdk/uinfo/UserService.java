// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.UserService): user infos kept by the IM service.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The locally known info of an account, or null. */
    NimUserInfo getUserInfo(String account);

    /** Infos of the given accounts from the service; unknown accounts are left out. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
