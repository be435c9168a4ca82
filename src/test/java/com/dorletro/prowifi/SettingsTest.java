/*
 * Drives the app's settings screen under Robolectric and checks it against the shared camera
 * field. It checks the values the cells show, what reaches the camera when a choice is made, the
 * text rules of the Wi-Fi dialogs and the cells that pre-recording disables. Every test starts
 * with openSettings, finds cells by their command number through cells and cell, and reaches
 * choice lists and text dialogs through open, choices, dialog and type. Effects on the camera come
 * later than the clicks that cause them, so they are polled with waitFor instead of asserted at
 * once.
 */
package com.dorletro.prowifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorletro.prowifi.ui.SettingCellAccessory;
import com.dorletro.prowifi.ui.SettingCellBase;
import com.dorletro.prowifi.ui.SettingCellSwitch;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that every settings cell is on it and bound. */
@Config(qualifiers = "h2000dp")
public class SettingsTest extends AppTest {
    /** Each list cell's last choice: its label and the par it sends. */
    private static final Map<Integer, Object[]> LAST_CHOICE = Map.of(
            2002, new Object[] {"720p 60fps", 1}, 9003, new Object[] {"60 sec", 6},
            9004, new Object[] {"15 min", 2}, 2011, new Object[] {"Off", 0},
            9006, new Object[] {"Normal", 2}, 9001, new Object[] {"15 fps", 1},
            9002, new Object[] {"96 kbps", 3}, 9022, new Object[] {"On", 1},
            1002, new Object[] {"5M", 1}, 3007, new Object[] {"10 min", 3});
    /** What each list cell shows for the camera's defaults. */
    private static final Map<Integer, String> DEFAULT_LABEL = Map.of(2002, "1080p", 9003, "Off", 9004, "5 min",
            2011, "Medium", 9006, "Fine", 9001, "30 fps", 9002, "384 kbps", 9022, "Off", 1002, "12M", 3007, "Off");

    /**
     * Goes the way a user does, from the main screen's settings button into the SettingsActivity
     * it starts, and returns only once that screen has loaded.
     */
    private SettingsActivity openSettings() {
        MainActivity main = launchMain();
        main.findViewById(R.id.btnSetting).performClick();
        SettingsActivity settings = follow(main, SettingsActivity.class);
        // Both conditions are needed: the 3014 request shows the settings were asked for, and the
        // hidden loading frame shows the reply was handled; cells read earlier could hold values
        // not yet taken from it.
        waitFor("the camera's settings", () -> sent("cmd=3014")
                && settings.findViewById(R.id.loadingFrame).getVisibility() == View.GONE);
        idleFor(100);
        return settings;
    }

    /**
     * Reads cells from the adapter, not from the ListView's child views, so a cell that is not
     * laid out still counts.
     */
    private static List<SettingCellBase> cells(Activity settings) {
        ListView list = settings.findViewById(R.id.listSettings);
        List<SettingCellBase> cells = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) cells.add((SettingCellBase) list.getAdapter().getItem(i));
        return cells;
    }

    /**
     * Returns the first cell with that command, including numbers such as -1001, which opens the
     * light switches, and 0, which opens About; no match throws NoSuchElementException.
     */
    private static SettingCellBase cell(Activity settings, int cmd) {
        return cells(settings).stream().filter(c -> c.getCmd() == cmd).findFirst().orElseThrow();
    }

    private static String value(SettingCellBase cell) {
        return ((TextView) cell.getCustomView().findViewById(R.id.txtValue)).getText().toString();
    }

    private static Switch switchOf(View view) {
        return view.findViewById(R.id.switchSetting);
    }

    /** Opens a cell's choices, as the system starts the activity the cell asks for. */
    private SubSettingActivity open(SettingsActivity settings, SettingCellBase cell) {
        cell.getCustomView().performClick();
        SubSettingActivity sub = follow(settings, SubSettingActivity.class);
        // Callers read rows with getChildAt, which gives null until the sub-screen's list has laid
        // out its rows.
        waitFor("choices", () -> ((ListView) sub.findViewById(R.id.listViewSettings)).getChildCount() > 0);
        return sub;
    }

    private static ListView choices(SubSettingActivity sub) {
        return sub.findViewById(R.id.listViewSettings);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Fills the newest dialog's edit field and presses its positive button; two calls in a row
     * reach the same dialog when refused input leaves it open.
     */
    private static void type(String text) {
        ((EditText) dialog().findViewById(R.id.editArea)).setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void everyCellShowsTheCamerasValueAndSendsItsChoice() {
        SettingsActivity settings = openSettings();
        assertEquals(23, cells(settings).size());
        for (Map.Entry<Integer, String> entry : DEFAULT_LABEL.entrySet()) {
            assertEquals("cmd " + entry.getKey(), entry.getValue(), value(cell(settings, entry.getKey())));
        }
        // Switch cells have no label to compare, so a switch must be checked exactly when the
        // camera holds 1.
        for (SettingCellBase cell : cells(settings)) {
            if (cell instanceof SettingCellSwitch) {
                assertEquals("cmd " + cell.getCmd(), camera.settings.get(cell.getCmd()) == 1, switchOf(cell.getCustomView()).isChecked());
            }
        }

        // Each last choice differs from that cell's default label, so a label that never changed
        // would fail; e.g. 9006 goes from "Fine" to "Normal" and must store 2 on the camera.
        for (Map.Entry<Integer, Object[]> entry : LAST_CHOICE.entrySet()) {
            SettingCellBase cell = cell(settings, entry.getKey());
            SubSettingActivity sub = open(settings, cell);
            int last = choices(sub).getAdapter().getCount() - 1;
            choices(sub).performItemClick(choices(sub).getChildAt(last), last, 0);
            assertTrue(sub.isFinishing());
            // Robolectric does not pass a finished activity's result back by itself, so the
            // sub-screen's result code and intent are handed to the settings screen, paired with
            // the intent it started.
            shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                    shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
            int cmd = entry.getKey();
            waitFor("cmd " + cmd, () -> camera.settings.get(cmd).equals(entry.getValue()[1]));
            assertEquals(entry.getValue()[0], value(cell));
        }

        for (SettingCellBase cell : cells(settings)) {
            // 9007 is skipped because turning pre-recording on disables most other cells, as the
            // last test shows, which would stop the steps after this loop.
            if (cell instanceof SettingCellSwitch && cell.getCmd() != 9007) {
                int before = camera.settings.get(cell.getCmd());
                switchOf(cell.getCustomView()).performClick();
                waitFor("cmd " + cell.getCmd(), () -> camera.settings.get(cell.getCmd()) == 1 - before);
            }
        }
        // Copied before the clicks, so each light is compared with its earlier value, not with the
        // live map.
        Map<Integer, Integer> before = new HashMap<>(camera.settings);
        SubSettingActivity lights = open(settings, cell(settings, -1001));
        for (int i = 0; i < choices(lights).getChildCount(); i++) switchOf(choices(lights).getChildAt(i)).performClick();
        for (int cmd : new int[] {9009, 9010, 9011, 9012, 9013, 9016}) {
            waitFor("light " + cmd, () -> camera.settings.get(cmd) == 1 - before.get(cmd));
        }

        cell(settings, 3003).getCustomView().performClick();
        type("Cam42");
        cell(settings, 3004).getCustomView().performClick();
        type("secret123");
        waitFor("Wi-Fi name and password", () -> "Cam42".equals(camera.ssid) && "secret123".equals(camera.passphrase));

        controllers.get(1).pause();
        waitFor("menu saved", () -> sent("cmd=3021"));
    }

    @Test
    public void wifiNameAndPasswordRulesRefuseBadInput() throws Exception {
        SettingsActivity settings = openSettings();
        cell(settings, 3003).getCustomView().performClick();
        // An empty name and then a name with a space each raise their own toast, and the dialog
        // stays open for another try.
        type("");
        assertEquals(settings.getString(R.string.setting_wifi_ssid_error_0), ShadowToast.getTextOfLatestToast());
        type("my camera");
        assertEquals(settings.getString(R.string.setting_wifi_ssid_error_1), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        cell(settings, 3004).getCustomView().performClick();
        type("abc123");
        assertEquals(settings.getString(R.string.setting_reset_passwd_error_0), ShadowToast.getTextOfLatestToast());
        type("abcd 1234");
        assertEquals(settings.getString(R.string.setting_reset_passwd_error_1), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        // An absent request cannot be waited for, so a short sleep gives any request that was sent
        // time to arrive before checking that neither 3003 nor 3004 went out.
        Thread.sleep(300);
        assertFalse(sent("cmd=3003") || sent("cmd=3004"));
    }

    @Test
    public void defaultSettingsFormatAndAbout() throws Exception {
        // Set before the screen opens, so the reset below has two changed values to restore: 9006
        // at 2 shows "Normal".
        camera.settings.put(9006, 2);
        camera.settings.put(1002, 2);
        Files.write(new File(camera.card, "2026_0101_000000.MP4").toPath(), new byte[10]);
        SettingsActivity settings = openSettings();
        assertEquals("Normal", value(cell(settings, 9006)));

        cell(settings, 3011).getCustomView().performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset makes the screen ask again, so 3014 has been sent twice, once on opening and
        // once after 3011.
        waitFor("defaults shown", () -> count("cmd=3014") == 2
                && settings.findViewById(R.id.loadingFrame).getVisibility() == View.GONE);
        assertTrue(sent("cmd=3011"));
        assertEquals("Fine", value(cell(settings, 9006)));
        assertEquals("12M", value(cell(settings, 1002)));

        cell(settings, 3010).getCustomView().performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("card formatted", () -> camera.card.listFiles().length == 0);
        assertTrue(sent("cmd=3010 par=1"));

        // Row 0 of About holds the app version and row 1 the firmware version, which arrives later
        // and is therefore polled.
        SubSettingActivity about = open(settings, cell(settings, 0));
        TextView appVersion = choices(about).getChildAt(0).findViewById(R.id.txtValue);
        TextView firmware = choices(about).getChildAt(1).findViewById(R.id.txtValue);
        assertEquals("1.0", appVersion.getText().toString());
        waitFor("firmware version", () -> camera.firmware.equals(firmware.getText().toString()));

        // Recreated in a new process, nothing has handed it its items.
        SubSettingActivity.sSettingObj = null;
        assertTrue(launch(SubSettingActivity.class, null).isFinishing());
    }

    @Test
    public void preRecordingLeavesOnlyItsAllowedCellsEnabled() {
        SettingsActivity settings = openSettings();
        switchOf(cell(settings, 9007).getCustomView()).performClick();
        waitFor("pre-recording on", () -> camera.settings.get(9007) == 1);
        assertTrue(sent("cmd=9007 par=1"));
        idleFor(100);
        int disabled = settings.getResources().getColor(R.color.globalDisableTextColor);
        for (SettingCellBase cell : cells(settings)) {
            // Only pre-recording itself, the lights group, 9014 and 9015 stay usable; a cell
            // counts as usable when its name is in any color but globalDisableTextColor.
            boolean allowed = cell.getCmd() == 9007 || cell.getCmd() == -1001 || cell.getCmd() == 9014 || cell.getCmd() == 9015;
            TextView name = cell.getCustomView().findViewById(R.id.txtName);
            assertEquals("cmd " + cell.getCmd(), allowed, name.getCurrentTextColor() != disabled);
            // Accessory cells are disabled by losing their click listener and switch cells by
            // disabling the switch, so each kind is checked its own way.
            if (cell instanceof SettingCellAccessory) {
                assertEquals("cmd " + cell.getCmd(), allowed, cell.getCustomView().hasOnClickListeners());
            } else {
                assertEquals("cmd " + cell.getCmd(), allowed, switchOf(cell.getCustomView()).isEnabled());
            }
        }
    }
}
