/*
 * Settings cell that asks for confirmation before resetting the device to its default settings.
 * Confirming posts NotifySysReset on the default EventBus and then runs TaskSysReset; cancelling
 * only closes the dialog. The cell keeps no value, so updateData does nothing.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.tasks.setup.TaskSysReset;
import com.dorletro.prowifi.notifier.NotifySysReset;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import de.greenrobot.event.EventBus;

public class SetupDefaultSetting extends SettingCellAccessory implements View.OnClickListener {
    public SetupDefaultSetting(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_default_setting));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));
        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        // With the listener removed while the cell is disabled, the confirmation dialog cannot be
        // opened.
        getCustomView().setOnClickListener(!bEnable ? null : this);
    }

    @Override
    public int getCmd() {
        return 3011;
    }

    @Override
    public void updateData() {
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder defaultResetDialog = new AlertDialog.Builder(getContext());
        defaultResetDialog.setTitle(getContext().getString(R.string.setting_text_default_setting));
        defaultResetDialog.setMessage(getContext().getString(R.string.setting_text_default_setting_hint));
        defaultResetDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bus event goes out before TaskSysReset is executed.
                EventBus.getDefault().post(new NotifySysReset());
                new TaskSysReset().exec();
            }
        });
        // The empty handler still gives the dialog a Cancel button, and AlertDialog closes itself
        // when either button is pressed.
        defaultResetDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Builder.show() creates and shows the dialog in one call.
        defaultResetDialog.show();
    }
}
