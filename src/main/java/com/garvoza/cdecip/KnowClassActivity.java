/*
 * Shows the knowledge article classes as a grid whose last cell is always favorites, and opens
 * KnowListActivity for a class, a keyword search or the favorites, telling them apart by the TYPE
 * extra "", "1" or "2". The refresh button starts doRefresh on a worker thread. That thread
 * fetches new article data from the web service, downloads the article files through downLoadFile,
 * saves both lists through EcipData, and reports to mHandler on the UI thread, which restores the
 * button and rebuilds the grid when data changed. A receiver registered in onCreate and
 * unregistered in onDestroy reapplies the background on a skin change and reloads the grid on
 * UPDATE_DATA.
 */
package com.garvoza.cdecip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvoza.adapter.KnowAdapter;
import com.garvoza.entity.KnowArticleClass;
import com.garvoza.entity.KnowRefreshDataResultInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.EcipData;
import com.garvoza.global.FeatureFunction;
import com.garvoza.net.CDECIPException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowClassActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private EditText searchText = null;
	private ImageView searchBt = null;
	private ImageView refreshBt = null;
	private GridView mGridView = null;

	/**
	 * After setData this holds EcipData's own class list, not a copy, and onItemClick indexes it
	 * by grid position.
	 */
	private List<KnowArticleClass> classList = new ArrayList<KnowArticleClass>();
	/**
	 * Holds one map per grid cell with the keys img and name, which are handed to KnowAdapter;
	 * setData clears and refills it on each call.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	private ProgressBar mRrefreshProgressbar;
	/**
	 * The what code for a refresh that ended without an exception; arg1 carries the outcome.
	 */
	private final int MSG_FINISH_REFRESH = 0x10001;
	/**
	 * Broadcast action that makes this screen reload its class grid.
	 */
	public static final String UPDATE_DATA = "update_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know_class);
		// 换肤、后台数据更新时刷新界面
		IntentFilter mFilter = new IntentFilter(MainActivity.ACTION_CHANGE_SKIN);
		mFilter.addAction(UPDATE_DATA);
		// The receiver is unregistered in onDestroy, so both actions reach mRecever only while the
		// activity exists.
		registerReceiver(mRecever, mFilter);
		this.mContext = this;
		CDCommon.readUserConfig(mContext);
		CDCommon.getEcipData().saveVisitContentRecord(this,
				CDCommon.F_VistDefineCode_KEPUTAB,
				"");
		// init must run first because setData uses mGridView.
		init();
		setData();
	}

	private void init() {
		searchText = (EditText) findViewById(R.id.search_ed);
		searchBt = (ImageView) findViewById(R.id.search_bt);
		mGridView = (GridView) findViewById(R.id.k_gridview);
		mRrefreshProgressbar = (ProgressBar) findViewById(R.id.tab_refresh_progressbar);
		refreshBt = (ImageView) findViewById(R.id.refresh_bt);

		searchBt.setOnClickListener(this);
		refreshBt.setOnClickListener(this);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Enter from a key also starts a search; event may be null when the action comes
				// from the soft keyboard, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					handled = true;
				}
				return handled;
			}
		});
		setBackground();
	}

	/**
	 * Rebuilds the grid from mArticleClassList and always appends the favorites cell last, so the
	 * grid has classList.size() + 1 cells. onItemClick relies on that last index.
	 */
	private void setData() {
		// getKnowClass is called before the list is read, so the grid reflects the stored classes.
		CDCommon.getEcipData().getKnowClass(mContext);
		classList = CDCommon.getEcipData().mArticleClassList;
		data.clear();
		for (int i = 0; i < classList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("img", classList.get(i).F_KnowClassIcon);
			map.put("name", classList.get(i).F_KnowClassName);
			data.add(map);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("img", "6.png");
		map.put("name", getResources().getString(R.string.shoucang));
		data.add(map);

		// A new adapter is set on every call, so after a refresh the whole grid is replaced.
		KnowAdapter adapter = new KnowAdapter(mContext, data);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_bt:
			if (!CDCommon.getNetWorkState()) {
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				// The button is swapped for the progress bar before work starts; each message
				// doRefresh sends makes mHandler swap them back.
				mRrefreshProgressbar.setVisibility(View.VISIBLE);
				refreshBt.setVisibility(View.GONE);
				doRefresh();
			}
			break;
		case R.id.search_bt:
			search();
			break;
		default:
			break;
		}
	}

	private void search() {
		String keyWord = searchText.getText().toString();
		if (TextUtils.isEmpty(keyWord)) {
			Toast.makeText(mContext, R.string.input_wd, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The box is cleared before leaving, so coming back shows an empty field.
			searchText.setText("");
			Intent intent = new Intent(this, KnowListActivity.class);
			// TYPE "1" makes KnowListActivity run a search with knowcode as the keyword.
			intent.putExtra("TYPE", "1");
			intent.putExtra("knowcode", keyWord);
			intent.putExtra("knowtitle", getResources().getString(R.string.search_result));
			startActivity(intent);
		}
	}

	private void setBackground() {
		// The config is read again so a skin change broadcast picks up the new background path.
		CDCommon.readUserConfig(mContext);
		LinearLayout layout = (LinearLayout) findViewById(R.id.knowlayout);
		Drawable drawable = null;
		// 如果背景是从SD卡里读出来的，则首先重建该Drawable，再赋值
		if (CDCommon.mMainPageBackground.startsWith("/sdcard/")
				|| CDCommon.mMainPageBackground.startsWith("/data/data")) {
			Bitmap image = FeatureFunction.tryToDecodeImageFile(
					CDCommon.mMainPageBackground, 1, true);
			if (image != null)
				drawable = new BitmapDrawable(image);
		} else {
			drawable = FeatureFunction.getImageFromAssetsFile(mContext,
					CDCommon.mMainPageBackground);
		}

		// A failed decode or asset load leaves drawable null, and the current background stays.
		if (drawable != null)
			layout.setBackgroundDrawable(drawable);
	}

	/**
	 * Every path sends exactly one message to mHandler, so the refresh button is always restored.
	 * 5 carries the error text in obj.
	 */
	private void doRefresh() {
		// msg is built here, filled in by the worker thread and posted once to mHandler from
		// whichever branch runs.
		final Message msg = new Message();
		// With no network the NO_NET message is sent at once from the UI thread and no thread is
		// started.
		if (CDCommon.checkNetWorkIsAviable(mContext)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						KnowRefreshDataResultInfo knowDataResult = CDCommon
								.getWebServiceUtil().getKnowRefrshDataResult();
						// arg1: 1 = nothing new, 2 = updated
						if (knowDataResult == null
								|| (knowDataResult.knowArticleFile == null || knowDataResult.knowArticleFile
										.size() == 0)
								&& (knowDataResult.knowArticleInfo == null || knowDataResult.knowArticleInfo
										.size() == 0)) {
							msg.arg1 = 1;
						} else {
							// Example: a result with article infos but no files passes the check
							// above, downLoadFile returns false, arg1 stays 0, and mHandler
							// restores the button without a toast.
							if (downLoadFile(knowDataResult)) {
								// Both lists are saved only after downLoadFile returns true, so a
								// failed download leaves the stored data as it was.
								CDCommon.getEcipData().setArticleFileInfo(
										knowDataResult.knowArticleFile);
								CDCommon.getEcipData().saveData(mContext,
										EcipData.ARTICLEFILE);
								CDCommon.getEcipData().setArticleInfosInfo(
										knowDataResult.knowArticleInfo);
								CDCommon.getEcipData().saveData(mContext,
										EcipData.ARTICLEINFO);
								msg.arg1 = 2;

								// The web service is told of the successful fetch only after both
								// lists are saved.
								CDCommon.getWebServiceUtil()
										.getOnlineKnowDataSuccess(
												knowDataResult);
							}
						}
						msg.what = MSG_FINISH_REFRESH;
						mHandler.sendMessage(msg);
					} catch (CDECIPException e) {
						e.printStackTrace();
						msg.what = 5;
						// getStatusCode is used as a string resource id, resolved to text here
						// before it is posted.
						msg.obj = mContext.getResources().getString(
								e.getStatusCode());
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			msg.what = NO_NET;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * For each article, downloads every file whose F_KnowArticleID matches, from mWebServiceURL +
	 * F_WebUri + F_FileName, into baseDir/articleID/fileName, then sets the article's
	 * F_LocalStorePath to that folder with a trailing slash. Example: article "42" with file
	 * "a.htm" and an SD card gives /sdcard/CDECIP/Articles/42/a.htm and the path
	 * "/sdcard/CDECIP/Articles/42/". Returns true if at least one article got a file, and returns
	 * false at once on the first failed download or on a path outside its folder. An exception is
	 * caught and ret so far is returned.
	 */
	private boolean downLoadFile(KnowRefreshDataResultInfo knowDataResult) {
		boolean ret = false;
		boolean downloadSuccessFlag = true;
		try {
			if (knowDataResult.knowArticleInfo == null
					|| knowDataResult.knowArticleInfo.size() == 0)
				return false;
			String url;
			File fileDir;
			File knowFile;
			String dir = "";
			for (int i = 0; i < knowDataResult.knowArticleInfo.size(); i++) {
				// Set once one of the article's files is downloaded, so an article with no matching
				// file keeps the path it came with.
				downloadSuccessFlag = false;
				String key = knowDataResult.knowArticleInfo.get(i).F_KnowArticleID;
				for (int j = 0; j < knowDataResult.knowArticleFile.size(); j++) {
					if (key.equals(knowDataResult.knowArticleFile.get(j).F_KnowArticleID)) {
						url = CDCommon.mWebServiceURL
								+ knowDataResult.knowArticleInfo.get(i).F_WebUri
                                + knowDataResult.knowArticleFile.get(j).F_FileName;
						String baseDir;
						// The SD card is used when checkSDCard reports it, otherwise the app's
						// private data folder.
						if (FeatureFunction.checkSDCard()) {
							baseDir = "/sdcard/CDECIP/Articles/";
						} else {
							baseDir = "/data/data/com.garvoza.cdecip/Articles/";
						}
						dir = baseDir
								+ knowDataResult.knowArticleInfo.get(i).F_KnowArticleID;
						fileDir = new File(dir,
								knowDataResult.knowArticleFile.get(j).F_FileName);
						// Canonical paths are compared, so an article ID or file name containing
						// .. or separators that resolves outside baseDir or outside the article
						// folder ends the whole download with false.
						if (!isInsideDir(new File(baseDir), new File(dir))
								|| !isInsideDir(new File(dir), fileDir)) {
							return false;
						}
						// The folder is created before the download so the target file has a
						// parent.
						FeatureFunction.newFolder(dir);
						knowFile = fileDir;
						if (!FeatureFunction.downloadFileFromUrl(url,
								knowFile)) {
							return false;
						}
						downloadSuccessFlag = true;
					}
				}
				if (downloadSuccessFlag) {
					knowDataResult.knowArticleInfo.get(i).F_LocalStorePath = dir + "/";
					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Appending the separator keeps /x/Articles/4 from matching /x/Articles/42, and a target equal
	 * to base fails because its canonical path lacks the trailing separator. getCanonicalPath
	 * resolves .. and links and can throw IOException, which downLoadFile's catch handles.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRecever);
		super.onDestroy();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, KnowListActivity.class);
		// Positions at or past classList.size() can only be the favorites cell appended in setData. An
		// empty TYPE tells KnowListActivity to treat knowcode as a class code.
		if(position < classList.size()){
			intent.putExtra("TYPE", "");
			intent.putExtra("knowcode", classList.get(position).F_KnowClassCode);
			intent.putExtra("knowtitle", classList.get(position).F_KnowClassName);
		}else{
			intent.putExtra("TYPE", "2");
			intent.putExtra("knowcode", "");
			intent.putExtra("knowtitle", getResources().getString(R.string.favorites));
		}
		startActivity(intent);
	}

	/**
	 * Created on the UI thread, so messages posted by the refresh thread are handled here, where
	 * views may be changed.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String error;
			switch (msg.what) {
			case MSG_SHOW_PROGRESS_DIALOG:
				// obj must be the hint String for this code.
				String hint = (String) msg.obj;
				showProgressDialog(hint);
				break;
			case MSG_HIDE_PROGRESS_DIALOG:
				hideProgressDialog();
				break;
			case MSG_FINISH_REFRESH:
				refreshBt.setVisibility(View.VISIBLE);
				mRrefreshProgressbar.setVisibility(View.GONE);
				System.out.println("msg.arg1= " + msg.arg1);
				// arg1 2 shows a toast and rebuilds the grid, 1 only shows a toast, and 0 from a
				// failed download just restores the button.
				if (msg.arg1 == 2) {
					Toast.makeText(mContext, R.string.kepu_success_update,
							Toast.LENGTH_SHORT).show();
					setData();
				} else if (msg.arg1 == 1) {
					Toast.makeText(mContext, R.string.kepu_no_update,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Pairs with the CDECIPException branch of doRefresh, whose obj is the error text.
			case 5:
				refreshBt.setVisibility(View.VISIBLE);
				mRrefreshProgressbar.setVisibility(View.GONE);
				error = (String) msg.obj;
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				break;
			case NO_NET:
				refreshBt.setVisibility(View.VISIBLE);
				mRrefreshProgressbar.setVisibility(View.GONE);
				Toast.makeText(mContext, R.string.message_net_disconnect,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Handles the two actions registered in onCreate.
	 */
	private BroadcastReceiver mRecever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MainActivity.ACTION_CHANGE_SKIN)) {
				setBackground();
			}else if(intent.getAction().equals(UPDATE_DATA)){
				try {
					// The notify alarm is cancelled and set again only when the web service
					// interval differs from the current one, and mRefreshTime is updated in
					// between.
					if(CDCommon.mRefreshTime != Integer
							.parseInt(CDCommon.mWebServiceRefreshTime)){
						
						CDCommon.CancelNotifyAlarm(mContext);
						CDCommon.mRefreshTime = Integer
								.parseInt(CDCommon.mWebServiceRefreshTime);
						CDCommon.SettingNotifyAll(mContext, CDCommon.mRefreshTime);
					}
					
				} catch (Exception e) {
				}
				// A non-numeric interval throws NumberFormatException, which the empty catch
				// ignores, so the grid is still reloaded.
				setData();
			}
		}
	};
}
