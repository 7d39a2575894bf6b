/*
 * Drives the feedback form of FeedBackActivity end to end under Robolectric against a local
 * StubServer. setUp resets app state and serves a fresh server that tearDown stops. send() fills
 * the form, clicks submit and polls until a new result dialog appears; its title shows success or
 * failure. pressOk() dismisses that dialog so the tests can check what happens next. The tests
 * cover content and number reaching the server and the number being remembered, a stopped server
 * leaving the form as typed, and a reply that arrives after the user has cancelled and pressed
 * back.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvoza.stubserver.StubServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSendTest {
	private StubServer mServer;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		// Keeps the server that serve returns, so the tests can read the feedback it received and
		// stop it.
		mServer = AppTestSupport.serve(new StubServer());
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private static FeedBackActivity open() {
		// Robolectric's setup() takes the activity through create, start, resume and visible, so
		// its views are laid out and listeners attached.
		return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
	}

	private static EditText text(FeedBackActivity act, int id) {
		return (EditText) act.findViewById(id);
	}

	/** Fills the form, presses send and returns the title of the result dialog. */
	private static String send(FeedBackActivity act, String content, String mobile, boolean remember) {
		text(act, R.id.content).setText(content);
		text(act, R.id.mobile).setText(mobile);
		((CheckBox) act.findViewById(R.id.checktel)).setChecked(remember);
		// Taken before the click so the wait below can tell a new dialog from one left by an
		// earlier send in the same test.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		act.findViewById(R.id.submitbtn).performClick();
		// ProgressDialog is a subclass of AlertDialog, so the progress shown while sending would
		// also be the latest dialog; excluding it makes the wait end only on the result dialog, or
		// give up after 10000 ms.
		AppTestSupport.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && !(d instanceof ProgressDialog) && d.isShowing();
		}, 10000);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, such as the dismiss and any
		// finish, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackReachesServerAndNumberIsRemembered() {
		FeedBackActivity act = open();
		String content = "成".repeat(200);
		// The 200 characters are sent wrapped in spaces; the server receiving them without the
		// spaces shows that the activity trims the content.
		String result = send(act, " " + content + " ", "13800138000", true);

		assertEquals(act.getString(R.string.feedback_successfully), result);
		Map<String, String> got = mServer.getFeedbacks().get(0);
		assertEquals(content, got.get("F_Content"));
		assertEquals("13800138000", got.get("F_Mobile"));
		pressOk();
		// A successful send clears the content box and finishes the activity once OK is pressed.
		assertEquals("", text(act, R.id.content).getText().toString());
		assertTrue(act.isFinishing());

		// A second, new activity shows the checkbox ticked and the number filled in, so the
		// remember choice outlives the first instance.
		FeedBackActivity again = open();
		assertTrue(((CheckBox) again.findViewById(R.id.checktel)).isChecked());
		assertEquals("13800138000", text(again, R.id.mobile).getText().toString());
	}

	@Test
	public void serverFailureShowsItsErrorAndKeepsTheForm() {
		FeedBackActivity act = open();
		// The server is stopped after the activity opens, so only the submit request fails and its
		// dialog takes the error_host title.
		mServer.stop();
		assertEquals(act.getString(R.string.error_host), send(act, "空气不错", "13800138000", false));
		pressOk();
		assertFalse(act.isFinishing());
		assertEquals("空气不错", text(act, R.id.content).getText().toString());
	}

	@Test
	public void resultArrivingAfterBackShowsNoDialog() {
		FeedBackActivity act = open();
		text(act, R.id.content).setText("空气不错");
		// 服务器处理意见时持有自身的锁：先取消进度框并按返回键，再放行应答
		synchronized (mServer) {
			act.findViewById(R.id.submitbtn).performClick();
			// The reply is held back by the lock, so the progress dialog exists and stays up until
			// it is cancelled here.
			AppTestSupport.waitUntil(() -> act.mProgressDialog != null, 10000);
			act.mProgressDialog.cancel();
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		// Once the lock is released the reply goes through; the activity sets mProgressDialog back
		// to null, and the latest dialog still being the progress dialog proves no result dialog
		// was shown.
		AppTestSupport.waitUntil(() -> act.mProgressDialog == null, 10000);
		assertTrue(act.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
