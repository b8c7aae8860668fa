/*
 * Holds one row of post counters, mapped by LitePal from its int fields; the class has no logic
 * beyond getters and setters.
 */
package com.miritor.passionet.commonsdk.dbtable;

import org.litepal.crud.LitePalSupport;

/**
 * Description：贴子反馈计数表 (row linked to its post by posttable_id)
 */
public class FeedbackTable extends LitePalSupport {

    private int forwards;
    private int comments;
    private int likes;
    private int dislikes;
    private int views;
    private int myLike;

    public int getForwards() {
        return forwards;
    }

    public void setForwards(int forwards) {
        this.forwards = forwards;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getMyLike() {
        return myLike;
    }

    public void setMyLike(int myLike) {
        // The same LitePal rule applies here as for the counts: update and updateAll skip a field
        // set to 0, so bringing myLike or a count back to 0 needs setToDefault.
        this.myLike = myLike;
    }
}
