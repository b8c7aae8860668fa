/*
 * Serializable value for one dated event of a contact, holding a numeric type, a label and a start
 * date.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class Event implements Serializable {

    public int type;
    public CharSequence label;
    /**
     * The date is kept as plain text exactly as given, and nothing here parses or checks its
     * format.
     */
    public String startDate;

    public Event(int type, CharSequence label, String startDate) {
        this.type = type;
        this.label = label;
        this.startDate = startDate;
    }

    public String toString() {
        return "Event{" + "type=" + type + ", label=" + label + ", startDate=\'" + startDate + '\'' + '}';
    }
}
