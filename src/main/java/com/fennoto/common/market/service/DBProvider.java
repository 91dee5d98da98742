/*
 * SQLite helper for the app's local store. The constructor names the database by
 * GlobalUtil.DATABASE_NAME and DATABASE_VERSION. onCreate makes six tables when the database file
 * is first created. query and execSQL pass raw SQL strings straight to a readable or writable
 * database, which the helper opens on demand and reuses.
 */
package com.fennoto.common.market.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：自选股、交易电话、券商选择、行情/交易服务器列表、参数设置
 */
public class DBProvider extends SQLiteOpenHelper {

	/**
	 * Passing null as the CursorFactory gives the platform's default cursors.
	 */
	public DBProvider(Context context) {
		super(context, GlobalUtil.DATABASE_NAME, null, GlobalUtil.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" makes each statement a no-op for a table that is already there. Nothing
		// in userchoice makes code unique, so the same code can be stored in more than one row.
		db.execSQL("create table if not exists userchoice(cid integer primary key autoincrement,code varchar(20));");
		db.execSQL("create table if not exists tradetelinfo(tradetelid integer primary key autoincrement,name varchar(100),tel varchar(50));");
		// This table has no key at all. Its column names are exact as written, including
		// borkerindex, and any SQL elsewhere must use them as spelled.
		db.execSQL("create table if not exists trade_brokers_selection(brokercode varchar(20),borkerindex int);");
		// info_servers and trade_servers share sid, serverkey, servername, serverip and
		// serverport. Only info_servers adds realTime and operator.
		db.execSQL("create table if not exists info_servers(sid integer primary key autoincrement,serverkey varchar(15),servername varchar(100),serverip varchar(20),serverport int,realTime int,operator varchar(20));");
		db.execSQL("create table if not exists trade_servers(sid integer primary key autoincrement,serverkey varchar(15),servername varchar(100),serverip varchar(20),serverport int);");
		// startcount is declared varchar, so it holds text and not a number.
		db.execSQL("create table if not exists initInfo(classname varchar(50),startcount varchar(20));");
	}

	/**
	 * Left empty: raising DATABASE_VERSION runs this and changes no table. onCreate does not run
	 * again for an existing file, so new tables appear only in fresh installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Binds each ? in sql to selectionArgs, in order. The returned Cursor stays open until the
	 * caller closes it.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	/**
	 * Runs one statement with no bind arguments and no result, so values must already be written
	 * into the SQL text. An SQLException from a bad statement reaches the caller.
	 */
	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
