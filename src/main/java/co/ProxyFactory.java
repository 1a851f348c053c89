/*
 * Creates an object by reflection from a fully qualified class name, using its no-argument
 * constructor. createInstance passes the work to createInstanceBase, which logs any failure and
 * returns null instead, so callers must check for null.
 */
package co;

import android.content.Context;
import android.util.Log;

public class ProxyFactory {
	private static final String TAG = "ProxyFactroy";

	public final static <T> T createInstance(final Context context, final String className) {
        T t = null;
        try {
        	t = createInstanceBase(context, className,t);
        } catch (Throwable th) {
            Log.w(TAG, "instance_update", th);
        }
        return t;
    }
	@SuppressWarnings("unchecked")
    private static <T> T createInstanceBase(final Context context, final String className, T instance) {
        try {
            Log.v(TAG, "getInstance[base] successfully");
            // The cast to T is unchecked, so a wrong class type is not caught here; it fails later
            // as a ClassCastException where the caller assigns the result.
            instance = (T) Class.forName(className).newInstance();
        } catch (Throwable th) {
            Log.w(TAG, "instance_base", th);
        }
        return instance;
    }
}
