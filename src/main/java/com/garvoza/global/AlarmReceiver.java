package com.garvoza.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.database.DataBaseHelper;
import com.garvoza.database.VistContentRecordInfoTable;
import com.garvoza.entity.OnLineSearchResultInfo;
import com.garvoza.entity.VistContentRecordInfo;
import com.garvoza.net.CDECIPException;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		// The web calls block, so the work runs on its own thread. onReceive returns at once and
		// the thread keeps running after it.
		new Thread(){
			public void run(){
				try
				{
					OnLineSearchResultInfo mSearchResult = null;
					//根据数据类型的不同执行不同的连接服务命令
					if(CDCommon.mDataType == 0)
					{
						// Type 0 queries by division code. Any other type sends the monitor
						// station ID in the same argument position.
						mSearchResult = CDCommon.getWebServiceUtil().onLineSearch(context, CDCommon.mAppVersion, CDCommon.mDeviceGuid, CDCommon.mDataType, CDCommon.mDivisionCode, CDCommon.mWeatherDivisionCode);
					}
					else
					{
						mSearchResult = CDCommon.getWebServiceUtil().onLineSearch(context, CDCommon.mAppVersion, CDCommon.mDeviceGuid, CDCommon.mDataType, CDCommon.mMonitorStationID, CDCommon.mWeatherDivisionCode);
					}
					
					//小时空气质量、小时天气和天气预报数据不全为空时才更新数据
					if(mSearchResult != null
							&& ((mSearchResult.hourAQIList != null && mSearchResult.hourAQIList.size() != 0) || 
									(mSearchResult.hourWeatherList != null && mSearchResult.hourWeatherList.size() != 0) ||
									(mSearchResult.weatherForeList != null && mSearchResult.weatherForeList.size() != 0)))
					{
						// Reached only when at least one of the hourly AQI, hourly weather or
						// forecast lists has entries, so the day AQI list is stored even when
						// empty. Only the AQI lists are stored, each setter followed by saveData
						// with its own table constant: the parser never fills the weather lists, and
						// storing them empty would empty the lists the weather screen shows and
						// shares.
						CDCommon.setOnLineSearchResult(mSearchResult);
						CDCommon.getEcipData().setHourAQIInfo(mSearchResult.hourAQIList);
						CDCommon.getEcipData().saveData(context, EcipData.HOURAQIINFO);
						CDCommon.getEcipData().setDayAQIInfo(mSearchResult.dayAQIList);
						CDCommon.getEcipData().saveData(context, EcipData.DAYAQIINFO);
						if(CDCommon.mWebServiceRefreshTime != null && !CDCommon.mWebServiceRefreshTime.equals(""))
						{
							CDCommon.getEcipData().updateUserConfig(context, CDCommon.refreshTimeConfigKey, CDCommon.mWebServiceRefreshTime);
						}
						//更新数据成功，调用web服务接口，告知服务器客户端更新数据成功
						CDCommon.getWebServiceUtil().onLineUpdateDataSucceed(OnLineSearchResultInfo.createOnLineSearchxml(mSearchResult));
						// 通知打开的界面重新读取数据
						context.sendBroadcast(new Intent("update_data"));
					}
					
					//判断数据库中未成功返回给服务器的拜访记录的个数，如果大于0，则调用服务
					List<VistContentRecordInfo> mInfoRecordList = getVisitRecordList(context);
					// Only records whose IDs the server returns are deleted. An empty or null
					// reply keeps every local record for the next alarm.
					if(mInfoRecordList != null && mInfoRecordList.size() != 0)
					{
						//返回成功上传的拜访记录ID
						List<String> mInfoRecordIDList = CDCommon.getWebServiceUtil().getVisitRecordID(mInfoRecordList);
						//如果表示返回给服务器的数据成功，则删除本地对应条数的数据
						if(mInfoRecordIDList == null || mInfoRecordIDList.size() == 0)
							return;
						SQLiteDatabase mDatabase = DataBaseHelper.getInstance(context).getWritableDatabase(); 
						VistContentRecordInfoTable mInfoRecordTable = new VistContentRecordInfoTable(mDatabase);
						
						for(int i = 0; i < mInfoRecordIDList.size(); i++)
						{
							mInfoRecordTable.delete(mInfoRecordIDList.get(i));
						}
						
					}
					
				} catch (CDECIPException e)
				{
					// A CDECIPException from any call skips every later step of this run,
					// including the visit-record upload.
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 函数功能：查询出数据库中所有未上传的拜访记录信息
	 * @param context 调用这个函数的上下文
	 * @return 查询出的拜访记录列表
	 */
	private List<VistContentRecordInfo> getVisitRecordList(Context context)
	{
		SQLiteDatabase mDatabase = DataBaseHelper.getInstance(context).getReadableDatabase(); 
		VistContentRecordInfoTable mInfoRecordTable = new VistContentRecordInfoTable(mDatabase);
		return mInfoRecordTable.query();
	}

}
