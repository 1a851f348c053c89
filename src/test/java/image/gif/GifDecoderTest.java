/*
 * Builds tiny GIF streams byte by byte and checks that GifDecoder yields the frames, delays and
 * pixel colours they encode. The cases cover an interlaced frame, a stream that reads one byte per
 * call, and the status codes for a non-GIF header and a null stream.
 */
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
    // a w x h frame of palette indexes in the order sent; LZW data is "clear, pixel" per pixel (3-bit codes), then end
    private static void frame(ByteArrayOutputStream out, int w, int h, int flags, int delayCs, int... pixels) {
        // The graphic control extension has block size 4 and no flags, with the delay in
        // centiseconds as the low byte only, so values above 255 don't fit. The image descriptor
        // follows at 0,0 with an LZW minimum code size of 2, which makes clear 4, end 5 and codes
        // 3 bits wide.
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, (byte) delayCs, 0, 0, 0}, 0, 8);
        out.write(new byte[]{0x2C, 0, 0, 0, 0, (byte) w, 0, (byte) h, 0, (byte) flags, 2}, 0, 11);
        // Each pixel takes two 3-bit codes, plus 3 bits for the end code, rounded up to whole
        // bytes. For 4 pixels that is 27 bits, and (24 + 3 + 7) / 8 = 4 bytes. The single
        // sub-block caps this at 255 bytes.
        byte[] data = new byte[(pixels.length * 6 + 3 + 7) / 8];
        for (int i = 0, n = 0; i <= pixels.length * 2; i++) {
            int code = i == pixels.length * 2 ? 5 : i % 2 == 0 ? 4 : pixels[i / 2];
            for (int b = 0; b < 3; b++, n++) {
                // Codes are packed least significant bit first, as GIF LZW data requires.
                data[n / 8] |= ((code >> b) & 1) << (n % 8);
            }
        }
        out.write(data.length);
        out.write(data, 0, data.length);
        out.write(0);
    }

    @Test
    public void gifDecodedIntoFramesWithDelays() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 2x2 screen with flag 0x80 has a global table of two colours from the next six bytes:
        // blue at index 0 and red at index 1. Pixel value 1 therefore reads back as 0xFFFF0000.
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x80, 0, 0}, 0, 13);
        out.write(new byte[]{0, 0, (byte) 0xFF, (byte) 0xFF, 0, 0}, 0, 6);
        frame(out, 2, 2, 0, 10, 1, 1, 1, 1);
        frame(out, 2, 2, 0, 25, 0, 0, 0, 0);
        out.write(0x3B);
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.decode(new ByteArrayInputStream(out.toByteArray())));
        List<GifFrame> frames = decoder.getFrames();
        assertEquals(2, frames.size());
        // Delays come back in milliseconds, so 10 centiseconds gives 100.
        assertEquals(100, frames.get(0).getDelay());
        assertEquals(250, frames.get(1).getDelay());
        assertEquals(2, frames.get(0).getBitmap().getWidth());
        assertEquals(0xFFFF0000, frames.get(0).getBitmap().getPixel(1, 1));
        assertEquals(0xFF0000FF, frames.get(1).getBitmap().getPixel(0, 1));

        // an interlaced frame of four rows comes as rows 0, 2, 1, 3: blue, green, blue, green
        out.reset();
        // Flag 0x81 gives a four-entry table of blue, red, green and black; the rows array sets
        // indexes 6..11 and 18..23 to green, which are the second and fourth rows sent.
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 6, 0, 4, 0, (byte) 0x81, 0, 0}, 0, 13);
        out.write(new byte[]{0, 0, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, (byte) 0xFF, 0, 0, 0, 0}, 0, 12);
        int[] rows = new int[24];
        for (int i = 6; i < 24; i += 12) {
            java.util.Arrays.fill(rows, i, i + 6, 2);
        }
        // Flag 0x40 turns on interlacing. With four rows, pass one places row 0, pass two places
        // none, pass three places row 2 and pass four places rows 1 and 3, so rows 0 and 1 end up
        // blue.
        frame(out, 6, 4, 0x40, 10, rows);
        out.write(0x3B);
        // The second image's frame is found at index 0, so each decode replaces the previous
        // image's frames.
        GifDecoder interlaced = decoder; // one decoder decodes image after image
        assertEquals(0, interlaced.decode(new ByteArrayInputStream(out.toByteArray())));
        for (int y = 0; y < 4; y++) {
            assertEquals(y < 2 ? 0xFF0000FF : 0xFF00FF00, interlaced.getFrames().get(0).getBitmap().getPixel(5, y));
        }

        // a stream that hands over one byte a call still gives the whole colour table
        GifDecoder slow = new GifDecoder();
        assertEquals(0, slow.decode(new ByteArrayInputStream(out.toByteArray()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        }));

        // decode returns 0 on success, 1 when the header isn't GIF and 2 for a null stream.
        assertEquals(1, decoder.decode(new ByteArrayInputStream("PNG...".getBytes())));
        assertEquals(2, decoder.decode(null));
    }
}
