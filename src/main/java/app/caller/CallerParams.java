/*
 * Shared string constants for intent extra keys, intent action names and caller values, plus two
 * integer flags; WebViewLauncher reads KEY_CALLER and TMALL_PACKAGE from here, and the other
 * members are plain values with no behavior.
 */
package app.caller;

public class CallerParams {
    public static final String ACTION_START_CHAT = "action_startChat";
    public static final String ACTION_START_WEITAO_CHAT = "action_startWeiTaoChat";
    public static final String ACTION_START_WEITAO_MSG_LIST = "action_startWeiTaoMsgList";
    public static final String ACTION_START_WW_MSG_LIST = "action_startWWMsgList";
    public static final int FLAG_DISABLED = 0;
    public static final int FLAG_ENABLED = 1;
    public static final String KEY_ACTION_NAME = "action_name";
    public static final String KEY_BACKTIP = "backtip";
    /**
     * getCallerApp reads the launching app's identity from an Activity intent under this key, and
     * openItemDetail writes its fallback caller value under it.
     */
    public static final String KEY_CALLER = "caller";
    public static final String KEY_EXTRA_PARAMS = "extraParams";
    public static final String KEY_ITEM_ID = "itemid";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_OPEN_GAME_PLUGIN = "open_game_plugin";
    public static final String KEY_ORDER_ID = "orderid";
    public static final String KEY_REDIRECT_ACCOUNT_FLAG = "redirect_account_flag";
    public static final String KEY_SHOW_SELECT = "showselect";
    public static final String KEY_STARTUP = "startup";
    public static final String KEY_TAE_CALLER_FLAG = "tae_caller_flag";
    public static final String KEY_TARGET_CLICK = "target_click";
    public static final String KEY_TO_USER = "to_user";
    public static final String KEY_USER_ID = "userid";
    public static final String TMALL_PACKAGE = "com.tmall.wireless";
    public static final String VALUE_SAMPLE_CALLER = "sampleCaller";
    public static final String VALUE_TBBROWSER = "tbbrowser";
    public static final String VALUE_TBCLIENT = "tbclient";
    /**
     * Not final, unlike every other member, so any code may reassign it at run time and later
     * reads see the new value.
     */
    public static String wapAction = "action_wap";
}
