package com.dorletro.prowifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorletro.prowifi.data.xml.setup.ResultFileList;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

public class FolderTest extends AppTest {

    /**
     * Waits for main to show its mode, then follows its request for the folder screen, so the
     * folder's controller is controllers.get(1).
     */
    private FolderActivity openFolder() {
        MainActivity main = launchMain();
        main.findViewById(R.id.btnFolder).performClick();
        return follow(main, FolderActivity.class);
    }

    /**
     * The content is all zero bytes; only the name and the length matter here, e.g. 1500 bytes is
     * listed as "1.5 KB".
     */
    private File onCard(String name, int size) throws Exception {
        File file = new File(camera.card, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** A real picture on the card: the camera's own photo button stores one. */
    private File photoOnCard() {
        // The first press starts a capture and the second ends it, leaving one JPG on the card.
        // listFiles()[0] is that picture only while the card holds nothing else, so call this
        // before writing any other file.
        camera.pressPhoto();
        camera.pressPhoto();
        return camera.card.listFiles()[0];
    }

    private static ListView list(FolderActivity folder) {
        return folder.findViewById(R.id.listFile);
    }

    /**
     * Waits until the adapter count and the count of laid-out children both equal rows and the
     * loading frame is gone, so getChildAt(i) afterwards returns a drawn row.
     */
    private static void waitForRows(FolderActivity folder, int rows) {
        waitFor(rows + " rows", () -> list(folder).getAdapter().getCount() == rows && list(folder).getChildCount() == rows
                && folder.findViewById(R.id.loadingFrame).getVisibility() == View.GONE);
    }

    private static void confirm() {
        // Takes the most recent dialog, so call it right after the click that opened the
        // confirmation.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * With no files the list is empty and the no-data view shows. Files written afterwards appear
     * only once the folder is paused and resumed, which reloads the listing.
     */
    @Test
    public void folderListsOneRowPerFileOrNoData() throws Exception {
        FolderActivity folder = openFolder();
        waitForRows(folder, 0);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.listNoData).getVisibility());

        onCard("2026_0101_000000.JPG", 1500);
        onCard("2026_0101_000100.MP4", 2_500_000);
        // controllers.get(1) is the folder activity; main is 0.
        controllers.get(1).pause().resume();
        waitForRows(folder, 2);
        assertEquals(View.GONE, folder.findViewById(R.id.listNoData).getVisibility());
        View photo = list(folder).getChildAt(0);
        // Sizes step by 1000: 1500 bytes gives "1.5 KB" and 2,500,000 gives "2.5 MB". Row 0 is the
        // JPG and row 1 the MP4.
        assertEquals("1.5 KB", ((TextView) photo.findViewById(R.id.txtSize)).getText().toString());
        assertTrue(((TextView) photo.findViewById(R.id.txtDateTime)).getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("2.5 MB", ((TextView) list(folder).getChildAt(1).findViewById(R.id.txtSize)).getText().toString());
        // The type icon is set some time after the row is drawn, so it is waited for rather than
        // checked at once.
        waitFor("type icons", () -> ((ImageView) photo.findViewById(R.id.imgType)).getDrawable() != null);
        assertTrue(sent("cmd=3015"));
    }

    @Test
    public void downloadSavesTheFileUnderNCall() throws Exception {
        File original = new File(camera.card, "2026_0101_000000.MP4");
        Files.write(original.toPath(), "the camera's video".getBytes());
        FolderActivity folder = openFolder();
        waitForRows(folder, 1);
        // The start toast must be up as soon as the click returns, while the success toast comes
        // later, hence the wait. The copy must land under NCall in external storage with the
        // card's name, byte for byte.
        list(folder).getChildAt(0).findViewById(R.id.btnDownload).performClick();
        assertEquals(folder.getString(R.string.folder_download_start), ShadowToast.getTextOfLatestToast());
        waitFor("success toast", () -> folder.getString(R.string.folder_download_file_success).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "NCall/2026_0101_000000.MP4");
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadRefusesANameThatLeavesTheFolder() throws Exception {
        FolderActivity folder = openFolder();
        waitForRows(folder, 0);
        // The entry is parsed from listing XML with a NAME that starts with "../" and is handed
        // straight to onDownloadClick, without going through a row.
        ResultFileList list = new Persister().read(ResultFileList.class, "<LIST><ALLFile><File><NAME>../escape.JPG</NAME>"
                + "<FPATH>/escape.JPG</FPATH><SIZE>1</SIZE><TIMECODE>0</TIMECODE><TIME>t</TIME><ATTR>32</ATTR>"
                + "<TIMECREAT>t</TIMECREAT></File></ALLFile></LIST>");
        folder.onDownloadClick(list.getFiles().get(0));
        assertEquals(folder.getString(R.string.folder_download_file_failure), ShadowToast.getTextOfLatestToast());
        // NCall/../escape.JPG would resolve to escape.JPG at the storage root, so its absence
        // shows nothing was written outside NCall.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.JPG").exists());
    }

    @Test
    public void deleteOneThenDeleteAll() throws Exception {
        onCard("2026_0101_000000.JPG", 100);
        onCard("2026_0101_000100.MP4", 100);
        onCard("2026_0101_000200.MP4", 100);
        FolderActivity folder = openFolder();
        waitForRows(folder, 3);
        // Gone from the card meanwhile: the camera refuses, and the row stays.
        new File(camera.card, "2026_0101_000200.MP4").delete();
        // The delete request still goes out for the vanished file, and the row count must stay at
        // 3 afterwards.
        list(folder).getChildAt(2).findViewById(R.id.btnDelete).performClick();
        confirm();
        waitForRows(folder, 3);
        // The request carries par=null and the path as A:\ plus the file name; sent() matches by
        // prefix.
        assertTrue(sent("cmd=4003 par=null str=A:\\2026_0101_000200.MP4"));

        list(folder).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm();
        waitForRows(folder, 2);
        assertTrue(sent("cmd=4003 par=null str=A:\\2026_0101_000000.JPG"));
        assertFalse(new File(camera.card, "2026_0101_000000.JPG").exists());

        // Delete-all sits in the action bar's custom view, not in the list. It sends cmd=4004,
        // after which the card holds no files and the no-data view shows.
        folder.getActionBar().getCustomView().findViewById(R.id.btnDeleteAll).performClick();
        confirm();
        waitFor("no data", () -> folder.findViewById(R.id.listNoData).getVisibility() == View.VISIBLE);
        assertTrue(sent("cmd=4004"));
        assertEquals(0, camera.card.listFiles().length);
    }

    @Test
    public void tappingARowOpensThePictureOrAVideoViewer() throws Exception {
        File picture = photoOnCard();
        onCard("2026_0101_000100.MP4", 100);
        FolderActivity folder = openFolder();
        waitForRows(folder, 2);
        int pictureRow = picture.getName().compareTo("2026_0101_000100.MP4") < 0 ? 0 : 1;

        list(folder).performItemClick(list(folder).getChildAt(1 - pictureRow), 1 - pictureRow, 0);
        Intent viewer = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());
        assertEquals("http://127.0.0.1/2026_0101_000100.MP4", viewer.getDataString());

        list(folder).performItemClick(list(folder).getChildAt(pictureRow), pictureRow, 0);
        PlaybackActivity playback = follow(folder, PlaybackActivity.class);
        ImageView image = playback.findViewById(R.id.playbackImage);
        waitFor("picture shown", () -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        assertEquals("http://127.0.0.1/" + picture.getName(), playback.getIntent().getStringExtra("uri"));
        // controllers.get(2) is PlaybackActivity; the picture must still be shown after a pause
        // and a resume.
        controllers.get(2).pause().resume();
        assertNotNull(image.getDrawable());
    }

    /**
     * PlaybackActivity is launched on its own here, so it is controllers.get(0).
     */
    @Test
    public void playbackPlaysAVideoAndItsProgressFollows() {
        String uri = "http://127.0.0.1/2026_0101_000100.MP4";
        // Registering the address gives MediaPlayer a duration of 60,000 ms, which becomes the
        // progress bar's max.
        playable(uri);
        PlaybackActivity playback = launch(PlaybackActivity.class,
                new Intent().putExtra("type", "video").putExtra("uri", uri));
        // The video can't be prepared until its surface exists. Robolectric never creates the
        // surface, so the shadow holder creates it at 640 by 360.
        HostSurfaceView.of((SurfaceView) playback.findViewById(R.id.playbackVideo)).create(640, 360);
        ProgressBar progress = playback.findViewById(R.id.videoProgressBar);
        waitFor("prepared", () -> progress.getMax() == 60000);
        waitFor("progress", () -> {
            // Each check moves the looper clock on by 500 ms so the playback position advances.
            // Progress reaching 1000 shows the bar follows the position.
            idleFor(500);
            return progress.getProgress() >= 1000;
        });

        // Paused with the surface kept, as under a dialog: the video plays again.
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        // The listener catches the MediaPlayer created after the resume, so the STARTED state
        // checked below belongs to the new player.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(shadow));
        controllers.get(0).pause().resume();
        waitFor("playing again", () -> player.get() != null && player.get().getState() == ShadowMediaPlayer.State.STARTED);
    }
}
