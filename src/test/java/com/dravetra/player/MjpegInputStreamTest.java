/*
 * Checks that MjpegInputStream splits a multipart MJPEG byte stream into decoded frames, with and
 * without a Content-Length header, and refuses a frame whose declared length is too long. Test
 * streams are built in memory from JPEGs that ImageIO renders.
 */
package com.dravetra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MjpegInputStreamTest {

    /**
     * A blank RGB image encoded as JPEG; the sizes differ between frames so each decoded frame can
     * be told apart.
     */
    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static MjpegInputStream stream(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return MjpegInputStream.create(RuntimeEnvironment.getApplication(), new ByteArrayInputStream(out.toByteArray()));
    }

    private static byte[] header(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void framesAreReadWithAndWithoutContentLength() throws Exception {
        byte[] first = jpeg(64, 32);
        byte[] second = jpeg(48, 48);
        // The first frame declares its length, the second declares none and is followed by the
        // next boundary; after it only a boundary remains, so a third read must throw.
        MjpegInputStream in = stream(
                header("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + first.length + "\r\n\r\n"), first,
                header("\r\n--frame\r\nContent-Type: image/jpeg\r\n\r\n"), second, header("\r\n--frame\r\n"));
        MjpegFrame frame = in.readJpegFrame();
        assertTrue(frame.isSuccess());
        assertEquals(64, frame.getFrame().getWidth());
        frame = in.readJpegFrame();
        assertTrue(frame.isSuccess());
        assertEquals(48, frame.getFrame().getHeight());
        try {
            in.readJpegFrame();
            fail("read past the end of the stream");
        } catch (IOException expected) {
            // the stream ended
        }
    }

    @Test
    public void aFrameLongerThanTheWindowIsRefused() throws Exception {
        // A declared length of 300000 bytes must be refused with an IOException whose message
        // names that length.
        MjpegInputStream in = stream(header("Content-Length: 300000\r\n\r\n"), jpeg(8, 8));
        try {
            in.readJpegFrame();
            fail("a 300000-byte frame was read");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("300000"));
        }
    }
}
