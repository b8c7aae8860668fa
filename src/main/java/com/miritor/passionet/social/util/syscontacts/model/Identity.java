/*
 * Serializable pair of an identity string and its namespace. Both are set by the constructor and
 * printed in quotes by toString.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class Identity implements Serializable {

    public String identity;
    public String nameSpace;

    public Identity(String identity, String nameSpace) {
        this.identity = identity;
        this.nameSpace = nameSpace;
    }

    public String toString() {
        return "Identity{" + "identity=\'" + identity + '\'' + ", nameSpace=\'" + nameSpace + '\'' + '}';
    }
}
