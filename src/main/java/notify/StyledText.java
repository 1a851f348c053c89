/*
 * Pairs label text with its attribute strings; both are empty until parsed.
 */
package notify;

public class StyledText {
    public String     text       = "";
    public StringList attributes = new StringList();
}
