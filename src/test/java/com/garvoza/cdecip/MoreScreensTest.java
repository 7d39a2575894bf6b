/*
 * Covers the screens reached from the "more" list. It checks that list items start the right
 * activities, that help entries open one at a time and that the about screen shows its version. It
 * also checks feedback validation, sending, and the remembered phone number. Each test resets app
 * state and serves a fresh StubServer. Activities are built directly with
 * Robolectric.buildActivity instead of through the tab host. Feedback the stub received is read
 * back with getFeedbacks, and dialog titles with ShadowAlertDialog.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvoza.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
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
	public void moreItemsOpenTheirScreens() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = more.findViewById(R.id.more_list);
		// Each row holds a list position, the activity class it must start, and a string resource
		// that activity must show somewhere. Positions 1 and 3 are not covered.
		Object[][] items = { { 0, KnowClassActivity.class, R.string.kepu_title },
				{ 2, FeedBackActivity.class, R.string.feedback }, { 4, HelpActivity.class, R.string.sets_tab_title },
				{ 5, AboutActivity.class, R.string.about_us }, { 6, SkinActivity.class, R.string.wallwaper } };
		for (Object[] item : items) {
			list.performItemClick(null, (Integer) item[0], (Integer) item[0]);
			// getNextStartedActivity consumes the intent, so each pass sees only the one its own
			// click started.
			Intent intent = shadowOf(more).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) item[1], intent).setup().get();
			assertTrue(shows(screen.getWindow().getDecorView(), screen.getString((Integer) item[2])));
		}
	}

	@Test
	public void helpOpensOneEntryAtATime() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		LinearLayout layout = help.findViewById(R.id.help_layout);
		// Five help entries; tapping one closes any other that is open, and tapping an open entry
		// closes it.
		assertEquals(5, layout.getChildCount());
		tap(layout, 0);
		assertOpen(layout, 0, true);
		assertTrue(((TextView) layout.getChildAt(0).findViewById(R.id.l_text)).getText().toString().startsWith("实时页"));
		tap(layout, 3);
		assertOpen(layout, 0, false);
		assertOpen(layout, 3, true);
		tap(layout, 3);
		assertOpen(layout, 3, false);
	}

	@Test
	public void aboutShowsVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V1.0版本", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void feedbackChecksContentBeforeSending() throws Exception {
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) fb.findViewById(R.id.content)).setText("   ");
		// Content of only spaces is rejected with the hint title, the same as empty content.
		assertEquals(fb.getString(R.string.feedback_content_hint), submit(fb));
		((EditText) fb.findViewById(R.id.content)).setText("a".repeat(201));
		// 201 characters is rejected with the length-limit title.
		assertEquals(fb.getString(R.string.feedback_content_limit), submit(fb));
		// Gives any send started by mistake time to reach the server before checking that none
		// arrived.
		Thread.sleep(300);
		assertTrue(mServer.getFeedbacks().isEmpty());
	}

	@Test
	public void feedbackKeepsNumberOnlyWhileTicked() {
		// Ticked: the number typed is stored in the "remenber_tel_shared" preferences under
		// "mobilenum".
		FeedBackActivity fb = send(true, "13800000000", 1);
		SharedPreferences pref = fb.getSharedPreferences("remenber_tel_shared", Context.MODE_PRIVATE);
		assertEquals("13800000000", pref.getString("mobilenum", null));

		// No number is typed here, yet the server gets the remembered one, because the form fills
		// it in.
		fb = send(false, null, 2);
		assertEquals("13800000000", mServer.getFeedbacks().get(1).get("F_Mobile"));
		// Sending with the box unticked clears the stored number, so a new form starts unticked
		// and empty.
		assertNull(pref.getString("mobilenum", null));
		fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertFalse(((CheckBox) fb.findViewById(R.id.checktel)).isChecked());
		assertEquals("", ((EditText) fb.findViewById(R.id.mobile)).getText().toString());
	}

	/** Opens the form (it fills in a remembered number), sets the box, sends and waits for the server's nth feedback. */
	private FeedBackActivity send(boolean remember, String mobile, int n) {
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		if (mobile != null) {
			((EditText) fb.findViewById(R.id.mobile)).setText(mobile);
		}
		((CheckBox) fb.findViewById(R.id.checktel)).setChecked(remember);
		((EditText) fb.findViewById(R.id.content)).setText("意见");
		fb.findViewById(R.id.submitbtn).performClick();
		String ok = fb.getString(R.string.feedback_successfully);
		// n is the total number of feedbacks this server has received, so it counts every earlier
		// send. The wait also needs the success dialog.
		AppTestSupport.waitUntil(() -> mServer.getFeedbacks().size() == n && ShadowAlertDialog.getLatestAlertDialog() != null
				&& ok.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 5000);
		// Clears the latest dialog so the next send's wait cannot match this one.
		ShadowAlertDialog.reset();
		return fb;
	}

	/**
	 * Validation fails without a network call, so its dialog is already shown when performClick
	 * returns; its title is the message.
	 */
	private static String submit(FeedBackActivity fb) {
		fb.findViewById(R.id.submitbtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle().toString();
	}

	private static void tap(LinearLayout layout, int i) {
		layout.getChildAt(i).findViewById(R.id.item_layout).performClick();
	}

	private static void assertOpen(LinearLayout layout, int i, boolean open) {
		View entry = layout.getChildAt(i);
		assertEquals(open ? View.VISIBLE : View.GONE, entry.findViewById(R.id.text_layout).getVisibility());
		// getCreatedFromResId tells which drawable resource the arrow's background came from.
		int arrow = shadowOf(((ImageView) entry.findViewById(R.id.arrow)).getBackground()).getCreatedFromResId();
		// help_detail marks an open entry and help_right a closed one.
		assertEquals(open ? R.drawable.help_detail : R.drawable.help_right, arrow);
	}

	/**
	 * Searches the view tree depth-first and returns true at the first TextView whose whole text
	 * equals the given one.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
