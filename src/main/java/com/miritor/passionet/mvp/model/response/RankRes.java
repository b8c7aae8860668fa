package com.miritor.passionet.mvp.model.response;

/**
 * User rank summary with gaps to first place and to the previous rank, a comment, the score and a
 * beyond value.
 */
public class RankRes {
    public int rank;//用户排名
    public int toFirst;
    public String comment;//距离下一排名点评
    public float toPrevious;//距离下一排名分数差
    public int score;
    public float beyond;
}
