/*
 * Request body for deleting favorites; it lists the ids to remove, with actType fixed at 0.
 */
package com.netease.nim.uikit.common.collection.http.req;

import java.util.List;

public class FavoriteDeleteReq {

    public short actType = 0;
    public List<Long> aryId;

    public FavoriteDeleteReq(List<Long> aryId) {
        this.aryId = aryId;
    }

}
