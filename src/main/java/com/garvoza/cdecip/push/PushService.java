/*
 * Runs a background service that fetches the latest air-quality and weather bulletin from the web
 * service every 40 minutes and shows it as a custom notification. A worker thread started in
 * onCreate sleeps, calls readPushInfo, and posts a message to a Handler on the main thread. Only a
 * successful result leads to notification(), which reads the notificationResultInfo field the
 * worker just wrote. notification() fills a RemoteViews layout from that bulletin, compares its
 * date and hour with those kept by Save, and shows and records it only when it is newer. Clearing
 * flag in onDestroy ends the loop.
 */
package com.garvoza.cdecip.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.garvoza.cdecip.R;
import com.garvoza.cdecip.WelcomeActivity;
import com.garvoza.entity.OnSystemNotificationResultInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;
import com.garvoza.net.CDECIPException;

import java.util.Calendar;
import java.util.List;

public class PushService extends Service{
	private NotificationManager manager;
	private Notification notification;
	private PendingIntent pi;
	/**
	 * Written by the worker thread in readPushInfo and read on the main thread in notification();
	 * it is null until the first fetch returns.
	 */
	private OnSystemNotificationResultInfo notificationResultInfo=null;
	
	/**
	 * Loop condition for the worker thread; once cleared in onDestroy, it is only seen at the top
	 * of the next pass, after the current sleep and fetch end.
	 */
	private boolean flag=true;
	private MyThread myThread;
	private ActivityManager activityManager;
	private String packageName;
	
	
	/**
	 * Message codes sent from readPushInfo to mHandler; only MSG_FINISH_PUSH leads to any work.
	 */
	private final int MSG_FINISH_PUSH=131073;
	private final int MSG_TIMEOUT=131074;
	private final int MSG_ERROR_PUSH=131075;
	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound, so no binder is offered.
		return null;
	}
	@Override
	public void onCreate() {	
		activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		  packageName = this.getPackageName();
		// The first fetch happens only after the first 40-minute sleep, not when the service is
		// created.
		myThread=new MyThread();
		myThread.start();
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		flag=false;
		super.onDestroy();
	}
	private void notification(){
		manager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification=new Notification(R.drawable.logo, "成都空气质量", 0);
		notification.defaults=Notification.DEFAULT_LIGHTS;
		// AUTO_CANCEL removes the notification when it is tapped, and the NO_CLEAR bit added next
		// keeps clear-all from sweeping it away.
		notification.flags=Notification.FLAG_AUTO_CANCEL; 
		notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(this, WelcomeActivity.class);
		
		
		// The launcher action and category, together with these flags, make a tap start the app's
		// task the way a launcher start does.
		intent.setAction(Intent.ACTION_MAIN);  
		intent.addCategory(Intent.CATEGORY_LAUNCHER);   
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
		// The layout's views are filled from the bulletin; the weather icon is loaded from the
		// assets folder push/ using the file name in F_WeatherIcon.
		RemoteViews rv=new RemoteViews(getApplicationContext().getPackageName(), R.layout.push_layout);
		
		// 天气图片
		rv.setImageViewBitmap(R.id.weather_icon,
				FeatureFunction.getBitmapFromAssetsFile(getApplicationContext(), "push/"
						+ notificationResultInfo.systemNotification.F_WeatherIcon));	
		
		// 天气区划名称
		String devisionName=CDCommon.getEcipData().getDivisionName(getApplicationContext(), notificationResultInfo.systemNotification.F_WeatherDivisionCode);
		rv.setTextViewText(R.id.weather_code, devisionName);
		// 温度
		rv.setTextViewText(R.id.weather_wendu, notificationResultInfo.systemNotification.F_TemperatureValue+"°");
		
		// 天气类型  
		rv.setTextViewText(R.id.weather_wendu_dec, notificationResultInfo.systemNotification.F_WeatherName);
		
		// 监测站点名称
		if(notificationResultInfo.systemNotification.F_DataType.equals("0"))
		{
			// Data type 0 is a city-wide figure rather than a single station, matching the
			// division code that readPushInfo sends for that type.
			rv.setTextViewText(R.id.aqi_code, "成都市平均");
		}
		else
		{
			String stationName=CDCommon.getEcipData().getMonitorStationName(getApplicationContext(), notificationResultInfo.systemNotification.F_MonitorStationID);
			rv.setTextViewText(R.id.aqi_code, stationName);
		}
		
		// AQI级别描述
		String[] level = getResources().getStringArray(R.array.push_aqi_level);
		// The two arrays are read at the same index, so entry i of each belongs to the same AQI
		// grade.
		int[] color =  getResources().getIntArray(R.array.push_aqi_level_color);
		// AQI指数值 
		rv.setTextViewText(R.id.aqi_data, notificationResultInfo.systemNotification.F_AQIData);
		
		if(FeatureFunction.isText(notificationResultInfo.systemNotification.F_AQIGradeCode))
		{
			// Grade codes count from 1, so grade 3 reads level[2] and color[2]. A code above the
			// array length leaves the grade text unset and both colours at their layout defaults.
			int index=Integer.parseInt(notificationResultInfo.systemNotification.F_AQIGradeCode);
			if(index<=level.length)
			{
				String l_name=level[index-1];
				rv.setTextViewText(R.id.aqi_dec, l_name);
				rv.setTextColor(R.id.aqi_dec, color[index-1]);
				rv.setTextColor(R.id.aqi_data, color[index-1]);
			}
	
		}
		
		// 星期
	    rv.setTextViewText(R.id.push_week, notificationResultInfo.systemNotification.F_Week);
		// 发布日期
		String datemill=FeatureFunction.strToDate(notificationResultInfo.systemNotification.F_PublishDate);
		// Month and day are cut from characters 5-6 and 8-9 of the formatted date, as in a
		// yyyy-MM-dd layout, and parsed so that leading zeros are dropped: a month field of 03
		// becomes 3.
		String date=FeatureFunction.DatetoStrSmall(datemill);
		String sMonth = String.valueOf(Integer.parseInt(date.substring(5, 7)));
		String sDay = String.valueOf(Integer.parseInt(date.substring(8, 10)));
		date = sMonth + "月" + sDay+ "日";
		//推送小时
		String hour=notificationResultInfo.systemNotification.F_PublishHour+"时";
		rv.setTextViewText(R.id.push_date,date+" "+hour);
		
		notification.contentView=rv;
		// FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0 and updates it
		// with this Intent's extras.
		pi = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent=pi;	
		
		// An empty date or hour string leaves 0, the same value Save returns when nothing is
		// stored.
		long pushDate=0l;	
		int pushHour=0;
		if (FeatureFunction.isText(datemill)) {
			pushDate=Long.parseLong(datemill);
			
		}
		if (FeatureFunction.isText(notificationResultInfo.systemNotification.F_PublishHour)) {
			pushHour=Integer.parseInt(notificationResultInfo.systemNotification.F_PublishHour);
			
		}
	
		// Shown only if newer than the stored bulletin: a later date, or the same date and a later
		// hour. Nothing stored is date 0, so any bulletin passes. An older or repeated one leaves
		// the shown notification as it is.
		long savedDate=Save.getDate(getApplicationContext());
		if (pushDate>savedDate||(pushDate==savedDate&&pushHour>Save.getHour(getApplicationContext()))) {
			// Clears the previous bulletin before the new one is shown.
			manager.cancelAll();
			this.startForeground(0, notification);
			manager.notify(0, notification);
			manager.cancel(notification.icon);
			// Recording the date and hour here is what makes a later fetch of the same bulletin
			// fail the comparison above.
			Save.saveData(getApplicationContext(), pushDate, pushHour);
			
		
		}
		
		
	}
	private class MyThread extends Thread{
		@Override
		public void run() {
			// Each pass sleeps 40 minutes (1000*60*40 = 2,400,000 ms) and then fetches. An
			// interrupt only cuts the sleep short, and the fetch still runs.
			while(flag){
				try {
					sleep(1000*60*40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Calendar c = Calendar.getInstance(); 
				 hour = c.get(Calendar.HOUR_OF_DAY);

				
				
				// readPushInfo runs on this worker thread, which keeps the web call off the main
				// thread.
				readPushInfo();
				
				
				
				
			
			}
		}
	}
	private int hour=0;
	/**
	 * The Handler is created while the service is constructed on the main thread, so handleMessage
	 * and notification() run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Timeouts and errors are dropped and the current notification stays; the next attempt
			// comes after the next sleep.
			case MSG_FINISH_PUSH:
				
				notification();
				break;
			case MSG_TIMEOUT:
				
				break;
			case MSG_ERROR_PUSH:
				
				break;
			}
		};
	};
	private void readPushInfo() {

		// CDCommon.readUserConfig is called only when a network is available; otherwise the
		// request uses the CDCommon fields as they stand.
		if (CDCommon.checkNetWorkIsAviable(this)) {

			CDCommon.readUserConfig(this);
		}

		try {
			// Data type 0 sends the division code and any other type sends the monitoring station
			// ID, in the same argument position.
			if(CDCommon.mDataType==0)
			{
				notificationResultInfo = CDCommon.getWebServiceUtil().OnSystemNotification(CDCommon.mAppVersion,
						CDCommon.mDeviceGuid, CDCommon.mDataType, CDCommon.mDivisionCode,
						CDCommon.mWeatherDivisionCode, 1);
			}
			else
			{
				notificationResultInfo = CDCommon.getWebServiceUtil().OnSystemNotification(CDCommon.mAppVersion,
						CDCommon.mDeviceGuid, CDCommon.mDataType, CDCommon.mMonitorStationID,
						CDCommon.mWeatherDivisionCode, 1);
			}
			Message msg = new Message();
			// A result without systemNotification counts as an error, so notification() never
			// reads a null bulletin.
			if (notificationResultInfo != null&& notificationResultInfo.systemNotification!=null) {
				msg.what = MSG_FINISH_PUSH;
				
			}
			else
			{
				msg.what=MSG_ERROR_PUSH;
			}
			mHandler.sendMessage(msg);
		} catch (CDECIPException e) {

			// A CDECIPException from the web call is reported as a timeout.
			Message msgMessage = new Message();
			msgMessage.what = MSG_TIMEOUT;
			mHandler.sendMessage(msgMessage);
		}
	}
	/**
	 * Reports whether a process named after this package is running at foreground importance; a
	 * null process list gives false.
	 */
	public boolean isAppOnForeground() {
		boolean isForeground = false;
		
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isForeground = true;
					break;
				}
			}
		}
		
		return isForeground;
	}
}
