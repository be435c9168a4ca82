/*
 * Splits an MJPEG byte stream into single JPEG images and decodes each into an MjpegFrame.
 * readRawJpegFrame marks the buffered stream, scans for the JPEG start marker and parses the bytes
 * before it as header properties to find Content-Length. When that length is missing or not
 * positive, it scans for the end marker instead, rewinding to the mark between scans. The bytes
 * are then decoded by BitmapFactory, or scaled through Glide with the stored context when a target
 * size is given.
 */
package com.dravetra.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

class MjpegInputStream extends DataInputStream {
    private final static String TAG = "MjpegInputStream";
    /**
     * Caps both the marker scan and the accepted frame size; it also sizes the stream buffer and
     * the mark limit, so a full scan can still be rewound.
     */
    private static final int FRAME_MAX_LENGTH = 200000;

    /**
     * JPEG start-of-image and end-of-image markers.
     */
    private static final byte[] SOI = new byte[] { (byte)0xFF, (byte)0xD8 };
    private static final byte[] EOI = new byte[] { (byte)0xFF, (byte)0xD9 };

    /**
     * Used only by the Glide decode path; cleared by recycle.
     */
    private Context mContext;


    public static MjpegInputStream create(Context context, InputStream is) {
        if (context == null) {
            throw new NullPointerException("Parameter 'context' cannot be null");
        }

        if (is == null) {
            throw new NullPointerException("Parameter 'is' cannot be null");
        }

        return new MjpegInputStream(context, is);
    }


    private MjpegInputStream(Context context, InputStream is) {
        super(new BufferedInputStream(is, FRAME_MAX_LENGTH));

        mContext = context;
    }


    /**
     * Reads up to FRAME_MAX_LENGTH bytes from the current position and returns how many were
     * consumed through the last byte of mark, or -1 if the window holds no match. Example: FF D8
     * read as the 11th and 12th bytes (i = 10, 11) returns 12. The stream is left after the bytes
     * read, and the end of the stream throws EOFException from readUnsignedByte.
     */
    private int getEndOfMarkPos(byte[] mark) throws IOException {
        int markIndex = 0;

        for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
            byte c = (byte) readUnsignedByte();

            if (c == mark[markIndex]) {
                markIndex++;

                if (markIndex == mark.length) {
                    return i + 1;
                }
            }
            else {
                markIndex = 0;
            }
        }

        return -1;
    }


    /**
     * Turns the end count into the number of bytes before the mark; 12 for a two-byte mark gives
     * 10.
     */
    private int getStartOfMarkPos(byte[] mark) throws IOException {
        int pos = getEndOfMarkPos(mark);

        return pos < 0? -1: (pos - mark.length);
    }


    /**
     * Properties accepts ':' as a key/value separator, so a header line such as "Content-Length:
     * 500" yields 500. Returns -1 when the header is empty, lacks the key or fails to parse; a
     * failure is only logged.
     */
    private int getContentLength(byte[] bytesHeader) {
        int length = -1;

        if (bytesHeader != null && bytesHeader.length != 0) {
            try{
                ByteArrayInputStream is = new ByteArrayInputStream(bytesHeader);
                Properties props = new Properties();

                props.load(is);

                String strContentLength = props.getProperty("Content-Length", "-1");

                length = Integer.parseInt(strContentLength);
            } catch (Exception ex){
                Log.e(TAG, String.format("Get Content-Length failed: %s", ex.getMessage()));
            }
        }

        return length;
    }


    /**
     * Returns the frame bytes from SOI onward, or null when no marker is found. Each scan reads
     * forward from the same mark and then rewinds to it. Only skipBytes and the final readFully
     * move the stream past this frame; a window with no SOI at all is left behind. The end of the
     * stream throws.
     */
    private byte[] readRawJpegFrame() throws IOException {
        byte[] frameData = null;

        // Every later reset in this method returns to this point.
        mark(FRAME_MAX_LENGTH);

        int soiMarkStartPos;

        try {
            soiMarkStartPos = getStartOfMarkPos(SOI);
        }
        catch (IOException ex) {
            Log.e(TAG, String.format("Get http header length failed: %s", ex.getMessage()));
            // Rewinds before rethrowing, so the scanned bytes are not consumed.
            reset();
            throw ex;
        }

        if (soiMarkStartPos < 0) {
            return frameData;
        }

        reset();

        // All bytes before SOI are taken as the part header.
        byte[] bytesHeader = new byte[soiMarkStartPos];

        readFully(bytesHeader);

        // readFully consumed the header, so rewind again; both the EOI scan and skipBytes count
        // from the mark.
        reset();

        int frameContentLength = getContentLength(bytesHeader);
        int eoiMarkEndPos;

        // No usable Content-Length, so the frame is measured by scanning for EOI from the mark.
        if (frameContentLength <= 0) {
            try {
                eoiMarkEndPos = getEndOfMarkPos(EOI);
            }
            catch (Exception ex) {
                reset();
                return frameData;
            }
            finally {
                reset();
            }

            if (eoiMarkEndPos <= 0) {
                reset();
                return frameData;
            }

            // Both positions count from the mark. SOI at 10 with EOI ending at 510 gives 500.
            frameContentLength = eoiMarkEndPos - soiMarkStartPos;

            reset();
        }

        // Applies to both a header Content-Length and a scanned length, before any buffer is
        // allocated.
        if (frameContentLength > FRAME_MAX_LENGTH) {
            throw new IOException(String.format("Frame length %d exceeds maximum %d", frameContentLength, FRAME_MAX_LENGTH));
        }

        // Drops the header so the read starts at SOI; with a Content-Length, that many bytes from
        // SOI are taken as the frame.
        skipBytes(soiMarkStartPos);

        frameData = new byte[frameContentLength];

        readFully(frameData, 0, frameContentLength);

        return frameData;
    }


    /**
     * A null bitmap from BitmapFactory gives an unsuccessful frame instead of an error;
     * IOException from the raw read propagates to the caller.
     */
    public MjpegFrame readJpegFrame() throws IOException {
        MjpegFrame frame;

        byte[] frameData = readRawJpegFrame();

        if (frameData == null) {
            frame = new MjpegFrame();
        } else {
            Bitmap img = BitmapFactory.decodeStream(new ByteArrayInputStream(frameData, 0, frameData.length));

            if (img != null) {
                frame = new MjpegFrame(img);
            } else {
                frame = new MjpegFrame();
            }
        }

        return frame;
    }


    /**
     * Glide's get blocks the calling thread until the scaled bitmap is ready; interruption or a
     * failed load gives an unsuccessful frame.
     */
    public MjpegFrame readJpegFrame(int targetWidth, int targetHeight) throws IOException {
        MjpegFrame frame;

        byte[] frameData = readRawJpegFrame();

        if (frameData == null) {
            frame = new MjpegFrame();
        } else {
            Bitmap img = null;

            try {
                img = Glide.with(mContext).load(frameData).asBitmap().into(targetWidth, targetHeight).get();
            }
            catch (InterruptedException exInt) {
                // Behave like no frame is read.
            }
            catch (ExecutionException exExe) {
                // Behave like no frame is read.
            }

            if (img != null) {
                frame = new MjpegFrame(img);
            } else {
                frame = new MjpegFrame();
            }
        }

        return frame;
    }


    /**
     * Only drops the context; closing the stream is left to the caller.
     */
    public void recycle() {
        mContext = null;
    }
}
