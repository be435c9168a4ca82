/*
 * A name/value row view inflated from layout_subsetting_info, whose setters write to the two text
 * views found in it.
 */
package com.dorletro.prowifi.ui.settings;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorletro.prowifi.R;

public class SubSettingInfo extends FrameLayout {
	private TextView mTxtName;
	private TextView mTxtValue;
	
	public SubSettingInfo(Context context) {
		super(context);
		inflate(getContext(), R.layout.layout_subsetting_info, this);
		mTxtName = (TextView) findViewById(R.id.txtName);
		mTxtValue = (TextView) findViewById(R.id.txtValue);
		
		// The 10 dp value is converted to pixels for the screen density and truncated, so at
		// density 2.0 the top and bottom padding are 20 px each.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
		setPadding(0, padding, 0, padding);
	}
	
	public void setName(String name) {
		mTxtName.setText(name);
	}
	
	public void setValue(String value) {
		mTxtValue.setText(value);
	}
}
