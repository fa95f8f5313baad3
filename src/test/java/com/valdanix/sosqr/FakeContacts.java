/*
 * Answers content queries with a fixed one-row MatrixCursor, whose columns are chosen by the URI
 * path. A /contacts/ path gets a contact row, /data/phones gets one number, /data/postals gets an
 * address picked by the first selection argument, and any other path gets the e-mail. Writes
 * change nothing: insert and getType return null, and delete and update report zero rows.
 */
package com.valdanix.sosqr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The address book for the tests: contact 7, "Mary Major", with a phone, an e-mail and a postal
 * address written in one line; contact 8, "John Doe", with a structured postal address whose
 * street holds a comma.
 */
public class FakeContacts extends ContentProvider {
    public static final Uri MARY = Uri.parse("content://com.android.contacts/contacts/7");
    public static final Uri JOHN = Uri.parse("content://com.android.contacts/contacts/8");

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded, so queries can reach it.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        MatrixCursor cursor;
        if (path.startsWith("/contacts/")) {
            cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            // Any contact URI other than JOHN gets Mary's row, whose has_phone_number of "1"
            // (against John's "0") leads to a phone query.
            cursor.addRow(uri.equals(JOHN) ? new Object[]{"8", "John Doe", "0"} : new Object[]{"7", "Mary Major", "1"});
        } else if (path.equals("/data/phones")) {
            cursor = new MatrixCursor(new String[]{"data1"});
            cursor.addRow(new Object[]{"+15550107"});
        } else if (path.equals("/data/postals")) {
            cursor = new MatrixCursor(new String[]{"data4", "data7", "data8", "data9", "data10"});
            // Contact id "8" gets John's address spread over separate columns, with a comma inside
            // the street. Any other id gets Mary's whole address as comma-joined text in data4,
            // with the other columns null.
            cursor.addRow("8".equals(selectionArgs[0])
                    ? new Object[]{"400 Oak Ave, Apt 4", "Portland", "OR", "97201", null}
                    : new Object[]{"12 Elm St,Springfield,IL,62704", null, null, null, null});
        } else {
            // Every remaining path, the e-mail query among them, returns Mary's address.
            cursor = new MatrixCursor(new String[]{"data1"});
            cursor.addRow(new Object[]{"mary@example.org"});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
