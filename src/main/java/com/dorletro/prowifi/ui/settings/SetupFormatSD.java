/*
 * Settings cell that formats the SD card after a confirmation dialog: OK runs TaskFormatSD and
 * Cancel only closes the dialog. It keeps no value, so updateData is empty.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.tasks.setup.TaskFormatSD;
import com.dorletro.prowifi.ui.SettingCellAccessory;

public class SetupFormatSD extends SettingCellAccessory implements View.OnClickListener {
    public SetupFormatSD(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_format_sd));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));
        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        // With the listener removed while the cell is disabled, the confirmation dialog cannot
        // open.
        getCustomView().setOnClickListener(!bEnable ? null : this);
    }

    @Override
    public int getCmd() {
        return 3010;
    }

    @Override
    public void updateData() {
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder formatDlg = new AlertDialog.Builder(getContext());
        // The confirmation text is set as the title; the dialog has no message body.
        formatDlg.setTitle(getContext().getString(R.string.setting_text_format_sd_confirm));
        formatDlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only on OK, and the task is built with true each time.
                new TaskFormatSD(true).exec();
            }
        });
        formatDlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Created explicitly and then shown, which has the same effect as Builder.show().
        AlertDialog dlg = formatDlg.create();
        dlg.show();
    }
}
