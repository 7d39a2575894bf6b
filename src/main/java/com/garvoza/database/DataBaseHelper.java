/*
 * Builds the app's local SQLite database from a script in assets the first time it is opened, and
 * hands out one shared helper per process. Callers must go through getInstance, since the
 * constructor is private; it keeps only the application context, so the helper does not hold on to
 * an Activity. onCreate reads the script line by line, runs plain statements directly, and
 * compiles each INSERT into a statement that the data lines following it are bound to and executed
 * with.
 */
package com.garvoza.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 本地数据库。首次打开时执行 assets/cdecip.sql: 建表、建视图、写入初始数据。
 * 全应用共用一个实例(UI线程、刷新线程、推送服务都经此取数据库)。
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "cdecip.db";
	private static final int DB_VERSION = 1;
	/** 表结构及初始数据 */
	private static final String SQL_FILE = "cdecip.sql";

	private static DataBaseHelper mInstance;
	private Context mContext;

	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * Synchronized so that two threads calling it for the first time at once cannot create two
	 * helpers.
	 */
	public static synchronized DataBaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DataBaseHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * 逐条执行脚本: 语句以 ";" 结尾, "--" 开头为注释;
	 * INSERT 语句之后的每一行是一条记录, 值以 "|" 分隔并绑定到 "?", 空行结束。
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(SQL_FILE), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			SQLiteStatement insert = null;
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("--")) {
					continue;
				}
				if (insert != null) {
					if (line.length() == 0) {
						insert.close();
						insert = null;
					} else {
						// The -1 limit keeps trailing empty fields: "a|b|" gives three values,
						// "a", "b" and "", so the value count still matches the number of "?"
						// placeholders.
						insert.bindAllArgsAsStrings(line.split("\\|", -1));
						insert.executeInsert();
					}
					continue;
				}
				// Lines accumulate until one ends with ";", so a statement may span several lines;
				// the collected text is trimmed before the INSERT prefix check.
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					String statement = sql.toString().trim();
					sql.setLength(0);
					if (statement.startsWith("INSERT")) {
						insert = db.compileStatement(statement);
					} else {
						db.execSQL(statement);
					}
				}
			}
			if (insert != null) {
				insert.close();
			}
			reader.close();
		} catch (IOException e) {
			// 脚本读不到则建库失败, 下次打开时重建
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
