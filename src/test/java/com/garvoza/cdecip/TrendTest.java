/*
 * Robolectric tests of the trend tab (TrendAQIActivity). setUp starts the app against a fresh
 * StubServer, empties the hourly and daily AQI tables, switches to the trend tab and waits for the
 * trend page's own success toast, so every stored row comes from that refresh. The tests then
 * compare CDCommon.AQIDataArray with values read back from the database by the ids the server
 * acknowledged. They count the circles the chart view draws on a shadow canvas, and check sharing,
 * station picking and the no-update path. tearDown stops the server after every test.
 */
package com.garvoza.cdecip;

import static com.garvoza.cdecip.HomeRefreshTest.acked;
import static com.garvoza.cdecip.HomeRefreshTest.row;
import static com.garvoza.cdecip.HomeRefreshTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.garvoza.database.DataBaseHelper;
import com.garvoza.global.CDCommon;
import com.garvoza.stubserver.StubServer;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrendTest {
	private final StubServer mServer = new StubServer();
	private TrendAQIActivity mTrend;

	@Before
	public void setUp() throws Exception {
		MainActivity main = HomeRefreshTest.start(mServer);
		// 首页刷新存的行清掉，下面的数据只能来自趋势页的刷新
		DataBaseHelper.getInstance(main).getWritableDatabase().execSQL("DELETE FROM Tb_Publish_DivisionHourAQI");
		DataBaseHelper.getInstance(main).getWritableDatabase().execSQL("DELETE FROM Tb_Publish_DivisionDayAQI");
		((RadioButton) main.findViewById(R.id.trend_tab)).performClick();
		mTrend = (TrendAQIActivity) AppTestSupport.tab(main, MainActivity.TREND);
		HomeRefreshTest.waitToast(mTrend, R.string.homepage_success_update);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * The id column is derived from the table name, e.g. Tb_Publish_DivisionHourAQI gives
	 * F_DivisionHourAQIID. F_AQIData of the matching row is read as an int.
	 */
	private static int value(String table, String id) {
		return row("SELECT F_AQIData FROM " + table + " WHERE " + table.replace("Tb_Publish_", "F_") + "ID=?", id).getInt(0);
	}

	/**
	 * Builds the expected chart array: one stored AQI per id in order, then -1 for every slot past
	 * the ids. For example, 3 ids with length 24 give three values followed by 21 entries of -1.
	 */
	private static int[] aqi(List<String> ids, int length) {
		int[] a = new int[length];
		for (int i = 0; i < length; i++) {
			a[i] = i < ids.size() ? value("Tb_Publish_DivisionHourAQI", ids.get(i)) : -1;
		}
		return a;
	}

	/** 今天的曲线：第 i 格为今天 i 时，其余 -1 */
	private void assertToday(String key) {
		// The part after the first dash of the last acknowledged id is taken as today's key. Only
		// ids with that same part are kept, and their count and order must match the first hour
		// slots.
		List<String> all = acked(mServer, "H" + key + "-");
		String today = all.get(all.size() - 1).split("-")[1];
		assertArrayEquals(aqi(all.stream().filter(s -> s.split("-")[1].equals(today)).collect(Collectors.toList()),
				mTrend.getResources().getStringArray(R.array.hours).length), CDCommon.AQIDataArray);
	}

	private int circles() {
		// Only the number of drawCircle calls recorded by the ShadowCanvas is used, so the bitmap
		// size just gives the chart somewhere to draw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
		((LinearLayout) mTrend.findViewById(R.id.thrend_line)).getChildAt(0).draw(canvas);
		return shadowOf(canvas).getCirclePaintHistoryCount();
	}

	@Test
	public void refreshStoresAndDrawsTodayPast24HoursPastDaysAndForecast() {
		assertToday("510100000");

		mTrend.findViewById(R.id.history_bt).performClick();
		List<String> all = acked(mServer, "H510100000-");
		// History mode must show the last 24 acknowledged hours, oldest first, with no -1 padding.
		assertArrayEquals(aqi(all.subList(all.size() - 24, all.size()), 24), CDCommon.AQIDataArray);

		mTrend.findViewById(R.id.past_day).performClick();
		LocalDate today = HomeRefreshTest.date(all.get(all.size() - 1));
		// history_num is a string count of days. Entry i is today minus (n - i) days, so with n =
		// 7 the array runs from 7 days ago to yesterday and today is not included.
		int[] days = new int[Integer.parseInt(CDCommon.history_num)];
		for (int i = 0; i < days.length; i++) {
			days[i] = value("Tb_Publish_DivisionDayAQI", "D510100000-" + today.minusDays(days.length - i).format(DateTimeFormatter.BASIC_ISO_DATE));
		}
		assertArrayEquals(days, CDCommon.AQIDataArray);

		mTrend.findViewById(R.id.future_bt).performClick();
		// Reads the single forecast row the refresh stored. The text the page shows must equal it
		// exactly.
		String forecast = row("SELECT F_Content FROM Tb_Publish_AQIForecast").getString(0);
		assertTrue(forecast.startsWith("预计"));
		assertEquals(forecast, text(mTrend.findViewById(R.id.future_data)));
	}

	@Test
	public void pollutantTogglesRedrawTheirCurves() {
		// At least one circle must be drawn for the AQI curve alone; otherwise the doubling check
		// below would pass trivially with 0.
		int aqiOnly = circles();
		assertTrue(aqiOnly > 0);
		GridView grid = mTrend.findViewById(R.id.pollution_grid);
		// Clicking grid item 0 adds one pollutant curve with as many points as the AQI curve,
		// doubling the count. A second click removes it again.
		grid.performItemClick(null, 0, 0);
		assertEquals(2 * aqiOnly, circles());
		grid.performItemClick(null, 0, 0);
		assertEquals(aqiOnly, circles());
	}

	@Test
	public void pollutantCurveStartsAtItsFirstValue() {
		// 最近 24 小时里最早的三小时没有 PM2.5
		List<String> all = acked(mServer, "H510100000-");
		// Blanks the PM2.5 IAQI of the oldest three of the last 24 hourly rows, so the PM2.5 curve
		// has no value for the first three slots.
		for (String id : all.subList(all.size() - 24, all.size() - 21)) {
			DataBaseHelper.getInstance(mTrend).getWritableDatabase().execSQL(
					"UPDATE Tb_Publish_DivisionHourAQI SET F_PM25IAQI='' WHERE F_DivisionHourAQIID=?", new Object[] { id });
		}
		mTrend.findViewById(R.id.history_bt).performClick();
		((GridView) mTrend.findViewById(R.id.pollution_grid)).performItemClick(null, 0, 0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
		((LinearLayout) mTrend.findViewById(R.id.thrend_line)).getChildAt(0).draw(canvas);
		ShadowCanvas c = shadowOf(canvas);
		// PM2.5 circles and lines are recognised by the first colour of aqi_choice_color, the
		// colour used once grid item 0 is selected.
		int pm25 = mTrend.getResources().getIntArray(R.array.aqi_choice_color)[0];
		float first = Float.MAX_VALUE;
		for (int i = 0; i < c.getCirclePaintHistoryCount(); i++) {
			if (c.getDrawnCircle(i).paint.getColor() == pm25) {
				first = Math.min(first, c.getDrawnCircle(i).centerX);
			}
		}
		assertTrue(first < Float.MAX_VALUE);
		// Every PM2.5 segment must start at or right of the leftmost PM2.5 point, so no line is
		// drawn from the blank leading slots.
		for (int i = 0; i < c.getLinePaintHistoryCount(); i++) {
			if (c.getDrawnLine(i).paint.getColor() == pm25) {
				assertTrue(c.getDrawnLine(i).startX >= first);
			}
		}
	}

	@Test
	public void refreshWithNoNewDataKeepsThePastDaysChart() {
		// 本地存有该站点的数据，服务器却没有新的
		SQLiteDatabase db = DataBaseHelper.getInstance(mTrend).getWritableDatabase();
		// Moves all stored rows to station 99 and selects data type 1 with code 99, so local data
		// exists while the server has nothing new for it.
		db.execSQL("UPDATE Tb_Publish_DivisionHourAQI SET F_MonitorStationID='99'");
		db.execSQL("UPDATE Tb_Publish_DivisionDayAQI SET F_MonitorStationID='99'");
		CDCommon.getEcipData().updateUserConfig(mTrend, CDCommon.aqiDataTypeConfigKey, "1");
		CDCommon.getEcipData().updateUserConfig(mTrend, CDCommon.aqiDivisionCodeConfigKey, "99");
		mTrend.findViewById(R.id.history_bt).performClick();
		mTrend.findViewById(R.id.past_day).performClick();
		// Cloned because the refresh could write into the same array; the copy keeps the past-days
		// values to compare against afterwards.
		int[] days = CDCommon.AQIDataArray.clone();
		assertEquals(Integer.parseInt(CDCommon.history_num), days.length);
		mTrend.findViewById(R.id.refresh_bt).performClick();
		HomeRefreshTest.waitToast(mTrend, R.string.homepage_no_update);
		assertArrayEquals(days, CDCommon.AQIDataArray);
	}

	@Test
	public void shareSavesTheScreenAndSharesItAsImage() {
		// Marks external storage as mounted, so the screenshot goes under the external storage
		// directory rather than CDCommon.DATAPATH, as in the last test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as a phone has its SD card
		mTrend.findViewById(R.id.share_bt).performClick();
		// The started activity is a chooser-style intent; the actual send intent, with its type
		// and stream, is carried in EXTRA_INTENT.
		Intent send = shadowOf(mTrend).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		File png = new File(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ECIP/ScreenImage/Screen_1.png"), png);
		// Decoding the file proves a real image was written, not just a path handed over.
		assertNotNull(BitmapFactory.decodeFile(png.getPath()));
	}

	@Test
	public void pickingStationSavesItAndRefreshesForIt() {
		// Picks list entry 4. The test then expects config value "4", the dictionary name of
		// station 4 in city_name, and a today curve built from ids starting "HS4-".
		HomeRefreshTest.pick(mTrend, 4);
		HomeRefreshTest.waitToast(mTrend, R.string.homepage_success_update);
		assertEquals("4", row("SELECT F_ConfigValue FROM Tb_User_ConfigInfo WHERE F_ConfigKey=?", CDCommon.aqiDivisionCodeConfigKey).getString(0));
		assertEquals(row("SELECT F_MonitorStationName FROM Tb_Dict_MonitorStation WHERE F_MonitorStationID='4'").getString(0),
				text(mTrend.findViewById(R.id.city_name)));
		assertToday("S4");
	}

	@Test
	public void stationTheServerDoesNotKnowGivesNoUpdate() {
		// Type 1 with code 99 selects a station the server has no data for, so the refresh ends
		// with the no-update toast.
		CDCommon.getEcipData().updateUserConfig(mTrend, CDCommon.aqiDataTypeConfigKey, "1");
		CDCommon.getEcipData().updateUserConfig(mTrend, CDCommon.aqiDivisionCodeConfigKey, "99");
		mTrend.findViewById(R.id.refresh_bt).performClick();
		HomeRefreshTest.waitToast(mTrend, R.string.homepage_no_update);
	}

	/** 没有SD卡时截图存在应用自己的目录，照样作为图片分享 */
	@Test
	public void shareWithoutSdCardSavesTheScreenInTheAppFolder() throws Exception {
		// External storage state is left at its default here, and the screenshot is expected under
		// CDCommon.DATAPATH in the app's folder.
		mTrend.findViewById(R.id.share_bt).performClick();
		Intent send = shadowOf(mTrend).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File png = new File(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
		assertEquals(new File(CDCommon.DATAPATH, "com.garvoza.cdecip/ECIP/ScreenImage/Screen_1.png"), png);
		assertNotNull(BitmapFactory.decodeFile(png.getPath()));
		AppTestSupport.deleteDownloads();
	}
}
