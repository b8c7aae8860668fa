/*
 * One forward target shown in the contact pickers: its contact ID, display name, nickname, session
 * type and avatar, as an indexable list item.
 */
package com.netease.nim.uikit.common.forward.model;

import com.miritor.passionet.commonsdk.widget.indexeslist.IndexableItem;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class ForwardContact extends IndexableItem implements Serializable {
    public String contactId;
    @PinyinSource
    public String contactName;
    public String nickName;
    public SessionTypeEnum sessionType;
    public String avatar;
}
