/*
 * Drives the map and weather tabs of the main activity against a stub server under Robolectric.
 * Each test checks that what a screen shows, stores in the local database and puts in its share
 * text matches the rows its refresh wrote. Every test gets its own StubServer, which setUp hands
 * to HomeRefreshTest.start and tearDown stops. Most tests go through open, which waits for the
 * refresh to finish before any assertion runs. Expected values are read back with SQL through the
 * row and col helpers. Row ids are found by asking newest for the latest id the server handed out
 * under a prefix.
 */
package com.garvoza.cdecip;

import static com.garvoza.cdecip.HomeRefreshTest.col;
import static com.garvoza.cdecip.HomeRefreshTest.date;
import static com.garvoza.cdecip.HomeRefreshTest.newest;
import static com.garvoza.cdecip.HomeRefreshTest.row;
import static com.garvoza.cdecip.HomeRefreshTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.amap.api.maps.model.LatLng;
import com.garvoza.database.DataBaseHelper;
import com.garvoza.global.CDCommon;
import com.garvoza.stubserver.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapWeatherTest {
	/**
	 * Formats a day the way the share text and the weather time label print it: four-digit year,
	 * two-digit month and day, each followed by its Chinese unit character.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
	/**
	 * JUnit builds a new test instance per test, so each test gets its own server.
	 */
	private final StubServer mServer = new StubServer();
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		mMain = HomeRefreshTest.start(mServer);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** 切到该页，等它的刷新成功 */
	private Activity open(int radio, String tag) {
		((RadioButton) mMain.findViewById(radio)).performClick();
		// Looks the tab's activity up under the given tag in the main activity's tab host.
		Activity a = AppTestSupport.tab(mMain, tag);
		// The refresh finishes off the main thread, so without this wait the database queries
		// below could run before the rows exist.
		HomeRefreshTest.waitToast(a, R.string.homepage_success_update);
		return a;
	}

	/**
	 * Builds the id the stub gives a division's daily forecast: "WF", the division code, "-" and
	 * the day as eight digits in BASIC_ISO_DATE order. For example, code 510100000 gives
	 * "WF510100000-" followed by that day's digits.
	 */
	private static String forecastId(String code, LocalDate day) {
		return "WF" + code + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void mapStoresEveryStationsLatestHourMarksAndSharesThem() throws Exception {
		// The map tab is registered under the KNOWLEDGE tag, not a map-specific one.
		MapActivity map = (MapActivity) open(R.id.map_tab, MainActivity.KNOWLEDGE);
		// The marker positions are only held in MapActivity's private list field, so they are read
		// by reflection.
		Field f = MapActivity.class.getDeclaredField("list");
		f.setAccessible(true);
		List<LatLng> marks = (List<LatLng>) f.get(map);
		String text = HomeRefreshTest.shared(map);
		String id = newest(mServer, "H510100000-");
		Cursor city = row("SELECT * FROM View_Publish_DivisionHourAQI WHERE F_DivisionHourAQIID=?", id);
		// The heading carries the date of the newest city-hour id, then the city average AQI and
		// grade name from the publish view.
		assertTrue(text, text.startsWith("【成都市空气质量】" + date(id).format(DAY) + "\n成都市平均 ( AQI：" + col(city, "F_AQIData") + "  "
				+ col(city, "F_AQIStdName")));
		// Markers must match the monitor stations one for one and in table order: marker i is
		// compared with the cursor's i-th row.
		Cursor s = row("SELECT * FROM Tb_Dict_MonitorStation");
		assertEquals(s.getCount(), marks.size());
		// The cursor from row starts on its first record, and the loop's update clause advances it
		// together with i.
		for (int i = 0; i < s.getCount(); s.moveToNext(), i++) {
			assertEquals(Double.parseDouble(col(s, "F_Latitude")), marks.get(i).latitude, 1e-6);
			assertEquals(Double.parseDouble(col(s, "F_Longitude")), marks.get(i).longitude, 1e-6);
			// Each station line must show the AQI of that station's own newest "HS<stationId>-"
			// reading, not the city average.
			String aqi = row("SELECT F_AQIData FROM Tb_Publish_DivisionHourAQI WHERE F_DivisionHourAQIID=?",
					newest(mServer, "HS" + s.getString(0) + "-")).getString(0);
			assertTrue(text, text.contains("\n" + col(s, "F_MonitorStationName") + "( AQI：" + aqi + "  "));
		}
	}

	@Test
	public void mapStationWithoutReadingLeavesTheOthersTheirOwn() {
		MapActivity map = (MapActivity) open(R.id.map_tab, MainActivity.KNOWLEDGE);
		Cursor s = row("SELECT * FROM Tb_Dict_MonitorStation");
		// Removes every hourly reading of the first listed station.
		DataBaseHelper.getInstance(map).getWritableDatabase().execSQL(
				"DELETE FROM Tb_Publish_DivisionHourAQI WHERE F_MonitorStationID=?", new Object[] { s.getString(0) });
		map.sendBroadcast(new Intent(MapActivity.UPDATE_DATA)); // 后台刷新后重画
		// Delivers the broadcast so MapActivity redraws from the changed table.
		shadowOf(Looper.getMainLooper()).idle();
		String text = HomeRefreshTest.shared(map);
		// A station with no reading is left out of the share text entirely.
		assertFalse(text, text.contains(col(s, "F_MonitorStationName")));
		// The loop starts at the second station, because the cursor still stands on the deleted
		// one.
		while (s.moveToNext()) {
			String aqi = row("SELECT F_AQIData FROM Tb_Publish_DivisionHourAQI WHERE F_DivisionHourAQIID=?",
					newest(mServer, "HS" + s.getString(0) + "-")).getString(0);
			assertTrue(text, text.contains("\n" + col(s, "F_MonitorStationName") + "( AQI：" + aqi + "  "));
		}
	}

	@Test
	public void mapSharesCityReadingWithoutGrade() {
		MapActivity map = (MapActivity) open(R.id.map_tab, MainActivity.KNOWLEDGE);
		String id = newest(mServer, "H510100000-");
		DataBaseHelper.getInstance(map).getWritableDatabase().execSQL(
				"UPDATE Tb_Publish_DivisionHourAQI SET F_AQIGradeCode='' WHERE F_DivisionHourAQIID=?", new Object[] { id });
		String text = HomeRefreshTest.shared(map);
		String aqi = row("SELECT F_AQIData FROM Tb_Publish_DivisionHourAQI WHERE F_DivisionHourAQIID=?", id).getString(0);
		// A blank grade code prints "NA" in place of the grade name, still followed by the
		// primary-pollutant label.
		assertTrue(text, text.contains("\n成都市平均 ( AQI：" + aqi + "  NA   首要污染物："));
	}

	@Test
	public void mapOpenedOfflineGivesTheRefreshButtonBack() {
		// With no active network the tab cannot refresh, so it must put the refresh button back
		// and hide the progress bar.
		shadowOf(mMain.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		((RadioButton) mMain.findViewById(R.id.map_tab)).performClick();
		Activity map = AppTestSupport.tab(mMain, MainActivity.KNOWLEDGE);
		// 300 ms of looper time passes the 200 ms delay before the refresh starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // 200 ms 后开始刷新
		assertEquals(View.VISIBLE, map.findViewById(R.id.refresh_bt).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.tab_refresh_progressbar).getVisibility());
	}

	@Test
	public void weatherSharesForecastWithoutHourlyWeather() {
		// With the server stopped before the tab opens, no hourly weather is stored or fetchable.
		mServer.stop(); // 没有存过天气，服务器也给不了
		((RadioButton) mMain.findViewById(R.id.weather_tab)).performClick();
		Activity weather = AppTestSupport.tab(mMain, MainActivity.WEATHER);
		String text = HomeRefreshTest.shared(weather);
		// The share text then drops the latest-weather section but still closes with its signature
		// line.
		assertFalse(text, text.contains("最新天气"));
		assertTrue(text, text.endsWith("【成都市环境监测中心站】"));
	}

	@Test
	public void weatherStoresAndShowsCurrentWeatherAndSixDays() {
		Activity weather = open(R.id.weather_tab, MainActivity.WEATHER);
		String id = newest(mServer, "W510100000-");
		Cursor w = row("SELECT * FROM Tb_Publish_DivisionHourWeather WHERE F_DivisionHourWeatherID=?", id);
		String du = weather.getString(R.string.du);
		assertEquals(col(w, "F_WeatherName"), text(weather.findViewById(R.id.weather)));
		assertEquals(col(w, "F_MinTemperature") + du + " / " + col(w, "F_MaxTemperature") + du, text(weather.findViewById(R.id.temperaturerange)));
		assertEquals("湿度：" + col(w, "F_HumidityValue") + "%", text(weather.findViewById(R.id.shidu)));
		// The hour shown is the third "-" separated part of the hourly id, so the id must have at
		// least three parts.
		assertEquals("发布时间：" + date(id).format(DAY) + "  " + id.split("-")[2] + "时", text(weather.findViewById(R.id.w_time)));
		GridView grid = weather.findViewById(R.id.w_gridview);
		// Six forecast days are shown, starting on the day of the newest hourly id.
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			String fid = forecastId("510100000", date(id).plusDays(i));
			// Each stored forecast is acknowledged to the server under this device's GUID.
			assertTrue(mServer.getAcknowledged(CDCommon.mDeviceGuid).contains(fid));
			Cursor f = row("SELECT * FROM Tb_Publish_DivisionWeatherFore WHERE F_DivisionWeatherForeID=?", fid);
			assertEquals(col(f, "F_MinTemperature") + du + " / " + col(f, "F_MaxTemperature") + du,
					text(grid.getAdapter().getView(i, null, grid).findViewById(R.id.wendu_text)));
		}
	}

	@Test
	public void pickingDivisionSavesItRefreshesAndSharesEvenAfterMapRefresh() {
		Activity weather = open(R.id.weather_tab, MainActivity.WEATHER);
		// Picks the division at position 3, which the query below reads back as offset 3, the
		// fourth row of Tb_Dict_Division.
		HomeRefreshTest.pick(weather, 3);
		HomeRefreshTest.waitToast(weather, R.string.homepage_success_update);
		Cursor d = row("SELECT * FROM Tb_Dict_Division LIMIT 3,1");
		String code = d.getString(0);
		// The picked division code is saved as the weather division setting.
		assertEquals(code, row("SELECT F_ConfigValue FROM Tb_User_ConfigInfo WHERE F_ConfigKey=?",
				CDCommon.weatherDivisionCodeConfigKey).getString(0));
		assertEquals(d.getString(1), text(weather.findViewById(R.id.city_name)));
		String id = newest(mServer, "W" + code + "-");
		String name = row("SELECT F_WeatherName FROM Tb_Publish_DivisionHourWeather WHERE F_DivisionHourWeatherID=?", id).getString(0);
		assertEquals(name, text(weather.findViewById(R.id.weather)));

		// 地图页的刷新不动天气页显示和分享的数据
		open(R.id.map_tab, MainActivity.KNOWLEDGE);
		((RadioButton) mMain.findViewById(R.id.weather_tab)).performClick();
		String text = HomeRefreshTest.shared(weather);
		assertTrue(text, text.startsWith("【成都市空气质量】  " + d.getString(1) + "天气预报  " + date(id).format(DAY) + " "
				+ id.split("-")[2] + "时\r\n最新天气： " + name + "  "));
		// Only the five days after the hourly day are checked; the first day's entry in the text
		// is not asserted.
		for (int i = 1; i < 6; i++) {
			Cursor f = row("SELECT * FROM Tb_Publish_DivisionWeatherFore WHERE F_DivisionWeatherForeID=?", forecastId(code, date(id).plusDays(i)));
			assertTrue(text, text.contains(date(id).plusDays(i).format(DAY) + "预报：" + col(f, "F_WeatherName")));
		}
		assertEquals(6, ((GridView) weather.findViewById(R.id.w_gridview)).getAdapter().getCount());
	}

	@Test
	public void backgroundRefreshLeavesTheWeatherShownAndShared() throws Exception {
		Activity weather = open(R.id.weather_tab, MainActivity.WEATHER);
		String before = HomeRefreshTest.shared(weather);
		// Lets the screens' visit records reach the database before the alarm's thread uploads
		// them.
		AppTestSupport.waitForExecutor(); // the screens' visit records are stored
		// Fires the pending intent of the next scheduled alarm directly instead of waiting for its
		// time.
		shadowOf(mMain.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle(); // the alarm's receiver starts its thread
		// the thread stores, acknowledges, sends update_data, then uploads the visit records;
		// the main looper does not run, so update_data is not yet delivered
		for (long end = System.currentTimeMillis() + 10000; mServer.getVisitRecords().isEmpty()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertFalse(mServer.getVisitRecords().isEmpty());
		// update_data has not been delivered, so the grid and the share text must still be the
		// ones from before the refresh.
		assertEquals(6, ((GridView) weather.findViewById(R.id.w_gridview)).getAdapter().getCount());
		assertEquals(before, HomeRefreshTest.shared(weather));
		// Waits for the uploaded records to leave the local table, so the thread is done before
		// tearDown stops the server.
		AppTestSupport.waitUntil(() -> row("SELECT COUNT(*) FROM Tb_User_VistContentRecord").getInt(0) == 0, 10000);
	}
}
