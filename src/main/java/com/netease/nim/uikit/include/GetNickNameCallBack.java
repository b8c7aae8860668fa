/*
 * Callback that is handed a nickname string.
 */
package com.netease.nim.uikit.include;

public interface GetNickNameCallBack {
    public void callBack(String nick);
}
