/*
 * Holds string keys for page data and a regular expression that accepts only http or https URLs
 * whose host, after any subdomain labels, ends in one of its listed domains, optionally followed
 * by a port and a path, query or fragment.
 */
package zenlarex.config;

public class OpenPageKeys {

  public static final String KEY_URL = "URL";
  public static final String KEY_DATA = "DATA";
  public static final String KEY_APPKEY = "APPKEY";
  public static final String KEY_PARAMS = "PARAMS";

  // URL白名单
  public static final String URL_WHITELIST_PATTERN = "^(http|https)://([^/\\?#]+\\.)*"
      + "((taobao|tmall|juhuasuan|hitao|taobaocdn|alipay|etao|alibaba|aliyun|alimama|weibo|tanx|laiwang"
      + "|alicdn|mmstat)\\.com|(tb|tbcdn|weibo)\\.cn|lwurl\\.to)(:\\d+)?([/\\?#].*)?$";

}
