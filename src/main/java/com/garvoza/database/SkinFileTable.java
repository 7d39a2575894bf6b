/*
 * Stores skin file records, each tying a file name to a skin config, in a three-column table on a
 * database handle the caller supplies. insert upserts a batch keyed by the file ID, and delete
 * removes one file by that ID. query lists the files belonging to one config, so writes and reads
 * use different keys.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.SkinFile;

import java.util.ArrayList;
import java.util.List;

/** SkinFile数据库文件操作类
 */
public class SkinFileTable {

	private SQLiteDatabase mDBStore;
	
	public static final String TABLE_NAME = "Tb_Platform_SkinFile"; 

	public static final String COLUMN_SKINFILEID = "F_SkinFileID";

	public static final String COLUMN_SKINCONFIGID = "F_SkinConfigID";

	public static final String COLUMN_FILENAME = "F_FileName";

	
	public SkinFileTable(SQLiteDatabase store){
		mDBStore = store;
	}
	
	/**添加或覆盖更新*/
	public void insert(List<SkinFile> skinFile) {
		// The batch is copied, and the writes walk the copy instead of the caller's list.
		List<SkinFile> newSkinFile = new ArrayList<SkinFile>();
		newSkinFile.addAll(skinFile);
		Cursor cur = null;
		ContentValues allInfoValues;
		// Each record is looked up by file ID. No row means insert; otherwise all three columns
		// are overwritten, which can move the file to another config.
		for (SkinFile item : newSkinFile) {
			allInfoValues = new ContentValues();
			allInfoValues.put(COLUMN_SKINFILEID, item.F_SkinFileID);
			allInfoValues.put(COLUMN_SKINCONFIGID, item.F_SkinConfigID);
			allInfoValues.put(COLUMN_FILENAME, item.F_FileName);
			String searchSQL = "SELECT * FROM " + TABLE_NAME
					+ " WHERE " + COLUMN_SKINFILEID
					+ "=?";
			try {
				cur = mDBStore.rawQuery(searchSQL, new String[]{String.valueOf(item.F_SkinFileID)});
				if (null == cur || cur.getCount() == 0) {
					mDBStore.insertOrThrow(TABLE_NAME, null, allInfoValues);
				} else {
					mDBStore.update(TABLE_NAME, allInfoValues,
							COLUMN_SKINFILEID + "=?",
							new String[]{item.F_SkinFileID});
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

	/**根据id删除*/
	public void delete(String skinFileID) {
		mDBStore.delete(TABLE_NAME, COLUMN_SKINFILEID + "=?", new String[]{String.valueOf(skinFileID)});
	}
	
	/**根据Skinid查询SkinFile*/
	public List<SkinFile> query(String skinConfigID) {
		List<SkinFile> newSkinFile = new ArrayList<SkinFile>();
		Cursor cur = null;
		try {
			if (skinConfigID.equals("-1")) {
				cur = mDBStore.rawQuery("SELECT * FROM "+TABLE_NAME, null);
			} else {
				cur = mDBStore.rawQuery("SELECT * FROM "
						+ TABLE_NAME + " WHERE "
						+ COLUMN_SKINCONFIGID + "=?",
						new String[]{skinConfigID});
			}
			if (null != cur) {
				// No matching rows returns the empty list, with the cursor still closed by
				// finally.
				if (!cur.moveToFirst()) {
					return newSkinFile;
				}
				int F_SkinFileID = cur.getColumnIndex(COLUMN_SKINFILEID);
				int F_SkinConfigID = cur.getColumnIndex(COLUMN_SKINCONFIGID);
				int F_FileName = cur.getColumnIndex(COLUMN_FILENAME);
				do {
					SkinFile skinFileItem = new SkinFile();
					skinFileItem.F_SkinFileID = cur.getString(F_SkinFileID);
					skinFileItem.F_SkinConfigID = cur.getString(F_SkinConfigID);
					skinFileItem.F_FileName = cur.getString(F_FileName);
					newSkinFile.add(skinFileItem);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		return newSkinFile;
	}
}
