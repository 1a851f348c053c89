// A small working replacement of the IM SDK's content provider (authority com.alibaba.mobileim.gingko.model.provider):
// SQLite tables, one database per account (the uri's last path segment, added by ContactDataStore).
package com.alibaba.mobileim.gingko.model.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXProvider extends ContentProvider {

	/** Table name and its columns after _id. */
	private static final String[][] TABLES = {
			{ "at_message", "msgId INTEGER UNIQUE, direction INTEGER, readCount INTEGER, unReadCount INTEGER, readState INTEGER" },
			{ "at_message_read", "atMsgId INTEGER, uid TEXT, readState INTEGER, UNIQUE(atMsgId, uid)" },
			{ "tribe_member", "tribe_id INTEGER, user_id TEXT, user_tribe_nick TEXT, tribe_role TEXT, UNIQUE(tribe_id, user_id)" },
	};

	private final Map<String, SQLiteOpenHelper> databases = new HashMap<String, SQLiteOpenHelper>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private synchronized SQLiteDatabase db(Uri uri) {
		List<String> segments = uri.getPathSegments();
		String account = segments.size() > 1 ? segments.get(1) : "";
		SQLiteOpenHelper helper = databases.get(account);
		if (helper == null) {
			helper = new SQLiteOpenHelper(getContext(), "wx_" + account + ".db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (String[] table : TABLES) {
						db.execSQL("CREATE TABLE " + table[0] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + table[1] + ")");
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
			databases.put(account, helper);
		}
		return helper.getWritableDatabase();
	}

	private static String table(Uri uri) {
		String name = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		for (String[] table : TABLES) {
			if (table[0].equals(name)) {
				return name;
			}
		}
		throw new IllegalArgumentException("Unknown uri " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db(uri).query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db(uri).insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = db(uri);
		String table = table(uri);
		db.beginTransaction();
		try {
			for (ContentValues row : values) {
				db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db(uri).update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db(uri).delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
