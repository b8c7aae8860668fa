/*
 * Holds one page of personal works with its total count, page number and page size.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.Work;

import java.util.List;

public class PersonalPhotoQueryRes {

    /**
     * count : 3
     * pageNumber : 1
     * pageSize : 3
     */

    public int count;
    public int pageNumber;
    public int pageSize;
    public List<Work> aryRls;

}
