package com.miritor.passionet.social.request;

import java.util.List;

/**
 * Both fields are public and start null, so the caller sets them directly.
 */
public class AddressBookReq {

    /**
     * type : 0
     * mobile : list of phone numbers
     */
    public String type;
    public List<String> mobile;
}
