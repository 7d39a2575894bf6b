/*
 * Binds a list of TbKnowArticleInfo to rows of know_list_item, showing each article's title,
 * publish date, hit count and icon. getView reuses recycled rows through the ViewHolder kept in
 * the tag. getImg loads the icon either from a file on storage or from the app assets, depending
 * on the path prefix.
 */
package com.garvoza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvoza.cdecip.R;
import com.garvoza.entity.TbKnowArticleInfo;
import com.garvoza.global.FeatureFunction;

import java.util.List;

public class KnowInfoAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context context;
	private List<TbKnowArticleInfo> data;

	public KnowInfoAdapter(Context context, List<TbKnowArticleInfo> data) {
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
		// Only a fresh row inflates the layout and looks up its views; recycled rows reuse the
		// ViewHolder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.know_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.info_title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are bound only for positions inside the list; any other row is returned as it was.
		if(position<data.size()){
			holder.title.setText(data.get(position).F_Title);
			holder.date.setText(data.get(position).F_PublishDate);
			System.out.println("xxxx时间为==="+data.get(position).F_PublishDate);
			// Concatenating with a String makes setText receive text, so a numeric count is shown
			// as digits rather than looked up as a resource id.
			holder.count.setText(data.get(position).F_HitCount+"");
			holder.pic.setBackgroundDrawable(getImg(position));
		}
		return convertView;
	}
	
	/**
	 * The full path is F_LocalStorePath followed by F_ArticleIcon. A path beginning /sdcard/ or
	 * /data/data is decoded from the file system, and any other path is read from assets. If
	 * decoding gives no bitmap this returns null, and the row's icon background is then cleared.
	 */
	private Drawable getImg(int position){
		Drawable img = null;
		String fileName = data.get(position).F_LocalStorePath+
				data.get(position).F_ArticleIcon;
		if(fileName.startsWith("/sdcard/")||fileName.startsWith("/data/data")){
			Bitmap bitmap = FeatureFunction.tryToDecodeImageFile(
					fileName, 1, true);
			if(bitmap!=null){
				img = new BitmapDrawable(bitmap);
			}
		}else{
			img = FeatureFunction.getImageFromAssetsFile(context, fileName);
		}
		
		return img;
	}

	class ViewHolder {
		TextView title;
		TextView date;
		TextView count;
		ImageView pic;
	}

}
