/*
 * Wraps the possible sources of one address-book row and derives the index data from the name it
 * shows. getDisplayName picks the source by type, and parseInitials turns that name into pinyin
 * and an index letter, falling back to "#".
 */
package com.miritor.passionet.social.model;

import android.text.TextUtils;

import com.miritor.passionet.commonsdk.widget.indexeslist.IndexableItem;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.social.response.MaybeKnowRes;
import com.miritor.passionet.social.util.syscontacts.model.Contact;

import java.util.UUID;

/**
 * One row of the address book: a Passionet friend, a blacklisted user, a user one may know or a
 * phone contact, alone or matched together.
 * type: 1 friend, 2 friend + contact, 3 may know, 4 contact, 5 blacklist, 6 blacklist + contact.
 * Rows index by the name they show; setting the pinyin to null makes it worked out again.
 */
public class AddressBookModel extends IndexableItem {

    /**
     * A random id is made for each instance, so two rows built from the same data still have
     * different ids.
     */
    public final String uuid = UUID.randomUUID().toString();

    public int type;

    public FriendInfoModel friendInfo;

    public BlacklistModel blacklist;

    public MaybeKnowRes maybeKnow;

    public Contact contact;

    /**
     * The name the row shows: the contact's name when matched to a contact, else the memo or nick.
     */
    public String getDisplayName() {
        // Types 2, 4 and 6, and any other value, fall to default and use the contact; this is how
        // matched rows show the phone name. A missing source gives null.
        switch (type) {
            case 1:
                return friendInfo == null ? null : (!TextUtils.isEmpty(friendInfo.memo) ? friendInfo.memo : friendInfo.nick);
            case 3:
                return maybeKnow == null ? null : maybeKnow.name;
            case 5:
                return blacklist == null ? null : (!TextUtils.isEmpty(blacklist.memo) ? blacklist.memo : blacklist.nick);
            default:
                return contact == null ? null : contact.displayName;
        }
    }

    @Override
    public void parseInitials() {
        String name = getDisplayName();
        if (TextUtils.isEmpty(name)) {
            setPinyin("");
            setInitials("#");
        } else {
            String pinyin = PinyinUtils.toPinyin(name);
            // Only the first pinyin letter, upper-cased, is used. Example: pinyin "zhangsan" gives
            // "Z", while a leading digit or symbol fails the A-Z test below and becomes "#".
            String initials = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            setPinyin(pinyin);
            setInitials(initials.matches("[A-Z]") ? initials : "#");
        }
    }
}
