package com.miritor.passionet.mvp.model.response;

/**
 * One trust-value change record: business type and name, target id, delta, resulting value and
 * creation time.
 */
public class RankDetails {
    public long id;
    public long userId;
    public int bizType;
    public long targetId;
    public String bizName;
    public double trustDelta;
    public double trustValue;
    public long createTime;
}
