/*
 * Two String key constants; an interface holding only values, no behavior.
 */
package com.miritor.passionet.social.constant;

public interface AccountKeys {
    String USER_ACCOUNT = "userAccount";
    String TEAM = "team";
}
