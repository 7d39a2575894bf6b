/*
 * Collects a title, text and optional local image path through setters and hands them to the
 * system share chooser when show is called. Setters that store nothing can be called in any order
 * without effect. The intent type chosen in show decides whether receiving apps get an image
 * stream or only text.
 */
package com.garvoza.cdecip.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 一键分享: 把标题、文字和图片交给系统的分享选择框。
 * 其余设置项(通知、地址、链接、评论、站点、静默)系统分享用不到, 只接收不保存。
 */
public class OnekeyShare {

	private String mTitle;
	private String mText;
	private String mImagePath;

	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		mText = text;
	}

	/** 本地图片路径, 文件存在时一并分享 */
	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, mText);
		// show needs setImagePath called first with a non-null path, because new File(null) throws
		// NullPointerException; any other path that is not an existing file still works.
		File image = new File(mImagePath);
		// isFile is false both for a missing path and for a directory, so either case falls back
		// to a text-only share with type text/plain.
		if (image.isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(intent, mTitle);
		// Starting an activity from a service or application context requires a new task; an
		// Activity context keeps the chooser in its own task.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
