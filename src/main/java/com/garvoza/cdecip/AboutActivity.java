/*
 * Shows the about screen: it registers itself in the shared CDCommon activity list, hides the
 * refresh button, sets the title, prints the app version, and closes on the back image or the Back
 * key.
 */
package com.garvoza.cdecip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;

public class AboutActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	
	private TextView mVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		CDCommon.list_Activities.add(this);
		mContext = this;
		findViewById(R.id.refresh_bt).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title_name)).setText(R.string.about_us);
		String version = FeatureFunction.getAppVersion(mContext);
		mVersion = (TextView)findViewById(R.id.version);
		// The label is "V", then the version string, then a fixed suffix, so a version of 1.2
		// shows as "V1.2版本".
		mVersion.setText("V" + version + "版本");
		ImageView backBt = (ImageView) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Back closes the screen on key-down and reports the event as consumed; the matching
		// key-up and every other key go to the default dispatch.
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
			case R.id.back_bt:
				finish();
				break;
		}
	}
}
