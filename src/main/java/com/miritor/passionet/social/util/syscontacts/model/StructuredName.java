/*
 * Serializable breakdown of a contact's name into its separate parts, a matching set of phonetic
 * parts, and two numeric style codes, one for the full name and one for the phonetic name. The
 * no-argument constructor sets nothing, so the caller fills every field directly. toString quotes
 * the string parts and prints the styles as plain numbers.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class StructuredName implements Serializable {

    public String displayName;
    public String givenName;
    public String familyName;
    public String prefix;
    public String middleName;
    public String suffix;
    public String phoneticGivenName;
    public String phoneticMiddleName;
    public String phoneticFamilyName;
    /**
     * A style code that is never assigned stays 0.
     */
    public int fullNameStyle;
    public int phoneticNameStyle;

    public StructuredName() {

    }

    public String toString() {
        return "StructuredName{" + "displayName=\'" + displayName + '\'' + ", givenName=\'" + givenName + '\'' +
                ", familyName=\'" + familyName + '\'' + ", prefix=\'" + prefix + '\'' + ", middleName=\'" +
                middleName + '\'' + ", suffix=\'" + suffix + '\'' + ", phoneticGivenName=\'" + phoneticGivenName +
                '\'' + ", phoneticMiddleName=\'" + phoneticMiddleName + '\'' + ", phoneticFamilyName=\'" +
                phoneticFamilyName + '\'' + ", fullNameStyle=" + fullNameStyle + ", phoneticNameStyle=" +
                phoneticNameStyle + '}';
    }
}
