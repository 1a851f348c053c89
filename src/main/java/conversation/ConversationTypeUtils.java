/*
 * Classifies conversation ids: custom ones by prefix, and system ones by exact match against two
 * fixed ids. Empty or null ids are neither.
 */
package conversation;

import android.text.TextUtils;

public class ConversationTypeUtils {

    public static final String CUSTOM = "custom";
    public static final String CUSTOM_VIEW_CONVERSATION = "custom_view_conversation";
    public static final String SYS_FRIEND_REQUEST = "sysfrdreq";
    public static final String SYS_TRIBE = "sysTribe";
    public static final String TRIBE = "tribe";

    public static boolean isCustomConversation(String conversationID) {
        // Example: both "custom1" and "custom_view_conversation42" match.
        return (!TextUtils.isEmpty(conversationID)) && (conversationID.startsWith(CUSTOM) || conversationID.startsWith(CUSTOM_VIEW_CONVERSATION));
    }

    public static boolean isSystemConversation(String conversationID) {
        return (!TextUtils.isEmpty(conversationID)) && (TextUtils.equals(conversationID, SYS_FRIEND_REQUEST) || TextUtils.equals(conversationID, SYS_TRIBE));
    }
}
