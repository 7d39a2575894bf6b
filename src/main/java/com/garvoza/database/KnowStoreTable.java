/*
 * Keeps a one-column table of saved article IDs on a database handle the caller supplies. insert
 * adds an ID or rewrites its row, query reports whether an ID is present, and delete removes it.
 * Every method works directly on the shared handle, so this class keeps no open or close order.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

/** 收藏管理数据库操作
 */
public class KnowStoreTable {

	private SQLiteDatabase mDBStore;
	
	public static final String TABLE_NAME = "Tb_Know_MyStore"; 
	
	public static final String COLUMN_KNOWARTICLEID = "F_KnowArticleID";
	
	public KnowStoreTable(SQLiteDatabase store){
		mDBStore = store;
	}
	
	/**添加或覆盖更新*/
	public int insert(String aKnowArticleID) {
		ContentValues allInfoValues = new ContentValues();
		allInfoValues.put(COLUMN_KNOWARTICLEID, aKnowArticleID);
		Cursor cur = null;
		int resurt = -1;
		String searchSQL = "SELECT * FROM " + TABLE_NAME
				+ " WHERE " + COLUMN_KNOWARTICLEID
				+ "=?";
		try {
			cur = mDBStore.rawQuery(searchSQL, new String[]{String.valueOf(aKnowArticleID)});
			// When no row matches, insertOrThrow returns the new row id, narrowed to int here.
			// When a row exists, the same ID is written back, so a repeat insert still leaves one
			// row and returns 0.
			if (null == cur || cur.getCount() == 0) {
				resurt = (int) mDBStore.insertOrThrow(TABLE_NAME, null, allInfoValues);
			} else {
				mDBStore.update(TABLE_NAME, allInfoValues, COLUMN_KNOWARTICLEID
						+ "=?", new String[]{aKnowArticleID});
				resurt = 0;
			}
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		return resurt;
	}
	
	/**根据id查询是否存在*/
	public boolean query(String aKnowArticleID) {
		boolean exists = false;
		Cursor cur = null;
		String searchSQL = "SELECT * FROM " + TABLE_NAME
				+ " WHERE " + COLUMN_KNOWARTICLEID
				+ "=?";
		try {
			cur = mDBStore.rawQuery(searchSQL, new String[]{String.valueOf(aKnowArticleID)});
			if (null != cur && cur.getCount() > 0) {
				exists = true;
			}
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		return exists;
	}

	/**根据id删除*/
	public boolean delete(String aKnowArticleID) {
		boolean deleteresult = false;
		int resurt = mDBStore.delete(TABLE_NAME, COLUMN_KNOWARTICLEID + "=?", new String[]{String.valueOf(aKnowArticleID)});
		// delete gives the number of rows removed, so any count above zero means the ID was
		// present.
		if(resurt>0){
			deleteresult = true;
		}
		return deleteresult;
	}
}
