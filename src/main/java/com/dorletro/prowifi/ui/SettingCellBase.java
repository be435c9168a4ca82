package com.dorletro.prowifi.ui;

import android.app.Activity;
import android.view.View;

/**
 * Setting item base object.
 */
public abstract class SettingCellBase {
    private Activity mContext;

    /**
     * context must not be null; subclasses use getContext() to inflate views and read resources.
     */
    public SettingCellBase(Activity context) {
        if (context == null)
            throw new NullPointerException("Parameter 'context' cannot be null");
        mContext = context;
    }

    /**
     * Never null, because the constructor rejects a null context.
     */
    protected Activity getContext() {
        return mContext;
    }

    /**
     * Get the setting item command id.
     *
     * @return The setting item command id.
     */
    public abstract int getCmd();

    /**
     * Get custom view.
     *
     * @return Custom view.
     */
    public abstract View getCustomView();

    /**
     * Set setting item enable or not.
     *
     * @param bEnable Whether the setting item should be enabled.
     */
    public abstract void setEnable(boolean bEnable);

    /**
     * Update data to view.
     */
    public abstract void updateData();
}
