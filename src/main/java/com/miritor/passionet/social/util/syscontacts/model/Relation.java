/*
 * Serializable value for one relationship entry of a contact: a numeric type, a label and the
 * related person's name, all set by the constructor.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class Relation implements Serializable {

    public int type;
    public CharSequence label;
    public String name;

    public Relation(int type, CharSequence label, String name) {
        this.type = type;
        this.label = label;
        this.name = name;
    }

    public String toString() {
        return "Relation{" + "type=" + type + ", label=" + label + ", name=\'" + name + '\'' + '}';
    }
}
