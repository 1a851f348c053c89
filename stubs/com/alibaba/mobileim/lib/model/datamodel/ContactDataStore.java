// A small working replacement of the IM SDK's data store: reads and writes the provider's tables for one account,
// whose id is appended to the table URI. Saving a row updates the row with the same key or adds it.
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public class ContactDataStore {
    private static Uri of(Uri uri, String account) {
        return Uri.withAppendedPath(uri, String.valueOf(account));
    }

    public static Cursor query(Context context, Uri uri, String account, String[] projection, String selection, String[] args, String sortOrder) {
        return context.getContentResolver().query(of(uri, account), projection, selection, args, sortOrder);
    }

    public static void saveRow(Context context, Uri uri, String account, ContentValues values) {
        context.getContentResolver().insert(of(uri, account), values);
    }

    public static void saveRows(Context context, Uri uri, String account, ContentValues[] values) {
        context.getContentResolver().bulkInsert(of(uri, account), values);
    }

    public static void insert(Context context, Uri uri, String account, ContentValues values) {
        saveRow(context, uri, account, values);
    }

    public static void update(Context context, Uri uri, String account, ContentValues values) {
        saveRow(context, uri, account, values);
    }

    public static void bulkUpdate(Context context, Uri uri, String account, ContentValues[] values) {
        saveRows(context, uri, account, values);
    }

    public static void saveGroupRows(Context context, Uri uri, String account, ContentValues[] values) {
        saveRows(context, uri, account, values);
    }

    public static int updateRows(Context context, Uri uri, String account, String where, String[] args, ContentValues values) {
        return context.getContentResolver().update(of(uri, account), values, where, args);
    }

    public static int update(Context context, Uri uri, String account, String where, String[] args, ContentValues values) {
        return updateRows(context, uri, account, where, args, values);
    }

    /** Updates the rows args.get(i) selects with values[i]; returns the count of rows changed. */
    public static int updateRows(Context context, Uri uri, String account, String where, List<String[]> args, ContentValues[] values) {
        int n = 0;
        for (int i = 0; i < args.size(); i++) {
            n += updateRows(context, uri, account, where, args.get(i), values[i]);
        }
        return n;
    }

    public static int deleteRows(Context context, Uri uri, String account, String where, String[] args) {
        return context.getContentResolver().delete(of(uri, account), where, args);
    }
}
