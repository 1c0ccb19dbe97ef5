/*
 * Wraps one SQLite database behind a shared instance, with helpers for the user, feedback, news
 * cache, search and play history tables, an in-memory set of purchase keys, and reflection-based
 * list, insert and delete calls. Most methods follow one pattern: openRead or openWrite builds the
 * helper on first use and stores a connection in the db field, the work runs, and close shuts both
 * connection and helper. Every public method but init is synchronized on the instance, so calls
 * through one instance do not use the db field at the same time.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.comm.DefineApplication;
import com.util.CommUtil;
import com.util.FieldUtil;
import com.util.LogUtil;
import com.util.SPUtil;
import com.vo.AccountRecord;
import com.vo.ConfigBean;
import com.vo.FeedBack;
import com.vo.PlayHistory;
import com.vo.SearchHistory;
import com.vo.User;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	static DBManager instance = null;
	String TAG = getClass().toString();
	Context context=null;

	private DBManager() {

	}

	public void  init(){
		instance = new DBManager();
		helper = new DBHelper(DefineApplication.getInstance()
				.getApplicationContext());
	}
	
	/**
	 * Creates the shared instance lazily; openRead and openWrite create the helper on first use,
	 * so calling init first is not required.
	 */
	public static synchronized DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	// 只读数据库
	private synchronized void openRead() {
		if (helper == null) {
			helper = new DBHelper(DefineApplication.getInstance()
					.getApplicationContext());
		}
		db = helper.getReadableDatabase();
	}

	// 只写数据库
	private synchronized void openWrite() {
		if (helper == null) {
			helper = new DBHelper(DefineApplication.getInstance()
					.getApplicationContext());
		}
		db = helper.getWritableDatabase();
	}

	/**
	 * Runs one statement in its own transaction; an error is logged and the transaction rolled
	 * back instead of thrown, and the connection is closed afterwards.
	 */
	public synchronized void execSQL(String sql) {
		openWrite();
		db.beginTransaction();
		try {
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "execSQL " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		close();
	}

	// Runs a statement with bound arguments in its own transaction
	private synchronized void execSQL(String sql, Object[] bindArgs) {
		openWrite();
		db.beginTransaction();
		try {
			db.execSQL(sql, bindArgs);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "execSQL " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		close();
	}

	/**
	 * Reads only the first row, so the list holds at most one user; it returns null when the table
	 * is empty or the query fails, which queryCurrUser takes to mean no user.
	 */
	public synchronized List<User> listUsers() {
		openRead();
		Cursor cursor = null;
		String sql = "select * from user";
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			cursor = db.rawQuery(sql, null);
			List<User> list = new ArrayList<User>();
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					User vo = new User();
					vo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					vo.setUsername(cursor.getString(cursor
							.getColumnIndex("username")));
					vo.setPassword(cursor.getString(cursor
							.getColumnIndex("password")));
					list.add(vo);
				}
				if (list.size() != 0) {
					return list;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "listUsers " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}
		close();
		return null;
	}

	public synchronized void insertUser(Map map) throws Exception {
		String delSql = "delete from user";
		// Clearing the table first keeps at most one stored user; missing map keys are stored as
		// the text null because of String.valueOf.
		execSQL(delSql);
		String sql = "insert into user values(? ,? ,? ,null)";
		execSQL(sql, new Object[] { String.valueOf(map.get("uid")),
				String.valueOf(map.get("username")),
				String.valueOf(map.get("password")) });
	}

	public synchronized void clearUser() {
		String delSql = "delete from user";
		this.execSQL(delSql);
	}

	public synchronized void clearAccountRecord() {
		String delSql = "delete from AccountRecord";
		this.execSQL(delSql);
	}

	public synchronized boolean queryCurrMediaBuy(ConfigBean conf) {
		String imei = CommUtil.getIMEI(true);
		// An album without conf.conf has no config: nothing of it can have been bought.
		if (imei != null && conf != null) {
			// The key joins album name, source code, device IMEI and, when a user is stored, the
			// uid; it must equal the key insertMediaBuy built, e.g. name A, source S1, IMEI X, uid
			// 7 give AS1X7.
			String authkey = conf.getName() + conf.getSourceCode() + imei;
			User user = queryCurrUser();
			if (user != null) {
				authkey += user.getUid();
			}
			
			if(DefineApplication.getInstance().buyMediasAuth.contains(authkey)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}


	public synchronized void insertMediaBuy(AccountRecord bean) {
		String imei = CommUtil.getIMEI(true);
		if (imei != null) {
			// Built as in queryCurrMediaBuy but from the movie name; a purchase saved while no
			// user is stored gets no uid suffix, so it is not found by lookups made once a user is
			// stored.
			String authkey = bean.getMovieName() + bean.getSourceCode() + imei;
			User user = queryCurrUser();
			if (user != null) {
				authkey += user.getUid();
			}
			DefineApplication.getInstance().buyMediasAuth.add(authkey);
		}
	}

	public synchronized User queryCurrUser() {
		List<User> users = this.listUsers();
		if (users != null) {
			return users.get(0);
		}
		return null;

	}

	public synchronized List<FeedBack> listFeedBack() {
		List<FeedBack> list = new ArrayList<FeedBack>();
		openRead();
		Cursor cursor = null;
		String sql = "select * from feedback";
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			cursor = db.rawQuery(sql, null);
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					FeedBack fb = new FeedBack();
					fb.setId(cursor.getString(cursor.getColumnIndex("id")));
					fb.setContent(cursor.getString(cursor.getColumnIndex("content")));
					fb.setFtime(cursor.getString(cursor.getColumnIndex("ftime")));
					// A null or non-numeric issys throws here, and the catch then returns only the
					// rows read so far.
					fb.setIssys(Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("issys"))));
					fb.setMobileInsertId(cursor.getString(cursor
							.getColumnIndex("serviceId")));
					list.add(fb);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "listFeedBack " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		close();
		return list;
	}

	public synchronized int insertFeedBack(FeedBack fb, Context context) {
		Cursor cursor = null;
		try {
			openWrite();
			// Passing null for id lets SQLite assign it; the device IMEI fills fuselageCode.
			String sql = "insert into feedback values(null ,? ,? ,? ,? ,?)";
			db.execSQL(sql, new Object[] { String.valueOf(fb.getContent()),
					String.valueOf(CommUtil.getIMEI(false)),
					String.valueOf(fb.getFtime()),
					String.valueOf(fb.getIssys()),
					String.valueOf(fb.getMobileInsertId()) });
			// Returns the new row id read through last_insert_rowid, or -1 when the insert or the
			// query fails.
			openRead();
			cursor = db.rawQuery("select last_insert_rowid() from feedback",
					null);
			cursor.moveToFirst();
			return cursor.getInt(0);
		} catch (Exception ex) {
			Log.e(TAG, "insertFeedBack " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}
		return -1;
	}

	/**
	 * Expects an earlier openRead or openWrite, since it reads the db field; closing the helper
	 * too means the next open fetches a fresh connection.
	 */
	public synchronized void close() {
		if (db.isOpen()) {
			db.close();
			helper.close();
		}
	}

	/**
	 * For each news category whose clearTime has passed, passes its cayId to SPUtil.clearSP, then
	 * deletes those expiry rows through a second, writable connection.
	 */
	public synchronized void clearNewCayCache(Context context) {

		openRead();
		Cursor cursor = null;
		String sql = "select * from news_cay_cache where clearTime<="
				+ Calendar.getInstance().getTimeInMillis();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = db.rawQuery(sql, null);
		if (cursor.getCount() == 0) {
		} else {
			while (cursor.moveToNext()) {
				long nowtime = Calendar.getInstance().getTimeInMillis();
				long clearTime = cursor.getLong(cursor
						.getColumnIndex("clearTime"));
				if (clearTime <= nowtime) {
					String name = cursor.getString(cursor
							.getColumnIndex("cayId"));
					if (CommUtil.isEmpty(name)) {
					}
					SPUtil.clearSP(cursor.getString(cursor
							.getColumnIndex("cayId")));
				}
			}
		}
		close();

		openWrite();
		String deleteSql = "DELETE  FROM news_cay_cache where clearTime<="
				+ Calendar.getInstance().getTimeInMillis();
		db.execSQL(deleteSql);
		close();
	}

	/**
	 * The table name is the class's simple name and each params entry is appended raw after where
	 * 1=1, so entries carry their own keywords: Feedback with [and issys=1, order by ftime] gives
	 * select * from Feedback where 1=1 and issys=1 order by ftime.
	 */
	public synchronized List list(Class cls, List<String> params)
			throws Exception {
		List list = new ArrayList();
		openRead();
		try {
			String sql = MessageFormat.format("select * from {0} where 1=1",
					cls.getSimpleName());
			if (params != null) {
				for (String m : params) {
					sql += " " + m;
				}
			}
			LogUtil.i("DBManager TAG", "---DBManager Method List sql:" + sql);
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				// Each row becomes a bean made by the no-argument constructor and filled from the
				// cursor by FieldUtil.
				Object bean = cls.newInstance();
				FieldUtil.setFieldValue(bean, cursor);
				list.add(bean);
			}
			LogUtil.i("DBManager TAG","---DBManager Method List sql:" + sql + " result size:" + list.size());
		}finally{
			close();
		}
		return list;
	}

	/**
	 * Insert errors are logged and swallowed, and the connection is closed either way.
	 */
	public synchronized void insert(String tableName, ContentValues cv) {
		openWrite();
		try{
			db.insert(tableName, null, cv);
		}catch (Exception e) {
			LogUtil.e(" DBMANAGE TAG","DBManager Insert Error :" + e.getMessage());
			return;
		}
		finally {
			close();
		}
	}

	/**
	 * Entries whose value is the string null are left out, so those columns take their table
	 * default on insert.
	 */
	public synchronized ContentValues getContentValuesByBean(Object bean)
			throws Exception {
		ContentValues values = new ContentValues();
		Map<String, String> fields = FieldUtil.getFieldValues(bean);
		Set<Map.Entry<String, String>> set = fields.entrySet();
		for (Map.Entry<String, String> m : set) {
			if (!"null".equals(m.getValue())) {
				values.put(m.getKey(), m.getValue());
			}
		}
		return values;
	}

	public synchronized void insertBean(String tableName, Object bean)
			throws Exception {
		insert(tableName, getContentValuesByBean(bean));
	}

	/**
	 * In one transaction: removes earlier rows with the same content, deletes all but the 49
	 * newest by searchTime (up to 10000 older rows per call), then inserts the new row with the
	 * caller's id.
	 */
	public synchronized void insertSearchHistory(SearchHistory bean)
			throws Exception {
		openRead();
		try {
			db.beginTransaction();
			String deletesql = "delete from searchHistory where content = ?";
			LogUtil.e("DEL SearchHistory SQL:" + deletesql);
			db.execSQL(deletesql, new Object[] { String.valueOf(bean.getContent()) });
			deletesql = "delete from searchHistory where id in (select id from (select rowid as rid ,* from searchHistory   order by searchTime desc limit 49 ,10000))";
			LogUtil.e("DEL SearchHistory SQL:" + deletesql);
			db.execSQL(deletesql);
			String sql = "insert into searchHistory values(?,?,?)";
			SQLiteStatement stat = db.compileStatement(sql);
			stat.bindLong(1, bean.getId());
			stat.bindString(2, bean.getContent());
			stat.bindLong(3, bean.getSearchTime());
			stat.executeInsert();
			db.setTransactionSuccessful();
			db.endTransaction();
		} finally {
			db.close();
		}
	}

	/**
	 * The table name comes from the class's simple name, as in list; id is bound as text.
	 */
	public synchronized void delById(Class cla, Object id) throws Exception {
		String deletesql = "delete from " + cla.getSimpleName()
				+ " where id = ?";
		openRead();
		db.execSQL(deletesql, new Object[] { String.valueOf(id) });
		close();
	}

	public synchronized void delAll(Class cla) throws Exception {
		String deletesql = "delete from " + cla.getSimpleName();
		openRead();
		db.execSQL(deletesql);
		close();
	}

	/**
	 * Keeps one row per file path: the old row is deleted and a new one inserted in a transaction,
	 * with the current time in milliseconds as id and a yyyy-MM-dd HH:mm:ss play time. SQLite
	 * table names ignore case, so PlayHistory here is the playHistory table.
	 */
	public synchronized void insertPlayHistory(PlayHistory playHistory)
			throws Exception {
		String deletesql = "delete from playHistory  where filePath = ?";
		openRead();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		LogUtil.w_console("我来保存播放历史记录");
		try {
			db.beginTransaction();
			db.execSQL(deletesql, new Object[] { String.valueOf(playHistory.getFilePath()) });
			String sql = "insert into PlayHistory values(?,?,?,?,?,?)";
			SQLiteStatement stat = db.compileStatement(sql);
			stat.bindLong(1, Calendar.getInstance().getTimeInMillis());
			// bindString rejects null, so file path and media class content must be set; album
			// content goes through String.valueOf and may be null.
			stat.bindString(2, playHistory.getFilePath());
			stat.bindString(3, sdf.format(Calendar.getInstance().getTime()));
			stat.bindString(4, playHistory.getMediaClassContent());
			stat.bindString(5, playHistory.getPlayType() + "");//int不能转型成String
			stat.bindString(6, String.valueOf(playHistory.getAlbumConfContent()));
			stat.executeInsert();
			db.setTransactionSuccessful();
			db.endTransaction();
		} finally {
			db.close();
		}
	}

}
