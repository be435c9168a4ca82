package com.dorletro.prowifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.fragments.PhotoFragment;
import com.dorletro.prowifi.fragments.VideoFragment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MainScreenTest extends AppTest {

    private static Fragment fragment(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    private static float alpha(MainActivity main, int id) {
        return main.findViewById(id).getAlpha();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Matches by case-sensitive suffix, so ".MP4" does not count a file ending in ".mp4".
     */
    private long stored(String extension) {
        File[] files = camera.card.listFiles((dir, name) -> name.endsWith(extension));
        return files.length;
    }

    @Test
    public void launchConnectsSyncsTheClockAndShowsTheMode() {
        MainActivity main = launchMain();
        waitFor("push connection and clock", () -> camera.clients() == 1 && camera.date != null && camera.time != null);
        assertTrue(camera.date.matches("\\d{4}-\\d\\d-\\d\\d") && camera.time.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(sent("cmd=9300"));
        assertTrue(fragment(main) instanceof VideoFragment);
        assertEquals(1f, alpha(main, R.id.btnFolder), 0);
    }

    @Test
    public void eachCameraModeGivesItsFragmentAndBar() {
        MainActivity main = launchMain();
        ActivityController<?> controller = controllers.get(0);
        String[] modes = {"photo", "shooting", "recording", "time-lapse"};
        for (String mode : modes) {
            controller.pause();
            switch (mode) {
                case "photo": camera.mode = 0; break;
                case "shooting": camera.capturing = true; break;
                case "recording": camera.capturing = false; camera.mode = 1; camera.pressRecord(); break;
                default: camera.pressRecord(); camera.settings.put(9003, 2); camera.pressRecord();
            }
            controller.resume();
            // Photo and shooting expect PhotoFragment and the others VideoFragment. Only plain
            // photo mode leaves the folder button at 1, and only time-lapse dims take.
            boolean photo = mode.equals("photo") || mode.equals("shooting");
            waitFor(mode, () -> main.findViewById(R.id.loadingFrame).getVisibility() != View.VISIBLE
                    && (photo ? fragment(main) instanceof PhotoFragment : fragment(main) instanceof VideoFragment)
                    && alpha(main, R.id.btnFolder) == (mode.equals("photo") ? 1f : 0.4f)
                    && alpha(main, R.id.btnTake) == (mode.equals("time-lapse") ? 0.4f : 1f));
        }
    }

    @Test
    public void videoAndPhotoButtonsSwitchTheCamerasMode() {
        MainActivity main = launchMain();
        main.findViewById(R.id.btnPhoto).performClick();
        waitFor("photo screen", () -> fragment(main) instanceof PhotoFragment);
        assertTrue(sent("cmd=3001 par=0"));
        assertEquals(0, camera.mode);

        main.findViewById(R.id.btnVideo).performClick();
        waitFor("video screen", () -> fragment(main) instanceof VideoFragment);
        assertTrue(sent("cmd=3001 par=1"));
        assertEquals(1, camera.mode);

        // Once 3001 is refused, the photo click still sends the request, the second one in all,
        // and the loading frame clears, but the video fragment stays.
        camera.refused.add(3001);
        main.findViewById(R.id.btnPhoto).performClick();
        waitFor("refusal", () -> count("cmd=3001 par=0") == 2 && main.findViewById(R.id.loadingFrame).getVisibility() != View.VISIBLE);
        assertTrue(fragment(main) instanceof VideoFragment);
    }

    @Test
    public void takeButtonRecordsAndShowsTheRecordingTime() {
        MainActivity main = launchMain();
        main.findViewById(R.id.btnTake).performClick();
        waitFor("recording time", () -> main.findViewById(R.id.txtRecordingTime).getVisibility() == View.VISIBLE
                && text(main, R.id.txtRecordingTime).matches("00:00:0[1-9]"));
        assertTrue(sent("cmd=2001 par=1") && sent("cmd=2016"));
        assertEquals(0.4f, alpha(main, R.id.btnFolder), 0);
        assertEquals(0.4f, alpha(main, R.id.btnPhoto), 0);
        assertEquals(1f, alpha(main, R.id.btnTake), 0);
        // After a pause and a resume the recording-time requests must go on: at least two more
        // cmd=2016 than the count taken at resume.
        controllers.get(0).pause().resume();
        long asked = count("cmd=2016");
        waitFor("recording time after resume", () -> count("cmd=2016") >= asked + 2);

        main.findViewById(R.id.btnTake).performClick();
        waitFor("recording stopped", () -> main.findViewById(R.id.txtRecordingTime).getVisibility() == View.GONE);
        assertTrue(sent("cmd=2001 par=0"));
        assertEquals(1f, alpha(main, R.id.btnFolder), 0);
        // Stopping must leave exactly one MP4 on the card.
        assertEquals(1, stored(".MP4"));
    }

    @Test
    public void takeButtonInPhotoModeCaptures() {
        // Set before launch so that the first mode read already gives photo mode.
        camera.mode = 0;
        MainActivity main = launchMain();
        assertTrue(fragment(main) instanceof PhotoFragment);
        main.findViewById(R.id.btnTake).performClick();
        waitFor("capturing shown", () -> alpha(main, R.id.btnFolder) == 0.4f);
        assertTrue(sent("cmd=1001 par=1"));
        assertEquals(1, stored(".JPG"));
    }

    @Test
    public void videoScreenShowsSpaceTimeBatteryAndLivePreview() {
        // The listener records each MediaPlayer shadow as it is created, so player always holds
        // the latest one.
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(shadow));
        MainActivity main = launchMain();
        // 8 GB free at 2 MB a second of 1080p fine video
        waitFor("space and time", () -> text(main, R.id.txtRemainDiskSpace).equals("8 GB")
                && text(main, R.id.txtRemainTime).equals("01:06:40"));
        waitFor("battery icon", () -> ((ImageView) main.findViewById(R.id.imgBattery)).getDrawable() != null);
        assertTrue(sent("cmd=3017") && sent("cmd=2009") && sent("cmd=3019"));

        // The preview SurfaceView is the first child of videoFrame. Playback starts only once its
        // surface is created, and its source must be the live RTSP address.
        SurfaceView preview = (SurfaceView) ((ViewGroup) main.findViewById(R.id.videoFrame)).getChildAt(0);
        HostSurfaceView.of(preview).create(640, 360);
        waitFor("preview playing", () -> player.get() != null
                && player.get().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(AppSettings.NCALL_VIDEO_LIVE_RTSP), player.get().getDataSource());
        assertEquals("rtsp://127.0.0.1/xxx.mp4", AppSettings.NCALL_VIDEO_LIVE_RTSP);

        // Paused with the surface kept: the same screen plays and asks for its status again.
        long asked = count("cmd=3017");
        // Cleared so that the wait sees only a player created after the resume.
        player.set(null);
        controllers.get(0).pause().resume();
        waitFor("preview and status again", () -> player.get() != null && player.get().getState() == ShadowMediaPlayer.State.STARTED
                && count("cmd=3017") > asked && main.findViewById(R.id.loadingFrame).getVisibility() != View.VISIBLE);
    }

    @Test
    public void photoScreenDrawsTheMjpegStreamAndBattery() {
        camera.mode = 0;
        MainActivity main = launchMain();
        SurfaceView view = main.findViewById(R.id.mjpegView);
        // The holder is created with the view's laid-out size, so the test first waits for a
        // nonzero width.
        waitFor("laid out", () -> view.getWidth() > 0);
        HostSurfaceView.Holder surface = HostSurfaceView.of(view);
        surface.create(view.getWidth(), view.getHeight());
        // Each frame counted is one unlockCanvasAndPost on the shadow holder. Three of them show
        // that drawing continues past the first frame.
        waitFor("frames drawn", () -> surface.posted.get() >= 3);
        waitFor("battery icon", () -> ((ImageView) main.findViewById(R.id.imgBattery)).getDrawable() != null);
        assertTrue(sent("cmd=3019"));

        long asked = count("cmd=3019");
        controllers.get(0).pause().resume();
        waitFor("battery again", () -> count("cmd=3019") > asked);
    }

    @Test
    public void cameraPushesUpdateTheScreen() {
        MainActivity main = launchMain();
        waitFor("push connection", () -> camera.clients() == 1);
        camera.pressRecord();
        waitFor("recording (11)", () -> alpha(main, R.id.btnFolder) == 0.4f
                && main.findViewById(R.id.txtRecordingTime).getVisibility() == View.VISIBLE);
        camera.pressRecord();
        waitFor("stopped (12)", () -> alpha(main, R.id.btnFolder) == 1f
                && main.findViewById(R.id.txtRecordingTime).getVisibility() == View.GONE);

        // Setting 9003 to 2 before the press makes that press start time-lapse, which dims take
        // and shows the time-lapse warning.
        camera.settings.put(9003, 2);
        camera.pressRecord();
        waitFor("time-lapse (13)", () -> alpha(main, R.id.btnTake) == 0.4f
                && main.findViewById(R.id.txtTimeLapseWarning).getVisibility() == View.VISIBLE);
        camera.pressRecord();
        waitFor("time-lapse over (14)", () -> alpha(main, R.id.btnTake) == 1f && alpha(main, R.id.btnFolder) == 1f);

        camera.pressLive();
        // Exactly one cmd=3001 par=1 is expected, so neither launch nor the earlier steps may have
        // sent one.
        waitFor("live view resumed (2)", () -> count("cmd=3001 par=1") == 1);

        main.findViewById(R.id.btnPhoto).performClick();
        waitFor("photo screen", () -> fragment(main) instanceof PhotoFragment);
        camera.pressPhoto();
        waitFor("capturing (1013, 15)", () -> alpha(main, R.id.btnFolder) == 0.4f);
        camera.pressPhoto();
        waitFor("captured (16)", () -> alpha(main, R.id.btnFolder) == 1f);
    }

    @Test
    public void leavingForMoreThanASecondAndAHalfDropsAndRenewsTheConnection() {
        launchMain();
        waitFor("push connection", () -> camera.clients() == 1);
        ActivityController<?> controller = controllers.get(0);
        controller.pause();
        idleFor(1600);
        waitFor("connection dropped", () -> camera.clients() == 0);

        controller.resume();
        waitFor("reconnected", () -> camera.clients() == 1
                && count("cmd=3005") == 2
                && count("cmd=3006") == 2);
    }
}
