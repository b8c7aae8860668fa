/*
 * Five short code constants with the values 0, 1, 2, 3 and 9.
 */
package com.miritor.passionet.social.constant;

public interface Codes {
    short CODE_0 = 0;
    short CODE_1_SHORT = 1;
    short CODE_2_SHORT = 2;
    short CODE_3_SHORT = 3;
    short CODE_9 = 9;
}
