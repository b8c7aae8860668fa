/*
 * Serializable value for one phone number of a contact. The type, label and number as entered come
 * from the constructor.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class Phone implements Serializable {

    public long type;  // corresponding with ContactsContract.CommonDataKinds.Phone.TYPE_**
    public CharSequence label;
    public String number;
    /**
     * This field stays null until set separately, so the raw number and its normalized form can be
     * kept side by side. toString prints both.
     */
    public String normalizedNumber;

    public Phone(long type, CharSequence label, String number) {
        this.type = type;
        this.label = label;
        this.number = number;
    }

    public String toString() {
        return "Phone{" + "type=" + type + ", label=" + label + ", number=\'" + number + '\'' + ", normalizedNumber" +
                "=\'" + normalizedNumber + '\'' + '}';
    }
}
