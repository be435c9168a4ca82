/*
 * Runs a background thread that holds a TCP connection to the device, polls it for pushed XML and
 * turns each message into state or events. connect and disconnect manage the single shared
 * instance. run opens the socket, and readSocket gathers bytes in batches and passes each batch to
 * processData. processData splits a batch into documents, parses each with parseXml and gives
 * every parsed status to RecordingDetector before handleStatus reacts to command 3020.
 */
package com.dorletro.prowifi.data;

import android.util.Log;

import com.dorletro.prowifi.config.AppSettings;
import com.dorletro.prowifi.data.tasks.setup.TaskVideoContinuePlay;
import com.dorletro.prowifi.data.xml.movie.ResultMovieRecord;
import com.dorletro.prowifi.data.xml.movie.ResultMovieTimeLapseRecStatus;
import com.dorletro.prowifi.data.xml.setup.ResultNotifyStatus;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class NCallTcpClient extends Thread {
    private static final String TAG = "NCallTcpClient";

    private static NCallTcpClient sInstance;

    private Socket mSocket;
    private boolean mIsRunning = true;

    /**
     * A Thread can be started only once, so a terminated instance is replaced with a new one. The
     * isAlive check keeps a running reader from being started a second time.
     */
    public static void connect() {
        if (sInstance == null || sInstance.getState() == State.TERMINATED) {
            sInstance = new NCallTcpClient();
        }
        
        if (!sInstance.isAlive()) {
            sInstance.start();
            Log.i(TAG, "NCall socket connect start");
        }
    }

    /**
     * Stops the reader in three ways: the flag ends the loop, the interrupt cuts a sleep short,
     * and closing the socket makes a pending read fail. The field is cleared at once, so the next
     * connect builds a new thread even while the old one is still finishing.
     */
    public static void disconnect() {
        if (sInstance != null) {
            sInstance.mIsRunning = false;
            sInstance.interrupt(); /* 中断线程，使 readSocket 中的 Thread.sleep 立即结束 */
            sInstance.recycle();
            sInstance = null;

            Log.i(TAG, "NCall socket disconnected");
        }
    }

    private NCallTcpClient() {}

    private void createSocket() throws IOException {
        try {
            // Closes any earlier socket before a new one is opened.
            releaseSocket();
            mSocket = new Socket(AppSettings.NCALL_IP, AppSettings.NCALL_SOCKET_PORT);
            // A read waits at most 1 ms; see isClosedByDevice.
            mSocket.setSoTimeout(1);
        } catch (IOException e) {
            throw new IOException(String.format("Create socket with [%s]:[%s] failed",
                    AppSettings.NCALL_IP, AppSettings.NCALL_SOCKET_PORT
            ), e);
        }
    }

    private void readSocket() throws IOException, InterruptedException {
        BufferedInputStream bis = new BufferedInputStream(mSocket.getInputStream());
        while (mIsRunning) {
            StringBuilder sb = new StringBuilder();
            byte[] buffer = new byte[1024];

            // A batch is read by polling. Every 100 ms whatever is available is read, and the
            // batch ends when available() gives the same count on two polls in a row. Example: 0
            // bytes at the start, 60 at the first poll (read, before becomes 60), 0 at the next
            // (before becomes 0), then 0 again, so the batch ends holding those 60 bytes.
            int before = bis.available();
            while (true) {
                Thread.sleep(100);
                int ava = bis.available();

                if (ava > 0) {
                    // Reads at most 1024 bytes per poll. With 1500 available, 476 are left, and
                    // because the count changed the loop polls again to read them.
                    int readCount = bis.read(buffer);
                    sb.append(new String(buffer, 0, readCount));
                }

                if (before == ava) {
                    break;
                } else {
                    before = ava;
                }
            }

            // Empty polls are not parsed. One that finds the device's end closed ends the thread.
            if (sb.length() > 0) {
                processData(sb.toString());
            } else if (isClosedByDevice(bis)) {
                break;
            }

            // Catches an interrupt that arrived outside a sleep, where it would not throw.
            if (currentThread().isInterrupted()) {
                break;
            }

            Thread.sleep(200);
        }
    }

    /**
     * available() stays 0 once the device has closed its end, so a read waits 1 ms for a byte:
     * -1 means closed, and a byte that did arrive is put back.
     */
    private boolean isClosedByDevice(BufferedInputStream bis) throws IOException {
        bis.mark(1);
        try {
            if (bis.read() < 0) {
                return true;
            }
            bis.reset();
        } catch (SocketTimeoutException e) {
            // Nothing sent yet; the connection is open.
        }
        return false;
    }

    @Override
    public void run() {
        // Any socket error, interrupt or close by the device ends the thread and closes the
        // socket. It never reconnects by itself; only a new connect() does.
        try {
            createSocket();
            readSocket();
        } catch (IOException e) {
            Log.e(TAG, String.format("Socket failed: [%s]", e.getMessage()));
        } catch (InterruptedException e) {
            /* ignore */
        } finally {
            releaseSocket();
        }
    }

    private void processData(String strMsg) {
        // Each match runs from one "<?xml" up to, but not including, the next one or the end of
        // the batch. A batch with two concatenated documents therefore gives two groups, and
        // DOTALL lets a document span several lines.
        Pattern regexp = Pattern.compile("(<\\?xml((?!<\\?xml).)+)", Pattern.DOTALL);
        Matcher matcher = regexp.matcher(strMsg);

        while (matcher.find()) {
            String group = matcher.group(1);
            ResultNotifyStatus rns = parseXml(group);

            if (rns != null) {
                Log.i(TAG, String.format("Receive Socket: [%d][Status: %d]",
                        rns.getCmd(), rns.getStatus()));
                RecordingDetector.onStatus(rns);
                RecordingDetector.onCaptureStatus(rns);
            }

            // The detector checks its own cmds (2020, 1013); here only command 3020 is acted on.
            if (rns == null || rns.getCmd() != 3020) {
                continue;
            }

            handleStatus(rns);
        }
    }

    /**
     * Returns null instead of throwing, so one bad document does not stop the rest of the batch.
     */
    private ResultNotifyStatus parseXml(String strXml) {
        Serializer serializer = new Persister();
        ResultNotifyStatus rns;

        try {
            rns = serializer.read(ResultNotifyStatus.class, strXml);
        } catch (Exception e) {
            rns = null;
            Log.e(TAG, String.format("Parse NCall push xml failed with content [%s], error: %s",
                            strXml, e.getMessage()));
        }

        return rns;
    }

    private void handleStatus(ResultNotifyStatus status) {
        Log.e("TCP", String.format("Cmd 3020 Status: %d", status.getStatus()));

        // Only statuses 2 and 11 to 16 do anything. 11 and 12 post ResultMovieRecord for cmd 2001
        // with true and false, 15 and 16 go straight to RecordingDetector, and any other value is
        // only logged.
        switch (status.getStatus()) {
            case 2:
                new TaskVideoContinuePlay().exec(); /* 继续播放视频 */
                break;

            case 11:
                EventBus.getDefault().post(new ResultMovieRecord(
                        2001, 0, true
                ));
                break;

            case 12:
                EventBus.getDefault().post(new ResultMovieRecord(
                        2001, 0, false
                ));
                break;

            /** 延时摄影开始 **/
            case 13:
                EventBus.getDefault().post(new ResultMovieTimeLapseRecStatus(true));
                break;

            /** 延时摄影结束 **/
            case 14:
                EventBus.getDefault().post(new ResultMovieTimeLapseRecStatus(false));
                break;

            /** 拍照开始 **/
            case 15:
                RecordingDetector.onCaptureStatus(true);
                break;

            /** 拍照结束 **/
            case 16:
                RecordingDetector.onCaptureStatus(false);
                break;
        }
    }

    /**
     * Synchronized because disconnect and the reader's finally block can both call it. The field
     * is set to null even when close fails, so a second call does nothing.
     */
    private synchronized void releaseSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                // ignore
            } finally {
                mSocket = null;
            }
        }
    }

    private void recycle() {
        releaseSocket();
    }
}
