/*
 * Lists the articles of a knowledge class, a keyword search or the favorites, chosen by the TYPE
 * extra, and opens KnowDetailActivity when a row is tapped. setData has EcipData fill its shared
 * mKnowArticleInfoList, which the adapter shows and which KnowDetailActivity later indexes by the
 * row position passed in the intent.
 */
package com.garvoza.cdecip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvoza.adapter.KnowInfoAdapter;
import com.garvoza.cdecip.push.AppManager;
import com.garvoza.global.CDCommon;

public class KnowListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView backBt = null;
	private TextView titleView = null;
	private ImageView refreshBt = null;
	private ListView listView = null;
	private EditText searchText = null;
	private ImageView searchBt = null;
	private TextView noDataTextView = null;

	private String knowcode = "";
	private String title = "";
	private String go_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know_list_layout);
		this.mContext = this;
		AppManager.context = this;
		init();
		setData();
	}

	private void init() {
		backBt = (ImageView) findViewById(R.id.back_bt);
		titleView = (TextView) findViewById(R.id.title_name);
		refreshBt = (ImageView) findViewById(R.id.refresh_bt);
		searchText = (EditText) findViewById(R.id.search_ed);
		searchBt = (ImageView) findViewById(R.id.search_bt);
		listView = (ListView) findViewById(R.id.know_list);
		backBt = (ImageView) findViewById(R.id.back_bt);
		noDataTextView = (TextView) findViewById(R.id.no_data);
		
		// All three extras are set by KnowClassActivity; go_type must not be null because setData
		// calls equals on it.
		knowcode = getIntent().getStringExtra("knowcode");
		title = getIntent().getStringExtra("knowtitle");
		go_type = getIntent().getStringExtra("TYPE");

		findViewById(R.id.refresh_bt).setVisibility(View.GONE);
		backBt.setOnClickListener(this);
		titleView.setText(title);
	}

	private void setData() {
		// TYPE "1": search, "2": favorites, otherwise a class code
		if(go_type.equals("1")){
			CDCommon.getEcipData().getKnowSearch(mContext, knowcode);
		}else if(go_type.equals("2")){
			CDCommon.getEcipData().getKnowFavorites(mContext);
		}else{
			CDCommon.getEcipData().getKnowInfo(mContext, knowcode);
		}	
		// An empty result shows the no-data text and sets no click listener.
		if(CDCommon.getEcipData().mKnowArticleInfoList.size() == 0){
			listView.setVisibility(View.GONE);
			noDataTextView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			noDataTextView.setVisibility(View.GONE);
			KnowInfoAdapter adapter = new KnowInfoAdapter(mContext,
					CDCommon.getEcipData().mKnowArticleInfoList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, KnowDetailActivity.class);
		intent.putExtra("knowtitle", title);
		// Only the row index is passed; KnowDetailActivity reads the article from the same shared
		// list, so that list must not be refilled in between.
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		default:
			break;
		}
	}

}
