/*
 * Stores knowledge-article records in the Tb_Know_ArticleInfo table of a caller-supplied SQLite
 * database and reads them back as TbKnowArticleInfo objects. Writes go through insert, which
 * updates an existing row or adds a new one by article ID, and through delete. Reads come from
 * collection (a separate view), search (title substring) and query (class code), and each repeats
 * the same row-to-object mapping. The publish date passes through FeatureFunction.strToDate on the
 * way in and through DatetoStr or DatetoStrs on the way out. convertDate reapplies the inbound
 * conversion to rows already stored, and the read methods print any exception and return the list
 * built so far.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.TbKnowArticleInfo;
import com.garvoza.global.FeatureFunction;

import java.util.ArrayList;
import java.util.List;

public class KnowArticleInfoTable {
	/**
	 * Column names serve as ContentValues keys when writing and as getColumnIndex lookups when
	 * reading, so the table and the View_Know_MyStore view must expose these exact names.
	 */
	public static final String TABLE_NAME = "Tb_Know_ArticleInfo";
	public static final String COLUMN_KNOWARTICLEID = "F_KnowArticleID";
	public static final String COLUMN_KNOWCLASSCODE = "F_KnowClassCode";
	public static final String COLUMN_LEVELORDER = "F_LevelOrder";
	public static final String COLUMN_TITLE = "F_Title";
	public static final String COLUMN_ARTICLESUMMARY = "F_ArticleSummary";
	public static final String COLUMN_ARTICLEICON = "F_ArticleIcon";
	public static final String COLUMN_WEBURI = "F_WebUri";
	public static final String COLUMN_PUBLISHDATE = "F_PublishDate";
	public static final String COLUMN_DOWNCOUNT = "F_DownCount";
	public static final String COLUMN_HITCOUNT = "F_HitCount";
	public static final String COLUMN_LOCALSTOREPATH = "F_LocalStorePath";
	public static final String COLUMN_ISINITIALDATA = "F_IsInitialData";
	public static final String COLUMN_SOURCE = "F_Source";

	/**
	 * The handle comes from the caller and this class never opens or closes it, so it must stay
	 * open for as long as these methods are called.
	 */
	private SQLiteDatabase mDBStore;

	public KnowArticleInfoTable(SQLiteDatabase database) {
		mDBStore = database;
	}

	/**
	 * Each article becomes one ContentValues row, and a lookup by article ID then chooses between
	 * insertOrThrow and update, so calling this twice with the same data still leaves one row per
	 * ID. Within one list, a repeated ID is inserted the first time and updated the second, so the
	 * later entry wins. A null list throws from addAll, and an empty list does nothing.
	 */
	public void insert(List<TbKnowArticleInfo> knowArticleInfos) {
		List<TbKnowArticleInfo> knowArticleInfo = new ArrayList<TbKnowArticleInfo>();
		knowArticleInfo.addAll(knowArticleInfos);
		Cursor cursor = null;
		for (TbKnowArticleInfo info : knowArticleInfo) {
			ContentValues infoValues = new ContentValues();
			infoValues.put(COLUMN_KNOWARTICLEID, info.F_KnowArticleID);
			infoValues.put(COLUMN_KNOWCLASSCODE, info.F_KnowClassCode);
			infoValues.put(COLUMN_LEVELORDER, info.F_LevelOrder);
			infoValues.put(COLUMN_TITLE, info.F_Title);
			infoValues.put(COLUMN_ARTICLESUMMARY, info.F_ArticleSummary);
			infoValues.put(COLUMN_ARTICLEICON, info.F_ArticleIcon);
			infoValues.put(COLUMN_WEBURI, info.F_WebUri);
			// The publish date is the only value transformed before storing; the read methods
			// convert it back with DatetoStr or DatetoStrs, and convertDate applies this same call
			// to rows already stored.
			infoValues.put(COLUMN_PUBLISHDATE, FeatureFunction.strToDate(info.F_PublishDate));
			infoValues.put(COLUMN_DOWNCOUNT, info.F_DownCount);
			infoValues.put(COLUMN_HITCOUNT, info.F_HitCount);
			infoValues.put(COLUMN_LOCALSTOREPATH, info.F_LocalStorePath);
			infoValues.put(COLUMN_ISINITIALDATA, info.F_IsInitialData);
			infoValues.put(COLUMN_SOURCE, info.F_Source);
			// A constraint failure is printed and skipped, so the loop goes on with the next
			// article instead of ending the batch; any other exception leaves the method.
			try {
				// The ID is bound as a parameter rather than spliced into the SQL text, and the
				// query only serves to count matching rows.
				cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_KNOWARTICLEID + "=?", new String[] { String.valueOf(info.F_KnowArticleID) });
				// Update the row when the article already exists, otherwise insert it
				if (cursor == null || cursor.getCount() == 0) {
					mDBStore.insertOrThrow(TABLE_NAME, null, infoValues);
				} else {
					// Matching on the same ID column, this overwrites every column of the existing
					// row, including the local store path and initial-data flag, with the incoming
					// values.
					mDBStore.update(TABLE_NAME, infoValues, COLUMN_KNOWARTICLEID + "=?", new String[] { info.F_KnowArticleID });
				}
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			} finally {
				// This runs once per article, so each lookup cursor is released before the next
				// iteration opens another into the same variable.
				if (cursor != null) {
					cursor.close();
				}
			}
		}

	}

	/**
	 * Removes every row whose article ID equals the argument; when no row matches, nothing is
	 * deleted and no error is raised.
	 */
	public void delete(String knowArticleID) {
		mDBStore.delete(TABLE_NAME, COLUMN_KNOWARTICLEID + "=?", new String[] { String.valueOf(knowArticleID) });
	}

	/**
	 * Reads from the View_Know_MyStore view rather than the table, so the rows are whatever that
	 * view selects, mapped through the table's column names. It returns an empty list when the
	 * view has no rows, and on any exception it returns the rows read up to that point.
	 */
	public List<TbKnowArticleInfo> collection() {
		List<TbKnowArticleInfo> knowArticleInfoList = new ArrayList<TbKnowArticleInfo>();
		TbKnowArticleInfo info;
		Cursor cursor = null;int k_F_KnowArticleID = 0, k_F_KnowClassCode = 0, k_F_LevelOrder = 0, k_F_Title = 0, k_F_ArticleSummary = 0, k_F_ArticleIcon = 0, k_F_WebUri = 0, k_F_PublishDate = 0, k_F_DownCount = 0, k_F_HitCount = 0, k_F_LocalStorePath = 0, k_F_IsInitialData = 0, k_F_Source = 0;
		try {
			cursor = mDBStore.rawQuery("SELECT * FROM View_Know_MyStore", null);
			if (cursor != null) {
				// A false result means no rows; returning inside the try still runs the finally
				// block, so the cursor is closed.
				if (!cursor.moveToFirst()) {
					return knowArticleInfoList;
				} else {
					// Indices are looked up by name once, after a first row is known to exist, and
					// reused for every row; getColumnIndex gives -1 for a name the result set
					// lacks.
					k_F_KnowArticleID = cursor.getColumnIndex(COLUMN_KNOWARTICLEID);
					k_F_KnowClassCode = cursor.getColumnIndex(COLUMN_KNOWCLASSCODE);
					k_F_LevelOrder = cursor.getColumnIndex(COLUMN_LEVELORDER);
					k_F_Title = cursor.getColumnIndex(COLUMN_TITLE);
					k_F_ArticleSummary = cursor.getColumnIndex(COLUMN_ARTICLESUMMARY);
					k_F_ArticleIcon = cursor.getColumnIndex(COLUMN_ARTICLEICON);
					k_F_WebUri = cursor.getColumnIndex(COLUMN_WEBURI);
					k_F_PublishDate = cursor.getColumnIndex(COLUMN_PUBLISHDATE);
					k_F_DownCount = cursor.getColumnIndex(COLUMN_DOWNCOUNT);
					k_F_HitCount = cursor.getColumnIndex(COLUMN_HITCOUNT);
					k_F_LocalStorePath = cursor.getColumnIndex(COLUMN_LOCALSTOREPATH);
					k_F_IsInitialData = cursor.getColumnIndex(COLUMN_ISINITIALDATA);
					k_F_Source = cursor.getColumnIndex(COLUMN_SOURCE);
				}
				do {
					info = new TbKnowArticleInfo();
					info.F_KnowArticleID = cursor.getString(k_F_KnowArticleID);
					info.F_KnowClassCode = cursor.getString(k_F_KnowClassCode);
					// Numeric columns are read as text and parsed, so "12" becomes 12, while null
					// or "abc" throws NumberFormatException, which is printed and leaves the field
					// as the new object set it. Each numeric field has its own try, so one bad
					// value does not drop the whole row.
					try {
						info.F_LevelOrder = Integer.parseInt(cursor.getString(k_F_LevelOrder));
					} catch (Exception e) {
						e.printStackTrace();
					}
					info.F_Title = cursor.getString(k_F_Title);
					info.F_ArticleSummary = cursor.getString(k_F_ArticleSummary);
					info.F_ArticleIcon = cursor.getString(k_F_ArticleIcon);
					info.F_WebUri = cursor.getString(k_F_WebUri);
					info.F_PublishDate = FeatureFunction.DatetoStr(cursor.getString(k_F_PublishDate));
					try {
						info.F_DownCount = Integer.parseInt(cursor.getString(k_F_DownCount));
					} catch (Exception e) {
						e.printStackTrace();
					}try {
						info.F_HitCount = Integer.parseInt(cursor.getString(k_F_HitCount));
					} catch (Exception e) {
						e.printStackTrace();
					}try {
						info.F_IsInitialData = Integer.parseInt(cursor.getString(k_F_IsInitialData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					info.F_LocalStorePath = cursor.getString(k_F_LocalStorePath);
					info.F_Source = cursor.getString(k_F_Source);
					knowArticleInfoList.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return knowArticleInfoList;
	}

	/**
	 * Matches titles that contain text anywhere by wrapping it in % wildcards: "diet" becomes
	 * "%diet%" and matches "Healthy diet tips". Results come from the table, not the view, ordered
	 * by level order from highest to lowest, with the same parsing rules as collection.
	 */
	public List<TbKnowArticleInfo> search(String text) {
		List<TbKnowArticleInfo> knowArticleInfoList = new ArrayList<TbKnowArticleInfo>();
		TbKnowArticleInfo info;
		Cursor cursor = null;
		int k_F_KnowArticleID = 0, k_F_KnowClassCode = 0, k_F_LevelOrder = 0, k_F_Title = 0, k_F_ArticleSummary = 0, k_F_ArticleIcon = 0, k_F_WebUri = 0, k_F_PublishDate = 0, k_F_DownCount = 0, k_F_HitCount = 0, k_F_LocalStorePath = 0, k_F_IsInitialData = 0, k_F_Source = 0;
		try {
			// SQLite LIKE ignores case for ASCII letters by default, so "Diet" and "diet" find the
			// same titles.
			cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_TITLE + " like ?" + " order by " + COLUMN_LEVELORDER + " desc", new String[] { "%" + text + "%" });
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					return knowArticleInfoList;
				} else {
					k_F_KnowArticleID = cursor.getColumnIndex(COLUMN_KNOWARTICLEID);
					k_F_KnowClassCode = cursor.getColumnIndex(COLUMN_KNOWCLASSCODE);
					k_F_LevelOrder = cursor.getColumnIndex(COLUMN_LEVELORDER);
					k_F_Title = cursor.getColumnIndex(COLUMN_TITLE);
					k_F_ArticleSummary = cursor.getColumnIndex(COLUMN_ARTICLESUMMARY);
					k_F_ArticleIcon = cursor.getColumnIndex(COLUMN_ARTICLEICON);
					k_F_WebUri = cursor.getColumnIndex(COLUMN_WEBURI);
					k_F_PublishDate = cursor.getColumnIndex(COLUMN_PUBLISHDATE);
					k_F_DownCount = cursor.getColumnIndex(COLUMN_DOWNCOUNT);
					k_F_HitCount = cursor.getColumnIndex(COLUMN_HITCOUNT);
					k_F_LocalStorePath = cursor.getColumnIndex(COLUMN_LOCALSTOREPATH);
					k_F_IsInitialData = cursor.getColumnIndex(COLUMN_ISINITIALDATA);
					k_F_Source = cursor.getColumnIndex(COLUMN_SOURCE);
				}
				do {
					info = new TbKnowArticleInfo();
					info.F_KnowArticleID = cursor.getString(k_F_KnowArticleID);
					info.F_KnowClassCode = cursor.getString(k_F_KnowClassCode);
					try {
						info.F_LevelOrder = Integer.parseInt(cursor.getString(k_F_LevelOrder));
					} catch (Exception e) {
						e.printStackTrace();
					}
					info.F_Title = cursor.getString(k_F_Title);
					info.F_ArticleSummary = cursor.getString(k_F_ArticleSummary);
					info.F_ArticleIcon = cursor.getString(k_F_ArticleIcon);
					info.F_WebUri = cursor.getString(k_F_WebUri);
					info.F_PublishDate = FeatureFunction.DatetoStr(cursor.getString(k_F_PublishDate));
					try {
						info.F_DownCount = Integer.parseInt(cursor.getString(k_F_DownCount));
					} catch (Exception e) {
						e.printStackTrace();
					}try {
						info.F_HitCount = Integer.parseInt(cursor.getString(k_F_HitCount));
					} catch (Exception e) {
						e.printStackTrace();
					}try {
						info.F_IsInitialData = Integer.parseInt(cursor.getString(k_F_IsInitialData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					info.F_LocalStorePath = cursor.getString(k_F_LocalStorePath);
					info.F_Source = cursor.getString(k_F_Source);
					knowArticleInfoList.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return knowArticleInfoList;
	}

	/**
	 * Returns the articles of one class code, newest publish date first, where the ordering is on
	 * the stored form written by strToDate. A null classCode throws at equals inside the try, so
	 * the exception is printed and the method returns an empty list.
	 */
	public List<TbKnowArticleInfo> query(String classCode) {
		List<TbKnowArticleInfo> knowArticleInfoList = new ArrayList<TbKnowArticleInfo>();
		TbKnowArticleInfo info;
		Cursor cursor = null;
		int k_F_KnowArticleID = 0, k_F_KnowClassCode = 0, k_F_LevelOrder = 0, k_F_Title = 0, k_F_ArticleSummary = 0, k_F_ArticleIcon = 0, k_F_WebUri = 0, k_F_PublishDate = 0, k_F_DownCount = 0, k_F_HitCount = 0, k_F_LocalStorePath = 0, k_F_IsInitialData = 0, k_F_Source = 0;
		try {
			// "-1" selects articles of every class
			if (classCode.equals("-1")) {
				cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " order by " + COLUMN_PUBLISHDATE + " desc ", null);
			} else {
				cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_KNOWCLASSCODE + "=?" + " order by " + COLUMN_PUBLISHDATE + " desc ", new String[] { classCode });
			}
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					return knowArticleInfoList;
				} else {
					k_F_KnowArticleID = cursor.getColumnIndex(COLUMN_KNOWARTICLEID);
					k_F_KnowClassCode = cursor.getColumnIndex(COLUMN_KNOWCLASSCODE);
					k_F_LevelOrder = cursor.getColumnIndex(COLUMN_LEVELORDER);
					k_F_Title = cursor.getColumnIndex(COLUMN_TITLE);
					k_F_ArticleSummary = cursor.getColumnIndex(COLUMN_ARTICLESUMMARY);
					k_F_ArticleIcon = cursor.getColumnIndex(COLUMN_ARTICLEICON);
					k_F_WebUri = cursor.getColumnIndex(COLUMN_WEBURI);
					k_F_PublishDate = cursor.getColumnIndex(COLUMN_PUBLISHDATE);
					k_F_DownCount = cursor.getColumnIndex(COLUMN_DOWNCOUNT);
					k_F_HitCount = cursor.getColumnIndex(COLUMN_HITCOUNT);
					k_F_LocalStorePath = cursor.getColumnIndex(COLUMN_LOCALSTOREPATH);
					k_F_IsInitialData = cursor.getColumnIndex(COLUMN_ISINITIALDATA);
					k_F_Source = cursor.getColumnIndex(COLUMN_SOURCE);
				}
				do {
					info = new TbKnowArticleInfo();
					info.F_KnowArticleID = cursor.getString(k_F_KnowArticleID);
					info.F_KnowClassCode = cursor.getString(k_F_KnowClassCode);
					try {
						info.F_LevelOrder = Integer.parseInt(cursor.getString(k_F_LevelOrder));
					} catch (Exception e) {
						e.printStackTrace();
					}
					info.F_Title = cursor.getString(k_F_Title);
					info.F_ArticleSummary = cursor.getString(k_F_ArticleSummary);
					info.F_ArticleIcon = cursor.getString(k_F_ArticleIcon);
					info.F_WebUri = cursor.getString(k_F_WebUri);
					// Unlike collection and search, this read formats the publish date with
					// DatetoStrs, so the text placed in F_PublishDate comes from that helper
					// rather than DatetoStr.
					info.F_PublishDate = FeatureFunction.DatetoStrs(cursor.getString(k_F_PublishDate));
					try {
						info.F_DownCount = Integer.parseInt(cursor.getString(k_F_DownCount));
					} catch (Exception e) {
						e.printStackTrace();
					}try {
						info.F_HitCount = Integer.parseInt(cursor.getString(k_F_HitCount));
					} catch (Exception e) {
						e.printStackTrace();
					}try {
						info.F_IsInitialData = Integer.parseInt(cursor.getString(k_F_IsInitialData));
					} catch (Exception e) {
						e.printStackTrace();
					}
					info.F_LocalStorePath = cursor.getString(k_F_LocalStorePath);
					info.F_Source = cursor.getString(k_F_Source);
					knowArticleInfoList.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return knowArticleInfoList;
	}
	/**
	 * Rewrites the publish date of every stored row by passing its current value through strToDate
	 * and updating that row by article ID, the same conversion insert applies to incoming data.
	 * The updates run while the cursor over the same table is still open. An empty table closes
	 * the cursor and returns at once, and since there is no try here, exceptions reach the caller.
	 */
	public void convertDate(){
		Cursor cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME , null);
		if (cursor != null) {
			if (!cursor.moveToFirst()) {
				cursor.close();
				return ;
			} else {
				// Only the ID and date columns are needed: the ID picks the row to update and the
				// date is the only column written back.
				int k_F_KnowArticleID = cursor.getColumnIndex(COLUMN_KNOWARTICLEID);
				int k_F_PublishDate = cursor.getColumnIndex(COLUMN_PUBLISHDATE);
				do {
					String article_id = cursor.getString(k_F_KnowArticleID);
					String date = FeatureFunction.strToDate(cursor.getString(k_F_PublishDate));
					ContentValues contentValues = new ContentValues();
					contentValues.put(COLUMN_PUBLISHDATE, date);
					mDBStore.update(TABLE_NAME, contentValues, COLUMN_KNOWARTICLEID + "=?", new String[]{article_id});
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
