/*
 * Holds a long tribeId with two int flags, flag and atFlag, plus accessors and a toString.
 */
package settings;

public class TribeSettingsModel {
    private long tribeId;
    private int flag;
    private int atFlag;

    public TribeSettingsModel() {
    }

    /**
     * Arguments match the field order tribeId, flag, atFlag; no values are checked.
     */
    public TribeSettingsModel(long tribeId, int flag, int atFlag) {
        this.tribeId = tribeId;
        this.flag = flag;
        this.atFlag = atFlag;
    }

    public int getAtFlag() {
        return atFlag;
    }

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getTribeId() {
        return tribeId;
    }

    public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

    @Override
    public String toString() {
        // Prints atFlag first and tribeId last, under a label that differs from the class name.
        return "YWTribeSettingsModel{" +
                "atFlag=" + atFlag +
                ", flag=" + flag +
                ", tribeId=" + tribeId +
                '}';
    }

}
