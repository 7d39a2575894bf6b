/*
 * Binds a list of WeatherForeInfo forecasts to weather_grid_item cells, each showing the weekday,
 * the weather name in parentheses, a temperature range and an icon from the assets Weather folder.
 * A null entry in the list instead makes the updata view visible and leaves the other fields as
 * they were.
 */
package com.garvoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvoza.cdecip.R;
import com.garvoza.entity.WeatherForeInfo;
import com.garvoza.global.FeatureFunction;

import java.util.List;

public class WeatherAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context context;
	private List<WeatherForeInfo> data=null;

	public WeatherAdapter(Context context, List<WeatherForeInfo> data) {
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Fresh cells inflate the layout and store their views in a ViewHolder tag; recycled cells
		// reuse it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.weather_grid_item, null);
			holder.week = (TextView) convertView.findViewById(R.id.w_week);
			holder.weather = (TextView) convertView.findViewById(R.id.wea_text);
			holder.wendu = (TextView) convertView.findViewById(R.id.wendu_text);
			holder.img = (ImageView) convertView.findViewById(R.id.w_img);
			holder.updata = (TextView) convertView.findViewById(R.id.updata);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(position < data.size()){
			if(data.get(position)!=null){
				String image = data.get(position).F_WeatherIcon;
				// The icon is set only when F_WeatherIcon passes FeatureFunction.isText; otherwise
				// the cell keeps its earlier background. A name such as sun.png is read from
				// Weather/sun.png in assets.
				if(FeatureFunction.isText(image)){
					holder.img.setBackgroundDrawable(FeatureFunction.getImageFromAssetsFile(context, "Weather/"+image));
				}
				holder.week.setText(data.get(position).F_Week);
				holder.weather.setText("("+data.get(position).F_WeatherName+")");
				// Joins min, the du string, a slash and max, the du string; for example a minimum
				// of 12 and a maximum of 20 give 12 and 20, each followed by the du string, with "
				// / " between them.
				holder.wendu.setText(data.get(position).F_MinTemperature+context.getString(R.string.du)
						+" / "+data.get(position).F_MaxTemperature+context.getString(R.string.du));
				// updata is hidden for a filled entry and shown for a null one, so a reused cell's
				// visibility always matches its current entry.
				holder.updata.setVisibility(View.GONE);
			}else{
				holder.updata.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView week;
		TextView weather;
		TextView wendu;
		TextView updata;
	}

}
