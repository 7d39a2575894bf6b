/*
 * Row view that inflates sub_pmmodel into itself and exposes its four text views as public fields,
 * which callers set directly after construction.
 */
package com.garvoza.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvoza.cdecip.R;

public class SubPMModelLayout extends RelativeLayout
{

	public TextView mTextView, mQuantityView, mNameView, zeroView;

	public SubPMModelLayout(Context context)
	{
		super(context);

		inflateViews(context);

	}

	private void inflateViews(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.sub_pmmodel, this, true);
		// mTextView holds the state_check view.
		mTextView = (TextView) findViewById(R.id.state_check);
		mQuantityView = (TextView) findViewById(R.id.quantity);
		mNameView = (TextView) findViewById(R.id.name);
		zeroView = (TextView) findViewById(R.id.zero);
	}
}
