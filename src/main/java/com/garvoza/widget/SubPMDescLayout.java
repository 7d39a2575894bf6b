/*
 * Row view that inflates sub_pmdesc into itself and exposes its two text views as public fields
 * for callers to fill.
 */
package com.garvoza.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvoza.cdecip.R;

public class SubPMDescLayout extends RelativeLayout
{
	public TextView titleView, mNameView;

	public SubPMDescLayout(Context context)
	{
		super(context);

		inflateViews(context);
	}

	/**
	 * Inflates sub_pmdesc into this layout and binds its views.
	 */
	private void inflateViews(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.sub_pmdesc, this, true);
		// The quantity view is bound to the field named titleView.
		titleView = (TextView) findViewById(R.id.quantity);
		mNameView = (TextView) findViewById(R.id.name);
	}
}
