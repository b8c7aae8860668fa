/*
 * Wraps a list of received friend notices.
 */
package com.miritor.passionet.social.response;

import java.util.List;

public class ReceiveFriendRes {

    private List<ReceiveFriendDetailRes> smpList;//收到的通知

    /**
     * Stores only the list, by reference, so later changes to the caller's list show through
     * getSmpList.
     */
    public ReceiveFriendRes(String admin, List<ReceiveFriendDetailRes> list) {
        this.smpList = list;
    }

    public List<ReceiveFriendDetailRes> getSmpList() {
        return smpList;
    }

    public void setSmpList(List<ReceiveFriendDetailRes> smpList) {
        this.smpList = smpList;
    }
}
