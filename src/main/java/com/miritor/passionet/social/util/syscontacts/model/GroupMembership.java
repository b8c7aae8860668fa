/*
 * Serializable record of which group a contact belongs to. The no-argument constructor sets
 * nothing, so the group row id and source id are assigned on the public fields afterwards.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class GroupMembership implements Serializable {

    public int groupRowId;
    public String groupSourceId;

    public GroupMembership() {

    }

    public String toString() {
        return "GroupMembership{" + "groupRowId=" + groupRowId + ", groupSourceId=\'" + groupSourceId + '\'' + '}';
    }
}
