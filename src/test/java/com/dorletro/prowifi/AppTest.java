package com.dorletro.prowifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorletro.prowifi.config.AppSettings;

import camera.CameraStandIn;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs the app under Robolectric against the camera stand-in, started afresh for each test with an
 * empty card folder. Robolectric is the host: it starts what the app asks to start and idles the
 * main looper, and MediaPlayer is told of the stand-in's stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected CameraStandIn camera;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startCamera() throws IOException {
        camera = new CameraStandIn(tmp.newFolder("card"));
        camera.start();
        playable(AppSettings.NCALL_VIDEO_LIVE_RTSP);
    }

    @After
    public void stopCamera() throws IOException {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isFinishing()) controller.pause();
        }
        idleFor(2000);
        EventBus.getDefault().removeAllStickyEvents();
        camera.stop();
    }

    /** Tells the host's MediaPlayer that this address plays for a minute. */
    protected static void playable(String uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> activity) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(activity.getName()));
        return launch(activity, intent);
    }

    protected MainActivity launchMain() {
        MainActivity main = launch(MainActivity.class, null);
        waitFor("mode shown", () -> main.findViewById(R.id.loadingFrame).getVisibility() != android.view.View.VISIBLE);
        return main;
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected boolean sent(String request) {
        return camera.requests.stream().anyMatch(r -> r.startsWith(request));
    }

    protected long count(String request) {
        return camera.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    /** Records every event posted on the app's EventBus, on the posting thread. */
    public static class Events {
        public final List<Object> all = new CopyOnWriteArrayList<>();

        public void onEvent(Object event) {
            all.add(event);
        }

        @SuppressWarnings("unchecked")
        public <T> T first(Class<T> type) {
            return (T) all.stream().filter(type::isInstance).findFirst().orElse(null);
        }
    }
}
