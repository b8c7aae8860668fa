/*
 * Holds a page of group photos with the total count and page size.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.GroupPhoto;

import java.util.List;

public class GroupPhotoQueryRes {

    /**
     * count : 20
     */

    public int count;
    public int pageSize;
    public List<GroupPhoto> aryPhoto;
}
