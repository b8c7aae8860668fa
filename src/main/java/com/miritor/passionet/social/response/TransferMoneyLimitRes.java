/*
 * Carries the upper and lower limit for a single transfer. Both are strings, and the constructor
 * sets them together.
 */
package com.miritor.passionet.social.response;

public class TransferMoneyLimitRes {

    /**
     * singleTransferUpperLimit : 2000000
     * singleTransferLowerLimit : 100
     */

    private String singleTransferUpperLimit;
    private String singleTransferLowerLimit;

    /**
     * The upper limit comes first, and both are strings, so swapping them compiles without error.
     */
    public TransferMoneyLimitRes(String singleTransferUpperLimit, String singleTransferLowerLimit) {
        this.singleTransferUpperLimit = singleTransferUpperLimit;
        this.singleTransferLowerLimit = singleTransferLowerLimit;
    }

    /**
     * The limit comes back as text, so parse it before comparing: as strings, "900" sorts after
     * "2000000".
     */
    public String getSingleTransferUpperLimit() {
        return singleTransferUpperLimit;
    }

    public void setSingleTransferUpperLimit(String singleTransferUpperLimit) {
        this.singleTransferUpperLimit = singleTransferUpperLimit;
    }

    public String getSingleTransferLowerLimit() {
        return singleTransferLowerLimit;
    }

    public void setSingleTransferLowerLimit(String singleTransferLowerLimit) {
        this.singleTransferLowerLimit = singleTransferLowerLimit;
    }

    /**
     * Each value is quoted, so a null limit prints as null inside quotes.
     */
    @Override
    public String toString() {
        return "TransferMoneyLimitRes{" +
                "singleTransferUpperLimit='" + singleTransferUpperLimit + '\'' +
                ", singleTransferLowerLimit='" + singleTransferLowerLimit + '\'' +
                '}';
    }
}
