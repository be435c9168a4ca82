/*
 * Runs the app's data tasks directly, without any screen, and checks both what reaches the camera
 * and what each task posts on the default EventBus. A listener registered before each test and
 * removed after it collects every posted event, and posted waits for the first one of a given
 * type. A test that runs the same task twice clears the collected events in between, so the second
 * result is not taken for the first. Constructors are also checked to refuse out-of-range
 * parameters without sending anything.
 */
package com.dorletro.prowifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.TaskDownloadFile;
import com.dorletro.prowifi.data.tasks.TaskPhotoModeStatus;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieFetchPic;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieGSensor;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieLiveViewBitrate;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieLiveViewFps;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieQuality;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieRecSize;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieRecTimeLapse;
import com.dorletro.prowifi.data.tasks.movie.TaskMovieVideoTime;
import com.dorletro.prowifi.data.tasks.photo.TaskPhotoCaptureSize;
import com.dorletro.prowifi.data.tasks.playback.TaskDeleteOne;
import com.dorletro.prowifi.data.tasks.setup.TaskAutoPowerOff;
import com.dorletro.prowifi.data.tasks.setup.TaskBuzzer;
import com.dorletro.prowifi.data.tasks.setup.TaskFileList;
import com.dorletro.prowifi.data.tasks.setup.TaskFwVersion;
import com.dorletro.prowifi.data.tasks.setup.TaskGetBatteryLevel;
import com.dorletro.prowifi.data.tasks.setup.TaskModeChange;
import com.dorletro.prowifi.data.tasks.setup.TaskQueryCurStatus;
import com.dorletro.prowifi.data.tasks.setup.TaskSetPassphrase;
import com.dorletro.prowifi.data.tasks.setup.TaskSetSSID;
import com.dorletro.prowifi.data.xml.ResultDownloadFile;
import com.dorletro.prowifi.data.xml.movie.ResultMovieQuality;
import com.dorletro.prowifi.data.xml.photo.ResultPhotoIsCapturing;
import com.dorletro.prowifi.data.xml.playback.ResultDeleteOne;
import com.dorletro.prowifi.data.xml.setup.ResultBuzzer;
import com.dorletro.prowifi.data.xml.setup.ResultFileList;
import com.dorletro.prowifi.data.xml.setup.ResultFwVersion;
import com.dorletro.prowifi.data.xml.setup.ResultGetBatteryLevel;
import com.dorletro.prowifi.data.xml.setup.ResultQueryCurStatus;
import com.dorletro.prowifi.data.xml.setup.ResultSetSSID;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TasksTest extends AppTest {
    /**
     * Registered on the process-wide default bus, so it must be unregistered after each test or
     * later tests would keep feeding it.
     */
    private final Events events = new Events();

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Returns the first event of the type, so a second one of the same type is only seen after
     * events.all is cleared.
     */
    private <T> T posted(Class<T> type) {
        waitFor(type.getSimpleName(), () -> events.first(type) != null);
        return events.first(type);
    }

    @Test
    public void tasksSendTheirCommandAndPostTheParsedResult() {
        new TaskMovieQuality(2).exec();
        new TaskBuzzer(false).exec();
        // The name and password include &, #, + and %, which have meanings in a query string, so
        // the camera holding them unchanged shows they survived the request.
        new TaskSetSSID("Cam 7&#+%").exec();
        new TaskSetPassphrase("pass word&#+%1").exec();
        new TaskGetBatteryLevel().exec();
        new TaskFwVersion().exec();
        new TaskQueryCurStatus().exec();
        new TaskFileList().exec();

        // 9006 ends at 2 from TaskMovieQuality(2), and 9014 at 0 from TaskBuzzer(false).
        assertTrue(posted(ResultMovieQuality.class).isSuccess());
        assertEquals(2, (int) camera.settings.get(9006));
        assertEquals(9014, posted(ResultBuzzer.class).getCmd());
        assertEquals(0, (int) camera.settings.get(9014));
        assertTrue(posted(ResultSetSSID.class).isSuccess());
        assertEquals("Cam 7&#+%", camera.ssid);
        waitFor("passphrase", () -> "pass word&#+%1".equals(camera.passphrase));
        assertEquals(4, posted(ResultGetBatteryLevel.class).getBatteryLevel());
        assertEquals(camera.firmware, posted(ResultFwVersion.class).getVersion());
        ResultQueryCurStatus status = posted(ResultQueryCurStatus.class);
        assertEquals(camera.settings.size(), status.getCmdList().size());
        assertEquals(camera.settings.get(status.getCmdList().get(0)), status.getStatusList().get(0));
        // With no files on the card the parsed list is null, not empty.
        assertEquals(null, posted(ResultFileList.class).getFiles());
    }

    @Test
    public void deleteOneNamesTheFileByItsDrivePath() throws Exception {
        File folder = new File(camera.card, "DCIM");
        folder.mkdir();
        Files.write(new File(folder, "2026_0101_000000.JPG").toPath(), new byte[10]);
        new TaskFileList().exec();
        ResultFileList.File file = posted(ResultFileList.class).getFiles().get(0);
        assertEquals("/DCIM/2026_0101_000000.JPG", file.getFilePath());

        new TaskDeleteOne(file).exec();
        ResultDeleteOne deleted = posted(ResultDeleteOne.class);
        assertTrue(deleted.isSuccess());
        // The result carries the very object passed to the task, not an equal copy.
        assertTrue(deleted.file == file);
        // Worked example: /DCIM/2026_0101_000000.JPG is sent as A:\DCIM\2026_0101_000000.JPG, with
        // a drive prefix and backslashes, and the file must then be gone.
        assertTrue(sent("cmd=4003 par=null str=A:\\DCIM\\2026_0101_000000.JPG"));
        assertFalse(new File(folder, "2026_0101_000000.JPG").exists());
    }

    @Test
    public void fetchedPictureStaysUsableForTheImageLoader() {
        Thread task = new Thread(new TaskMovieFetchPic());
        task.start();
        waitFor("picture fetched", () -> !task.isAlive());
        AtomicReference<Bitmap> again = new AtomicReference<>();
        // Loads the same picture, cmd=2018, through Glide afterwards; if the fetch had recycled a
        // bitmap that Glide hands out again for this URL, the check below would see it recycled.
        Glide.with(RuntimeEnvironment.getApplication()).load("http://" + AppSettings.NCALL_IP + "/?custom=1&cmd=2018").asBitmap()
                .into(new SimpleTarget<Bitmap>(400, 400) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        again.set(resource);
                    }
                });
        waitFor("picture loaded again", () -> again.get() != null);
        assertFalse(again.get().isRecycled());
    }

    @Test
    public void photoModeStatusReportsCapturingOnlyWhenFreePhotosFall() {
        // The first run sends the free-photo count query 1003; pressPhoto between the two runs is
        // meant to lower that count, which the task must report as capturing.
        new TaskPhotoModeStatus().exec();
        waitFor("first count", () -> sent("cmd=1003"));
        camera.pressPhoto();
        assertTrue(posted(ResultPhotoIsCapturing.class).isCapturing);

        // Cleared so posted returns the second run's result; with no photo taken in between, it
        // must report not capturing.
        events.all.clear();
        new TaskPhotoModeStatus().exec();
        assertFalse(posted(ResultPhotoIsCapturing.class).isCapturing);
    }

    @Test
    public void downloadWritesTheFileOrReportsFailure() throws Exception {
        Files.write(new File(camera.card, "a.MP4").toPath(), "movie".getBytes());
        File dest = tmp.newFile("a.MP4");
        new TaskDownloadFile("http://127.0.0.1/a.MP4", dest).exec();
        assertTrue(posted(ResultDownloadFile.class).isSuccess());
        assertEquals("movie", new String(Files.readAllBytes(dest.toPath())));

        events.all.clear();
        new TaskDownloadFile("http://127.0.0.1/missing.MP4", tmp.newFile("missing.MP4")).exec();
        assertFalse(posted(ResultDownloadFile.class).isSuccess());
    }

    @Test
    public void parametersOutOfRangeAreRefusedBeforeSending() {
        // Each entry builds one task with an argument just outside its range, or an empty string,
        // null or a malformed URL; each constructor must throw IllegalArgumentException.
        Runnable[] refused = {
            () -> new TaskMovieQuality(3), () -> new TaskMovieQuality(-1), () -> new TaskMovieRecSize(2),
            () -> new TaskMovieLiveViewFps(2), () -> new TaskMovieLiveViewBitrate(4), () -> new TaskMovieRecTimeLapse(7),
            () -> new TaskMovieVideoTime(6), () -> new TaskMovieGSensor(4), () -> new TaskModeChange(3),
            () -> new TaskAutoPowerOff(5), () -> new TaskPhotoCaptureSize(2), () -> new TaskSetSSID(""),
            () -> new TaskSetPassphrase(""), () -> new TaskDeleteOne(null),
            () -> new TaskDownloadFile("not a url", new File("x")),
        };
        for (int i = 0; i < refused.length; i++) {
            try {
                refused[i].run();
                fail("case " + i + " was accepted");
            } catch (IllegalArgumentException expected) {
                // InvalidParameterException is one too
            }
        }
        // The highest accepted values, 5, 6 and 4, sit one below the refused 6, 7 and 5 above.
        new TaskMovieVideoTime(5);
        new TaskMovieRecTimeLapse(6);
        new TaskAutoPowerOff(4);
        // Building a task sends nothing; only exec does.
        assertTrue(camera.requests.isEmpty());
    }
}
