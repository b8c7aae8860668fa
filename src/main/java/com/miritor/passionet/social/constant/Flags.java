/*
 * Two int flag constants, OFF as 0 and ON as 1.
 */
package com.miritor.passionet.social.constant;

public interface Flags {
    int OFF = 0;
    int ON = 1;
}
