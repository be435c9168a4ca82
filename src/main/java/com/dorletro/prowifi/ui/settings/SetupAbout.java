/*
 * Settings cell that, when tapped and enabled, opens SubSettingActivity with two read-only rows:
 * the app's own version name and the device firmware version. The app row reads its version at
 * once from PackageManager. The firmware row registers on the default EventBus, starts
 * TaskFwVersion, and fills its value later from the ResultFwVersion reply. The rows reach
 * SubSettingActivity through the static SubSettingActivity.sSettingObj, which is set just before
 * the activity is launched.
 */
package com.dorletro.prowifi.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.dorletro.prowifi.R;
import com.dorletro.prowifi.SubSettingActivity;
import com.dorletro.prowifi.data.tasks.setup.TaskFwVersion;
import com.dorletro.prowifi.data.xml.setup.ResultFwVersion;
import com.dorletro.prowifi.ui.SettingCellAccessory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SetupAbout extends SettingCellAccessory implements View.OnClickListener {
    public SetupAbout(Activity context) {
        super(context);
        setName(context.getString(R.string.setting_text_about));
        setSign(context.getString(R.string.setting_sign_accessory_arrow));
        getCustomView().setOnClickListener(this);
    }

    @Override
    protected void onSetEnable(boolean bEnable) {
        // While the cell is disabled the click listener is removed, so taps do nothing; enabling
        // it makes this cell the listener again.
        getCustomView().setOnClickListener(!bEnable ? null : this);
    }

    @Override
    public int getCmd() {
        // Zero serves only as the request code for startActivityForResult below; this cell reads
        // and writes nothing in DeviceConfig.
        return 0;
    }

    @Override
    public void updateData() {
    }

    @Override
    public void onClick(View v) {
        SubSettingActivity.SettingItem itemAppVer = new SubSettingActivity.SettingItem() {
            @Override
            public View getCustomView(SubSettingActivity activity) {
                PackageManager pkgMgr = getContext().getPackageManager();
                // Stays null if the package lookup fails, and the row then shows an empty string
                // instead of throwing.
                PackageInfo info = null;
                try {
                    info = pkgMgr.getPackageInfo(getContext().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                }

                SubSettingInfo appVerView = new SubSettingInfo(activity);
                appVerView.setName(activity.getString(R.string.setting_text_app_ver));
                appVerView.setValue(info != null ? info.versionName : "");
                return appVerView;
            }

            @Override
            public void doWork(SubSettingActivity activity) {

            }
        };

        SubSettingActivity.SettingItem itemFirmwareVer = new SubSettingActivity.SettingItem() {
            // Kept so the event handler can fill in the row that getCustomView built.
            private SubSettingInfo mInfoView;

            @Override
            public View getCustomView(SubSettingActivity activity) {
                // Registers when the view is built so the ResultFwVersion reply from the task
                // below is received; a view built again while waiting keeps the one registration.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                new TaskFwVersion().exec();

                mInfoView = new SubSettingInfo(activity);
                mInfoView.setName(activity.getString(R.string.setting_text_firmware_ver));
                return mInfoView;
            }

            @Override
            public void doWork(SubSettingActivity activity) {

            }

            // Delivered on the main thread, so the view can be updated directly. Any result
            // unregisters; only a successful one fills the value, a failed one leaves it empty.
            public void onEventMainThread(ResultFwVersion result) {
                EventBus.getDefault().unregister(this);
                if (result.isSuccess()) {
                    mInfoView.setValue(result.getVersion());
                    // Cleared once filled, so this item no longer holds the row.
                    mInfoView = null;
                }
            }
        };

        List<SubSettingActivity.SettingItem> items = new ArrayList<SubSettingActivity.SettingItem>();
        items.add(itemAppVer);
        items.add(itemFirmwareVer);

        // The items travel in a static field, not in the Intent, so this assignment has to come
        // before the activity starts.
        SubSettingActivity.sSettingObj = new SubSettingActivity.SettingObject(items);
        Intent intent = new Intent(getContext(), SubSettingActivity.class);
        getContext().startActivityForResult(intent, getCmd());
    }
}
