/*
 * Binds a list of SkinConfig to skin_item views, showing each skin's name, a preview image and a
 * state icon with its caption. Downloaded skins (F_IsDownload == 1) get the apply icon, and
 * DrawableLoader loads their preview in the background from local storage or assets. Other skins
 * get the download caption, and ImageLoader fetches their preview from a URL built on
 * CDCommon.mWebServiceURL. Row views are kept per position in hashMap and loaded drawables in
 * mDrawableMap; both live as long as the adapter.
 */
package com.garvoza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvoza.cdecip.R;
import com.garvoza.entity.SkinConfig;
import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;
import com.garvoza.global.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * @ClassName: com.garvoza.adapter.SkinAdapter
 * @Description: 用于绑定皮肤预览界面的数据，和图片的下载
 */
public class SkinAdapter extends BaseAdapter {

	private List<SkinConfig> mData;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	private DrawableLoader mDrawableLoader;
	/**
	 * Holds one inflated row per position; getView returns that row instead of the convertView the
	 * list passes in.
	 */
	HashMap<Integer, View> hashMap;
	/**
	 * Drawables loaded by DrawableLoader, keyed by store path followed by image name, so a skin
	 * already shown is set at once without another background load.
	 */
	private HashMap<String, Drawable> mDrawableMap;

	@SuppressLint("UseSparseArrays")
	public SkinAdapter(Context context, List<SkinConfig> data) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		hashMap = new HashMap<Integer, View>();
		mDrawableMap = new HashMap<String, Drawable>();
		mImageLoader = new ImageLoader();
		mData = data;
		mDrawableLoader = new DrawableLoader();
	}
	/**
	 * Only swaps the list; the adapter does not notify the list view itself. Rows already in
	 * hashMap are rebound from the new list on their next getView.
	 */
	public void setData(List<SkinConfig> data){
		mData = data;
	}

	public HashMap<String, Bitmap> getImageBuffer() {
		return mImageLoader.getImageBuffer();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The passed convertView is replaced by this position's own cached row, so a row is
		// inflated only the first time its position is shown and is then reused for that position
		// alone.
		convertView = hashMap.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.skin_item, parent,
					false);
			/** get data controls */
			holder.mSkinPreview = (ImageView) convertView
					.findViewById(R.id.skin_preview);
			holder.mSkinName = (TextView) convertView
					.findViewById(R.id.skin_dec);
			holder.mDownloadState = (ImageView) convertView
					.findViewById(R.id.download_state);
			holder.mStateDesc = (TextView) convertView
					.findViewById(R.id.download_desc);
			holder.mDownloadLayout = (LinearLayout) convertView
					.findViewById(R.id.root_layout);
			convertView.setTag(holder);
			hashMap.put(position, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mSkinName.setText(mData.get(position).F_SkinName);
		if (mData.get(position).F_IsDownload == 1) {
			/** 如果皮肤已经下载，将当前的壁纸显示出来，并显示"点击应用"信息 */
			holder.mDownloadState.setBackgroundResource(R.drawable.apply);
			// The preview appears when the background task finishes, or at once if mDrawableMap
			// already holds it; the returned drawable is not used here.
			mDrawableLoader.getDrawable(mContext,
					mData.get(position).F_MainBKImage,
					mData.get(position).F_LocalStorePath,
					holder.mSkinPreview);
			holder.mStateDesc.setText(R.string.click_yingyong);
		}else{
			/**如果当前壁纸未下载，则从网络加载预览图，并显示"点击下载"信息 */
			mImageLoader.getBitmap(mContext, holder.mSkinPreview, null,
					CDCommon.mWebServiceURL + mData.get(position).F_ImageWebUri
							+ mData.get(position).F_MainBKImage, 0, false, false, false);
			holder.mStateDesc.setText(R.string.click_download);
		}
		return convertView;
	}

	// 将控件实例化一次,然后重复使用其实例，而并非每次都去重新映射一遍
	static final class ViewHolder {
		ImageView mSkinPreview;
		ImageView mDownloadState;
		TextView mSkinName;
		TextView mStateDesc;
		LinearLayout mDownloadLayout;
		/**
		 * Sums the hash codes of four of the views; mDownloadLayout is not part of it.
		 */
		@Override
		public int hashCode() {
			return mStateDesc.hashCode() + mDownloadState.hashCode()
					+ mSkinPreview.hashCode() + mSkinName.hashCode();
		}
		
	}

	public class DrawableLoader {
		
		/**
		 * bgPath is the image name and imgPath the store path, so the cache key is path then name.
		 * For example, store path /sdcard/skin/ and image bg.jpg give /sdcard/skin/bg.jpg, the
		 * same key onPostExecute writes. On a hit the drawable is set on gView when it is an
		 * ImageView and is returned. Otherwise a CanvasImageTask is started and null is returned.
		 */
		public Drawable getDrawable(Context mContext, String bgPath,
				String imgPath, Object gView) {

			if (mDrawableMap.containsKey(imgPath + bgPath)) {
				Drawable drawable = mDrawableMap.get(imgPath + bgPath);
				if (drawable != null) {
					if (gView instanceof ImageView) {
						ImageView imgView = (ImageView) gView;
						imgView.setImageDrawable(drawable);
					}
					return drawable;
				}
			}
			// If the executor refuses the task, the error is printed and the view keeps its
			// current image.
			try {
				// The order must match doInBackground: image name, store path, context, target
				// view.
				Object params[] = { bgPath, imgPath, mContext, gView };
				CanvasImageTask loadImageTask = new CanvasImageTask();
				loadImageTask.execute(params);

			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
			return null;

		}

		class CanvasImageTask extends AsyncTask<Object, Void, Drawable> {
			private Context mContext;
			private String F_MainBKImage;
			private String F_LocalStorePath;
			private Object gView;
			Drawable drawable = null;

			@Override
			protected Drawable doInBackground(Object... params) {
				F_MainBKImage = params[0].toString();
				F_LocalStorePath = params[1].toString();
				mContext = (Context) params[2];
				gView = params[3];
				// Runs off the UI thread. A store path starting /sdcard/ or /data/data is decoded
				// as a file, and any other is read from assets; drawable stays null if nothing
				// could be loaded.
				if (F_LocalStorePath.startsWith("/sdcard/") || F_LocalStorePath.startsWith("/data/data")) {
					Bitmap bitmap = FeatureFunction.tryToDecodeImageFile(
							F_LocalStorePath+F_MainBKImage, 1, true);
					if (bitmap != null) {
						drawable = new BitmapDrawable(bitmap);
					}
				} else {
					drawable = FeatureFunction.getImageFromAssetsFile(mContext,
							F_LocalStorePath+F_MainBKImage);
				}
				return drawable;
			}

			@Override
			protected void onPostExecute(Drawable result) {
				// Runs on the UI thread, so the view can be updated here. Only non-null results
				// are shown and cached, so a failed load is tried again on the next request.
				if (result != null) {
					if (gView instanceof ImageView) {
						ImageView imgView = (ImageView) gView;
						imgView.setImageDrawable(result);
					}
					mDrawableMap.put(F_LocalStorePath + F_MainBKImage, result);
				}
			}

		}
	}

}
