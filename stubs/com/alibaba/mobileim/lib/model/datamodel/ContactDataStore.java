// A small working replacement of the IM SDK's data store: rows of the SDK provider's tables, kept per account.
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContactDataStore {

	/** The table's uri for one account: the account id is the last path segment. */
	private static Uri forAccount(Uri uri, String accountId) {
		return uri.buildUpon().appendPath(accountId).build();
	}

	public static Cursor query(Context context, Uri uri, String accountId, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return context.getContentResolver().query(forAccount(uri, accountId), projection, selection, selectionArgs, sortOrder);
	}

	/** Inserts the row, replacing one with the same unique key. */
	public static void saveRow(Context context, Uri uri, String accountId, ContentValues values) {
		context.getContentResolver().insert(forAccount(uri, accountId), values);
	}

	public static void saveRows(Context context, Uri uri, String accountId, ContentValues[] values) {
		context.getContentResolver().bulkInsert(forAccount(uri, accountId), values);
	}

	public static int update(Context context, Uri uri, String accountId, String where, String[] whereArgs, ContentValues values) {
		return context.getContentResolver().update(forAccount(uri, accountId), values, where, whereArgs);
	}
}
