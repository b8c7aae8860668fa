/*
 * Holds the like and unlike counts returned after a like action.
 */
package com.miritor.passionet.circle.response;

public class LikeRes {
    public int likes;
    public int unlikes;
}
