/*
 * List item that inflates weatherforeitem into itself and exposes its title, description, value
 * and no-data text views plus the weather_display container as public fields.
 */
package com.garvoza.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvoza.cdecip.R;

public class WeatherForeItemLayout extends RelativeLayout
{

	public TextView mTitleView, mDescView;

	public TextView mNoDataView;

	public TextView mValueView;

	public LinearLayout mWeatherDisplay;

	public WeatherForeItemLayout(Context context)
	{
		super(context);

		inflateViews(context);

	}

	/**
	 * Inflates weatherforeitem into this layout and binds its views.
	 */
	private void inflateViews(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.weatherforeitem, this, true);
		mTitleView = (TextView) findViewById(R.id.weatherforelisttitle);
		mDescView = (TextView) findViewById(R.id.history_desc);
		// The value field is bound to history_wendu, and the description field to history_desc.
		mValueView = (TextView) findViewById(R.id.history_wendu);
		mNoDataView = (TextView) findViewById(R.id.nodata);
		// The cast needs weather_display to be a LinearLayout in the layout, or construction
		// throws ClassCastException.
		mWeatherDisplay = (LinearLayout) findViewById(R.id.weather_display);
	}
}
