/*
 * Serializable description of one organization entry of a contact. It holds text for the company,
 * role and location details, a phonetic name with its numeric style, and a type with a label. The
 * no-argument constructor leaves every field null or zero, so callers fill the fields in directly,
 * and toString prints the string fields in quotes.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class Organization implements Serializable {

    public int type;
    public CharSequence label;
    public String company;
    public String title;
    public String department;
    public String jobDescription;
    public String symbol;
    public String phoneticName;
    public String officeLocation;
    /**
     * An unset style stays 0.
     */
    public int phoneticNameStyle;

    public Organization() {

    }

    public String toString() {
        return "Organization{" + "type=" + type + ", label=" + label + ", company=\'" + company + '\'' +
                ", title=\'" + title + '\'' + ", department=\'" + department + '\'' + ", jobDescription=\'" +
                jobDescription + '\'' + ", symbol=\'" + symbol + '\'' + ", phoneticName=\'" + phoneticName + '\'' +
                ", officeLocation=\'" + officeLocation + '\'' + ", phoneticNameStyle=" + phoneticNameStyle + '}';
    }
}
