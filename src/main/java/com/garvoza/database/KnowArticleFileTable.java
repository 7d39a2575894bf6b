/*
 * Stores knowledge-base article attachment rows in an SQLite table through a database handle
 * passed in at construction. insert adds or updates each attachment according to its attachment
 * ID, and delete removes the rows for one ID. query returns either every attachment or only those
 * belonging to one article, as entities. Each method opens and closes its own cursor.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.TbKnowArticleFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库文章附件表的SQLite数据库操作类
 * 
 */
public class KnowArticleFileTable {

	/**
	 * The database handle comes from the caller, and this class never closes it.
	 */
	private SQLiteDatabase mDBStore = null;

	public static final String TABLE_NAME = "Tb_Know_ArticleFile";

	public static final String COLUMN_KNOWARTICLEFILEID = "F_KnowArticleFileID";
	public static final String COLUMN_KNOWARTICLEID = "F_KnowArticleID";
	public static final String COLUMN_FILENAME = "F_FileName";

	public KnowArticleFileTable(SQLiteDatabase sqlLiteDatabase) {
		this.mDBStore = sqlLiteDatabase;
	}

	/**
	 * 提供插入文章附件信息列表的方法
	 * 
	 * @param tbKnowArticleFileList 文章附件信息列表
	 */
	public void insert(List<TbKnowArticleFile> tbKnowArticleFileList) {

		Cursor cursor = null;
		List<TbKnowArticleFile> tbKnowArticleFile = new ArrayList<TbKnowArticleFile>();
		// The loop walks a copy of the argument, and a null list throws here before anything is
		// written.
		tbKnowArticleFile.addAll(tbKnowArticleFileList);
		for (TbKnowArticleFile knowArticleFile : tbKnowArticleFile) {
			ContentValues allInfoValues = new ContentValues();
			allInfoValues.put(COLUMN_KNOWARTICLEFILEID, knowArticleFile.F_KnowArticleFileID);
			allInfoValues.put(COLUMN_KNOWARTICLEID, knowArticleFile.F_KnowArticleID);
			allInfoValues.put(COLUMN_FILENAME, knowArticleFile.F_FileName);

			try {
				// If a row with this attachment ID exists it is updated, otherwise a new row is
				// inserted.
				cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_KNOWARTICLEFILEID + "=?",
						new String[] { String.valueOf(knowArticleFile.F_KnowArticleFileID) });
				if (null != cursor && cursor.getCount() != 0)
					mDBStore.update(TABLE_NAME, allInfoValues, COLUMN_KNOWARTICLEFILEID + "=?", new String[] { knowArticleFile.F_KnowArticleFileID });
				else
					mDBStore.insertOrThrow(TABLE_NAME, null, allInfoValues);
			} catch (SQLiteConstraintException e) {
				// Only constraint failures are swallowed, so later attachments are still written;
				// other SQLite errors propagate.
				e.printStackTrace();
			} finally {
				// The per-item cursor is closed before the next iteration reuses the variable.
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * 删除文章附件信息
	 * 
	 * @param fileID 附件ID
	 */
	public void delete(String fileID) {
		// null ID 不匹配任何记录
		if (fileID == null)
			return;
		// This deletes every row with this attachment ID, and an unmatched ID changes nothing.
		mDBStore.delete(TABLE_NAME, COLUMN_KNOWARTICLEFILEID + "=?", new String[] { fileID });
	}

	/**
	 * 根据文章ID查询文章附件信息
	 * 
	 * @param articleID 文章ID,为"-1"时查询全部附件
	 */
	public List<TbKnowArticleFile> query(String articleID) {
		Cursor cursor = null;
		List<TbKnowArticleFile> tbKnowArticleFile = new ArrayList<TbKnowArticleFile>();
		try {
			// "-1" selects all attachments and any other value filters by article ID; a null
			// articleID throws inside the try block, which is caught, so an empty list comes back.
			if (articleID.equals("-1"))
				cursor = mDBStore.rawQuery("SELECT * FROM " + KnowArticleFileTable.TABLE_NAME, null);
			else
				cursor = mDBStore.rawQuery("SELECT * FROM " + KnowArticleFileTable.TABLE_NAME + " WHERE " + COLUMN_KNOWARTICLEID + "=?", new String[] { articleID });
			// If no rows match, moveToFirst is false and the list stays empty.
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndexKnowArticleFileID = cursor.getColumnIndex(COLUMN_KNOWARTICLEFILEID);
				int columnIndexKnowArticleID = cursor.getColumnIndex(COLUMN_KNOWARTICLEID);
				int columnIndexFileName = cursor.getColumnIndex(COLUMN_FILENAME);

				do {
					TbKnowArticleFile knowArticleFile = new TbKnowArticleFile();
					knowArticleFile.F_KnowArticleFileID = cursor.getString(columnIndexKnowArticleFileID);
					knowArticleFile.F_KnowArticleID = cursor.getString(columnIndexKnowArticleID);
					knowArticleFile.F_FileName = cursor.getString(columnIndexFileName);
					tbKnowArticleFile.add(knowArticleFile);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Read errors are printed, and whatever rows were already collected are returned.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return tbKnowArticleFile;
	}

}
