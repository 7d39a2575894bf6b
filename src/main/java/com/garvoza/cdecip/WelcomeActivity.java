/*
 * Splash screen: shows the load layout and records a visit, then after about 500 ms opens
 * MainActivity and finishes itself, so pressing back does not return here.
 */
package com.garvoza.cdecip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garvoza.global.CDCommon;

public class WelcomeActivity extends Activity {	
	
	 private Handler handler = new Handler() { 
	     @Override
	     public void handleMessage(Message msg) {
	     
	     Intent mainIntent = new Intent(); 
	     mainIntent.setClass(WelcomeActivity.this, MainActivity.class); 
	     startActivity(mainIntent); 
	     WelcomeActivity.this.finish(); //关闭闪屏时页面
	     }  
	 }; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		CDCommon.getEcipData().saveVisitContentRecord(this,"0000000001","");
		new Thread(new Runnable() {  
            public void run() {  
                // The handler is bound to the main looper, so the delayed message runs on the UI
                // thread; the worker thread only queues it.
                handler.sendEmptyMessageDelayed(0, 500);  
            }  
        }).start();
	}
}
