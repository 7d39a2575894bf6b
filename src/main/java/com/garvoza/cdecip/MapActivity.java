/*
 * Shows air-quality monitoring stations as markers on an AMap map, each labelled with its latest
 * AQI and coloured by grade, and lets the user refresh and share the readings. setData reloads
 * data kept in the shared EcipData store, fills parallel lists (one entry per station with data)
 * and calls setUpMap, which draws the markers. Three paths lead back to setData: a broadcast
 * receiver on skin change or background data update, the Handler after a successful background
 * refresh, and onCreate. doRefresh fetches from the web service on a worker thread and reports
 * back only through mHandler messages. Calls into EcipData overwrite its shared mHourAQIList, so
 * the order of loads in setData and shareText matters.
 */
package com.garvoza.cdecip;

import android.annotation.SuppressLint;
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
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.garvoza.entity.HourAQIInfo;
import com.garvoza.entity.OnLineSearchMapInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.EcipData;
import com.garvoza.global.FeatureFunction;
import com.garvoza.net.CDECIPException;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements
		OnMarkerClickListener, OnInfoWindowClickListener,
		OnMarkerDragListener, OnMapLoadedListener,OnClickListener, InfoWindowAdapter {

	/**
	 * Obtained once in init; init must run before setData because setUpMap and addMarkersToMap use
	 * it.
	 */
	private AMap aMap;
	/**
	 * Last entry of the list loaded by getAQIView in setData; shareText reads its publish date.
	 */
	private HourAQIInfo mHourAQIInfo=new HourAQIInfo();
	/**
	 * One position per entry of monitorStationList, in the same order, whether or not the station
	 * has data, so an index here is a station index.
	 */
	private List<LatLng> list = new ArrayList<LatLng>();
	/**
	 * aqiList, colorList, showList and stationIndex stay parallel: entry k of each belongs to the
	 * same station with data.
	 */
	private List<String> aqiList = new ArrayList<String>();
	/**
	 * Grade codes: 1 to 6 pick markerBackgrounds[code - 1], and 0 means the station gets no
	 * marker.
	 */
	private List<Integer> colorList=new ArrayList<Integer>();
	// showList 各项对应的测站在测站列表中的下标
	private List<Integer> stationIndex=new ArrayList<Integer>();
	/**
	 * Each entry is one station's hourly list; only its element 0 is read, for markers and
	 * sharing.
	 */
	private List<List<HourAQIInfo>> showList = new ArrayList<List<HourAQIInfo>>();
	private MapView mapView;
	private TextView timeView=null;
	private RelativeLayout shareBt=null;
	private RelativeLayout refreshBt=null;
	/**
	 * Message code for a finished refresh; arg1 is 1 when new data was stored and 0 otherwise.
	 * Errors use the code 5.
	 */
	private final int MSG_FINISH_REFRESH = 0x10001;
	private ProgressBar mHometabRrefreshProgressbar;
	public static final String UPDATE_DATA="update_data";
	/**
	 * Shared by all markers, so clicks on different markers alternate show and hide between them.
	 */
	private boolean isShow = true;
	private MarkerOptions markerOption;
	/**
	 * Indexed by grade code minus one, e.g. code 3 gives ico_3.
	 */
	private int[] markerBackgrounds = { R.drawable.ico_1, R.drawable.ico_2, R.drawable.ico_3,
			R.drawable.ico_4, R.drawable.ico_5, R.drawable.ico_6 };

	private BroadcastReceiver mRecever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A skin change only redraws the background; UPDATE_DATA also reschedules
			// notifications and reloads the markers.
			if (intent.getAction().equals(MainActivity.ACTION_CHANGE_SKIN)) {
				setBackground();
			} else if (intent.getAction().equals(UPDATE_DATA)) {
				try {
					// If the period from the web service differs, the old alarm is cancelled
					// before the new one is set, e.g. 30 against "60" cancels, stores 60 and
					// reschedules. A parse failure is swallowed, and setData still runs.
					if (CDCommon.mRefreshTime != Integer.parseInt(CDCommon.mWebServiceRefreshTime)) {
						CDCommon.CancelNotifyAlarm(mContext);
						CDCommon.mRefreshTime = Integer.parseInt(CDCommon.mWebServiceRefreshTime);
						CDCommon.SettingNotifyAll(mContext, CDCommon.mRefreshTime);
					}
				} catch (Exception e) {
				}
				setData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// 换肤、后台数据更新时刷新界面
		IntentFilter mFilter = new IntentFilter(MainActivity.ACTION_CHANGE_SKIN);
		mFilter.addAction(UPDATE_DATA);
		registerReceiver(mRecever, mFilter);
		// mContext must be set before setBackground, setData and the delayed refresh, which all
		// use it.
		mContext=this;
		mapView = (MapView) findViewById(R.id.map);
		// The MapView has to receive onCreate before init asks it for the map.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		timeView=(TextView) findViewById(R.id.map_time);
		shareBt=(RelativeLayout) findViewById(R.id.share_bt);
		refreshBt=(RelativeLayout) findViewById(R.id.refresh_bt);
		mHometabRrefreshProgressbar = (ProgressBar) findViewById(R.id.tab_refresh_progressbar);
		shareBt.setOnClickListener(this);
		refreshBt.setOnClickListener(this);
		setBackground();
		init();
		setData();
	
		// An automatic refresh 200 ms after start. It skips the network-state check in onClick,
		// and doRefresh restores the button if offline.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHometabRrefreshProgressbar.setVisibility(View.VISIBLE);
				refreshBt.setVisibility(View.INVISIBLE);
				doRefresh();
			}
		}, 200);
	}

	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}
	/**
	 * Reloads the user config so it uses the current background setting. A value starting with
	 * /sdcard/ or /data/data is decoded as a file, and any other value is read as an asset name.
	 * If neither yields a drawable, the old background stays.
	 */
	private void setBackground() {
		CDCommon.readUserConfig(mContext);
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.maplayout);
		Bitmap mBitmap;
		Drawable bmpDraw = null;
		if(CDCommon.mMainPageBackground.startsWith("/sdcard/")||
				CDCommon.mMainPageBackground.startsWith("/data/data")){
			mBitmap=FeatureFunction.tryToDecodeImageFile(CDCommon.mMainPageBackground, 1, true);
			if(mBitmap!=null){
				bmpDraw=new BitmapDrawable(mBitmap);
			}
		}else{
			bmpDraw=FeatureFunction.getImageFromAssetsFile(mContext, CDCommon.mMainPageBackground);
		}
		if(bmpDraw!=null){
			mRelativeLayout.setBackgroundDrawable(bmpDraw);
		}
	}
	/**
	 * All five lists are cleared together so they stay aligned before they are rebuilt.
	 */
	private void setData() {
		showList.clear();
		aqiList.clear();
		colorList.clear();
		stationIndex.clear();
		list.clear();
		CDCommon.readUserConfig(this);
		// Loads the city-level list for the configured data type into mHourAQIList. The
		// per-station loop below later overwrites it.
		CDCommon.getEcipData().getAQIView(this,""+CDCommon.mDataType);
		if(CDCommon.getEcipData().mHourAQIList!=null&&CDCommon.getEcipData().mHourAQIList.size()!=0){
			// The newest reading is taken as the last entry, e.g. a size of 24 gives index 23.
			int lastPos=CDCommon.getEcipData().mHourAQIList.size()-1;
			mHourAQIInfo=CDCommon.getEcipData().mHourAQIList.get(lastPos);
			String date = mHourAQIInfo.F_PublishDate;
			String hour = mHourAQIInfo.F_PublishHour;
			if(FeatureFunction.isText(date)){
				// The time label is updated only when the date is non-empty; otherwise it keeps
				// its old text.
				timeView.setText("发布时间："+FeatureFunction.DatetoStr(date)+" "+hour+"时");
			}
		}
		for (int i = 0; i < CDCommon.getEcipData().monitorStationList.size(); i++) {
			// Latitude and longitude are parsed as doubles; a non-numeric value throws and aborts
			// the whole reload.
			LatLng latLng = new LatLng(
					Double.parseDouble(CDCommon.getEcipData().monitorStationList.get(i).F_Latitude),
					Double.parseDouble(CDCommon.getEcipData().monitorStationList.get(i).F_Longitude));
			// This replaces mHourAQIList with the selected station's data. A station with no data
			// adds nothing to showList, aqiList, colorList or stationIndex, but its position is
			// still added to list.
			CDCommon.getEcipData().getMapAQIData(mContext, CDCommon.getEcipData().monitorStationList.get(i).F_MonitorStationID);
			if(CDCommon.getEcipData().mHourAQIList!=null&&CDCommon.getEcipData().mHourAQIList.size()!=0){
				showList.add(CDCommon.getEcipData().mHourAQIList);
				stationIndex.add(i);
				aqiList.add(CDCommon.getEcipData().mHourAQIList.get(0).F_AQIData);
				String color=CDCommon.getEcipData().mHourAQIList.get(0).F_AQIGradeCode;
				// An empty grade code adds 0, which gets no marker. Any other code must parse as an
				// integer, or a NumberFormatException ends the loop.
				colorList.add(FeatureFunction.isText(color)?Integer.parseInt(color):0);
			}
			// Added after the data check so that list keeps one entry per station, which
			// stationIndex relies on.
			list.add(latLng);
		}

		setUpMap();
	}

	/**
	 * Registers this activity for every map callback on each reload, then redraws all markers.
	 */
	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		addMarkersToMap();
	}

	// 必须重写以下方法
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the activity is torn down, so it cannot call setData
		// during destruction.
		unregisterReceiver(mRecever);
		super.onDestroy();
		mapView.onDestroy();
	}

	private void addMarkersToMap() {
		// 先清掉上次画的标记
		aMap.clear();
		// i indexes showList, while stationIndex.get(i) maps it to the station. With stations 0,
		// 1, 2 where 1 has no data, stationIndex is [0, 2], so i = 1 draws station 2 at
		// list.get(2), and i = 2 does nothing.
		for (int i = 0; i < list.size(); i++) {
			if(i<showList.size()){
				StringBuilder sb=new StringBuilder();
				// Missing values show as NA. The primary pollutant line appears only when the
				// grade name is non-null and not 优.
				sb.append("AQI数据："+showNA(showList.get(i).get(0).F_AQIData)+"\n");
				sb.append("等级："+showList.get(i).get(0).F_AQIStdName+"\n");
				if(showList.get(i).get(0).F_AQIStdName!=null&&!showList.get(i).get(0).F_AQIStdName.equals("优")){
					sb.append("首要污染物："+showList.get(i).get(0).F_FirstPollutantName+"\n");
				}
				sb.append("PM2.5："+showNA(showList.get(i).get(0).PM25IAQI)+"\n");
				sb.append("PM10："+showNA(showList.get(i).get(0).PM10IAQI)+"\n");
				sb.append("二氧化硫SO2："+showNA(showList.get(i).get(0).F_SO2IAQI)+"\n");
				sb.append("二氧化氮NO2："+showNA(showList.get(i).get(0).F_NO2IAQI)+"\n");
				sb.append("一氧化碳CO："+showNA(showList.get(i).get(0).F_CO1IAQI)+"\n");
				sb.append("臭氧O3："+showNA(showList.get(i).get(0).F_O3IAQI)+"\n");
				// A marker is added only when index i lies within the station list and showList and
				// the station has a grade. Position and name come from the station of entry i.
				if(i<CDCommon.getEcipData().monitorStationList.size()&&colorList.get(i)>0){
				aMap.addMarker(new MarkerOptions()
					.position(list.get(stationIndex.get(i)))
					.title(CDCommon.getEcipData().monitorStationList.get(stationIndex.get(i)).F_MonitorStationName)
					.snippet(sb.toString())
					.icon(BitmapDescriptorFactory.fromView(getView(CDCommon.getEcipData().monitorStationList.get(stationIndex.get(i)).F_MonitorStationName,
							aqiList.get(i),
							markerBackgrounds[colorList.get(i)-1])))
					.perspective(true).draggable(true));
				}
			}
			
		}
	}

	/**
	 * Loads type "0" data into mHourAQIList, replacing what setData left there, and uses its first
	 * entry as the city average. The header date still comes from mHourAQIInfo of the last
	 * setData.
	 */
	private String shareText(){
		StringBuilder sb=new StringBuilder();
		CDCommon.getEcipData().getAQIView(this ,"0");
		sb.append("【成都市空气质量】"+FeatureFunction.DatetoStr(mHourAQIInfo.F_PublishDate)+"\n");
		if(CDCommon.getEcipData().mHourAQIList.size()>0){
			if("优".equals(CDCommon.getEcipData().mHourAQIList.get(0).F_AQIStdName)){
				sb.append("成都市平均"+" ( AQI："+showNA(CDCommon.getEcipData().mHourAQIList.get(0).F_AQIData)+"  "+CDCommon.getEcipData().mHourAQIList.get(0).F_AQIStdName+")"+"\n");
			}else{
				sb.append("成都市平均 ( AQI："+showNA(CDCommon.getEcipData().mHourAQIList.get(0).F_AQIData)+"  "+showNA(CDCommon.getEcipData().mHourAQIList.get(0).F_AQIStdName)+"   首要污染物："
						+CDCommon.getEcipData().mHourAQIList.get(0).F_FirstPollutantName+")"+"\n");
			}
		}
		// One line per station with data, named through stationIndex. As with the average, the
		// primary pollutant is left out for grade 优.
		for(int i=0;i<showList.size();i++){
			if("优".equals(showList.get(i).get(0).F_AQIStdName)){
				sb.append(CDCommon.getEcipData().monitorStationList.get(stationIndex.get(i)).F_MonitorStationName+"( AQI："+showNA(showList.get(i).get(0).F_AQIData)+"  "+showList.get(i).get(0).F_AQIStdName+")"+"\n");
			}else{
				sb.append(CDCommon.getEcipData().monitorStationList.get(stationIndex.get(i)).F_MonitorStationName+"( AQI："+showNA(showList.get(i).get(0).F_AQIData)+"  "+showNA(showList.get(i).get(0).F_AQIStdName)+"   首要污染物："
						+showList.get(i).get(0).F_FirstPollutantName+")"+"\n");
			}
		}
		// The closing signature is added only when at least one station line was written.
		if(showList.size()>0){
			sb.append("【成都市环境监测中心站】");
		}
		return sb.toString();
	}
	/**
	 * Returns the text when FeatureFunction.isText accepts it, and otherwise NA.
	 */
	private String showNA(String text){
		if(FeatureFunction.isText(text)){
			return text;
		}
		return "NA";
	}
	// 获取自定义的气泡
	public View getView(String title, String text, int backgroundResId) {
		View view = getLayoutInflater().inflate(R.layout.marker, null);
		TextView text_title = (TextView) view.findViewById(R.id.marker_title);
		TextView text_text = (TextView) view.findViewById(R.id.marker_text);
		view.setBackgroundResource(backgroundResId);
		text_title.setText(title);
		text_text.setText(text);
		return view;
	}

	/**
	 * 点击标记事件
	 */
	public boolean onMarkerClick(Marker marker) {

		// The first click shows the window, since isShow starts true. Returning false leaves the
		// event to the map's own handling as well.
		if (isShow == false) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		isShow = !isShow;
		return false;
	}

	/**
	 * 点击气泡事件
	 */
	public void onInfoWindowClick(Marker marker) {
	}

	public void onMarkerDrag(Marker marker) {
	}

	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * A new view is inflated on each request and filled from the marker by render.
	 */
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 自定义气泡
	 * 
	 * @param marker
	 * @param view
	 */
	public void render(Marker marker, View view) {
		// A null title or snippet is shown as empty text rather than left at the layout default.
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleUi.setText(titleText);
		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
	}

	public void onMarkerDragEnd(Marker marker) {
	}

	public void onMarkerDragStart(Marker marker) {
	}

	/**
	 * The builder accumulates every position, so the bounds built on the last pass cover all
	 * stations. The padding passed is list.size() pixels, e.g. 12 stations give 12.
	 */
	public void onMapLoaded() {
		LatLngBounds bounds = null;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < list.size(); i++) {
			bounds = builder.include(list.get(i)).build();
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
				list.size()));
	}
	 /**
	  * Created on the main thread, so the messages from the refresh thread are handled there and
	  * may touch views.
	  */
	 @SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_FINISH_REFRESH:
					// Both outcomes give the refresh button back and hide the progress bar. Only
					// new data triggers a reload.
					refreshBt.setVisibility(View.VISIBLE);
					mHometabRrefreshProgressbar.setVisibility(View.GONE);
					if(msg.arg1==1){
						Toast.makeText(mContext, R.string.homepage_success_update,
								Toast.LENGTH_SHORT).show();
						setData();
					}else{
						Toast.makeText(mContext, R.string.homepage_no_update, Toast.LENGTH_SHORT).show();
					}
					break;
				case 5://出错
					refreshBt.setVisibility(View.VISIBLE);
					mHometabRrefreshProgressbar.setVisibility(View.GONE);
					// The refresh thread puts the message text, already looked up from resources,
					// in obj.
					String error=(String) msg.obj;
	            	Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show(); 
					break;
				}
			}
		};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_bt:
			// The share text is built at click time from the lists of the last setData.
			FeatureFunction.showShare(mContext,shareText(),"");
			break;
		case R.id.refresh_bt:
			// The refresh button checks the network state here before starting. doRefresh also
			// gives the button back when no network is available.
			if(CDCommon.getNetWorkState()){
				mHometabRrefreshProgressbar.setVisibility(View.VISIBLE);
				refreshBt.setVisibility(View.INVISIBLE);
				doRefresh();
			}else{
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
	private void doRefresh() {
		 // When offline, nothing is fetched and the button state set by the caller is restored at
		 // once.
		 boolean isNetAvailable = CDCommon.checkNetWorkIsAviable(MapActivity.this);
		 if (isNetAvailable) {
			 // Config is read on the UI thread before the worker starts, so the request uses the
			 // current data type and codes.
			 CDCommon.readUserConfig(this);
			 new Thread(new Runnable() {
	             @Override
	             public void run() {
	                 try {
	                     OnLineSearchMapInfo mOnLineSearchMapInfo = null;
	                     // Data type 0 queries by division code, and any other type by monitor
	                     // station ID.
	                     if(CDCommon.mDataType==0){
	                     	mOnLineSearchMapInfo = CDCommon.getWebServiceUtil().onLineSearchMap(mContext,CDCommon.mAppVersion,CDCommon.mDeviceGuid,
	                     			CDCommon.mDataType,CDCommon.mDivisionCode,CDCommon.mWeatherDivisionCode);
	                     }else{
	                    	 mOnLineSearchMapInfo = CDCommon.getWebServiceUtil().onLineSearchMap(mContext,CDCommon.mAppVersion,CDCommon.mDeviceGuid,
	                      			 CDCommon.mDataType,CDCommon.mMonitorStationID,CDCommon.mWeatherDivisionCode);
	                     }
	                     Message msg = new Message();
	                     msg.what = MSG_FINISH_REFRESH;
	                     // Only a non-empty hourly AQI list counts as an update, and only it is
	                     // stored (kind 1). The map reply carries no weather: storing its empty
	                     // weather lists would empty the shared lists the weather screen shows
	                     // and shares.
	                     if (mOnLineSearchMapInfo != null&&mOnLineSearchMapInfo.hourAQIList!=null&&mOnLineSearchMapInfo.hourAQIList.size()!=0) {
	                         CDCommon.setOnLineSearchMapInfo(mOnLineSearchMapInfo);
	                         CDCommon.getEcipData().setHourAQIInfo(mOnLineSearchMapInfo.hourAQIList);
	                         CDCommon.getEcipData().saveData(mContext, EcipData.HOURAQIINFO);
	                         // The refresh period is saved only when the service sent one; the
	                         // UPDATE_DATA receiver compares against this value.
	                         if(CDCommon.mWebServiceRefreshTime!=null&&!CDCommon.mWebServiceRefreshTime.equals("")){
	                        	 CDCommon.getEcipData().updateUserConfig(mContext, CDCommon.refreshTimeConfigKey, CDCommon.mWebServiceRefreshTime);
	                         }
	                         msg.arg1 = 1;
	                         // The service is told of the successful update with an XML form of
	                         // the reply.
	                         CDCommon.getWebServiceUtil().onLineUpdateDataSucceed(CDCommon.getOnLineSearchMapInfo().createOnLineSearchMapxml(mOnLineSearchMapInfo));
	                     } else {
	                         msg.arg1 = 0;
	                     }
	                     mHandler.sendMessage(msg);
	                 } catch (CDECIPException e) {
	                     e.printStackTrace();
	                     Message msgMessage = new Message();
	                     msgMessage.what = 5;
	                     // The exception's status code is used as a string resource ID, and the
	                     // text is sent with code 5. Other exception types are not caught on this
	                     // thread.
	                     msgMessage.obj = mContext.getResources().getString(e.getStatusCode());
	                     mHandler.sendMessage(msgMessage);
	                 }
	             }
	         }).start();
		 }else{
			 refreshBt.setVisibility(View.VISIBLE);
			 mHometabRrefreshProgressbar.setVisibility(View.GONE);
		 }
	}
	
}
