/*
 * Loads the device address book through a ContentResolver and turns its rows into Contact objects.
 * Two entry points query the phone-number table: one groups every number under its owner, the
 * other returns a window of rows with one Contact per number. A third walks the generic data
 * table, reads each row's MIME type and hands the row to a chain of private readers, each of which
 * acts only on its own kind and fills a field or list on the current Contact. Grouping depends on
 * the query sorting by sort key and then by contact id, which keeps each contact's rows next to
 * each other. All three public methods return null when the query yields no cursor.
 */
package com.miritor.passionet.social.util.syscontacts;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;

import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.miritor.passionet.social.util.syscontacts.model.Email;
import com.miritor.passionet.social.util.syscontacts.model.Event;
import com.miritor.passionet.social.util.syscontacts.model.GroupMembership;
import com.miritor.passionet.social.util.syscontacts.model.Identity;
import com.miritor.passionet.social.util.syscontacts.model.Im;
import com.miritor.passionet.social.util.syscontacts.model.Nickname;
import com.miritor.passionet.social.util.syscontacts.model.Note;
import com.miritor.passionet.social.util.syscontacts.model.Organization;
import com.miritor.passionet.social.util.syscontacts.model.Phone;
import com.miritor.passionet.social.util.syscontacts.model.Photo;
import com.miritor.passionet.social.util.syscontacts.model.Relation;
import com.miritor.passionet.social.util.syscontacts.model.SipAddress;
import com.miritor.passionet.social.util.syscontacts.model.StructuredName;
import com.miritor.passionet.social.util.syscontacts.model.StructuredPostal;
import com.miritor.passionet.social.util.syscontacts.model.Website;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so nothing is kept between calls and each call runs its
 * own query and builds new Contact objects.
 */
public class SystemContactsReader {

    /**
     * Returns one Contact per owner, holding all of that owner's phone numbers, in the provider's
     * sort order. Each cursor row is a single number, and the loop appends it to the last Contact
     * when the ids match.
     */
    public static List<Contact> readPhoneContacts(ContentResolver cr, Resources res) {
        // The start and end lines log timestamps so the duration of a full read can be measured
        // from the log.
        Log.d("Demo", "readContactsPhoneInfo->startTime=" + System.currentTimeMillis());

        List<Contact> contactList = null;
        // A null projection fetches every column. Sorting by the primary sort key and then by
        // contact id puts each contact's rows one after another, which the merge below relies on.
        // When two contacts share a sort key, the id breaks the tie, so their rows do not
        // interleave.
        Cursor cursor = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + ", " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        if (cursor != null) {
            // The list is created only when a cursor exists, so an empty result means the query
            // ran and returned no rows.
            contactList = new ArrayList<>();
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                Contact contact = null;
                // Only the most recently added Contact is compared. With rows for ids 7, 7 and 9,
                // the second row joins the Contact for 7 and the third row starts a new Contact.
                // If a contact's rows were ever not adjacent, that contact would appear twice.
                if (!contactList.isEmpty() && contactList.get(contactList.size() - 1).contactId == contactId) {
                    contact = contactList.get(contactList.size() - 1);
                } else {
                    // The display name is taken from the first row seen for this contact, and
                    // later rows do not change it.
                    contact = new Contact(contactId, displayName);
                    contactList.add(contact);
                }

                int phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                // getTypeLabel uses res to turn the numeric type into a localized string, and it
                // uses the LABEL column text when the type is custom.
                CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(res, phoneType, cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String normalizedNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));

                Phone phone = new Phone(phoneType, typeLabel, number);
                phone.normalizedNumber = normalizedNumber;
                // The phone list is created on the first number added for this contact. Later rows
                // for the same contact reuse that list.
                if (contact.phoneList == null) {
                    contact.phoneList = new ArrayList<>();
                }
                contact.phoneList.add(phone);
            }
            // Closing the cursor after the loop releases the query's resources before the list is
            // returned.
            cursor.close();
        }

        // The end log reports how many Contacts were built, or 0 when no cursor came back.
        Log.d("Demo", "readContactsPhoneInfo->endTime=" + System.currentTimeMillis() + ", contactList=" + (contactList != null ? contactList.size() : 0));
        // Callers must handle null, which is returned when the query gives no cursor. That case
        // differs from an empty list, which is returned for a query with no rows.
        return contactList;
    }

    /**
     * Returns phone rows from position offset up to offset + limit - 1 of the same sorted query,
     * with one Contact per row. Unlike readPhoneContacts, rows are not merged. A contact with two
     * numbers therefore yields two Contact objects, and a page boundary can split one contact's
     * numbers across pages. A limit of zero or less means there is no upper bound.
     */
    public static List<Contact> readPhoneContactsPage(ContentResolver cr, Resources res, int offset, int limit) {
        Log.d("Demo", "readContactPhoneInfo->startTime=" + System.currentTimeMillis() + ", offset=" + offset + ", limit=" + limit);

        List<Contact> contactList = null;
        Cursor cursor = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + ", " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        if (cursor != null) {
            contactList = new ArrayList<>();
            // Place the cursor just before the first row of the requested page
            if (offset > 0) {
                // moveToPosition(offset - 1) leaves the cursor one row early, so the first
                // moveToNext lands on row offset. If offset is at or past the row count,
                // moveToNext finds no row and the list comes back empty.
                cursor.moveToPosition(offset - 1);
            }

            // When offset is zero, the cursor is still before the first row, so this loop starts
            // at row 0.
            while (cursor.moveToNext()) {
                if (limit > 0) {
                    // Positions count from zero, so getPosition() - offset is the number of page
                    // rows already read. With offset 10 and limit 5, rows 10 to 14 are read, and
                    // the loop stops at row 15 because 15 - 10 = 5.
                    if (cursor.getPosition() - offset >= limit) {
                        break;
                    }
                }

                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                int phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(res, phoneType, cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String normalizedNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));

                // Every row gets a new Contact and a new phone list; nothing is looked up in
                // contactList.
                Contact contact = new Contact(contactId, displayName);
                Phone phone = new Phone(phoneType, typeLabel, number);
                phone.normalizedNumber = normalizedNumber;
                contact.phoneList = new ArrayList<>();
                contact.phoneList.add(phone);
                contactList.add(contact);
            }
            // The cursor is closed whether the loop stopped at the limit or ran out of rows.
            cursor.close();
        }

        Log.d("Demo", "readContactPhoneInfo->endTime=" + System.currentTimeMillis() + ", contactList=" + (contactList != null ? contactList.size() : 0));
        return contactList;
    }

    /**
     * Reads every data row of every contact, so each Contact collects its names, numbers,
     * addresses and the other kinds handled below. Rows are grouped as in readPhoneContacts,
     * relying on the same sort order applied to the Data table.
     */
    public static List<Contact> readAllContacts(ContentResolver cr, Resources res) {
        Log.d("Demo", "readContactsAllInfo->startTime=" + System.currentTimeMillis());

        List<Contact> contactList = null;
        Cursor cursor = cr.query(
                ContactsContract.Data.CONTENT_URI,
                null,
                null,
                null,
                ContactsContract.Data.SORT_KEY_PRIMARY + ", " + ContactsContract.Data.CONTACT_ID);
        if (cursor != null) {
            contactList = new ArrayList<>();
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

                Contact contact = null;
                if (!contactList.isEmpty() && contactList.get(contactList.size() - 1).contactId == contactId) {
                    contact = contactList.get(contactList.size() - 1);
                } else {
                    contact = new Contact(contactId, displayName);
                    contactList.add(contact);
                }

                // Each Data row carries one MIME type, and that type decides how the row's generic
                // DATA columns are interpreted.
                String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));

                // Every reader is called for every row, but each one returns at once unless the
                // MIME type matches its own kind, so at most one reader changes the Contact per
                // row. Readers that set a single field (name, nickname, photo, note, group
                // membership and identity) keep only the last matching row for the contact. The
                // other readers append to lists.
                readName(cursor, mimeType, contact);
                readNickname(cursor, mimeType, contact);
                readPhone(cursor, mimeType, res, contact);
                readEmail(cursor, mimeType, res, contact);
                readPostalAddress(cursor, mimeType, res, contact);
                readIm(cursor, mimeType, res, contact);
                readOrganization(cursor, mimeType, res, contact);
                readRelation(cursor, mimeType, res, contact);
                readEvent(cursor, mimeType, res, contact);
                readPhoto(cursor, mimeType, contact);
                readNote(cursor, mimeType, contact);
                readGroupMembership(cursor, mimeType, contact);
                readWebsite(cursor, mimeType, contact);
                readSipAddress(cursor, mimeType, res, contact);
                readIdentity(cursor, mimeType, contact);
            }
            // The cursor is closed only after every row has been passed through all the readers.
            cursor.close();
        }

        Log.d("Demo", "readContactsAllInfo->endTime=" + System.currentTimeMillis() + ", contactList=" + (contactList != null ? contactList.size() : 0));
        return contactList;
    }

    /**
     * Maps a structured-name row. DATA1 holds the display name, and DATA2 to DATA9 hold the given,
     * family, prefix, middle and suffix parts followed by the three phonetic parts.
     */
    private static void readName(Cursor cursor, String mimeType, Contact contact) {
        if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            String givenName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            String familyName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
            String prefix = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
            String middleName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5));
            String suffix = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6));
            String phoneticGivenName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA7));
            String phoneticMiddleName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA8));
            String phoneticFamilyName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9));
            int fullNameStyle = ContactsContract.FullNameStyle.UNDEFINED;
            // The full-name style is read only on Lollipop and later. On older releases it stays
            // FullNameStyle.UNDEFINED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fullNameStyle = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA10));
            }
            // The phonetic name style in DATA11 is read on every release.
            int phoneticNameStyle = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA11));

            StructuredName structuredName = new StructuredName();
            structuredName.displayName = displayName;
            structuredName.givenName = givenName;
            structuredName.familyName = familyName;
            structuredName.prefix = prefix;
            structuredName.middleName = middleName;
            structuredName.suffix = suffix;
            structuredName.phoneticGivenName = phoneticGivenName;
            structuredName.phoneticMiddleName = phoneticMiddleName;
            structuredName.phoneticFamilyName = phoneticFamilyName;
            structuredName.fullNameStyle = fullNameStyle;
            structuredName.phoneticNameStyle = phoneticNameStyle;

            // This assignment replaces any earlier name, so a contact with several name rows keeps
            // the last one in cursor order.
            contact.structuredName = structuredName;
        }
    }

    /**
     * DATA2 holds the nickname type and DATA1 its text. As with the name, a later nickname row
     * replaces an earlier one.
     */
    private static void readNickname(Cursor cursor, String mimeType, Contact contact) {
        if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

            Nickname nickname = new Nickname();
            nickname.type = type;
            nickname.name = name;

            contact.nickname = nickname;
        }
    }

    /**
     * Uses the same mapping as readPhoneContacts, but through generic columns: DATA1 is the
     * number, DATA2 the type, DATA3 the custom label and DATA4 the normalized number. Each
     * matching row adds one Phone.
     */
    private static void readPhone(Cursor cursor, String mimeType, Resources res, Contact contact) {
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(res, phoneType, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            String normalizedNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));

            Phone phone = new Phone(phoneType, typeLabel, number);
            phone.normalizedNumber = normalizedNumber;
            if (contact.phoneList == null) {
                contact.phoneList = new ArrayList<>();
            }
            contact.phoneList.add(phone);
        }
    }

    /**
     * DATA1 holds the address, DATA2 the type, DATA3 the custom label and DATA4 the display name.
     * Each matching row adds one Email to the contact's list.
     */
    private static void readEmail(Cursor cursor, String mimeType, Resources res, Contact contact) {
        if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int emailType = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            CharSequence typeLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(res, emailType, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
            String address = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));

            Email email = new Email(emailType, typeLabel, address);
            email.displayName = displayName;
            if (contact.emailList == null) {
                contact.emailList = new ArrayList<>();
            }
            contact.emailList.add(email);
        }
    }

    /**
     * DATA1 holds the formatted address, and DATA4 to DATA10 hold its parts from street to
     * country. DATA2 and DATA3 supply the type code and custom text used to build typeLabel. Each
     * row adds one address.
     */
    private static void readPostalAddress(Cursor cursor, String mimeType, Resources res, Contact contact) {
        if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int structuredPostalType = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            CharSequence typeLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(res, structuredPostalType, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
            String formattedAddress = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            String street = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
            String poBox = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5));
            String neighborhood = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6));
            String city = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA7));
            String region = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA8));
            String postCode = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9));
            String country = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA10));

            StructuredPostal structuredPostal = new StructuredPostal(structuredPostalType, typeLabel, formattedAddress);
            structuredPostal.street = street;
            structuredPostal.poBox = poBox;
            structuredPostal.neighborhood = neighborhood;
            structuredPostal.city = city;
            structuredPostal.region = region;
            structuredPostal.postCode = postCode;
            structuredPostal.country = country;

            if (contact.structuredPostalList == null) {
                contact.structuredPostalList = new ArrayList<>();
            }
            contact.structuredPostalList.add(structuredPostal);
        }
    }

    /**
     * Reads the IM type from DATA2 and the protocol from DATA5. Each is turned into a label, using
     * the custom text in DATA3 or DATA6 when it applies.
     */
    private static void readIm(Cursor cursor, String mimeType, Resources res, Contact contact) {
        if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int imType = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            CharSequence typeLabel = ContactsContract.CommonDataKinds.Im.getTypeLabel(res, imType, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
            int protocol = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA5));
            CharSequence protocolLabel = ContactsContract.CommonDataKinds.Im.getProtocolLabel(res, protocol, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6)));

            Im im = new Im(imType, typeLabel, protocol, protocolLabel);
            if (contact.imList == null) {
                contact.imList = new ArrayList<>();
            }
            contact.imList.add(im);
        }
    }

    /**
     * DATA1 holds the company, DATA4 to DATA9 hold the title through office location, and DATA10
     * holds the phonetic name style. The resolved type label is stored next to the raw type code.
     */
    private static void readOrganization(Cursor cursor, String mimeType, Resources res, Contact contact) {
        if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int organizationType = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            CharSequence typeLabel = ContactsContract.CommonDataKinds.Organization.getTypeLabel(res, organizationType, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
            String company = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            String title = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
            String department = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5));
            String jobDescription = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6));
            String symbol = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA7));
            String phoneticName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA8));
            String officeLocation = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9));
            int phoneticNameStyle = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA10));

            Organization organization = new Organization();
            organization.type = organizationType;
            organization.label = typeLabel;
            organization.company = company;
            organization.title = title;
            organization.department = department;
            organization.jobDescription = jobDescription;
            organization.symbol = symbol;
            organization.phoneticName = phoneticName;
            organization.officeLocation = officeLocation;
            organization.phoneticNameStyle = phoneticNameStyle;

            if (contact.organizationList == null) {
                contact.organizationList = new ArrayList<>();
            }
            contact.organizationList.add(organization);
        }
    }

    /**
     * DATA1 holds the related person's name, and DATA2 and DATA3 hold the relation type and its
     * custom label.
     */
    private static void readRelation(Cursor cursor, String mimeType, Resources res, Contact contact) {
        if (ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            CharSequence typeLabel = ContactsContract.CommonDataKinds.Relation.getTypeLabel(res, type, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

            Relation relation = new Relation(type, typeLabel, name);
            if (contact.relationList == null) {
                contact.relationList = new ArrayList<>();
            }
            contact.relationList.add(relation);
        }
    }

    private static void readEvent(Cursor cursor, String mimeType, Resources res, Contact contact) {
        if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int eventType = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            String customLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
            CharSequence typeLabel = null;
            // Event.getTypeLabel is called only on Lollipop and later. Below that release, the
            // Event is built with a null label, and the custom label read above is not used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                typeLabel = ContactsContract.CommonDataKinds.Event.getTypeLabel(res, eventType, customLabel);
            }
            // The start date is kept as the provider's string, without any parsing.
            String startDate = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

            Event event = new Event(eventType, typeLabel, startDate);
            if (contact.eventList == null) {
                contact.eventList = new ArrayList<>();
            }
            contact.eventList.add(event);
        }
    }

    /**
     * DATA14 holds the photo file id and DATA15 the photo bytes, and the Photo takes both as read.
     * A later photo row for the contact replaces an earlier one.
     */
    private static void readPhoto(Cursor cursor, String mimeType, Contact contact) {
        if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
            String fileId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA14));
            byte[] data = cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data.DATA15));

            Photo photo = new Photo(fileId, data);
            contact.photo = photo;
        }
    }

    /**
     * DATA1 holds the note text. Only one Note is kept per contact, so the last note row wins.
     */
    private static void readNote(Cursor cursor, String mimeType, Contact contact) {
        if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
            String content = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

            Note note = new Note(content);
            contact.note = note;
        }
    }

    /**
     * DATA1 holds the group's row id, read here as an int. The source id column is looked up by
     * its literal name. Only the last membership row is kept, so a contact in several groups ends
     * up with just one of them.
     */
    private static void readGroupMembership(Cursor cursor, String mimeType, Contact contact) {
        if (ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int groupRowId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            String groupSourceId = cursor.getString(cursor.getColumnIndex("group_sourceid"));

            GroupMembership groupMembership = new GroupMembership();
            groupMembership.groupRowId = groupRowId;
            groupMembership.groupSourceId = groupSourceId;
            contact.groupMembership = groupMembership;
        }
    }

    /**
     * DATA1 holds the URL and DATA2 the type code. Unlike the other typed readers, this one
     * resolves no label.
     */
    private static void readWebsite(Cursor cursor, String mimeType, Contact contact) {
        if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            String url = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

            Website website = new Website(type, url);
            if (contact.websiteList == null) {
                contact.websiteList = new ArrayList<>();
            }
            contact.websiteList.add(website);
        }
    }

    /**
     * DATA1 holds the SIP address, and DATA2 and DATA3 hold the type and the custom label used for
     * typeLabel. Each row adds one entry to the contact's list.
     */
    private static void readSipAddress(Cursor cursor, String mimeType, Resources res, Contact contact) {
        if (ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE.equals(mimeType)) {
            int sipAddressType = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
            CharSequence typeLabel = ContactsContract.CommonDataKinds.SipAddress.getTypeLabel(res, sipAddressType, cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
            String sipAddress = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

            SipAddress address = new SipAddress(sipAddressType, typeLabel, sipAddress);
            if (contact.sipAddressList == null) {
                contact.sipAddressList = new ArrayList<>();
            }
            contact.sipAddressList.add(address);
        }
    }

    /**
     * DATA1 holds the identity and DATA2 its namespace. A later identity row replaces an earlier
     * one.
     */
    private static void readIdentity(Cursor cursor, String mimeType, Contact contact) {
        if (ContactsContract.CommonDataKinds.Identity.CONTENT_ITEM_TYPE.equals(mimeType)) {
            String identity = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            String namespace = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));

            Identity idt = new Identity(identity, namespace);
            contact.identity = idt;
        }
    }
}
