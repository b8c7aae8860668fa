/*
 * Holds one category code string for a relation search, with a getter, a setter and a toString.
 */
package com.miritor.passionet.social.request;

public class SearchRelashionReq {
    /**
     * ctgCode : cat.other.0000
     */

    private String ctgCode;

    public SearchRelashionReq(String ctgCode) {
        this.ctgCode = ctgCode;
    }

    public String getCtgCode() {
        return ctgCode;
    }

    public void setCtgCode(String ctgCode) {
        this.ctgCode = ctgCode;
    }

    /**
     * Example: ctgCode "c1" prints as SearchRelashionReq{ctgCode='c1'}, and null prints as
     * ctgCode='null'.
     */
    @Override
    public String toString() {
        return "SearchRelashionReq{" +
                "ctgCode='" + ctgCode + '\'' +
                '}';
    }
}
