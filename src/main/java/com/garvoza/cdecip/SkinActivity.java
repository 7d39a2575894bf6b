/*
 * Lists skins stored in the local database in a two-column grid, refreshes them from the web
 * service, downloads a skin's files and applies a downloaded skin. Each database or network task
 * runs on its own thread and reports back through mHandler codes. Code 2 swaps in the loaded list,
 * MSG_FINISH_REFRESH and MSG_DOWNLOAD_FINISH reload the list on success, and code 5 reports a
 * refresh error. A tap opens a confirm dialog whose OK button calls downLoadTheme. That method
 * downloads a skin that is not yet local, or else saves the applied skin to the user config,
 * broadcasts the change and closes. mIsDownloading blocks taps, refresh and new dialogs while a
 * download thread runs.
 */
package com.garvoza.cdecip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvoza.adapter.SkinAdapter;
import com.garvoza.cdecip.push.AppManager;
import com.garvoza.database.DataBaseHelper;
import com.garvoza.database.SkinConfigTable;
import com.garvoza.database.SkinFileTable;
import com.garvoza.entity.SkinConfig;
import com.garvoza.entity.SkinFile;
import com.garvoza.entity.SkinRefreshResultInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.EcipData;
import com.garvoza.global.FeatureFunction;
import com.garvoza.net.CDECIPException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SkinActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private GridView mGridView;

    private ImageView mRefreshBtn;
    private ProgressBar mRrefreshProgressbar;
    private TextView mTitleView;
    /**
     * The list the grid shows; grid positions and dialog indexes point into it, and it is replaced
     * only on the UI thread, in handler code 2.
     */
    private List<SkinConfig> mSkinList;
    private SkinAdapter mAdapter;
    /**
     * Shares mHandler's switch with the literal codes 2 and 5 and the inherited
     * MSG_SHOW_PROGRESS_DIALOG, so all values must differ.
     */
    private final int MSG_FINISH_REFRESH = 0x10001;
    /**
     * Set on the UI thread before the download thread starts, and cleared by that thread just
     * before it posts MSG_DOWNLOAD_FINISH.
     */
    private boolean mIsDownloading = false;
    /**
     * Public so code holding mHandler can ask for the confirm dialog, with the item index in arg1;
     * this is refused while a download runs.
     */
    public static final int MSG_DOWNLOAD_THEME = 0x10002;
    public static final int MSG_DOWNLOAD_FINISH = 0x10003;
    /**
     * The open confirm dialog; set to null when its buttons close it or before a new tap opens
     * another.
     */
    AlertDialog mDownloadThemeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        mContext = this;
        AppManager.context = this;
        initComponent();

        // The show request is queued before getSkinList starts its thread, so the list reply that
        // hides the dialog is always handled after it.
        Message message = new Message();
        message.what = MSG_SHOW_PROGRESS_DIALOG;
        message.obj = mContext.getResources().getString(
                R.string.loading_db_data);
        mHandler.sendMessage(message);
        getSkinList(0);
    }


    @Override
    protected void onResume() {
        // Records a visit to the skin tab on every resume, with empty extra content.
        CDCommon.getEcipData().saveVisitContentRecord(this,CDCommon.F_VistDefineCode_SKINTAB,"");
        super.onResume();
    }

    private void initComponent() {
        mRefreshBtn = (ImageView) findViewById(R.id.refresh_bt);
        mRefreshBtn.setOnClickListener(this);
        mRrefreshProgressbar = (ProgressBar) findViewById(R.id.tab_refresh_progressbar);
        mTitleView = (TextView) findViewById(R.id.title_name);
        mTitleView.setText(getString(R.string.wallwaper));
        mGridView = (GridView) findViewById(R.id.skin_grid);
        mGridView.setOnItemClickListener(this);
        mGridView.setNumColumns(2);// 设置每行列数
        ImageView backBt = (ImageView) findViewById(R.id.back_bt);
        backBt.setOnClickListener(this);

    }

    /**
     * 处理加载、刷新和下载皮肤的消息
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS_DIALOG:
                    String mess = (String) msg.obj;
                    showProgressDialog(mess);
                    break;
                case 2:
                    hideProgressDialog();
                    // 读出的列表在界面线程上换入，点击时按位置取到的总是当前显示的列表
                    mSkinList = (List<SkinConfig>) msg.obj;
                    // This runs for every list reply, including reloads after refresh or download,
                    // so the grid always shows what the database held at that read.
                    updateGridView();
                    break;
                case MSG_FINISH_REFRESH:// 刷新完成
                    mRefreshBtn.setVisibility(View.VISIBLE);
                    mRrefreshProgressbar.setVisibility(View.GONE);

                    // arg1 1 means the refresh got new configs or files and saved them, so the
                    // list is read again from the database; 0 means the reply was empty.
                    if (msg.arg1 == 1) {
                        Toast.makeText(mContext, R.string.skin_success_update,
                                Toast.LENGTH_SHORT).show();
                        getSkinList(0);
                    } else {
                        Toast.makeText(mContext, R.string.skin_no_update,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_DOWNLOAD_THEME:
                    // The same guard as onItemClick, so a running download never gets a second
                    // dialog.
                    if (mIsDownloading) {
                        Toast.makeText(mContext, R.string.downloading,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        createSkinDialog(mContext, msg.arg1);
                    }
                    break;

                case MSG_DOWNLOAD_FINISH:// 下载完成
                    // arg1 1 means every file was saved and the database path updated; reloading
                    // brings in the changed download state of that skin.
                    if (msg.arg1 == 1) {
                        Toast.makeText(mContext, R.string.download_finish,
                                Toast.LENGTH_SHORT).show();
                        getSkinList(1);
                    } else {
                        Toast.makeText(mContext, R.string.download_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Refresh failed with a CDECIPException; obj holds the text resolved from its
                // status code, and the refresh button comes back as after a normal finish.
                case 5:
                    mRefreshBtn.setVisibility(View.VISIBLE);
                    mRrefreshProgressbar.setVisibility(View.GONE);
                    String error = (String) msg.obj;
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Reads every config, then attaches each one's files, and always posts code 2 with whatever it
     * got, so the progress dialog is hidden even when the table is empty.
     */
    private void getSkinList(final int type) {
        new Thread() {
            public void run() {
                List<SkinConfig> skins = new ArrayList<SkinConfig>();
                SQLiteDatabase db = DataBaseHelper.getInstance(mContext)
                        .getReadableDatabase();
                SkinConfigTable skinConfigTable = new SkinConfigTable(db);
                skins = skinConfigTable.query("-1");

                if (skins != null && skins.size() != 0) {

                    // One file query per config; the files are appended to that config's own
                    // skinList, which downLoadTheme later walks to build download addresses.
                    for (int i = 0; i < skins.size(); i++) {
                        SkinFileTable skinFileTable = new SkinFileTable(db);
                        List<SkinFile> skinList = new ArrayList<SkinFile>();
                        skinList = skinFileTable
                                .query(skins.get(i).F_SkinConfigID);

                        if (skinList != null && skinList.size() != 0) {
                            skins.get(i).skinList.addAll(skinList);
                        }
                    }

                }

                Message message = new Message();
                message.what = 2;
                message.arg1 = type;
                message.obj = skins;
                mHandler.sendMessage(message);
            }
        }.start();

    }

    /**
     * The first call creates and attaches the adapter; later calls give the existing adapter the
     * new list and notify it, so the grid keeps one adapter.
     */
    private void updateGridView() {

        mGridView.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.setData(mSkinList);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new SkinAdapter(mContext, mSkinList);
            mGridView.setAdapter(mAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.refresh_bt:
                // A refresh needs network and no running download; on refusal the button and
                // spinner are left unchanged.
                if (!CDCommon.getNetWorkState()) {
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mIsDownloading) {
                    Toast.makeText(mContext, R.string.downloading,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is swapped for the spinner; handler codes MSG_FINISH_REFRESH and 5
                // swap them back.
                mRrefreshProgressbar.setVisibility(View.VISIBLE);
                mRefreshBtn.setVisibility(View.GONE);
                doRefresh();
                break;
            case R.id.back_bt:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * On a worker thread it fetches the online configs. When there is an update it saves configs
     * then files through EcipData, each followed by saveData, and then reports success to the web
     * service. Any CDECIPException becomes code 5, with its status code used as a string resource
     * id.
     */
    private void doRefresh() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SkinRefreshResultInfo skinRefreshResultInfo = CDCommon
                            .getWebServiceUtil().getOnlineSkinConfigs();
                    Message msg = new Message();
                    msg.what = MSG_FINISH_REFRESH;
                    msg.arg1 = 0;
                    // Either list being non-empty counts as an update, for example no configs but
                    // three files; null or both empty keeps arg1 at 0.
                    if (skinRefreshResultInfo != null
                            && ((skinRefreshResultInfo.skinConfigs != null && skinRefreshResultInfo.skinConfigs
                            .size() != 0) || (skinRefreshResultInfo.skinFiles != null && skinRefreshResultInfo.skinFiles
                            .size() != 0))) {
                        CDCommon.getEcipData().setSkinConfigInfo(
                                skinRefreshResultInfo.skinConfigs);
                        CDCommon.getEcipData().saveData(mContext, EcipData.SKINCONFIG);
                        CDCommon.getEcipData().setSkinFileInfo(
                                skinRefreshResultInfo.skinFiles);
                        CDCommon.getEcipData().saveData(mContext, EcipData.SKINFILE);
                        CDCommon.getWebServiceUtil().getOnlineSkinSuccess(
                                skinRefreshResultInfo);
                        msg.arg1 = 1;
                    }
                    mHandler.sendMessage(msg);
                } catch (CDECIPException e) {
                    e.printStackTrace();
                    Message msgMessage = new Message();
                    msgMessage.what = 5;
                    msgMessage.obj = mContext.getResources().getString(
                            e.getStatusCode());
                    mHandler.sendMessage(msgMessage);
                }

            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mIsDownloading) {
            Toast.makeText(mContext, R.string.downloading, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // An open confirm dialog is closed first, so mDownloadThemeDialog only ever tracks one
            // dialog.
            if (mDownloadThemeDialog != null && mDownloadThemeDialog.isShowing()) {
                mDownloadThemeDialog.dismiss();
                mDownloadThemeDialog = null;
            }
            createSkinDialog(mContext, position);
        }

    }

    /**
     * The prompt depends on F_IsDownload: 0 gives the download question, any other value gives the
     * apply question, and the skin name follows. OK dismisses the dialog before calling
     * downLoadTheme with the same index; Cancel only cancels.
     */
    void createSkinDialog(final Context parent, final int index) {

        LayoutInflater factory = (LayoutInflater) parent
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View serviceView = factory.inflate(R.layout.theme_confirm, null);
        TextView textView = (TextView) serviceView
                .findViewById(R.id.confirmText);
        String string = "";
        if (mSkinList.get(index).F_IsDownload == 0) {
            string += mContext.getResources().getString(R.string.download_confirm);
        } else {
            string += mContext.getResources()
                    .getString(R.string.yingyong_confirm);
        }
        string += mSkinList.get(index).F_SkinName;
        textView.setText(string);
        Button btnOK = (Button) serviceView.findViewById(R.id.btnExitOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadThemeDialog != null) {
                    mDownloadThemeDialog.dismiss();
                    mDownloadThemeDialog = null;
                }
                downLoadTheme(index);
            }
        });
        Button btnCancel = (Button) serviceView.findViewById(R.id.btnExitCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadThemeDialog != null) {
                    mDownloadThemeDialog.cancel();
                    mDownloadThemeDialog = null;
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        mDownloadThemeDialog = builder.create();
        mDownloadThemeDialog.show();
        // The custom view replaces the dialog content after show(), and the size from the
        // dimension resources is then set on that view.
        mDownloadThemeDialog.setContentView(serviceView);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) getResources().getDimension(
                R.dimen.skin_download_dlg_width), (int) getResources().getDimension(
                R.dimen.skin_download_dlg_height));
        serviceView.setLayoutParams(layout);
    }

    /**
     * A skin with F_IsDownload 0 is downloaded on a worker thread, if there is network. Otherwise
     * its stored local path is applied and the screen closes.
     */
    private void downLoadTheme(final int index) {

        if (mSkinList.get(index).F_IsDownload == 0) {
            if (!CDCommon.getNetWorkState()) {
                Toast.makeText(mContext, R.string.message_net_disconnect,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.downloading,
                        Toast.LENGTH_SHORT).show();
                // 下载皮肤进行中（在启动线程前置位，其间的点击和刷新都会被挡住）
                mIsDownloading = true;
                new Thread(new Runnable() {
                    public void run() {
                        // Each file's address is mWebServiceURL + the skin's F_ImageWebUri + the
                        // file name. All files go into a folder named after F_SkinConfigID, under
                        // the external skin folder when checkSDCard is true and under the app's
                        // data folder otherwise.
                        String url = mSkinList.get(index).F_ImageWebUri;
                        String filePath = "";
                        String downloadUrl;
                        List<SkinFile> skinList = mSkinList.get(index).skinList;
                        boolean mIsDownloadSuccess = true;
                        for (int i = 0; i < skinList.size(); i++) {
                            downloadUrl = CDCommon.mWebServiceURL + url
                                    + skinList.get(i).F_FileName;
                            String skinFolder;
                            if (FeatureFunction.checkSDCard()) {
                                skinFolder = "/sdcard/CDECIP/Skin/";
                            } else {
                                skinFolder = "/data/data/com.garvoza.cdecip/Skin/";
                            }
                            filePath = skinFolder
                                    + mSkinList.get(index).F_SkinConfigID;
                            File file = new File(filePath,
                                    skinList.get(i).F_FileName);
                            // Both checks compare canonical paths, so a config ID or file name
                            // whose ".." or separators lead outside the expected folder ends the
                            // download as a failure before that file is written.
                            if (!isInFolder(new File(skinFolder), new File(filePath))
                                    || !isInFolder(new File(filePath), file)) {
                                mIsDownloadSuccess = false;
                                break;
                            }
                            FeatureFunction.newFolder(filePath);

                            // The first failed file stops the loop; the database path is not
                            // updated, so the skin keeps F_IsDownload unchanged and offers
                            // download again.
                            if (!FeatureFunction.downloadFileFromUrl(
                                    downloadUrl, file)) {
                                mIsDownloadSuccess = false;
                                break;
                            }

                        }

                        // 修改SkinConfig表中的localpath
                        Message msg = new Message();
                        msg.what = MSG_DOWNLOAD_FINISH;
                        if (mIsDownloadSuccess) {
                            // Stored with a trailing separator because the apply branch appends
                            // the background image name directly to F_LocalStorePath.
                            updateSkinConfig(mSkinList.get(index).F_SkinConfigID,
                                    filePath + "/");
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }
                        // Cleared before posting, so taps are accepted again by the time the
                        // handler reloads the list.
                        mIsDownloading = false;
                        mHandler.sendMessage(msg);
                    }

                }).start();
            }
        } else {
            // 将皮肤背景图路径和IsInitialData写入user表，然后关闭页面
            CDCommon.getEcipData().updateUserConfig(
                    mContext,
                    CDCommon.mainPageConfigKey,
                    mSkinList.get(index).F_LocalStorePath
                            + "MainBKImage.jpg");
            CDCommon.getEcipData().updateUserConfig(
                    mContext,
                    CDCommon.skinIsInitConfigKey,
                    mSkinList.get(index).F_IsInitialData + "");
            // 发送广播
            sendBroadcast(new Intent(MainActivity.ACTION_CHANGE_SKIN));
            Toast.makeText(mContext, R.string.applying, Toast.LENGTH_SHORT)
                    .show();

            // The screen closes right after the broadcast; the new skin is applied by whoever
            // receives ACTION_CHANGE_SKIN.
            finish();
        }

    }

    /**
     * Requires the file's canonical path to start with the folder's path plus a separator. So a
     * sibling such as folder 123 next to base folder 12 fails, the folder itself fails, and an
     * IOException counts as outside.
     */
    private static boolean isInFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called from the download thread after every file succeeded; writes the local path for that
     * skin ID through SkinConfigTable.update.
     */
    private void updateSkinConfig(String skinID, String localSavePath) {
        SQLiteDatabase mDb = DataBaseHelper.getInstance(mContext)
                .getWritableDatabase();
        SkinConfigTable mTable = new SkinConfigTable(mDb);
        mTable.update(skinID, localSavePath);
    }

}
