/*
 * Holds like and unlike counts plus one page of liking users, with a flag for more pages.
 */
package com.miritor.passionet.circle.response;

import com.miritor.passionet.circle.bean.LikeUser;

import java.util.List;

public class GetPostLikeUserRes {
    public int likes;
    public int unlikes;//为0代表没有取消的
    public boolean hasMore;
    public List<LikeUser> users;
}
