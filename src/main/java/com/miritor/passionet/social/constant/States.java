/*
 * Two short state constants, valued 0 and 1; no behavior.
 */
package com.miritor.passionet.social.constant;

public interface States {
    short STATE_0 = 0;
    short STATE_1 = 1;
}
