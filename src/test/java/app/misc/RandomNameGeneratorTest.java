package app.misc;

import static org.junit.Assert.*;

import org.junit.Test;

public class RandomNameGeneratorTest {
    @Test
    public void randomNameIsAChineseSurnameAndOneOrTwoHanzi() {
        for (int i = 0; i < 50; i++) {
            String name = RandomNameGenerator.randomChineseName();
            assertTrue(name, name.matches("[赵钱孙李周吴郑王冯陈][\\u4e00-\\u9fa5]{1,2}"));
        }
    }
}
