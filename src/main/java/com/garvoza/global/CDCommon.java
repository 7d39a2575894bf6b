/*
 * Keeps the app's shared state in static fields: the network flag, one web service helper, the
 * latest search results, user settings and chart arrays. readUserConfig copies stored settings
 * from the user config table into these fields and makes sure a device identifier exists.
 * SettingNotifyAll schedules a repeating broadcast to AlarmReceiver, which reads mDataType,
 * mDivisionCode, mMonitorStationID, mAppVersion and mDeviceGuid from here and writes the fetched
 * result back. CancelNotifyAlarm stops that broadcast. None of the fields are synchronized,
 * although the receiver uses them from its own thread.
 */
package com.garvoza.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.garvoza.database.DataBaseHelper;
import com.garvoza.database.UserConfigInfoTable;
import com.garvoza.entity.OnLineSearchChartInfo;
import com.garvoza.entity.OnLineSearchMapInfo;
import com.garvoza.entity.OnLineSearchResultInfo;
import com.garvoza.entity.OnLineSearchWeatherInfo;
import com.garvoza.net.WebServiceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CDCommon {
	public static int tab = 0;
	public static boolean istab = false;
	public static boolean isTrend = false;

	//实况主tabhost
	public static TabHost onlyTabHost = null;
	
	public static RadioButton homeButton = null;

	public static RadioButton threndButton = null;

	/*单线程线程池*/
	public static ExecutorService exec = Executors.newFixedThreadPool(1);

	// ecip数据控制类
	private static EcipData mEcipData = new EcipData();

	/**
	 * Returns the one instance created when the class loads; AlarmReceiver stores hourly and daily
	 * AQI lists in it and saves them through it.
	 */
	public static EcipData getEcipData(){
		return mEcipData;
	}

	// 升级说明信息
	public static String mUpdateExplain = "";
	
	public static List<Activity> list_Activities = new ArrayList<Activity>();

	public static final String F_UserID = "0";// 使用者
	public static final String F_VistDefineCode_LOAD = "0000000001";// 程序加载
	public static final String F_VistDefineCode_HOMEPAGETAB = "0000000002";// 首页实况选项卡加载
	public static final String F_VistDefineCode_KEPUTAB = "0000000003";// 科科普选项卡加载
	public static final String F_VistDefineCode_KEPUDETAIL = "0000000004";// 科科普详细加载
	public static final String F_VistDefineCode_THRENDAQI = "0000002002";// 空气质量指数趋势
	public static final String F_VistDefineCode_WEATHERTAB = "0000002001";// 气象选项卡加载
	public static final String F_VistDefineCode_SETTINGTAB = "0000000005";// 系统设置选项卡加载
	public static final String F_VistDefineCode_FEEDBACK = "0000000006";// 用户意见
	public static final String F_VistDefineCode_SKINTAB = "0000000007";// 皮肤
	public static final String F_VistDefineCode_ABOUTUS = "0000000008";// 关于
	public static final String F_VistDefineCode_HELP = "0000002004";// 帮助说明

	public static final String F_VistType = "0";// 访问类型(访问描述代码,访问类型,使用者详细情况,类型电话号码)
	public static final String F_VistDevice = "0";// 访问用设备(IMEI,设备类型)
	public static final String F_VistSource = "0";// 访问来源（国家/区域代码,城市代码）

	/**
	 * Stays false until checkNetWorkIsAviable or setNetWorkState runs, so getNetWorkState reports
	 * no network before the first check.
	 */
	private static Boolean mIsNetWorkAvailable = false;

	/**
	 * 函数功能：根据网络的开关状态，设置当前程序的网络连接状态
	 * @param isAvailable 网络开关状态，true为开，false为关
	 */
	public static void setNetWorkState(boolean isAvailable)
	{
		mIsNetWorkAvailable = isAvailable;
	}
	
	/**
	 * 函数功能：获取程序当前的网络状态
	 * @return boolean 当前程序的网络连接状态，true为有网络，false为无网络
	 */
	public static boolean getNetWorkState()
	{
		return mIsNetWorkAvailable;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected. Every branch
	 * also records the outcome through setNetWorkState, so getNetWorkState later returns the
	 * result of the most recent check.
	 */
	public static boolean checkNetWorkIsAviable(Context context)
	{
		// Starts true and is cleared by either failing branch: no active network (null info) or an
		// active network that is not connected.
		boolean flag = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo != null)
		{
			if(!networkInfo.isConnected())
			{
				setNetWorkState(false);
				flag = false;
			}
			else
			{
				setNetWorkState(true);
			}
		}
		else
		{
			// A null NetworkInfo means there is no active network at all, so this counts as
			// offline.
			setNetWorkState(false);
			flag = false;
		}
		
		return flag;
	}

	// 连接web服务工具类
	private static WebServiceUtil mWebServiceUtil = new WebServiceUtil();
	
	// 保存实况实时返回的数据
	private static OnLineSearchResultInfo mSearchResult = new OnLineSearchResultInfo();
	// 保存实况图表页面数据
	private static OnLineSearchChartInfo mSearchChartInfo = new OnLineSearchChartInfo();
	// 保存地图页面数据
	private static OnLineSearchMapInfo mSearchMapInfo = new OnLineSearchMapInfo();
	//天气页面数据
	private static OnLineSearchWeatherInfo mSearchWeatherInfo = new OnLineSearchWeatherInfo();
	
	public static WebServiceUtil getWebServiceUtil()
	{
		return mWebServiceUtil;
	}
	
	public static void setOnLineSearchResult(OnLineSearchResultInfo result)
	{
		// Replaces the shared reference rather than copying fields; until first set, the getter
		// returns the empty object created at class load.
		mSearchResult = result;
	}
	
	public static OnLineSearchResultInfo getOnLineSearchResult()
	{
		return mSearchResult;
	}
	
	public static void setOnLineSearchChartInfo(OnLineSearchChartInfo result)
	{
		mSearchChartInfo = result;
	}
	
	public static OnLineSearchChartInfo getOnLineSearchChartInfo()
	{
		return mSearchChartInfo;
	}
	
	public static void setOnLineSearchMapInfo(OnLineSearchMapInfo result)
	{
		mSearchMapInfo = result;
	}
	
	public static OnLineSearchMapInfo getOnLineSearchMapInfo()
	{
		return mSearchMapInfo;
	}
	
	public static void setOnLineSearchWeatherInfo(OnLineSearchWeatherInfo result)
	{
		mSearchWeatherInfo = result;
	}
	
	public static OnLineSearchWeatherInfo getOnLineSearchWeatherInfo()
	{
		return mSearchWeatherInfo;
	}
	
/******************后台更新数据的接口****************/	
	
	public static void SettingNotifyAll(final Context context, final int intervalSeconds)
	{
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// intervalSeconds is added to the SECOND field, which Calendar
		// rolls over into minutes and hours, and the repeat interval is 1000 * intervalSeconds
		// milliseconds. With 600 the first alarm fires ten minutes from now and then every 600000
		// ms.
		calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + intervalSeconds);
		// 获取发送给AlarmReceiver的PendingIntent
		Intent intent = new Intent(context, AlarmReceiver.class);  
		// Request code 0 and this explicit intent are the same ones CancelNotifyAlarm builds, so
		// both calls resolve to an equal PendingIntent. Scheduling again with it replaces the
		// earlier alarm instead of adding a second one.
		PendingIntent pendingintent =PendingIntent.getBroadcast(context, 0, intent, 0);
		// 按间隔重复触发
		am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000 * intervalSeconds, pendingintent);
	}
	
	/**
	 * Works only because it rebuilds the same intent and request code used in SettingNotifyAll;
	 * changing either method alone would leave the repeating alarm running.
	 */
	public static void CancelNotifyAlarm(Context context)
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);   
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingintent =PendingIntent.getBroadcast(context, 0, intent, 0);
		am.cancel(pendingintent);
	}
	
	/******************应用程序主要参数****************/	
	public static final String mApkUrl = "http://apps.example/AppWeb/LivableCD.apk";
	public static String mAppVersion = "";
	/**
	 * Empty until readUserConfig runs; the alarm receiver sends this value to the web service with
	 * every refresh.
	 */
	public static String mDeviceGuid = "";
	public static String mWebServiceURL = "";
	public static String mWebServiceRefreshTime = "";
	public static String mWelcomeBackground = "";
	public static String mMainPageBackground = "";
	public static String mMonitorStationID = "";
	/**
	 * Used as the search area when mDataType is 0; readUserConfig never overwrites it.
	 */
	public static String mDivisionCode = "510100000";
	//分享内容
	public static String mAppShareContent = "";
	/**
	 * 0 makes AlarmReceiver search by mDivisionCode; any other value makes it search by
	 * mMonitorStationID.
	 */
	public static int mDataType = 0;
	public static String mWeatherDivisionCode = "";
	public static int mRefreshTime = 600;
	public static String history_num = "10";
	// actionBarView
	public static final String SEARCH = "1", COLLECTION = "2", DIVISION = "0",
			MONITORSTATION = "1";
	public static final int INIT = 0, HISTORY_FAG = -1, WEATHER = 1, HOURAQI = 1;
	

	/******************onLineSearchActivity部份全局变量****************/
	// View定制
	
	public static final String GO_TYPE = "TYPE", KNOWTITLE = "knowtitle",
			KNOWCODE = "knowcode";
	
	public static DisplayMetrics g_dm = null;
	@SuppressLint("SdCardPath")
	public static final String SDCARD = "/sdcard/";
	public static final String DATAPATH = "/data/data";
	
	/*用户配置表中的键*/
	public static final String welcomePageConfigKey = "5C13CA93F45E42EA91A553D8558DCD2A";
	public static final String mainPageConfigKey = "525862C38C9746419C8F363A1D23B4C1";
	public static final String uuidConfigKey = "6A1FE8BE5BAC462FAED345F66575D6EC";
	public static final String weatherDivisionCodeConfigKey = "016F4A61386F4392A20524A9931F0897";
	public static final String aqiHistoryNumConfigKey = "6330010F6A9A4B20895915DFF50F651F";
	public static final String appShareConfigKey = "157ADD6269B940F8BBFD408187623083";
	public static final String aqiDataTypeConfigKey = "260FFAE0A8FF40A69482648A39F69336";
	public static final String aqiDivisionCodeConfigKey = "A74B24EA2C3448A090B9E1A9227ACA55";
	public static final String refreshTimeConfigKey = "DBC5F6D8F1A241B0AF16DDEEB30E938E"; 
	public static final String bgLightConfigKey = "38B3B322E6FB407BA06B10CA8AAC8970";
	public static final String skinIsInitConfigKey = "C74EA13C98DA4DC68A8B27DDE54E20C2";
	
	// 分享图形参数
	public static int Screen_w;
	public static int Screen_h; 
	
	// 坐标系最大值
	public static int[] x_AQIDataArray;
	public static int[] x_DayDataArray;
	// 必要的数据集
	public static int[] SO2DataArray;
	public static int[] NO2DataArray;
	public static int[] AQIDataArray;
	public static int[] PM10DataArray;
	public static int[] PM25DataArray;
	public static int[] CODataArray;
	public static int[] O3DataArray;

	/**
	 * 函数功能：从数据库读取用户配置，给相应的全局参数赋值
	 * @param context 调用此函数的上下文
	 */
	public static void readUserConfig(Context context)
	{
		// Opened writable because the device identifier may be written back below.
		SQLiteDatabase mDatabase = DataBaseHelper.getInstance(context).getWritableDatabase();
		UserConfigInfoTable mUserConfigTable = new UserConfigInfoTable(mDatabase);
		//读取数据，给相应的参数赋值
		mWelcomeBackground = mUserConfigTable.queryKey(welcomePageConfigKey);
		mMainPageBackground = mUserConfigTable.queryKey(mainPageConfigKey);
		String uuid = mUserConfigTable.queryKey(uuidConfigKey);
		mWeatherDivisionCode = mUserConfigTable.queryKey(weatherDivisionCodeConfigKey);
		// Overwrites the default "10" with whatever the table returns for this key.
		history_num = mUserConfigTable.queryKey(aqiHistoryNumConfigKey);
		mAppShareContent = mUserConfigTable.queryKey(appShareConfigKey);
		String type = mUserConfigTable.queryKey(aqiDataTypeConfigKey);
		// Parsed only when a stored type exists; otherwise mDataType keeps its current value. Text
		// that is not a number makes Integer.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(type)) {
			mDataType = Integer.valueOf(type);
			// Only type 1 loads a station ID; for other types mMonitorStationID keeps its previous
			// value.
			if ("1".equals(mDataType + "")) {
				mMonitorStationID = mUserConfigTable.queryKey(aqiDivisionCodeConfigKey);
			}
		}
		//设备唯一标识不存在或程序版本已更新时，重新生成设备唯一标识
		if(uuid == null || uuid.equals("") || FeatureFunction.versionIsUpdate(context))
		{
			uuid = UUID.randomUUID().toString();
			//更新用户配置中的设备唯一标识
			mUserConfigTable.update(uuidConfigKey, uuid);
		}
		// Set on both paths, so after this method mDeviceGuid holds either the stored identifier
		// or the new one.
		mDeviceGuid = uuid;
	}
	
	
}
