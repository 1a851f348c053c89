/*
 * Wraps a mutable, initially empty list of strings in a public field.
 */
package notify;

import java.util.ArrayList;

public class StringList {
    public ArrayList<String>    items = new ArrayList<String>();
    
    public StringList() {
        
    }
}
