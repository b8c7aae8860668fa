/*
 * Holds the circle module's configuration strings, one public String field per XML element, filled
 * by the Simple XML framework through the BaseConfig parent. init passes this class and the
 * circle_config.xml file name up to BaseConfig, and getInstance asks BaseConfig for the object
 * registered for this class. CircleManager.init calls init as its first step, before it stores the
 * context and provider, so init runs again on each CircleManager.init call.
 */
package com.miritor.passionet.circle;

import android.content.Context;

import com.miritor.passionet.commonsdk.base.BaseConfig;

import org.simpleframework.xml.Element;

/**
 * Each element's annotation name equals its field name, so renaming only the Java field keeps the
 * XML binding, while changing the annotation name changes which element is read.
 */
public class CircleConfig extends BaseConfig {

    /**
     * File name handed to BaseConfig.init; how it is located and parsed is decided there.
     */
    private static final String CIRCLE_CONFIG = "circle_config.xml";

    /**
     * Every element is marked required = false, so an element missing from the XML is not an error
     * and the field keeps its Java default, null; callers must handle null for any of these
     * values.
     */
    @Element(name = "cdFollowers", required = false)
    public String cdFollowers;

    @Element(name = "cdPostsMyposts", required = false)
    public String cdPostsMyposts;

    @Element(name = "cdFollows", required = false)
    public String cdFollows;

    @Element(name = "cdPostsPenNames", required = false)
    public String cdPostsPenNames;

    @Element(name = "cdTopics", required = false)
    public String cdTopics;

    @Element(name = "cdPostsFollow", required = false)
    public String cdPostsFollow;

    @Element(name = "cdUnfollow", required = false)
    public String cdUnfollow;

    @Element(name = "cdMyMylikes", required = false)
    public String cdMyMylikes;

    @Element(name = "cdFollowsOther", required = false)
    public String cdFollowsOther;

    @Element(name = "cdMyMycomments", required = false)
    public String cdMyMycomments;

    @Element(name = "cdPost", required = false)
    public String cdPost;

    @Element(name = "htmlParse", required = false)
    public String htmlParse;

    @Element(name = "fileAttachments", required = false)
    public String fileAttachments;

    @Element(name = "fingerprint", required = false)
    public String fingerprint;

    @Element(name = "advertisReleasable", required = false)
    public String advertisReleasable;

    @Element(name = "getAuditVip", required = false)
    public String getAuditVip;

    @Element(name = "getRecommended", required = false)
    public String getRecommended;

    @Element(name = "reporting", required = false)
    public String reporting;

    @Element(name = "reportingInfo", required = false)
    public String reportingInfo;

    @Element(name = "getPersonalInfo", required = false)
    public String getPersonalInfo;

    @Element(name = "getPostLikedUser", required = false)
    public String getPostLikedUser;

    @Element(name = "getPostDislikedUser", required = false)
    public String getPostDislikedUser;

    @Element(name = "getSearchPostList", required = false)
    public String getSearchPostList;

    @Element(name = "getNewMessageInfo", required = false)
    public String getNewMessageInfo;

    @Element(name = "getMeInfo", required = false)
    public String getMeInfo;

    @Element(name = "getMyPosts", required = false)
    public String getMyPosts;

    @Element(name = "getFollowed", required = false)
    public String getFollowed;

    @Element(name = "getExtension", required = false)
    public String getExtension;

    @Element(name = "postDetail", required = false)
    public String postDetail;

    @Element(name = "commentDetail", required = false)
    public String commentDetail;

    @Element(name = "postLike", required = false)
    public String postLike;

    @Element(name = "commentLike", required = false)
    public String commentLike;

    @Element(name = "postSendComment", required = false)
    public String postSendComment;

    @Element(name = "commentSendComment", required = false)
    public String commentSendComment;

    @Element(name = "postDelete", required = false)
    public String postDelete;

    @Element(name = "commentDelete", required = false)
    public String commentDelete;

    @Element(name = "postForward", required = false)
    public String postForward;

    @Element(name = "postAudit", required = false)
    public String postAudit;

    @Element(name = "postAuditResult", required = false)
    public String postAuditResult;

    /**
     * Synchronized on CircleConfig.class, so two threads calling init at once run one after the
     * other rather than interleaving inside BaseConfig.init.
     */
    public static synchronized void init(Context context) {
        init(context, CircleConfig.class, CIRCLE_CONFIG);
    }

    /**
     * Not synchronized; what it returns before init has run is decided by BaseConfig.
     */
    public static CircleConfig getInstance() {
        return getInstance(CircleConfig.class);
    }
}
