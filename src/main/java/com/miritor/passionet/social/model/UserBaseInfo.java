/*
 * Read-only view of a user's hash, account, nickname, avatar, memo and type; it extends
 * Serializable so whole objects can be Java-serialized.
 */
package com.miritor.passionet.social.model;

import java.io.Serializable;

public interface UserBaseInfo extends Serializable {

    String getMd5();

    String getImAct();

    String getNick();

    String getAvatar();

    String getMemo();

    int getUType();
}
