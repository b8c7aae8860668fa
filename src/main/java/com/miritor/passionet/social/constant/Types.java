/*
 * Three int type constants whose values 0, 1 and 2 match their suffixes.
 */
package com.miritor.passionet.social.constant;

public interface Types {
    int TYPE_0 = 0;
    int TYPE_1 = 1;
    int TYPE_2 = 2;
}
