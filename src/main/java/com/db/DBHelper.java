/*
 * Creates the app's SQLite database at version 1 with six tables: the stored user, purchase
 * records, feedback, expiry times of cached news categories, play history and search history.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "jddmApp.db";
	private static final int DATABASE_VERSION = 1;

	String user_sql = "CREATE TABLE IF NOT EXISTS user(uid INTEGER PRIMARY KEY , username VARCHAR, password VARCHAR, lastlogintime datetime)";

	String account_record_sql = "CREATE TABLE IF NOT EXISTS AccountRecord("
			+ "    id varchar,"
			+ "	userId varchar,"
			+ "	fuselageCode varchar,"
			+ "	movieName varchar,"
			+ "	sourceCode varchar"
			+ ")";

	/**
	 * id is INTEGER PRIMARY KEY, so inserting null for it, as the feedback insert does, lets
	 * SQLite assign the rowid.
	 */
	String feedback_sql = "CREATE TABLE IF NOT EXISTS feedback("
			+ "    id INTEGER PRIMARY KEY,"
			+ "	content varchar not null ,"
			+ "	fuselageCode varchar,"
			+ "	ftime long,"
			+ "	issys int,"
			+ "	serviceId varchar"
			+ ")";

	String news_cache_sql = "CREATE TABLE IF NOT EXISTS news_cay_cache("
			+ "    id INTEGER PRIMARY KEY,"
			+ "	cayId varchar,"
			+ "	clearTime long"
			+ ")";
	
	String play_history = "CREATE TABLE IF NOT EXISTS playHistory("
			+ "    id INTEGER PRIMARY KEY,"
			+ "	filePath varchar,"
			+ "	playTime datetime,"
			+ "	mediaClassContent varchar,"
			+ "	playType INTEGER,"
			+ "	albumConfContent varchar"
			+ ")";
	
	/**
	 * Because id is declared long rather than INTEGER, it is not a rowid alias, so callers must
	 * supply its value.
	 */
	String search_history_sql= "CREATE TABLE IF NOT EXISTS SearchHistory(" +
			"id long PRIMARY KEY ," +
			"content varchar ," +
			"searchTime long" +
			")";
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CREATE TABLE IF NOT EXISTS keeps each statement harmless when its table is already
		// present.
		db.execSQL(user_sql);
		db.execSQL(account_record_sql);
		db.execSQL(feedback_sql);
		db.execSQL(news_cache_sql);
		db.execSQL(search_history_sql);
		db.execSQL(play_history);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
