/*
 * Intent extra keys and values for the circle screens, added on top of IntentKeys; each string
 * must match exactly on the sending and receiving sides.
 */
package com.miritor.passionet.circle.constant;

import com.miritor.passionet.commonsdk.constant.IntentKeys;

/**
 * 朋友圈中intent 自定义key
 */

public interface CircleExtraKeys extends IntentKeys {

    String POST_ID = "post_id";
    String COMMENT_ID = "comment_id";
    String POST_TYPE = "post";
    String COMMENT_TYPE = "comment";
    String FEEDBACK_TYPE = "feekback";
    String COMMENT_LIST = "comment_list";
    String EXPAND_CONTENT = "expand_content";

}
