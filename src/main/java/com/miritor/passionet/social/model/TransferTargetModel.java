/*
 * A candidate in a team-owner transfer, sortable through IndexableItem with nickName as the
 * indexed text.
 */
package com.miritor.passionet.social.model;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.widget.indexeslist.IndexableItem;

/**
 * Description : 群主转让指定成员
 */
public class TransferTargetModel extends IndexableItem {

   /**
    * The two defined values of transferDirection; the default value 0 is neither of them.
    */
   public static final int TRANSFER_DIRECTION_UP = 1;
   public static final int TRANSFER_DIRECTION_DOWN = 2;


    public String avatar;

    @PinyinSource
    public String nickName;

    public String accId;

    public int transferDirection;

    /**
     * Sorts by transferDirection in ascending order, so UP (1) entries come before DOWN (2)
     * entries, using the base order inside each group. The cast throws ClassCastException if
     * another item type is in the list.
     */
    @Override
    public int compareTo(@NonNull IndexableItem another) {
        TransferTargetModel anotherBean = (TransferTargetModel) another;
        if (transferDirection > anotherBean.transferDirection) {
            return 1;
        } else if (transferDirection < anotherBean.transferDirection) {
            return -1;
        }
        return super.compareTo(another);
    }

    public int sex;

}
