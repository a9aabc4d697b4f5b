/*
 * Stores saved logins in a one-table SQLite database and reads them back newest first. The open
 * helper creates the table on first use. insert relies on the table's unique (ip, name) rule to
 * replace an older record for the same server and user. queryAll orders by _id, so the
 * replacement, which gets a new id, comes first.
 */
package com.pritaza.jganzhiyun.module.app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritaza.jganzhiyun.module.app.entity.SaveLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史(服务器 + 用户)的本地数据库。同一服务器同一用户只保留一条，最近登录的排在前面。
 */
public class AccountDao {
    private static final String TABLE = "account";
    private final SQLiteOpenHelper helper;

    public AccountDao(Context context) {
        // The application context is used so the helper does not hold on to the calling Activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "account.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // ON CONFLICT REPLACE deletes the old row with the same ip and name and inserts a
                // new one. AUTOINCREMENT gives the new row a larger _id than any used before.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ip TEXT, name TEXT,"
                        + " password TEXT, server_name TEXT, UNIQUE(ip, name) ON CONFLICT REPLACE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public List<SaveLoginInfo> queryAll() {
        List<SaveLoginInfo> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"ip", "name", "password", "server_name"},
                null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                SaveLoginInfo info = new SaveLoginInfo();
                info.setIp(cursor.getString(0));
                info.setName(cursor.getString(1));
                info.setPassword(cursor.getString(2));
                info.setServerName(cursor.getString(3));
                list.add(info);
            }
        }
        return list;
    }

    public void insert(SaveLoginInfo info) {
        ContentValues values = new ContentValues();
        values.put("ip", info.getIp());
        values.put("name", info.getName());
        values.put("password", info.getPassword());
        values.put("server_name", info.getServerName());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public void delete(String ip, String name) {
        // Because of the unique rule, at most one row matches.
        helper.getWritableDatabase().delete(TABLE, "ip = ? AND name = ?", new String[]{ip, name});
    }
}
