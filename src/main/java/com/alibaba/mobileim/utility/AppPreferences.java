/*
 * Stores app settings as typed key/value pairs in one private SharedPreferences file named
 * "ywPrefsTools". The file is opened once and reused by every typed getter and setter. Each setter
 * opens an editor, writes or removes one key, and hands the editor to
 * SharedPreferencesCompat.apply. Getters without an explicit default fall back to 0, false, "" or,
 * for string sets, null. A separate cache serves other named files through getPreferences.
 * First-login tracking combines a preference flag with marker files on external storage:
 * markFirstLoginDone clears the flag and writes the markers, and isFirstLogin recreates the
 * markers whenever it answers false.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SharedPreferencesCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

/**
 * Utility to store/restore preferences
 */
public class AppPreferences {

    /**
     * Public key names that callers pass to the typed getters and setters below.
     */
    public static final String selectedSmilyKey      = "replybar_selected_smily";
    public static final String selectedSmilyPageKey      = "replybar_selected_smily_page";
    public static final String selectedGifPageKey    = "replybar_selected_gif_page";
    public static final String hasLoginOutKey        = "hasLoginOut";
    public static final String accountKey            = "account";
    public static final String loginSuccessAddressKey = "login_success_address";
    public static final String loginUuidKey = "login_uuid";
    public static final String contactsSyncStateKey  = "contacts_sync_state";
    public static final String lastAutoSyncRecentContactKey  = "lastAutoSyncRecentContact";
    public static final String currentOpenGroupKey   = "current_open_group";
    public static final String showTribeMemberNickKey   = "showTribeMemberNick";
    public static final String lastGetAllSettingsTimeKey = "lastGetAllSettingsTime";
    public static final String customSettingsKeySetKey = "customSettingsKeySet";
    /**
     * Read and written only by setUpdateClientInfo and getUpdateClientInfo.
     */
    private static final String updateClientInfoKey = "UpdateClientInfo";

    /**
     * Enabled flag
     */
    public static boolean enabled = true;

    /**
     * Cache of named preferences
     */
    private static final HashMap<String, SharedPreferences> preferencesCache = new HashMap<String, SharedPreferences>();

    /**
     * Get preferences
     */
    static SharedPreferences getPreferences(Context context, String name) {
        // On a miss, opens the named file in MODE_PRIVATE and caches it, so later calls with the
        // same name return that same instance. The default "ywPrefsTools" file used by the other
        // methods is held separately, not in this map.
        if (preferencesCache.get(name) != null) {
            return preferencesCache.get(name);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            preferencesCache.put(name, prefs);
            return prefs;
        }
    }

    /**
     * Default preferences
     */
    private static  SharedPreferences defaultPreferences = null;

    /**
     * Get default preferences
     */
    private static SharedPreferences getDefaultPreferences(Context context) {
        // Opened lazily on the first call from any method; the context of that first call is used,
        // and later contexts are ignored.
        if (defaultPreferences != null) {
            return defaultPreferences;
        } else {
            defaultPreferences = context.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE);
            return defaultPreferences;
        }
    }

    /**
     * Set integer value to preferences
     */
    public static void setInt(Context context, String name, int value) {

        Editor ed = getDefaultPreferences(context).edit();
        ed.putInt(name, value);
        SharedPreferencesCompat.apply(ed);
    }

    public static int getInt(Context context, String name)
    {
    	// An absent key reads as 0, so a stored 0 cannot be told apart from a missing key.
    	return getIntWithDefault(context, name, 0);
    }

    /**
     * Get integer value from preferences
     */
    public static int getIntWithDefault(Context context, String name, int defaultValue) {
    	
        SharedPreferences prefs = getDefaultPreferences(context);
        return prefs.getInt(name, defaultValue);
    }

    /**
     * Set boolean value to preferences
     */
    public static void setBoolean(Context context, String name, boolean value) {
        SharedPreferences.Editor ed = getDefaultPreferences(context).edit();
        ed.putBoolean(name, value);
        SharedPreferencesCompat.apply(ed);
    }

	/**
	 * 设置String类型的具体set集合 
	 */
	public static void setStringSet(Context context, String name,Set<String> value){
		Editor ed = getDefaultPreferences(context).edit();
		ed.putStringSet(name, value);
        SharedPreferencesCompat.apply(ed);
	}

	/**
	 * 获取String类型的set集合 
	 */
	public static Set<String> getStringSet(Context context,String name){
    	SharedPreferences prefs = getDefaultPreferences(context);
    	// Returns null, not an empty set, when the key was never written, so callers must check
    	// for null.
    	return prefs.getStringSet(name,null);
    }
	
    public static boolean getBoolean(Context context, String name)
    {
    	return getBooleanWithDefault(context,name,false);
    }

    /**
     * Get boolean value from preferences
     */
    public static boolean getBooleanWithDefault(Context context, String name, boolean defaultValue) {
        SharedPreferences prefs = getDefaultPreferences(context);
        return prefs.getBoolean(name, defaultValue);
    }

    /**
     * Set string value to preferences
     */
    public static void setString(Context context, String name, String value) {
    	// An empty or null key, or a null value, is dropped silently, so a string cannot be
    	// cleared here; use removeKey instead.
    	if (TextUtils.isEmpty(name) || value == null) {
			return;
		}
        Editor ed = getDefaultPreferences(context).edit();
        ed.putString(name, value);
        SharedPreferencesCompat.apply(ed);
    }
    
    public static String getString(Context context, String name)
    {
    	// An absent key reads as "", the same as a stored empty string.
    	return getStringWithDefault(context, name, "");
    }
    
    /**
     * Get string value from preferences
     */
    public static String getStringWithDefault(Context context, String name, String defaultValue) {
        SharedPreferences prefs = getDefaultPreferences(context);
        return prefs.getString(name, defaultValue);
    }

    /**
     * remove key
     */
    public static void removeKey(Context context, String name) {
        SharedPreferences prefs = getDefaultPreferences(context);
        Editor editor = prefs.edit();
        editor.remove(name);
        SharedPreferencesCompat.apply(editor);
    }



    /**
     * firstLoginKey names the marker files on external storage; isFirstLoginKey names the
     * preference flag, where true or absent means no login has been recorded yet.
     */
    private static final String firstLoginKey                = "firstLogin";
    private static final String isFirstLoginKey              = "isFirstLogin";
    
    /**
     * 标记已登录过
     */
    static void markFirstLoginDone(Context context) {
        SharedPreferences prefs = getDefaultPreferences(context);
        Editor editor = prefs.edit();
        editor.putBoolean(isFirstLoginKey, false);
        SharedPreferencesCompat.apply(editor);
        // The marker files are written only while external storage is mounted; otherwise only the
        // preference flag records the login.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
	        try{
	        	createFirstLoginMarkerFiles();
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
        }
    }

	/**
	 * 创建登录标记文件
	 */
	private static void createFirstLoginMarkerFiles() {
		try{
			// Two copies of the marker are kept: one under IMConstants.rootPath and one in a
			// hidden .sys folder at the external storage root. Each copy is created only if
			// missing, and its parent folder is made first because createNewFile fails without it.
			// Any exception is printed and swallowed, so callers never see a write failure.
			File firstLoginFlag = new File(IMConstants.rootPath, firstLoginKey);
	        if (!firstLoginFlag.exists()) {
	        	File rootDir = new File(IMConstants.rootPath);
	        	if(!rootDir.exists()){
	        		rootDir.mkdirs();
	        	}
	        	firstLoginFlag.createNewFile();
	        }
	        File firstLoginFlag2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.sys/"+ firstLoginKey);
	        if(!firstLoginFlag2.exists()){
	        	File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.sys");
	        	if(!rootDir.exists()){
	        		rootDir.mkdirs();
	        	}
	        	firstLoginFlag2.createNewFile();
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * 判断是否为第一次登录，先读取偏好设置，再检测SdCard上的标记文件
     * @param context Context
     * @return boolean
     */
    static boolean isFirstLogin(Context context) {
    	// Called before any flag or file is read.
    	ServerKeyFetcher.prepare();
        SharedPreferences prefs = getDefaultPreferences(context);
        // Defaults to true, so a fresh install with no stored flag counts as a first login.
        boolean result = prefs.getBoolean(isFirstLoginKey, true);
        // The files are checked only while the flag still says true. Example: if app data is
        // cleared but /.sys/firstLogin survives on mounted storage, result becomes false even
        // though the flag read true.
        if(result && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
        	File firstLoginFlag = new File(IMConstants.rootPath, firstLoginKey);
            File firstLoginFlag2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.sys/"+ firstLoginKey);
        	if (result) {
	        	if(firstLoginFlag.exists()){
	        		result = false;
	        	}
	        	if(firstLoginFlag2.exists()){
	        		result = false;
	        	}
            }
        }
        // Every false answer recreates any missing marker, so deleting one copy does not last; the
        // preference flag itself is not changed here.
        if(!result){
        	createFirstLoginMarkerFiles();
        }
        return result;
    }

    /**
     * 设置保存 UpdateClientInfo
     *
     */
    public static void setUpdateClientInfo(Context context, String msgid){
        SharedPreferences prefs = getDefaultPreferences(context);
        Editor ed = prefs.edit();
        // Unlike setString, no null or empty check is made on msgid before it is written.
        ed.putString(updateClientInfoKey,msgid);
        SharedPreferencesCompat.apply(ed);
    }

    /**
     * 获取保存的UpdateClientInfo
     */
    public static String getUpdateClientInfo(Context context){
        SharedPreferences prefs = getDefaultPreferences(context);
        // Returns "" when nothing has been saved.
        return prefs.getString(updateClientInfoKey,"");
    }

    private static final String ttidTimeKey = "ttid_time";


    public static void setLong(Context context, String key, long value){
        Editor ed = getDefaultPreferences(context).edit();
        ed.putLong(key, value);
        SharedPreferencesCompat.apply(ed);
    }
    
    
    public static long getLong(Context context, String key)
    {
    	// An absent key reads as 0.
    	return getLongWithDefault(context, key, 0);
    }
    

	/**
	 * Get long value from preferences
	 */
	public static long getLongWithDefault(Context context,String name, long defaultValue){
	    	SharedPreferences prefs = getDefaultPreferences(context);
	    	return prefs.getLong(name, defaultValue);
	    }
	
}
