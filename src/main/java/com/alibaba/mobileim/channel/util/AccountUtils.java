/*
 * Static helpers for account ids made of a type prefix followed by a short id; most of the
 * prefixes are eight characters long. They test for prefixes, add, strip or swap them, and compare
 * ids with the TAOBAO_PREFIX and HUPAN_PREFIX forms treated as equal. They also pick a prefix or
 * conversion for a numeric app id and split app keys at a colon. Most methods return the input
 * unchanged when it is empty or doesn't match. getSubMsgId, removeIdPrefix, isMailOrTelAccount and
 * getSysMsgSubId dereference their argument, so they need it non-null.
 */
package com.alibaba.mobileim.channel.util;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.ChannelConstants;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.util.regex.Pattern;

/**
 * 帐号处理工具类
 */
public class AccountUtils {

	public static final boolean DEBUG = false;

	public static final String TAOBAO_PREFIX = "cntaobao";
	public static final String HUPAN_PREFIX = "cnhhupan";
	public static final String ALICHN_PREFIX = "cnalichn";
	public static final String ALIINT_PREFIX = "enaliint";
	public static final String PUBLIC_PREFIX = "cnpublic";
	public static final String ANONYM_PREFIX = "cnanonym";
	public static final String ENANONYM_PREFIX = "enanonym";
	public static final String PHONE_PREFIX = "cnhphone";
	public static final String SUBMSG_PREFIX = "cnsubmsg";
	public static final String ALIBIZ_PREFIX = "cnalibiz";
	public static final String SYSMSG_PREFIX = "cnsysmsg";
	public static final String OPENIM_PREFIX = "openim";
	private static final String TAG ="AccountUtils";
	

	private static final Pattern MAIL_PATTERN = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
	/**
	 * A 1 followed by exactly ten digits, eleven in all; a twelve-digit string fails.
	 */
	private static final Pattern TEL_PATTERN = Pattern.compile("^(1)\\d{10}$");

	/**
	 * 虎盼内部帐号，用于纯虎盼场景中
	 */
	public static String toHupanUserId(String userId) {
		if (IMChannel.DEBUG) {
			ChannelLogger.v("AccountUtils", "getCnhHupanUserId:" + userId);
		}
		if (!TextUtils.isEmpty(userId) && userId.startsWith(TAOBAO_PREFIX)) {
			// The prefix letters have no regex meaning, and startsWith guarantees the first match
			// is at the start, so only the leading prefix is swapped: cntaobaoabc becomes
			// cnhhupanabc.
			return userId.replaceFirst(TAOBAO_PREFIX,HUPAN_PREFIX);
		}
		return userId;
	}

	/**
	 * 淘宝内部帐号，用于兼容场景中
	 */
	public static String toTaobaoUserId(String userId) {
		ChannelLogger.v("AccountUtils", "getCntaobaoUserId:" + userId);
		if (!TextUtils.isEmpty(userId) && userId.startsWith(HUPAN_PREFIX)) {
			return userId.replaceFirst(HUPAN_PREFIX,TAOBAO_PREFIX);
		}
		return userId;
	}

	/**
	 * Converts in place: the given array is modified and returned, and null stays null.
	 */
	public static String[] toHupanUserIds(String[] fromIds) {
		if (fromIds != null) {
			int lenth = fromIds.length;
			for (int i = 0; i < lenth; i++) {
				fromIds[i] = toHupanUserId(fromIds[i]);
			}
		}
		return fromIds;
	}

	public static boolean isHupanUserId(String cnid) {
		return !TextUtils.isEmpty(cnid) && cnid.startsWith(HUPAN_PREFIX);
	}

	public static boolean isTaobaoUserId(String cnid) {
		return !TextUtils.isEmpty(cnid) && cnid.startsWith(TAOBAO_PREFIX);
	}

	/**
	 * 判断一个账号是否匿名用户账号
	 */
	public static boolean isAnonymUserId(String cnid) {
		return !TextUtils.isEmpty(cnid) && cnid.startsWith(ANONYM_PREFIX);
	}

	/**
	 * 判断一个账号是否国际匿名用户账号
	 */
	public static boolean isEnAnonymUserId(String cnid) {
		return !TextUtils.isEmpty(cnid) && cnid.startsWith(ENANONYM_PREFIX);
	}

	/**
	 * 判断一个账号是否国内阿里人账号
	 */
	public static boolean isAliChnUserId(String cnid) {
		return !TextUtils.isEmpty(cnid) && cnid.startsWith(ALICHN_PREFIX);
	}

	/**
	 * 判断一个账号是否国际阿里人账号
	 */
	public static boolean isEnAliIntUserId(String cnid) {
		return !TextUtils.isEmpty(cnid) && cnid.startsWith(ALIINT_PREFIX);
	}

	/**
	 * 判断一个账号是否阿里公共账号
	 */
	public static boolean isPublicUserId(String cnid) {
		return !TextUtils.isEmpty(cnid) && cnid.startsWith(PUBLIC_PREFIX);
	}

	/**
	 * 判断一个账号是否手机账号
	 */
	public static boolean isPhoneUserId(String cnid) {
		return !TextUtils.isEmpty(cnid) && cnid.startsWith(PHONE_PREFIX);
	}

	/**
	 * 判断一个账号是否系统账号
	 */
	public static boolean isSysMsgUserId(String cnid) {
		return !TextUtils.isEmpty(cnid) && cnid.startsWith(SYSMSG_PREFIX);
	}

	/**
	 * 获取帐号前缀(前8位)，帐号长度不足时返回null
	 */
	public static String getUserIdHead(String cnid) {
		// Needs more than eight characters, so a bare eight-character prefix returns null.
		if (!TextUtils.isEmpty(cnid) && cnid.length() > 8) {
			return cnid.substring(0, 8);
		} else {
			return null;
		}
	}

	/**
	 * 获取去掉前缀的短帐号
	 */
	public static String getShortUserId(String cnid) {
		ChannelLogger.v("AccountUtils", "getShortUserID:" + cnid);
		// All-digit ids carry no letter prefix and are kept whole. cnhhupanabc gives abc, but
		// 123456789 comes back unchanged.
		if (!TextUtils.isEmpty(cnid) && !TextUtils.isDigitsOnly(cnid)&& cnid.length() > 8) {
			return cnid.substring(8);// 去掉8位帐号前缀
		} else {
			return cnid;
		}
	}

	/**
	 * 获取去掉用户标记前缀的订阅号ID
	 */
	public static String getSubMsgId(String cnidOrAppID) {
		String result;
		// Null throws NullPointerException. Without the prefix, debug builds throw, and other
		// builds fall back to dropping the first eight characters.
		if (cnidOrAppID.startsWith(SUBMSG_PREFIX)) {
			result = cnidOrAppID.replaceFirst(SUBMSG_PREFIX, "");
		} else {
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException(
						"getSubMsgId fromId == " + cnidOrAppID);
			} else {
				if (cnidOrAppID.length() > 8) {
					result = cnidOrAppID.substring(8);
				} else {
					result = cnidOrAppID;
				}

			}
		}
		return result;
	}

	public static String removeIdPrefix(String id) {
		if (id.length() > 8) {
			return id.substring(8);
		} else {
			return id;
		}
	}
	

	/**
	 * Empty or null ids get no prefix and come back as given; the same holds for the three add
	 * methods below.
	 */
	public static String addPublicPrefix(String id) {
		if (!TextUtils.isEmpty(id)) {
			id = PUBLIC_PREFIX + id;
		}
		return id;
	}

	public static String addTaobaoPrefix(String id) {
		if (!TextUtils.isEmpty(id)) {
			id = TAOBAO_PREFIX + id;
		}
		return id;
	}

	public static String addAliIntPrefix(String id) {
		if (!TextUtils.isEmpty(id)) {
			id = ALIINT_PREFIX + id;
		}
		return id;
	}

	public static String addHupanPrefix(String id) {
		if (!TextUtils.isEmpty(id)) {
			id = HUPAN_PREFIX + id;
		}
		return id;
	}

	private static boolean isSameUserPrefix(String id1, String id2) {
		// Both ids need more than eight characters. Their first eight are compared, and a
		// TAOBAO_PREFIX and HUPAN_PREFIX pair also counts as a match in either order, as with
		// cntaobaoabc and cnhhupanabc.
		if (!TextUtils.isEmpty(id1) && id1.length() > 8
				&& !TextUtils.isEmpty(id2) && id2.length() > 8) {
			return (id1.substring(0, 8).equals(id2.substring(0, 8))
					|| ((isHupanUserId(id1) || isTaobaoUserId(id1)) && (isHupanUserId(id2) || isTaobaoUserId(id2))));
		} else {
			return false;
		}
	}

	/**
	 * 是否是同一帐号：前缀相同(淘宝与虎盼前缀视为相同)，且去掉前缀后的帐号相同
	 */
	public static boolean isSameAccount(String id1, String id2) {
		// Example: cntaobaoabc and cnhhupanabc are the same account, but cntaobaoabc and
		// cnalichnabc are not, because their prefixes differ.
		return isSameUserPrefix(id1, id2) && getShortUserId(id1).equals(getShortUserId(id2));
	}

	public static boolean isValidUserId(String userId) {
		if(TextUtils.isEmpty(userId)) {
			return false;
		}
		// Under the default app id, any non-empty id passes. Otherwise the id must start with one
		// of the listed prefixes, which leaves out OPENIM_PREFIX, SUBMSG_PREFIX and ALIBIZ_PREFIX.
		return IMChannel.getAppId() == ChannelConstants.DefaultValues.DEFAULT_APP_ID || isHupanUserId(userId) || isTaobaoUserId(userId)
				|| isEnAliIntUserId(userId) || isAliChnUserId(userId)
				|| isAnonymUserId(userId) || isEnAnonymUserId(userId)
				|| isPublicUserId(userId) || isSysMsgUserId(userId)
				|| isPhoneUserId(userId);
	}

	public static String convertForApp(final String userId, final int appId) {
		String cnid = userId;
		// App 0 and apps 6, 31, 32 and 33 keep the id as it is. Apps 1 and 2 swap to HUPAN_PREFIX.
		// Apps 3, 8, 36, 100 and an unlisted DEFAULT_APP_ID swap to TAOBAO_PREFIX. Any other app
		// id is logged with a stack trace, and the id is returned unchanged.
		switch(appId) {
		case 0:
			return userId;
		case 1:
		case 2:
			cnid = toHupanUserId(userId);
			break;
		case 3:
		case 8:
		case 36:
		case 100:
			cnid = toTaobaoUserId(userId);
			break;
		case 6:
		case 31:
		case 32:
		case 33:
			break;
		default:
			if(appId == ChannelConstants.DefaultValues.DEFAULT_APP_ID) {
				return toTaobaoUserId(userId);
			}
			ChannelLogger.e("AccountUtils", "invalid appId! appId="+appId, new RuntimeException());
			
		}
		ChannelLogger.v("AccountUtils", "getLAccountOrId:" + cnid);
		return cnid;
	}
	
	
	public static String getBeforeColon(String appKey){
		if(!TextUtils.isEmpty(appKey)){
			 // Splits at the first colon only: for a:b:c, the part before is a and the part after
			 // is b:c. With no colon, both methods return the key unchanged.
			 int index= appKey.indexOf(":");
			 if(index!=-1){
				 return appKey.substring(0, index);
			 }
		}
		return appKey;
		
	}
	
	public static String getAfterColon(String appKey){
		if(!TextUtils.isEmpty(appKey)){
			 int index= appKey.indexOf(":");
			 if(index!=-1){
				 return appKey.substring(index+1, appKey.length());
			 }
		}
		return appKey;
		
	}
	
	public static boolean isMailOrTelAccount(String cntaobaocnId) {
		// 用户邮箱登录
		if (MAIL_PATTERN.matcher(cntaobaocnId).matches()) {
			ChannelLogger.d("acctcheck", cntaobaocnId + " is mail account.");
			return true;
		} else if (TEL_PATTERN.matcher(cntaobaocnId).matches()) {// 手机登录
			ChannelLogger.d("acctcheck", cntaobaocnId + " is tel account.");
			return true;
		} else {
			ChannelLogger.d("acctcheck", cntaobaocnId + " is not tel or mail account.");
			return false;
		}
	}
	
	public static String getSysMsgSubId(String cnid){
		String result="";
		// Ids without SYSMSG_PREFIX give an empty string; null throws.
		if(cnid.startsWith(SYSMSG_PREFIX)){
			result=cnid.substring(8);
		}
		
		return result;
	}

	public static String getHupanPrefix(){
		return HUPAN_PREFIX;
	}
	
	 
	 
	public static String getPrefixByAppId(int appId) {
		String prefix = null;
		// Unlisted app ids, such as 36 or 100, fall to TAOBAO_PREFIX.
		switch (appId) {
			case 1:
				prefix = AccountUtils.getHupanPrefix();
				break;
			case 2:
				prefix = AccountUtils.getHupanPrefix();
				break;
			case 3:
				prefix = AccountUtils.TAOBAO_PREFIX;
				break;
			case 7:
				prefix = AccountUtils.TAOBAO_PREFIX;
				break;
			case 8:
				prefix = AccountUtils.TAOBAO_PREFIX;
				break;
			case 31:
				prefix = AccountUtils.ALIINT_PREFIX;
				break;
			case 32:
				prefix = AccountUtils.ALICHN_PREFIX;
				break;
			default:
				prefix = AccountUtils.TAOBAO_PREFIX;
				break;
		}
		if (prefix == null) {
			if (IMChannel.DEBUG) {
				ChannelLogger.w(TAG, "Unknown Supported Appid,Add a new one!");
				throw new WXRuntimeException("Unknown Supported Appid");
			}
		}
		return prefix;
	}

	public static boolean isTaobaoOrHupanId(String id) {
		return AccountUtils.isTaobaoUserId(id) || AccountUtils.isHupanUserId(id);
	}
	/**
	 * Profiles of taobao and hupan accounts come as a list; those of other apps' accounts are
	 * fetched as a map keyed by id.
	 */
	public static boolean needsProfileMapFetch(String prefix) {
		return !TAOBAO_PREFIX.equals(prefix) && !HUPAN_PREFIX.equals(prefix);
	}
	public static boolean isHupanAppId(int appId){
		return appId == 2
				|| appId == 1;
	}
}
