/*
 * Shows the hourly and daily air-quality readings for either the whole region or one monitoring
 * station, and lets the user refresh, share or switch location. setData redraws every view from
 * the lists held by CDCommon.getEcipData(). doRefresh fetches new data on a worker thread, stores
 * it in those same lists and in the user config, then posts MSG_FINISH_REFRESH to mHandler so that
 * setData runs again on the UI thread. CDCommon.mDataType (0 for the region, 1 for a station)
 * selects which name, query key and list entries are used throughout. After a refresh,
 * onLineSearchDone may queue the upgrade dialog.
 */
package com.garvoza.cdecip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.garvoza.adapter.AQIAdapter;
import com.garvoza.entity.DayAQIInfo;
import com.garvoza.entity.HourAQIInfo;
import com.garvoza.entity.OnLineSearchResultInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.EcipData;
import com.garvoza.global.FeatureFunction;
import com.garvoza.net.CDECIPException;
import com.garvoza.widget.SubPMDescLayout;
import com.garvoza.widget.SubPMModelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageTabActivity extends BaseActivity implements View.OnClickListener {
	/** 小时AQI信息类 */
	private HourAQIInfo mHourAQIInfo = new HourAQIInfo();
	/** 日AQI信息类 */
	private DayAQIInfo mDayAQIInfo = new DayAQIInfo();
	/**
	 * Message codes for mHandler; they only need to differ from MSG_FINISH_REFRESH and the literal
	 * 5 used for refresh errors.
	 */
	private final static int NO_NEW_VERSION = 0x5bee;
	private final static int SHOW_UPGRADE_DIALOG = 0x5bef;
	/**
	 * Width in pixels of each of the six grade cells, set in addPMGradeModel to 15% of the screen
	 * width.
	 */
	private int mAQIWidth;
	private int mMarginX;// AQI图片距离右边边沿 值
	private TextView roundText_3;
	/** 参照于标准的距离左侧间距 */
	private int mLeftLevelMargin;
	/** 每个参照单元之间的间隔距离 */
	private int mLevelMargin;
	private TextView averageTextView;
	/** 更新提示 */
	protected AlertDialog mUpgradeNotifyDialog;
	private RelativeLayout choice_bt = null;// 城市选择 按钮
	private RelativeLayout shareBt = null;// 分享 按钮
	/**
	 * Built once in initPopWindow and shared by openPopWindow, the close button and the list item
	 * listener, which all act on this same instance.
	 */
	private PopupWindow popupWindow = null;// 城市选择弹窗
	/** 城市名 TextView */
	private TextView cityTextView = null;
	private TextView round_layout_lineTextView = null;
	private View parent = null;
	/** 刷新按钮 */
	private RelativeLayout mHometabRefreshBtn;
	/** 刷新进度框 */
	private ProgressBar mHometabRrefreshProgressbar;
	/**
	 * Refresh icon that swaps visibility with mHometabRrefreshProgressbar: hidden while a refresh
	 * runs, shown again when the handler reports the result.
	 */
	private ImageView shuaxinView;
	/** 6个 pm 污染结果 gridview */
	private GridView mGridView = null;
	/** AQI 多种状态提示 */
	private LinearLayout pmDecLayout = null;
	/** 日期显示 */
	private TextView dateShow;
	/** 刷新完成消息 */
	private final int MSG_FINISH_REFRESH = 0x10000 + 1;
	/** AQI 等级 */
	private TextView round_layout_text;
	/** 范围背景 */
	private LinearLayout r_layout;
	/** 背景 */
	private LinearLayout z_layout;
	/**
	 * Place name put at the start of the share text; setCityText fills it and setData keeps it in
	 * step with the current selection.
	 */
	private String shareCity = "";
	/**
	 * The config and the station list are loaded before init because initPopWindow builds its rows
	 * from monitorStationList. setData also runs again from onResume, so the screen is drawn twice
	 * on first launch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_detail);
		mContext = this;
		// ShareSDK初始化
		ShareSDK.initSDK(this);
		// 日志代码 主页浏览 0000000002
		CDCommon.getEcipData().saveVisitContentRecord(this, "0000000002", "");
		CDCommon.readUserConfig(mContext);

		CDCommon.getEcipData().getMonitorStation(mContext);// 获取测站列表
		// 初始化视图信息
		init();
		// 设置显示城市标题
		setCityText();
		//设置内容
		setData();
	}

	/**
	 * Looks up every view and sets the listeners that onClick dispatches by view id; it must run
	 * before setCityText and setData, which write into these fields.
	 */
	private void init() {
		choice_bt = (RelativeLayout) findViewById(R.id.city_choice_bt);
		cityTextView = (TextView) findViewById(R.id.city_name);
		choice_bt.setOnClickListener(this);
		roundText_3 = (TextView) findViewById(R.id.round_layout_3);// 整点值
		averageTextView = (TextView) findViewById(R.id.a_aqi);// 日平均
		mHometabRefreshBtn = (RelativeLayout) findViewById(R.id.refresh_bt);// 刷新按钮
		mHometabRrefreshProgressbar = (ProgressBar) findViewById(R.id.tab_refresh_progressbar);// 刷新图标
		shuaxinView = (ImageView) findViewById(R.id.shuaxin);// 刷新按钮显示
		dateShow = (TextView) findViewById(R.id.home_layout_date);// 日期
		mGridView = (GridView) findViewById(R.id.m_gridview);// 污染物质IAQI信息
		pmDecLayout = (LinearLayout) findViewById(R.id.pm_grade_desc);// 状态提示
		shareBt = (RelativeLayout) findViewById(R.id.share_bt);// 分享
		round_layout_lineTextView = (TextView) findViewById(R.id.round_layout_line);// 首要污染物
		r_layout = (LinearLayout) findViewById(R.id.r_layout);
		z_layout = (LinearLayout) findViewById(R.id.z_layout);
		round_layout_text = (TextView) findViewById(R.id.round_layout_text);
		shareBt.setOnClickListener(this);
		mHometabRefreshBtn.setOnClickListener(this);
		roundText_3.setOnClickListener(this);
		averageTextView.setOnClickListener(this);
		// 初始化popwindow 视图
		initPopWindow();
	}

	/**
	 * 
	 * @Description: 对城市名的设定
	 * @return void
	 */
	private void setCityText() {
		// Type 0 shows the fixed region name. Type 1 shows the station name only when a station ID
		// is set. The share name is read from the list at position ID minus one, so station ID "3"
		// must sit at index 2. Any other type leaves both the label and shareCity unchanged.
		if (CDCommon.mDataType == 0) {
			cityTextView.setText(R.string.city_name);
			shareCity = getResources().getString(R.string.city_name);
		} else if (CDCommon.mDataType == 1) {
			if (!"".equals(CDCommon.mMonitorStationID)) {
				String cityName = CDCommon.getEcipData().getMonitorStationName(
						mContext, CDCommon.mMonitorStationID);
				shareCity = CDCommon.getEcipData().monitorStationList.get(
						Integer.parseInt(CDCommon.mMonitorStationID) - 1).F_MonitorDisplayName;
				cityTextView.setText(cityName);
			}
		}

	}

	/**
	 * 初始化城市选择pop 窗口
	 */
	private void initPopWindow() {
		// The popup is three quarters of the screen in each direction, e.g. 810×1440 on a
		// 1080×1920 screen. It is focusable, so it takes input while open.
		View view = LayoutInflater.from(this).inflate(
				R.layout.city_choice_window, null);
		parent = LayoutInflater.from(this)
				.inflate(R.layout.home_detail, null);
		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(view, CDCommon.Screen_w - CDCommon.Screen_w / 4,
				CDCommon.Screen_h - CDCommon.Screen_h / 4, true);
		// 点击外部不消失
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(false);
		// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 关闭按钮
		ImageButton closeButton = (ImageButton) view.findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		// 获取数据
		ListView listView = (ListView) view.findViewById(R.id.city_list);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		// 先获取大区的数据
		map.put("text", getResources().getString(R.string.chengdu));
		// Row 0 is always the whole region, so station i appears at list position i+1;
		// MyOnItemClickLinsener undoes this offset.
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

	/**
	 * 
	 * @Description: 城市弹窗
	 * @return void
	 */
	private void openPopWindow() {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@SuppressWarnings("unused")
	private void initInfoPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.round_window,
				null);
		parent = LayoutInflater.from(this)
				.inflate(R.layout.home_detail, null);
		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(view, CDCommon.Screen_w - CDCommon.Screen_w / 4,
				CDCommon.Screen_w - CDCommon.Screen_w / 4, true);

		// 点击外部不消失
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(false);
		// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 关闭按钮
		ImageButton closeButton = (ImageButton) view.findViewById(R.id.close);
		closeButton.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description: 设置屏幕查看的内容
	 * @return void
	 */
	private void setData() {
		// The user config is read again so that a selection just made in the popup is reflected.
		// The hourly list is then loaded for the current data type, and its last entry is used as
		// the current reading.
		CDCommon.readUserConfig(this);
		// 分享用的地名随所选城市/站点更新
		setCityText();
		CDCommon.getEcipData().
				getAQIView(this, String.valueOf(CDCommon.mDataType));
		if (CDCommon.getEcipData().mHourAQIList != null
				&& CDCommon.getEcipData().mHourAQIList.size() != 0) {
			/** 最后循环list中的编号 */
			int index = CDCommon.getEcipData().mHourAQIList.size() - 1;
			// 获取最后循环list中的 信息类 值
			mHourAQIInfo = CDCommon.getEcipData().mHourAQIList.get(index);
			// 判断数据是否为空
			if (FeatureFunction.isText(mHourAQIInfo.F_AQIData)) {
				roundText_3.setText(mHourAQIInfo.F_AQIData);
			} else {
				roundText_3.setText("NA");
			}

			// 判断是否数据存在
			if (mHourAQIInfo.F_AQIStdName != null &&
					mHourAQIInfo.F_AQIStdName.equals("优")) {
				round_layout_lineTextView.setText("");
			} else {
				round_layout_lineTextView.setText("首要污染物："
						+ mHourAQIInfo.F_FirstPollutantName);
			}
			// 设置AQI 等级
			
			if (mHourAQIInfo.F_AQIStdName != null) {
				String stdName = mHourAQIInfo.F_AQIStdName;
				// Grade names longer than two characters are cut to their first two, so a
				// four-character name shows only its first two.
				if (stdName.length() > 2) {
					StringBuffer sb = new StringBuffer();
					sb.append(stdName.substring(0, 2));
					round_layout_text.setText(sb.toString());
				} else {
					round_layout_text.setText(stdName);
				}
			}
			
			
		} else {
			// 当没数据界面显示
			roundText_3.setText("NA");
			// With no hourly data, mHourAQIInfo keeps its previous value (an empty HourAQIInfo on
			// first load), and addPMDec and the daily lookup below use it.
			roundText_3.setTextColor(Color.WHITE);
		}

		// 添加描述信息
		addPMDec();
		// 获取日平均AQI
		CDCommon.getEcipData().getDayAQIView(
				this,
				String.valueOf(CDCommon.mDataType),
				mHourAQIInfo.F_PublishDate);
		if (CDCommon.getEcipData().mDayAQIList == null
				|| CDCommon.getEcipData().mDayAQIList.size() == 0) {
			averageTextView.setText("NA");
			averageTextView.setTextColor(Color.WHITE);
		} else {
			// 获取最后循环list中的 信息类 值
			int index = CDCommon.getEcipData().mDayAQIList.size() - 1;
			mDayAQIInfo = CDCommon.getEcipData().mDayAQIList.get(index);
			try {
				// Grade codes start at 1, so code 3 gives offset 2 and picks the drawable id two
				// past adaptive_rate_1 (and likewise for the daily background). A non-numeric or
				// null code throws; the exception is caught and both backgrounds keep their
				// previous drawable.
				int colorValue = Integer
						.parseInt(mHourAQIInfo.F_AQIGradeCode.trim()) - 1;
				int zcolorValue = Integer
						.parseInt(mDayAQIInfo.F_AQIGradeCode.trim()) - 1;
				r_layout.setBackgroundResource(R.drawable.adaptive_rate_1 + colorValue);
				z_layout.setBackgroundResource(R.drawable.adaptive_z_1 + zcolorValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			averageTextView.setText(mDayAQIInfo.F_AQIData);

		}
		String str = mHourAQIInfo.F_AQIStdName;
		// The grid adapter gets the hourly record, its grade name and its primary pollutant, and
		// is replaced on every setData call.
		AQIAdapter adapter = new AQIAdapter(mContext, mHourAQIInfo, str, mHourAQIInfo.F_FirstPollutantName);
		mGridView.setAdapter(adapter);
	}

	/**
	 * @Description: 对于 6个标准的参照值
	 * @return void
	 */
	private void addPMGradeModel(DisplayMetrics dm) {
		/** 标准 左边空格距离 系数 */
		mLeftLevelMargin = (int) (dm.widthPixels * 4.5 / 100);
		/** 标准的左边距 */
		double mMarginLeft = (dm.widthPixels * 0.5 / 100);
		/** 标准左边距离 单位(pix) */
		mLevelMargin = (mMarginLeft - (int) mMarginLeft) > 0.5 ? (int) (mMarginLeft + 1) : (int) (mMarginLeft);
		/** 参数 */
		LayoutParams mParams = new LayoutParams(
				(int) mContext
						.getResources()
						.getDimension(
								R.dimen.mainpage_data_weather_du_width),
				(int) mContext
						.getResources()
						.getDimension(
								R.dimen.mainpage_data_weather_du_height));
		// 0.5% of the width rounds up only when the fraction is above one half. For a width of
		// 1080, 5.4 gives 5; for 1100, 5.5 gives 5; for 1120, 5.6 gives 6. The left spacer is 4.5%
		// truncated, e.g. 48 for a width of 1080.
		mParams.setMargins(mLeftLevelMargin + mLevelMargin, 0, 0, 0);
		String[] valueArray = getResources().getStringArray(R.array.pm_grade_name);
		/** 标准的宽度 */
		mAQIWidth = dm.widthPixels * 15 / 100;

		// Seven cells: i = 0 is the blank left spacer and i = 1..6 are grade cells. Each grade
		// cell uses index i-1 into both pm_grade_name and mDictAQIList, so both must hold at least
		// six entries. For a width of 1080 the row spans 48 + 6×(162+5) = 1050 pixels.
		for (int i = 0; i < 7; i++) {
			SubPMModelLayout linearLayout = new SubPMModelLayout(this);
			LayoutParams layoutParams = null;
			switch (i) {
				case 0:// 空格距离
					layoutParams = new LayoutParams(mLeftLevelMargin, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, 0, 0);
					break;
				case 1:// 第1至6中单元标准
					layoutParams = new LayoutParams(mAQIWidth, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(mLevelMargin, 0, 0, 0);
					break;
				case 2:
					layoutParams = new LayoutParams(mAQIWidth, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(mLevelMargin, 0, 0, 0);
					break;
				case 3:
					layoutParams = new LayoutParams(mAQIWidth, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(mLevelMargin, 0, 0, 0);
					break;
				case 4:
					layoutParams = new LayoutParams(mAQIWidth, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(mLevelMargin, 0, 0, 0);
					break;
				case 5:
					layoutParams = new LayoutParams(mAQIWidth, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(mLevelMargin, 0, 0, 0);
					break;
				case 6:
					layoutParams = new LayoutParams(mAQIWidth, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(mLevelMargin, 0, 0, 0);
					break;
				default:
					break;
			}
			if (layoutParams != null) {
				int index = i - 1;
				if (index < 0) {
					linearLayout.mNameView.setText("");
				} else {
					// Only the first grade cell shows the leading "0" boundary label; each cell's
					// quantity view shows that grade's upper value.
					if (index == 0) {
						linearLayout.zeroView.setVisibility(View.VISIBLE);
						linearLayout.zeroView.setText("0");
					}
					linearLayout.mQuantityView.setText(valueArray[index]);
					String name = CDCommon.getEcipData()
							.mDictAQIList.get(index).F_AQIStdName;
					// The quantity label of the last grade is moved to the right edge below
					// R.id.state_check, so the final boundary value sits at the end of the scale.
					if (index == valueArray.length - 1) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0,
								(int) getResources().getDimension(R.dimen.dec_quantity_right), 0);
						params.addRule(RelativeLayout.BELOW, R.id.state_check);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						linearLayout.mQuantityView.setLayoutParams(params);
					}
					// Here the name is cut to two characters only at length four or more, unlike
					// the more-than-two rule in setData.
					if (name.length() < 4) {
						linearLayout.mNameView.setText(name);
					} else {
						linearLayout.mNameView.setText(name.substring(0, 2));
					}
				}
				linearLayout.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * 
	 * @Description: 描述信息添加
	 * @return void
	 */
	private void addPMDec() {
		// Clearing first keeps repeated setData calls from stacking duplicate rows.
		pmDecLayout.removeAllViews();
		String[] decArray = getResources().getStringArray(R.array.pm_dec);
		for (int i = 0; i < decArray.length; i++) {
			SubPMDescLayout sDescLayout = new SubPMDescLayout(mContext);
			sDescLayout.titleView.setText(decArray[i]);
			if (mHourAQIInfo == null) {
				sDescLayout.mNameView.setText("");
			} else {
				// Only the first description row gets text (health effect, then suggested
				// measure); the other rows keep just their titles.
				switch (i) {
					case 0:
						sDescLayout.mNameView.setText(mHourAQIInfo.F_HealthAffect + "\n" + mHourAQIInfo.F_SuggestMeasure);
						break;

					default:
						break;
				}
				// The publish date and hour are rewritten on every loop pass, each time with the
				// same value.
				dateShow.setText("发布时间：" +
						FeatureFunction.DatetoStr(mHourAQIInfo.F_PublishDate) +
						" " + mHourAQIInfo.F_PublishHour + "时");
			}
			pmDecLayout.addView(sDescLayout);
		}
	}

	// 刷新网络 事件
	/**
	 * 
	 * @Description: 刷新网络
	 * @return void
	 */
	private void doRefresh() {
		// 首先判断网络是否存在
		if (CDCommon.checkNetWorkIsAviable(this)) {
			// The config is reread on the UI thread before the worker starts, so the thread sees
			// the current data type and selection.
			CDCommon.readUserConfig(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						OnLineSearchResultInfo searchResultInfo;
						// The region query sends the division code, while a station query sends
						// the station ID in the same argument position.
						if (CDCommon.mDataType == 0) {
							searchResultInfo = CDCommon.getWebServiceUtil().onLineSearch(
									mContext,
									CDCommon.mAppVersion,
									CDCommon.mDeviceGuid,
									CDCommon.mDataType,
									CDCommon.mDivisionCode,
									CDCommon.mWeatherDivisionCode);
						} else {
							searchResultInfo = CDCommon.getWebServiceUtil().onLineSearch(
									mContext,
									CDCommon.mAppVersion,
									CDCommon.mDeviceGuid,
									CDCommon.mDataType,
									CDCommon.mMonitorStationID,
									CDCommon.mWeatherDivisionCode);
						}
						Message msg = new Message();
						// A null result or an empty hourly list leaves the stored data unchanged;
						// the handler still redraws from what is already stored.
						if (searchResultInfo == null
								|| searchResultInfo.hourAQIList == null
								|| searchResultInfo.hourAQIList.size() == 0) {
							msg.what = MSG_FINISH_REFRESH;
							msg.arg1 = 1;
						} else {
							// 将结果存入
							CDCommon.setOnLineSearchResult(searchResultInfo);
							// 插入最新的返回结果
							CDCommon.getEcipData().setHourAQIInfo(searchResultInfo.hourAQIList);
							CDCommon.getEcipData().saveData(mContext, EcipData.HOURAQIINFO);
							CDCommon.getEcipData().setDayAQIInfo(searchResultInfo.dayAQIList);
							CDCommon.getEcipData().saveData(mContext, EcipData.DAYAQIINFO);
							// The refresh time is written to the config only when the service
							// supplied a non-empty one.
							if (CDCommon.mWebServiceRefreshTime != null
									&& !CDCommon.mWebServiceRefreshTime.equals(""))
								CDCommon.getEcipData().updateUserConfig(mContext,
										"DBC5F6D8F1A241B0AF16DDEEB30E938E", CDCommon.mWebServiceRefreshTime);
							msg.arg1 = 2;
							msg.what = MSG_FINISH_REFRESH;
							CDCommon.getOnLineSearchResult();
							// 发送更新数据成功
							CDCommon.getWebServiceUtil().onLineUpdateDataSucceed(
									OnLineSearchResultInfo
											.createOnLineSearchxml(searchResultInfo));
						}
						// mHandler was created when the activity was constructed, so this message
						// is handled on the main thread, where the views may be touched.
						mHandler.sendMessage(msg);
					} catch (CDECIPException e) {
						e.printStackTrace();
						Message msgMessage = new Message();
						// Errors use the literal code 5, and the exception's status code is used
						// as a string resource id to build the toast text.
						msgMessage.what = 5;
						msgMessage.obj = mContext.getResources().getString(
								e.getStatusCode());
						mHandler.sendMessage(msgMessage);
					}
				}
			}).start();
		} else {
			// With no network, the icon is restored at once, because no handler message will
			// arrive to do it.
			hideProgressDialog();
			shuaxinView.setVisibility(View.VISIBLE);
			mHometabRrefreshProgressbar.setVisibility(View.GONE);
			Toast.makeText(mContext, R.string.unknown_addr,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检查刷新结果，有新版本时提示升级
	 */
	private void onLineSearchDone() {
		// 获取刷新结果
		OnLineSearchResultInfo onLineSearch = CDCommon.getOnLineSearchResult();
		// A version state of "1" queues the upgrade dialog through the handler; this runs only
		// after a refresh finishes, reading the result stored by setOnLineSearchResult.
		if (onLineSearch != null && onLineSearch.verState.equals("1")) {
			mHandler.sendEmptyMessage(SHOW_UPGRADE_DIALOG);
		}
	}

	private String buildShareText() {
		StringBuilder sb = new StringBuilder();
		String date = FeatureFunction.convertDateFormat(
				mContext, FeatureFunction.DatetoStr(mHourAQIInfo.F_PublishDate),
				"yyyy年MM月dd日", true);
		String hour = mHourAQIInfo.F_PublishHour;
		sb.append("【成都市空气质量】" + shareCity + " " + date + hour + "时\r\n");
		// A grade of "优" leaves out the AQI and primary pollutant lines, matching the empty
		// pollutant line shown on screen.
		if (!mHourAQIInfo.F_AQIStdName.equals("优")) {
			sb.append("AQI:" + showNA(mHourAQIInfo.F_AQIData) 
					+ " " + mHourAQIInfo.F_AQIStdName + "\r\n");
			sb.append("首要污染物：" + mHourAQIInfo.F_FirstPollutantName + "\r\n");
		}
		sb.append("各污染指数IAQI（PM2.5:" + showNA(mHourAQIInfo.PM25IAQI) + " " +
		 								   "PM10:" + showNA(mHourAQIInfo.PM10IAQI) + " " +
		 								   "二氧化硫SO2:" + showNA(mHourAQIInfo.F_SO2IAQI) + " " +
		 								   "二氧化氮NO2:" + showNA(mHourAQIInfo.F_NO2IAQI) + " " +
		 								   "一氧化碳CO:" + showNA(mHourAQIInfo.F_CO1IAQI) + "  " +
		 								   "臭氧O3:" + showNA(mHourAQIInfo.F_O3IAQI) + "）\r\n");
		sb.append("健康影响：" + mHourAQIInfo.F_HealthAffect + "\r\n");
		sb.append("建议措施：" + mHourAQIInfo.F_SuggestMeasure + "\r\n");
		sb.append("【成都市环境监测中心站】");
		return sb.toString();
	}
	
	/**
	 * Returns the value when FeatureFunction.isText accepts it, and "NA" otherwise, so every IAQI
	 * field has a visible value.
	 */
	private String showNA(String value){
		String showValue = "";
		if(FeatureFunction.isText(value)){
			showValue = value;
		}else{
			showValue = "NA";
		}
		return showValue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:// 关闭城市选择界面
			popupWindow.dismiss();
			break;
		// Both AQI values open tab 2 and mark the trend button as checked. The hourly value sets
		// istab to false and the daily value sets it to true; nothing happens if the tab host is
		// not set.
		case R.id.round_layout_3:// 图表
			if (CDCommon.onlyTabHost != null) {
				CDCommon.istab = false;
				CDCommon.isTrend = true;
				CDCommon.onlyTabHost.setCurrentTab(2);
				CDCommon.homeButton.setChecked(false);
				CDCommon.threndButton.setChecked(true);
			}
			break;
		case R.id.a_aqi:// 图表
			if (CDCommon.onlyTabHost != null) {
				CDCommon.istab = true;
				CDCommon.isTrend = true;
				CDCommon.onlyTabHost.setCurrentTab(2);
				CDCommon.homeButton.setChecked(false);
				CDCommon.threndButton.setChecked(true);
			}
			break;
		case R.id.refresh_bt:// 刷新 AQI
			// When offline, the screen is redrawn from stored data and no request is made.
			if (!CDCommon.getNetWorkState()) { // 网络问题
				setData();
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			mHometabRrefreshProgressbar.setVisibility(View.VISIBLE);
			shuaxinView.setVisibility(View.INVISIBLE);
			doRefresh();
			break;
		case R.id.share_bt:
			// 分享
			String content = buildShareText();
			FeatureFunction.showShare(mContext, content, "");
			break;
		case R.id.city_choice_bt:
			// 打开城市选择 窗口
			openPopWindow();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CDCommon.readUserConfig(mContext);
		// 获取测站列表
		CDCommon.getEcipData().getMonitorStation(mContext);
		setCityText();
		setData();
		// 刷新AQI
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHometabRrefreshProgressbar.setVisibility(View.VISIBLE);
				shuaxinView.setVisibility(View.INVISIBLE);
				doRefresh();
			}
		}, 200);

	}

	/**
	 * Description: 显示更新提示
	 */
	private void showUpgradeDialog() {
			// CDCommon.mUpdateExplain supplies the body text, so it must be filled before
			// SHOW_UPGRADE_DIALOG is posted.
			View view = LayoutInflater.from(mContext).inflate(R.layout.client_dialog, null);
			TextView textView = (TextView)view.findViewById(R.id.updatecontext);
			textView.setText(CDCommon.mUpdateExplain);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.softerware_upgrade).setView(view).setPositiveButton(mContext.getResources().getString(R.string.upgrade),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									CDCommon.getWebServiceUtil().upgradeApp(mContext,"http://download.example/AppWeb/app.apk");
									if (mUpgradeNotifyDialog != null) {
										mUpgradeNotifyDialog.dismiss();
									}
								}
							}).setNegativeButton(mContext.getResources().getString(R.string.not_upgrade),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (mUpgradeNotifyDialog != null) {
										mUpgradeNotifyDialog.dismiss();
									}
								}
							});
			
			// The dialog is kept so that either button can dismiss it.
			mUpgradeNotifyDialog = builder.show();
	}

	/**
	 * The share SDK is stopped before the activity is torn down, pairing with initSDK in onCreate.
	 */
	@Override
	protected void onDestroy() {
		// 分享销毁
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * popwindow 点击 城市 设置 选中城市信息显示
	 * 
	 */
	class MyOnItemClickLinsener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView,
				View view, int position, long id) {
			// position 0 is the region row added first in initPopWindow, so station rows map to
			// monitorStationList at position minus one.
			int index = position - 1;
			popupWindow.dismiss();
			if (position == 0) {
				cityTextView.setText(R.string.city_name);
				// The two config entries store the selected code and the data type. The "0" and
				// "1" values match the mDataType cases in setCityText and doRefresh, which pick
				// them up on the next readUserConfig.
				CDCommon.getEcipData().updateUserConfig(mContext,
						"A74B24EA2C3448A090B9E1A9227ACA55", CDCommon.mDivisionCode);
				CDCommon.getEcipData().updateUserConfig(mContext,
						"260FFAE0A8FF40A69482648A39F69336", "0");
			} else {
				cityTextView.setText(CDCommon.getEcipData().monitorStationList
						.get(index).F_MonitorStationName);
				CDCommon.getEcipData().updateUserConfig(mContext,
						"A74B24EA2C3448A090B9E1A9227ACA55",
						CDCommon.getEcipData().monitorStationList.get(index).F_MonitorStationID);
				CDCommon.getEcipData().updateUserConfig(mContext,
						"260FFAE0A8FF40A69482648A39F69336", "1");
			}

			// The choice is saved before the network check, so even offline the redraw uses the
			// newly selected location.
			if (!CDCommon.getNetWorkState()) { // 网络问题
				setData();
				shuaxinView.setVisibility(View.VISIBLE);
				mHometabRrefreshProgressbar.setVisibility(View.GONE);
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			mHometabRrefreshProgressbar.setVisibility(View.VISIBLE);
			shuaxinView.setVisibility(View.INVISIBLE);
			doRefresh();
		}
	}

	/**************************************** handler 截取 ************************************************/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Restores the refresh icon, redraws from the stored lists and then checks whether
				// an upgrade prompt is needed.
				case MSG_FINISH_REFRESH: {
					shuaxinView.setVisibility(View.VISIBLE);
					mHometabRrefreshProgressbar.setVisibility(View.GONE);
					// 更新页
					setData();
					onLineSearchDone();
					break;
				}
				// Shows the message text that the worker resolved from the exception's status
				// code.
				case 5: {
					// 刷新出错
					shuaxinView.setVisibility(View.VISIBLE);
					mHometabRrefreshProgressbar.setVisibility(View.GONE);
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				case SHOW_UPGRADE_DIALOG: {
					hideProgressDialog();
					showUpgradeDialog();
					break;
				}
				default:
					break;
			}
		}

	};

}
