/*
 * Fills a grid with one cell per entry of the aqi_choice_s string array. Each cell shows three
 * labels taken from parallel resource arrays and one air-quality index value read from the
 * HourAQIInfo given at construction. getView inflates or reuses a cell and sets the three labels
 * by position. setData then picks which HourAQIInfo field belongs to that position and passes it
 * through showNA before display.
 */
package com.garvoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvoza.cdecip.R;
import com.garvoza.entity.HourAQIInfo;
import com.garvoza.global.FeatureFunction;

public class AQIAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mLayoutInflater;
	private String[] aqi_s = null;
	private String[] aqi_end = null;
	private String[] aqi_name = null;
	public  String [] firstPollutantName = null;
	private HourAQIInfo hourAQIInfo = null;
	private String F_AQIStdName;
	private String F_FirstPollutantName;
	
	public AQIAdapter(Context context,HourAQIInfo hourAQIInfo,String F_AQIStdName,String F_FirstPollutantName){
		// The arrays are read once here. aqi_end and aqi_name are indexed by the same position as
		// aqi_s, so each must have at least as many entries as aqi_s or getView throws
		// ArrayIndexOutOfBoundsException.
		aqi_s = context.getResources().getStringArray(R.array.aqi_choice_s);
		aqi_end = context.getResources().getStringArray(R.array.aqi_choice_end);
		aqi_name = context.getResources().getStringArray(R.array.aqi_choice_name);
		firstPollutantName = context.getResources().getStringArray(R.array.FirstPollutantName);
		mLayoutInflater = LayoutInflater.from(context);
		this.hourAQIInfo = hourAQIInfo;
		this.F_AQIStdName = F_AQIStdName;
		this.F_FirstPollutantName = F_FirstPollutantName;
		
	}
	@Override
	public int getCount() {
		// The cell count comes from aqi_s alone; the other arrays and the switch in setData do not
		// change it.
		return aqi_s.length;
	}

	@Override
	public Object getItem(int position) {
		return aqi_s[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means there is no cell to reuse, so one is inflated and its four
		// TextViews are looked up once and kept in the tag; later calls only read the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.m_grid_item, null);
			holder.aqi_sText = (TextView) convertView.findViewById(R.id.type_text_s);
			holder.aqi_eText = (TextView) convertView.findViewById(R.id.type_text_end);
			holder.aqi_nameText = (TextView) convertView.findViewById(R.id.info_text);
			holder.aqi_dataText = (TextView) convertView.findViewById(R.id.data_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.aqi_sText.setText(aqi_s[position]);
		holder.aqi_eText.setText(aqi_end[position]);
		holder.aqi_nameText.setText(aqi_name[position]);
		setData(holder,position);
		return convertView;
	}
	
	/**
	 * Positions 0 to 5 map, in order, to PM25IAQI, PM10IAQI, F_SO2IAQI, F_NO2IAQI, F_CO1IAQI and
	 * F_O3IAQI. Any higher position sets nothing, so the data text keeps whatever the view already
	 * held.
	 */
	private void setData(ViewHolder holder,int position){
		switch (position) {
		case 0:
			holder.aqi_dataText.setText(showNA(hourAQIInfo.PM25IAQI));
			break;
		case 1:
			holder.aqi_dataText.setText(showNA(hourAQIInfo.PM10IAQI));
			break;
		case 2:
			holder.aqi_dataText.setText(showNA(hourAQIInfo.F_SO2IAQI));
			break;
		case 3:
			holder.aqi_dataText.setText(showNA(hourAQIInfo.F_NO2IAQI));
			break;
		case 4:
			holder.aqi_dataText.setText(showNA(hourAQIInfo.F_CO1IAQI));
			break;
		case 5:
			holder.aqi_dataText.setText(showNA(hourAQIInfo.F_O3IAQI));
			break;
		default:
			break;
		}
		
	}
	/**
	 * Returns the text unchanged when FeatureFunction.isText accepts it, otherwise the literal NA;
	 * for example a reading of 57 shows as 57, while a value isText rejects shows as NA.
	 */
	private String showNA(String text){
		String result = "NA";
		if(FeatureFunction.isText(text)){
			result = text;
		}
		return result;
	}
	
	class ViewHolder {
		TextView aqi_sText;
		TextView aqi_eText;
		TextView aqi_nameText;
		TextView aqi_dataText;
	}

}
