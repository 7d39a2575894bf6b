/*
 * Keeps user settings as key/value rows in a table on a database handle the caller supplies.
 * insert upserts a batch keyed by the config key, and update only rewrites the value of a key that
 * already has a row. delete removes a key, queryKey returns one value, and query lists rows. A key
 * must therefore be created through insert before update has any effect.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.UserConfigInfo;

import java.util.ArrayList;
import java.util.List;

/** 用户自定义属性数据库操作
 */
public class UserConfigInfoTable {
	
	private SQLiteDatabase mDBStore;
	
	public static final String TABLE_NAME = "Tb_User_ConfigInfo"; 

	public static final String COLUMN_CONFIGKEY = "F_ConfigKey";

	public static final String COLUMN_CONFIGVALUE = "F_ConfigValue";
	
	public UserConfigInfoTable(SQLiteDatabase store){
		mDBStore = store;
	}
	
	/**添加或覆盖更新*/
	public void insert(List<UserConfigInfo> userConfigInfo) {
		List<UserConfigInfo> newUserConfigInfo = new ArrayList<UserConfigInfo>();
		newUserConfigInfo.addAll(userConfigInfo);
		Cursor cur = null;
		ContentValues allInfoValues;
		// Each pair is looked up by key. A missing key is inserted, and an existing one has both
		// columns rewritten.
		for (UserConfigInfo item : newUserConfigInfo) {
			allInfoValues = new ContentValues();
			allInfoValues.put(COLUMN_CONFIGKEY, item.F_ConfigKey);
			allInfoValues.put(COLUMN_CONFIGVALUE, item.F_ConfigValue);
			String searchSQL = "SELECT * FROM " + TABLE_NAME
					+ " WHERE " + COLUMN_CONFIGKEY
					+ "=?";
			try {
				cur = mDBStore.rawQuery(searchSQL, new String[]{String.valueOf(item.F_ConfigKey)});
				if (null == cur || cur.getCount() == 0) {
					mDBStore.insertOrThrow(TABLE_NAME, null, allInfoValues);
				} else {
					mDBStore.update(TABLE_NAME, allInfoValues,
							COLUMN_CONFIGKEY + "=?",
							new String[]{item.F_ConfigKey});
				}
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
				continue;
			} finally {
				if (null != cur) {
					cur.close();
				}
			}
		}
	}

	/**根据key删除配置*/
	public void delete(String configKey) {
		mDBStore.delete(TABLE_NAME, COLUMN_CONFIGKEY + "=?", new String[]{String.valueOf(configKey)});
	}

	/**根据key更新*/
	public boolean update(String configKey, String configValue) {
		ContentValues allInfoValues = new ContentValues();
		// configValue is stored as the config value for the given key.
		allInfoValues.put(COLUMN_CONFIGVALUE, configValue);
		mDBStore.update(TABLE_NAME, allInfoValues, COLUMN_CONFIGKEY
				+ "=?", new String[]{configKey});
		return true;
	}

	/**根据key查询最新值*/
	public String queryKey(String configKey) {
		Cursor cur = null;
		String result = null;
		try {
			cur = mDBStore.rawQuery("SELECT * FROM "
					+ TABLE_NAME + " WHERE "
					+ COLUMN_CONFIGKEY + "=?",
					new String[]{String.valueOf(configKey)});
			if (null != cur ){
				if (cur.moveToFirst()) {
					int resultIndex = cur.getColumnIndex(COLUMN_CONFIGVALUE);
					result = cur.getString(resultIndex);
				} else {
					result = "";
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		return result;
	}
	
	/**查询所有或根据key查询详细值*/
	public List<UserConfigInfo> query(String configKey) {
		List<UserConfigInfo> userConfigInfo = new ArrayList<UserConfigInfo>();
		Cursor cur = null;
		try {
			// "-1" returns every setting, and any other key returns the rows stored under it. A
			// null key throws inside the try and gives an empty list through the catch-all.
			if (configKey.equals("-1")) {
				cur = mDBStore.rawQuery("SELECT * FROM "+TABLE_NAME, null);
			} else {
				cur = mDBStore.rawQuery("SELECT * FROM "
						+ TABLE_NAME + " WHERE "
						+ COLUMN_CONFIGKEY + "=?",
						new String[]{configKey});
			}
			if (null != cur) {
				if (!cur.moveToFirst()) {
					return userConfigInfo;
				}
				// Column indexes are resolved once, then reused for every row.
				int keyIndex = cur.getColumnIndex(COLUMN_CONFIGKEY);
				int valueIndex = cur.getColumnIndex(COLUMN_CONFIGVALUE);
				do {
					UserConfigInfo item = new UserConfigInfo();
					item.F_ConfigKey = cur.getString(keyIndex);
					item.F_ConfigValue = cur.getString(valueIndex);
					userConfigInfo.add(item);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		return userConfigInfo;
	}
	
}
