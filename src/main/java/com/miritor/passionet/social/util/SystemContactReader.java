/*
 * Reads name and number pairs from the system phone-number table, ordered by sort_key, with
 * optional paging. Each phone row becomes one entry, so a contact with two numbers appears twice.
 */
package com.miritor.passionet.social.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import com.miritor.passionet.social.model.SystemContactModel;

import java.util.ArrayList;

public class SystemContactReader {

    /**
     * 读取系统通讯录中的联系人
     *
     * @param limit  最多读取条数，不大于0时不限
     * @param offset 从零开始
     */
    public static ArrayList<SystemContactModel> readSystemContacts(@NonNull ContentResolver
                                                                           contentResolver, int
                                                                           limit, int offset) {
        ArrayList<SystemContactModel> contactList = new ArrayList<>();
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]
                        {
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                        },
                null, null, "sort_key");
        // A null cursor yields an empty list.
        if (cursor != null) {
            // Parks the cursor just before row offset so the first moveToNext lands on it. With
            // offset 0 or less the cursor stays at its start position of -1.
            if (offset > 0) {
                cursor.moveToPosition(offset - 1);
            }
            int curpos = cursor.getPosition();
            while (cursor.moveToNext()) {
                // Example: offset 5, limit 3 gives curpos 4, rows 5 to 7 give counts 1 to 3, and
                // row 8 gives count 4 and stops the loop. A limit of 0 or less reads to the end.
                int count = cursor.getPosition() - curpos;
                if (limit > 0 && count > limit) {
                    break;
                }
                SystemContactModel contact = new SystemContactModel();
                contact.name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contact.phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contactList.add(contact);
            }
            cursor.close();
        }
        return contactList;
    }

}
