/*
 * Tests the push service's polling, one fetch at a time. A fetch shows a notification with weather
 * and air quality, and the same bulletin again posts nothing new. A stored time from the day
 * before does not hold back a new station bulletin. No bulletin, or no server, means no
 * notification. The service is built but not created, and poll calls its private readPushInfo by
 * reflection. poll then idles the main looper so the handler posts the notification, and shown
 * inflates that notification's RemoteViews to read its texts.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvoza.cdecip.push.PushService;
import com.garvoza.cdecip.push.Save;
import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;
import com.garvoza.stubserver.StubServer;

import java.lang.reflect.Method;
import java.time.LocalDateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private StubServer mServer;
	private Context mContext;
	private PushService mService;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		mServer = AppTestSupport.serve(new StubServer());
		mContext = RuntimeEnvironment.getApplication();
		// not created: onCreate would start the loop that sleeps 40 minutes before each fetch
		mService = Robolectric.buildService(PushService.class).get();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** One turn of the service's loop: fetch, then let the handler build the notification. */
	private void poll() throws Exception {
		Method m = PushService.class.getDeclaredMethod("readPushInfo");
		m.setAccessible(true);
		m.invoke(mService);
		// The notification is built on the main looper, so it exists only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private View shown() {
		Notification n = notifications().getNotification(0);
		assertNotNull(n);
		// Inflates the notification's content RemoteViews into a throwaway parent so its views can
		// be queried.
		return n.contentView.apply(mContext, new FrameLayout(mContext));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Week, date and hour as the notification shows them. */
	private static String stamp(LocalDateTime t) {
		// Day-of-week values 1 to 7, Monday to Sunday, index the seven characters; Wednesday,
		// value 3, gives index 2. Month, day and hour follow unpadded.
		return "星期" + "一二三四五六日".charAt(t.getDayOfWeek().getValue() - 1) + " " + t.getMonthValue() + "月"
				+ t.getDayOfMonth() + "日 " + t.getHour() + "时";
	}

	@Test
	public void bulletinIsShownOnceWithWeatherAndAirQuality() throws Exception {
		// Taken before poll so that an hour boundary crossed during the poll is accepted at the
		// check below.
		LocalDateTime now = LocalDateTime.now();
		poll();

		View v = shown();
		assertEquals("成都市", text(v, R.id.weather_code));
		assertTrue(text(v, R.id.weather_wendu).matches("-?\\d+°"));
		assertTrue(text(v, R.id.weather_wendu_dec).length() > 0);
		assertNotNull(((ImageView) v.findViewById(R.id.weather_icon)).getDrawable());
		assertEquals("成都市平均", text(v, R.id.aqi_code));
		int aqi = Integer.parseInt(text(v, R.id.aqi_data));
		// Grade bands: 0 to 50 gives 0, up to 100 gives 1, up to 150 gives 2, up to 200 gives 3,
		// up to 300 gives 4, and above that 5. An AQI of 120 gives grade 2, which picks both the
		// level name and the colour.
		int grade = aqi <= 50 ? 0 : aqi <= 100 ? 1 : aqi <= 150 ? 2 : aqi <= 200 ? 3 : aqi <= 300 ? 4 : 5;
		assertEquals(mContext.getResources().getStringArray(R.array.push_aqi_level)[grade], text(v, R.id.aqi_dec));
		int colour = mContext.getResources().getIntArray(R.array.push_aqi_level_color)[grade];
		assertEquals(colour, ((TextView) v.findViewById(R.id.aqi_dec)).getCurrentTextColor());
		assertEquals(colour, ((TextView) v.findViewById(R.id.aqi_data)).getCurrentTextColor());
		String stamp = text(v, R.id.push_week) + " " + text(v, R.id.push_date);
		assertTrue(stamp, stamp.equals(stamp(now)) || stamp.equals(stamp(LocalDateTime.now())));

		// the same bulletin again: the shown one stays, nothing is posted anew
		Notification first = notifications().getNotification(0);
		poll();
		assertEquals(1, notifications().size());
		// The very same Notification object must still be posted, not a replacement.
		assertSame(first, notifications().getNotification(0));
	}

	@Test
	public void stationBulletinOfANewDayIsShownWhateverTheHourStored() throws Exception {
		// Yesterday's date goes through strToDate and is stored with hour 23 as the last bulletin
		// time.
		String yesterday = FeatureFunction.strToDate(LocalDateTime.now().minusDays(1).toLocalDate().toString().replace('-', '/'));
		Save.saveData(mContext, Long.parseLong(yesterday), 23);
		CDCommon.getEcipData().updateUserConfig(mContext, CDCommon.aqiDataTypeConfigKey, "1");
		CDCommon.getEcipData().updateUserConfig(mContext, CDCommon.aqiDivisionCodeConfigKey, "2");
		poll();
		// With data type "1" and division code "2", the bulletin shown is the station named 十里店.
		assertEquals("十里店", text(shown(), R.id.aqi_code));
	}

	@Test
	public void noBulletinOrNoServerShowsNothing() throws Exception {
		CDCommon.getEcipData().updateUserConfig(mContext, CDCommon.aqiDataTypeConfigKey, "1");
		// The stub has no bulletin for division code "99", so the poll posts nothing.
		CDCommon.getEcipData().updateUserConfig(mContext, CDCommon.aqiDivisionCodeConfigKey, "99");
		poll();
		assertEquals(0, notifications().size());
		mServer.stop();
		// A fetch that fails because the server is stopped posts nothing either.
		poll();
		assertEquals(0, notifications().size());
	}
}
