/*
 * Shows air-quality index trends for a city or monitoring station in three tabs: today's hourly
 * chart, a history chart (past 24 hours or a number of days) and a forecast text. Each loader
 * reads lists held by CDCommon.getEcipData(), resets the static per-pollutant arrays on CDCommon
 * to -1 through initArray, fills them from the list and calls addAqiView. addAqiView hands the
 * axis labels and the pollutant grid's isSelected map to one reused StatisticsOneView. doRefresh
 * fetches new data on a worker thread and posts to mHandler, which redraws whichever chart
 * type_flag names. The broadcast receiver redraws the same way on UPDATE_DATA and reapplies the
 * background on a skin change.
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

import com.garvoza.cdecip.view.StatisticsOneView;
import com.garvoza.entity.HourAQIInfo;
import com.garvoza.entity.OnLineSearchChartInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.EcipData;
import com.garvoza.global.FeatureFunction;
import com.garvoza.net.CDECIPException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 趋势小类界面
 * 
 */
public class TrendAQIActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Grid of pollutant choices; tapping an item toggles whether that pollutant's line is drawn.
	 */
	private GridView mGridView = null;

	/**
	 * Latest hourly record. It starts as an empty object so that F_PublishDate can be read even
	 * before any hourly data has been loaded.
	 */
	private HourAQIInfo mNewHourAQIInfo = new HourAQIInfo();

	/** AQI趋势基本View **/

	private LinearLayout threndLine_Layout = null;
	/**
	 * Outer chart area, sized from the screen height in init.
	 */
	private RelativeLayout m_thrend_layout = null;
	// 以各种方式显示的tab

	/** 当前页面所在tab **/

	private LinearLayout todyBt = null;
	private LinearLayout historyBt = null;
	private LinearLayout futureBt = null;

	private LinearLayout historyLayout = null;
	private LinearLayout futruedata_layout = null;
	private RelativeLayout allLayout = null;
	private RelativeLayout choice_bt = null;// 选择城市
	private ImageView todayImg = null;
	private ImageView historyImg = null;
	private ImageView futureImg = null;

	private TextView cityTextView = null;
	private TextView todayText = null;
	private TextView historyText = null;
	private TextView futureText = null;
	private TextView timeView = null;
	private TextView futureDateText = null;
	private Button past24Bt = null;
	private Button pastDayBt = null;
	private Button today_aqi = null; // 点击 实时、历史时 输入框下方的表示切换的view
	private LinearLayout history_aqi = null;
	private ImageView upDay = null;
	private ImageView downDay = null;

	/**
	 * City/station picker, built once in initPopWindow from the station list loaded just before
	 * it.
	 */
	private PopupWindow popupWindow = null;

	/** 最新数据的发布小时 **/
	private int x_hour = 0;
	/**
	 * Separately inflated copy of the page layout, used only as the anchor view for
	 * showAtLocation.
	 */
	private View parent = null;
	/**
	 * Message code for a finished refresh: arg1 1 means new data was stored, arg1 0 means none
	 * arrived.
	 */
	private final int MSG_FINISH_REFRESH = 0x00010001;

	private ProgressBar mRrefreshProgressbar;
	private RelativeLayout refreshView = null;
	private RelativeLayout shareView = null;

	private ImageView shuaxinView;
	/** 污染物基本数据 **/

	private String[] xScaleArray;
	/**
	 * Y-axis scale values from R.array.aqi_data, passed unchanged to the chart view.
	 */
	private int[] yScaleArray;

	private String[] aqi;
	private String[] aqiBottom;
	private MyAdapter adapter;
	private StatisticsOneView statisticsOneView;
	/**
	 * Grid position to whether that pollutant is drawn. Created in the MyAdapter constructor, so
	 * it exists only after setPollutionChoice has run.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private String day = "10"; // 默认10天的天数
	private int day_num = 10;
	private int[] aqi_color;

	/**
	 * Chart shown: 1 today's hours, 2 past 24 hours, 3 several days. Refresh results and update
	 * broadcasts use it to choose which loaders rerun; the future tab leaves it unchanged.
	 */
	private int type_flag = 0;

	private final int dayTab = 1;
	private final int HourTab = 2;
	private final int HistoryTab = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threndaqi_layout);
		// 换肤、后台数据更新时刷新界面
		IntentFilter mFilter = new IntentFilter(MainActivity.ACTION_CHANGE_SKIN);
		mFilter.addAction(UPDATE_DATA);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mRecever, mFilter);
		init();
		// Runs after init because it builds MyAdapter, which creates isSelected; the chart loaders
		// pass that map to the view.
		setPollutionChoice();

	}

	private void init() {
		mContext = this;
		// The page opens on today's tab.
		type_flag = 1;
		statisticsOneView = new StatisticsOneView(this);
		CDCommon.readUserConfig(this);
		// Loads the station list before initPopWindow, near the end of init, reads
		// monitorStationList to build the picker rows.
		CDCommon.getEcipData().getMonitorStation(mContext);
		CDCommon.getEcipData().saveVisitContentRecord(this, "0000002002", "");
		choice_bt = (RelativeLayout) findViewById(R.id.city_choice_bt);
		cityTextView = (TextView) findViewById(R.id.city_name);
		choice_bt.setOnClickListener(this);
		refreshView = (RelativeLayout) findViewById(R.id.refresh_bt);
		refreshView.setOnClickListener(this);
		shareView = (RelativeLayout) findViewById(R.id.share_bt);
		shareView.setOnClickListener(this);
		futureDateText = (TextView) findViewById(R.id.future_data);

		mRrefreshProgressbar = (ProgressBar) findViewById(R.id.tab_refresh_progressbar);

		m_thrend_layout = (RelativeLayout) findViewById(R.id.m_thrend_layout);
		shuaxinView = (ImageView) findViewById(R.id.shuaxin);

		futruedata_layout = (LinearLayout) findViewById(R.id.futruedata_layout);
		threndLine_Layout = (LinearLayout) findViewById(R.id.thrend_line);
		today_aqi = (Button) findViewById(R.id.today_aqi);
		history_aqi = (LinearLayout) findViewById(R.id.history_aqi);

		// Height = Screen_h/2 + Screen_h/6 - trend_view_h, each term in integer division; for a
		// 1200-pixel screen that is 600 + 200 = 800 pixels minus the dimension.
		RelativeLayout.LayoutParams m_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				CDCommon.Screen_h
						/ 2
						+ CDCommon.Screen_h / 6
						- (int) getResources().getDimension(
								R.dimen.trend_view_h));
		m_params.addRule(RelativeLayout.BELOW, R.id.top);

		m_params.setMargins((int) getResources().getDimension(R.dimen.app_left),
				(int) getResources().getDimension(R.dimen.thrend_layout_top),
				(int) getResources().getDimension(R.dimen.app_right), 0);

		m_thrend_layout.setLayoutParams(m_params);
		allLayout = (RelativeLayout) findViewById(R.id.all);
		// Screen_h/2 - Screen_h/8 + 10, which is 460 pixels for a 1200-pixel screen. That is 10
		// pixels taller than the height addAqiView gives the chart view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, CDCommon.Screen_h / 2
						- CDCommon.Screen_h / 8 + 10);
		params.setMargins(10, 0, 10, 0);
		params.addRule(RelativeLayout.BELOW, R.id.top_title);
		threndLine_Layout.setLayoutParams(params);
		yScaleArray = getResources().getIntArray(R.array.aqi_data);

		timeView = (TextView) findViewById(R.id.time_layout);
		todyBt = (LinearLayout) findViewById(R.id.today_bt);
		historyBt = (LinearLayout) findViewById(R.id.history_bt);
		futureBt = (LinearLayout) findViewById(R.id.future_bt);
		todayImg = (ImageView) findViewById(R.id.today_img);
		historyImg = (ImageView) findViewById(R.id.history_img);
		futureImg = (ImageView) findViewById(R.id.future_img);

		todayText = (TextView) findViewById(R.id.today_text);
		historyText = (TextView) findViewById(R.id.history_text);
		futureText = (TextView) findViewById(R.id.future_text);

		todyBt.setOnClickListener(this);
		historyBt.setOnClickListener(this);
		futureBt.setOnClickListener(this);

		historyLayout = (LinearLayout) findViewById(R.id.history_aqi);

		past24Bt = (Button) findViewById(R.id.past_24hour);
		pastDayBt = (Button) findViewById(R.id.past_day);

		past24Bt.setOnClickListener(this);
		pastDayBt.setOnClickListener(this);

		initPopWindow();
		setBackground();
	}

	/**
	 * Values starting with /sdcard/ or /data/data are decoded as image files; any other value is
	 * treated as an asset name. If decoding or the asset lookup yields null, the current
	 * background stays.
	 */
	private void setBackground() {
		CDCommon.readUserConfig(mContext);
		RelativeLayout layout = (RelativeLayout) this
				.findViewById(R.id.main_thrend_layout);
		Drawable drawable = null;
		if (CDCommon.mMainPageBackground.startsWith("/sdcard/")
				|| CDCommon.mMainPageBackground.startsWith("/data/data")) {
			Bitmap image = FeatureFunction.tryToDecodeImageFile(
					CDCommon.mMainPageBackground, 1, true);
			if (image != null) {
				drawable = new BitmapDrawable(image);
			}
		} else {
			drawable = FeatureFunction.getImageFromAssetsFile(mContext,
					CDCommon.mMainPageBackground);
		}

		if (drawable != null) {
			layout.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Data type 0 shows the fixed city name, and 1 shows the station name looked up by ID. Type 1
	 * with an empty ID, and any other type, leave the text as it is.
	 */
	private void setCityText() {
		if (CDCommon.mDataType == 0) {
			// 获取城市信息
			cityTextView.setText(R.string.city_name);
		} else if (CDCommon.mDataType == 1) {
			if (!"".equals(CDCommon.mMonitorStationID)) {
				String cityName;
				cityName = CDCommon.getEcipData().getMonitorStationName(
						mContext, CDCommon.mMonitorStationID);
				cityTextView.setText(cityName);
			}
		}
	}

	/**
	 * Row 0 is the fixed city entry and row i (from 1) is monitorStationList[i-1];
	 * MyOnItemClickLinsener depends on that offset. The window takes three quarters of the screen
	 * each way, for example 540x960 on a 720x1280 screen.
	 */
	private void initPopWindow() {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.city_choice_window, null);
		parent = LayoutInflater.from(this).inflate(R.layout.threndaqi_layout,
				null);
		popupWindow = new PopupWindow(view, CDCommon.Screen_w
				- CDCommon.Screen_w / 4, CDCommon.Screen_h - CDCommon.Screen_h
				/ 4, true);
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		ImageButton closeButton = (ImageButton) view.findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.city_list);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getResources().getString(R.string.chengdu));
		data.add(map);

		if (CDCommon.getEcipData().monitorStationList != null
				&& CDCommon.getEcipData().monitorStationList.size() != 0) {
			for (int i = 0; i < CDCommon.getEcipData().monitorStationList.size(); i++) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("text",
						CDCommon.getEcipData().monitorStationList.get(i).F_MonitorDisplayName);
				data.add(map1);
			}

		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, data,
				R.layout.city_list_item, new String[] { "text" },
				new int[] { R.id.city_name });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyOnItemClickLinsener());
	}

	private void openPopWindow() {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * 
	 * 设置未来趋势数据
	 */
	private void setFutrueData() {
		// Finds the newest hourly record only to get its publish date, then loads the forecast for
		// that date. If the hourly list is empty, the previously held record's date is used.
		CDCommon.getEcipData().getAQIView(this,
				String.valueOf(CDCommon.mDataType));
		if (CDCommon.getEcipData().mHourAQIList != null
				&& CDCommon.getEcipData().mHourAQIList.size() != 0) {
			int index = CDCommon.getEcipData().mHourAQIList.size() - 1;
			mNewHourAQIInfo = CDCommon.getEcipData().mHourAQIList.get(index);
		}

		// 获取预报数据
		CDCommon.getEcipData().getAQIForecast(this,
				mNewHourAQIInfo.F_PublishDate);

		int len = CDCommon.getEcipData().aqiForecastList.size();
		// With no forecast, the chart is redrawn from the current arrays and a centred placeholder
		// text is shown.
		if (len <= 0) {
			addAqiView(isSelected);
			futureDateText.setText("暂无数据");
			futureDateText.setGravity(Gravity.CENTER);
		} else {
			// The last forecast in the list supplies the text.
			String content = CDCommon.getEcipData().aqiForecastList
					.get(len - 1).F_Content;
			futureDateText.setText(content);
			futureDateText.setGravity(Gravity.LEFT);
		}
	}

	/**
	 * 
	 * 
	 * 设置小时趋势的数据
	 */
	private void setAQIData() {
		// Resets labels to R.array.hours and clears the arrays, then finds the newest record
		// through getAQIView and reloads mHourAQIList with getAQIData for that record's date.
		xScaleArray = getResources().getStringArray(R.array.hours);
		initArray();

		CDCommon.getEcipData().getAQIView(this,
				String.valueOf(CDCommon.mDataType));
		if (CDCommon.getEcipData().mHourAQIList != null
				&& CDCommon.getEcipData().mHourAQIList.size() != 0) {
			int index = CDCommon.getEcipData().mHourAQIList.size() - 1;
			mNewHourAQIInfo = CDCommon.getEcipData().mHourAQIList.get(index);

		}
		System.out.println("mNewHourAQIInfo.F_PublishDate= "
				+ mNewHourAQIInfo.F_PublishDate);

		CDCommon.getEcipData().getAQIData(this,
				String.valueOf(CDCommon.mDataType),
				mNewHourAQIInfo.F_PublishDate);
		// Measured after getAQIData has replaced the list. Zero records give a blank chart and a
		// toast.
		int len = CDCommon.getEcipData().mHourAQIList.size();
		if (len <= 0) {
			addAqiView(isSelected);
			Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
		} else {

			if (FeatureFunction
					.isText(CDCommon.getEcipData().mHourAQIList.get(len - 1).F_PublishHour)) {
				x_hour = Integer.parseInt(CDCommon.getEcipData().mHourAQIList
						.get(len - 1).F_PublishHour);
			}
			String date = CDCommon.getEcipData().mHourAQIList.get(len - 1).F_PublishDate;

			if (FeatureFunction.isText(date)) {
				// R.string.time is expected to hold "xx" for the date and "h" for the hour, and
				// both are substituted here.
				timeView.setText(getResources().getString(R.string.time)
						.replace("xx", date)
						.replace("h", x_hour + ""));
			}

			/** 设置污染物数据 */
			setPollutionData();
		}
	}

	/**
	 * 
	 * 设置全天趋势的数据
	 */
	private void set24HoursAQIData() {
		// Fills mHourAQIList with get24HourData and reverses it in place, so list index i lines up
		// with x position i.
		xScaleArray = getResources().getStringArray(R.array.hours);

		initArray();

		CDCommon.getEcipData().get24HourData(this,
				String.valueOf(CDCommon.mDataType));
		Collections.reverse(CDCommon.getEcipData().mHourAQIList);
		int len = CDCommon.getEcipData().mHourAQIList.size();

		if (len > 0) {
			

			// An hour of "0" is labelled with its date instead, marking the day boundary.
			// Positions past the end of the list keep their labels from R.array.hours.
			for (int i = 0; i < CDCommon.getEcipData().mHourAQIList.size(); i++) {
				String hour = CDCommon.getEcipData().mHourAQIList.get(i).F_PublishHour;
				if (FeatureFunction.isText(hour)) {
					if(hour.equals("0")){
						xScaleArray[i] = FeatureFunction.DatetoStr(CDCommon.getEcipData().mHourAQIList.get(i).F_PublishDate);
					}else{
					xScaleArray[i] = hour;
					}
				}
			}
			/** 设置污染物数据 */
			setPollutionData();
		} else {
			addAqiView(isSelected);
			Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 设置多天趋势的数据
	 * 
	 * @param dayNum 天数
	 */

	private void setNumDayAQIData(String dayNum) {
		
		// Needs the newest hourly record only for its publish date, which anchors the day range
		// requested from getNumDayData.
		CDCommon.getEcipData().getAQIView(this,
				String.valueOf(CDCommon.mDataType));
		if (CDCommon.getEcipData().mHourAQIList != null
				&& CDCommon.getEcipData().mHourAQIList.size() != 0) {
			int index = CDCommon.getEcipData().mHourAQIList.size() - 1;
			mNewHourAQIInfo = CDCommon.getEcipData().mHourAQIList.get(index);
		}

		CDCommon.getEcipData().getNumDayData(this,
				String.valueOf(CDCommon.mDataType),
				mNewHourAQIInfo.F_PublishDate, dayNum);
		// dayNum must parse as an integer; it sets both the number of x positions and the array
		// lengths.
		xScaleArray = new String[Integer.parseInt(dayNum)];
		initArray();

		int len = CDCommon.getEcipData().mDayAQIList.size();

		if (len > 0) {
			// F_PublishDate is read as epoch milliseconds. Positions past the data get empty
			// labels; for example, "10" days with 7 records gives 7 date labels followed by 3
			// blanks.
			for (int i = 0; i < Integer.parseInt(dayNum); i++) {

				if (i < CDCommon.getEcipData().mDayAQIList.size()) {
					String publishDate = CDCommon.getEcipData().mDayAQIList
							.get(i).F_PublishDate;
					if (FeatureFunction.isText(publishDate)) {
		
						xScaleArray[i] = FeatureFunction.timeMillisToStr(Long.parseLong(publishDate));
					}
				} else {
					xScaleArray[i] = "";
				}

			}
			/** 设置污染物数据 */
			setDayPollutionData();
		} else {
			// Unlike the other loaders, an empty result leaves the existing chart in place and
			// only shows the toast.
			Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every slot starts at -1, meaning "no value", so positions without data or with blank fields
	 * stay marked empty.
	 */
	private void initArray() {
		CDCommon.AQIDataArray = new int[xScaleArray.length];
		CDCommon.PM25DataArray = new int[xScaleArray.length];
		CDCommon.PM10DataArray = new int[xScaleArray.length];
		CDCommon.SO2DataArray = new int[xScaleArray.length];
		CDCommon.NO2DataArray = new int[xScaleArray.length];
		CDCommon.CODataArray = new int[xScaleArray.length];
		CDCommon.O3DataArray = new int[xScaleArray.length];

		for (int i = 0; i < xScaleArray.length; i++) {
			CDCommon.AQIDataArray[i] = -1;
			CDCommon.PM25DataArray[i] = -1;
			CDCommon.PM10DataArray[i] = -1;
			CDCommon.SO2DataArray[i] = -1;
			CDCommon.NO2DataArray[i] = -1;
			CDCommon.CODataArray[i] = -1;
			CDCommon.O3DataArray[i] = -1;
		}
	}

	/***
	 * 小时趋势初始化数据
	 */
	private void setPollutionData() {
		// Position i takes record i of mHourAQIList. Blank fields and positions at or beyond the
		// list size keep -1, and non-blank fields are parsed after trimming.
		int len = CDCommon.getEcipData().mHourAQIList.size();
		for (int i = 0; i < CDCommon.AQIDataArray.length; i++) {
			if (i < len) {
				if (FeatureFunction
						.isText(CDCommon.getEcipData().mHourAQIList.get(i).F_AQIData
								.trim())) {
					CDCommon.AQIDataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mHourAQIList
									.get(i).F_AQIData.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mHourAQIList.get(i).PM25IAQI
								.trim())) {
					CDCommon.PM25DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mHourAQIList
									.get(i).PM25IAQI.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mHourAQIList.get(i).PM10IAQI
								.trim())) {
					CDCommon.PM10DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mHourAQIList
									.get(i).PM10IAQI.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mHourAQIList.get(i).F_SO2IAQI
								.trim())) {
					CDCommon.SO2DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mHourAQIList
									.get(i).F_SO2IAQI.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mHourAQIList.get(i).F_NO2IAQI
								.trim())) {
					CDCommon.NO2DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mHourAQIList
									.get(i).F_NO2IAQI.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mHourAQIList.get(i).F_CO1IAQI
								.trim())) {
					CDCommon.CODataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mHourAQIList
									.get(i).F_CO1IAQI.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mHourAQIList.get(i).F_O3IAQI
								.trim())) {
					CDCommon.O3DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mHourAQIList
									.get(i).F_O3IAQI.trim());
				}
			}
		}

		addAqiView(isSelected);
	}

	/***
	 * 多天趋势初始化数据
	 */
	private void setDayPollutionData() {
		// Same mapping as setPollutionData, but taken from the daily list mDayAQIList.
		int len = CDCommon.getEcipData().mDayAQIList.size();
		for (int i = 0; i < CDCommon.AQIDataArray.length; i++) {
			if (i < len) {
				if (FeatureFunction
						.isText(CDCommon.getEcipData().mDayAQIList.get(i).F_AQIData
								.trim())) {
					CDCommon.AQIDataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mDayAQIList.get(i).F_AQIData
									.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mDayAQIList.get(i).PM25IAQI
								.trim())) {
					CDCommon.PM25DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mDayAQIList.get(i).PM25IAQI
									.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mDayAQIList.get(i).PM10IAQI
								.trim())) {
					CDCommon.PM10DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mDayAQIList.get(i).PM10IAQI
									.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mDayAQIList.get(i).F_SO2IAQI
								.trim())) {
					CDCommon.SO2DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mDayAQIList.get(i).F_SO2IAQI
									.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mDayAQIList.get(i).F_NO2IAQI
								.trim())) {
					CDCommon.NO2DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mDayAQIList.get(i).F_NO2IAQI
									.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mDayAQIList.get(i).F_CO1IAQI
								.trim())) {
					CDCommon.CODataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mDayAQIList.get(i).F_CO1IAQI
									.trim());
				}

				if (FeatureFunction
						.isText(CDCommon.getEcipData().mDayAQIList.get(i).F_O3IAQI
								.trim())) {
					CDCommon.O3DataArray[i] = Integer
							.parseInt(CDCommon.getEcipData().mDayAQIList.get(i).F_O3IAQI
									.trim());
				}
			}
		}

		addAqiView(isSelected);
	}

	/** 设置AQI View */

	private void addAqiView(HashMap<Integer, Boolean> isPaint) {
		// The single view is re-initialised with the full screen width and Screen_h/2 - Screen_h/8
		// of height (450 for a 1200-pixel screen). It is then made the container's only child
		// again.
		statisticsOneView.initValue(CDCommon.Screen_w, CDCommon.Screen_h / 2
				- CDCommon.Screen_h / 8, xScaleArray, yScaleArray, isPaint);

		threndLine_Layout.removeAllViews();
		threndLine_Layout.addView(statisticsOneView);
	}

	private void setPollutionChoice() {
		// The three resource arrays are indexed by the same grid position and must be at least as
		// long as aqi, because getCount uses aqi's length.
		mGridView = (GridView) findViewById(R.id.pollution_grid);
		aqi = getResources().getStringArray(R.array.aqi_choice_s);
		aqiBottom = getResources().getStringArray(R.array.aqi_choice_end);
		aqi_color = getResources().getIntArray(R.array.aqi_choice_color);

		adapter = new MyAdapter();
		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(new MyGridItemClick());
	}

	@Override
	public void onClick(View v) {
		// Config is re-read first so each action sees the current data type, station ID and
		// division code.
		CDCommon.readUserConfig(this);
		switch (v.getId()) {

		case R.id.close:
			popupWindow.dismiss();
			break;

		case R.id.refresh_bt:
			if (!CDCommon.getNetWorkState()) {
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The spinner replaces the refresh icon until mHandler or doRefresh's offline
				// branch restores it.
				mRrefreshProgressbar.setVisibility(View.VISIBLE);
				shuaxinView.setVisibility(View.INVISIBLE);
				doRefresh();
			}
			break;

		case R.id.share_bt:
			// The screenshot is written to the same path that is then passed to the share call.
			GetandSaveCurrentImage();
			FeatureFunction
					.showShare(
							mContext,
							"",
							FeatureFunction.getSDCardPath() + "/ECIP/ScreenImage/Screen_1.png");

			break;

		case R.id.past_24hour:
			type_flag = 2;
			past24Bt.setBackgroundResource(R.drawable.pass24_p);
			pastDayBt.setBackgroundResource(R.drawable.pass10);
			// setAQIData runs first to set the time text and newest record. The 24-hour loader
			// then replaces the labels, arrays and hourly list.
			setAQIData();
			set24HoursAQIData();

			break;

		case R.id.past_day:
			type_flag = 3;
			pastDayBt.setBackgroundResource(R.drawable.pass10_p);
			past24Bt.setBackgroundResource(R.drawable.pass24);
			setAQIData();
			// CDCommon.history_num supplies the day count for the multi-day chart.
			setNumDayAQIData(CDCommon.history_num);
			break;

		case R.id.history_bt:
			type_flag = 2;
			setHistoryLayout();
			past24Bt.setBackgroundResource(R.drawable.pass24_p);
			pastDayBt.setBackgroundResource(R.drawable.pass10);
			setAQIData();
			set24HoursAQIData();
			break;
		case R.id.today_bt:
			type_flag = 1;
			setTodayLayout();
			setAQIData();
			break;

		case R.id.future_bt:
			// The future tab leaves type_flag alone, so a later refresh redraws the last chart
			// type chosen.
			setFutureLayout();
			setFutrueData();

			break;
		case R.id.city_choice_bt:
			openPopWindow();
			break;
		}

	}

	/**
	 * Saves the chosen area as user config and reloads it. The first row selects the fixed city
	 * with data type "0"; a station row selects that station with data type "1".
	 */
	class MyOnItemClickLinsener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Row 0 is the fixed city entry, so row n maps to station n-1. This index is used only
			// when position is 1 or more.
			int index = position - 1;
			popupWindow.dismiss();
			if (position == 0) {
				// 默认城市 地区为 成都
				cityTextView.setText(R.string.city_name);

				/** 修改关注列表*/
				CDCommon.getEcipData().updateUserConfig(mContext,
						"A74B24EA2C3448A090B9E1A9227ACA55", CDCommon.mDivisionCode);
				/** 修改数据为空气质量*/
				CDCommon.getEcipData().updateUserConfig(mContext,
						"260FFAE0A8FF40A69482648A39F69336", "0");
			} else {
				cityTextView
						.setText(CDCommon.getEcipData().monitorStationList
								.get(index).F_MonitorStationName);
				CDCommon.getEcipData().updateUserConfig(
						mContext,
						"A74B24EA2C3448A090B9E1A9227ACA55",
						CDCommon.getEcipData().monitorStationList.get(index).F_MonitorStationID);
				/** 修改数据为点位*/
				CDCommon.getEcipData().updateUserConfig(mContext,
						"260FFAE0A8FF40A69482648A39F69336", "1");
			}
			// Offline, the hourly chart is redrawn from stored data and the network error is
			// shown; no fetch is attempted.
			if (!CDCommon.getNetWorkState()) {
				setAQIData();
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				return;
				
			} else {
				
				// The dialog is hidden by mHandler when the fetch finishes, or by doRefresh's
				// offline branch.
				showProgressDialog(getResources().getString(R.string.loading_db_data));
				doRefresh();
			}
		}
	}

	/**
	 * Marks the today dot and shows the chart with the today indicator in place of the history
	 * buttons.
	 */
	private void setTodayLayout() {

		futruedata_layout.setVisibility(View.GONE);
		todayImg.setBackgroundResource(R.drawable.ico_dot_selected);
		historyImg.setBackgroundResource(R.drawable.ico_dot);
		futureImg.setBackgroundResource(R.drawable.ico_dot);
		allLayout.setVisibility(View.VISIBLE);
		historyLayout.setVisibility(View.INVISIBLE);

		today_aqi.setVisibility(View.VISIBLE);
		history_aqi.setVisibility(View.INVISIBLE);
	}

	private void setHistoryLayout() {
		futruedata_layout.setVisibility(View.GONE);
		todayImg.setBackgroundResource(R.drawable.ico_dot);
		historyImg.setBackgroundResource(R.drawable.ico_dot_selected);
		futureImg.setBackgroundResource(R.drawable.ico_dot);
		historyLayout.setVisibility(View.VISIBLE);
		allLayout.setVisibility(View.VISIBLE);
		today_aqi.setVisibility(View.INVISIBLE);
		history_aqi.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the chart area and both switch bars and shows the forecast text area.
	 */
	private void setFutureLayout() {
		futruedata_layout.setVisibility(View.VISIBLE);
		todayImg.setBackgroundResource(R.drawable.ico_dot);
		historyImg.setBackgroundResource(R.drawable.ico_dot);
		futureImg.setBackgroundResource(R.drawable.ico_dot_selected);

		allLayout.setVisibility(View.INVISIBLE);
		historyLayout.setVisibility(View.INVISIBLE);

		today_aqi.setVisibility(View.INVISIBLE);
		history_aqi.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fetches chart data off the main thread and reports through mHandler. Type 0 queries by
	 * division code and any other type by station ID.
	 */
	private void doRefresh() {
		if (CDCommon.checkNetWorkIsAviable(this)) {
			CDCommon.readUserConfig(this);
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						OnLineSearchChartInfo searchResult;
						if (CDCommon.mDataType == 0) {
							searchResult = CDCommon
									.getWebServiceUtil()
									.onLineSearchChart(mContext,
											CDCommon.mAppVersion,
											CDCommon.mDeviceGuid,
											CDCommon.mDataType,
											CDCommon.mDivisionCode,
											CDCommon.mWeatherDivisionCode);
						} else {
							searchResult = CDCommon
									.getWebServiceUtil()
									.onLineSearchChart(mContext,
											CDCommon.mAppVersion,
											CDCommon.mDeviceGuid,
											CDCommon.mDataType,
											CDCommon.mMonitorStationID,
											CDCommon.mWeatherDivisionCode);
						}
						Message msg = new Message();
						msg.arg1 = 0;
						// A result counts as new only if it has hourly or daily records; a
						// forecast alone is not enough. The three lists are then stored and saved,
						// and the server's refresh interval is recorded when it is non-empty.
						if (searchResult != null
								&& ((searchResult.hourAQIList != null && searchResult.hourAQIList
										.size() != 0) || (searchResult.dayAQIList != null && searchResult.dayAQIList
										.size() != 0))) {
							CDCommon.setOnLineSearchChartInfo(searchResult);
							CDCommon.getEcipData().setHourAQIInfo(
									searchResult.hourAQIList);
							CDCommon.getEcipData().saveData(mContext, EcipData.HOURAQIINFO);
							CDCommon.getEcipData().setDayAQIInfo(
									searchResult.dayAQIList);

							CDCommon.getEcipData().saveData(mContext, EcipData.DAYAQIINFO);
							CDCommon.getEcipData().setAQIForecast(
									searchResult.aqiForecastList);

							CDCommon.getEcipData().saveData(mContext, EcipData.AQIFORECAST);
							if (CDCommon.mWebServiceRefreshTime != null
									&& !CDCommon.mWebServiceRefreshTime
											.equals("")) {
								CDCommon.getEcipData().updateUserConfig(
										mContext, "DBC5F6D8F1A241B0AF16DDEEB30E938E",
										CDCommon.mWebServiceRefreshTime);
							}
							msg.arg1 = 1;
							msg.what = MSG_FINISH_REFRESH;
							CDCommon.getWebServiceUtil()
									.onLineUpdateDataSucceed(
											OnLineSearchChartInfo
													.createOnLineSearchChartxml(searchResult));

						} else {
							msg.arg1 = 0;
							msg.what = MSG_FINISH_REFRESH;
						}

						mHandler.sendMessage(msg);
					} catch (CDECIPException e) {
						e.printStackTrace();
						// Code 5 carries the message looked up from the exception's status code,
						// for mHandler to show as a toast.
						Message msgMessage = new Message();
						msgMessage.what = 5;
						msgMessage.obj = mContext.getResources().getString(
								e.getStatusCode());
						mHandler.sendMessage(msgMessage);
					}
				}
			});
			thread.start();
		} else {
			// No message will arrive from a thread here, so the progress UI is reset directly.
			hideProgressDialog();
			shuaxinView.setVisibility(View.VISIBLE);
			mRrefreshProgressbar.setVisibility(View.GONE);
			Toast.makeText(mContext, R.string.unknown_addr, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs on the UI thread and can
	 * touch views. Every message first restores the refresh icon and hides the progress UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			shuaxinView.setVisibility(View.VISIBLE);
			mRrefreshProgressbar.setVisibility(View.GONE);
			switch (msg.what) {

			case MSG_FINISH_REFRESH:
				if (msg.arg1 == 1) {
					Toast.makeText(mContext, R.string.homepage_success_update,
							Toast.LENGTH_SHORT).show();
					// Reruns the loaders for the current chart so it picks up the data just saved.
					if(type_flag==1){
						setAQIData();
					}else if( type_flag==2){
						setAQIData();
						set24HoursAQIData();
					}else if(type_flag==3){
						setAQIData();
						setNumDayAQIData(CDCommon.history_num);
					}
					
					statisticsOneView.invalidate();

				} else {
					// Without new data, the current tab is redrawn from stored data, as after an
					// update.
					setAQIData();
					if(type_flag==2){
						set24HoursAQIData();
					}else if(type_flag==3){
						setNumDayAQIData(CDCommon.history_num);
					}
					Toast.makeText(mContext, R.string.homepage_no_update,
							Toast.LENGTH_SHORT).show();

				}

				break;
			// Shows the error text prepared by doRefresh.
			case 5:
				String error = (String) msg.obj;
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRecever);
		super.onDestroy();
	}

	public static final String UPDATE_DATA = "update_data";
	/**
	 * On UPDATE_DATA, the notification alarm is rescheduled when the server interval differs from
	 * mRefreshTime; for example 30 against "60" cancels it, stores 60 and sets a new one. Any
	 * parse failure is swallowed so the redraw below still happens.
	 */
	private BroadcastReceiver mRecever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MainActivity.ACTION_CHANGE_SKIN)) {
				setBackground();
			} else if (intent.getAction().equals(UPDATE_DATA)) {
				try {
					if (CDCommon.mRefreshTime != Integer
							.parseInt(CDCommon.mWebServiceRefreshTime)) {
						CDCommon.CancelNotifyAlarm(mContext);
						CDCommon.mRefreshTime = Integer
								.parseInt(CDCommon.mWebServiceRefreshTime);
						CDCommon.SettingNotifyAll(mContext,
								CDCommon.mRefreshTime);
					}
				} catch (Exception e) {

				}
				if(type_flag==1){
					setAQIData();
				}else if( type_flag==2){
					setAQIData();
					set24HoursAQIData();
				}else if(type_flag==3){
					setAQIData();
					setNumDayAQIData(CDCommon.history_num);
				}
				statisticsOneView.invalidate();
			}
		}

	};

	@Override
	protected void onResume() {

		// Reloads config and stations, then starts a refresh 200 ms later on mHandler with the
		// spinner showing.
		super.onResume();
		CDCommon.readUserConfig(this);
		CDCommon.getEcipData().getMonitorStation(mContext);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRrefreshProgressbar.setVisibility(View.VISIBLE);
				shuaxinView.setVisibility(View.INVISIBLE);
				doRefresh();
			}
		}, 200);

		// CDCommon.tab set to -1 opens the multi-day history chart. Any other value shows today's
		// tab, with type_flag left as it was.
		if (CDCommon.tab != -1) {
			setAQIData();
			setTodayLayout();

		} else {
			type_flag = 3;
			setHistoryLayout();
			past24Bt.setBackgroundResource(R.drawable.pass24);
			pastDayBt.setBackgroundResource(R.drawable.pass10_p);
			setNumDayAQIData(CDCommon.history_num);
		}

		setCityText();
	}

	/**
	 * 
	 * 截屏并保存在本地
	 */
	private void GetandSaveCurrentImage() {

		// 获取屏幕宽、高
		WindowManager windowManager = getWindowManager();
		// Captures the window's decor view through its drawing cache and writes it as a PNG to
		// <sdcard>/ECIP/ScreenImage/Screen_1.png, creating the folder if needed and overwriting
		// the file each time. PNG is lossless, so the quality value 90 has no effect. Failures are
		// only printed, and the share step still runs afterwards.
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();

		// 生成相同大小的图片
		Bitmap temBitmap = Bitmap
				.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 找到当前页面的根布局

		View decorview = this.getWindow().getDecorView();
		// 开启
		decorview.setDrawingCacheEnabled(true);
		// 获取缓存
		Bitmap Bmp = decorview.getDrawingCache();
		String SavePath = FeatureFunction.getSDCardPath() + "/ECIP/ScreenImage";

		try {
			File path = new File(SavePath);
			// 文件
			String filepath = SavePath + "/Screen_1.png";
			File file = new File(filepath);
			if (!path.exists()) {
				path.mkdirs();
			}

			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file);
			Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Backs the pollutant grid. The constructor marks every entry in aqi as unselected, so aqi
	 * must be loaded before it is built.
	 */
	class MyAdapter extends BaseAdapter {
		public MyAdapter() {
			isSelected = new HashMap<Integer, Boolean>();

			for (int i = 0; i < aqi.length; i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return aqi == null ? 0 : aqi.length;
		}

		@Override
		public Object getItem(int position) {
			return aqi == null ? null : aqi[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through ViewHolder. The checkbox toggles the same isSelected entry as a grid
		 * item click, then refreshes the grid and rebuilds the chart.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parentGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.aqi_grid_item, null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.item_listview_checkbox);
				holder.choiceName = (TextView) convertView
						.findViewById(R.id.choice_text);
				holder.choiceBottom = (TextView) convertView
						.findViewById(R.id.choice_bottom_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.choiceName.setText(aqi[position]);
			holder.choiceBottom.setText(aqiBottom[position]);
			holder.choiceBottom.setTextColor(aqi_color[position]);
			holder.choiceName.setTextColor(aqi_color[position]);

			holder.checkBox.setChecked(isSelected.get(position));
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isSelected.get(position)) {
						isSelected.put(position, false);
					} else {
						isSelected.put(position, true);
					}
					// 刷新数据
					notifyDataSetChanged();
					addAqiView(isSelected);
					statisticsOneView.invalidate();
				}
			});

			return convertView;

		}
	}

	/**
	 * Toggles the tapped pollutant, refreshes the checkboxes and redraws the chart with the new
	 * selection.
	 */
	class MyGridItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (isSelected.get(position)) {
				isSelected.put(position, false);
			} else {
				isSelected.put(position, true);
			}
			adapter.notifyDataSetChanged();
			addAqiView(isSelected);
			statisticsOneView.invalidate();

		}
	}

	/**
	 * Caches a grid row's child views so getView avoids repeated lookups.
	 */
	class ViewHolder {
		CheckBox checkBox;
		ImageView choiceImg;
		TextView choiceName;
		TextView choiceBottom;
	}
}
