/*
 * A radio-style row used in SubSettingActivity lists, made of a description text and a check mark
 * that the setups show for the currently stored option.
 */
package com.dorletro.prowifi.ui.settings;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorletro.prowifi.R;

public class SubSettingRadio extends FrameLayout {
	private TextView mTxtCheck;
	private TextView mTxtDesc;
	
	public SubSettingRadio(Context context) {
		super(context);
		inflate(getContext(), R.layout.layout_subsetting_radio, this);
		mTxtDesc = (TextView) findViewById(R.id.txtDesc);
		mTxtCheck = (TextView) findViewById(R.id.txtCheck);
		
		// The same 10 dp vertical padding as SubSettingInfo, which comes to 30 px at density 3.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
		setPadding(0, padding, 0, padding);
	}
	
	public void setDescription(String desc) {
		mTxtDesc.setText(desc);
	}
	
	public void showCheck(boolean isShow) {
		// GONE is used rather than INVISIBLE, so an unchecked row keeps no space for the mark.
		mTxtCheck.setVisibility(isShow ? VISIBLE : GONE);
	}
}
