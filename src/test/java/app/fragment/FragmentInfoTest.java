/*
 * Checks that FragmentInfo builds the fragment class it is given: Page offers static newInstance
 * both without and with a Bundle, while NoFactory offers neither.
 */
package app.fragment;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentInfoTest {
    public static class Page extends Fragment {
        public static Page newInstance() {
            return new Page();
        }

        public static Page newInstance(Bundle args) {
            Page page = new Page();
            page.setArguments(args);
            return page;
        }
    }

    public static class NoFactory extends Fragment {
    }

    @Test
    public void fragmentMadeFromItsInfo() {
        Bundle args = new Bundle();
        args.putString("k", "v");
        FragmentInfo info = new FragmentInfo("page", 1, 0, Page.class, args);
        // The info's own class and args come back as a Page holding the k to v entry.
        Fragment withArgs = info.instantiate(info.getClazz(), info.getArgs());
        assertTrue(withArgs instanceof Page);
        assertEquals("v", withArgs.getArguments().getString("k"));
        // Without args the fragment is still built but carries no arguments.
        Fragment plain = info.instantiate(Page.class, null);
        assertTrue(plain instanceof Page);
        assertNull(plain.getArguments());
        // A fragment class lacking these factories yields null rather than an exception.
        assertNull(info.instantiate(NoFactory.class, null));
    }
}
