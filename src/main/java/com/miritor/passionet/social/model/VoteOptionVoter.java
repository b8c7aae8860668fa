/*
 * Plain record of one person's votes on a single option, with the first and last times, and no
 * behavior.
 */
package com.miritor.passionet.social.model;

// VoteOptionVoter是指投某个具体选项的人员信息，未投此选项的人列表与VoteDetailVoter一致
public class VoteOptionVoter {
    public Voter voter; //投票人的具体信息
    public int votes; //投票的票数
    public long firstTime; // 第一次投该选项的时间，如果此票是取消的，则为第一次取消该选项的时间
    public long lastTime; // 最后一次投该选项的时间，如果此票是取消的，则为最后一次取消该选项的时间
}
