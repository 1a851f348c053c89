package profile;

import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the channel's profile reply (a list of IProfileContact) into the list of UserProfile the
 * wrapped callback takes; errors and progress pass through.
 */
public class ProfileCallbackAdapter implements IWxCallback {
    private final IWxCallback callback;

    public ProfileCallbackAdapter(IWxCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
        List<UserProfile> profiles = new ArrayList<UserProfile>();
        if (result != null && result.length > 0 && result[0] instanceof List) {
            for (Object o : (List<?>) result[0]) {
                IProfileContact contact = (IProfileContact) o;
                UserProfile p = new UserProfile();
                p.nick = contact.getProfileName();
                p.userId = AccountUtils.getShortUserId(contact.getLid());
                p.avatarPath = contact.getAvatarUrl();
                profiles.add(p);
            }
        }
        callback.onSuccess(profiles);
    }

    @Override
    public void onError(int code, String info) {
        callback.onError(code, info);
    }

    @Override
    public void onProgress(int progress) {
        callback.onProgress(progress);
    }
}
