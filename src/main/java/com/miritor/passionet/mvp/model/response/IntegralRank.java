package com.miritor.passionet.mvp.model.response;

/**
 * One ranking-list entry: a user's rank, score and profile fields, plus the previous score and
 * rank.
 */
public class IntegralRank {
    public String uuid;
    public int rank;
    public int score;
    public String nick;
    public String avatar;
    public int sex;
    public int preScore;
    public int preRank;
}
