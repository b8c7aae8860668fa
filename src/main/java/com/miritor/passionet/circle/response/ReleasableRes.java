/*
 * Reports whether the user may publish a post, together with a reason string. Both values come in
 * through the constructor, can be changed through setters, and appear in toString.
 */
package com.miritor.passionet.circle.response;

/**
 * 是否可以发送笔记
 * releasable”:false表示未培训
 * releasable”:true表示已通过培训
 */
public class ReleasableRes {
    private boolean releasable;
    private String reason;

    /**
     * There is no no-argument constructor, so both values must be given.
     */
    public ReleasableRes(boolean releasable, String reason) {
        this.releasable = releasable;
        this.reason = reason;
    }

    public boolean isReleasable() {
        return releasable;
    }

    public void setReleasable(boolean releasable) {
        this.releasable = releasable;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "ReleasableRes{" + "releasable=" + releasable + ", reason='" + reason + '\'' + '}';
    }
}
