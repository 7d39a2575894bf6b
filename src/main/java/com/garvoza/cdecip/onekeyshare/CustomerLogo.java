package com.garvoza.cdecip.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Plain holder for a custom share entry: icon, caption and click handler.
 */
public class CustomerLogo {

	/** application icon */
	public Bitmap logo;

	/** text below app icon */
	public String label;

	/** click event */
	public View.OnClickListener listener;

}
