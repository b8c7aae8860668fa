/*
 * Holds the total number of voters and a list of voter records.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.VoteOptionVoter;

import java.util.List;

public class GetVoterListRes {

    /**
     * total : 3
     */

    public int total;
    public List<VoteOptionVoter> records;

}
