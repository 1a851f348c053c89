package profile;

/**
 * A user's profile as the contact code uses it: the short user id, the nick and the avatar URL.
 */
public class UserProfile {
    public String nick;
    public String userId;
    public String avatarPath;
}
