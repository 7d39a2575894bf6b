/*
 * Keeps monitoring station records (ID, name, display name, level order, longitude, latitude) in a
 * local SQLite table keyed by station ID. insert upserts stations by first querying for the ID and
 * then choosing between update and insert. delete removes one ID, queryMonitorName returns one
 * station's name, and query lists every station. All methods use the SQLiteDatabase given to the
 * constructor, and each closes its own cursors.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.MonitorStation;

import java.util.ArrayList;
import java.util.List;

public class Dict_MonitorStation {
	public static final String TABLE_NAME = "Tb_Dict_MonitorStation";
	public static final String COLUMN_MONITORSATTIONID = "F_MonitorStationID";
	public static final String COLUMN_MONITORSATTIONNAME = "F_MonitorStationName";
	public static final String COLUMN_COLUMN_MONITORDISPLAYNAME = "F_MonitorDisplayName";
	public static final String COLUMN_LEVELORDER = "F_LevelOrder";
	public static final String COLUMN_LONGITUDE = "F_Longitude";
	public static final String COLUMN_LATITUDE = "F_Latitude";

	private SQLiteDatabase mDBStore;

	public Dict_MonitorStation(SQLiteDatabase db) {
		mDBStore = db;
	}

	public void insert(List<MonitorStation> stations) {
		List<MonitorStation> mNewList = new ArrayList<MonitorStation>();
		// The stations are copied into a new list, and the loop iterates over that copy.
		mNewList.addAll(stations);
		Cursor c = null;
		for (MonitorStation monitorInfo : mNewList) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_MONITORSATTIONID, monitorInfo.F_MonitorStationID);
			values.put(COLUMN_MONITORSATTIONNAME,
					monitorInfo.F_MonitorStationName);
			values.put(COLUMN_COLUMN_MONITORDISPLAYNAME,
					monitorInfo.F_MonitorDisplayName);
			values.put(COLUMN_LEVELORDER, monitorInfo.F_LevelOrder);
			values.put(COLUMN_LONGITUDE, monitorInfo.F_Longitude);
			// Longitude and latitude are written as they are held in the entity. query reads them
			// back with getString.
			values.put(COLUMN_LATITUDE, monitorInfo.F_Latitude);
			try {
				c = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME
						+ " WHERE " + COLUMN_MONITORSATTIONID + "=?",
						new String[] { String.valueOf(monitorInfo.F_MonitorStationID) });
				// A non-empty lookup means the station ID is already stored, so that row is
				// updated with all six values; otherwise the station is inserted. A constraint
				// violation is printed and skipped so the rest of the list is processed. Other
				// exceptions are not caught here.
				if ((c != null) && (c.getCount() != 0)) {
					mDBStore.update(TABLE_NAME, values,
							COLUMN_MONITORSATTIONID + "=?",
							new String[] { monitorInfo.F_MonitorStationID });
				} else {
					mDBStore.insertOrThrow(TABLE_NAME, null, values);
				}
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			} finally {
				// The cursor from this station's lookup is closed before the next station
				// reassigns c.
				if (c != null)
					c.close();
			}
		}
	}

	public void delete(String stationID) {
		// Removes every row with this station ID. An unknown ID deletes nothing.
		mDBStore.delete(TABLE_NAME, COLUMN_MONITORSATTIONID + "=?",
				new String[] { String.valueOf(stationID) });
	}

	/**
	 * Returns the station name for a matching ID, or "" when no row matches. It returns null if
	 * the cursor is null or the query throws. For example, an ID not in the table yields "", and
	 * the cursor is still closed by the finally block.
	 */
	public String queryMonitorName(String moni_id) {
		Cursor c = null;
		String monitorName = null;
		try {
			String selectSql = "SELECT * FROM " + TABLE_NAME + " WHERE "
					+ COLUMN_MONITORSATTIONID + "=?";
			c = mDBStore.rawQuery(selectSql, new String[] { String.valueOf(moni_id) });
			if (c != null)
				if (c.moveToFirst()) {
					int MonitorName = c.getColumnIndex(COLUMN_MONITORSATTIONNAME);
					monitorName = c.getString(MonitorName);
				} else {
					return "";
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return monitorName;
	}

	public List<MonitorStation> query() {
		List<MonitorStation> monitorInfos = new ArrayList<MonitorStation>();
		Cursor c = null;
		try {
			String selectSql = "SELECT * FROM " + TABLE_NAME;
			c = mDBStore.rawQuery(selectSql, null);
			if (c != null)
				if (c.moveToFirst()) {
					MonitorStation monitorInfo;
					// The six column indexes are resolved once from the result set and then reused
					// for each row in the loop.
					int MonitorStationID = c
							.getColumnIndex(COLUMN_MONITORSATTIONID);
					int MonitorStationName = c
							.getColumnIndex(COLUMN_MONITORSATTIONNAME);
					int MonitorStationDisplayName = c
							.getColumnIndex(COLUMN_COLUMN_MONITORDISPLAYNAME);
					int LevelOrder = c.getColumnIndex(COLUMN_LEVELORDER);
					int MonitorStationLon = c.getColumnIndex(COLUMN_LONGITUDE);
					int MonitorStationLat = c.getColumnIndex(COLUMN_LATITUDE);
					do {
						monitorInfo = new MonitorStation();
						monitorInfo.F_MonitorStationID = c
								.getString(MonitorStationID);
						monitorInfo.F_MonitorStationName = c
								.getString(MonitorStationName);
						monitorInfo.F_MonitorDisplayName = c
								.getString(MonitorStationDisplayName);
						monitorInfo.F_LevelOrder = c.getString(LevelOrder);
						monitorInfo.F_Longitude = c.getString(MonitorStationLon);
						monitorInfo.F_Latitude = c.getString(MonitorStationLat);
						monitorInfos.add(monitorInfo);
					} while (c.moveToNext());
				}
		} catch (Exception e) {
			// Any failure is printed, and the stations read before it are returned, possibly none.
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return monitorInfos;
	}
}
