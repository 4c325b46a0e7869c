/*
 * Reads one string from the "aid" column of the first row of a fixed content provider URI. It
 * returns null when there is no cursor, no row or no value.
 */
package com.torroza.attribution;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

class AttributionIdReader {
    private static final Uri attributionUri = Uri
            .parse("content://com.facebook.katana.provider.AttributionIdProvider");

    public static String getAttributionId(Context context) {
        String attributionId = null;
        ContentResolver cr = context.getContentResolver();
        String columnName = "aid";
        String[] projection = {columnName};
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // Only the one column is asked for, with no filter or sort. The cursor may be null, so it
        // is checked before use and again before closing.
        Cursor c = cr.query(attributionUri, projection, selection, selectionArgs,
                sortOrder);
        try {
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(columnName);
                attributionId = c.getString(columnIndex);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return attributionId;
    }
}
