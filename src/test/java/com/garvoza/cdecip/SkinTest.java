/*
 * Tests the skin screen reached from the more tab. Refreshing lists skins from the stub, a tap on
 * a skin not yet downloaded downloads it, and a tap on a downloaded one applies it. Applying saves
 * the main background setting and redraws screens already open. setUp resets state, serves the
 * stub and launches the main activity. It then waits until CDCommon.mWebServiceURL equals the
 * stub's web root, so later requests reach the stub. tearDown stops the server and deletes
 * downloaded files.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garvoza.adapter.SkinAdapter;
import com.garvoza.database.DataBaseHelper;
import com.garvoza.entity.SkinConfig;
import com.garvoza.global.CDCommon;
import com.garvoza.stubserver.StubServer;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkinTest {
	private StubServer mServer;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		mServer = AppTestSupport.serve(new StubServer());
		mMain = AppTestSupport.launch();
		AppTestSupport.waitUntil(() -> mServer.getWebRootUri().equals(CDCommon.mWebServiceURL), 10000);
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
		AppTestSupport.deleteDownloads();
	}

	private Activity open(int tabButton, String tag) {
		mMain.findViewById(tabButton).performClick();
		return AppTestSupport.tab(mMain, tag);
	}

	private <T extends Activity> T start(Activity more, int item, Class<T> cls) {
		// performItemClick with a null view passes the same value as position and id.
		more.<AdapterView<?>>findViewById(R.id.more_list).performItemClick(null, item, item);
		Intent i = shadowOf(more).getNextStartedActivity();
		if (i == null) {
			// The started intent may be recorded on the main activity rather than on the tab's own
			// activity, so both are checked.
			i = shadowOf(mMain).getNextStartedActivity();
		}
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** 点第 position 个皮肤，返回确认框的文字，并点确定 */
	private static String tapAndConfirm(GridView grid, int position) {
		grid.performItemClick(null, position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = ((TextView) dialog.findViewById(R.id.confirmText)).getText().toString();
		// Confirming runs the dialog's action, a download or an apply, depending on the skin's
		// state.
		dialog.findViewById(R.id.btnExitOK).performClick();
		return text;
	}

	private static String mainBackground(Activity a) {
		Cursor c = DataBaseHelper.getInstance(a).getReadableDatabase().rawQuery(
				"SELECT F_ConfigValue FROM Tb_User_ConfigInfo WHERE F_ConfigKey=?",
				new String[] { CDCommon.mainPageConfigKey });
		// Assumes the setting row exists; the value is read before the cursor is closed.
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	private static int backgroundWidth(Activity a, int id) {
		Drawable d = a.findViewById(id).getBackground();
		// Returns -1 when the background is not a bitmap, so a screen that was not redrawn fails
		// the width checks below.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void refreshListsServerSkinsDownloadThenApplyRedrawsOpenScreens() throws Exception {
		// 天气、趋势、地图和知识页面已打开
		Activity weather = open(R.id.weather_tab, MainActivity.WEATHER);
		Activity trend = open(R.id.trend_tab, MainActivity.TREND);
		Activity map = open(R.id.map_tab, MainActivity.KNOWLEDGE);
		Activity more = open(R.id.more_tab, MainActivity.MORE);
		Activity know = start(more, 0, KnowClassActivity.class);
		SkinActivity skin = start(more, 6, SkinActivity.class);

		GridView grid = skin.findViewById(R.id.skin_grid);
		// Before a refresh the grid shows the single stored skin.
		AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 1, 5000);
		skin.findViewById(R.id.refresh_bt).performClick();
		// After the refresh it holds four, the stored one plus the three the server acknowledged
		// as ids 1 to 3.
		AppTestSupport.waitUntil(() -> grid.getCount() == 4, 10000);
		assertTrue(ShadowToast.showedToast(skin.getString(R.string.skin_success_update)));

		// 未下载的皮肤从服务器文件根取预览图
		SkinAdapter adapter = (SkinAdapter) grid.getAdapter();
		// A skin not yet downloaded takes its preview from the server's file root. The adapter's
		// image buffer is keyed by that URL.
		String preview = mServer.getWebRootUri() + "Skin/1/MainBKImage.jpg";
		AppTestSupport.waitUntil(() -> adapter.getImageBuffer().containsKey(preview), 10000);
		assertTrue(mServer.getAcknowledged(CDCommon.mDeviceGuid).containsAll(Arrays.asList("1", "2", "3")));

		// 未下载：询问下载，下载后不应用
		String before = mainBackground(skin);
		assertEquals("是否下载皮肤：蓝天", tapAndConfirm(grid, 1));
		String done = skin.getString(R.string.download_finish);
		AppTestSupport.waitUntil(() -> ShadowToast.showedToast(done)
				&& ((SkinConfig) grid.getAdapter().getItem(1)).F_IsDownload == 1, 10000);
		String path = ((SkinConfig) grid.getAdapter().getItem(1)).F_LocalStorePath;
		assertTrue(new File(path, "MainBKImage.jpg").length() > 0);
		// Downloading alone must leave the main background setting unchanged.
		assertEquals(before, mainBackground(skin));

		// 已下载：询问应用，应用后保存背景并通知打开的页面
		assertEquals("是否应用皮肤：蓝天", tapAndConfirm(grid, 1));
		shadowOf(Looper.getMainLooper()).idle();
		// The stored path is F_LocalStorePath directly joined with the file name.
		assertEquals(path + "MainBKImage.jpg", mainBackground(skin));
		// Applying closes the skin screen.
		assertTrue(skin.isFinishing());
		// Each screen opened earlier now has a bitmap background of the applied image.
		assertEquals(480, backgroundWidth(weather, R.id.weatherlayout));
		assertEquals(480, backgroundWidth(trend, R.id.main_thrend_layout));
		assertEquals(480, backgroundWidth(map, R.id.maplayout));
		assertEquals(480, backgroundWidth(know, R.id.knowlayout));
	}

	/** 服务器的皮肤没有名称时，皮肤照样列出 */
	@Test
	public void refreshListsSkinsWithoutName() throws Exception {
		// The stub sends the skins with an empty F_SkinName; they are still listed, and the name
		// reads as "".
		mServer.setEmptyFields("F_SkinName");
		SkinActivity skin = start(open(R.id.more_tab, MainActivity.MORE), 6, SkinActivity.class);
		GridView grid = skin.findViewById(R.id.skin_grid);
		AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 1, 5000);
		skin.findViewById(R.id.refresh_bt).performClick();
		AppTestSupport.waitUntil(() -> grid.getCount() == 4, 10000);
		assertEquals("", ((SkinConfig) grid.getAdapter().getItem(1)).F_SkinName);
	}

	/** 刷新后重新读表期间点皮肤，问的是点到的那个皮肤 */
	@Test
	public void tapWhileTheListReloadsAfterARefreshAsksAboutTheTappedSkin() throws Exception {
		SkinActivity skin = start(open(R.id.more_tab, MainActivity.MORE), 6, SkinActivity.class);
		GridView grid = skin.findViewById(R.id.skin_grid);
		AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 1, 5000);
		String name = ((SkinConfig) grid.getAdapter().getItem(0)).F_SkinName;
		skin.findViewById(R.id.refresh_bt).performClick();
		// Waits up to 500 × 20 ms, 10 seconds, until skin 1 is acknowledged, meaning the refresh
		// has stored its rows.
		for (int i = 0; i < 500 && !mServer.getAcknowledged(CDCommon.mDeviceGuid).contains("1"); i++) {
			Thread.sleep(20);
		}
		// 刷新已存库；事务挡住随后重新读表的线程，读完之前点皮肤
		SQLiteDatabase db = DataBaseHelper.getInstance(skin).getWritableDatabase();
		// Holding a transaction on the writable database keeps the list's reload thread from
		// reading the table.
		db.beginTransaction();
		try {
			AppTestSupport.waitUntil(() -> ShadowToast.showedToast(skin.getString(R.string.skin_success_update)), 10000);
			// Gives the reload thread time to reach its blocked read.
			Thread.sleep(300);
			grid.performItemClick(null, 0, 0);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The grid still shows the old list, so position 0 must be the skin seen before the
			// refresh, asked about for applying.
			assertEquals("是否应用皮肤：" + name, ((TextView) dialog.findViewById(R.id.confirmText)).getText().toString());
		} finally {
			// Ending the transaction in finally frees the reload thread even if the assertion
			// fails, so the list can still reach four.
			db.endTransaction();
		}
		AppTestSupport.waitUntil(() -> grid.getCount() == 4, 10000);
	}
}
