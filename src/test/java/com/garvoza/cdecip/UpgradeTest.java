/*
 * Robolectric tests of the upgrade offer. The StubServer is told what current version and
 * explanation to report. Then either the home refresh at start or the second item of the More list
 * asks for an update. The upgrade helper waits up to 10 s for the dialog holding
 * R.id.updatecontext, checks its text, presses the positive button and returns the data URL of the
 * ACTION_VIEW intent that was started.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garvoza.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private final StubServer mServer = new StubServer();

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** 等升级对话框出现，核对说明，点“升级”，返回交给系统的地址 */
	private static String upgrade(String explain) {
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.updatecontext) != null, 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(explain, HomeRefreshTest.text(dialog.findViewById(R.id.updatecontext)));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs anything the button click posted to the main looper before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	@Test
	public void homeRefreshFromNewerServerOffersUpgrade() throws Exception {
		mServer.setCurrentVersion("1.1");
		mServer.setUpdateExplain("1.首页改版\\n2.修正闪退");
		HomeRefreshTest.start(mServer);
		// The expected host differs from the one in the More test, so this checks which served
		// address the home path uses.
		assertEquals("http://download.example/AppWeb/app.apk", upgrade("1.首页改版\n2.修正闪退"));
	}

	@Test
	public void moreCheckUpdateTellsNoNewVersionOrOffersUpgrade() throws Exception {
		MainActivity main = HomeRefreshTest.start(mServer);
		((RadioButton) main.findViewById(R.id.more_tab)).performClick();
		ListView list = AppTestSupport.tab(main, MainActivity.MORE).findViewById(R.id.more_list);
		// Position 1 of the More list is the update check. With the server's default version the
		// first click must end in the nonewversion toast.
		list.performItemClick(null, 1, 1);
		HomeRefreshTest.waitToast(main, R.string.nonewversion);

		// Raises the version on the same running server, so the second click on the same item
		// finds a newer one.
		mServer.setCurrentVersion("2.0");
		mServer.setUpdateExplain("全新版本");
		list.performItemClick(null, 1, 1);
		assertEquals("http://update.example/AppWeb/app.apk", upgrade("全新版本"));
	}

	@Test
	public void moreCheckUpdateWithServerDownSaysItFailed() throws Exception {
		MainActivity main = HomeRefreshTest.start(mServer);
		((RadioButton) main.findViewById(R.id.more_tab)).performClick();
		ListView list = AppTestSupport.tab(main, MainActivity.MORE).findViewById(R.id.more_list);
		// The server is stopped before the click, so the check request fails.
		mServer.stop();
		list.performItemClick(null, 1, 1);
		HomeRefreshTest.waitToast(main, R.string.checking_upgrade_failed);
		// getLatestAlertDialog is non-null here, so an AlertDialog was created during the check,
		// and it must be dismissed once the check fails.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
