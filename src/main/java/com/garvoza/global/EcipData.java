/*
 * EcipData keeps the air-quality, weather, skin, knowledge-article, monitor-station and help data
 * in public list fields that callers read directly. Each setter copies the elements of a given
 * list into the matching field. saveData then writes one chosen field to its SQLite table through
 * DataBaseHelper, using a selector constant. Each get method queries a table and assigns the
 * result to the field, replacing the list object itself. So callers must read a field after the
 * matching get call, and must not keep an older reference to it. saveVisitContentRecord builds a
 * visit record and inserts it on the CDCommon.exec executor.
 */
package com.garvoza.global;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garvoza.database.AQIForecastTable;
import com.garvoza.database.DataBaseHelper;
import com.garvoza.database.DictAQIInfoTable;
import com.garvoza.database.Dict_DivisionTable;
import com.garvoza.database.Dict_MonitorStation;
import com.garvoza.database.DivisionDayAQIInfoTable;
import com.garvoza.database.DivisionHourAQIInfoTable;
import com.garvoza.database.DivisionHourWeatherInfoTable;
import com.garvoza.database.DivisionWeatherForeInfoTable;
import com.garvoza.database.HelpContentTable;
import com.garvoza.database.KnowArticleClassTable;
import com.garvoza.database.KnowArticleFileTable;
import com.garvoza.database.KnowArticleInfoTable;
import com.garvoza.database.KnowStoreTable;
import com.garvoza.database.SkinConfigTable;
import com.garvoza.database.SkinFileTable;
import com.garvoza.database.UserConfigInfoTable;
import com.garvoza.database.VistContentRecordInfoTable;
import com.garvoza.entity.AQIForecast;
import com.garvoza.entity.DayAQIInfo;
import com.garvoza.entity.DictAQIInfo;
import com.garvoza.entity.Division;
import com.garvoza.entity.HelpContent;
import com.garvoza.entity.HourAQIInfo;
import com.garvoza.entity.HourWeatherInfo;
import com.garvoza.entity.KnowArticleClass;
import com.garvoza.entity.MonitorStation;
import com.garvoza.entity.SkinConfig;
import com.garvoza.entity.SkinFile;
import com.garvoza.entity.TbKnowArticleFile;
import com.garvoza.entity.TbKnowArticleInfo;
import com.garvoza.entity.VistContentRecordInfo;
import com.garvoza.entity.WeatherForeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Every field except the selector constants belongs to the instance, so each EcipData has its own
 * lists; a database handle is fetched through DataBaseHelper.getInstance on every call and never
 * kept in a field.
 */
public class EcipData {
	/**
	 * DayAQIInfo的引用
	 */
	public List<DayAQIInfo> mDayAQIList = new ArrayList<DayAQIInfo>();
	/**
	 * HourAQIInfo的引用
	 */
	public List<HourAQIInfo> mHourAQIList = new ArrayList<HourAQIInfo>();
	/**
	 * AQIForecastList的引用
	 */
	public List<AQIForecast> aqiForecastList = new ArrayList<AQIForecast>();
	/**
	 * HourWeatherInfo的引用
	 */
	public List<HourWeatherInfo> mHourWeatherList = new ArrayList<HourWeatherInfo>();
	/**
	 * Division的引用
	 */
	public List<Division> devisionList = new ArrayList<Division>();
	/**
	 * DictAQIInfoList的引用
	 */
	public List<DictAQIInfo> mDictAQIList = new ArrayList<DictAQIInfo>();
	/**
	 * WeatherForeInfoList的引用
	 */
	public List<WeatherForeInfo> mWeatherForeList = new ArrayList<WeatherForeInfo>();
	/**
	 * skinConfig的引用
	 */
	public List<SkinConfig> mSkinConfigList = new ArrayList<SkinConfig>();
	/**
	 * skinFile的引用
	 */
	public List<SkinFile> mSkinFileList = new ArrayList<SkinFile>();
	/**
	 * knowClass的引用
	 */
	public List<KnowArticleClass> mArticleClassList = new ArrayList<KnowArticleClass>();
	/**
	 * knowInfo的引用
	 */
	public List<TbKnowArticleInfo> mKnowArticleInfoList = new ArrayList<TbKnowArticleInfo>();
	/**
	 * knowFile的引用
	 */
	public List<TbKnowArticleFile> mKnowArticleFileList = new ArrayList<TbKnowArticleFile>();
	/**
	 * monitorStation的引用
	 */
	public List<MonitorStation> monitorStationList = new ArrayList<MonitorStation>();
	
	/**
	 * helpContent的引用
	 */
	public List<HelpContent> mHelpContents = new ArrayList<HelpContent>();
	
	/**
	 * Selector values for saveData's switch, numbered 0 to 10; any other number matches no case,
	 * so saveData opens the database and writes nothing.
	 */
	public static final int DAYAQIINFO = 0;
	public static final int HOURAQIINFO = 1;
	public static final int HOURWEATHERINFO = 2;
	public static final int WEATHERFOREINFO = 3;
	public static final int SKINCONFIG = 4;
	public static final int SKINFILE = 5;
	public static final int ARTICLEINFO = 6;
	public static final int ARTICLEFILE = 7;
	public static final int MONITORSTATION = 8;
	public static final int ARTICCLASS = 9;
	public static final int AQIFORECAST = 10;

	/**
	 * Every list field is initialised where it is declared, so a new instance starts with empty,
	 * non-null lists.
	 */
	public EcipData() {
	}
	
	/**
	 * description:保存HourAQIInfo的数据
	 * @param mHourAQIList
	 */
	public void setHourAQIInfo(List<HourAQIInfo> mHourAQIList){
		// A null argument leaves the current contents untouched, so null means no update rather
		// than clear.
		if(mHourAQIList != null){
			// Replacement trace: the field holds [a, b] and the argument is [c], so the field
			// becomes [c]; an empty argument leaves []. If the field's own list is passed back in,
			// clear empties the argument too and the result is empty.
			if(this.mHourAQIList.size() > 0){
				this.mHourAQIList.clear();
			}
			// addAll copies element references into the existing list object, so later changes to
			// the caller's list do not reach the field, but the element objects are shared.
			this.mHourAQIList.addAll(mHourAQIList);
		}
	}
	
	/**
	 * description:保存AQIForecast的数据
	 * @param aqiForecastList
	 */
	public void setAQIForecast(List<AQIForecast> aqiForecastList){
		// Same replace rule as setHourAQIInfo: null keeps the old data, while an empty list clears
		// it.
		if(aqiForecastList != null){
			if(this.aqiForecastList.size() > 0){
				this.aqiForecastList.clear();
			}
			this.aqiForecastList.addAll(aqiForecastList);
		}
	}
	
	/**
	 * description: 保存MonitorStation的数据
	 * @param monitorStationList
	 */
	public void setMonitorStation(List<MonitorStation> monitorStationList){
		// Clears and refills the same list object, so a reference taken from monitorStationList
		// before this call sees the new stations.
		if(monitorStationList != null){
			if(this.monitorStationList.size() > 0){
				this.monitorStationList.clear();
			}
			this.monitorStationList.addAll(monitorStationList);
		}
	}
	
	/**
	 * 保存DayAQIInfo的数据
	 * @param dayAqiInfo
	 */
	public void setDayAQIInfo(List<DayAQIInfo> dayAqiInfo) {
		// Restores an empty list if the field was set to null, for example by a get method, so the
		// clear and addAll below have a target.
		if (this.mDayAQIList == null) {
			this.mDayAQIList = new ArrayList<DayAQIInfo>();
		}
		if (dayAqiInfo != null && this.mDayAQIList != null) {
			// Unlike the other setters, an empty argument keeps the previous day data: [a, b] plus
			// [] stays [a, b].
			if (dayAqiInfo.size() > 0) {
				this.mDayAQIList.clear();
				this.mDayAQIList.addAll(dayAqiInfo);
			}
		}
	}

	/**
	 * description:保存HourWeather的数据
	 * @param hourWeahterList
	 */
	public void setHourWeatherInfo(List<HourWeatherInfo> hourWeahterList){
		// Null skips the update; a non-null list, even an empty one, replaces the hourly weather.
		if(hourWeahterList != null){
			if(mHourWeatherList.size() > 0){
				mHourWeatherList.clear();
			}
			mHourWeatherList.addAll(hourWeahterList);
		}
	}
	
	/**
	 * description:保存WeatherForeInfo的数据
	 * @param weatherForeList
	 */
	public void setWeatherForeInfo(List<WeatherForeInfo> weatherForeList){
		// Same clear-then-copy rule for the forecast list.
		if(weatherForeList != null){
			if(mWeatherForeList.size() > 0){
				mWeatherForeList.clear();
			}
			mWeatherForeList.addAll(weatherForeList);
		}
	}
	
	/**
	 * description:保存SkinConfig的数据
	 * @param skinConfigList
	 */
	public void setSkinConfigInfo(List<SkinConfig> skinConfigList){
		// Same clear-then-copy rule for the skin configuration list.
		if(skinConfigList != null){
			if(mSkinConfigList.size() > 0){
				mSkinConfigList.clear();
			}
			mSkinConfigList.addAll(skinConfigList);
		}
	}
	
	/**
	 * description:保存SkinFile的数据
	 * @param skinFileList
	 */
	public void setSkinFileInfo(List<SkinFile> skinFileList){
		// Same clear-then-copy rule for the skin file list.
		if(skinFileList != null){
			if(mSkinFileList.size() > 0){
				mSkinFileList.clear();
			}
			mSkinFileList.addAll(skinFileList);
		}
	}
	
	/**
	 * description:保存ArticleFile的数据
	 * @param articleFileList
	 */
	public void setArticleFileInfo(List<TbKnowArticleFile> articleFileList){
		// Same clear-then-copy rule for the article file list.
		if(articleFileList != null){
			if(mKnowArticleFileList.size() > 0){
				mKnowArticleFileList.clear();
			}
			mKnowArticleFileList.addAll(articleFileList);
		}
	}
	
	/**
	 * description:保存mKnowArticleInfoList的数据
	 * @param articleInfoList
	 */
	public void setArticleInfosInfo(List<TbKnowArticleInfo> articleInfoList){
		// Same clear-then-copy rule for the article info list; getKnowInfo, getKnowFavorites and
		// getKnowSearch overwrite this same field.
		if(articleInfoList != null){
			if(mKnowArticleInfoList.size() > 0){
				mKnowArticleInfoList.clear();
			}
			mKnowArticleInfoList.addAll(articleInfoList);
		}
	}

	/**
	 * 将指定类型的内存数据保存到数据库
	 * 
	 * @param con
	 * @param table 数据类型(DAYAQIINFO等常量)
	 */
	public synchronized void saveData(Context con, int table) {
		// The writable database is opened before the switch, so even an unmatched selector opens
		// it.
		SQLiteDatabase db = DataBaseHelper.getInstance(con).getWritableDatabase();
		switch (table) {
		case DAYAQIINFO:
			DivisionDayAQIInfoTable dayAQIInfoTable = new DivisionDayAQIInfoTable(db);
			// This is the only case that checks for null before inserting; setDayAQIInfo is the
			// one setter that also repairs a null field.
			if(mDayAQIList != null){
				dayAQIInfoTable.insert(mDayAQIList);
			}
			break;
		case HOURAQIINFO:
			DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
			// Passes the live field list, so whatever a setter or get method last put there is
			// what gets written.
			hourAQIInfoTable.insert(mHourAQIList);
			break;
		case HOURWEATHERINFO:
			DivisionHourWeatherInfoTable hourWeatherInfoTable = new DivisionHourWeatherInfoTable(db);
			hourWeatherInfoTable.insert(mHourWeatherList);
			break;
		case WEATHERFOREINFO:
			DivisionWeatherForeInfoTable weatherForeInfoTable = new DivisionWeatherForeInfoTable(db);
			weatherForeInfoTable.insert(mWeatherForeList);
			break;
		case SKINCONFIG:
			SkinConfigTable skinConfigTable = new SkinConfigTable(db);
			skinConfigTable.insert(mSkinConfigList);
			break;
		case SKINFILE:
			SkinFileTable skinFileTable = new SkinFileTable(db);
			skinFileTable.insert(mSkinFileList);
			break;
		case ARTICLEINFO:
			KnowArticleInfoTable articleInfoTable = new KnowArticleInfoTable(db);
			articleInfoTable.insert(mKnowArticleInfoList);
			break;
		case ARTICLEFILE:
			KnowArticleFileTable articleFileTable = new KnowArticleFileTable(db);
			articleFileTable.insert(mKnowArticleFileList);
			break;
		case MONITORSTATION:
			Dict_MonitorStation dict_MonitorStation = new Dict_MonitorStation(db);
			dict_MonitorStation.insert(monitorStationList);
			break;
		case ARTICCLASS:
			KnowArticleClassTable articleClassTable = new KnowArticleClassTable(db);
			// No setter fills mArticleClassList in this class; it holds what getKnowClass last
			// queried, or what a caller assigned directly.
			articleClassTable.insert(mArticleClassList);
			break;
			
		case AQIFORECAST:
			AQIForecastTable aqiForecast = new AQIForecastTable(db);
			// synchronized on this instance stops two saveData calls from running at once, but the
			// unsynchronized setters can still change a list during an insert.
			aqiForecast.insert(aqiForecastList);
			break;
			
		}
	}
	
	/**
	 * 在后台线程中保存访问内容记录
	 * 
	 * @param con
	 * @param VistDefineCode
	 * @param VisitContent
	 */
	public synchronized void saveVisitContentRecord(final Context con, String VistDefineCode,
			final String VisitContent) {
		// Copies the parameter into a final local so the anonymous Runnable below can capture it.
		final String vd=VistDefineCode;
		// The lock covers only handing the task to the executor; the record is built and inserted
		// later on the executor's thread, so this method returns before the row exists.
		CDCommon.exec.execute(new Runnable() {
			@Override
			public void run() {
				final VistContentRecordInfo info = new VistContentRecordInfo();
				// A random UUID gives each visit its own record ID, even when the same content is
				// visited twice.
				info.F_VistContentRecordID = UUID.randomUUID().toString();
				info.F_VistType = CDCommon.F_VistType;
				// The CDCommon values are read when the task runs, not when this method is called,
				// so changes made in between are recorded.
				info.F_UserID = CDCommon.F_UserID;
				// The visit time comes from FeatureFunction.getFullDateString at run time, which
				// may be later than the call.
				info.F_VistTime = FeatureFunction.getFullDateString(con);
				info.F_VistDefineCode = vd;
				info.F_VistContent = VisitContent;
				info.F_VistSource = CDCommon.F_VistSource;
				info.F_VistDevice = CDCommon.F_VistDevice;
				info.F_DeviceUnique = CDCommon.mDeviceGuid;
				// The display metrics are cached in a shared static on first use. The window
				// service is taken from con, so any context will do.
				if (CDCommon.g_dm==null) {
					CDCommon.g_dm = new DisplayMetrics();
					WindowManager wm=(WindowManager)con.getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay()
							.getMetrics(CDCommon.g_dm);
				}
				if (CDCommon.g_dm!=null) {
					info.F_DeviceWidth=String.valueOf(CDCommon.g_dm.widthPixels);
					info.F_DeviceHeight=String.valueOf(CDCommon.g_dm.heightPixels);
				}
				// Build.VERSION.RELEASE is the Android release string of the device.
				info.F_OSVersion = Build.VERSION.RELEASE;
				info.F_AppVersion = CDCommon.mAppVersion;
				// A separate database handle is fetched on the executor thread for this insert.
				SQLiteDatabase db = DataBaseHelper.getInstance(con)
						.getWritableDatabase();
				VistContentRecordInfoTable visitContentRecord = new VistContentRecordInfoTable(db);
				visitContentRecord.insert(info);
			}
		});
	}
	
	/**
	 * 通过区域获取小时天气、天气预报及AQI字典数据
	 * @param context
	 * @param divisionCode
	 */
	public void getWeartherData(Context context, String divisionCode){
		 // Fills three fields in one call, all from the same readable database: hourly weather,
		 // forecast and the AQI dictionary.
		 SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
         DivisionHourWeatherInfoTable hourWeatherInfoTable = new DivisionHourWeatherInfoTable(db);
         // The field receives the query's own list object, so references taken before this call
         // keep the old data.
         mHourWeatherList = hourWeatherInfoTable.query(divisionCode);
         DivisionWeatherForeInfoTable weatherForeInfoTable = new DivisionWeatherForeInfoTable(db);
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
         // Formatting now as yyyy/MM/dd drops the time of day before FeatureFunction.strToDate
         // turns the text back into a date for the forecast query.
         String date = sdf.format(new Date());
         mWeatherForeList = weatherForeInfoTable.query(FeatureFunction.strToDate(date), divisionCode, 6);
         DictAQIInfoTable dictAQIInfoTable = new DictAQIInfoTable(db);
         // The AQI dictionary takes no filter, so every call reloads the same full list.
         mDictAQIList = dictAQIInfoTable.query();
	}
	
	//获取本地记录知识分类
	public void getKnowClass(Context context){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleClassTable articleClassTable = new KnowArticleClassTable(db);
		// Replaces the class list object; saveData's ARTICCLASS case writes whatever list is here.
		mArticleClassList = articleClassTable.query();
	}
	
	//获取本地记录知识信息
	public void getKnowInfo(Context context, String classCode){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleInfoTable articleInfoTable = new KnowArticleInfoTable(db);
		// Shares mKnowArticleInfoList with getKnowFavorites and getKnowSearch; whichever of the
		// three ran last decides what the field holds.
		mKnowArticleInfoList = articleInfoTable.query(classCode);
	}
	
	//获取知识收藏列表
	public void getKnowFavorites(Context context){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleInfoTable articleInfoTable = new KnowArticleInfoTable(db);
		// The favourites list goes into the same field as class and search results, replacing
		// them.
		mKnowArticleInfoList = articleInfoTable.collection();
	}
	
	//通过关键字搜索知识
	public void getKnowSearch(Context context, String keyWord){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleInfoTable articleInfoTable = new KnowArticleInfoTable(db);
		// keyWord is passed unchanged to KnowArticleInfoTable.search; any matching is done there.
		mKnowArticleInfoList = articleInfoTable.search(keyWord);
	}
	
	//获取本地记录知识文件
	public void getKnowFile(Context context, String classInfoID){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleFileTable articleFileTable = new KnowArticleFileTable(db);
		// classInfoID selects the files; the result replaces mKnowArticleFileList.
		mKnowArticleFileList = articleFileTable.query(classInfoID);
	}
	
	/**
	 * 按时间查询时空数据
	 * @param context
	 * @param divisionCode
	 * @param time
	 */
	public void getAQIData(Context context, String divisionCode, String time){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
        // Replaces mHourAQIList; getMapAQIData, getAQIView and get24HourData write the same field,
        // so the last one called wins.
        mHourAQIList = hourAQIInfoTable.queryAQI(divisionCode,time);
	}
	
	/**
	 * 获取地图上monitorstation的小时时空数据
	 * @param context
	 * @param dictMonitorStationID
	 */
	public void getMapAQIData(Context context, String dictMonitorStationID){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
        // The filter here is a monitor station ID, not a division code, and the rows go into the
        // same hourly field.
        mHourAQIList = hourAQIInfoTable.queryMapAQI(dictMonitorStationID);
	}
	
	/**
	 * 
	 *  查询某一天的时空数据(作为点击事件的查询)
	 * @param context
	 * @param divisionCode
	 * @param time
	 */
	public void getDayAQIView(Context context, String divisionCode, String time){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        DivisionDayAQIInfoTable dayAQIInfoTable = new DivisionDayAQIInfoTable(db);
        // The query receives the date that FeatureFunction.getSpecifiedDayBefore derives from
        // time, not time itself.
        mDayAQIList = dayAQIInfoTable.queryView(divisionCode,FeatureFunction.getSpecifiedDayBefore(time));
	}
	
	/**
	 * 查询当前的时空数据(由主界面点击事件获得)
	 * @param context
	 * @param divisionCode
	 */
	public void getAQIView(Context context, String divisionCode){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
        // Loads the hourly AQI rows and the AQI dictionary together, so both fields are set by one
        // call.
        mHourAQIList = hourAQIInfoTable.queryAQIView(divisionCode);
        DictAQIInfoTable dictAQIInfoTable = new DictAQIInfoTable(db);
        mDictAQIList = dictAQIInfoTable.query();
	}
	
	/**
	 * 查询当前的24小时时空数据(由DictMonitorStationID获得)
	 * @param context
	 * @param dictMonitorStationID
	 */
	public void get24HourData(Context context, String dictMonitorStationID){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
        // Filters by station ID through query24HourAQI; the result replaces mHourAQIList.
        mHourAQIList = hourAQIInfoTable.query24HourAQI(dictMonitorStationID);
	}
	
	public void getAQIForecast(Context context, String publishDate){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        AQIForecastTable aqiForecastTable = new AQIForecastTable(db);
        // publishDate is passed as text to AQIForecastTable.query and the result replaces
        // aqiForecastList.
        aqiForecastList = aqiForecastTable.query(publishDate);
	}
	
	/**
	 * 查询某段时间内的时空数据
	 * @param context
	 * @param divisionCode
	 * @param time
	 * @param dayNum
	 */
	public void getNumDayData(Context context, String divisionCode, String time,String dayNum){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
        DivisionDayAQIInfoTable dAqiInfoTable = new DivisionDayAQIInfoTable(db);
        // dayNum is parsed with Integer.parseInt, so null or non-numeric text throws
        // NumberFormatException before any query; for dayNum "7", the start date is
        // FeatureFunction.getSpecifiedNumDayBefore(time, 7), with time as the other end.
        mDayAQIList = dAqiInfoTable.queryPastData(divisionCode, time, FeatureFunction.getSpecifiedNumDayBefore(time,Integer.parseInt(dayNum)));
	}
	
	/**
	 * 
	 *  获取监控站列表
	 * @param context
	 */
	public void getMonitorStation(Context context){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		Dict_MonitorStation monitor_sStation = new Dict_MonitorStation(db);
		// Replaces the station list object rather than clearing it, unlike setMonitorStation.
		monitorStationList = monitor_sStation.query();
	}
	
	/**
	 * 
	 *  获取监控站名称
	 * @param context
	 */
	public String getMonitorStationName(Context context, String moni_id){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		Dict_MonitorStation monitor_sStation = new Dict_MonitorStation(db);
		// Returns the table's answer directly; no field is changed.
		return monitor_sStation.queryMonitorName(moni_id);
	}
	
	/**
	 *  获取区域列表
	 * @param context
	 */
	public void getDevision(Context context){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		Dict_DivisionTable division = new Dict_DivisionTable(db);
		// The query result is assigned to devisionList, which has no setter in this class.
		devisionList = division.query();
	}
	
	/**
	 *  添加知识收藏
	 * @param context
	 */
	public int addKnowStore(Context context, String fID){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowStoreTable knowStoreTable = new KnowStoreTable(db);
		// Returns the int that KnowStoreTable.insert gives back for fID; no list field is updated,
		// so a loaded favourites list must be queried again to show the change.
		return  knowStoreTable.insert(fID);
		
	}
	public boolean isCollection(Context context, String fid){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowStoreTable knowStoreTable = new KnowStoreTable(db);
		// The boolean comes from KnowStoreTable.query for fid.
		return  knowStoreTable.query(fid);
	}
	
	public boolean delCollection(Context context, String  fid){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowStoreTable knowStoreTable = new KnowStoreTable(db);
		// Returns KnowStoreTable.delete's boolean; mKnowArticleInfoList keeps any removed
		// favourite until it is queried again.
		return  knowStoreTable.delete(fid);
	}
	
	/**
	 *  获取区域名称
	 * @param context
	 */
	public String getDivisionName(Context context, String divisionCode){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		Dict_DivisionTable division = new Dict_DivisionTable(db);
		// Looks up the name for divisionCode and returns it without touching devisionList.
		return division.queryDivisionName(divisionCode);
	}
	
	public void getHelpContent(Context context){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		HelpContentTable hContentTable = new HelpContentTable(db);
		// Replaces mHelpContents with the full help table; it has no filter.
		mHelpContents = hContentTable.query();
	}
	
	public void updateUserConfig(Context context, String fConfigID, String configValue){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
		UserConfigInfoTable userConfigTable = new UserConfigInfoTable(db);
		// Uses the writable database, and passes the config ID and new value straight to
		// UserConfigInfoTable.update.
		userConfigTable.update(fConfigID, configValue);
	}
}
