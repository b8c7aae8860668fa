/*
 * Serializable value for one email address of a contact. The constructor sets the type, label and
 * address, and displayName stays null until it is assigned directly.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class Email implements Serializable {

    public int type;
    public CharSequence label;
    public String address;
    public String displayName;

    public Email(int type, CharSequence label, String address) {
        this.type = type;
        this.label = label;
        this.address = address;
    }

    /**
     * The address and display name are wrapped in single quotes, but the label is not.
     */
    public String toString() {
        return "Email{" + "type=" + type + ", label=" + label + ", address=\'" + address + '\'' + ", displayName=\'" +
                displayName + '\'' + '}';
    }
}
