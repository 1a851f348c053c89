// Plain stand-in for the Umeng push SDK: the calls the app makes; no push service is contacted, so no
// device registers and the callback given to enable is never called.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
    }

    public void setDebugMode(boolean debugMode) {
    }
}
