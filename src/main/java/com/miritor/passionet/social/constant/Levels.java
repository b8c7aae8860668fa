/*
 * Three int level constants whose values 0, 1 and 2 match their suffixes.
 */
package com.miritor.passionet.social.constant;

public interface Levels {
    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
}
