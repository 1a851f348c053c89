/*
 * Describes a fragment by tag, type, title resource, class and arguments, and creates fragment
 * instances by reflection through a newInstance method declared on the given class. The getters
 * only return the constructor values; instantiate takes its class and arguments as parameters
 * rather than reading the stored ones, so those are used only if a caller passes them in.
 */
package app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FragmentInfo {
    private final String tag;
    private final int type;
    private final int titleRes;
    private final Class clazz;
    private final Bundle args;

    public FragmentInfo(String tag, int type, int titleRes, Class<? extends Fragment> clazz, Bundle bundle) {
        this.tag = tag;
        this.titleRes = titleRes;
        this.type = type;
        this.clazz = clazz;
        this.args = bundle;
    }

    /**
     * A non-null Bundle selects newInstance(Bundle), null selects the no-argument newInstance; a
     * missing method, an access or instantiation failure, or an exception thrown inside
     * newInstance is printed and yields null.
     */
    public Fragment instantiate(Class<? extends Fragment> clazz, Bundle args) {
        Fragment instantiate = null;
        if (args == null) {
            instantiate = instantiateWithoutArgs(clazz);
        } else {
            try {
                // getDeclaredMethod finds only methods declared on this exact class, not inherited
                // ones, and setAccessible lets a private one be called.
                Method declaredMethod = clazz.getDeclaredMethod("newInstance", Bundle.class);
                declaredMethod.setAccessible(true);
                try {
                    // clazz.newInstance() first builds an instance to invoke on, so the class
                    // needs an accessible no-argument constructor even when newInstance is static.
                    instantiate = (Fragment) declaredMethod.invoke(clazz.newInstance(), args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return instantiate;
    }

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getTag() {
        return tag;
    }

    public Class<Fragment> getClazz() {
        return clazz;
    }

    public Bundle getArgs() {
        return args;
    }

    private Fragment instantiateWithoutArgs(Class<? extends Fragment> clazz) {
        try {
            Method declaredMethod = clazz.getDeclaredMethod("newInstance");
            declaredMethod.setAccessible(true);
            try {
                return (Fragment) declaredMethod.invoke(clazz.newInstance());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return null;
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
    }
}
