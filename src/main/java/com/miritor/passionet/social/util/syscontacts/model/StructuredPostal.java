/*
 * Serializable postal address of a contact. The constructor takes the type, label and the whole
 * address as one formatted string. The separate parts such as street, city and country stay null
 * until assigned, so a record may hold only the formatted form.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class StructuredPostal implements Serializable {

    public int type;
    public CharSequence label;
    public String formattedAddress;
    public String street;
    public String poBox;
    public String neighborhood;
    public String city;
    public String region;
    public String postCode;
    public String country;

    /**
     * Only these three values are required, and nothing here checks that the separate parts match
     * formattedAddress.
     */
    public StructuredPostal(int type, CharSequence label, String formattedAddress) {
        this.type = type;
        this.label = label;
        this.formattedAddress = formattedAddress;
    }

    public String toString() {
        return "StructuredPostal{" + "type=" + type + ", label=" + label + ", formattedAddress=\'" + formattedAddress + '\'' +
                ", street=\'" + street + '\'' + ", poBox=\'" + poBox + '\'' + ", neighborhood=\'" + neighborhood +
                '\'' + ", city=\'" + city + '\'' + ", region=\'" + region + '\'' + ", postCode=\'" + postCode + '\'' +
                ", country=\'" + country + '\'' + '}';
    }
}
