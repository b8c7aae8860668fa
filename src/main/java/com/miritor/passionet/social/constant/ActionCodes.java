/*
 * Six short code constants: 1, 2, 3 and 11, 12, 13.
 */
package com.miritor.passionet.social.constant;

public interface ActionCodes {
    short CODE_1 = 1;
    short CODE_2 = 2;
    short CODE_3 = 3;
    short CODE_11 = 11;
    short CODE_12 = 12;
    short CODE_13 = 13;
}
