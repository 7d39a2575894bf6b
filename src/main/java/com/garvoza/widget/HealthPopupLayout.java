/*
 * Popup view that inflates health_popup into itself and exposes its two text views publicly for
 * callers to fill.
 */
package com.garvoza.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvoza.cdecip.R;

public class HealthPopupLayout extends LinearLayout
{

	public TextView mAffectContentTextView;
	public TextView mMeasureContentTextView;

	public HealthPopupLayout(Context context)
	{
		super(context);

		// Attaching to this lets the lookups below find the inflated views.
		LayoutInflater.from(context).inflate(R.layout.health_popup, this, true);

		mAffectContentTextView = (TextView) findViewById(R.id.affect_content);
		mMeasureContentTextView = (TextView) findViewById(R.id.measure_content);
	}
}
