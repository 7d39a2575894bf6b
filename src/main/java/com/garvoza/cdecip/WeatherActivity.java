/*
 * Shows the current weather and a multi-day forecast for a chosen division, drawn from weather
 * lists shared through CDCommon.getEcipData(). onCreate registers a receiver for skin changes and
 * background updates, binds views, draws cached data with update(), builds the division picker
 * popup and starts doRefresh(). doRefresh fetches from the web service on a worker thread, stores
 * and saves the lists in EcipData, then posts to mHandler. On the UI thread, mHandler restores the
 * refresh button and redraws on success. Picking a division or pressing refresh runs the same
 * fetch, and the share button turns the cached data into text.
 */
package com.garvoza.cdecip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garvoza.adapter.WeatherAdapter;
import com.garvoza.entity.HourWeatherInfo;
import com.garvoza.entity.OnLineSearchWeatherInfo;
import com.garvoza.entity.WeatherForeInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.EcipData;
import com.garvoza.global.FeatureFunction;
import com.garvoza.net.CDECIPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherActivity extends BaseActivity implements View.OnClickListener

{

	/**
	 * Broadcast action that makes the receiver re-read and redraw cached weather, first
	 * rescheduling alarms if the refresh interval changed.
	 */
	public static final String UPDATE_DATA = "update_data";

	private RelativeLayout choiceBt = null;

	private RelativeLayout shareBt = null;

	private RelativeLayout refreshBt = null;

	private TextView cityTextView = null;

	private PopupWindow popupWindow = null;

	private RelativeLayout wenduLayout = null;

	private View parent = null;

	private TextView weekTextView = null;

	private TextView mWeatherView;

	private TextView mTemperatureRangeView;

	private TextView mWindView;

	private TextView mShiDuView;

	private TextView windNumTextView = null;

	private ProgressBar mRrefreshProgressbar;

	private TextView timeTextView = null;

	private TextView noDataView = null;

	private HourWeatherInfo hourWeatherInfo;

	private GridView mGridView = null;

	private WeatherAdapter adapter = null;

	/**
	 * What value for a finished fetch. arg1 is 1 when new data was stored and 0 when the server
	 * returned nothing usable. Code 5 instead carries an error string in obj.
	 */
	private final int MSG_FINISH_REFRESH = 0x00010001;

	/**
	 * Created on the main thread, so messages from the fetch thread run on the UI thread. Every
	 * message, whatever its outcome, first hides the dialog and swaps the spinner back to the
	 * refresh button.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			hideProgressDialog();
			refreshBt.setVisibility(View.VISIBLE);
			mRrefreshProgressbar.setVisibility(View.GONE);
			switch (msg.what)
			{
				case MSG_FINISH_REFRESH:
					if (msg.arg1 == 1)// 更新成功
					{
						Toast.makeText(mContext, R.string.homepage_success_update, Toast.LENGTH_SHORT).show();
						// The worker stored the new lists in EcipData before sending this, so
						// update() redraws from fresh data.
						update();
					} else
					{
						Toast.makeText(mContext, R.string.homepage_no_update, Toast.LENGTH_SHORT).show();
					}
					break;
				case 5:// 提示信息
					String error = (String) msg.obj;
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mRecever = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(MainActivity.ACTION_CHANGE_SKIN))
			{
				setBackground();
			} else if (intent.getAction().equals(UPDATE_DATA))
			{
				// If mWebServiceRefreshTime is null or not numeric, parseInt throws and alarms are
				// left alone, but update() still runs. Example: mRefreshTime 30 and server value
				// "60" cancels the alarms, stores 60 and schedules with 60.
				try
				{
					// 刷新间隔变化时重新设置提醒
					if (CDCommon.mRefreshTime != Integer.parseInt(CDCommon.mWebServiceRefreshTime))
					{
						CDCommon.CancelNotifyAlarm(mContext);
						CDCommon.mRefreshTime = Integer.parseInt(CDCommon.mWebServiceRefreshTime);
						CDCommon.SettingNotifyAll(mContext, CDCommon.mRefreshTime);
					}
				} catch (Exception e)
				{
				}
				update();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_activity);
		// 换肤、后台数据更新时刷新界面
		IntentFilter mFilter = new IntentFilter(MainActivity.ACTION_CHANGE_SKIN);
		mFilter.addAction(UPDATE_DATA);
		registerReceiver(mRecever, mFilter);
		// Must be set before init(), because setBackground() and the calls after it pass mContext.
		mContext = this;
		CDCommon.getEcipData().saveVisitContentRecord(this,CDCommon.F_VistDefineCode_WEATHERTAB,"");
		// 初始化
		CDCommon.readUserConfig(mContext);
		CDCommon.getEcipData().getDevision(mContext);
		init();
		
		// Draws cached data first so the screen has content while the fetch runs. doRefresh
		// redraws through mHandler on success.
		update();
		initPopWindow();
		setCityText();
		
		// Hidden by mHandler, or directly in doRefresh when there is no network.
		showProgressDialog("正在获取天气信息...");
		doRefresh();
	}

	private void init()
	{
		choiceBt = (RelativeLayout) findViewById(R.id.city_choice_bt);
		cityTextView = (TextView) findViewById(R.id.city_name);
		weekTextView = (TextView) findViewById(R.id.weather_week);
		mWeatherView = (TextView) findViewById(R.id.weather);
		mTemperatureRangeView = (TextView) findViewById(R.id.temperaturerange);
		mWindView = (TextView) findViewById(R.id.wind);
		mShiDuView = (TextView) findViewById(R.id.shidu);
		timeTextView = (TextView) findViewById(R.id.w_time);
		windNumTextView = (TextView) findViewById(R.id.wind_num);
		wenduLayout = (RelativeLayout) findViewById(R.id.wendu_layout);
		noDataView = (TextView) findViewById(R.id.no_text);
		mGridView = (GridView) findViewById(R.id.w_gridview);
		shareBt = (RelativeLayout) findViewById(R.id.share_bt);
		refreshBt = (RelativeLayout) findViewById(R.id.refresh_bt);
		
		mRrefreshProgressbar = (ProgressBar) findViewById(R.id.tab_refresh_progressbar);
		
		refreshBt.setOnClickListener(this);
		shareBt.setOnClickListener(this);
		
		choiceBt.setOnClickListener(this);
		setBackground();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mRecever);
		super.onDestroy();
}
	/**
	 * Loads weather for mWeatherDivisionCode into EcipData and redraws. Headline values come from
	 * the last hourly entry, but the publish time comes from the first. Example: three hourly
	 * entries show entry 2 and publish time of entry 0.
	 */
	private void update()
	{
		// 获取数据
		CDCommon.getEcipData().getWeartherData(this, CDCommon.mWeatherDivisionCode);
		if (CDCommon.getEcipData().mHourWeatherList == null || CDCommon.getEcipData().mHourWeatherList.size() == 0)
		{
			wenduLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else
		{
			wenduLayout.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			int index = CDCommon.getEcipData().mHourWeatherList.size()-1;
			hourWeatherInfo = CDCommon.getEcipData().mHourWeatherList.get(index);
			weekTextView.setText(hourWeatherInfo.F_Week);
			addWenduLayout(hourWeatherInfo.F_TemperatureValue, hourWeatherInfo.F_WeatherIcon);
			mWeatherView.setText(hourWeatherInfo.F_WeatherName);
			mTemperatureRangeView.setText(hourWeatherInfo.F_MinTemperature + getString(R.string.du) + " / " + hourWeatherInfo.F_MaxTemperature+ getString(R.string.du));
			String windString = hourWeatherInfo.F_WindDirection+ getString(R.string.wind);	
			// The grade label is only set when a grade exists. Otherwise the text from an earlier
			// update stays.
			if(hourWeatherInfo.F_WindGrade!=null&&!hourWeatherInfo.F_WindGrade.equals(""))
			{
				String mwindNumString = hourWeatherInfo.F_WindGrade+getString(R.string.grade);

				windNumTextView.setText(mwindNumString);
			}
			mWindView.setText("风力方向:"+hourWeatherInfo.F_WindDirection);
			mShiDuView.setText(getString(R.string.shidu) + hourWeatherInfo.F_HumidityValue + "%");
			String date = CDCommon.getEcipData().mHourWeatherList.get(0).F_PublishDate;
			// Slashes in the publish date become dashes for display.
			date=date.replace("/","-");
			String hour = CDCommon.getEcipData().mHourWeatherList.get(0).F_PublishHour;
			timeTextView.setText("发布时间："+date +"  "+hour+"时");
		}
		// Pads the shared forecast list with nulls up to six entries so the grid always has six
		// cells. The adapter and buildShareText must tolerate null items. A list that already has
		// six or more is left as is.
		for(int i=CDCommon.getEcipData().mWeatherForeList.size();i<6;i++){
			WeatherForeInfo wForeInfo = null;
			CDCommon.getEcipData().mWeatherForeList.add(wForeInfo);
		}
		//绑定数据
		adapter = new WeatherAdapter(mContext, CDCommon.getEcipData().mWeatherForeList);
		mGridView.setAdapter(adapter);
		

	}
	/**
	 * Background paths starting with /sdcard/ or /data/data are decoded as files, and any other
	 * value is read as an asset name. If decoding or loading yields null, the current background
	 * stays.
	 */
	private void setBackground()
	{
		//读取设置,更换背景
		CDCommon.readUserConfig(mContext);//再从配置文件中读出配置
		LinearLayout layout = (LinearLayout)findViewById(R.id.weatherlayout);
		Drawable drawable = null;
		if (CDCommon.mMainPageBackground.startsWith("/sdcard/") || CDCommon.mMainPageBackground.startsWith("/data/data"))
		{
			Bitmap image = FeatureFunction.tryToDecodeImageFile(CDCommon.mMainPageBackground, 1, true);
			if(image!=null)
			{
				drawable = new BitmapDrawable(image);
			}
		} else
		{
			drawable = FeatureFunction.getImageFromAssetsFile(mContext, CDCommon.mMainPageBackground);
		}
		if(drawable!=null)
		{
			layout.setBackgroundDrawable(drawable);
		}
	}
	
	
	// 添加温度图标
	private void addWenduLayout(String temprature, String icon)
	{
		// Draws the temperature as one image per character up to the first '.', then a degree
		// sign. Example: "23.5" gives images for '2' and '3' plus the degree. A non-digit such as
		// '-' maps to resource 0 in getWenduIndex.
		LinearLayout digitLayout = (LinearLayout) findViewById(R.id.wendu);
		// Old digit views are cleared because update() can run many times.
		digitLayout.removeAllViews();
		char[] arr = temprature.toCharArray();
		for (int i = 0; i < arr.length; i++)
		{
			if(arr[i]=='.')
			{
				break;
			}
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.weather_temperature_w), (int) getResources().getDimension(R.dimen.weather_temperature_h));
			imageView.setLayoutParams(imageParams);
			imageView.setBackgroundResource(getWenduIndex(String.valueOf(arr[i])));
			// Margins are set after setLayoutParams on the same params object the view holds, so
			// they still take effect at layout.
			imageParams.setMargins(0, 0, 15, 0);
			digitLayout.addView(imageView);
		}
		ImageView duView  = new ImageView(this);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.weather_temperature_du), (int)getResources().getDimension(R.dimen.weather_temperature_du));
		duView.setLayoutParams(imageParams);
		duView.setBackgroundResource(R.drawable.du);
		imageParams.setMargins((int)getResources().getDimension(R.dimen.mainpage_data_weather_du_margin_left),
				(int)getResources().getDimension(R.dimen.mainpage_data_weather_du_margin_top),0,0);
		digitLayout.addView(duView);
		
		
		// The icon is replaced only when FeatureFunction.isText accepts the name. It is loaded
		// from assets under "Weather/".
		if (FeatureFunction.isText(icon))// 构造天气图标
		{
			ImageView iconView = (ImageView) findViewById(R.id.weather_icon);
			iconView.setBackgroundDrawable(FeatureFunction.getImageFromAssetsFile(mContext, "Weather/" + icon));
		}

	}

	/**
	 * The publish time and latest weather need hourWeatherInfo, which update() sets only when
	 * hourly data exists; without it only the forecasts are listed. Forecast index 0 is not listed.
	 */
	private String buildShareText()
	{
		StringBuilder sb = new StringBuilder();

		// 没有小时天气（未存过或服务器没给）时不写发布时间和最新天气
		if (hourWeatherInfo != null && CDCommon.getEcipData().mHourWeatherList.size() != 0)
		{
			String date = CDCommon.getEcipData().mHourWeatherList.get(0).F_PublishDate;
			String hour = CDCommon.getEcipData().mHourWeatherList.get(0).F_PublishHour;
		
		
			// The heading uses the city label currently shown and the first hourly entry's publish
			// time, formatted by DatetoStr.
			sb.append("【成都市空气质量】"+"  "+cityTextView.getText().toString() + "天气预报  "+FeatureFunction.DatetoStr(date) +" "+hour+"时\r\n");
			sb.append("最新天气： "+hourWeatherInfo.F_WeatherName   + "  " + hourWeatherInfo.F_TemperatureValue + "度" +" "+"温度"+ hourWeatherInfo.F_MinTemperature+ "度/" 
					+ hourWeatherInfo.F_MaxTemperature  + "度" +"  " + hourWeatherInfo.F_WindDirection + hourWeatherInfo.F_WindGrade + "级"+" "+"湿度"+hourWeatherInfo.F_HumidityValue+"%"+"\r\n");
		}
		

		for (int i = 1; i < CDCommon.getEcipData().mWeatherForeList.size(); i++)
		{
			// 跳过列表补位用的空项
			if (CDCommon.getEcipData().mWeatherForeList.get(i) == null)
			{
				continue;
			}
			sb.append(FeatureFunction.DatetoStr(CDCommon.getEcipData().mWeatherForeList.get(i).F_PublishDate) + "预报："
					+ CDCommon.getEcipData().mWeatherForeList.get(i).F_WeatherName + " " + "温度"+CDCommon.getEcipData().mWeatherForeList.get(i).F_MinTemperature + "度/" + 
					CDCommon.getEcipData().mWeatherForeList.get(i).F_MaxTemperature+"度" + "\r\n");
		}
		sb.append("【成都市环境监测中心站】");
		return sb.toString();
	}

	// 获取本地温度图标
	private int getWenduIndex(String index)
	{
		// Maps a one-character digit string to its digit drawable. Any other input returns 0. Each
		// call prints the input to standard output.
		int i = 0;
		System.out.println("解析的数据为:" + index);
		String indexNum = index;
		if (indexNum.equals("0"))
		{
			i = R.drawable.num0;

		} else if (indexNum.equals("1"))
		{
			i = R.drawable.num1;

		} else if (indexNum.equals("2"))
		{
			i = R.drawable.num2;

		} else if (indexNum.equals("3"))
		{

			i = R.drawable.num3;

		} else if (indexNum.equals("4"))
		{

			i = R.drawable.num4;

		} else if (indexNum.equals("5"))
		{
			i = R.drawable.num5;

		} else if (indexNum.equals("6"))
		{
			i = R.drawable.num6;

		} else if (indexNum.equals("7"))
		{
			i = R.drawable.num7;

		} else if (indexNum.equals("8"))
		{
			i = R.drawable.num8;

		} else if (indexNum.equals("9"))
		{
			i = R.drawable.num9;
		}
		return i;

	}

	/**
	 * Builds the division chooser once. Its rows are copied from devisionList now, so later
	 * changes to that list are not shown. The popup takes three quarters of the screen: 1080x1920
	 * gives 810x1440. parent is a separately inflated layout used only as the anchor in
	 * openPopWindow.
	 */
	private void initPopWindow()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.city_choice_window, null);
		TextView title = (TextView) view.findViewById(R.id.pop_title);
		title.setText(getResources().getString(R.string.division_choice));
		parent = LayoutInflater.from(this).inflate(R.layout.weather_activity, null);

		popupWindow = new PopupWindow(view, CDCommon.Screen_w - CDCommon.Screen_w / 4, CDCommon.Screen_h - CDCommon.Screen_h / 4, true);

		popupWindow.setContentView(view);

		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		ImageButton closeButton = (ImageButton) view.findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.city_list);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		if (CDCommon.getEcipData().devisionList != null && CDCommon.getEcipData().devisionList.size() != 0)
		{

			// Row positions match devisionList indices, which MyOnItemClickLinsener relies on to
			// map a click back to a division.
			for (int i = 0; i < CDCommon.getEcipData().devisionList.size(); i++)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("text", CDCommon.getEcipData().devisionList.get(i).F_DivisionName);
				data.add(map);
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.city_list_item, new String[]
		{ "text" }, new int[]
		{ R.id.city_name});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyOnItemClickLinsener());
	}

	private void openPopWindow()
	{
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private void setCityText()
	{
		// Falls back to the default city name string when no weather division code is set.
		if (FeatureFunction.isText(CDCommon.mWeatherDivisionCode))
		{
			String divisionName = CDCommon.getEcipData().getDivisionName(mContext, CDCommon.mWeatherDivisionCode);
			cityTextView.setText(divisionName);
		} else
		{
			cityTextView.setText(R.string.city_name);
		}

	}

	/**
	 * Network check, then a request on a new thread. Results reach the UI only through mHandler. A
	 * CDECIPException becomes message 5 carrying the string resource named by its status code.
	 * Other exceptions are not caught here.
	 */
	private void doRefresh()
	{
		if (CDCommon.checkNetWorkIsAviable(this))// 如果可用
		{
			// Re-reads config right before the request. onItemClick writes the chosen division
			// code through updateUserConfig just before calling here.
			CDCommon.readUserConfig(this);
			// 从服务器更新
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						OnLineSearchWeatherInfo searchResult = null;
						// mDataType 0 sends mDivisionCode, and any other value sends
						// mMonitorStationID. Both also pass mWeatherDivisionCode.
						if(CDCommon.mDataType==0)//气象预报
						{
							searchResult = CDCommon.getWebServiceUtil().onLineSearchWeather(mContext,CDCommon.mAppVersion,CDCommon.mDeviceGuid,CDCommon.mDataType,CDCommon.mDivisionCode,CDCommon.mWeatherDivisionCode);
						}
						else//空气质量
						{
							searchResult = CDCommon.getWebServiceUtil().onLineSearchWeather(mContext,CDCommon.mAppVersion,CDCommon.mDeviceGuid,CDCommon.mDataType,CDCommon.mMonitorStationID,CDCommon.mWeatherDivisionCode);
							
						}
						Message msg = new Message();
						msg.what = MSG_FINISH_REFRESH;
						// Counts as empty only if both lists are null or empty. Example: no hourly
						// data but five forecasts is treated as success.
						if (searchResult == null || ((searchResult.weatherForeList == null || searchResult.weatherForeList.size() == 0) && (searchResult.hourWeatherList == null || searchResult.hourWeatherList.size() == 0)))
						{
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						} else
						{
							
							// 设置参数
							CDCommon.setOnLineSearchWeatherInfo(searchResult);
							// Each list is stored in EcipData before saveData writes it, so the
							// save sees the new data.
							CDCommon.getEcipData().setHourWeatherInfo(searchResult.hourWeatherList);
							// 【保存信息】
							CDCommon.getEcipData().saveData(mContext, EcipData.HOURWEATHERINFO);
							CDCommon.getEcipData().setWeatherForeInfo(searchResult.weatherForeList);
							CDCommon.getEcipData().saveData(mContext, EcipData.WEATHERFOREINFO);
							// A non-empty interval from the server is persisted under
							// refreshTimeConfigKey.
							if (CDCommon.mWebServiceRefreshTime != null && !CDCommon.mWebServiceRefreshTime.equals(""))
							{
								CDCommon.getEcipData().updateUserConfig(mContext, CDCommon.refreshTimeConfigKey, CDCommon.mWebServiceRefreshTime);
							}
							msg.arg1 = 1;
							// Sent before the success message. If it throws CDECIPException, the
							// catch sends code 5 even though the data is already saved.
							CDCommon.getWebServiceUtil().onLineUpdateDataSucceed(OnLineSearchWeatherInfo.createOnLineSearchWeatherxml(searchResult));
							mHandler.sendMessage(msg);
						}
					} catch (CDECIPException e)
					{
						e.printStackTrace();
						Message msgMessage = new Message();
						msgMessage.what =5;
						msgMessage.obj = mContext.getResources().getString(e.getStatusCode());
						mHandler.sendMessage(msgMessage);
					}
				}
			}).start();

		} else
		{
			// No message will arrive on this path, so the dialog and button are restored here.
			hideProgressDialog();
			refreshBt.setVisibility(View.VISIBLE);
			mRrefreshProgressbar.setVisibility(View.GONE);
			Toast.makeText(mContext, R.string.unknown_addr, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Closes the popup and, for a position inside devisionList, shows the name and saves the code
	 * before refetching. A position outside the list still refetches with the previous division.
	 */
	class MyOnItemClickLinsener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			popupWindow.dismiss();
			if (position < CDCommon.getEcipData().devisionList.size())
			{
				cityTextView.setText(CDCommon.getEcipData().devisionList.get(position).F_DivisionName);
				CDCommon.getEcipData().updateUserConfig(mContext, CDCommon.weatherDivisionCodeConfigKey, CDCommon.getEcipData().devisionList.get(position).F_DivisionCode);
			}
			// 从服务器获取数据
			showProgressDialog(getResources().getString(R.string.loading_db_data));
			doRefresh();
		}
	}
	
	/**
	 * Also handles the popup's close button, whose listener is set in initPopWindow.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.city_choice_bt:

				openPopWindow();

				break;
			case R.id.close:

				popupWindow.dismiss();
				break;
			case R.id.refresh_bt:
				// Checked before the button is swapped for the spinner, since only the Handler, or
				// doRefresh when it finds no network, swaps it back.
				if(!CDCommon.getNetWorkState())
				{
					Toast.makeText(mContext,R.string.network_error,Toast.LENGTH_SHORT).show();
					return;
				}
				mRrefreshProgressbar.setVisibility(View.VISIBLE);
				refreshBt.setVisibility(View.INVISIBLE);
				doRefresh();
				break;
			case R.id.share_bt://分享功能
			{
				// Shares the text from buildShareText, which works without hourly data and skips
				// padded null forecasts.
				FeatureFunction.showShare(mContext, buildShareText(), "");
			}
				break;
			default:
				break;
		}
	}
}
