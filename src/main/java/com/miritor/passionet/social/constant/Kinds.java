/*
 * Three int constants, KIND_0 to KIND_2, with the values 0 to 2.
 */
package com.miritor.passionet.social.constant;

public interface Kinds {
    int KIND_0 = 0;
    int KIND_1 = 1;
    int KIND_2 = 2;
}
