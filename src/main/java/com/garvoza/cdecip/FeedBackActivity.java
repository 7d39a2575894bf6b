/*
 * Collects a feedback message and an optional phone number and sends them to the web service from
 * a worker thread. sendFeedBack checks the network and the text, then saves the remember-number
 * choice. It then starts a thread that calls the service and posts progress and result messages to
 * mHandler. mHandler is created on the main thread, where it shows and hides the progress dialog
 * and the result alert. The alert's OK button closes the screen only when the result carries arg1
 * of 1, which marks a successful send.
 */
package com.garvoza.cdecip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvoza.cdecip.push.AppManager;
import com.garvoza.global.CDCommon;
import com.garvoza.net.CDECIPException;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mContentText;
	
	private EditText mMobileNumText;
	
	private Button mSendBtn;
	
	private ImageView cancleView;
	
	/**
	 * Preference file and keys: one key holds the remember flag as the text "true" or "false", the
	 * other holds the saved number.
	 */
	private final String REMENBER_TEL_SHARED = "remenber_tel_shared";
	private final String IS_REMENBER = "isremenber";
	private final String MOBILE_NUM = "mobilenum";
	private CheckBox mCheckBox;
	private SharedPreferences mPreferences;
	
	/**
	 * Longest trimmed feedback accepted; text of 201 or more characters after trimming is rejected
	 * with an alert.
	 */
	private final int CONTENT_LIMIT = 200;
	
	/**
	 * 统一显示结果
	 */
	private final int SHOW_RESULT = 0xDC00;
	private ImageView backBt = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);	
		mContext=this;
		AppManager.context=this;
		findViewById(R.id.refresh_bt).setVisibility(View.GONE);
		// Records a visit to the feedback screen through the shared data object, with no extra
		// detail.
		CDCommon.getEcipData().saveVisitContentRecord(this, CDCommon.F_VistDefineCode_FEEDBACK, "");
		initComponent();
	}
	
	private void initComponent(){
		backBt = (ImageView) findViewById(R.id.back_bt);
		mPreferences = getSharedPreferences(REMENBER_TEL_SHARED, MODE_PRIVATE);
		((TextView)findViewById(R.id.title_name)).setText(R.string.feedback);
		mContentText = (EditText) findViewById(R.id.content);
		mMobileNumText = (EditText) findViewById(R.id.mobile);
		mSendBtn = (Button) findViewById(R.id.submitbtn);
		cancleView = (ImageView) findViewById(R.id.cancle);
		backBt.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		
		mCheckBox = (CheckBox) findViewById(R.id.checktel);
		// The flag is stored as text, and an empty value means no choice was ever saved, so the
		// checkbox keeps its layout default.
		String isrember = mPreferences.getString(IS_REMENBER, "");
		if(isrember!=null&&!isrember.equals("")){
			mCheckBox.setChecked(Boolean.parseBoolean(isrember));
		}
		String mobileNum = mPreferences.getString(MOBILE_NUM, "");
		// The saved number is filled in only when remembering is on, with the cursor placed after
		// its last digit.
		if(mCheckBox.isChecked()){
			mMobileNumText.setText(mobileNum);
			mMobileNumText.setSelection(mobileNum.length());
		}
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
				case KeyEvent.KEYCODE_BACK:
					finish();
					flag = true;
					break;
				default:
					flag = super.dispatchKeyEvent(event);
					break;
			}
		}else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cancle:
				// Works as a backspace for the content field: it removes the one character before
				// the cursor, and does nothing when the cursor is at position 0.
				int index = mContentText.getSelectionStart();
				if(index>0){
					Editable editable = mContentText.getText();
					editable.delete(index-1, index);
				}
				break;
			case R.id.submitbtn:
				sendFeedBack();				
				break;
			case R.id.back_bt:
				finish();
				break;
		}
	}
	
	private void sendFeedBack(){
		//将表单信息发送到后台
		if(CDCommon.checkNetWorkIsAviable(mContext)==false){
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}else{
			// Both checks use the trimmed text, so input made only of spaces counts as empty and
			// outer spaces don't count toward the limit; these alerts use arg 0 and just close.
			if(mContentText.getText().toString().trim().equals("")){
				showAlertDialog(mContext.getResources().getString(R.string.feedback_content_hint), 0);
			}else if(mContentText.getText().toString().trim().length()>CONTENT_LIMIT){
				showAlertDialog(mContext.getResources().getString(R.string.feedback_content_limit), 0);
			}else{
				final String content= mContentText.getText().toString().trim();
				final String mobile=mMobileNumText.getText().toString().trim();
				// The choice is saved before sending, so it persists even if sending fails.
				SharedPreferences.Editor editorP = mPreferences.edit();
				if(mCheckBox.isChecked()){
					editorP.putString(MOBILE_NUM, mobile);
				}else{
					editorP.remove(MOBILE_NUM);
				}
				editorP.putString(IS_REMENBER, String.valueOf(mCheckBox.isChecked()));
				editorP.commit();
				// The network call runs off the main thread; all UI work goes back as messages to
				// mHandler.
				new Thread(){
					@Override
					public void run() {
						Message message=new Message();
						message.what=MSG_SHOW_PROGRESS_DIALOG;
						message.obj=mContext.getResources().getString(R.string.submit_feedback_data);
						mHandler.sendMessage(message);
						try{
							boolean success=CDCommon.getWebServiceUtil().sendFeedBack(content,mobile);
							Message msgMessage=new Message();
							msgMessage.what=SHOW_RESULT;
							// arg1 starts at 0 and becomes 1 only on success, so OK in the result
							// alert finishes the screen only after a successful send.
							msgMessage.arg1=0;
							if(success){
								msgMessage.obj=mContext.getResources().getString(R.string.feedback_successfully);
								msgMessage.arg1=1;
							}else{
								msgMessage.obj=mContext.getResources().getString(R.string.feedback_failed);
							}
							mHandler.sendMessage(msgMessage);
						}catch(CDECIPException e){
							e.printStackTrace();
							Message msgMessage=new Message();
							msgMessage.what=SHOW_RESULT;
							// The exception's status code is used as a string resource id for the
							// alert text; arg1 keeps its default 0, so the screen stays open.
							msgMessage.obj=mContext.getResources().getString(e.getStatusCode());
							mHandler.sendMessage(msgMessage);
						}
					};
				}.start();
			}
		}
		
	}
	
	/**
	 * With arg 1, OK clears both fields and finishes the screen; with any other value OK only
	 * dismisses the alert. The alert cannot be cancelled any other way.
	 */
	private void showAlertDialog(String msg,final int arg){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);   
		builder.setIcon(R.drawable.alert_dialog_icon).setTitle(msg)   
		.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		       @Override
		       public void onClick(DialogInterface dialog, int id) { 
		    	   if(arg==1){
			    	   mContentText.setText("");
			    	   mMobileNumText.setText("");
			    	   finish();
		    	   }
		       }   
		}).setCancelable(false);   
		AlertDialog dialog = builder.show();
		dialog.setOwnerActivity(this);
	}
	
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				
				case MSG_SHOW_PROGRESS_DIALOG:
					String message = (String) msg.obj;
					showProgressDialog(message);
					break;
				case MSG_HIDE_PROGRESS_DIALOG:
					hideProgressDialog();
					break;
				case SHOW_RESULT:
					// The progress dialog is dismissed before the finishing check, so it is
					// removed in both cases.
					hideProgressDialog();
					// A screen already closed with Back has no window left to show the result on.
					if (isFinishing()) break;
					String result = (String) msg.obj;
					int arg = msg.arg1;
					showAlertDialog(result,arg);					
					break;
			}
		}
		
	};
}
