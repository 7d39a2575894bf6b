/*
 * Covers the app's shell: WelcomeActivity handing over to MainActivity, the five tab buttons each
 * showing their own embedded activity, and the back key asking before it finishes every screen in
 * CDCommon.list_Activities. Each test resets app state and serves a fresh StubServer, because the
 * home tab refreshes from the server after launch. pressBack() sends one back press and returns
 * the dialog it brings up.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvoza.global.CDCommon;
import com.garvoza.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private StubServer mServer;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		mServer = AppTestSupport.serve(new StubServer());
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void splashOpensFiveTabsWithHomeFirst() {
		// The launcher intent names the welcome screen explicitly, as the system does when the app
		// icon is tapped.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.garvoza.cdecip", WelcomeActivity.class.getName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		// The welcome screen finishes itself; the wait gives it up to 5 s before the recorded next
		// start is checked.
		AppTestSupport.waitUntil(welcome::isFinishing, 5000);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Idling lets the tab host run its posted work before tabs are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		HomePageTabActivity home = (HomePageTabActivity) AppTestSupport.tab(main, MainActivity.REAL_TIME);
		TextView aqi = home.findViewById(R.id.round_layout_3);
		// 库中尚无数据时显示 NA, 刷新存库后显示指数
		assertEquals("NA", aqi.getText().toString());
		AppTestSupport.waitUntil(() -> !"NA".equals(aqi.getText().toString()), 10000);
		assertTrue(Integer.parseInt(aqi.getText().toString()) > 0);
	}

	@Test
	public void tabButtonsShowTheirScreens() {
		MainActivity main = AppTestSupport.launch();
		// Each step is a button id, the tab tag it must select and the class of the activity it
		// must show.
		Object[][] steps = { { R.id.trend_tab, MainActivity.TREND, TrendAQIActivity.class },
				{ R.id.map_tab, MainActivity.KNOWLEDGE, MapActivity.class },
				{ R.id.weather_tab, MainActivity.WEATHER, WeatherActivity.class },
				{ R.id.more_tab, MainActivity.MORE, MoreActivity.class },
				{ R.id.real_time_tab, MainActivity.REAL_TIME, HomePageTabActivity.class } };
		for (Object[] step : steps) {
			RadioButton button = main.findViewById((Integer) step[0]);
			button.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(step[1], main.getTabHost().getCurrentTabTag());
			Activity shown = main.getLocalActivityManager().getCurrentActivity();
			assertSame(step[2], shown.getClass());
			// The tab content is the embedded activity's own decor view, not a copy.
			assertSame(shown.getWindow().getDecorView(), main.getTabHost().getCurrentView());
			// The selected button's text turns opaque white (ARGB 0xffffffff).
			assertEquals(0xffffffff, button.getCurrentTextColor());
		}
	}

	@Test
	public void backAsksBeforeFinishingEveryScreen() {
		MainActivity main = AppTestSupport.launch();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// 按住不放的重复按键不再弹框
		main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		AlertDialog dialog = pressBack(main);
		// The negative button only closes the dialog; MainActivity and its tab activities all stay
		// open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(CDCommon.list_Activities.size() > 1);
		for (Activity a : CDCommon.list_Activities) {
			assertFalse(a.isFinishing());
		}

		// The positive button finishes every tracked activity, MainActivity included.
		pressBack(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CDCommon.list_Activities.contains(main));
		for (Activity a : CDCommon.list_Activities) {
			assertTrue(a.getClass().getSimpleName(), a.isFinishing());
		}
	}

	private static AlertDialog pressBack(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Every back press must bring up this exit dialog, already showing.
		assertEquals("退出", shadowOf(dialog).getTitle().toString());
		return dialog;
	}
}
