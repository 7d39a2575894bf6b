/*
 * Saves and reads daily air-quality records for a district or a single monitoring station in one
 * SQLite table, and reads display rows from a companion view. insert upserts each DayAQIInfo,
 * matching an existing row by district code or station ID plus publish date according to
 * F_DataType; query, queryPastData and queryView map cursor rows back into DayAQIInfo objects. The
 * two filtered queries take the district code or station ID from the shared static fields in
 * CDCommon, so those must be set before calling them. All methods run on the one database handle
 * passed to the constructor.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.DayAQIInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;

import java.util.ArrayList;
import java.util.List;

//区县日均数据表
public class DivisionDayAQIInfoTable {
	/**
	 * Table and column names used by every statement here; cursor reads look columns up by these
	 * names, so they must match both the table schema and the view View_Publish_DivisionDayAQI.
	 */
	public static final String TABLE_NAME = "Tb_Publish_DivisionDayAQI";

	public static final String COLUMN_DIVISIONDAYAQIID = "F_DivisionDayAQIID";
	public static final String COLUMN_DIVISIONCODE = "F_DivisionCode";
	public static final String COLUMN_PUBLISHDATE = "F_PublishDate";
	public static final String COLUMN_WEEK = "F_Week";
	public static final String COLUMN_CHINESECALENDAR = "F_ChineseCalendar";
	public static final String COLUMN_AQIDATA = "F_AQIData";
	public static final String COLUMN_AQIGRADECODE = "F_AQIGradeCode";
	public static final String COLUMN_FIRSTPOLLUTANTNAME = "F_FirstPollutantName";
	public static final String COLUMN_FIRSTPOLLUTANTDATA = "F_FirstPollutantData";
	public static final String COLUMN_PM25CONS = "F_PM25Cons";
	public static final String COLUMN_AQISTDNAME = "F_AQIStdName";
	public static final String COLUMN_GRADECOLOR= "F_GradeColor";
	public static final String COLUMN_MONITORID = "F_MonitorStationID";
	public static final String COLUMN_DATATYPE = "F_DataType";
	public static final String COLUMN_PM25IAQI="F_PM25IAQI";
	public static final String COLUMN_PM10IAQI="F_PM10IAQI";
	public static final String COLUMN_SO2IAQI="F_SO2IAQI";
	public static final String COLUMN_NO2IAQI="F_NO2IAQI";
	public static final String COLUMN_CO1IAQI="F_CO1IAQI";
	public static final String COLUMN_O3IAQI="F_O3IAQI";

	/**
	 * Handle supplied by the caller; this class never opens or closes it.
	 */
	private SQLiteDatabase mDBStore;

	public DivisionDayAQIInfoTable(SQLiteDatabase store) {
		mDBStore = store;
	}

	
	
	/**
	 * @param dayaqiInfo
	 */
	public void insert(List<DayAQIInfo> dayaqiInfo) {
		// Declared outside the loop so the finally block can close the cursor opened for each
		// record.
		Cursor pCursor = null;
		List<DayAQIInfo> dayAQIInfos= new ArrayList<DayAQIInfo>();
		System.out.println("dayAQIInfos= " + dayAQIInfos.size());
		// A null list leaves the copy empty, so nothing is written.
		if(dayaqiInfo != null){
			dayAQIInfos.addAll(dayaqiInfo);
		}
		// Each record is handled on its own: look up an existing row, then insert or update.
		for (DayAQIInfo dayAQIInfo : dayAQIInfos) {
			ContentValues cvValue = new ContentValues();// 键值对
			cvValue.put(COLUMN_DIVISIONDAYAQIID,
					dayAQIInfo.F_DivisionDayAQIID);
			cvValue.put(COLUMN_DIVISIONCODE, dayAQIInfo.F_DivisionCode);
			// The publish date is stored after strToDate conversion, and the same conversion is
			// applied to the lookup and update keys below, so a record sent again later matches
			// the row it wrote before.
			cvValue.put(COLUMN_PUBLISHDATE,
					FeatureFunction.strToDate(dayAQIInfo.F_PublishDate));
			cvValue.put(COLUMN_AQIDATA, dayAQIInfo.F_AQIData);
			cvValue.put(COLUMN_AQIGRADECODE, dayAQIInfo.F_AQIGradeCode);
			cvValue.put(COLUMN_FIRSTPOLLUTANTNAME,
					dayAQIInfo.F_FirstPollutantName);
			cvValue.put(COLUMN_FIRSTPOLLUTANTDATA,
					dayAQIInfo.F_FirstPollutantData);
			cvValue.put(COLUMN_PM25CONS, dayAQIInfo.F_PM25Cons);
			cvValue.put(COLUMN_MONITORID, dayAQIInfo.F_MonitorStationID);
			cvValue.put(COLUMN_DATATYPE, dayAQIInfo.F_DataType);
			cvValue.put(COLUMN_PM25IAQI, dayAQIInfo.PM25IAQI);
			cvValue.put(COLUMN_PM10IAQI, dayAQIInfo.PM10IAQI);
			cvValue.put(COLUMN_SO2IAQI, dayAQIInfo.F_SO2IAQI);
			cvValue.put(COLUMN_NO2IAQI, dayAQIInfo.F_NO2IAQI);
			cvValue.put(COLUMN_CO1IAQI, dayAQIInfo.F_CO1IAQI);
			cvValue.put(COLUMN_O3IAQI, dayAQIInfo.F_O3IAQI);
			
			System.out.println("dayAQIInfo.F_AQIData= "+dayAQIInfo.F_AQIData);
			
			try {
				// F_DataType "0" keys the row by district code and date, and "1" keys it by
				// monitoring station ID and date. A null F_DataType makes equals throw a
				// NullPointerException, which the catch below does not handle, so it ends the
				// whole insert.
				if(dayAQIInfo.F_DataType.equals("0")){
					pCursor = mDBStore.rawQuery("SELECT * FROM "
							+ TABLE_NAME + " WHERE " + COLUMN_DIVISIONCODE
							+ "=? and " + COLUMN_PUBLISHDATE + "=?",
							new String[] { dayAQIInfo.F_DivisionCode,
									FeatureFunction.strToDate(dayAQIInfo.F_PublishDate) });	//获取数据
				}
				else if(dayAQIInfo.F_DataType.equals("1")){
					pCursor = mDBStore.rawQuery("SELECT * FROM "
							+ TABLE_NAME + " WHERE " + COLUMN_MONITORID
							+ "=? and " + COLUMN_PUBLISHDATE + "=?",
							new String[] { dayAQIInfo.F_MonitorStationID,
									FeatureFunction.strToDate(dayAQIInfo.F_PublishDate) });	//获取数据
				}
					// No matching row means a new one. insertOrThrow raises
					// SQLiteConstraintException on a constraint failure instead of returning -1,
					// so the catch below can log it.
					if (pCursor == null || pCursor.getCount() == 0) //判断，插入或者更新
					{
						mDBStore.insertOrThrow(TABLE_NAME, null, cvValue);
						continue;	//插入成功
					}
					// Otherwise every row with the same key is overwritten with all values in
					// cvValue, including the ID column.
					if(dayAQIInfo.F_DataType.equals("0")){
						String whereClause =
								COLUMN_DIVISIONCODE + "=? and " + COLUMN_PUBLISHDATE + "=?"	;
						mDBStore.update(TABLE_NAME, cvValue, whereClause, new String[] {
								dayAQIInfo.F_DivisionCode, FeatureFunction.strToDate(dayAQIInfo.F_PublishDate)});
					}
					else if(dayAQIInfo.F_DataType.equals("1")){
						String whereClause =
								COLUMN_MONITORID + "=? and " + COLUMN_PUBLISHDATE + "=?"	;
						mDBStore.update(TABLE_NAME, cvValue, whereClause, new String[] {
								dayAQIInfo.F_MonitorStationID, FeatureFunction.strToDate(dayAQIInfo.F_PublishDate)});						
					}
			} catch (SQLiteConstraintException e) {
				System.out.println("-=-=-=-="+e.toString());
				e.printStackTrace();
			} finally
			{
				if (pCursor != null)
				{
					pCursor.close();
				}
			}
			
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param publishDate
	 */
	public void delete(String publishDate) {
		// Matches the stored value exactly, so publishDate must be in the same form that strToDate
		// produced when the rows were inserted.
		mDBStore.delete(TABLE_NAME, COLUMN_PUBLISHDATE + "=?", new String[] { publishDate });
	}

	/**
	 * 查询所有数据
	 * 
	 * @return
	 */
	public List<DayAQIInfo> query() {
		// Returns every table row. The list is empty when the table is empty, and if a read fails
		// midway the rows gathered so far are still returned.
		List<DayAQIInfo> dayAQIInfo = new ArrayList<DayAQIInfo>();
		Cursor pCursor = null;
		try {
			pCursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME, null);
			if (pCursor != null) {
				if (!pCursor.moveToFirst()) {
					return dayAQIInfo;
				}

				// getColumnIndex gives -1 for an absent column, and getString(-1) then throws; the
				// catch turns that into a partial or empty result.
				int idIndex = pCursor
						.getColumnIndex(COLUMN_DIVISIONDAYAQIID);
				int divisioncodeIndex = pCursor
						.getColumnIndex(COLUMN_DIVISIONCODE);
				int publishdateIndex = pCursor
						.getColumnIndex(COLUMN_PUBLISHDATE);
				int weekIndex = pCursor.getColumnIndex(COLUMN_WEEK);
				int chinesecalendarIndex = pCursor
						.getColumnIndex(COLUMN_CHINESECALENDAR);
				int aqidataIndex = pCursor.getColumnIndex(COLUMN_AQIDATA);
				int aqigradecodeIndex = pCursor
						.getColumnIndex(COLUMN_AQIGRADECODE);
				int firstpollutantnameIndex = pCursor
						.getColumnIndex(COLUMN_FIRSTPOLLUTANTNAME);
				int firstpollutantdataIndex = pCursor
						.getColumnIndex(COLUMN_FIRSTPOLLUTANTDATA);
				int pm25consIndex = pCursor.getColumnIndex(COLUMN_PM25CONS);
				int pm25iaqiIndex = pCursor.getColumnIndex(COLUMN_PM25IAQI);
				int pm10iaqiIndex = pCursor.getColumnIndex(COLUMN_PM10IAQI);
				int so2iaqiIndex = pCursor.getColumnIndex(COLUMN_SO2IAQI);
				int no2iaqiIndex = pCursor.getColumnIndex(COLUMN_NO2IAQI);
				int co1iaqiIndex = pCursor.getColumnIndex(COLUMN_CO1IAQI);
				int o3iaqiIndex = pCursor.getColumnIndex(COLUMN_O3IAQI);
				
				
				do {
					DayAQIInfo dayaqiInfo = new DayAQIInfo();
					dayaqiInfo.F_DivisionDayAQIID = pCursor
							.getString(idIndex);
					dayaqiInfo.F_DivisionCode = pCursor
							.getString(divisioncodeIndex);
					dayaqiInfo.F_PublishDate = pCursor
							.getString(publishdateIndex);
					dayaqiInfo.F_AQIData = pCursor.getString(aqidataIndex);
					dayaqiInfo.F_AQIGradeCode = pCursor
							.getString(aqigradecodeIndex);
					dayaqiInfo.F_FirstPollutantName = pCursor
							.getString(firstpollutantnameIndex);
					dayaqiInfo.F_FirstPollutantData = pCursor
							.getString(firstpollutantdataIndex);
					dayaqiInfo.F_PM25Cons = pCursor
							.getString(pm25consIndex);
					dayaqiInfo.PM25IAQI = pCursor
							.getString(pm25iaqiIndex);
					dayaqiInfo.PM10IAQI = pCursor
							.getString(pm10iaqiIndex);
					dayaqiInfo.F_SO2IAQI = pCursor
							.getString(so2iaqiIndex);
					dayaqiInfo.F_NO2IAQI = pCursor
							.getString(no2iaqiIndex);
					dayaqiInfo.F_CO1IAQI = pCursor
							.getString(co1iaqiIndex);
					dayaqiInfo.F_O3IAQI = pCursor
							.getString(o3iaqiIndex);
					dayAQIInfo.add(dayaqiInfo);

				} while (pCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally
		{
			if (pCursor != null)
			{
				pCursor.close();
			}
		}

		return dayAQIInfo;
	}

	/**
	 * 查询指定日期的过去某几天数据数据
	 * 
	 * @param dataType
	 * @param publishdate
	 * @param beforeDay
	 * @return
	 */
	public List<DayAQIInfo> queryPastData(String dataType,String publishdate,String beforeDay) {
		// Returns one row per publish date in the half-open range from beforeDay inclusive up to
		// publishdate exclusive, in ascending date order. Example: with beforeDay seven days
		// before publishdate, at most seven rows come back, for the seven days before publishdate
		// and not for publishdate itself.
		Cursor pCursor = null;
		String  pm25iaqi="F_PM25IAQI";
		String  pm10iaqi="F_PM10IAQI";
		String  so2iaqi="F_SO2IAQI";
		String  no2iaqi="F_NO2IAQI";
		String  co1iaqi="F_CO1IAQI";
		String  o3iaqi="F_O3IAQI";
		List<DayAQIInfo> dayAQIInfo = new ArrayList<DayAQIInfo>();
		try {
			// The key value comes from CDCommon rather than from a parameter: mDivisionCode for
			// type "0", mMonitorStationID for type "1". Any other dataType leaves pCursor null and
			// yields an empty list.
			if(dataType.equals("0")){
				// The date bounds compare as text, so they order correctly only when the stored
				// strings and the arguments share a fixed-width format with the most significant
				// part first. GROUP BY F_PublishDate collapses several rows for one date, and
				// SQLite then takes the other bare columns from one row of that group.
				pCursor = mDBStore.rawQuery("SELECT * "+
						",count (DISTINCT  F_PublishDate) FROM "
						+ TABLE_NAME + " where F_DivisionCode = ?" + " and "
						+ "F_PublishDate < ?" + " and "
						+ "F_PublishDate >= ?"
						+ " group by F_PublishDate order by  F_PublishDate asc ",
						new String[] { CDCommon.mDivisionCode, publishdate, beforeDay });
			}
			else if(dataType.equals("1")){
				pCursor = mDBStore.rawQuery("SELECT * "+
						",count (DISTINCT  F_PublishDate) FROM "
						+ TABLE_NAME + " where F_MonitorStationID = ?" + " and "
						+ "F_PublishDate < ?" + " and "
						+ "F_PublishDate >= ?"
						+ " group by F_PublishDate order by  F_PublishDate asc ",
						new String[] { CDCommon.mMonitorStationID, publishdate, beforeDay });	
			}

			if (pCursor != null) {
				if (!pCursor.moveToFirst()) {
					return dayAQIInfo;
				}

				int idIndex = pCursor
						.getColumnIndex(COLUMN_DIVISIONDAYAQIID);
				int divisioncodeIndex = pCursor
						.getColumnIndex(COLUMN_DIVISIONCODE);
				int publishdateIndex = pCursor
						.getColumnIndex(COLUMN_PUBLISHDATE);
				int weekIndex = pCursor.getColumnIndex(COLUMN_WEEK);
				int chinesecalendarIndex = pCursor
						.getColumnIndex(COLUMN_CHINESECALENDAR);
				int aqidataIndex = pCursor.getColumnIndex(COLUMN_AQIDATA);
				int aqigradecodeIndex = pCursor
						.getColumnIndex(COLUMN_AQIGRADECODE);
				int firstpollutantnameIndex = pCursor
						.getColumnIndex(COLUMN_FIRSTPOLLUTANTNAME);
				int firstpollutantdataIndex = pCursor
						.getColumnIndex(COLUMN_FIRSTPOLLUTANTDATA);
				int pm25consIndex = pCursor.getColumnIndex(COLUMN_PM25CONS);
				int pm25iaqiIndex = pCursor.getColumnIndex(pm25iaqi);
				int pm10iaqiIndex = pCursor.getColumnIndex(pm10iaqi);
				int so2iaqiIndex = pCursor.getColumnIndex(so2iaqi);
				int no2iaqiIndex = pCursor.getColumnIndex(no2iaqi);
				int co1iaqiIndex = pCursor.getColumnIndex(co1iaqi);
				int o3iaqiIndex = pCursor.getColumnIndex(o3iaqi);
				do {
					DayAQIInfo dayaqiInfo = new DayAQIInfo();
					dayaqiInfo.F_DivisionDayAQIID = pCursor
							.getString(idIndex);
					dayaqiInfo.F_DivisionCode = pCursor
							.getString(divisioncodeIndex);
					dayaqiInfo.F_PublishDate = pCursor
							.getString(publishdateIndex);
					dayaqiInfo.F_AQIData = pCursor.getString(aqidataIndex);
					dayaqiInfo.F_AQIGradeCode = pCursor
							.getString(aqigradecodeIndex);
					dayaqiInfo.F_FirstPollutantName = pCursor
							.getString(firstpollutantnameIndex);
					dayaqiInfo.F_FirstPollutantData = pCursor
							.getString(firstpollutantdataIndex);
					dayaqiInfo.F_PM25Cons = pCursor
							.getString(pm25consIndex);
					dayaqiInfo.PM25IAQI = pCursor
							.getString(pm25iaqiIndex);
					dayaqiInfo.PM10IAQI = pCursor
							.getString(pm10iaqiIndex);
					dayaqiInfo.F_SO2IAQI = pCursor
							.getString(so2iaqiIndex);
					dayaqiInfo.F_NO2IAQI = pCursor
							.getString(no2iaqiIndex);
					dayaqiInfo.F_CO1IAQI = pCursor
							.getString(co1iaqiIndex);
					dayaqiInfo.F_O3IAQI = pCursor
							.getString(o3iaqiIndex);
					dayAQIInfo.add(dayaqiInfo);
				} while (pCursor.moveToNext());
			}
		} catch (Exception e) {
			// Failures, such as a -1 column index, are printed and the rows collected so far are
			// returned.
			e.printStackTrace();
		} finally {
			if (pCursor != null) {
				pCursor.close();
			}
		}

		return dayAQIInfo;
	}
	
	/**
	 * 查询指定日期的数据
	 * 
	 * @param dataType
	 * @param value
	 * @return 查询结果为空时返回null
	 */
	public List<DayAQIInfo> queryView(String dataType, String value) {
		// The return value differs by case: an empty list when dataType is neither "0" nor "1" or
		// the query throws, null when the query matches no rows, and a filled list otherwise.
		Cursor pCursor = null;
		String aqistdName="F_AQIStdName";
		String gradecolor="F_GradeColor";
		List<DayAQIInfo> dayAQIInfo = new ArrayList<DayAQIInfo>();
		try {
			// Reads from View_Publish_DivisionDayAQI, which supplies F_AQIStdName and
			// F_GradeColor; insert never writes those columns to the table.
			if(dataType.equals("0")){
				pCursor = mDBStore.rawQuery(
						"SELECT * FROM View_Publish_DivisionDayAQI" + " where "
								+ COLUMN_DIVISIONCODE + " = ?" + " and "
								+ COLUMN_PUBLISHDATE + " = ?",
								new String[] { CDCommon.mDivisionCode, value });
			}else if(dataType.equals("1")){
				pCursor = mDBStore.rawQuery(
						"SELECT * FROM View_Publish_DivisionDayAQI" + " where "
								+ COLUMN_MONITORID + " = ?" + " and "
								+ COLUMN_PUBLISHDATE + " = ?",
								new String[] { CDCommon.mMonitorStationID, value });
			}
			
			if (pCursor == null) {
				return dayAQIInfo;
			}
			// value must equal the stored publish date exactly for any row to match.
			if (pCursor.moveToFirst()) {

				int idIndex = pCursor
						.getColumnIndex(COLUMN_DIVISIONDAYAQIID);
				int divisioncodeIndex = pCursor
						.getColumnIndex(COLUMN_DIVISIONCODE);
				int publishdateIndex = pCursor
						.getColumnIndex(COLUMN_PUBLISHDATE);
				int weekIndex = pCursor.getColumnIndex(COLUMN_WEEK);
				int chinesecalendarIndex = pCursor
						.getColumnIndex(COLUMN_CHINESECALENDAR);
				int aqidataIndex = pCursor.getColumnIndex(COLUMN_AQIDATA);
				int aqigradecodeIndex = pCursor
						.getColumnIndex(COLUMN_AQIGRADECODE);
				int firstpollutantnameIndex = pCursor
						.getColumnIndex(COLUMN_FIRSTPOLLUTANTNAME);
				int firstpollutantdataIndex = pCursor
						.getColumnIndex(COLUMN_FIRSTPOLLUTANTDATA);
				int pm25consIndex = pCursor.getColumnIndex(COLUMN_PM25CONS);
				int aqistdNameIndex = pCursor
						.getColumnIndex(aqistdName);
				int gradeColorIndex = pCursor
						.getColumnIndex(gradecolor);
				do {
					DayAQIInfo dayaqiInfo = new DayAQIInfo();
					dayaqiInfo.F_DivisionDayAQIID = pCursor
							.getString(idIndex);
					dayaqiInfo.F_DivisionCode = pCursor.getString(divisioncodeIndex);
					dayaqiInfo.F_PublishDate = pCursor.getString(publishdateIndex);
					dayaqiInfo.F_AQIData = pCursor.getString(aqidataIndex);
					dayaqiInfo.F_AQIGradeCode = pCursor.getString(aqigradecodeIndex);
					dayaqiInfo.F_FirstPollutantName = pCursor.getString(firstpollutantnameIndex);
					dayaqiInfo.F_FirstPollutantData = pCursor.getString(firstpollutantdataIndex);
					dayaqiInfo.F_PM25Cons = pCursor.getString(pm25consIndex);
					dayaqiInfo.F_AQIStdName = pCursor.getString(aqistdNameIndex);
					dayaqiInfo.F_GradeColor = pCursor.getString(gradeColorIndex);
					dayAQIInfo.add(dayaqiInfo);
				} while (pCursor.moveToNext());
				// Returning here inside try still runs the finally block, so the cursor is closed
				// before the list reaches the caller.
				return dayAQIInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return dayAQIInfo;
		} finally {
			if (pCursor != null) {
				pCursor.close();
			}
		}

		// Reached only when the cursor has no rows.
		return null;
	}

}
