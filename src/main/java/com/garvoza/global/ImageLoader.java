/*
 * Shows network images in ImageViews. getBitmap first looks in an in-memory map keyed by URL and,
 * on a miss, starts an AsyncTask that downloads and decodes the image off the UI thread.
 * onPostExecute then sets the bitmap on the UI thread and stores it in the map, so two requests
 * for the same URL made before the first download finishes both download it. The map is exposed
 * through getImageBuffer and lives as long as the loader.
 */
package com.garvoza.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * 网络图片加载: 后台下载, 以url为键缓存, 在UI线程显示到ImageView
 */
public class ImageLoader {

	/** 已下载的图片, 以url为键; 只存非空结果, 下载失败的下次再试 */
	private HashMap<String, Bitmap> mImageBuffer;

	public ImageLoader() {
		mImageBuffer = new HashMap<String, Bitmap>();
	}

	public HashMap<String, Bitmap> getImageBuffer() {
		return mImageBuffer;
	}

	/**
	 * 缓存中有则直接显示, 否则启动下载任务, 完成后显示并缓存。
	 * 图片设为 imageView 的前景图片。progressBar(加载进度)、defaultImage(占位图资源)、
	 * isRound(圆角)、isBackground(设为背景)、isSaveFile(存文件) 唯一的调用处传 null/0/false, 此处不用。
	 */
	public void getBitmap(Context context, ImageView imageView,
			ProgressBar progressBar, String url, int defaultImage,
			boolean isRound, boolean isBackground, boolean isSaveFile) {
		// A hit applies the image at once, with no task started.
		Bitmap bitmap = mImageBuffer.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		try {
			// execute throws RejectedExecutionException when the task executor cannot take more
			// work; the request is then dropped and the view keeps what it showed.
			new LoadImageTask(imageView, url).execute();
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		}
	}

	class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView mImageView;
		private String mUrl;

		LoadImageTask(ImageView imageView, String url) {
			mImageView = imageView;
			mUrl = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
				InputStream is = conn.getInputStream();
				// decodeStream returns null for data it cannot decode, which onPostExecute treats
				// the same as a failed download.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// UI线程, 缓存只在此写入
			if (result != null) {
				mImageView.setImageBitmap(result);
				mImageBuffer.put(mUrl, result);
			}
		}
	}
}
