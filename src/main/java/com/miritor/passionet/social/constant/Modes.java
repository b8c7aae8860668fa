/*
 * Four int mode constants with the values 0, 1, 2 and 4.
 */
package com.miritor.passionet.social.constant;

public interface Modes {

    int MODE_0 = 0;
    int MODE_1 = 1;
    int MODE_2 = 2;
    int MODE_4 = 4;
}
