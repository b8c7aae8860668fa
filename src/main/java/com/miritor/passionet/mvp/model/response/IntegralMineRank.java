package com.miritor.passionet.mvp.model.response;

/**
 * Holds the current user's points ranking: rank, score, profile fields, and the previous rank and
 * score.
 */
public class IntegralMineRank {
    public String uuid;
    public int rank;
    public int score;
    public String nick;
    public String avatar;
    public int sex;
    public int lastRank;
    public int lastScore;
}
