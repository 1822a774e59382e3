/*
 * Local SQLite store opened lazily through the private DBHelper. Four tables are kept to one row
 * each by replaceRow, which deletes and inserts in one transaction. The inverter table holds a
 * list in which one row is flagged current. Each read fills a fresh entity from the first row
 * only, so an empty table yields an object with null text and 0.0 numbers rather than null. In
 * every query the projection order must match the cursor indices read after it.
 */
package com.torviren.dbutil;

import com.torviren.entity.Invertor;
import com.torviren.entity.PowerStation;
import com.torviren.entity.RememberUser;
import com.torviren.entity.User;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the remembered login, the last typed login, the current user, the current power
 * station and its inverters. Each query with nothing stored returns an object with null fields.
 */
public class DBManager {
	/**
	 * onUpgrade does nothing, so changing the version leaves existing tables as they are.
	 */
	private static final String DB_NAME = "torviren.db";
	private static final int DB_VERSION = 1;

	/**
	 * Table names. DBHelper.onCreate uses the same constants, so a rename here also renames the
	 * created table.
	 */
	private static final String T_REMEMBER_USER = "remember_user";
	private static final String T_SAVE_USER = "save_user";
	private static final String T_USER_INFO = "user_info";
	private static final String T_POWER_STATION = "current_power_station";
	private static final String T_INVERTOR = "invertor";

	private DBHelper helper;

	public DBManager(Context context) {
		helper = new DBHelper(context);
	}

	/** Keeps the remembered login, replacing any earlier one. */
	public void addRememberUser(String username, String password, String state) {
		ContentValues cv = new ContentValues();
		cv.put("username", username);
		cv.put("password", password);
		cv.put("state", state);
		replaceRow(T_REMEMBER_USER, cv);
	}

	/**
	 * Reads only username and password. The state column written by addRememberUser is not
	 * returned.
	 */
	public RememberUser queryrememberuser() {
		return queryUser(T_REMEMBER_USER);
	}

	/**
	 * A null where clause deletes every row.
	 */
	public void deleterememberuser() {
		helper.getWritableDatabase().delete(T_REMEMBER_USER, null, null);
	}

	/** Keeps the last login typed, replacing any earlier one. */
	public void addSaveUser(String username, String password) {
		ContentValues cv = new ContentValues();
		cv.put("username", username);
		cv.put("password", password);
		replaceRow(T_SAVE_USER, cv);
	}

	/**
	 * Uses the same RememberUser holder and reader as the remembered login, since both tables
	 * share the two columns.
	 */
	public RememberUser querysaveuser() {
		return queryUser(T_SAVE_USER);
	}

	/** Makes user the current user. */
	public void addUserInfo(User user) {
		ContentValues cv = new ContentValues();
		cv.put("status", user.getStatus());
		cv.put("user_name", user.getUserName());
		cv.put("token", user.getToken());
		replaceRow(T_USER_INFO, cv);
	}

	public User querycurrentuserinfo() {
		User user = new User();
		Cursor c = helper.getReadableDatabase().query(T_USER_INFO,
				new String[] { "status", "user_name", "token" }, null, null, null, null, null);
		try {
			// moveToFirst is false on an empty table, leaving every field of the User null.
			if (c.moveToFirst()) {
				user.setStatus(c.getString(0));
				user.setUserName(c.getString(1));
				user.setToken(c.getString(2));
			}
		} finally {
			c.close();
		}
		return user;
	}

	/** Makes ps the current power station. */
	public void addCurrentPowerStation(PowerStation ps) {
		ContentValues cv = new ContentValues();
		cv.put("station_id", ps.getPowerStationId());
		cv.put("station_name", ps.getPowerStationName());
		cv.put("time_area", ps.getTimeArea());
		cv.put("pic_url", ps.getPicUrl());
		cv.put("current_power", ps.getCurrentPower());
		cv.put("total_income", ps.getTotalIncome());
		cv.put("e_today", ps.geteToday());
		cv.put("e_total", ps.geteTotal());
		cv.put("last_update_time", ps.getLastUpdateTime());
		cv.put("address", ps.getAddress());
		cv.put("country", ps.getCountry());
		cv.put("city", ps.getCity());
		cv.put("money_type", ps.getMoneyType());
		replaceRow(T_POWER_STATION, cv);
	}

	/**
	 * Indices 0 to 12 follow the projection order below. Reordering one without the other swaps
	 * fields.
	 */
	public PowerStation querycurrentpowerstationinfo() {
		PowerStation ps = new PowerStation();
		Cursor c = helper.getReadableDatabase().query(T_POWER_STATION,
				new String[] { "station_id", "station_name", "time_area", "pic_url",
						"current_power", "total_income", "e_today", "e_total",
						"last_update_time", "address", "country", "city", "money_type" },
				null, null, null, null, null);
		try {
			if (c.moveToFirst()) {
				ps.setPowerStationId(c.getString(0));
				ps.setPowerStationName(c.getString(1));
				ps.setTimeArea(c.getString(2));
				ps.setPicUrl(c.getString(3));
				// A NULL or missing REAL value reads back as 0.0, so an empty table gives 0.0 for
				// the four numbers.
				ps.setCurrentPower(c.getDouble(4));
				ps.setTotalIncome(c.getDouble(5));
				ps.seteToday(c.getDouble(6));
				ps.seteTotal(c.getDouble(7));
				ps.setLastUpdateTime(c.getString(8));
				ps.setAddress(c.getString(9));
				ps.setCountry(c.getString(10));
				ps.setCity(c.getString(11));
				ps.setMoneyType(c.getString(12));
			}
		} finally {
			c.close();
		}
		return ps;
	}

	/**
	 * Replaces the stored inverters with list. The first one becomes the current inverter.
	 */
	public void addInvertors(List<Invertor> list) {
		// The delete and inserts share one transaction, so an exception rolls back to the previous
		// list.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(T_INVERTOR, null, null);
			// A null list just clears the table.
			if (list != null) {
				boolean first = true;
				for (Invertor inv : list) {
					if (inv == null) {
						continue;
					}
					ContentValues cv = new ContentValues();
					cv.put("sn", inv.getSn());
					cv.put("last_update_time", inv.getLastUpdateTime());
					// The first non-null entry is current. For example, [null, A, B] stores A with
					// 1 and B with 0.
					cv.put("is_current", first ? 1 : 0);
					db.insert(T_INVERTOR, null, cv);
					first = false;
				}
			}
			// Without this mark, endTransaction rolls back the delete and inserts.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Returns the SN of the current inverter, or null if there is none. */
	public String querycurrentinvertor() {
		// Limit "1" returns a single current row even if several are flagged.
		Cursor c = helper.getReadableDatabase().query(T_INVERTOR, new String[] { "sn" },
				"is_current = ?", new String[] { "1" }, null, null, null, "1");
		try {
			if (c.moveToFirst()) {
				return c.getString(0);
			}
			return null;
		} finally {
			c.close();
		}
	}

	/** Returns the inverter with the SN, or one with null fields if there is none. */
	public Invertor queryinvertorBySn(String sn) {
		Invertor inv = new Invertor();
		// A null sn returns an empty Invertor without querying, since a null selection argument
		// cannot be bound.
		if (sn == null) {
			return inv;
		}
		Cursor c = helper.getReadableDatabase().query(T_INVERTOR,
				new String[] { "sn", "last_update_time" }, "sn = ?", new String[] { sn },
				null, null, null, "1");
		try {
			if (c.moveToFirst()) {
				inv.setSn(c.getString(0));
				inv.setLastUpdateTime(c.getString(1));
			}
		} finally {
			c.close();
		}
		return inv;
	}

	/**
	 * Shared reader for remember_user and save_user. Both tables store username and password in
	 * that order.
	 */
	private RememberUser queryUser(String table) {
		RememberUser user = new RememberUser();
		Cursor c = helper.getReadableDatabase().query(table,
				new String[] { "username", "password" }, null, null, null, null, null);
		try {
			if (c.moveToFirst()) {
				user.setUsername(c.getString(0));
				user.setPassword(c.getString(1));
			}
		} finally {
			c.close();
		}
		return user;
	}

	// one-row tables: delete then insert in one transaction
	private void replaceRow(String table, ContentValues cv) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first keeps the table at one row. An exception between the two steps rolls
			// the delete back.
			db.delete(table, null, null);
			db.insert(table, null, cv);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names here must match the ContentValues keys and projections used by the
			// methods above.
			db.execSQL("CREATE TABLE " + T_REMEMBER_USER
					+ " (username TEXT, password TEXT, state TEXT)");
			db.execSQL("CREATE TABLE " + T_SAVE_USER + " (username TEXT, password TEXT)");
			db.execSQL("CREATE TABLE " + T_USER_INFO
					+ " (status TEXT, user_name TEXT, token TEXT)");
			db.execSQL("CREATE TABLE " + T_POWER_STATION
					+ " (station_id TEXT, station_name TEXT, time_area TEXT, pic_url TEXT,"
					+ " current_power REAL, total_income REAL, e_today REAL, e_total REAL,"
					+ " last_update_time TEXT, address TEXT, country TEXT, city TEXT,"
					+ " money_type TEXT)");
			db.execSQL("CREATE TABLE " + T_INVERTOR
					+ " (sn TEXT, last_update_time TEXT, is_current INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
