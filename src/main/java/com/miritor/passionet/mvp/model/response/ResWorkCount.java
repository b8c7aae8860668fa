/*
 * Response holding the number of work cards the user has; it is 0 until filled.
 */
package com.miritor.passionet.mvp.model.response;

/**
 * Number of work cards the user has.
 */
public class ResWorkCount {
    private int count;

    public int getCount() {
        return count;
    }
}
