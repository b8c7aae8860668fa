/*
 * Common view of a team: id, name, capacity, size, icon, intro and role, with the icon as its only
 * writable value. It extends Serializable so implementations can be Java-serialized.
 */
package com.miritor.passionet.social.model;

import java.io.Serializable;

public interface TeamBaseInfo extends Serializable {

    String getTeamId();

    String getTeamName();

    int getMaxUsers();

    int getSize();

    String getSmallIcon();

    void setSmallIcon(String smallIcon);

    String getIntro();

    byte getRole();
}
