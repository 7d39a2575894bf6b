/*
 * Stores knowledge-base article category rows in an SQLite table and reads them back as entities.
 * The caller passes in an open database handle when constructing the object. insert adds or
 * updates each entity according to its category code, delete removes the rows for one code, and
 * query returns every row sorted by level order. Each method opens and closes its own cursor, so
 * no cursor state carries over between calls.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.KnowArticleClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库文章栏目表的SQLite数据库操作类
 * 
 */
public class KnowArticleClassTable {
	/**
	 * The database handle comes from the caller, and this class never opens or closes it.
	 */
	private SQLiteDatabase mDBStore = null;

	public static final String TABLE_NAME = "Tb_Know_Class";

	/**
	 * These names must match the table's columns, because insert writes by them and query looks up
	 * column indexes by them.
	 */
	public static final String COLUMN_KNOWCLASSCODE = "F_KnowClassCode";
	public static final String COLUMN_KNOWCLASSNAME = "F_KnowClassName";
	public static final String COLUMN_PARENTCODE = "F_ParentCode";
	public static final String COLUMN_LEVELORDER = "F_LevelOrder";
	public static final String COLUMN_KNOWCLASSICON = "F_KnowClassIcon";

	public KnowArticleClassTable(SQLiteDatabase sqlLiteDatabase) {
		this.mDBStore = sqlLiteDatabase;
	}

	/**
	 * 提供插入文章栏目信息列表的方法
	 * 
	 * @param tbKnowArticleList 文章栏目信息列表
	 */
	public void insert(List<KnowArticleClass> tbKnowArticleList) {

		// The loop walks a copy of the argument, and a null list makes addAll throw before any row
		// is written.
		List<KnowArticleClass> tbKnowArticle = new ArrayList<KnowArticleClass>();
		Cursor cursor = null;
		tbKnowArticle.addAll(tbKnowArticleList);
		for (KnowArticleClass knowArticle : tbKnowArticle) {
			ContentValues allInfoValues = new ContentValues();
			allInfoValues.put(COLUMN_KNOWCLASSCODE, knowArticle.F_KnowClassCode);
			allInfoValues.put(COLUMN_KNOWCLASSNAME, knowArticle.F_KnowClassName);
			allInfoValues.put(COLUMN_PARENTCODE, knowArticle.F_ParentCode);
			allInfoValues.put(COLUMN_LEVELORDER, knowArticle.F_LevelOrder);
			allInfoValues.put(COLUMN_KNOWCLASSICON, knowArticle.F_KnowClassIcon);

			try {
				// This existence check decides between update and insert: if code "A" is already
				// stored, its row is updated in place, and an unseen code "B" gets a new row.
				cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_KNOWCLASSCODE + "=?",
						new String[] { String.valueOf(knowArticle.F_KnowClassCode) });
				if (null != cursor && cursor.getCount() != 0)
					mDBStore.update(TABLE_NAME, allInfoValues, COLUMN_KNOWCLASSCODE + "=?", new String[] { knowArticle.F_KnowClassCode });
				else
					mDBStore.insertOrThrow(TABLE_NAME, null, allInfoValues);
			} catch (SQLiteConstraintException e) {
				// A constraint failure on one item is only printed, so the loop moves on to the
				// remaining items; other SQLite exceptions are not caught and end the loop.
				e.printStackTrace();
			} finally {
				// The cursor is closed on every iteration before the next item reassigns the
				// variable.
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * 删除文章栏目信息
	 * 
	 * @param classCode 栏目编码
	 */
	public void delete(String classCode) {
		// null 编码不匹配任何记录
		if (classCode == null)
			return;
		// This removes every row whose code equals classCode, and an unknown code deletes nothing.
		mDBStore.delete(TABLE_NAME, COLUMN_KNOWCLASSCODE + "=?", new String[] { classCode });
	}

	/**
	 * 查询所有文章栏目信息
	 */
	public List<KnowArticleClass> query() {
		// 查询栏目表,得知识库所有文章类别
		Cursor cursor = null;
		List<KnowArticleClass> tbKnowArticle = new ArrayList<KnowArticleClass>();
		try {
			// Rows are read in ascending level order, and the returned list keeps that order.
			cursor = mDBStore.rawQuery("SELECT * FROM " + KnowArticleClassTable.TABLE_NAME + " order by " + KnowArticleClassTable.COLUMN_LEVELORDER + " asc", null);
			// On an empty table moveToFirst returns false and an empty list is returned.
			if (cursor != null && cursor.moveToFirst()) {
				// Column indexes are looked up once, before the row loop.
				int columnIndexKnowClassCode = cursor.getColumnIndex(COLUMN_KNOWCLASSCODE);
				int columnIndexKnowClassName = cursor.getColumnIndex(COLUMN_KNOWCLASSNAME);
				int columnIndexParentCode = cursor.getColumnIndex(COLUMN_PARENTCODE);
				int columnIndexLevelOrder = cursor.getColumnIndex(COLUMN_LEVELORDER);
				int columnIndexKnowClassIcon = cursor.getColumnIndex(COLUMN_KNOWCLASSICON);

				do {
					KnowArticleClass knowArticle = new KnowArticleClass();
					knowArticle.F_KnowClassCode = cursor.getString(columnIndexKnowClassCode);
					knowArticle.F_KnowClassName = cursor.getString(columnIndexKnowClassName);
					knowArticle.F_ParentCode = cursor.getString(columnIndexParentCode);
					int levelOrder = 0;
					try {
						// The level order is read as text and parsed; a null or non-numeric value
						// such as "x" fails to parse, leaving the entity's level order at 0.
						levelOrder = Integer.parseInt(cursor.getString(columnIndexLevelOrder));
					} catch (Exception e) {
						e.printStackTrace();
					}
					knowArticle.F_LevelOrder = levelOrder;
					knowArticle.F_KnowClassIcon = cursor.getString(columnIndexKnowClassIcon);
					tbKnowArticle.add(knowArticle);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Any failure while reading is printed, and the rows collected up to that point are
			// still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return tbKnowArticle;
	}

}
