// A small working replacement of the IM SDK's MemoryManager: named listeners told when the system runs low on memory.
package com.alibaba.mobileim.utility;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryManager implements ComponentCallbacks2 {
    public interface MemoryManagerListener {
        int onGetMemory();

        void onLowMemory();
    }

    private static MemoryManager instance;
    private final Map<String, MemoryManagerListener> listeners = new LinkedHashMap<String, MemoryManagerListener>();

    public static synchronized MemoryManager getInstance() {
        if (instance == null) {
            instance = new MemoryManager();
            if (SysUtil.sApp != null) {
                SysUtil.sApp.getApplicationContext().registerComponentCallbacks(instance);
            }
        }
        return instance;
    }

    public synchronized void registerListener(String name, MemoryManagerListener listener) {
        listeners.put(name, listener);
    }

    @Override
    public void onLowMemory() {
        List<MemoryManagerListener> all;
        synchronized (this) {
            all = new ArrayList<MemoryManagerListener>(listeners.values());
        }
        for (MemoryManagerListener listener : all) {
            listener.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            onLowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
