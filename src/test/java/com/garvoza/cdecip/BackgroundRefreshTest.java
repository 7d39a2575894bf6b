/*
 * Exercises the periodic refresh end to end against a stub server: the alarm set up when
 * MainActivity launches, an AlarmReceiver run, storage and acknowledgement of AQI rows, reloading
 * of open screens, and upload of the visit records written on the executor. setUp resets the app,
 * starts the server and sets a 600 s interval with city-wide data. tearDown stops the server and
 * drains the executor before restoring the data type and station, so no late task sees another
 * test's settings.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvoza.database.DataBaseHelper;
import com.garvoza.database.VistContentRecordInfoTable;
import com.garvoza.entity.TbKnowArticleInfo;
import com.garvoza.entity.VistContentRecordInfo;
import com.garvoza.global.AlarmReceiver;
import com.garvoza.global.CDCommon;
import com.garvoza.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTest {
	private StubServer mServer;
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		mServer = AppTestSupport.serve(new StubServer());
		mContext = RuntimeEnvironment.getApplication();
		CDCommon.mRefreshTime = 600;
		CDCommon.mDataType = 0;
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
		AppTestSupport.waitForExecutor();
		CDCommon.mDataType = 0;
		CDCommon.mMonitorStationID = "";
	}

	private SQLiteDatabase db() {
		return DataBaseHelper.getInstance(mContext).getWritableDatabase();
	}

	/**
	 * Reads the first column of every row as a string, through the shared helper, so it sees what
	 * the app wrote.
	 */
	private List<String> column(String sql) {
		List<String> values = new ArrayList<String>();
		try (Cursor c = db().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		}
		return values;
	}

	private Set<String> recordIds() {
		return new HashSet<String>(column("SELECT F_VistContentRecordID FROM Tb_User_VistContentRecord"));
	}

	/**
	 * A screen counts as refreshed once its tab progress bar is GONE, which the first test expects
	 * even when the refresh fails.
	 */
	private static boolean refreshed(Activity screen) {
		return screen.findViewById(R.id.tab_refresh_progressbar).getVisibility() == View.GONE;
	}

	@Test
	public void alarmStoresDataReloadsOpenScreenAndUploadsVisitRecords() throws Exception {
		// The port is kept so the server can restart on the same address, which the system
		// property still names.
		int port = mServer.getPort();
		mServer.stop(); // the screens' own refreshes fail, so only the alarm brings data
		MainActivity main = AppTestSupport.launch();
		ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The repeating interval is the refresh time in milliseconds: 600 s gives 600000.
		assertEquals(600 * 1000L, alarm.interval);

		main.getTabHost().setCurrentTabByTag(MainActivity.TREND);
		TrendAQIActivity trend = (TrendAQIActivity) AppTestSupport.tab(main, MainActivity.TREND);
		Activity home = AppTestSupport.tab(main, MainActivity.REAL_TIME);
		// Idling 300 ms lets both tabs start their refresh before the test waits for their
		// progress bars to hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // both screens start their refresh
		AppTestSupport.waitUntil(() -> refreshed(home) && refreshed(trend), 10000);
		// Draining the executor ensures the visit records written by the opened screens are in the
		// table before it is read.
		AppTestSupport.waitForExecutor();
		TextView time = trend.findViewById(R.id.time_layout);
		String before = time.getText().toString();
		// a record the server does not accept (it takes only records with an ID)
		VistContentRecordInfoTable table = new VistContentRecordInfoTable(db());
		VistContentRecordInfo unaccepted = table.query().get(0);
		Set<String> sent = recordIds();
		// The copy with an empty ID must be the only row left after the upload, while every record
		// in sent must reach the server.
		unaccepted.F_VistContentRecordID = "";
		table.insert(unaccepted);
		// the app ran with another interval than the server's 600 s
		CDCommon.mRefreshTime = 300;
		// SettingNotifyAll is given 300 too, so the later checks show the refresh restoring both
		// the stored interval and the alarm to the server's value.
		CDCommon.SettingNotifyAll(main, 300);

		mServer.start(port);
		alarm.operation.send();
		// A change in the trend screen's time label shows that the alarm's data reached the open
		// screen.
		AppTestSupport.waitUntil(() -> !time.getText().toString().equals(before), 10000);
		List<String> stored = column("SELECT F_DivisionHourAQIID FROM Tb_Publish_DivisionHourAQI"
				+ " UNION SELECT F_DivisionDayAQIID FROM Tb_Publish_DivisionDayAQI");
		// More than 24 IDs across the hour and day tables shows a full set arrived, and every
		// stored ID must be among those the server saw acknowledged for this device.
		assertTrue(stored.size() > 24);
		assertTrue(mServer.getAcknowledged(CDCommon.mDeviceGuid).containsAll(stored));
		assertEquals(600, CDCommon.mRefreshTime);
		assertEquals(600 * 1000L, alarms.peekNextScheduledAlarm().interval);

		// The upload is done once only one record remains.
		AppTestSupport.waitUntil(() -> recordIds().size() == 1, 10000);
		assertEquals(sent, mServer.getVisitRecords().keySet());
		assertEquals(Collections.singleton(""), recordIds());
	}

	@Test
	public void replyWithoutDataStoresNothingButVisitRecordsStillGoUp() throws Exception {
		// Opening HelpActivity stores one visit record, so the upload has something to send.
		Robolectric.buildActivity(HelpActivity.class).setup();
		AppTestSupport.waitForExecutor();
		Set<String> ids = recordIds();
		CDCommon.mDataType = 1;
		CDCommon.mMonitorStationID = "99"; // no such station: the server sends no rows

		// The receiver is called directly, without an alarm, to run one background refresh.
		new AlarmReceiver().onReceive(mContext, new Intent(mContext, AlarmReceiver.class));
		// Visit records are still uploaded and removed even though the refresh brings no rows.
		AppTestSupport.waitUntil(() -> recordIds().isEmpty(), 10000);
		assertEquals(ids, mServer.getVisitRecords().keySet());
		assertEquals(0, column("SELECT * FROM Tb_Publish_DivisionHourAQI").size());
		assertTrue(mServer.getAcknowledged(CDCommon.mDeviceGuid).isEmpty());
		// With nothing stored, no "update_data" broadcast goes out, so open screens are not told
		// to reload.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse("update_data".equals(sent.getAction()));
		}
	}

	@Test
	public void eachScreenStoresOneVisitRecordWithItsCode() throws Exception {
		mServer.stop(); // stored without the server; the screens' refreshes fail at once
		MainActivity main = AppTestSupport.launch();
		// Switching tabs creates the weather and trend screens, each storing its own record next
		// to the home screen's.
		main.getTabHost().setCurrentTabByTag(MainActivity.WEATHER);
		main.getTabHost().setCurrentTabByTag(MainActivity.TREND);
		Robolectric.buildActivity(KnowClassActivity.class).setup();
		TbKnowArticleInfo article = new TbKnowArticleInfo();
		article.F_KnowArticleID = "A1";
		CDCommon.getEcipData().mKnowArticleInfoList.clear();
		CDCommon.getEcipData().mKnowArticleInfoList.add(article);
		// KnowDetailActivity is given index 0 in "position", so the shared article list is filled
		// with one article first.
		Robolectric.buildActivity(KnowDetailActivity.class,
				new Intent(mContext, KnowDetailActivity.class).putExtra("position", 0)).setup();
		Robolectric.buildActivity(FeedBackActivity.class).setup();
		Robolectric.buildActivity(SkinActivity.class).setup();
		Robolectric.buildActivity(HelpActivity.class).setup();
		AppTestSupport.waitForExecutor();

		List<String> codes = column("SELECT F_VistDefineCode FROM Tb_User_VistContentRecord");
		// Sorting removes any dependence on the order in which records were stored; the expected
		// list has nine distinct codes, so each screen stores exactly one.
		Collections.sort(codes);
		assertEquals(Arrays.asList("0000000001", "0000000002", "0000000003", "0000000004", "0000000006",
				"0000000007", "0000002001", "0000002002", "0000002004"), codes);
	}
}
