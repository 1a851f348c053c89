// Plain stand-in for the IM kit held in MyApplication.mIMKit: keeps the stored user's logged-in state (no IM
// server is contacted) and gives the Intent of the app's chat screen (ChatActivity) for a peer.
package imkit;

import android.content.Context;
import android.content.Intent;

public class IMKit {
    private final Context context;
    private boolean loggedIn;

    public IMKit(Context context, String userId) {
        this.context = context;
    }

    public void login(String password) {
        loggedIn = true;
    }

    public void logout() {
        loggedIn = false;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public Intent getChattingActivityIntent(String userId) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.dravirel.app.slzx.activity.ChatActivity");
        intent.putExtra("userId", userId);
        return intent;
    }
}
