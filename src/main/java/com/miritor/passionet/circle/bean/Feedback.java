/*
 * Holds the forward, comment, like, dislike and view counts for an item plus the viewer's own like
 * state, and carries them between screens as a Parcelable. PostDetailActivity reads one from
 * result intents and edits its counters in place.
 */
package com.miritor.passionet.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 反馈（转发、评论、点赞、踩、浏览数及我的点赞状态）
 */

public class Feedback implements Parcelable {

    public int forwards;

    public int comments;

    public int likes;

    public int dislikes;

    public int views;

    /**
     * 我的点赞状态 见 LikeState
     */
    public int myLike;

    public Feedback() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.forwards);
        dest.writeInt(this.comments);
        dest.writeInt(this.likes);
        dest.writeInt(this.dislikes);
        dest.writeInt(this.views);
        dest.writeInt(this.myLike);
    }

    /**
     * Reads the six ints in exactly the order writeToParcel writes them; a new field must go at
     * the same position on both sides, or every later value shifts.
     */
    protected Feedback(Parcel in) {
        this.forwards = in.readInt();
        this.comments = in.readInt();
        this.likes = in.readInt();
        this.dislikes = in.readInt();
        this.views = in.readInt();
        this.myLike = in.readInt();
    }

    public static final Parcelable.Creator<Feedback> CREATOR = new Parcelable.Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel source) {
            return new Feedback(source);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };
}
