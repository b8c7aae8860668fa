/*
 * Three int stage constants with the values 1, 2 and 3.
 */
package com.miritor.passionet.social.constant;

public interface Stages {

    int STAGE_1 = 1;
    int STAGE_2 = 2;
    int STAGE_3 = 3;
}
