/*
 * Process-wide page stack for analytics: trackers are pushed as pages start or are entered and
 * popped as they exit, and the top few entries are flattened into JSON for ActiveLogHelper. The
 * top page's params keep their own keys, while lower pages get "pre_<n>_" prefixes, with
 * digit-only values written as ints. Alongside the stack it holds source flags, an upload count
 * and a persisted sample number that decides whether page-cost timing is uploaded.
 */
package com.zalravia.base.analytics;

import android.text.TextUtils;

import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class PageTrackManager {
  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;
  public static final int MODE_THREE = 3;
  public static final int MODE_FOUR = 4;

  private static final int MAX_PAGE_HISTORY = 3;

  private static final String PAGE_ID_KEY = "page_id";
  private int sampleNumber;

  private boolean pageCostSent = false;

  private boolean fromAd = false;

  private boolean fromDeepLink = false;

  private boolean fromMine = false;

  private boolean fromLightVideo = false;

  private int uploadCount = 0;

  private boolean pageCostEnabled = false;

  private ArrayList<ParamBuilder> pageStack = new ArrayList<>();

  private PageTrackManager () {}

  private static class InstanceHolder {
    static final PageTrackManager instance = new PageTrackManager();
  }

  public static PageTrackManager getInstance () {
    return InstanceHolder.instance;
  }

  public void init () {
  }

  public void setPageCostEnabled(boolean pageCostEnabled) {
    this.pageCostEnabled = pageCostEnabled;
  }

  public void setPageCostSent (boolean pageCostSent) {
    this.pageCostSent = pageCostSent;
  }

  public void setFromAd (boolean fromAd) {
    this.fromAd = fromAd;
  }

  public void setUploadCount (int uploadCount) {
    this.uploadCount = uploadCount;
  }

  public void clearStack () {
    if (pageStack == null || pageStack.isEmpty()) return;

    pageStack.clear();
  }

  public String getCurrentPageId () {
    // An empty stack yields "0"; a top tracker without page_id yields null.
    if (pageStack == null || pageStack.isEmpty()) return "0";

    return pageStack.get(pageStack.size() - 1).getParams().get(PAGE_ID_KEY);
  }

  public JSONObject buildPrePagesParams () {
    if (pageStack == null || pageStack.isEmpty()) return new JSONObject();

    // Covers at most the top two pages: with 5 pages i runs 4 then 3, numbered 1 and 2; with 1
    // page only index 0.
    int start = pageStack.size() - 1;
    int end = Math.max(pageStack.size() - 2, 0);

    int count = 0;
    JSONObject object = new JSONObject();
    for (int i = start; i >= end; i--) {
      ParamBuilder pageTracker = pageStack.get(i);
      Map<String, String> params = pageTracker.getParams();
      count++;

      try {
        for (Map.Entry<String, String> entry : params.entrySet()) {
          String key = entry.getKey();
          String value = entry.getValue();

          if (TextUtils.equals("page_id", key)) {
            // page_id becomes "pre_1_page_id", while any other key k becomes "pre_1_page_k".
            object.put("pre_" + count + "_" + key, Integer.parseInt(value));
          } else {
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
              object.put("pre_" + count + "_page_" + key, Integer.parseInt(value));
            } else object.put("pre_" + count + "_page_" + key, value);
          }
        }
      } catch (Exception e) {
        // A failing put or parseInt, such as a non-numeric page_id, skips this page's remaining
        // entries; the loop still visits the next page.
        e.printStackTrace();
      }
    }

    return object;
  }

  public JSONObject buildPreParams (int pre) {
    if (pageStack == null || pageStack.isEmpty()) return new JSONObject();
    // pre 0 is the top page and pre 1 the one below; with 3 pages, pre 3 has no page and returns
    // an empty object.
    if (pageStack.size() <= pre) return new JSONObject();

    int index = pageStack.size() - 1 - pre;

    JSONObject object = new JSONObject();
    appendPageParams(object, pageStack.get(index), 1);

    return object;
  }

  public JSONObject buildRecentPagesParams () {
    if (pageStack == null || pageStack.isEmpty()) return new JSONObject();

    int start = pageStack.size() - 1;
    // count starts at -1 so the top page gets index 0 and keeps unprefixed keys, then pre_1_ and
    // pre_2_; with 5 pages, indices 4, 3 and 2 are used.
    int end = Math.max(pageStack.size() - MAX_PAGE_HISTORY, 0);

    JSONObject object = new JSONObject();
    int count = -1;
    for (int i = start; i >= end; i--) {
      count++;
      ParamBuilder pageTracker = pageStack.get(i);
      appendPageParams(object, pageTracker, count);
    }

    return object;
  }

  public JSONObject buildPageParams (int count) {
    if (pageStack == null || pageStack.isEmpty()) return new JSONObject();

    int start = pageStack.size() - 1;
    // Numbering starts at 1, so even the top page is prefixed; count 0 makes end equal the size
    // and yields an empty object, and a count above the size covers the whole stack.
    int end = Math.max(pageStack.size() - count, 0);

    JSONObject object = new JSONObject();
    int index = 0;
    for (int i = start; i >= end; i--) {
      index++;
      ParamBuilder pageTracker = pageStack.get(i);
      appendPageParams(object, pageTracker, index);
    }

    return object;
  }

  // index 为 0 时参数原样写入, 否则加上 "pre_<index>_" 前缀
  private void appendPageParams(JSONObject object, ParamBuilder pageParams, int index) {
    Map<String, String> params = pageParams.getParams();

    try {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();

        if (index == 0) {
          // A digit-only value too large for an int makes parseInt throw, which skips this page's
          // remaining entries.
          if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            object.put(key, Integer.parseInt(value));
          } else object.put(key, value);

          continue;
        }

        if (TextUtils.equals(PAGE_ID_KEY, key)) {
          object.put("pre_" + index + "_" + key, Integer.parseInt(value));
        } else {
          if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            object.put("pre_" + index + "_page_" + key, Integer.parseInt(value));
          } else object.put("pre_" + index + "_page_" + key, value);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static Object toReportValue(String value) {
    // Empty strings return before isDigitsOnly, which would accept them; "0012" becomes 12, and
    // "99999999999" overflows and stays a string.
    if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) return value;
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return value;
    }
  }

  public int getUploadCount () {
    return uploadCount;
  }

  public boolean isFromMine () {
    return fromMine;
  }

  public boolean isFromLightVideo () {
    return fromLightVideo;
  }

  public boolean isFromDeepLink () {
    return fromDeepLink;
  }

  public boolean isPageCostEnabled() {
    return pageCostEnabled;
  }

  public boolean isPageCostSent () {
    return pageCostSent;
  }

  // 持久化一个 1~100 的抽样数, 与配置的上报百分比比较
  public boolean shouldUploadPageCost ()  {
    // Preferences are read only while the cached field is still 0.
    if(sampleNumber == 0){
      sampleNumber = PreferenceHelper.getInstance().getInt("KEY_UPLOAD_PAGE_COST_RANDOM_NUMBER", 0);
    }

    if(sampleNumber == 0){
      // nextInt(100) gives 0..99, so the sample is 1..100, stored so it survives restarts.
      sampleNumber = new Random().nextInt(100) % 100 + 1 ;
      PreferenceHelper.getInstance().putInt("KEY_UPLOAD_PAGE_COST_RANDOM_NUMBER", sampleNumber);
    }

    // With a configured percent of 30, samples 1..30 upload; 0 disables every install and 100
    // enables every one.
    return AppMetaConfig.getInstance().getPageCostTimePercent() >= sampleNumber;
  }

  public boolean isFromAd () {
    return fromAd;
  }

  public void popPage () {
    if (pageStack == null || pageStack.isEmpty()) return;

    // Removes whatever tracker is on top, not the caller's own.
    pageStack.remove(pageStack.size() - 1);
  }

  public void pushPage (AdPageTracker pageTracker) {
    if (pageStack == null) {
      pageStack = new ArrayList<>();
    }

    // Removing first moves a tracker already in the stack to the top instead of listing it twice.
    pageStack.remove(pageTracker);
    pageStack.add(pageTracker);
  }

  public void pushPage (ActivityPageTracker pageTracker) {
    if (pageStack == null) {
      pageStack = new ArrayList<>();
    }

    pageStack.remove(pageTracker);
    pageStack.add(pageTracker);
  }

  public void reportCurrentPage () {
    JSONObject object = buildRecentPagesParams();

    // page_id comes from the top page's unprefixed keys; optInt gives 0 when it is missing or not
    // numeric.
    ActiveLogHelper.sendActiveLog(object.optInt("page_id"), object);
  }

  public void reportPage (int eventCode, Map<String, String> map) {
    JSONObject params = buildRecentPagesParams();

    try {
      for (Map.Entry<String, String> entry : map.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();

        // Caller values go in after the page params and replace any key they share.
        params.put(key, toReportValue(value));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    ActiveLogHelper.sendActiveLog(eventCode, params);
  }

  public void reportPageWithParams (int eventCode, Map<String, String> map, JSONObject params) {
    // Writes into the caller's JSONObject, which is mutated and sent without any stack params.
    try {
      for (Map.Entry<String, String> entry : map.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();

        params.put(key, toReportValue(value));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    ActiveLogHelper.sendActiveLog(eventCode, params);
  }

  public void setFromMine (boolean fromMine) {
    this.fromMine = fromMine;
  }

  public void setFromLightVideo (boolean fromLightVideo) {
    this.fromLightVideo = fromLightVideo;
  }

  public void setFromDeepLink (boolean fromDeepLink) {
    this.fromDeepLink = fromDeepLink;
  }
}
