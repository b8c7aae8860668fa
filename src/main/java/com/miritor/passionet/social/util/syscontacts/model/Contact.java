/*
 * Serializable holder for one contact record: the constructor sets only the id and display name,
 * and every other field stays null until other code assigns it. Kinds that can repeat, such as
 * phones, emails, addresses and websites, are lists, while single kinds such as the name, photo
 * and note are single objects. toString joins every field into one string, using each part's own
 * toString and the standard list formatting.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;
import java.util.List;

public class Contact implements Serializable {

    public long contactId;
    public String displayName;
    public StructuredName structuredName;
    public Nickname nickname;
    public List<Phone> phoneList;
    public List<Email> emailList;
    public List<StructuredPostal> structuredPostalList;
    public List<Im> imList;
    public List<Organization> organizationList;
    public List<Relation> relationList;
    public List<Event> eventList;
    public Photo photo;
    public Note note;
    public GroupMembership groupMembership;
    public List<Website> websiteList;
    public List<SipAddress> sipAddressList;
    public Identity identity;

    public Contact(long id, String displayName) {
        this.contactId = id;
        this.displayName = displayName;
    }

    /**
     * Fields that were never set print as "null". The photo prints its whole byte array through
     * Photo.toString, so the result can be very long.
     */
    public String toString() {
        return "Contact{" + "contactId=" + contactId + ", displayName=\'" + displayName + '\'' + ", structuredName="
                + structuredName + ", nickname=" + nickname + ", phoneList=" + phoneList + ", emailList=" + emailList +
                ", structuredPostalList=" + structuredPostalList + ", imList=" + imList + ", organizationList=" +
                organizationList + ", relationList=" + relationList + ", eventList=" + eventList + ", photo=" + photo +
                ", note=" + note + ", groupMembership=" + groupMembership + ", websiteList=" + websiteList +
                ", sipAddressList=" + sipAddressList + ", identity=" + identity + '}';
    }
}
