/*
 * Lets the user set a new passphrase through a dialog opened from a settings row. The dialog holds
 * a masked text field. Its OK button is rewired after the dialog is shown, so invalid input keeps
 * the dialog open and shows a centered toast. Valid input sends TaskSetPassphrase and closes the
 * dialog. Nothing is read back from DeviceConfig, so updateData leaves the row as it is.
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
import com.dorletro.prowifi.data.tasks.setup.TaskSetPassphrase;
import com.dorletro.prowifi.ui.SettingCellAccessory;

public class SetupResetPassword extends SettingCellAccessory implements View.OnClickListener {
    public SetupResetPassword(Activity context) {
        super(context);

        setName(context.getString(R.string.setting_text_reset_passwd));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));

        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        getCustomView().setOnClickListener(bEnable ? this: null);
    }

    @Override
    public int getCmd() {
        return 3004;
    }

    @Override
    public void updateData() {
    }

    @Override
    public void onClick(View v) {
        View view = getContext().getLayoutInflater().inflate(R.layout.layout_dlg_edittext, null);

        TextView txtSubtitle = (TextView)view.findViewById(R.id.subtitle);
        txtSubtitle.setText(getContext().getString(R.string.setting_text_reset_passwd_hint));

        final EditText editPasswd = (EditText)view.findViewById(R.id.editArea);
        // Combining the text class with the password variation masks the typed characters.
        editPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        AlertDialog.Builder resetPasswdDialog = new AlertDialog.Builder(getContext());
        resetPasswdDialog.setTitle(getContext().getString(R.string.setting_text_reset_passwd));
        resetPasswdDialog.setView(view);
        // Empty handler: the real OK handling is attached directly to the button below, once the
        // dialog exists.
        resetPasswdDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        resetPasswdDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        final AlertDialog dlg = resetPasswdDialog.create();
        dlg.show();
        // getButton returns the button only after show(), so this order is required. Replacing the
        // button's View listener stops the default dismiss on OK.
        Button btn = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strPasswd = editPasswd.getText().toString();
                // Checked in order. Fewer than 8 characters, including empty input, gives error 0.
                // Otherwise, any character outside ASCII letters and digits gives error 1.
                // Example: "abc123" fails on length, "abc 12345" fails on the space, and
                // "abc12345" passes.
                if (strPasswd.length() < 8) {
                    showToast(R.string.setting_reset_passwd_error_0);
                }
                else if (!strPasswd.matches("^[a-zA-Z0-9]+$")) {
                    showToast(R.string.setting_reset_passwd_error_1);
                }
                else {
                    new TaskSetPassphrase(strPasswd).exec();
                    dlg.dismiss();
                }
            }
        });
    }

    /**
     * Shows a short toast in the middle of the screen. Both validation errors use it.
     */
    private void showToast(int resId) {
        Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
