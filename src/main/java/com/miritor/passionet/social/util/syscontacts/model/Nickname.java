/*
 * Serializable nickname entry with a numeric type and the name text, both filled in through the
 * public fields after construction.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class Nickname implements Serializable {

    public int type;
    public String name;

    public Nickname() {

    }

    public String toString() {
        return "Nickname{" + "type=" + type + ", name=\'" + name + '\'' + '}';
    }
}
