// A small working replacement of the IM SDK's content provider (authority com.alibaba.mobileim.gingko.model.provider)
// over SQLite. URIs are content://<authority>/<table>/<account>; every row belongs to one account, and insert saves
// a row: it updates the account's row with the same key or adds it.
package com.alibaba.mobileim.gingko.model.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXProvider extends ContentProvider {
    /** table -> its key columns within an account. */
    private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();
    static {
        KEYS.put("contacts", new String[]{"userId"});
        KEYS.put("contactgroups", new String[]{"groupId"});
        KEYS.put("at_message", new String[]{"msgId"});
        KEYS.put("at_message_read", new String[]{"atMsgId", "uid"});
        KEYS.put("tribe_member", new String[]{"tribe_id", "user_id"});
        KEYS.put("tribes", new String[]{"tribeid"});
    }
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "wxsdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, userId TEXT NOT NULL,"
                        + " type INTEGER DEFAULT 0, userName TEXT, nickName TEXT, headPath TEXT, groupId INTEGER DEFAULT 0,"
                        + " idTag INTEGER DEFAULT 0, receiveFlag INTEGER DEFAULT 0, lastUpdateProfile INTEGER DEFAULT 0, UNIQUE(account, userId))");
                db.execSQL("CREATE TABLE contactgroups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL,"
                        + " groupId INTEGER NOT NULL, groupName TEXT, parentId INTEGER DEFAULT 0, UNIQUE(account, groupId))");
                db.execSQL("CREATE TABLE at_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, msgId INTEGER,"
                        + " direction INTEGER, readCount INTEGER, unReadCount INTEGER, readState INTEGER, UNIQUE(account, msgId))");
                db.execSQL("CREATE TABLE at_message_read (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, atMsgId INTEGER,"
                        + " uid TEXT, readState INTEGER, UNIQUE(account, atMsgId, uid))");
                db.execSQL("CREATE TABLE tribe_member (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, tribe_id INTEGER,"
                        + " user_id TEXT, user_tribe_nick TEXT, tribe_role TEXT, UNIQUE(account, tribe_id, user_id))");
                db.execSQL("CREATE TABLE tribes (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, tribeid INTEGER,"
                        + " recType INTEGER DEFAULT 0, UNIQUE(account, tribeid))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !KEYS.containsKey(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(0);
    }

    private static String where(String selection) {
        return selection == null ? "account=?" : "account=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = uri.getLastPathSegment();
        for (int i = 0; i < n; i++) {
            all[i + 1] = selectionArgs[i];
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, where(selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        String[] keys = KEYS.get(table);
        ContentValues row = new ContentValues(values);
        row.put("account", uri.getLastPathSegment());
        StringBuilder where = new StringBuilder("account=?");
        String[] args = new String[keys.length + 1];
        args[0] = uri.getLastPathSegment();
        for (int i = 0; i < keys.length; i++) {
            where.append(" AND ").append(keys[i]).append("=?");
            args[i + 1] = row.getAsString(keys[i]);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int n = db.update(table, row, where.toString(), args);
        if (n == 0) {
            db.insertOrThrow(table, null, row);
        }
        notifyChange(uri);
        return uri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                insert(uri, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(table(uri), values, where(selection), args(uri, selectionArgs));
        notifyChange(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(table(uri), where(selection), args(uri, selectionArgs));
        notifyChange(uri);
        return n;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
