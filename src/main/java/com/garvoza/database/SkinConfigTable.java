/*
 * Maps skin configuration records to and from a twelve-column table through a database handle the
 * caller supplies. insert upserts a batch keyed by the config ID, and update records a finished
 * download's local path. delete drops one config, and query reads rows back into SkinConfig
 * objects. The four numeric fields are read back as strings and parsed with Integer.parseInt.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.SkinConfig;

import java.util.ArrayList;
import java.util.List;

/** 皮肤设置数据库操作
 */
public class SkinConfigTable {
	
	private SQLiteDatabase mDBStore;
	
	public static final String TABLE_NAME = "Tb_Platform_SkinConfig"; 

	public static final String COLUMN_SKINCONFIGID = "F_SkinConfigID";

	public static final String COLUMN_SKINNAME = "F_SkinName";

	public static final String COLUMN_IMAGEWEBURI = "F_ImageWebUri";

	public static final String COLUMN_WELCOMEBKIMAGE = "F_WelcomeBKImage";

	public static final String COLUMN_MAINBKIMAGE = "F_MainBKImage";

	public static final String COLUMN_LEVELORDER = "F_LevelOrder";

	public static final String COLUMN_PUBLISHDATE = "F_PublishDate";

	public static final String COLUMN_PUBLISHEXPLAIN = "F_PublishExplain";

	public static final String COLUMN_DOWNCOUNT = "F_DownCount";

	public static final String COLUMN_LOCALSTOREPATH = "F_LocalStorePath";

	public static final String COLUMN_ISDOWNLOAD= "F_IsDownload";
	
	public static final String COLUMN_ISINITIALDATA = "F_IsInitialData";
	
	public SkinConfigTable(SQLiteDatabase store){
		mDBStore = store;
	}
	/**添加或覆盖更新*/
	public void insert(List<SkinConfig> skinConfig) {
		// The batch is copied first and the copy is iterated, so the loop never walks the caller's
		// list during the writes.
		List<SkinConfig> newSkinConfig = new ArrayList<SkinConfig>();
		newSkinConfig.addAll(skinConfig);
		Cursor cur = null;
		ContentValues allInfoValues;
		// Each item is looked up by its config ID. No match inserts all twelve columns, and a
		// match overwrites all of them.
		for (SkinConfig item : newSkinConfig) {
			allInfoValues = new ContentValues();
			allInfoValues.put(COLUMN_SKINCONFIGID, item.F_SkinConfigID);
			allInfoValues.put(COLUMN_SKINNAME, item.F_SkinName);
			allInfoValues.put(COLUMN_IMAGEWEBURI, item.F_ImageWebUri);
			allInfoValues.put(COLUMN_WELCOMEBKIMAGE, item.F_WelcomeBKImage);
			allInfoValues.put(COLUMN_MAINBKIMAGE, item.F_MainBKImage);
			allInfoValues.put(COLUMN_LEVELORDER, item.F_LevelOrder);
			allInfoValues.put(COLUMN_PUBLISHDATE, item.F_PublishDate);
			allInfoValues.put(COLUMN_PUBLISHEXPLAIN, item.F_PublishExplain);
			allInfoValues.put(COLUMN_DOWNCOUNT, item.F_DownCount);
			allInfoValues.put(COLUMN_LOCALSTOREPATH, item.F_LocalStorePath);
			allInfoValues.put(COLUMN_ISDOWNLOAD, item.F_IsDownload);
			allInfoValues.put(COLUMN_ISINITIALDATA, item.F_IsInitialData);
			String searchSQL = "SELECT * FROM " + TABLE_NAME
					+ " WHERE " + COLUMN_SKINCONFIGID
					+ "=?";
			try {
				cur = mDBStore.rawQuery(searchSQL, new String[]{String.valueOf(item.F_SkinConfigID)});
				if (null == cur || cur.getCount() == 0) {
					mDBStore.insertOrThrow(TABLE_NAME, null, allInfoValues);
				} else {
					mDBStore.update(TABLE_NAME, allInfoValues,
							COLUMN_SKINCONFIGID + "=?",
							new String[]{item.F_SkinConfigID});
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

	/**根据id删除皮肤配置*/
	public void delete(String skinConfigID) {
		mDBStore.delete(TABLE_NAME, COLUMN_SKINCONFIGID + "=?", new String[]{String.valueOf(skinConfigID)});
	}

	/**根据id更新*/
	public boolean update(String skinConfigID, String localPath) {
		ContentValues allInfoValues = new ContentValues();
		allInfoValues.put(COLUMN_LOCALSTOREPATH, localPath);
		allInfoValues.put(COLUMN_ISDOWNLOAD, 1);
		mDBStore.update(TABLE_NAME, allInfoValues, COLUMN_SKINCONFIGID
				+ "=?", new String[]{skinConfigID});
		return true;
	}

	/**根据id查询*/
	public List<SkinConfig> query(String skinConfigID) {
		List<SkinConfig> skinConfig = new ArrayList<SkinConfig>();
		Cursor cur = null;
		try {
			// The id "-1" selects every row, and any other id filters on the config ID. A null id
			// throws here, and the catch-all below turns that into an empty list.
			if (skinConfigID.equals("-1")) {
				cur = mDBStore.rawQuery("SELECT * FROM "+TABLE_NAME, null);
			} else {
				cur = mDBStore.rawQuery("SELECT * FROM "
						+ TABLE_NAME + " WHERE "
						+ COLUMN_SKINCONFIGID + "=?",
						new String[]{skinConfigID});
			}
			if (null != cur) {
				// With no rows the empty list is returned at once, and finally still closes the
				// cursor.
				if (!cur.moveToFirst()) {
					return skinConfig;
				}
				// Column indexes are resolved once, before the row loop.
				int F_SkinConfigID = cur.getColumnIndex(COLUMN_SKINCONFIGID);
				int F_SkinName = cur.getColumnIndex(COLUMN_SKINNAME);
				int F_ImageWebUri = cur.getColumnIndex(COLUMN_IMAGEWEBURI);
				int F_WelcomeBKImage = cur.getColumnIndex(COLUMN_WELCOMEBKIMAGE);
				int F_MainBKImage = cur.getColumnIndex(COLUMN_MAINBKIMAGE);
				int F_LevelOrder = cur.getColumnIndex(COLUMN_LEVELORDER);
				int F_PublishDate = cur.getColumnIndex(COLUMN_PUBLISHDATE);
				int F_PublishExplain = cur.getColumnIndex(COLUMN_PUBLISHEXPLAIN);
				int F_DownCount = cur.getColumnIndex(COLUMN_DOWNCOUNT);
				int F_LocalStorePath = cur.getColumnIndex(COLUMN_LOCALSTOREPATH);
				int F_IsDownload = cur.getColumnIndex(COLUMN_ISDOWNLOAD);
				int F_IsInitialData = cur.getColumnIndex(COLUMN_ISINITIALDATA);
				do {
					SkinConfig skinConfigItem = new SkinConfig();
					skinConfigItem.F_SkinConfigID = cur.getString(F_SkinConfigID);
					skinConfigItem.F_SkinName = cur.getString(F_SkinName);
					skinConfigItem.F_ImageWebUri = cur.getString(F_ImageWebUri);
					skinConfigItem.F_WelcomeBKImage = cur.getString(F_WelcomeBKImage);
					skinConfigItem.F_MainBKImage = cur.getString(F_MainBKImage);
					// A value that fails to parse, such as an SQL NULL read as a null string,
					// leaves that field as the new SkinConfig had it, and the row is still added.
					try {
						skinConfigItem.F_LevelOrder = Integer.parseInt(cur.getString(F_LevelOrder));
					} catch (Exception e) {
						e.printStackTrace();
					}
					skinConfigItem.F_PublishDate = cur.getString(F_PublishDate);
					skinConfigItem.F_PublishExplain = cur.getString(F_PublishExplain);
					try {
						skinConfigItem.F_DownCount = Integer.parseInt(cur.getString(F_DownCount));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						skinConfigItem.F_IsDownload = Integer.parseInt(cur.getString(F_IsDownload));
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						skinConfigItem.F_IsInitialData = Integer.parseInt(cur.getString(F_IsInitialData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					skinConfigItem.F_LocalStorePath = cur.getString(F_LocalStorePath);
					skinConfig.add(skinConfigItem);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		return skinConfig;
	}
}
