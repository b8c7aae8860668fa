/*
 * Paged query response holding the page number, the page size, a count and the favorites on that
 * page in aryFvt.
 */
package com.netease.nim.uikit.common.collection.http.res;

import com.netease.nim.uikit.common.collection.model.Collection;

import java.util.List;

public class FavoriteQueryRes {

    public int pageNumber;
    public int pageSize;
    public int count;
    public List<Collection> aryFvt;
}
