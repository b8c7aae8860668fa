/*
 * Four int constants; the FIRST and SECOND pairs reuse the values 0 and 1.
 */
package com.miritor.passionet.social.constant;

public interface Pairs {

    int FIRST_0 = 0;
    int FIRST_1 = 1;
    int SECOND_0 = 0;
    int SECOND_1 = 1;
}
