/*
 * Pairs a user id and an app key with one int flag, with accessors and a toString listing all
 * three.
 */
package settings;

public class PeerSettingsModel {
    private String appKey;
    private String userId;
    private int flag;

    public PeerSettingsModel() {
    }

    /**
     * userId comes before appKey here, the reverse of the field order; both are Strings, so a swap
     * compiles.
     */
    public PeerSettingsModel(String userId, String appKey, int flag) {
        this.appKey = appKey;
        this.userId = userId;
        this.flag = flag;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The label differs from the class name.
        return "YWPeerSettingsModel{" +
                "appKey='" + appKey + '\'' +
                ", userId='" + userId + '\'' +
                ", flag=" + flag +
                '}';
    }
}
