/*
 * Stores AQI forecast records in a local SQLite table and reads back the most recently published
 * one. insert upserts each record by forecast ID: it looks the ID up first, then updates or
 * inserts. query sorts by publish date, newest first, and keeps one row. Both methods use the
 * SQLiteDatabase passed to the constructor, which this class never opens or closes.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.AQIForecast;
import com.garvoza.global.FeatureFunction;

import java.util.ArrayList;
import java.util.List;

public class AQIForecastTable {
	public static final String TABLE_NAME = "Tb_Publish_AQIForecast";
	public static final String COLUMN_AQIFORECASTID = "F_AQIForecastID";
	public static final String COLUMN_DATATIME = "F_DataTime";
	public static final String COLUMN_PUBLISHDATE = "F_PublishDate";
	public static final String COLUMN_CONTENT = "F_Content";

	private SQLiteDatabase mDBStore;

	public AQIForecastTable(SQLiteDatabase db) {
		mDBStore = db;
	}

	public void insert(List<AQIForecast> aForecast) {
		// The loop walks a copy of the caller's list, taken at the start of the call.
		List<AQIForecast> mNewList = new ArrayList<AQIForecast>();
		mNewList.addAll(aForecast);
		Cursor c = null;
		for (AQIForecast forecast : mNewList) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_AQIFORECASTID, forecast.F_AQIForecastID);
			values.put(COLUMN_CONTENT, forecast.F_Content);
			values.put(COLUMN_DATATIME, forecast.F_DataTime);
			// The publish date is converted by FeatureFunction.strToDate before it is stored, so
			// query's descending sort orders by that converted value.
			values.put(COLUMN_PUBLISHDATE,
					FeatureFunction.strToDate(forecast.F_PublishDate));
			try {
				c = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
						+ COLUMN_AQIFORECASTID + "=?",
						new String[] { String.valueOf(forecast.F_AQIForecastID) });
				// If the lookup finds a row, that row is updated in place; otherwise a new row is
				// inserted. A constraint failure is printed and the loop goes on to the next
				// record.
				if ((c != null) && (c.getCount() != 0)) {
					mDBStore.update(TABLE_NAME, values, COLUMN_AQIFORECASTID
							+ "=?", new String[] { forecast.F_AQIForecastID });
				} else {
					mDBStore.insertOrThrow(TABLE_NAME, null, values);
				}
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			} finally {
				// Each record's cursor is closed before the next pass reassigns c.
				if (c != null)
					c.close();
			}
		}

	}

	public List<AQIForecast> query(String publish_date) {
		List<AQIForecast> aForecasts = new ArrayList<AQIForecast>();
		Cursor c = null;
		try {
			String selectSql = "SELECT * FROM " + TABLE_NAME;
			selectSql += " order by F_PublishDate desc ";
			// "limit 0,1" skips no rows and returns one, so the list holds at most the newest
			// forecast, or nothing when the table is empty.
			selectSql += "limit 0,1 ";
			c = mDBStore.rawQuery(selectSql, null);
			if (c != null)
				if (c.moveToFirst()) {
					AQIForecast forecast;
					int AQIForecastID = c.getColumnIndex(COLUMN_AQIFORECASTID);
					int DataTime = c.getColumnIndex(COLUMN_DATATIME);
					int PublishDate = c.getColumnIndex(COLUMN_PUBLISHDATE);
					int Content = c.getColumnIndex(COLUMN_CONTENT);
					do {

						forecast = new AQIForecast();
						forecast.F_AQIForecastID = c.getString(AQIForecastID);
						forecast.F_DataTime = c.getString(DataTime);
						forecast.F_PublishDate = c.getString(PublishDate);
						forecast.F_Content = c.getString(Content);
						aForecasts.add(forecast);
					} while (c.moveToNext());
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return aForecasts;
	}
}
