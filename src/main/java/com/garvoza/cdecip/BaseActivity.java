/*
 * Gives subclassed screens shared support: registration in the CDCommon activity list, message
 * codes, and one progress dialog at a time held in mProgressDialog. sendBaseMessage needs a
 * subclass to assign mBaseHandler first, since nothing here sets it.
 */
package com.garvoza.cdecip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garvoza.global.CDCommon;

public class BaseActivity extends Activity{
	public static final int MSG_SHOW_PROGRESS_DIALOG = 1;
	public static final int MSG_HIDE_PROGRESS_DIALOG = 2;
	public static final int MSG_GET_ONLINE_DATA = 3;
	public static final int MSG_UPDATE_LOCAL_DATA = 4;
	public static final int MSG_TIMEOUT=5;
	public static final int NO_NET=6;
	protected ProgressDialog mProgressDialog;
	protected Handler mBaseHandler;	
	protected Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CDCommon.list_Activities.add(this);

	}
	
	/**
	 * The code goes into what and the text into obj; the handler that receives the message decides
	 * what the code means.
	 */
	protected void sendBaseMessage(int msgID,String msg){
		Message message = new Message();
		message.what = msgID;
		message.obj = msg;
		mBaseHandler.sendMessage(message);
	}
	
	protected void showProgressDialog(String msg){
		// Any dialog still showing is dismissed first, so a second call replaces the old dialog
		// instead of stacking a new one on top.
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			hideProgressDialog();
		}
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(msg);
		// The new dialog can be dismissed with Back or by touching outside it.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.show();
	}
	
	protected void hideProgressDialog(){
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
			// Cleared so that a later hide or show does not act on the dismissed dialog.
			mProgressDialog=null;
		}
	}
}
