/*
 * Holds a transfer of amount to the account targetUuid.
 */
package com.miritor.passionet.social.request;

public class InviteTransferReq {

    /**
     * sourceUserId : 0
     * targetUuid : string
     * amount : 0
     */

    public String targetUuid;
    public int amount;
    /**
     * The constructor does not set this field, so it stays 0L unless assigned.
     */
    public long sourceUserId;

    public InviteTransferReq(String targetUuid, int amount) {
        this.targetUuid = targetUuid;
        this.amount = amount;
    }
}
