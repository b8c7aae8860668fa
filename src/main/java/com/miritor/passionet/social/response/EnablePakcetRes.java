/*
 * Holds two enable flags as strings; both are set together through the only constructor and can be
 * changed later through setters.
 */
package com.miritor.passionet.social.response;

public class EnablePakcetRes {
    private String payAccountEnabled;
    private String payTransactionEnabled;

    /**
     * There is no no-argument constructor, so both values must be given at creation; null is
     * accepted and stored as is.
     */
    public EnablePakcetRes(String payAccountEnabled, String payTransactionEnabled) {
        this.payAccountEnabled = payAccountEnabled;
        this.payTransactionEnabled = payTransactionEnabled;
    }

    public String getPayAccountEnabled() {
        return payAccountEnabled;
    }

    public void setPayAccountEnabled(String payAccountEnabled) {
        this.payAccountEnabled = payAccountEnabled;
    }

    public String getPayTransactionEnabled() {
        return payTransactionEnabled;
    }

    public void setPayTransactionEnabled(String payTransactionEnabled) {
        this.payTransactionEnabled = payTransactionEnabled;
    }

    @Override
    public String toString() {
        // Quotes each value, so a null field prints as payAccountEnabled='null'.
        return "EnablePakcetRes{" +
                "payAccountEnabled='" + payAccountEnabled + '\'' +
                ", payTransactionEnabled='" + payTransactionEnabled + '\'' +
                '}';
    }
}
