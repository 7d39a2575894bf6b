/*
 * Shows the "more" menu: a list whose row labels come from a string array resource and whose icons
 * come from iconRes, matched by position. Tapping a row opens another screen, starts a share, or
 * runs an upgrade check. The upgrade check runs on a worker thread that queries the web service.
 * It then posts a result code to mHandler, which works on the UI thread to hide the progress
 * dialog and show a toast or the upgrade dialog. The order of entries in the string array must
 * match both iconRes and the position switch in onItemClick.
 */
package com.garvoza.cdecip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvoza.entity.OnLineSearchResultInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;

public class MoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView = null;
    /**
     * Row labels loaded in onCreate; its length sets the adapter's row count, and getView indexes
     * iconRes with the same position, so iconRes needs at least as many entries.
     */
    private String[] title;
    private int[] iconRes = {R.drawable.ico_bjqz, R.drawable.ico_bbgx,
            R.drawable.ico_bjqz, R.drawable.ico_yycx, R.drawable.ico_xtbz,
            R.drawable.ico_gywm, R.drawable.ico_skin};
    /**
     * Codes handled only by mHandler's switch, next to the inherited progress-dialog codes; all
     * values there must differ, since a duplicate case label would not compile.
     */
    private static final int MSG_LOAD_ERROR = 23532;
    private static final int MSG_NET_ERROR = 23533;
    private static final int NO_NEW_VERSION = 23534;
    private static final int SHOW_UPGRADE_DIALOG = 23535;
    /**
     * Written by the upgrade worker thread and read there only, to choose which code to post.
     */
    private OnLineSearchResultInfo mOnLineSearchResultInfo;

	/**
	 * Stored from builder.show() so both dialog buttons can dismiss it.
	 */
	protected AlertDialog mUpgradeNotifyDialog;
    /**
     * A no-argument Handler binds to the looper of the thread creating the activity, so the worker
     * thread in checkUpgrade reports here instead of touching views itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SHOW_PROGRESS_DIALOG:
                    String mess=(String) msg.obj;
                    showProgressDialog(mess);
                    // Lets the user close the dialog during the check; the thread keeps running
                    // and still posts its result afterwards.
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setCanceledOnTouchOutside(true);

                    break;
                case MSG_HIDE_PROGRESS_DIALOG:
                    hideProgressDialog();
                    break;
                // The progress dialog is already gone here, because the worker always sends
                // MSG_HIDE_PROGRESS_DIALOG just before this code.
                case MSG_LOAD_ERROR:
                    Toast.makeText(mContext, R.string.checking_upgrade_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
                // Hides the dialog itself, because the no-network path sends only this single
                // code.
                case MSG_NET_ERROR:
                    hideProgressDialog();
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case NO_NEW_VERSION:
                    hideProgressDialog();
                    Toast.makeText(getApplicationContext(),
                            R.string.nonewversion, Toast.LENGTH_SHORT).show();
                    break;
                // Sent only when the parsed verState is nonzero.
                case SHOW_UPGRADE_DIALOG:
                    hideProgressDialog();
                    showUpgradeDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);
        mContext = this;
        title = getResources().getStringArray(R.array.more);
        listView = (ListView) findViewById(R.id.more_list);
        // The shared title bar's back and refresh buttons are hidden, as this screen offers
        // neither action.
        findViewById(R.id.back_bt).setVisibility(View.GONE);
        findViewById(R.id.refresh_bt).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.more_tab);
        MyAdapter adapter = new MyAdapter();
        listView.setDividerHeight(10);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Stored as a row view's tag so a recycled row reuses its child views without findViewById.
     */
    class ViewHolder {
        TextView text;
        ImageView img;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Object getItem(int position) {
            return title[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.more_item, null);
                holder.text = (TextView) convertView
                        .findViewById(R.id.m_item_text);
                holder.img = (ImageView) convertView
                        .findViewById(R.id.m_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(title[position]);
            // For example, position 3 gets the fourth label and the fourth icon.
            holder.img.setBackgroundResource(iconRes[position]);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions follow the order of R.array.more, so reordering that array without changing
        // this switch sends taps to the wrong action.
        switch (position) {
            case 0:
                Intent intent = new Intent(mContext, KnowClassActivity.class);
                mContext.startActivity(intent);
                break;
            case 1:
                // The show request is queued before checkUpgrade starts its thread, so it is
                // always handled before any hide or result code that thread posts.
                Message message = new Message();
                message.what = MSG_SHOW_PROGRESS_DIALOG;
                message.obj = mContext.getResources().getString(
                        R.string.checking_upgrade);
                mHandler.sendMessage(message);
                checkUpgrade();
                break;
            case 2:
                Intent feedbackIntent = new Intent(mContext,
                        FeedBackActivity.class);
                mContext.startActivity(feedbackIntent);
                break;
            case 3:
                FeatureFunction.showShare(mContext, CDCommon.mAppShareContent,
                        "");
                break;
            case 4:
                Intent helpIntent = new Intent(mContext, HelpActivity.class);
                mContext.startActivity(helpIntent);
                break;
            case 5:

                Intent aboutIntent = new Intent(mContext, AboutActivity.class);
                mContext.startActivity(aboutIntent);
                break;
            case 6:
                mContext.startActivity(new Intent(mContext, SkinActivity.class));
                break;
        }
    }

    /**
     * Queries on a worker thread and answers only through mHandler. With network available,
     * mDataType 0 sends mDivisionCode as the area argument and any other value sends
     * mMonitorStationID. A null reply or any exception leads to hide plus MSG_LOAD_ERROR, verState
     * 0 leads to NO_NEW_VERSION, and anything else leads to SHOW_UPGRADE_DIALOG.
     */
    private void checkUpgrade() {
        new Thread() {
            public void run() {
                if (CDCommon.checkNetWorkIsAviable(mContext)) {
                    try {
                        if (CDCommon.mDataType == 0) {
                            mOnLineSearchResultInfo = CDCommon
                                    .getWebServiceUtil().onLineSearch(mContext,
                                            CDCommon.mAppVersion,
                                            CDCommon.mDeviceGuid,
                                            CDCommon.mDataType,
                                            CDCommon.mDivisionCode,
                                            CDCommon.mWeatherDivisionCode);
                        } else {
                            mOnLineSearchResultInfo = CDCommon
                                    .getWebServiceUtil().onLineSearch(mContext,
                                            CDCommon.mAppVersion,
                                            CDCommon.mDeviceGuid,
                                            CDCommon.mDataType,
                                            CDCommon.mMonitorStationID,
                                            CDCommon.mWeatherDivisionCode);
                        }

                        if (mOnLineSearchResultInfo == null) {
                            mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS_DIALOG);
                            mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
                        } else {
                            // verState arrives as text; non-numeric text throws
                            // NumberFormatException, which the catch below turns into the same
                            // load-error path as a null reply.
                            int verstate = Integer
                                    .parseInt(mOnLineSearchResultInfo.verState);
                            if (verstate == 0) {
                                mHandler.sendEmptyMessage(NO_NEW_VERSION);
                            } else {
                                mHandler.sendEmptyMessage(SHOW_UPGRADE_DIALOG);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS_DIALOG);
                        mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
                    }
                } else {
                    // Without network no query is made.
                    mHandler.sendEmptyMessage(MSG_NET_ERROR);
                }
            }
        }.start();
    }

    /**
     * The explanation text comes from CDCommon.mUpdateExplain, not from mOnLineSearchResultInfo.
     */
    private void showUpgradeDialog() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.client_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.updatecontext);
        textView.setText(CDCommon.mUpdateExplain);

        AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this)
                .setTitle(R.string.softerware_upgrade)
                .setView(view)
                .setPositiveButton(
                        mContext.getResources().getString(R.string.upgrade),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Starts the app upgrade with a fixed package address, then closes
                                // the dialog.
                                CDCommon.getWebServiceUtil().upgradeApp(
                                        mContext,
                                        "http://update.example/AppWeb/app.apk");
                                if (mUpgradeNotifyDialog != null) {
                                    mUpgradeNotifyDialog.dismiss();
                                }
                            }
                        })
                .setNegativeButton(
                        mContext.getResources().getString(
                                R.string.not_upgrade), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (mUpgradeNotifyDialog != null) {
                                    mUpgradeNotifyDialog.dismiss();
                                }
                            }
                        });

        mUpgradeNotifyDialog = builder.show();
    }
}
