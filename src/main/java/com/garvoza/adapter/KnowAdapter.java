/*
 * Feeds a grid or list of knowledge categories, where each row is a map whose "img" entry names an
 * icon file under the assets know folder and whose "name" entry is the label. getView inflates a
 * cell once, keeps its two child views in a ViewHolder stored as the view's tag, and on every
 * call, for new and recycled cells alike, resets both icon and text so a reused cell never keeps
 * the previous row's content.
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
import com.garvoza.global.FeatureFunction;

import java.util.List;
import java.util.Map;

/**
 * 科普知识分类格子: "img" 为 assets/know/ 下的图标文件名, "name" 为分类名称。
 */
public class KnowAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context context;
	private List<Map<String, String>> data;

	public KnowAdapter(Context context, List<Map<String, String>> data) {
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
		// The position doubles as the id, so ids stay tied to a row only while the list is not
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.knowclass_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.know_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.know_item_name);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries a ViewHolder, because views are only created in the
			// branch above, which sets the tag.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setBackgroundDrawable(FeatureFunction.getImageFromAssetsFile(context,
				"know/" + data.get(position).get("img")));
		holder.name.setText(data.get(position).get("name"));
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}

}
