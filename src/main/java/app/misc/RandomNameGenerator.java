package app.misc;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class RandomNameGenerator {
    public static String randomChineseName() {
        // Seeded with the current time, so two calls within the same millisecond produce the same
        // surname and length choice.
        Random random = new Random(System.currentTimeMillis());
        String[] chineseRandomFirstName = new String[]{"赵", "钱", "孙", "李", "周", "吴", "郑", "王", "冯", "陈"};
        String ret = chineseRandomFirstName[random.nextInt(chineseRandomFirstName.length)];
        // Returns the surname plus one or two generated characters, chosen evenly; a null
        // character is appended as the text "null".
        return random.nextBoolean() ? ret + randomGb2312Char() + randomGb2312Char() : ret + randomGb2312Char();
    }

    // builds a random two-byte character from the GB2312 Hanzi area
    public static String randomGb2312Char() {
        byte[] b = new byte[2];
        Random random = new Random();
        // First byte falls in 176..246 and second in 161..254 (161..249 in row 0xD7, whose last five places
        // hold no character). Math.abs has no effect because nextInt(n) is never negative.
        b[0] = new Integer(Math.abs(random.nextInt(71)) + 176).byteValue();
        b[1] = new Integer(Math.abs(random.nextInt(b[0] == (byte) 0xD7 ? 89 : 94)) + 161).byteValue();
        try {
            return new String(b, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
