/*
 * Exercises the knowledge-article refresh in KnowClassActivity against a StubServer. The refresh
 * downloads each article's files into a local folder, stores rows in Tb_Know_ArticleInfo and
 * acknowledges the article IDs. The first test then walks the class list, detail page, paging and
 * favourites on the downloaded data. Other tests call the private downLoadFile through reflection
 * with hand-built KnowRefreshDataResultInfo objects to check where files land, or feed
 * getOnlineKnowDataSuccess directly. setUp waits until the launch query has set
 * CDCommon.mWebServiceURL to the server's web root, and tearDown stops the server and deletes the
 * downloads.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvoza.database.DataBaseHelper;
import com.garvoza.entity.KnowRefreshDataResultInfo;
import com.garvoza.entity.TbKnowArticleFile;
import com.garvoza.entity.TbKnowArticleInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KnowRefreshTest {
	private StubServer mServer;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		mServer = AppTestSupport.serve(new StubServer());
		mMain = AppTestSupport.launch();
		// 文件根与 soapHeader 来自首页的实时查询
		AppTestSupport.waitUntil(() -> mServer.getWebRootUri().equals(CDCommon.mWebServiceURL), 10000);
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
		AppTestSupport.deleteDownloads();
	}

	/** 更多 → 环保知识 */
	private KnowClassActivity openKnowledge() {
		// The knowledge screen is the first row of the MORE tab's list.
		mMain.findViewById(R.id.more_tab).performClick();
		Activity more = AppTestSupport.tab(mMain, MainActivity.MORE);
		click(more, R.id.more_list, 0);
		return (KnowClassActivity) next(more, KnowClassActivity.class);
	}

	private static void click(Activity a, int listId, int position) {
		AdapterView<?> list = a.findViewById(listId);
		list.performItemClick(null, position, position);
	}

	private Activity next(Activity from, Class<? extends Activity> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The start can be recorded on the tab's own activity or on MainActivity that hosts it, so
		// the second is tried when the first has none.
		if (i == null) {
			i = shadowOf(mMain).getNextStartedActivity();
		}
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Robolectric only records started intents, so the next screen is built here from the
		// recorded intent.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void refresh(KnowClassActivity know, int toast) {
		// Cleared first so a toast with the same text from an earlier refresh cannot end the wait;
		// downloads get a 20 s limit.
		ShadowToast.reset();
		know.findViewById(R.id.refresh_bt).performClick();
		String text = know.getString(toast);
		AppTestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void refreshStoresAndAcknowledgesArticlesThatClassListAndDetailShow() throws Exception {
		KnowClassActivity know = openKnowledge();
		refresh(know, R.string.kepu_success_update);

		// 存下的每篇文章都有下载的文件，并已向服务器确认
		Set<String> ids = new HashSet<String>();
		Cursor c = DataBaseHelper.getInstance(know).getReadableDatabase()
				.rawQuery("SELECT F_KnowArticleID, F_LocalStorePath FROM Tb_Know_ArticleInfo", null);
		while (c.moveToNext()) {
			ids.add(c.getString(0));
			// File.length() is 0 for a missing file, so these checks fail both when a file was not
			// downloaded and when it is empty.
			assertTrue(new File(c.getString(1), "index.html").length() > 0);
			assertTrue(new File(c.getString(1), "icon.png").length() > 0);
		}
		c.close();
		assertEquals(10, ids.size());
		// All ten stored IDs must be among the acknowledgements the server received for this
		// device.
		assertTrue(mServer.getAcknowledged(CDCommon.mDeviceGuid).containsAll(ids));

		// 分类 1 的文章，新的在前
		click(know, R.id.k_gridview, 0);
		Activity list = next(know, KnowListActivity.class);
		ListView lv = list.findViewById(R.id.know_list);
		// Class 1 holds two articles, newest first; the row date is today's date, two spaces and
		// 00:00.
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("什么是PM2.5", text(row, R.id.info_title));
		String date = LocalDate.now() + "  00:00";
		assertEquals(date, text(row, R.id.date));
		// The article icon is loaded from its downloaded file into a BitmapDrawable background.
		assertTrue(row.findViewById(R.id.pic).getBackground() instanceof BitmapDrawable);

		click(list, R.id.know_list, 0);
		KnowDetailActivity detail = (KnowDetailActivity) next(list, KnowDetailActivity.class);
		WebView web = detail.findViewById(R.id.webview);
		String path = CDCommon.getEcipData().mKnowArticleInfoList.get(0).F_LocalStorePath;
		// The web view loads index.html straight from the article's F_LocalStorePath, which ends
		// with a slash.
		assertEquals("file://" + path + "index.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("什么是PM2.5", text(detail.getWindow().getDecorView(), R.id.detail_title));
		assertEquals(date, text(detail.getWindow().getDecorView(), R.id.detail_time));
		assertEquals("来源：空气质量科普", text(detail.getWindow().getDecorView(), R.id.detail_source));
		detail.findViewById(R.id.next_layout).performClick();
		assertEquals("臭氧污染从何而来", text(detail.getWindow().getDecorView(), R.id.detail_title));
		// Next goes to the second article of the class, whose file is loaded from its own A102
		// folder.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/A102/index.html"));
		detail.findViewById(R.id.fore_layout).performClick();
		assertEquals("什么是PM2.5", text(detail.getWindow().getDecorView(), R.id.detail_title));

		// 收藏后在"我的收藏"里，取消后不再出现（收藏格在分类之后）
		detail.findViewById(R.id.sc_layout).performClick();
		assertEquals("取消收藏", text(detail.getWindow().getDecorView(), R.id.fav_text));
		// The favourites cell is always the last grid cell, after all classes.
		int favCell = know.<AdapterView<?>>findViewById(R.id.k_gridview).getCount() - 1;
		click(know, R.id.k_gridview, favCell);
		Activity fav = next(know, KnowListActivity.class);
		ListView favList = fav.findViewById(R.id.know_list);
		assertEquals(1, favList.getAdapter().getCount());
		assertEquals("什么是PM2.5", text(favList.getAdapter().getView(0, null, favList), R.id.info_title));
		// Pressing the same button on the still-open detail removes the favourite; a fresh list
		// then shows only the no-data text.
		detail.findViewById(R.id.sc_layout).performClick();
		assertEquals("收藏", text(detail.getWindow().getDecorView(), R.id.fav_text));
		click(know, R.id.k_gridview, favCell);
		fav = next(know, KnowListActivity.class);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.no_data).getVisibility());

		// 已确认的文章不再下发
		refresh(know, R.string.kepu_no_update);
	}

	/** 分类没有图标、文件没有编号时，文章和它们的文件照样存下 */
	@Test
	public void refreshKeepsArticlesAndFilesWhenClassIconsAndFileIdsAreEmpty() throws Exception {
		// The server sends these two fields empty, so articles come with class icons and file IDs
		// blank.
		mServer.setEmptyFields("F_KnowClassIcon", "F_KnowArticleFileID");
		KnowClassActivity know = openKnowledge();
		refresh(know, R.string.kepu_success_update);
		Cursor c = DataBaseHelper.getInstance(know).getReadableDatabase()
				.rawQuery("SELECT F_LocalStorePath FROM Tb_Know_ArticleInfo", null);
		// All ten articles are still stored, and each has its downloaded index.html.
		assertEquals(10, c.getCount());
		while (c.moveToNext()) {
			assertTrue(new File(c.getString(0), "index.html").length() > 0);
		}
		c.close();
	}

	/**
	 * Builds one article and one file entry sharing the same ID, and returns the article so the
	 * test can read the F_LocalStorePath that downLoadFile sets.
	 */
	private static TbKnowArticleInfo add(KnowRefreshDataResultInfo r, String id, String webUri, String fileName) {
		TbKnowArticleInfo info = new TbKnowArticleInfo();
		info.F_KnowArticleID = id;
		info.F_WebUri = webUri;
		r.knowArticleInfo.add(info);
		TbKnowArticleFile file = new TbKnowArticleFile();
		file.F_KnowArticleID = id;
		file.F_FileName = fileName;
		r.knowArticleFile.add(file);
		return info;
	}

	/** 服务器给的文章ID或文件名离开文章目录时（前一篇正常），下载失败 */
	@Test
	public void articleIdOrFileNameLeavingTheArticleFolderFailsTheDownload() throws Exception {
		KnowClassActivity know = openKnowledge();
		// downLoadFile is private, so it is reached through reflection; invoke boxes its result as
		// a Boolean.
		Method download = KnowClassActivity.class.getDeclaredMethod("downLoadFile",
				KnowRefreshDataResultInfo.class);
		download.setAccessible(true);
		// 服务器解析 ".."，所以两种都能下载到文件
		String[][] cases = { { "../A101", "Articles/A101/", "index.html" },
				{ "A102", "Articles/A102/", "../A101/index.html" } };
		for (String[] bad : cases) {
			KnowRefreshDataResultInfo r = new KnowRefreshDataResultInfo(null);
			add(r, "A101", "Articles/A101/", "index.html");
			TbKnowArticleInfo info = add(r, bad[0], bad[1], bad[2]);
			assertFalse(bad[0] + bad[2], (Boolean) download.invoke(know, r));
			// A refused article keeps an empty local path, so nothing points it at another
			// article's folder.
			assertEquals("", info.F_LocalStorePath);
		}
	}

	/** 解析出的文章没有ID时（元素为空），确认照样发出，其余文章已确认 */
	@Test
	public void acknowledgementIsSentWhenAnArticleHasNoId() throws Exception {
		// Built without a server round trip; the second article's null ID matches a parsed entry
		// whose ID element was empty.
		KnowRefreshDataResultInfo r = new KnowRefreshDataResultInfo(null);
		add(r, "A101", "Articles/A101/", "index.html");
		add(r, null, "Articles/A102/", "index.html");
		CDCommon.getWebServiceUtil().getOnlineKnowDataSuccess(r);
		// The null ID must not stop A101's acknowledgement from reaching the server.
		assertTrue(mServer.getAcknowledged(CDCommon.mDeviceGuid).contains("A101"));
	}

	/** 没有文件的文章不得到别的文章的目录 */
	@Test
	public void articleWithoutFilesKeepsItsOwnPath() throws Exception {
		KnowClassActivity know = openKnowledge();
		Method download = KnowClassActivity.class.getDeclaredMethod("downLoadFile",
				KnowRefreshDataResultInfo.class);
		download.setAccessible(true);
		KnowRefreshDataResultInfo r = new KnowRefreshDataResultInfo(null);
		TbKnowArticleInfo withFile = add(r, "A101", "Articles/A101/", "index.html");
		// A102 gets an article entry but no file entry.
		TbKnowArticleInfo noFile = new TbKnowArticleInfo();
		noFile.F_KnowArticleID = "A102";
		r.knowArticleInfo.add(noFile);
		// An article with no files does not make the download fail.
		assertTrue((Boolean) download.invoke(know, r));
		assertTrue(withFile.F_LocalStorePath.endsWith("/Articles/A101/"));
		// The article with no files keeps an empty path instead of taking over A101's folder.
		assertEquals("", noFile.F_LocalStorePath);
	}
}
