/*
 * Sorts group-creation contacts by their index letter. Equal letters tie, "@" comes before every
 * other letter and "#" after every other letter, and all remaining letters use plain String order.
 */
package com.miritor.passionet.social.util;

import com.miritor.passionet.social.model.CreateGroupContact;

import java.util.Comparator;

public class ContactLetterComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        // The raw Comparator takes Objects, so any element that is not a CreateGroupContact throws
        // ClassCastException here.
        CreateGroupContact user0 = (CreateGroupContact) arg0;
        CreateGroupContact user1 = (CreateGroupContact) arg1;
        return compareLetters(user0, user1);
    }

    public int compareLetters(CreateGroupContact user0, CreateGroupContact user1) {
        String names0 = user0.getLetters();
        String names1 = user1.getLetters();
        // Equal letters compare as 0; "@" is checked next, so it sorts first.
        if (names0.equals(names1))
            return 0;
        else if (names0.equals("@") || names1.equals("#"))
            return -1;
        else if (names0.equals("#") || names1.equals("@"))
            return 1;
        else
            return names0.compareTo(names1);
    }


}
