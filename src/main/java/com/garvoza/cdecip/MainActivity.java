/*
 * Hosts the app's five-screen tab bar: a RadioGroup of buttons drives a TabHost, and each tab runs
 * its own activity. onCreate records this activity, the screen size and shared views in CDCommon
 * static fields, registers a broadcast receiver, builds the tabs, and starts PushService and the
 * timed background refresh. Tab clicks and onResume reset the shared CDCommon flags istab, isTrend
 * and tab, which other screens read. Back opens a confirmation dialog that finishes every activity
 * in CDCommon.list_Activities.
 */
package com.garvoza.cdecip;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.garvoza.cdecip.push.AppManager;
import com.garvoza.cdecip.push.PushService;
import com.garvoza.global.CDCommon;

public class MainActivity extends TabActivity {
	// ==============================================================================================
	// declare
	// ==============================================================================================
	/** tab bar switch control. **/
	private RadioGroup mRadioGroup;

	/** tab host */
	private TabHost mTabHost;
	
	/**network state change**/
	public static final String ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"; 
	public static final String ACTION_CHANGE_SKIN = "com.cdecip.changeskin";
	/**
	 * Custom broadcast action; when mReceiver gets it, this activity finishes.
	 */
	public static final String ACTION_EXIT = "com.cdecip.action_exit";
	
	/**
	 * Tab tags: initTabActivity adds each tab under one of these, and the click listener selects
	 * tabs by the same strings, so both places must stay in step.
	 */
	public static final String REAL_TIME = "Real_time";
	public static final String TREND = "Trend";
	public static final String WEATHER = "Weather";
	public static final String KNOWLEDGE = "Knowledge";
	public static final String MORE = "More";

	// ==============================================================================================
	// override methods
	// ==============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		// Joins the shared list that the exit dialog walks to finish every screen; onDestroy
		// removes it again.
		CDCommon.list_Activities.add(this);

		// Set before PushService is started below.
		AppManager.context = this;
		
		// Pixel size of the default display, stored statically for other screens to read.
		CDCommon.Screen_w = getWindowManager().getDefaultDisplay().getWidth();
		CDCommon.Screen_h = getWindowManager().getDefaultDisplay().getHeight();
		
		// The receiver stays registered until onDestroy calls unregisterMonitor.
		registerMonitor();
		initTabActivity();
		
		//start pushing service
		Intent mIntent = new Intent(this,PushService.class);
		startService(mIntent);
		// 后台定时更新数据
		CDCommon.SettingNotifyAll(this, CDCommon.mRefreshTime);
	}
	/** initialize tab */
	public void initTabActivity() {
		Intent mIntent = null;
		Drawable mDrawable = null;
		mTabHost = getTabHost();
		// Clearing first means calling this method again rebuilds the five tabs instead of adding
		// duplicates.
		mTabHost.clearAllTabs();
		CDCommon.onlyTabHost = mTabHost;
		// The real-time and trend buttons are shared through CDCommon so other code can reach
		// them.
		CDCommon.homeButton = (RadioButton) findViewById(R.id.real_time_tab );
		CDCommon.threndButton =(RadioButton) findViewById(R.id.trend_tab);

		// real time tab
		mIntent = new Intent().setClass(this, HomePageTabActivity.class);
		mDrawable = getResources().getDrawable(R.drawable.tab_bar_icon_realtime);
		mTabHost.addTab(mTabHost.newTabSpec(REAL_TIME).setIndicator(getResources().getString(R.string.real_time_tab),mDrawable).setContent(mIntent));

		// weather tab
		mDrawable = getResources().getDrawable(R.drawable.tab_bar_icon_weather_d);
		mIntent = new Intent().setClass(this, WeatherActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(WEATHER).setIndicator(getResources().getString(R.string.weather_tab),mDrawable).setContent(mIntent));


		// trend tab
		mDrawable = getResources().getDrawable(R.drawable.tab_bar_icon_trend_d);
		mIntent = new Intent().setClass(this, TrendAQIActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(TREND).setIndicator(getResources().getString(R.string.trend_tab),mDrawable).setContent(mIntent));

		// knowledge tab
		mDrawable = getResources().getDrawable( R.drawable.tab_bar_icon_knowleage_d); 
		// The KNOWLEDGE tag shows MapActivity, and the listener selects it from the R.id.map_tab
		// button.
		mIntent = new Intent().setClass(this, MapActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(KNOWLEDGE).setIndicator(getResources().getString(R.string.knowledge_tab),mDrawable).setContent(mIntent));

		// more tab
		mDrawable = getResources().getDrawable(R.drawable.tab_bar_icon_more_d); 
		mIntent = new Intent().setClass(this, MoreActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(MORE).setIndicator(getResources().getString(R.string.more_tab),mDrawable).setContent(mIntent));

	

		// Buttons are matched by id in the listener below, not by position; only the first child
		// is assumed to be the real-time button.
		mRadioGroup = (RadioGroup) findViewById(R.id.main_tab_group);

		((RadioButton) mRadioGroup.getChildAt(0)).toggle();
		updateTab(mRadioGroup);

		// tab change listener
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateTab(group);
				// Besides switching tabs, each case resets the shared flags. Trend sets tab to -1
				// if istab is set, else 0, then clears isTrend. Real-time resets istab and tab
				// only when isTrend is false. Map, weather and more reset all three.
				switch (checkedId) {
				case R.id.real_time_tab:
					mTabHost.setCurrentTabByTag(REAL_TIME);
					if (!CDCommon.isTrend) {
						CDCommon.istab = false;
						CDCommon.tab = 0;
					}
					break;
				case R.id.trend_tab:
					if(CDCommon.istab){
						CDCommon.tab = -1;
					}else{
						CDCommon.tab = 0;
					}
					CDCommon.isTrend = false;
					mTabHost.setCurrentTabByTag(TREND);
					break;
				case R.id.map_tab:
					CDCommon.istab = false;
					CDCommon.isTrend = false;
					CDCommon.tab = 0;
					mTabHost.setCurrentTabByTag(KNOWLEDGE);
					break;
				case R.id.weather_tab:
					CDCommon.istab = false;
					CDCommon.isTrend = false;
					CDCommon.tab = 0;
					mTabHost.setCurrentTabByTag(WEATHER);
					break;
				case R.id.more_tab:
					CDCommon.istab = false;
					CDCommon.isTrend = false;
					CDCommon.tab = 0;
					mTabHost.setCurrentTabByTag(MORE);
					break;
				}
			}
		});

	}

	/** highlight the text of the checked tab button */
	private void updateTab(RadioGroup mRadioGroup) {
		// Recolours every button on each change: the checked one turns opaque white, and the rest
		// get 0xff98c0c0.
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			final RadioButton view = (RadioButton) mRadioGroup.getChildAt(i);
			if (view.isChecked()) {
				view.setTextColor(0xffffffff);
			} else {
				view.setTextColor(0xff98c0c0);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen resets istab and tab, but isTrend keeps its value.
		CDCommon.istab = false;
		CDCommon.tab = 0;
	}
	@Override
	protected void onDestroy() {
		unregisterMonitor();
		CDCommon.list_Activities.remove(this);
		super.onDestroy();
	}
	// ==============================================================================================
	// self-define methods
	// ==============================================================================================
	/**
	 * register the network change and exit receiver
	 */
	
	private void registerMonitor() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NETWORK_CHANGE);
		filter.addAction(ACTION_EXIT);
		this.registerReceiver(mReceiver, filter);
	}
	
	private void unregisterMonitor() {
		// mReceiver is set when the object is built and never cleared here, so this check always
		// passes.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent receiverIntent) {
			// The system connectivity action and the custom exit action both arrive through the
			// filter built in registerMonitor.
			if(receiverIntent.getAction().equals(ACTION_NETWORK_CHANGE)){

				boolean isNetConnect = false;
				ConnectivityManager connectivityManager = (ConnectivityManager) receiverContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				// With no active network, the state stays false; with one, it is true only if that
				// network reports connected.
				if (activeNetInfo != null) {
					boolean isNetworkAvailable = activeNetInfo.isConnected();
					isNetConnect = isNetworkAvailable ? true : false;
				}
				CDCommon.setNetWorkState(isNetConnect);

			} else if (receiverIntent.getAction().equals(ACTION_EXIT)) {
				// Finishes only this activity, not the others in the shared list.
				finish();
			}
		}
	};
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of a Back press opens the dialog, so holding the key does not
		// stack dialogs. That key-down is consumed here, so the default Back handling does not
		// close the screen before the dialog is answered.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {

			showExitDialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**exit dialog**/
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出");
		builder.setMessage("确认退出程序?");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// finish() does not run onDestroy right away, so the list keeps its size while
				// this loop runs, and every listed activity is reached.
				if (CDCommon.list_Activities.size() != 0) {
					for (int i = 0; i < CDCommon.list_Activities.size(); i++) {
						CDCommon.list_Activities.get(i).finish();
					}
				}
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog belongs to this activity; the negative button only dismisses it, leaving
		// every screen open.
		builder.create().show();
	}
	
}
