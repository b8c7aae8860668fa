/*
 * Holds the ids of the photos to delete; actType is a short that stays 0.
 */
package com.miritor.passionet.social.request;

import java.util.List;

public class PersonalPhotoDeleteReq {

    public short actType = 0;
    public List<String> ids;

    public PersonalPhotoDeleteReq(List<String> ids) {
        this.ids = ids;
    }
}
