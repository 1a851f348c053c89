/*
 * Checks createInstance with a null first argument: a concrete class name gives an instance of it,
 * while an unknown name and an interface both give null.
 */
package co;

import static org.junit.Assert.*;

import android.app.Application;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyFactoryTest {
    @Test
    public void instanceMadeByName() {
        Object list = ProxyFactory.createInstance(null, "java.util.ArrayList");
        assertTrue(list instanceof ArrayList);
        assertNull(ProxyFactory.createInstance(null, "no.such.Clazz"));
        assertNull(ProxyFactory.createInstance(null, "java.lang.Runnable"));
    }
}
