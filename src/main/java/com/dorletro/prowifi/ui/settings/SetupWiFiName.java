/*
 * A settings row that lets the user rename the device's Wi-Fi network through a dialog with a text
 * field. After show(), the OK button is given a new handler so that only a non-empty name made of
 * letters and digits is sent with TaskSetSSID. Any other input brings up a centered toast naming
 * the error, and the dialog stays open.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.data.tasks.setup.TaskSetSSID;
import com.dorletro.prowifi.ui.SettingCellAccessory;

public class SetupWiFiName extends SettingCellAccessory implements View.OnClickListener {
    public SetupWiFiName(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_wifi_name));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));
        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
    	getCustomView().setOnClickListener(!bEnable ? null : this);
    }

    @Override
    public int getCmd() { return 3003; }

    @Override
    public void updateData() {
    }

    @Override
    public void onClick(View v) {
        View view = getContext().getLayoutInflater().inflate(R.layout.layout_dlg_edittext, null);
        ((TextView)view.findViewById(R.id.subtitle)).setText(getContext().getString(R.string.setting_text_wifi_ssid_hint));
        final EditText editSSID = ((EditText)view.findViewById(R.id.editArea));
        // Turns off keyboard suggestions for the name.
        editSSID.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        AlertDialog.Builder wifiNameDialog = new AlertDialog.Builder(getContext());
        wifiNameDialog.setTitle(getContext().getString(R.string.setting_text_wifi_name));
        wifiNameDialog.setView(view);
        // This listener is only a placeholder, since the button's click handling is replaced after
        // show().
        wifiNameDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The empty listener still lets Cancel close the dialog, because AlertDialog dismisses
        // itself on its buttons by default.
        wifiNameDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dlg = wifiNameDialog.create();
        dlg.show();
        // Replace the default OK handler so the dialog stays open on invalid input
        Button btn = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String strSSID = editSSID.getText().toString();
                if (strSSID.length() == 0) {
                    showToast(R.string.setting_wifi_ssid_error_0);
                    return;
                } else if (!strSSID.matches("^[a-zA-Z0-9]+$")) {
                    showToast(R.string.setting_wifi_ssid_error_1);
                    return;
                }
                // The dialog closes only after a valid name has been sent.
                new TaskSetSSID(strSSID).exec();
                dlg.dismiss();
			}
        });
    }

    private void showToast(int resId) {
        Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
