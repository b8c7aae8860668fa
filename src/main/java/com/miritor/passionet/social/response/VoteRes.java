/*
 * Wraps a single vote id; the accessors use the name voteId while the field is named id.
 */
package com.miritor.passionet.social.response;

/**
 * 创建投票
 */

public class VoteRes {


    /**
     * voteId : 4c917a6b-3311-43aa-ab33-ec0024bdda9b
     */

    private String id;

    public VoteRes(String id) {
        this.id = id;
    }

    public String getVoteId() {
        return id;
    }

    public void setVoteId(String voteId) {
        this.id = voteId;
    }
}
