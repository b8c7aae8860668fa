/*
 * Six String key constants added to those inherited from IntentKeys; each value is the lowercase
 * snake-case form of its constant's name.
 */
package com.miritor.passionet.social.constant;

public interface VoteKeys extends com.miritor.passionet.commonsdk.constant.IntentKeys {

    String VOTE_ID = "vote_id";
    String VOTE = "vote";
    String VOTE_OPTION_ID = "vote_option_id";
    String VOTE_OPTION_SUBJECT = "vote_option_subject";
    String VOTE_DETAIL_BACK_LIST ="vote_detail_back_list";
    String TEAM_NOTICE = "team_notice";
}
