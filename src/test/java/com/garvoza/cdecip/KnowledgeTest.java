/*
 * Tests the offline knowledge screens on articles saved straight into the app's store without a
 * server. setUp builds three articles with one file each and saves them through
 * CDCommon.getEcipData(), then opens KnowClassActivity. Tests reach KnowListActivity from the
 * class grid, the search box or the last favourites cell, and then KnowDetailActivity. Each screen
 * is rebuilt from the intent the previous one started, because Robolectric only records starts.
 * rows() returns the titles in the list, or none when the no-data text is shown.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvoza.entity.TbKnowArticleFile;
import com.garvoza.entity.TbKnowArticleInfo;
import com.garvoza.global.CDCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
	private KnowClassActivity mClasses;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		// 按应用自己的存库路径保存三篇文章和它们的文件
		Context ctx = RuntimeEnvironment.getApplication();
		List<TbKnowArticleInfo> infos = new ArrayList<TbKnowArticleInfo>();
		List<TbKnowArticleFile> files = new ArrayList<TbKnowArticleFile>();
		// Each row is ID, class code, title and publish date. A1 and A2 share class 1 with A2
		// published later, so newest first lists A2 before A1; A3 is in class 3.
		String[][] rows = { { "A1", "1", "雾霾的成因", "2024/01/05" }, { "A2", "1", "雾霾天的防护", "2024/03/01" },
				{ "A3", "3", "空气质量指数", "2024/02/01" } };
		for (int i = 0; i < rows.length; i++) {
			TbKnowArticleInfo info = new TbKnowArticleInfo();
			info.F_KnowArticleID = rows[i][0];
			info.F_KnowClassCode = rows[i][1];
			info.F_Title = rows[i][2];
			info.F_PublishDate = rows[i][3];
			info.F_LevelOrder = i;
			infos.add(info);
			TbKnowArticleFile file = new TbKnowArticleFile();
			// Each article gets one file: F0 to F2, named a0.html to a2.html.
			file.F_KnowArticleFileID = "F" + i;
			file.F_KnowArticleID = rows[i][0];
			file.F_FileName = "a" + i + ".html";
			files.add(file);
		}
		// Each setter is followed by its own saveData call before the next set of rows is set.
		CDCommon.getEcipData().setArticleInfosInfo(infos);
		CDCommon.getEcipData().saveData(ctx, 6);
		CDCommon.getEcipData().setArticleFileInfo(files);
		CDCommon.getEcipData().saveData(ctx, 7);
		mClasses = Robolectric.buildActivity(KnowClassActivity.class).setup().get();
	}

	@Test
	public void gridShowsClassesAndOpensAClass() {
		GridView grid = mClasses.findViewById(R.id.k_gridview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Reads the class name from each cell view the adapter builds.
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.know_item_name)).getText().toString());
		}
		// Five classes in grid order, with the favourites label as the sixth and last cell.
		assertEquals(Arrays.asList("大气污染知识", "健康防护", "空气质量标准", "污染来源与防治", "绿色生活",
				mClasses.getString(R.string.shoucang)), names);
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(mClasses).getNextStartedActivity();
		// The clicked class's code travels to the list screen in the "knowcode" extra.
		assertEquals("1", intent.getStringExtra("knowcode"));
		KnowListActivity list = Robolectric.buildActivity(KnowListActivity.class, intent).setup().get();
		assertEquals("大气污染知识", ((TextView) list.findViewById(R.id.title_name)).getText().toString());
		// 只列本类文章, 新发布的在前
		assertEquals(Arrays.asList("雾霾天的防护", "雾霾的成因"), rows(list));
	}

	@Test
	public void searchListsMatchingTitlesOnly() {
		KnowListActivity list = search("雾霾");
		// Search matches titles containing the word, newest first.
		assertEquals(Arrays.asList("雾霾天的防护", "雾霾的成因"), rows(list));
		// The search box is cleared once the list opens.
		assertEquals("", ((EditText) mClasses.findViewById(R.id.search_ed)).getText().toString());
		// A word with no match still opens the list, which shows the no-data text and so yields no
		// rows.
		assertEquals(Arrays.asList(), rows(search("沙尘")));
		// 空关键字只提示, 不打开列表
		mClasses.findViewById(R.id.search_bt).performClick();
		assertEquals(mClasses.getString(R.string.input_wd), ShadowToast.getTextOfLatestToast());
		// The empty search only shows the input_wd toast and starts nothing.
		assertNull(shadowOf(mClasses).getNextStartedActivity());
	}

	@Test
	public void detailStoresFavouritesAndPages() {
		KnowListActivity list = search("雾霾");
		((ListView) list.findViewById(R.id.know_list)).performItemClick(null, 0, 0);
		KnowDetailActivity detail = Robolectric.buildActivity(KnowDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Paging follows the list order: A2 first, then A1, where Next only shows a toast and Back
		// from A2 shows another.
		assertDetail(detail, "雾霾天的防护", "收藏");
		detail.findViewById(R.id.sc_layout).performClick();
		assertDetail(detail, "雾霾天的防护", "取消收藏");
		detail.findViewById(R.id.next_layout).performClick();
		assertDetail(detail, "雾霾的成因", "收藏");
		detail.findViewById(R.id.next_layout).performClick();
		assertEquals("已经是最后一篇了", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.fore_layout).performClick();
		assertDetail(detail, "雾霾天的防护", "取消收藏");
		detail.findViewById(R.id.fore_layout).performClick();
		assertEquals("已经是第一篇了", ShadowToast.getTextOfLatestToast());

		// Only the favourited A2 appears in the favourites list; pressing the button again empties
		// it.
		assertEquals(Arrays.asList("雾霾天的防护"), rows(favourites()));
		detail.findViewById(R.id.sc_layout).performClick();
		assertEquals("收藏", ((TextView) detail.findViewById(R.id.fav_text)).getText().toString());
		assertEquals(Arrays.asList(), rows(favourites()));
	}

	@Test
	public void detailSharesTheArticleTitle() {
		KnowListActivity list = search("雾霾");
		((ListView) list.findViewById(R.id.know_list)).performItemClick(null, 0, 0);
		KnowDetailActivity detail = Robolectric.buildActivity(KnowDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Same chooser capture as the home tab, using the detail's share_layout as the button.
		String text = HomeRefreshTest.shared(detail, R.id.share_layout);
		assertTrue(text, text.contains("雾霾天的防护"));
	}

	private KnowListActivity search(String word) {
		EditText box = mClasses.findViewById(R.id.search_ed);
		box.setText(word);
		// The search IME action starts the search the same way the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return Robolectric.buildActivity(KnowListActivity.class, shadowOf(mClasses).getNextStartedActivity()).setup().get();
	}

	private KnowListActivity favourites() {
		GridView grid = mClasses.findViewById(R.id.k_gridview);
		int last = grid.getAdapter().getCount() - 1;
		// The last cell opens favourites, wherever the classes end.
		grid.performItemClick(null, last, last);
		return Robolectric.buildActivity(KnowListActivity.class, shadowOf(mClasses).getNextStartedActivity()).setup().get();
	}

	/** Title of each row shown, or none when the no-data text shows instead. */
	private static List<String> rows(KnowListActivity list) {
		ListView view = list.findViewById(R.id.know_list);
		List<String> rows = new ArrayList<String>();
		if (list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE) {
			// The no-data text and the list are never shown together.
			assertEquals(View.GONE, view.getVisibility());
			return rows;
		}
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			rows.add(((TextView) row.findViewById(R.id.info_title)).getText().toString());
		}
		return rows;
	}

	private static void assertDetail(KnowDetailActivity detail, String title, String fav) {
		assertEquals(title, ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		assertEquals(fav, ((TextView) detail.findViewById(R.id.fav_text)).getText().toString());
	}
}
