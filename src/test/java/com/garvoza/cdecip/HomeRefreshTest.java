/*
 * Checks the home real-time tab after the app's automatic refresh from a StubServer. It compares
 * the hourly and daily rows stored in the database with the IDs the server saw acknowledged. It
 * also checks that the views show the newest hour for the chosen city or station, with yesterday's
 * daily average beside it. The static helpers are also used by other test classes: start()
 * launches and waits for the first refresh, acked() and newest() order acknowledged IDs, row() and
 * col() read the database, and shared() captures share text. setUp runs start() for each test and
 * keeps the home tab, and the per-instance server is stopped in tearDown.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvoza.database.DataBaseHelper;
import com.garvoza.database.UserConfigInfoTable;
import com.garvoza.global.CDCommon;
import com.garvoza.stubserver.StubServer;
import com.garvoza.widget.SubPMDescLayout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeRefreshTest {
	/**
	 * JUnit 4 makes a new test object per test method, so every test gets its own server.
	 */
	private final StubServer mServer = new StubServer();
	private MainActivity mMain;
	private HomePageTabActivity mHome;

	/** 启动桩服务和应用，等首页的自动刷新完成（服务器收到确认、进度条收起） */
	static MainActivity start(StubServer server) throws Exception {
		AppTestSupport.reset();
		AppTestSupport.serve(server);
		MainActivity main = AppTestSupport.launch();
		View bar = AppTestSupport.tab(main, MainActivity.REAL_TIME).findViewById(R.id.tab_refresh_progressbar);
		// Both conditions are needed: the acknowledgement shows the data was stored, and the
		// hidden progress bar shows the tab has finished redrawing.
		AppTestSupport.waitUntil(() -> !server.getAcknowledged(CDCommon.mDeviceGuid).isEmpty() && bar.getVisibility() == View.GONE, 10000);
		return main;
	}

	/** 服务器已确认的该前缀的ID（H…-yyyyMMdd-时，D…-yyyyMMdd），按日期、小时排序 */
	static List<String> acked(StubServer server, String prefix) {
		// The sort key is date times 100 plus hour. "H510100000-20240105-13" gives 20240105 * 100
		// + 13 = 2024010513. Day IDs have no hour, so appending "-0" makes the third part "0":
		// "D510100000-20240105" gives 2024010500. For hour IDs the appended part is the fourth and
		// is ignored.
		return server.getAcknowledged(CDCommon.mDeviceGuid).stream().filter(s -> s.startsWith(prefix))
				.sorted(Comparator.comparingLong(s -> Long.parseLong(s.split("-")[1]) * 100 + Integer.parseInt((s + "-0").split("-")[2])))
				.collect(Collectors.toList());
	}

	static String newest(StubServer server, String prefix) {
		List<String> ids = acked(server, prefix);
		// The last ID after sorting is the newest; with no matching IDs, get(-1) throws.
		return ids.get(ids.size() - 1);
	}

	static LocalDate date(String id) {
		// BASIC_ISO_DATE reads the yyyyMMdd middle part, so "20240105" becomes 2024-01-05.
		return LocalDate.parse(id.split("-")[1], DateTimeFormatter.BASIC_ISO_DATE);
	}

	static Cursor row(String sql, String... args) {
		Cursor c = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
		// Moved to the first row so callers can read columns at once; the cursor is never closed.
		c.moveToFirst();
		return c;
	}

	static String col(Cursor c, String name) {
		return c.getString(c.getColumnIndexOrThrow(name));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static void pick(Activity a, int position) {
		a.findViewById(R.id.city_choice_bt).performClick();
		// The city button opens a popup window; its list is found through the latest popup and
		// clicked with the position also used as the row id.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.city_list);
		list.performItemClick(null, position, position);
	}

	static void waitToast(Activity a, int id) {
		AppTestSupport.waitUntil(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Cleared after a match so a later wait for the same text cannot be satisfied by this
		// toast.
		ShadowToast.reset();
	}

	/** 点分享，取交给系统选择器的文字 */
	static String shared(Activity a) {
		return shared(a, R.id.share_bt);
	}

	static String shared(Activity a, int button) {
		a.findViewById(button).performClick();
		// The app starts a chooser rather than the share intent itself; the text sits in the
		// wrapped intent under EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Before
	public void setUp() throws Exception {
		mMain = start(mServer);
		mHome = (HomePageTabActivity) AppTestSupport.tab(mMain, MainActivity.REAL_TIME);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private void pick(int position) {
		pick(mHome, position);
		// Each pick reloads the tab; waiting for the progress bar to hide keeps the next asserts
		// from reading old views.
		AppTestSupport.waitUntil(() -> mHome.findViewById(R.id.tab_refresh_progressbar).getVisibility() == View.GONE, 10000);
	}

	private Cursor hour(String key) {
		// The key is a division code such as "510100000" or "S" plus a station id, matching how
		// the server builds hourly IDs.
		return row("SELECT * FROM View_Publish_DivisionHourAQI WHERE F_DivisionHourAQIID=?", newest(mServer, "H" + key + "-"));
	}

	private String shown(int id) {
		return text(mHome.findViewById(id));
	}

	private static int bg(View v) {
		// The shadow records which drawable resource created the background, so the test can
		// compare resource IDs.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void refreshStoresRowsAndShowsNewestHourWithYesterdaysAverage() {
		int hours = acked(mServer, "H510100000-").size();
		// More than 24 acknowledged hours means the data reaches back into the previous day, whose
		// daily row is read below.
		assertTrue(hours > 24);
		assertEquals(hours, row("SELECT count(*) FROM Tb_Publish_DivisionHourAQI").getInt(0));
		assertEquals(acked(mServer, "D510100000-").size(), row("SELECT count(*) FROM Tb_Publish_DivisionDayAQI").getInt(0));
		String id = newest(mServer, "H510100000-");
		Cursor h = hour("510100000");
		// The daily average shown is the one for the day before the newest hour's date.
		Cursor d = row("SELECT * FROM Tb_Publish_DivisionDayAQI WHERE F_DivisionDayAQIID=?",
				"D510100000-" + date(id).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
		String std = col(h, "F_AQIStdName");
		assertEquals(col(h, "F_AQIData"), shown(R.id.round_layout_3));
		// The level text shows at most the first two characters of the standard name; Math.min
		// keeps shorter names from throwing.
		assertEquals(std.substring(0, Math.min(2, std.length())), shown(R.id.round_layout_text));
		// The primary pollutant line is blank for the one standard name compared here and carries
		// the prefixed pollutant name otherwise.
		assertEquals(std.equals("优") ? "" : "首要污染物：" + col(h, "F_FirstPollutantName"), shown(R.id.round_layout_line));
		assertEquals("发布时间：" + date(id).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " " + id.split("-")[2] + "时",
				shown(R.id.home_layout_date));
		assertEquals(col(h, "F_HealthAffect") + "\n" + col(h, "F_SuggestMeasure"),
				text(((SubPMDescLayout) ((LinearLayout) mHome.findViewById(R.id.pm_grade_desc)).getChildAt(0)).mNameView));
		GridView grid = mHome.findViewById(R.id.m_gridview);
		String[] iaqi = { "F_PM25IAQI", "F_PM10IAQI", "F_SO2IAQI", "F_NO2IAQI", "F_CO1IAQI", "F_O3IAQI" };
		// The grid cells follow the order of iaqi: PM2.5, PM10, SO2, NO2, CO and O3.
		for (int i = 0; i < 6; i++) {
			assertEquals(col(h, iaqi[i]), text(grid.getAdapter().getView(i, null, grid).findViewById(R.id.data_text)));
		}
		assertEquals(col(d, "F_AQIData"), shown(R.id.a_aqi));
		// Backgrounds are picked by grade offset from the first drawable, so grade code 3 must map
		// to adaptive_rate_1 + 2; this only holds while those drawables have consecutive resource
		// IDs.
		assertEquals(R.drawable.adaptive_rate_1 + Integer.parseInt(col(h, "F_AQIGradeCode")) - 1, bg(mHome.findViewById(R.id.r_layout)));
		assertEquals(R.drawable.adaptive_z_1 + Integer.parseInt(col(d, "F_AQIGradeCode")) - 1, bg(mHome.findViewById(R.id.z_layout)));
	}

	@Test
	public void pickingStationSavesChoiceAndShowsItsDataThenCityAgain() {
		UserConfigInfoTable config = new UserConfigInfoTable(DataBaseHelper.getInstance(mHome).getReadableDatabase());
		// List position 3 is station 3: the choice saves "3" as the division code and "1" as the
		// data type. Position 0 below restores the city code with "0".
		pick(3);
		assertEquals("3", config.queryKey(CDCommon.aqiDivisionCodeConfigKey));
		assertEquals("1", config.queryKey(CDCommon.aqiDataTypeConfigKey));
		assertEquals(row("SELECT F_MonitorStationName FROM Tb_Dict_MonitorStation WHERE F_MonitorStationID='3'").getString(0),
				shown(R.id.city_name));
		assertEquals(col(hour("S3"), "F_AQIData"), shown(R.id.round_layout_3));

		pick(0);
		assertEquals(CDCommon.mDivisionCode, config.queryKey(CDCommon.aqiDivisionCodeConfigKey));
		assertEquals("0", config.queryKey(CDCommon.aqiDataTypeConfigKey));
		assertEquals(mHome.getString(R.string.city_name), shown(R.id.city_name));
		assertEquals(col(hour("510100000"), "F_AQIData"), shown(R.id.round_layout_3));
	}

	@Test
	public void shareSendsShownStationReadingWithDate() {
		// The share text uses the station's display name and an unpadded date (M and d), followed
		// by the hour from the newest station ID.
		pick(2);
		String text = shared(mHome);
		String id = newest(mServer, "HS2-");
		Cursor h = hour("S2");
		assertTrue(text, text.startsWith("【成都市空气质量】" + row("SELECT F_MonitorDisplayName FROM Tb_Dict_MonitorStation WHERE "
				+ "F_MonitorStationID='2'").getString(0) + " " + date(id).format(DateTimeFormatter.ofPattern("yyyy年M月d日")) + id.split("-")[2] + "时"));
		assertTrue(text, text.contains("PM2.5:" + col(h, "F_PM25IAQI") + " PM10:" + col(h, "F_PM10IAQI")));
		assertTrue(text, text.contains("健康影响：" + col(h, "F_HealthAffect")));
	}

	@Test
	public void tappingHourlyOpensTrendTodayAndDailyOpensHistory() {
		// A tap on the hourly reading switches MainActivity to the TREND tab with its today view;
		// the daily value below opens the history view instead.
		mHome.findViewById(R.id.round_layout_3).performClick();
		assertEquals(MainActivity.TREND, mMain.getTabHost().getCurrentTabTag());
		TrendAQIActivity trend = (TrendAQIActivity) AppTestSupport.tab(mMain, MainActivity.TREND);
		assertEquals(View.VISIBLE, trend.findViewById(R.id.today_aqi).getVisibility());
		waitToast(trend, R.string.homepage_success_update);

		((RadioButton) mMain.findViewById(R.id.real_time_tab)).performClick();
		mHome.findViewById(R.id.a_aqi).performClick();
		assertEquals(MainActivity.TREND, mMain.getTabHost().getCurrentTabTag());
		assertEquals(View.VISIBLE, trend.findViewById(R.id.history_aqi).getVisibility());
		// The history refresh fills CDCommon.AQIDataArray with exactly history_num entries.
		assertEquals(Integer.parseInt(CDCommon.history_num), CDCommon.AQIDataArray.length);
		waitToast(trend, R.string.homepage_success_update);
	}

	@Test
	public void serverDownShowsHostError() {
		// Stopping the server before a manual refresh makes the request fail, which the tab
		// reports with the error_host toast.
		mServer.stop();
		mHome.findViewById(R.id.refresh_bt).performClick();
		waitToast(mHome, R.string.error_host);
	}
}
