/*
 * Builds an expandable list of help entries. For each title and body in the shared help content it
 * inflates a row, adds it to the page, and keeps the row's body view and arrow in lists indexed by
 * row. Tapping a row toggles it open or closed and closes every other row, so after any tap at
 * most one body is visible. The line image under the last row stays hidden unless that row is
 * open.
 */
package com.garvoza.cdecip;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvoza.cdecip.push.AppManager;
import com.garvoza.global.CDCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout layout = null;
	private LayoutInflater inflater = null;
	/**
	 * Open state per row index, set to false for every row at build time and updated by the row
	 * tap listeners.
	 */
	private HashMap<Integer, Boolean> isOpen;
	/**
	 * Body views and arrow images are stored in row order, so index j in both lists and in isOpen
	 * refers to the same row.
	 */
	private List<View> viewList = new ArrayList<View>();
	private List<ImageView> arrowList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		CDCommon.list_Activities.add(this);
		AppManager.context = this;
		init();
	}

	private void init() {
		CDCommon.getEcipData().getHelpContent(this);
		inflater = LayoutInflater.from(this);
		isOpen = new HashMap<Integer, Boolean>();
		layout = (LinearLayout)findViewById(R.id.help_layout);
		findViewById(R.id.refresh_bt).setVisibility(View.GONE);
		final ImageView backBt = (ImageView) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
		((TextView)findViewById(R.id.title_name)).setText(R.string.sets_tab_title);
		for (int i = 0; i < CDCommon.getEcipData().mHelpContents.size(); i++) {
			final int position = i;
			isOpen.put(i, false);
			View view = inflater.inflate(R.layout.help_item, null);
			TextView text = (TextView)view.findViewById(R.id.h_text);
			ImageView arrowView = (ImageView)view.findViewById(R.id.arrow);
			final ImageView iv = (ImageView)view.findViewById(R.id.help_line);
			final ImageView line = (ImageView)view.findViewById(R.id.l_line);
			View item = view.findViewById(R.id.item_layout);
			LinearLayout text_layout = (LinearLayout)view.findViewById(R.id.text_layout);
			TextView textView = (TextView)view.findViewById(R.id.l_text);
			textView.setText(CDCommon.getEcipData().mHelpContents.get(i).F_HelpContent);
			text.setText(CDCommon.getEcipData().mHelpContents.get(i).F_HelpTitle);
			layout.addView(view);
			viewList.add(text_layout);
			arrowList.add(arrowView);
			// On the last row both line images start invisible; only help_line is shown again, and
			// only while that row is open.
			if (i == CDCommon.getEcipData().mHelpContents.size()-1) {
				iv.setVisibility(View.INVISIBLE);
				line.setVisibility(View.INVISIBLE);
			}
			item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
										
					// Walks every row: the tapped one flips its flag and shows or hides its body,
					// while the others are forced closed with the right arrow. For example, with
					// three rows and row 0 open, tapping row 2 opens row 2, shows its help_line,
					// and closes row 0.
					for (int j = 0; j < viewList.size(); j++) {
						if(j == position){
							if(isOpen.get(position)){
								isOpen.put(position, false);
							}else{
								isOpen.put(position, true);
							}
							if (isOpen.get(position)) {
								arrowList.get(j).setBackgroundResource(R.drawable.help_detail);
							    viewList.get(j).setVisibility(View.VISIBLE);
							    if (position == CDCommon.getEcipData().mHelpContents.size()-1) {
									iv.setVisibility(View.VISIBLE);
								}
							}else{
								if (position == CDCommon.getEcipData().mHelpContents.size()-1) {
									iv.setVisibility(View.INVISIBLE);
								}
								arrowList.get(j).setBackgroundResource(R.drawable.help_right);
								viewList.get(j).setVisibility(View.GONE);
							}
						}else{
							isOpen.put(j, false);
							if (j == CDCommon.getEcipData().mHelpContents.size()-1) {
								// The last row's help_line is found through the layout because iv
								// in this listener belongs to the tapped row.
								layout.getChildAt(j).findViewById(R.id.help_line).setVisibility(View.INVISIBLE);
							}
							viewList.get(j).setVisibility(View.GONE);
							arrowList.get(j).setBackgroundResource(R.drawable.help_right);
						}
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// A visit is recorded each time the screen comes to the front, not only when it is
		// created.
		CDCommon.getEcipData().saveVisitContentRecord(this, CDCommon.F_VistDefineCode_HELP, "");
		super.onResume();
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
