/*
 * Mutable request holder for a remark setting, reached only through getter and setter pairs that
 * do no checks, so unset strings stay null and actType stays 0.
 */
package com.miritor.passionet.social.request;

public class SettingRemark_V1Req {
    private int actType;
    private String actDst;
    private String tels;
    private String memo;
    private String workdata;
    private String desc;
    private String relation;

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getActDst() {
        return actDst;
    }

    public void setActDst(String actDst) {
        this.actDst = actDst;
    }

    /**
     * getAlias and getMemo read the same memo field, so setAlias and setMemo overwrite each other,
     * and whichever runs last sets the value both getters return.
     */
    public String getAlias() {
        return memo;
    }

    public void setAlias(String alias) {
        this.memo = alias;
    }

    public String getTels() {
        return tels;
    }

    public void setTels(String tels) {
        this.tels = tels;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getWorkdata() {
        return workdata;
    }

    public void setWorkdata(String workdata) {
        this.workdata = workdata;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
