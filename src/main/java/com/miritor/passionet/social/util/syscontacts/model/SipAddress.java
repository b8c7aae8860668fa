/*
 * Serializable value for one SIP address of a contact. The numeric type, label and address string
 * are all given to the constructor and printed by toString.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class SipAddress implements Serializable {

    public int type;
    public CharSequence label;
    public String sipAddress;

    public SipAddress(int type, CharSequence label, String sipAddress) {
        this.type = type;
        this.label = label;
        this.sipAddress = sipAddress;
    }

    public String toString() {
        return "SipAddress{" + "type=" + type + ", label=" + label + ", sipAddress=\'" + sipAddress + '\'' + '}';
    }
}
