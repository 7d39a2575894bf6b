/*
 * Stores and reads hourly air-quality records for one SQLite table, keyed either by division code
 * or by monitoring station depending on each record's data type ("0" for division, "1" for
 * station). Writes go through insert, which looks up an existing row by code or station plus date
 * and hour, then updates it or inserts a new one. Reads come from the table itself or from the
 * view View_Publish_DivisionHourAQI, which also supplies the standard name, grade colour, health
 * effect and suggested measure. Several queries take their key from the static
 * CDCommon.mDivisionCode or CDCommon.mMonitorStationID, so those must be set before calling them.
 * Dates are converted with FeatureFunction.strToDate on the way in and, in most queries,
 * FeatureFunction.DatetoStr on the way out.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.HourAQIInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 分区小时空气质量(AQI)信息的数据库接口
 */
public class DivisionHourAQIInfoTable {
	/**
	 * Every query, insert, update and delete runs on this handle, which the constructor receives;
	 * no method of this class opens or closes it.
	 */
	private SQLiteDatabase mDBStore;
	
	/** 数据库表名 */
	public static final String TABLE_NAME = "Tb_Publish_DivisionHourAQI";
	
	/** 分区每小时空气质量表主键ID */
	public static final String COLUMN_DIVISIONHOURAQIID = "F_DivisionHourAQIID";
	
	/** 分区代码 */
	public static final String COLUMN_DIVISIONCODE = "F_DivisionCode";
	
	/** 发布日期 */
	public static final String COLUMN_PUBLISHDATE = "F_PublishDate";
	
	/** 发布时间 */
	public static final String COLUMN_PUBLISHHOUR = "F_PublishHour";
	
	/** 星期 */
	public static final String COLUMN_WEEK = "F_Week";
	
	/** 阴历日期 */
	public static final String COLUMN_CHINESECALENDAR = "F_ChineseCalendar";
	
	/** AQI指数 */
	public static final String COLUMN_AQIDATA = "F_AQIData";
	
	/** 空气质量等级(AQI指数级别) */
	public static final String COLUMN_AQIGRADECODE = "F_AQIGradeCode";
	
	/** 第一污染物名称 */
	public static final String COLUMN_FIRSTPOLLUTANTNAME = "F_FirstPollutantName";
	
	/** 第一污染物浓度 */
	public static final String COLUMN_FIRSTPOLLUTANTDATA = "F_FirstPollutantData";
	
	/** PM2.5的质量浓度 */
	public static final String COLUMN_PM25CONS = "F_PM25Cons";
	
	/** 站点编号 */
	public static final String COLUMN_MONITORID = "F_MonitorStationID";
	
	/** 数据来源（0:分区数据,1:监测站数据） */
	public static final String COLUMN_DATATYPE = "F_DataType";
	
	/** PM2.5的AQI指数 */
	public static final String COLUMN_PM25IAQI = "F_PM25IAQI";
	
	/** PM10的AQI指数 */
	public static final String COLUMN_PM10IAQI = "F_PM10IAQI";
	
	/** SO2的AQI指数 */
	public static final String COLUMN_SO2IAQI = "F_SO2IAQI";
	
	/** NO2的AQI指数 */
	public static final String COLUMN_NO2IAQI = "F_NO2IAQI";
	
	/** CO(一氧化碳)的AQI指数 */
	public static final String COLUMN_CO1IAQI = "F_CO1IAQI";
	
	/** O3(臭氧)的AQI指数 */
	public static final String COLUMN_O3IAQI = "F_O3IAQI";
	
	/** 空气质量标准名称 */
	public static final String COLUMN_AQISTDNAME = "F_AQIStdName";
	
	/** 等级颜色 */
	public static final String COLUMN_GRADECOLOR = "F_GradeColor";
	
	/** 健康影响 */
	public static final String COLUMN_HEALTHAFFECT = "F_HealthAffect";
	
	/** 建议措施 */
	public static final String COLUMN_SUGGESTMEASURE = "F_SuggestMeasure";
	
	/**
	 * The caller keeps ownership of the database and its lifetime; this object only holds the
	 * reference.
	 */
	public DivisionHourAQIInfoTable( SQLiteDatabase sqlLiteDatabase ) {
		mDBStore = sqlLiteDatabase;
	}
	
	/**
	 * 插入(或更新)小时AQI信息
	 * @param hourAQILst 需要插入(或更新)的数据
	 */
	public void insert(List<HourAQIInfo> hourAQILst) {
		String where;
		// One ContentValues is reused for every record; each pass puts the same 19 keys, so every
		// value from the previous record is overwritten before it is written.
		ContentValues values = new ContentValues();
		// Iterates over a shallow copy of the caller's list, so the caller's list object is not
		// walked directly; a null argument throws NullPointerException at addAll.
		List<HourAQIInfo> tmpHourAQILst = new ArrayList<HourAQIInfo>();
		tmpHourAQILst.addAll(hourAQILst);
		Iterator<HourAQIInfo> iter = tmpHourAQILst.iterator();
		// 游标在各条记录之间共用，未匹配数据类型时保留上一条的游标
		Cursor cursor = null;
		// 遍历小时AQI列表
		while(iter.hasNext()){
			HourAQIInfo houraqiInfo = iter.next();
			// The primary key column is part of the values, so an update also rewrites
			// F_DivisionHourAQIID on the matching row to the incoming record's id.
			values.put(DivisionHourAQIInfoTable.COLUMN_DIVISIONHOURAQIID, houraqiInfo.F_DivisionHourAQIID);
			values.put(DivisionHourAQIInfoTable.COLUMN_DIVISIONCODE, houraqiInfo.F_DivisionCode);
			// The date is stored in the form strToDate returns, and both lookups below pass the
			// same conversion, so a record finds the row it wrote earlier.
			values.put(DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE, FeatureFunction.strToDate(houraqiInfo.F_PublishDate));
			values.put(DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR, houraqiInfo.F_PublishHour);
			values.put(DivisionHourAQIInfoTable.COLUMN_WEEK, houraqiInfo.F_Week);
			values.put(DivisionHourAQIInfoTable.COLUMN_CHINESECALENDAR, houraqiInfo.F_ChineseCalendar);
			values.put(DivisionHourAQIInfoTable.COLUMN_AQIDATA, houraqiInfo.F_AQIData);
			values.put(DivisionHourAQIInfoTable.COLUMN_AQIGRADECODE, houraqiInfo.F_AQIGradeCode);
			values.put(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTNAME, houraqiInfo.F_FirstPollutantName);
			values.put(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTDATA, houraqiInfo.F_FirstPollutantData);
			values.put(DivisionHourAQIInfoTable.COLUMN_PM25CONS, houraqiInfo.F_PM25Cons);
			values.put(DivisionHourAQIInfoTable.COLUMN_MONITORID, houraqiInfo.F_MonitorStationID);
			values.put(DivisionHourAQIInfoTable.COLUMN_DATATYPE, houraqiInfo.F_DataType);
			// The PM2.5 and PM10 sub-indices come from fields without the F_ prefix, while the
			// other pollutants use F_ fields.
			values.put(DivisionHourAQIInfoTable.COLUMN_PM25IAQI, houraqiInfo.PM25IAQI);
			values.put(DivisionHourAQIInfoTable.COLUMN_PM10IAQI, houraqiInfo.PM10IAQI);
			values.put(DivisionHourAQIInfoTable.COLUMN_SO2IAQI, houraqiInfo.F_SO2IAQI);
			values.put(DivisionHourAQIInfoTable.COLUMN_NO2IAQI, houraqiInfo.F_NO2IAQI);
			values.put(DivisionHourAQIInfoTable.COLUMN_CO1IAQI, houraqiInfo.F_CO1IAQI);
			values.put(DivisionHourAQIInfoTable.COLUMN_O3IAQI, houraqiInfo.F_O3IAQI);
			
			// A constraint failure on one record is caught below and the loop moves on to the next
			// record, so a bad row does not stop the rest of the batch.
			try {
				// F_DataType must be non-null: equals on null throws NullPointerException, which
				// the catch below does not handle, so it leaves the method with later records
				// unprocessed. Data type "0" matches rows by division code, date and hour.
				if( houraqiInfo.F_DataType.equals("0") ){
					cursor = mDBStore.rawQuery("SELECT * FROM "+DivisionHourAQIInfoTable.TABLE_NAME +
							" WHERE "+ DivisionHourAQIInfoTable.COLUMN_DIVISIONCODE + "=? and "+
							DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE + "=? and "+
							DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR + "=?",
							new String[]{String.valueOf(houraqiInfo.F_DivisionCode), String.valueOf(FeatureFunction.strToDate(houraqiInfo.F_PublishDate)), String.valueOf(houraqiInfo.F_PublishHour)});
				}else if( houraqiInfo.F_DataType.equals("1") ){
					// Data type "1" matches by monitoring station instead of division, so a
					// station row and a division row for the same hour are kept apart.
					cursor = mDBStore.rawQuery("SELECT * FROM "+DivisionHourAQIInfoTable.TABLE_NAME +
							" WHERE "+ DivisionHourAQIInfoTable.COLUMN_MONITORID + "=? and "+
							DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE + "=? and "+
							DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR + "=?",
							new String[]{String.valueOf(houraqiInfo.F_MonitorStationID), String.valueOf(FeatureFunction.strToDate(houraqiInfo.F_PublishDate)), String.valueOf(houraqiInfo.F_PublishHour)});
				}
				// No matching row means a new one is inserted. Example: station record for hour 10
				// of a date not yet stored gives zero rows and is inserted; passing the same
				// station, date and hour again finds that row and updates it.
				if ( cursor == null || cursor.getCount() == 0 ) {
					// insertOrThrow raises SQLiteConstraintException when the row breaks a table
					// constraint, such as a duplicate primary key; that exception is caught,
					// printed, and the record is skipped.
					mDBStore.insertOrThrow(DivisionHourAQIInfoTable.TABLE_NAME, null, values);
				} else {
					// The update uses the same key columns as the lookup, so it rewrites exactly
					// the rows the lookup counted, possibly more than one.
					if( houraqiInfo.F_DataType.equals("0") ){
						where = DivisionHourAQIInfoTable.COLUMN_DIVISIONCODE + "=? and "+
								DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE + "=? and "+
								DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR + "=?";	
						// The arguments here are passed as the raw fields rather than through
						// String.valueOf as in the lookup; both give the same text for non-null
						// values.
						mDBStore.update(DivisionHourAQIInfoTable.TABLE_NAME, values, where,
								new String[]{houraqiInfo.F_DivisionCode, FeatureFunction.strToDate(houraqiInfo.F_PublishDate), houraqiInfo.F_PublishHour} );
					}else if( houraqiInfo.F_DataType.equals("1") ){
						where = DivisionHourAQIInfoTable.COLUMN_MONITORID + "=? and "+
								DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE + "=? and "+
								DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR + "=?";	
						mDBStore.update(DivisionHourAQIInfoTable.TABLE_NAME, values, where,
								new String[]{houraqiInfo.F_MonitorStationID, FeatureFunction.strToDate(houraqiInfo.F_PublishDate), houraqiInfo.F_PublishHour} );
					}
					
				}
			} catch (SQLiteConstraintException e) {
				// Only constraint failures are absorbed here; other SQLite or runtime exceptions
				// propagate to the caller after the finally block runs.
				e.printStackTrace();
			} finally {
				// The cursor of this iteration is closed before the next record is processed, so
				// at most one lookup cursor is open at a time.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * 删除指定的记录
	 * @param divisionHourAQIID 需要删除的记录Id
	 */
	public void delete( String divisionHourAQIID ){
			// Deletes by primary key only; an id that matches no row deletes nothing and raises no
			// error.
			mDBStore.delete(DivisionHourAQIInfoTable.TABLE_NAME, 
					DivisionHourAQIInfoTable.COLUMN_DIVISIONHOURAQIID + "=?", new String[]{divisionHourAQIID} );
	}
	
	/**
	 * 查询空气质量实况信息
	 * @param datatype 为0时：查询分区数据;1时：查询监测站数据
	 * @return 城市AQI信息列表
	 */
	public List<HourAQIInfo> queryAQIView(String datatype){
		// Returns the single newest row from the view for the current division ("0") or current
		// station ("1"), taking the key from CDCommon rather than from a parameter.
		Cursor cursor = null;
		List<HourAQIInfo> houraqiLst = new ArrayList<HourAQIInfo>();
		
		try {
			if( datatype.equals("0") ){
				// "limit 0,1" is offset 0, count 1, so after sorting by date then hour descending
				// only the latest record is returned.
				cursor = mDBStore.rawQuery("SELECT * FROM View_Publish_DivisionHourAQI where F_DivisionCode = ?" +				
						" order by " + DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE +" desc,"+DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR+" desc" +
						" limit 0,1 ", new String[]{String.valueOf(CDCommon.mDivisionCode)});
			}else if( datatype.equals("1") ){
				cursor = mDBStore.rawQuery("SELECT * FROM View_Publish_DivisionHourAQI where F_MonitorStationID = ?" +				
						" order by " + DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE +" desc,"+DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR+" desc" +
						" limit 0,1", new String[]{String.valueOf(CDCommon.mMonitorStationID)});				
			}
			// A datatype other than "0" or "1" leaves the cursor null, and the method returns an
			// empty list.
			if(cursor != null) {
				// An empty result returns the empty list from inside the try; the finally block
				// still closes the cursor.
				if(cursor.moveToFirst() == false){
					return houraqiLst;
				}else{
					// Column positions are looked up once and reused for every row. getColumnIndex
					// returns -1 for a column the view lacks, and getString(-1) then throws, which
					// the catch below turns into a partial or empty list.
					int DivisionHourAQIIDIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONHOURAQIID);	
					int DivisionCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONCODE);
					int PublishDateIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE);
					int PublishHourIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR);
					int WeekIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_WEEK);
					int ChineseCalendarIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_CHINESECALENDAR);					
					int AQIDataIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIDATA);
					int AQIGradeCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIGRADECODE);
					int FirstPollutantNameIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTNAME);
					int FirstPollutantData 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTDATA);
					int PM25Cons 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM25CONS);
					int PM25IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM25IAQI);
					int PM10IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM10IAQI);
					int SO2IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_SO2IAQI);
					int NO2IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_NO2IAQI);
					int CO1IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_CO1IAQI);
					int O3IAQI 						= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_O3IAQI);
					int AQIStdNameIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQISTDNAME);
					int GradeColorIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_GRADECOLOR);
					int HealthAffectIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_HEALTHAFFECT);
					int SuggestMeasureIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_SUGGESTMEASURE);
					
					// do-while because moveToFirst already placed the cursor on the first row;
					// with the one-row limit the body runs once.
					do{
						HourAQIInfo houraqiInfo  	= new HourAQIInfo();
						houraqiInfo.F_DivisionHourAQIID 	= cursor.getString(DivisionHourAQIIDIdx);
						houraqiInfo.F_DivisionCode 			= cursor.getString(DivisionCodeIdx);
						// The date is returned exactly as stored, without DatetoStr, unlike the
						// other queries in this class; callers get the stored form here.
						houraqiInfo.F_PublishDate 			= cursor.getString(PublishDateIdx);
						houraqiInfo.F_PublishHour 			= cursor.getString(PublishHourIdx);
						houraqiInfo.F_Week 					= cursor.getString(WeekIdx);
						houraqiInfo.F_ChineseCalendar 		= cursor.getString(ChineseCalendarIdx);
						houraqiInfo.F_AQIData 				= cursor.getString(AQIDataIdx);
						houraqiInfo.F_AQIGradeCode 			= cursor.getString(AQIGradeCodeIdx);
						houraqiInfo.F_FirstPollutantName 	= cursor.getString(FirstPollutantNameIdx);
						houraqiInfo.F_FirstPollutantData	= cursor.getString(FirstPollutantData);
						houraqiInfo.F_PM25Cons				= cursor.getString(PM25Cons);
						houraqiInfo.PM10IAQI				= cursor.getString(PM10IAQI);
						houraqiInfo.F_SO2IAQI				= cursor.getString(SO2IAQI);
						houraqiInfo.F_NO2IAQI				= cursor.getString(NO2IAQI);
						houraqiInfo.F_CO1IAQI				= cursor.getString(CO1IAQI);
						houraqiInfo.F_O3IAQI				= cursor.getString(O3IAQI);
						houraqiInfo.PM25IAQI				= cursor.getString(PM25IAQI);
						houraqiInfo.F_AQIStdName			= cursor.getString(AQIStdNameIdx);
						houraqiInfo.F_GradeColor			= cursor.getString(GradeColorIdx);
						houraqiInfo.F_HealthAffect			= cursor.getString(HealthAffectIdx);
						houraqiInfo.F_SuggestMeasure		= cursor.getString(SuggestMeasureIdx);
						houraqiLst.add( houraqiInfo );
					}while(cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return houraqiLst;
	}
	
	/**
	 * 查询指定监测站的最新小时AQI信息
	 * @param monitorStationID 监测站编号
	 * @return 小时AQI信息列表{@link HourAQIInfo}
	 */
	public List<HourAQIInfo> queryMapAQI(String monitorStationID) {
		// Like queryAQIView with data type "1", but the station comes from the argument instead of
		// CDCommon, so it can serve any station.
		Cursor cursor = null;
		List<HourAQIInfo> houraqiLst = new ArrayList<HourAQIInfo>();
		try {
			// Newest first with a one-row limit, so the list holds at most the latest record for
			// that station.
			cursor = mDBStore.rawQuery("SELECT * FROM View_Publish_DivisionHourAQI where F_MonitorStationID = ?" +				
					" order by " + DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE +" desc,"+DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR+" desc" +
					" limit 0,1", new String[]{String.valueOf(monitorStationID)});
			if(cursor != null) {
				if(cursor.moveToFirst() == false){
					return houraqiLst;
				}else{
					int DivisionHourAQIIDIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONHOURAQIID);	
					int DivisionCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONCODE);
					int PublishDateIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE);
					int PublishHourIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR);
					int WeekIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_WEEK);
					int ChineseCalendarIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_CHINESECALENDAR);					
					int AQIDataIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIDATA);
					int AQIGradeCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIGRADECODE);
					int FirstPollutantNameIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTNAME);
					int FirstPollutantData 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTDATA);
					int PM25IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM25IAQI);					
					int PM10IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM10IAQI);
					int SO2IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_SO2IAQI);
					int NO2IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_NO2IAQI);
					int CO1IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_CO1IAQI);
					int O3IAQI 						= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_O3IAQI);
					int AQIStdNameIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQISTDNAME);
					int GradeColorIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_GRADECOLOR);
					int HealthAffectIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_HEALTHAFFECT);
					int SuggestMeasureIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_SUGGESTMEASURE);
					
					do{
						HourAQIInfo houraqiInfo  = new HourAQIInfo();
						
						houraqiInfo.F_DivisionHourAQIID 	= cursor.getString(DivisionHourAQIIDIdx);
						houraqiInfo.F_DivisionCode 			= cursor.getString(DivisionCodeIdx);
						// Converts the stored date back with DatetoStr, the counterpart of the
						// strToDate used by insert.
						houraqiInfo.F_PublishDate 			= FeatureFunction.DatetoStr(cursor.getString(PublishDateIdx));
						houraqiInfo.F_PublishHour 			= cursor.getString(PublishHourIdx);
						houraqiInfo.F_Week 					= cursor.getString(WeekIdx);
						houraqiInfo.F_ChineseCalendar 		= cursor.getString(ChineseCalendarIdx);
						houraqiInfo.F_AQIData 				= cursor.getString(AQIDataIdx);
						houraqiInfo.F_AQIGradeCode 			= cursor.getString(AQIGradeCodeIdx);
						houraqiInfo.F_FirstPollutantName 	= cursor.getString(FirstPollutantNameIdx);
						houraqiInfo.F_FirstPollutantData 	= cursor.getString(FirstPollutantData);						
						houraqiInfo.PM25IAQI 				= cursor.getString(PM25IAQI);						
						houraqiInfo.PM10IAQI				= cursor.getString(PM10IAQI);
						houraqiInfo.F_SO2IAQI				= cursor.getString(SO2IAQI);
						houraqiInfo.F_NO2IAQI				= cursor.getString(NO2IAQI);
						houraqiInfo.F_CO1IAQI				= cursor.getString(CO1IAQI);
						houraqiInfo.F_O3IAQI				= cursor.getString(O3IAQI);
						houraqiInfo.F_AQIStdName			= cursor.getString(AQIStdNameIdx);
						houraqiInfo.F_GradeColor			= cursor.getString(GradeColorIdx);
						houraqiInfo.F_HealthAffect			= cursor.getString(HealthAffectIdx);
						houraqiInfo.F_SuggestMeasure		= cursor.getString(SuggestMeasureIdx);
						
						houraqiLst.add(houraqiInfo);
					}while(cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// Errors are printed and the list built so far is returned, so an empty list can mean
			// either no data or a failed query.
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return houraqiLst;
	} 

	
	/**
	 * 查询指定日期，指定站的小时AQI信息
	 * @param datatype 为0时：查询分区数据;1时：查询监测站数据
	 * @param date 发布日期
	 */
	public List<HourAQIInfo> queryAQI(String datatype, String date){
		// Returns every hour of one date for the current division or station, read from the table
		// rather than the view.
		Cursor cursor = null;
		List<HourAQIInfo> houraqiLst = new ArrayList<HourAQIInfo>();
		try {
			if( datatype.equals("0") ){
				// The date is compared with = against the stored column, so it must already be in
				// the stored form (what strToDate produces); passing the display form from
				// DatetoStr matches nothing.
				cursor = mDBStore.rawQuery("SELECT * FROM Tb_Publish_DivisionHourAQI where F_DivisionCode = ?" +				
						" and " + DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE +" = ?" +
						" order by " + DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR +" asc",
						new String[]{String.valueOf(CDCommon.mDivisionCode), String.valueOf(date)});					
			}else if( datatype.equals("1") ){
				cursor = mDBStore.rawQuery("SELECT * FROM Tb_Publish_DivisionHourAQI where F_MonitorStationID = ?" +				
						" and " + DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE +" = ?" +
						" order by " + DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR +" asc",
						new String[]{String.valueOf(CDCommon.mMonitorStationID), String.valueOf(date)});			
			}
			// A datatype other than "0" or "1" leaves the cursor null and gives an empty list.
			if(cursor != null) {
				if(cursor.moveToFirst() == false){
					return houraqiLst;
				}else{
					// Only the table's measured columns are read; the standard name, grade colour,
					// health effect and suggested measure are not set on these objects, and
					// neither is the PM2.5 concentration.
					int DivisionHourAQIIDIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONHOURAQIID);	
					int DivisionCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONCODE);
					int PublishDateIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE);
					int PublishHourIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR);
					int WeekIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_WEEK);
					int ChineseCalendarIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_CHINESECALENDAR);					
					int AQIDataIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIDATA);
					int AQIGradeCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIGRADECODE);
					int FirstPollutantNameIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTNAME);
					int FirstPollutantData 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTDATA);
					int PM25IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM25IAQI);					
					int PM10IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM10IAQI);
					int SO2IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_SO2IAQI);
					int NO2IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_NO2IAQI);
					int CO1IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_CO1IAQI);
					int O3IAQI 						= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_O3IAQI);
					do{
						HourAQIInfo houraqiInfo  = new HourAQIInfo();
						
						// Each row becomes a new HourAQIInfo, so the returned objects share no
						// state with one another.
						houraqiInfo.F_DivisionHourAQIID 	= cursor.getString(DivisionHourAQIIDIdx);
						houraqiInfo.F_DivisionCode 			= cursor.getString(DivisionCodeIdx);
						houraqiInfo.F_PublishDate 			= FeatureFunction.DatetoStr(cursor.getString(PublishDateIdx));
						houraqiInfo.F_PublishHour 			= cursor.getString(PublishHourIdx);
						houraqiInfo.F_Week 					= cursor.getString(WeekIdx);
						houraqiInfo.F_ChineseCalendar 		= cursor.getString(ChineseCalendarIdx);
						houraqiInfo.F_AQIData 				= cursor.getString(AQIDataIdx);
						houraqiInfo.F_AQIGradeCode 			= cursor.getString(AQIGradeCodeIdx);
						houraqiInfo.F_FirstPollutantName 	= cursor.getString(FirstPollutantNameIdx);
						houraqiInfo.F_FirstPollutantData 	= cursor.getString(FirstPollutantData);						
						houraqiInfo.PM25IAQI				= cursor.getString(PM25IAQI);						
						houraqiInfo.PM10IAQI				= cursor.getString(PM10IAQI);
						houraqiInfo.F_SO2IAQI				= cursor.getString(SO2IAQI);
						houraqiInfo.F_NO2IAQI				= cursor.getString(NO2IAQI);
						houraqiInfo.F_CO1IAQI				= cursor.getString(CO1IAQI);
						houraqiInfo.F_O3IAQI				= cursor.getString(O3IAQI);
						
						houraqiLst.add(houraqiInfo);
					}while(cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return houraqiLst;
	}

	
	/**
	 * 查询最近24条小时AQI信息
	 * @param datatype 为0时：查询分区数据;1时：查询监测站数据
	 */
	public List<HourAQIInfo> query24HourAQI(String datatype){
		// Returns up to 24 most recent records for the current division or station, taken from
		// CDCommon.
		Cursor cursor = null;
		List<HourAQIInfo> houraqiLst = new ArrayList<HourAQIInfo>();
		try {
			if( datatype.equals("0") ){
				// "limit 0,24" keeps the first 24 rows after sorting by date then hour, both
				// descending. Example: with 30 stored hours the 24 newest are returned, newest
				// first; with 5 stored hours all 5 are returned.
				cursor = mDBStore.rawQuery("SELECT * FROM View_Publish_DivisionHourAQI where F_DivisionCode = ?" +				
						" order by " + DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE +" desc, "+ DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR +" desc limit 0,24",
						new String[]{String.valueOf(CDCommon.mDivisionCode)});					
			}else if( datatype.equals("1") ){
				cursor = mDBStore.rawQuery("SELECT * FROM View_Publish_DivisionHourAQI where F_MonitorStationID = ?" +				
						" order by " + DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE +" desc, "+ DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR +" desc limit 0,24",
						new String[]{String.valueOf(CDCommon.mMonitorStationID)});			
			}
			// A datatype other than "0" or "1" gives a null cursor and an empty list.
			if(cursor != null) {
				if(cursor.moveToFirst() == false){
					return houraqiLst;
				}else{
					// As in queryAQI, only measured columns are mapped; the view's descriptive
					// columns and the PM2.5 concentration are left unset.
					int DivisionHourAQIIDIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONHOURAQIID);	
					int DivisionCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONCODE);
					int PublishDateIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE);
					int PublishHourIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR);
					int WeekIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_WEEK);
					int ChineseCalendarIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_CHINESECALENDAR);					
					int AQIDataIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIDATA);
					int AQIGradeCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIGRADECODE);
					int FirstPollutantNameIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTNAME);
					int FirstPollutantData 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTDATA);
					int PM25IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM25IAQI);					
					int PM10IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM10IAQI);
					int SO2IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_SO2IAQI);
					int NO2IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_NO2IAQI);
					int CO1IAQI 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_CO1IAQI);
					int O3IAQI 						= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_O3IAQI);
					do{
						HourAQIInfo houraqiInfo  = new HourAQIInfo();
						
						houraqiInfo.F_DivisionHourAQIID 	= cursor.getString(DivisionHourAQIIDIdx);
						houraqiInfo.F_DivisionCode 			= cursor.getString(DivisionCodeIdx);
						// Dates are converted back with DatetoStr, so callers get the same form
						// they would pass to insert.
						houraqiInfo.F_PublishDate 			= FeatureFunction.DatetoStr(cursor.getString(PublishDateIdx));
						houraqiInfo.F_PublishHour 			= cursor.getString(PublishHourIdx);
						houraqiInfo.F_Week 					= cursor.getString(WeekIdx);
						houraqiInfo.F_ChineseCalendar 		= cursor.getString(ChineseCalendarIdx);
						houraqiInfo.F_AQIData 				= cursor.getString(AQIDataIdx);
						houraqiInfo.F_AQIGradeCode 			= cursor.getString(AQIGradeCodeIdx);
						houraqiInfo.F_FirstPollutantName 	= cursor.getString(FirstPollutantNameIdx);
						houraqiInfo.F_FirstPollutantData 	= cursor.getString(FirstPollutantData);						
						houraqiInfo.PM25IAQI				= cursor.getString(PM25IAQI);						
						houraqiInfo.PM10IAQI				= cursor.getString(PM10IAQI);
						houraqiInfo.F_SO2IAQI				= cursor.getString(SO2IAQI);
						houraqiInfo.F_NO2IAQI				= cursor.getString(NO2IAQI);
						houraqiInfo.F_CO1IAQI				= cursor.getString(CO1IAQI);
						houraqiInfo.F_O3IAQI				= cursor.getString(O3IAQI);
						
						houraqiLst.add(houraqiInfo);
					}while(cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// A failure part-way through yields a shorter list rather than an exception.
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return houraqiLst;
	}
	
	
	/**
	 * 查询指定分区的空气质量实况信息
	 * @param DivisionCode 分区代码
	 * @return 城市AQI信息列表
	 */
	public List<HourAQIInfo> queryView(String DivisionCode){
		// Returns the latest record from the view for the division passed in, independent of
		// CDCommon.
		Cursor cursor = null;
		List<HourAQIInfo> houraqiLst = new ArrayList<HourAQIInfo>();
		try {
			// The one-row limit after the descending date and hour sort keeps only the newest
			// entry for that division.
			cursor = mDBStore.rawQuery("SELECT * FROM View_Publish_DivisionHourAQI where F_DivisionCode = ?" +				
						" order by " + DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE +" desc,"+DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR+" desc" +
						" limit 0,1", new String[]{String.valueOf(DivisionCode)});	
			// With a non-null cursor, an empty result returns the empty list, and the finally
			// block closes the cursor.
			if(cursor != null) {
				if(cursor.moveToFirst() == false){
					return houraqiLst;
				}else{
					// This query maps the PM2.5 concentration and the descriptive columns but none
					// of the per-pollutant sub-indices, so those fields are not set on the result.
					int DivisionHourAQIIDIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONHOURAQIID);	
					int DivisionCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_DIVISIONCODE);
					int PublishDateIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHDATE);
					int PublishHourIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PUBLISHHOUR);
					int WeekIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_WEEK);
					int ChineseCalendarIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_CHINESECALENDAR);					
					int AQIDataIdx 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIDATA);
					int AQIGradeCodeIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQIGRADECODE);
					int FirstPollutantNameIdx 		= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTNAME);
					int FirstPollutantData 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_FIRSTPOLLUTANTDATA);
					int PM25Cons 					= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_PM25CONS);
					int AQIStdNameIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_AQISTDNAME);
					int GradeColorIdx 				= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_GRADECOLOR);
					int HealthAffectIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_HEALTHAFFECT);
					int SuggestMeasureIdx 			= cursor.getColumnIndex(DivisionHourAQIInfoTable.COLUMN_SUGGESTMEASURE);
					
					do{
						HourAQIInfo houraqiInfo  	= new HourAQIInfo();
						houraqiInfo.F_DivisionHourAQIID 	= cursor.getString(DivisionHourAQIIDIdx);
						houraqiInfo.F_DivisionCode 			= cursor.getString(DivisionCodeIdx);
						// Dates are converted with DatetoStr here, unlike queryAQIView, which
						// returns the stored form.
						houraqiInfo.F_PublishDate 			= FeatureFunction.DatetoStr(cursor.getString(PublishDateIdx));
						houraqiInfo.F_PublishHour 			= cursor.getString(PublishHourIdx);
						houraqiInfo.F_Week 					= cursor.getString(WeekIdx);
						houraqiInfo.F_ChineseCalendar 		= cursor.getString(ChineseCalendarIdx);
						houraqiInfo.F_AQIData 				= cursor.getString(AQIDataIdx);
						houraqiInfo.F_AQIGradeCode 			= cursor.getString(AQIGradeCodeIdx);
						houraqiInfo.F_FirstPollutantName 	= cursor.getString(FirstPollutantNameIdx);
						houraqiInfo.F_FirstPollutantData	= cursor.getString(FirstPollutantData);
						houraqiInfo.F_PM25Cons				= cursor.getString(PM25Cons);
						houraqiInfo.F_AQIStdName			= cursor.getString(AQIStdNameIdx);
						houraqiInfo.F_GradeColor			= cursor.getString(GradeColorIdx);
						houraqiInfo.F_HealthAffect			= cursor.getString(HealthAffectIdx);
						houraqiInfo.F_SuggestMeasure		= cursor.getString(SuggestMeasureIdx);
						houraqiLst.add( houraqiInfo );
					}while(cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// Errors are printed and swallowed; the caller receives an empty list or whatever was
			// added before the failure.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return houraqiLst;
	}
	
}
