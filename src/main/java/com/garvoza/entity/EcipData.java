/*
 * Keeps the app's working data (AQI, weather, skin, knowledge-article, monitor-station, division
 * and help lists) in public list fields and moves it between those fields and SQLite tables
 * reached through DataBaseHelper. Data flows in two directions: the set methods refill a list in
 * place, and saveData then writes the list chosen by a type constant to its table, so a set call
 * must come before the matching saveData. The get methods run a table query and replace the
 * field's reference with the returned list, so callers read the field only after the get call
 * returns. Visit records take a separate path and are written on the CDCommon.exec executor.
 */
package com.garvoza.entity;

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
import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class EcipData {
	/**
	 * Save-type codes for saveData's switch; each code picks one list field and the table class
	 * that stores it.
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
	 * Each list starts empty and non-null, but the get methods below replace these references, so
	 * a reference kept from before a get call no longer sees later results.
	 */
	public List<DayAQIInfo>    mDayAQIList            = new ArrayList<DayAQIInfo>();
	public List<HourAQIInfo>   mHourAQIList           = new ArrayList<HourAQIInfo>();
	public List<AQIForecast>   aqiForecastList        = new ArrayList<AQIForecast>();
	public List<HourWeatherInfo> mHourWeatherList     = new ArrayList<HourWeatherInfo>();
	/**
	 * Filled only by getDevision; no set method or save type touches it.
	 */
	public List<Division>        devisionList         = new ArrayList<Division>();
	/**
	 * The AQI grade dictionary, reloaded by both getWeartherData and getAQIView.
	 */
	public List<DictAQIInfo>     mDictAQIList         = new ArrayList<DictAQIInfo>();
	public List<WeatherForeInfo> mWeatherForeList     = new ArrayList<WeatherForeInfo>();
	public List<SkinConfig>    mSkinConfigList        = new ArrayList<SkinConfig>();
	public List<SkinFile>      mSkinFileList          = new ArrayList<SkinFile>();
	/**
	 * Filled by getKnowClass and written back under the ARTICCLASS save type.
	 */
	public List<KnowArticleClass> mArticleClassList   = new ArrayList<KnowArticleClass>();
	public List<TbKnowArticleInfo> mKnowArticleInfoList = new ArrayList<TbKnowArticleInfo>();
	public List<TbKnowArticleFile> mKnowArticleFileList = new ArrayList<TbKnowArticleFile>();
	public List<MonitorStation> monitorStationList = new ArrayList<MonitorStation>();
	
	public List<HelpContent> mHelpContents = new ArrayList<HelpContent>(); 
	
	/**
	 * A null argument leaves the list untouched; a non-null one replaces its contents, so passing
	 * an empty list empties it.
	 */
	public void setHourAQIInfo(List<HourAQIInfo > hourAQIList){
		if(hourAQIList!=null){
			if(mHourAQIList.size()>0){
				mHourAQIList.clear();
				
			}
			mHourAQIList.addAll(hourAQIList);
		}
	}
	/**
	 * Same replace-in-place rule as setHourAQIInfo: null is ignored and empty clears.
	 */
	public void setAQIForecast(List<AQIForecast> aqiForecasts){
		if(aqiForecasts != null){
			if(aqiForecastList.size()>0){
				aqiForecastList.clear();
				
			}
			aqiForecastList.addAll(aqiForecasts);
		}
	}
	
	/**
	 * The parameter shadows the field, so this. is needed to reach the stored list.
	 */
	public void setMonitorStation(List<MonitorStation> monitorStationList){
		if(monitorStationList != null){
			if(this.monitorStationList.size()>0){
				this.monitorStationList.clear();
				
			}
			this.monitorStationList.addAll(monitorStationList);
		}
		
	}
	
	/**
	 * Unlike the other setters, an empty input is ignored as well as null: with 3 stored days,
	 * passing an empty list still leaves 3.
	 */
	public void setDayAQIInfo(List<DayAQIInfo> dayAQIList ){
		if(dayAQIList!=null&&mDayAQIList!=null&&dayAQIList.size()>0){
				mDayAQIList.clear();
				mDayAQIList.addAll(dayAQIList);
		}
	}
	
	/**
	 * Replaces the hourly weather contents in place; null is ignored.
	 */
	public void setHourWeatherInfo(List<HourWeatherInfo > hourWeahterList){
		if(hourWeahterList != null){
			if(mHourWeatherList.size()>0){
				mHourWeatherList.clear();
				
			}
			mHourWeatherList.addAll(hourWeahterList);
		}
	}
	
	/**
	 * Replaces the forecast contents in place; null is ignored.
	 */
	public void setWeatherForeInfo(List<WeatherForeInfo > weatherForeList){
		if(weatherForeList != null){
			if(mWeatherForeList.size()>0){
				mWeatherForeList.clear();
				
			}
			mWeatherForeList.addAll(weatherForeList);
		}
		
	}
	
	/**
	 * Replaces the skin config contents in place; null is ignored.
	 */
	public void setSkinConfigInfo(List<SkinConfig>  skinConfigs){
		if(skinConfigs!=null){
			if(mSkinConfigList.size()>0){
				mSkinConfigList.clear();
			}
			mSkinConfigList.addAll(skinConfigs);
		}
	}
	
	/**
	 * Replaces the skin file contents in place; null is ignored.
	 */
	public void setSkinFileInfo(List<SkinFile> skinFiles){
		if(skinFiles != null){
			if(mSkinFileList.size()>0){
				mSkinFileList.clear();
			}
			mSkinFileList.addAll(skinFiles);
			
		}
	}
	
	/**
	 * Replaces the article file contents in place; null is ignored.
	 */
	public void setArticleFileInfo(List<TbKnowArticleFile> articleFiles){
		if(articleFiles!=null){
			if(mKnowArticleFileList.size()>0){
				mKnowArticleFileList.clear();
			}
			mKnowArticleFileList.addAll(articleFiles);
			
		}
	}
	
	/**
	 * Replaces the article info contents in place; null is ignored.
	 */
	public void setArticleInfosInfo(List<TbKnowArticleInfo> articleInfo){
		if(articleInfo!=null){
			if(mKnowArticleInfoList.size()>0){
				mKnowArticleInfoList.clear();
			}
			mKnowArticleInfoList.addAll(articleInfo);
			
		}
		
	}
	/**
	 * Synchronized on this instance, so two saves on one object run one after the other; a
	 * saveType that matches no case opens the database and writes nothing.
	 */
	public synchronized void saveData(Context context,int saveType){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
		switch (saveType) {
		case DAYAQIINFO:
			DivisionDayAQIInfoTable dayAQIInfoTable = new DivisionDayAQIInfoTable(db);
			if(mDayAQIList != null)
				dayAQIInfoTable.insert(mDayAQIList);
			break;
		case HOURAQIINFO:
			DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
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
			articleClassTable.insert(mArticleClassList);
			break;
		case AQIFORECAST:
			AQIForecastTable aqiForecast = new AQIForecastTable(db);
			aqiForecast.insert(aqiForecastList);
			break;
		}
	}

	//保存用户访问信息
	public synchronized void saveVisitContentRecord(final Context context,
			final String visitDefineCode, final String visitContent) {

		// The record is built inside the task, so F_VistTime is the time the executor runs it,
		// which can lag the call.
		Runnable save = new Runnable() {

			@Override
			public void run() {

				VistContentRecordInfo visitContentRecordInfo = new VistContentRecordInfo();
				// A fresh random UUID per record gives each visit its own ID.
				visitContentRecordInfo.F_VistContentRecordID = UUID
						.randomUUID().toString();
				visitContentRecordInfo.F_VistType = CDCommon.F_VistType;
				visitContentRecordInfo.F_UserID = CDCommon.F_UserID;

				visitContentRecordInfo.F_VistTime = FeatureFunction
						.getFullDateString(context);
				visitContentRecordInfo.F_VistDefineCode = visitDefineCode;
				visitContentRecordInfo.F_VistContent = visitContent;
				visitContentRecordInfo.F_VistSource = CDCommon.F_VistSource;
				visitContentRecordInfo.F_VistDevice = CDCommon.F_VistDevice;

				visitContentRecordInfo.F_DeviceUnique = CDCommon.mDeviceGuid;

				// The screen metrics are measured once and cached in CDCommon.g_dm for all later
				// records. The window service is taken from the context, so any context will do.
				if (CDCommon.g_dm == null) {
					CDCommon.g_dm = new DisplayMetrics();
					((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
							.getMetrics(CDCommon.g_dm);
				}

				if (CDCommon.g_dm != null) {
					visitContentRecordInfo.F_DeviceWidth = String
							.valueOf(CDCommon.g_dm.widthPixels);
					visitContentRecordInfo.F_DeviceHeight = String
							.valueOf(CDCommon.g_dm.heightPixels);
				}
				visitContentRecordInfo.F_OSVersion = Build.VERSION.RELEASE;
				visitContentRecordInfo.F_AppVersion = CDCommon.mAppVersion;

				SQLiteDatabase db = DataBaseHelper.getInstance(context)
						.getWritableDatabase();

				VistContentRecordInfoTable visitContentRecord = new VistContentRecordInfoTable(
						db);
				visitContentRecord.insert(visitContentRecordInfo);

			}

		};

		// Submits the task and returns at once; the synchronized lock covers only the submission,
		// not the database insert.
		CDCommon.exec.execute(save);
	}
	
	//获取天气数据
	public void getWeartherData(Context context,String divisionCode){
		// Fills three fields in one call: hourly weather for the division, forecasts from today
		// on, and the AQI grade dictionary.
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		DivisionHourWeatherInfoTable hourWeatherInfoTable = new DivisionHourWeatherInfoTable(db);
		mHourWeatherList = hourWeatherInfoTable.query(divisionCode);
		DivisionWeatherForeInfoTable weatherForeInfoTable = new DivisionWeatherForeInfoTable(db);
		// Today's date is formatted as yyyy/MM/dd, turned back into a date by
		// FeatureFunction.strToDate, and passed as the forecast query's date argument.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	    String date = sdf.format(new Date());
		mWeatherForeList = weatherForeInfoTable.query(FeatureFunction.strToDate(date), divisionCode, 6);
		DictAQIInfoTable dictAQIInfoTable = new DictAQIInfoTable(db);
		mDictAQIList = dictAQIInfoTable.query();
}

	//获取知识分类数据
	public void getKnowClass(Context context){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleClassTable articleClassTable = new KnowArticleClassTable(db);
		mArticleClassList = articleClassTable.query();
	}
	
	//获取知识新闻
	public void getKnowInfo(Context context,String articleID){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleInfoTable articleInfoTable = new KnowArticleInfoTable(db);
		mKnowArticleInfoList = articleInfoTable.query(articleID);
	}
	
	//获取知识收藏列表
	public void getKnowFavorites(Context context){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleInfoTable articleInfoTable = new KnowArticleInfoTable(db);
		mKnowArticleInfoList = articleInfoTable.collection();
	}
	
	//获取知识搜索列表
	public void getKnowSearch(Context context,String keyWord){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleInfoTable articleInfoTable = new KnowArticleInfoTable(db);
		mKnowArticleInfoList = articleInfoTable.search(keyWord);		
	}
	
	//获取知识新闻多媒体
	public void getKnowFile(Context context,String articleID){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowArticleFileTable articleFileTable = new KnowArticleFileTable(db);
		mKnowArticleFileList = articleFileTable.query(articleID);
	}
	

	//获取AQI数据
	public void getAQIData(Context context,String type,String date){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
		// Replaces mHourAQIList with the rows queryAQI returns for the given type and date.
		mHourAQIList = hourAQIInfoTable.queryAQI(type,date);
	}
	//获取地图页签AQI数据
	public void getMapAQIData(Context context,String mMonitorStationID){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
		// Replaces mHourAQIList with the rows for a single monitoring station ID.
		mHourAQIList = hourAQIInfoTable.queryMapAQI(mMonitorStationID);
	}
	
	//获取某天的AQI数据
	public void getDayAQIView(Context context,String type,String date){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		DivisionDayAQIInfoTable dayAQIInfoTable = new DivisionDayAQIInfoTable(db);
		// Queries with the value getSpecifiedDayBefore derives from date, not with date itself.
		mDayAQIList = dayAQIInfoTable.queryView(type, FeatureFunction.getSpecifiedDayBefore(date));
	}
	
	//获取实时AQI数据
	public void getAQIView(Context context,String type){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
		// Loads the grade dictionary in the same call, so readings and their grade table arrive
		// together.
		mHourAQIList = hourAQIInfoTable.queryAQIView(type);
		
		//同时获取AQI等级表
		DictAQIInfoTable dictAQIInfoTable = new DictAQIInfoTable(db);
		mDictAQIList = dictAQIInfoTable.query();
	}
	//获取24小时（日）AQI日志数据
	public void get24HourData(Context context,String type){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		DivisionHourAQIInfoTable hourAQIInfoTable = new DivisionHourAQIInfoTable(db);
		// Replaces mHourAQIList with what query24HourAQI returns for the type.
		mHourAQIList = hourAQIInfoTable.query24HourAQI(type);
	}
	//获取AQI预报
	public void getAQIForecast(Context context,String publish_date){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		AQIForecastTable aqiForecastTable = new AQIForecastTable(db);
		// Replaces aqiForecastList with the forecasts for the given publish date.
		aqiForecastList = aqiForecastTable.query(publish_date);
	}
	
	//历史查询数据
	public void getNumDayData(Context context,String type,String specifiedDay,String dayNum){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		DivisionDayAQIInfoTable dAqiInfoTable = new DivisionDayAQIInfoTable(db);
		// dayNum is parsed with Integer.parseInt, so a null or non-numeric value throws
		// NumberFormatException before any query runs; specifiedDay and the derived earlier day
		// are passed as the range.
		mDayAQIList = dAqiInfoTable.queryPastData(type, specifiedDay, 
				FeatureFunction.getSpecifiedNumDayBefore(specifiedDay, Integer.parseInt(dayNum)));
	}
	//获取监测站数据
	public void getMonitorStation(Context context){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		Dict_MonitorStation monitorStation = new Dict_MonitorStation(db);
		monitorStationList = monitorStation.query();
	}
	//获取某一监测站名称
	public String getMonitorStationName(Context context,String moni_id){
		// Returns the name directly and leaves every field unchanged.
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		Dict_MonitorStation monitorStation = new Dict_MonitorStation(db);
		String mStationName = monitorStation.queryMonitorName(moni_id);
		return mStationName;
		
	}
	//获取区县数据
	public void getDevision(Context context){
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		Dict_DivisionTable divisionTable = new Dict_DivisionTable(db);
		devisionList = divisionTable.query();
	}
	
	//添加我的收藏
	public int addKnowStore(Context context,String articleID){
		// Returns whatever int KnowStoreTable.insert reports for the article ID.
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowStoreTable knowStoreTable = new KnowStoreTable(db);
		return knowStoreTable.insert(articleID);
		
	}
	
	//查询收藏是否存在
	public boolean isCollection(Context context,String articleID){
		// Returns true or false from KnowStoreTable.query, without loading the article.
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowStoreTable knowStoreTable = new KnowStoreTable(db);
		return knowStoreTable.query(articleID);
	}
	
	//删除收藏
	public boolean delCollection(Context context,String articleID){
		// Returns the boolean from KnowStoreTable.delete.
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		KnowStoreTable knowStoreTable = new KnowStoreTable(db);
		return knowStoreTable.delete(articleID);
	}
	//获取区县名字
	public String getDivisionName(Context context,String code){
		// Returns the name from Dict_DivisionTable and leaves every field unchanged.
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		Dict_DivisionTable divisionTable = new Dict_DivisionTable(db);
		return divisionTable.queryDivisionName(code);
	}
	
	
	//获取帮助内容
	public void getHelpContent(Context context)
	{
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getReadableDatabase();
		HelpContentTable hContentTable = new HelpContentTable(db);
		// Replaces mHelpContents with the full help table.
		mHelpContents = hContentTable.query();
	}
	
	
	//更新用户配置
	public void updateUserConfig(Context context,String configID,String configValue)
	{
		// Opens the writable database because this call changes a stored config value.
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
		UserConfigInfoTable userConfigTable = new UserConfigInfoTable(db);
		userConfigTable.update(configID, configValue);
	}
}
