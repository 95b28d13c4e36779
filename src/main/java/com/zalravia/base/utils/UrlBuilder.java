/*
 * Builds entry and exam page URLs signed with a SHA-1 hex digest, appends shared query parameters,
 * parses query strings into maps and handles simple HTML text. Each base URL comes from
 * getBaseUrl, which switches on AppState's test mode. Signed builders hash a key string that holds
 * a yq_key value absent from the final URL, then append the digest as signature. If hashing or
 * encoding throws, they fall back to a URL without user fields, keeping whatever digest was
 * already computed, or an empty one if none was. Holder creates the single instance lazily.
 */
package com.zalravia.base.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.zalravia.base.UrlConfig;
import com.zalravia.base.model.UserSession;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlBuilder {
  /**
   * From Android N on, legacy mode keeps the block spacing of the older one-argument call.
   */
  public static Spanned fromHtmlCompat(String html) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    } else {
      return Html.fromHtml(html);
    }
  }


  public static final String FLAG_A = "1";
  public static final String FLAG_B = "1";
  public static final String FLAG_C = "1";

  public static final String REDIRECT_OUT_KEY = "17_redirect_out";
  public static final String FORWARD_TOKEN_KEY = "17_forward_token";
  public static final String ADD_TOKEN_KEY = "17_add_token";
  public static final String TITLE_KEY = "17_title";

  public static final String EXAM_PATH = "exam";
  public static final String QUESTION_NUM_KEY = "question_num";
  /**
   * The result ends with '?', and buildEntryUrl appends '&yq_entry_id=...', giving '?&';
   * parseQuery skips that empty pair.
   */
  private String getEntriesBaseUrl() {
    return getBaseUrl() + "entries/index.php?";
  }
  private String getExamBaseUrl() {
    return getBaseUrl() + "exam/index.php?";
  }
  /**
   * Removes each run from '<' to the next '>', so "<p>Hi</p>" becomes "Hi"; a '<' with no closing
   * '>' is kept, and entities stay as they are.
   */
  public static String stripHtmlTags(String html) {
    return Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(html).replaceAll("");
  }


  public static UrlBuilder getInstance() {

    return Holder.instance;
  }
  private String getNewExamBaseUrl() {
    return getBaseUrl() + "new_exam/index.php?";
  }
  private String getBaseUrl() {
    return AppState.getInstance().isTestMode() ? UrlConfig.getQbwebUrl() : "https://www.exam-site.example/qbweb/";
  }
  /**
   * The name "SHA" selects SHA-1. Each byte is masked to 0-255 and zero-padded to two lowercase
   * hex digits (0x0a gives "0a"), giving 40 characters. If the algorithm lookup fails, the result
   * is an empty string, which becomes an empty signature.
   */
  private String sha1Hex(String text) throws Exception {
    MessageDigest mdTemp;
    byte[] md;
    try {
      mdTemp = MessageDigest.getInstance("SHA");
    } catch (Exception e) {
      System.out.println(e.toString());
      e.printStackTrace();
      return "";
    }
    md = mdTemp.digest(text.getBytes("UTF-8"));

    StringBuilder sb = new StringBuilder();
    for (byte b : md) {
      int i = (b & 0xFF);
      if (i < 0x10) sb.append('0');
      sb.append(Integer.toHexString(i));
    }
    return sb.toString();
  }
  /**
   * Joins with '&', so the URL must already carry a query; appendAppVersionQuery starts one with
   * '?'.
   */
  public String appendAppVersion(String url) {
    url += "&app_version=" + ScreenUtils2.getAppVersion();
    return url;
  }

  public String appendAppVersionQuery(String url) {
    url += "?app_version=" + ScreenUtils2.getAppVersion();
    return url;
  }
  public String appendToken(String url) {
    url += "&17_token=" + UserSession.getInstance().getToken();
    return url;
  }
  public String appendDlVer(String url) {
    url += "&dl_ver=3";
    return url;
  }

  /**
   * Splits the text after the first '?' into pairs without URL-decoding. The first '=' of a pair
   * ends its key, and later ones stay in the value. A bare key inside the string is dropped, but a
   * bare key at the end maps to "". A repeated key keeps its last value. Example: "p?a=1&b=x=y&c"
   * gives a=1, b=x=y, c="".
   */
  public Map<String, String> parseQuery(String url) {
    StringBuilder textBuilder = new StringBuilder();
    String key = null;
    Map<String, String> queryMap = new HashMap<>();
    // Without a '?', indexOf gives -1 and pos becomes 0, so the whole string is parsed as a query.
    int pos = url.indexOf("?") + 1;
    if (pos != -1) {
      for (int i = pos; i < url.length(); i++) {
        char c = url.charAt(i);
        switch (c) {
          case '=':
            if (key == null) {
              key = textBuilder.toString();
              textBuilder.delete(0, textBuilder.length());
            } else {
              textBuilder.append(c);
            }
            break;
          case '&':
            String value = textBuilder.toString();
            textBuilder.delete(0, textBuilder.length());
            if (key != null) {
              queryMap.put(key, value);
            }
            key = null;
            break;
          default:
            textBuilder.append(c);
            break;
        }
      }
      if (key != null) {
        String value = textBuilder.toString();
        textBuilder.delete(0, textBuilder.length());
        queryMap.put(key, value);
      } else if (textBuilder.length() > 0) {
        queryMap.put(textBuilder.toString(), "");
      }
    }
    return queryMap;
  }
  public String buildEntryUrl(long entryId) {
    String url = "";
    String key = "yq_entry_id=" + entryId + "&yq_key=SIGN_KEY_PLACEHOLDER";
    String sha1Hex = "";
    try {
      sha1Hex = sha1Hex(key);
      url = getEntriesBaseUrl() + "&yq_entry_id=" + (entryId) + "&signature=" + sha1Hex;
    } catch (Exception e) {
      e.printStackTrace();
      url = getEntriesBaseUrl() + "&yq_entry_id=" + (entryId) + "&signature=" + sha1Hex;
    }
    return url;
  }

  /**
   * With isBase, the digest covers exam id, from-user id, yq_key and the raw username, while the
   * URL carries the username URL-encoded. Otherwise only exam id and yq_key are signed. Example:
   * structId 12 and user id 5 start the query as "yq_exam_id=12&yq_from_user_id=5".
   */
  public String buildExamUrl(int structId, boolean isBase) {
    String url = "";
    String key = "";
    String sha1Hex = "";
    if (isBase) {
      url = "yq_exam_id=" + structId + "&yq_from_user_id=" + UserSession.getInstance().getId();
      key = url + "&yq_key=SIGN_KEY_PLACEHOLDER&yq_user_name=" + UserSession.getInstance().getUsername();
    } else {
      key = "yq_exam_id=" + structId + "&yq_key=SIGN_KEY_PLACEHOLDER";
    }
    try {
      sha1Hex = sha1Hex(key);
      if (isBase) {
        url = getExamBaseUrl() + url + "&yq_user_name=" + URLEncoder.encode(UserSession.getInstance().getUsername(), "UTF-8") + "&signature=" + sha1Hex;
      } else {
        url = getExamBaseUrl() + "yq_exam_id=" + (structId) + "&signature=" + sha1Hex;
      }
    } catch (Exception e) {
      e.printStackTrace();
      url = getExamBaseUrl() + "yq_exam_id=" + (structId) + "&signature=" + sha1Hex;
    }
    return url;
  }

  /**
   * Signs the same way as buildExamUrl, against the new_exam base.
   */
  public String buildNewExamUrl(int structId, boolean isBase) {
    String url = "";
    String key = "";
    String sha1Hex = "";
    if (isBase) {
      url = "yq_exam_id=" + structId + "&yq_from_user_id=" + UserSession.getInstance().getId();
      key = url + "&yq_key=SIGN_KEY_PLACEHOLDER&yq_user_name=" + UserSession.getInstance().getUsername();
    } else {
      key = "yq_exam_id=" + structId + "&yq_key=SIGN_KEY_PLACEHOLDER";
    }
    try {
      sha1Hex = sha1Hex(key);
      if (isBase) {
        url = getNewExamBaseUrl() + url + "&yq_user_name=" + URLEncoder.encode(UserSession.getInstance().getUsername(), "UTF-8") + "&signature=" + sha1Hex;
      } else {
        url = getNewExamBaseUrl() + "yq_exam_id=" + (structId) + "&signature=" + sha1Hex;
      }
    } catch (Exception e) {
      e.printStackTrace();
      url = getNewExamBaseUrl() + "yq_exam_id=" + (structId) + "&signature=" + sha1Hex;
    }
    return url;
  }


  /**
   * Source is skipped when it is -1 or the URL already has '&source='. The other fields are always
   * appended with '&', so the URL must already carry a query.
   */
  public String appendCommonParams(String url, int source, boolean isVisitor) {
    url += (source == -1 || url.contains("&source=")) ? "" : ("&source=" + source);
    url += "&ab=" + AppConfig.getInstance().getNewGiftBagAb();
    url += "&headerHeight=" + ScreenUtils2.getInstance().getHeaderHeight();
    url += "&isVisitor=" + (isVisitor ? 1 : 0);
    url += "&app_version=" + ScreenUtils2.getAppVersion();
    return url;
  }

  private static class Holder {
    private static final UrlBuilder instance = new UrlBuilder();
  }
  private UrlBuilder() {
  }
}
