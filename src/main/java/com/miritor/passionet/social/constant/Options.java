/*
 * Three int option constants, each equal to its suffix: 0, 1, 2.
 */
package com.miritor.passionet.social.constant;

public interface Options {

    int OPTION_0 = 0;
    int OPTION_1 = 1;
    int OPTION_2 = 2;
}
