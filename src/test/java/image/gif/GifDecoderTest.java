package image.gif;

import static org.junit.Assert.*;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifDecoderTest {
    // 2x2 frame of one palette index; LZW data is "clear, pixel" per pixel (3-bit codes), then end
    private static void frame(ByteArrayOutputStream out, int index, int delayCs) {
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, (byte) delayCs, 0, 0, 0}, 0, 8);
        out.write(new byte[]{0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2}, 0, 11);
        long bits = 0;
        int n = 0;
        int[] codes = {4, index, 4, index, 4, index, 4, index, 5};
        for (int code : codes) {
            bits |= (long) code << n;
            n += 3;
        }
        int len = (n + 7) / 8;
        out.write(len);
        for (int i = 0; i < len; i++) {
            out.write((int) (bits >> (8 * i)) & 0xff);
        }
        out.write(0);
    }

    @Test
    public void gifDecodedIntoFramesWithDelays() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x80, 0, 0}, 0, 13);
        out.write(new byte[]{0, 0, (byte) 0xFF, (byte) 0xFF, 0, 0}, 0, 6);
        frame(out, 1, 10);
        frame(out, 0, 25);
        out.write(0x3B);
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.decode(new ByteArrayInputStream(out.toByteArray())));
        List<GifFrame> frames = decoder.getFrames();
        assertEquals(2, frames.size());
        assertEquals(100, frames.get(0).getDelay());
        assertEquals(250, frames.get(1).getDelay());
        assertEquals(2, frames.get(0).getBitmap().getWidth());
        assertEquals(0xFFFF0000, frames.get(0).getBitmap().getPixel(1, 1));
        assertEquals(0xFF0000FF, frames.get(1).getBitmap().getPixel(0, 1));

        assertEquals(1, decoder.decode(new ByteArrayInputStream("PNG...".getBytes())));
        assertEquals(2, decoder.decode(null));
    }
}
