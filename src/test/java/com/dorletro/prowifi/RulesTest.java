package com.dorletro.prowifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorletro.prowifi.core.Functions;
import com.dorletro.prowifi.data.DeviceConfig;
import com.dorletro.prowifi.data.NCallTcpClient;
import com.dorletro.prowifi.data.RecordingDetector;
import com.dorletro.prowifi.data.tasks.setup.TaskGetModeStatus;
import com.dorletro.prowifi.data.xml.ResultError;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecord;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecordUI;
import com.dorletro.prowifi.data.xml.movie.ResultMovieTimeLapseRecStatus;
import com.dorletro.prowifi.data.xml.photo.ResultPhotoIsCapturing;
import com.dorletro.prowifi.data.xml.setup.ResultFileList;
import com.dorletro.prowifi.data.xml.setup.ResultGetModeStatus;
import com.dorletro.prowifi.data.xml.setup.ResultQueryCurStatus;
import com.dorletro.prowifi.schedule.TimerWheel;
import com.dorletro.prowifi.schedule.TimerWheelTask;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/** The rules that the jobs rest on, each against its own peer where it needs one. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds one XML push document with a Cmd and a Status. Several can be joined into a single
     * write.
     */
    private static String push(int cmd, int status) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n</Function>\n";
    }

    private static ServerSocket pushPort() throws Exception {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 3333));
        return server;
    }

    @Test
    public void pushesAreParsedOneDocumentEachAndHandedOn() throws Exception {
        AppTest.Events events = new AppTest.Events();
        EventBus.getDefault().register(events);
        try (ServerSocket server = pushPort()) {
            NCallTcpClient.connect();
            Socket client = server.accept();
            OutputStream out = client.getOutputStream();
            // Two documents in one write must still give two events, one for 3020 status 11 and
            // one for 2020 status 0.
            out.write((push(3020, 11) + push(2020, 0)).getBytes(StandardCharsets.UTF_8));
            out.flush();
            AppTest.waitFor("two in one read", () -> events.first(ResultMovieRecord.class) != null
                    && events.first(ResultMovieRecordUI.class) != null);
            assertTrue(events.first(ResultMovieRecord.class).isStart);
            assertTrue(events.first(ResultMovieRecordUI.class).isRecording);

            events.all.clear();
            // Each check moves the looper clock on by 500 ms. After about 2 s with no 2020 push,
            // RecordingDetector must stop reporting recording.
            AppTest.waitFor("2 s without 2020", () -> {
                AppTest.idleFor(500);
                return !RecordingDetector.isRecording();
            });
            out.write(push(1013, 0).getBytes(StandardCharsets.UTF_8));
            AppTest.waitFor("1013", () -> events.first(ResultPhotoIsCapturing.class) != null);
            assertTrue(events.first(ResultPhotoIsCapturing.class).isCapturing);

            // Each status is sent alone and its first event is cast to the expected type: 12 to
            // ResultMovieRecord, 13 and 14 to ResultMovieTimeLapseRecStatus, 15 and 16 to
            // ResultPhotoIsCapturing. A wrong type fails at the cast.
            int[] statuses = {12, 13, 14, 15, 16};
            for (int status : statuses) {
                events.all.clear();
                out.write(push(3020, status).getBytes(StandardCharsets.UTF_8));
                AppTest.waitFor("3020 " + status, () -> !events.all.isEmpty());
                Object event = events.all.get(0);
                switch (status) {
                    case 12: assertFalse(((ResultMovieRecord) event).isStart); break;
                    case 13: assertTrue(((ResultMovieTimeLapseRecStatus) event).isRecording); break;
                    case 14: assertFalse(((ResultMovieTimeLapseRecStatus) event).isRecording); break;
                    case 15: assertTrue(((ResultPhotoIsCapturing) event).isCapturing); break;
                    default: assertFalse(((ResultPhotoIsCapturing) event).isCapturing);
                }
            }
        } finally {
            NCallTcpClient.disconnect();
            EventBus.getDefault().unregister(events);
        }
    }

    /**
     * The first connect finds no listener on 3333. The second, a second later, must start a new
     * thread that reaches the server, or the 5 s accept timeout fails the test. Closing that
     * socket ends the thread again, and the third connect must open another connection.
     */
    @Test
    public void connectRenewsAThreadThatEndedWithoutTheCameraOrWhenItClosed() throws Exception {
        NCallTcpClient.connect();
        Thread.sleep(1000);
        try (ServerSocket server = pushPort()) {
            NCallTcpClient.connect();
            server.setSoTimeout(5000);
            server.accept().close();
            Thread.sleep(1000);
            NCallTcpClient.connect();
            server.accept().close();
        } finally {
            NCallTcpClient.disconnect();
        }
    }

    @Test
    public void taskErrorsPostNothingOrResultErrorWithTheTasksCmd() throws Exception {
        AtomicInteger code = new AtomicInteger(500);
        String[] body = {""};
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        http.createContext("/", ex -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code.get(), bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        AppTest.Events events = new AppTest.Events();
        EventBus.getDefault().register(events);
        try {
            // Checked without a wait, so run must post on the calling thread before it returns,
            // and an HTTP 500 must post nothing.
            new TaskGetModeStatus().run();
            assertTrue(events.all.isEmpty());

            code.set(200);
            // A well-formed reply with a negative Status gives a ResultError that carries the
            // task's cmd, 9300, and that status.
            body[0] = "<Function><Cmd>9300</Cmd><Status>-22</Status></Function>";
            new TaskGetModeStatus().run();
            ResultError refused = (ResultError) events.all.get(0);
            assertEquals(9300, refused.cmd);
            assertEquals(-22, refused.errorCode);

            // A body that won't parse also gives a ResultError for 9300, with -99999 as its code.
            // The size check then confirms that the 500 earlier posted nothing.
            body[0] = "not xml";
            new TaskGetModeStatus().run();
            ResultError garbled = (ResultError) events.all.get(1);
            assertEquals(9300, garbled.cmd);
            assertEquals(-99999, garbled.errorCode);
            assertEquals(2, events.all.size());
        } finally {
            EventBus.getDefault().unregister(events);
            http.stop(0);
        }
    }

    @Test
    public void deviceConfigReadsMinusOneForUnknownAndPreRecordingLimitsCells() throws Exception {
        // DeviceConfig.instance() returns the shared config that update and set both change.
        DeviceConfig config = DeviceConfig.instance();
        config.update(new Persister().read(ResultQueryCurStatus.class,
                "<Function><Cmd>9007</Cmd><Status>0</Status><Cmd>9003</Cmd><Status>2</Status></Function>"));
        // 2002 was not in the reply, so it reads -1. 9003 at 2 turns time-lapse on.
        assertEquals(-1, (int) config.get(2002));
        assertTrue(config.isEnableTimeLapse());
        assertTrue(config.isEnableSetting(2002));

        // With 9007 set to 1, only 9007, -1001, 9014 and 9015 of these ids stay enabled. 2002,
        // 9003, 3011 and 0 report disabled.
        config.set(9007, 1);
        List<Integer> enabled = List.of(9007, -1001, 9014, 9015, 2002, 9003, 3011, 0).stream()
                .filter(config::isEnableSetting).collect(Collectors.toList());
        assertEquals(List.of(9007, -1001, 9014, 9015), enabled);
    }

    @Test
    public void modeValuesMapToTheirModesAndOthersToNone() throws Exception {
        // Values 0 to 4 map in order to the five modes; 5 has no mode and gives null.
        String[] modes = {"VideoMode", "VideoRecording", "VideoTimeLapse", "PhotoMode", "PhotoShooting", null};
        for (int value = 0; value < modes.length; value++) {
            ResultGetModeStatus result = new Persister().read(ResultGetModeStatus.class,
                    "<Function><Cmd>9300</Cmd><Status>0</Status><Value>" + value + "</Value></Function>");
            assertEquals(modes[value], result.getModeStatus() == null ? null : result.getModeStatus().name());
        }
    }

    @Test
    public void timerWheelTaskRunsAtOnceThenEveryInterval() {
        AtomicInteger runs = new AtomicInteger();
        // With interval 3 the task runs on its first call and then on every third: calls 0, 3 and
        // 6, which gives counts [1, 1, 1, 2, 2, 2, 3].
        TimerWheelTask task = new TimerWheelTask(3, runs::incrementAndGet);
        int[] after = new int[7];
        for (int tick = 0; tick < 7; tick++) {
            task.run();
            after[tick] = runs.get();
        }
        assertEquals("[1, 1, 1, 2, 2, 2, 3]", java.util.Arrays.toString(after));

        AtomicInteger ticks = new AtomicInteger();
        TimerWheel.init();
        // The wheel must keep ticking after a task throws: the second task must still reach two
        // runs.
        TimerWheel.addTask(new TimerWheelTask(1, () -> {
            throw new IllegalStateException("a failing task");
        }));
        TimerWheel.addTask(new TimerWheelTask(1, ticks::incrementAndGet));
        AppTest.waitFor("ticks after a failing task", () -> ticks.get() >= 2);
        TimerWheel.fini();
    }

    @Test
    public void sizesAndTimesAreFormatted() {
        // A size of 0 is the singular "Byte", and units step by 1000, so 1,500,000 is "1.5 MB".
        // For times, 3725 s is 1 h 2 min 5 s, and 90000 s shows as 25 hours rather than wrapping
        // at a day.
        assertEquals("0 Byte", Functions.getHumanReadableSize(0));
        assertEquals("999 Bytes", Functions.getHumanReadableSize(999));
        assertEquals("1.5 MB", Functions.getHumanReadableSize(1500000));
        assertEquals("01:02:05", Functions.getFormattedTime(3725));
        assertEquals("25:00:00", Functions.getFormattedTime(90000));
    }

    @Test
    public void onlyTheLastExtensionMakesAPicture() throws Exception {
        // Only a final JPG extension counts: "a.b.JPG" is a picture, "a.jpg.MP4" is not, and "JPG"
        // with no dot is not.
        String[] names = {"a.b.JPG", "a.jpg.MP4", "JPG"};
        boolean[] images = {true, false, false};
        for (int i = 0; i < names.length; i++) {
            ResultFileList list = new Persister().read(ResultFileList.class, "<LIST><ALLFile><File><NAME>" + names[i]
                    + "</NAME><FPATH>/x</FPATH><SIZE>1</SIZE><TIMECODE>0</TIMECODE><TIME>t</TIME><ATTR>32</ATTR>"
                    + "<TIMECREAT>t</TIMECREAT></File></ALLFile></LIST>");
            assertEquals(names[i], images[i], list.getFiles().get(0).isImage());
        }
    }
}
