/*
 * Serializable value for one instant-messaging entry of a contact, with all four fields set by the
 * constructor.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class Im implements Serializable {

    /**
     * The type and label describe the kind of entry, while protocol and protocolLabel describe the
     * service used, so the two pairs vary independently.
     */
    public int type;
    public CharSequence label;
    public int protocol;  // corresponding with ContactsContract.CommonDataKinds.Im.PROTOCOL_** values
    public CharSequence protocolLabel;

    public Im(int type, CharSequence label, int protocol, CharSequence protocolLabel) {
        this.type = type;
        this.label = label;
        this.protocol = protocol;
        this.protocolLabel = protocolLabel;
    }

    public String toString() {
        return "Im{" + "type=" + type + ", label=" + label + ", protocol=" + protocol + ", protocolLabel=" +
                protocolLabel + '}';
    }
}
