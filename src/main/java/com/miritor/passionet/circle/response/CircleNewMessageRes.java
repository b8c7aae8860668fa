/*
 * Holds a followed-post count together with its timestamp for new circle messages.
 */
package com.miritor.passionet.circle.response;

/**
 * 我的圈子新消息
 */

public class CircleNewMessageRes  {
    public int followPost;
    public long timestamp;
}
