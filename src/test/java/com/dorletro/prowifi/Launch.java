package com.dorletro.prowifi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity as the host would, against the stand-in,
 * and prints what the main screen shows. Not part of the normal test run (see README, Start).
 */
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Activity main = launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        waitFor("the camera's mode", () -> main.findViewById(R.id.loadingFrame).getVisibility() != View.VISIBLE);
        // The video screen is told apart by having a remaining-time view. Only then are the space
        // and time texts waited for and printed.
        boolean video = main.findViewById(R.id.txtRemainTime) != null;
        if (video) {
            waitFor("the video screen", () -> text(main, R.id.txtRemainDiskSpace).length() > 0
                    && text(main, R.id.txtRemainTime).length() > 0);
        }
        waitFor("the battery icon", () -> ((ImageView) main.findViewById(R.id.imgBattery)).getDrawable() != null);

        System.out.println("Camera stand-in on 127.0.0.1, card " + camera.card);
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", fragment "
                + main.getFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
        StringBuilder bar = new StringBuilder("Bottom bar:");
        // names and ids pair up by index, so both arrays must keep the same order and length.
        String[] names = {"folder", "setting", "take", "video", "photo"};
        int[] ids = {R.id.btnFolder, R.id.btnSetting, R.id.btnTake, R.id.btnVideo, R.id.btnPhoto};
        for (int i = 0; i < ids.length; i++) {
            View button = main.findViewById(ids[i]);
            // A button with no click listener is reported as off.
            bar.append(' ').append(names[i]).append(button.hasOnClickListeners() ? " on" : " off (dimmed)").append(',');
        }
        // Drops the trailing comma left by the last button.
        System.out.println(bar.substring(0, bar.length() - 1));
        if (video) {
            System.out.println("Free space: " + text(main, R.id.txtRemainDiskSpace));
            System.out.println("Remaining time: " + text(main, R.id.txtRemainTime));
        }
        System.out.println("Battery: icon shown (the camera reports level " + camera.battery + ")");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
