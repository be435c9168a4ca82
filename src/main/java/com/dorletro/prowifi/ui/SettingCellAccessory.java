/*
 * Abstract setting row with name, value and sign text fields, built from one inflated layout that
 * getCustomView returns. Subclasses supply getCmd and updateData from SettingCellBase, plus
 * onSetEnable. setEnable recolors the three texts and then calls onSetEnable.
 */
package com.dorletro.prowifi.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.core.Functions;

/**
 * Setting item with accessory.
 */
public abstract class SettingCellAccessory extends SettingCellBase {
    private boolean mIsEnabled;
    protected View mRootView;
    protected TextView mTxtName;
    protected TextView mTxtValue;
    protected TextView mTxtSign;

    public SettingCellAccessory(Activity context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing a new ListView as parent with attachToRoot false gives the layout root list-row
        // layout parameters without adding it to any view.
        mRootView = inflater.inflate(R.layout.layout_setting_cell_accessory, new ListView(context), false);

        mTxtName = mRootView.findViewById(R.id.txtName);
        mTxtValue = mRootView.findViewById(R.id.txtValue);
        mTxtSign = mRootView.findViewById(R.id.txtSign);

        mIsEnabled = true;
    }

    @Override
    public final View getCustomView() {
        return mRootView;
    }

    public void setName(String name) {
        mTxtName.setText(name);
    }

    public String getName() {
        return mTxtName.getText().toString();
    }

    public void setValue(String value) {
        mTxtValue.setText(value);

        // Update font size
        mTxtValue.post(new Runnable() {
            @Override
            public void run() {
                // Deferred through post, so the fit is done on a later UI-thread pass after the
                // new value text is in place.
                Functions.setFitFontSize(getContext(), mTxtValue);
            }
        });
    }

    public String getValue() {
        return mTxtValue.getText().toString();
    }

    public void setSign(String sign) {
        mTxtSign.setText(sign);
    }

    public String getSign() {
        return mTxtSign.getText().toString();
    }

    @Override
    public void setEnable(boolean bEnable) {
        // Here enabling and disabling change only text colors; anything more, such as ignoring
        // taps, is left to onSetEnable.
        mTxtName.setTextColor(getContext().getResources().getColor(bEnable ? R.color.globalTextColor : R.color.globalDisableTextColor));
        mTxtValue.setTextColor(getContext().getResources().getColor(bEnable ? R.color.globalTextColor : R.color.globalDisableTextColor));
        mTxtSign.setTextColor(getContext().getResources().getColor(bEnable ? R.color.globalTextColor : R.color.globalDisableTextColor));

        this.onSetEnable(bEnable);
    }

    /**
     * setEnable calls this last with the same flag, after the three colors are set.
     */
    protected abstract void onSetEnable(boolean bEnable);
}
