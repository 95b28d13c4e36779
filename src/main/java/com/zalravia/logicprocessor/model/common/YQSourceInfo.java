/*
 * Captures where a page was opened from as a JSON object, built once from the current
 * page-tracking state and an optional ad carried by the launching Intent. The object is kept only
 * as its string form, so parceling writes a single string and getSourceInfo parses a new
 * JSONObject on every call. Changes a caller makes to a returned object therefore never reach the
 * stored value.
 */
package com.zalravia.logicprocessor.model.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.logicprocessor.model.message.YQAd;

import org.json.JSONException;
import org.json.JSONObject;

public class YQSourceInfo implements Parcelable {

  public static final int SHELF_SOURCE_COURSE_MALL = 0;
  public static final int SHELF_SOURCE_AD = 1;
  public static final int SHELF_SOURCE_OTHER = 2;
  public static final int SHELF_SOURCE_ACTIVITY = 3;

  /**
   * Only state of the class and final: set once in either constructor, then only read by
   * getSourceInfo and writeToParcel.
   */
  private final String jsonSourceInfoToString;

  /**
   * Must run after the activity has its Intent; the ad is read from the INTENT_AD extra.
   */
  public YQSourceInfo(AppCompatActivity activity) {
    YQAd adData = activity.getIntent().getParcelableExtra("INTENT_AD");

    String pageStackId = PageTrackManager.getInstance().getCurrentPageId();
    // An empty or null page id becomes 0. A non-numeric id makes parseInt throw
    // NumberFormatException out of the constructor.
    int pageId = Integer.parseInt(TextUtils.isEmpty(pageStackId) ? "0" : pageStackId);

    JSONObject jsonObject;
    // Page ids 100, 5600 and 6800 get buildPageParams(1); all other ids, including the fallback 0,
    // get buildPageParams(2).
    if (pageId == 100 || pageId == 5600 || pageId == 6800) {
      jsonObject = PageTrackManager.getInstance().buildPageParams(1);
    } else {
      jsonObject = PageTrackManager.getInstance().buildPageParams(2);
    }
    // Ad keys are added only when an ad is present and isAd() is true. Both id and target are
    // stored as strings.
    if (adData != null && adData.isAd()) {
      try {
        jsonObject.put("ad_id", String.valueOf(adData.getId()));
        jsonObject.put("ad_target", String.valueOf(adData.getTarget()));
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }
    jsonSourceInfoToString = jsonObject.toString();
  }

  public JSONObject getSourceInfo() {
    try {
      // Empty or null stored text, or text that fails to parse, all give an empty JSONObject
      // instead of null or an exception.
      if (TextUtils.isEmpty(jsonSourceInfoToString)) {
        return new JSONObject();
      } else {
        return new JSONObject(jsonSourceInfoToString);
      }
    } catch (JSONException ignored) {
      return new JSONObject();
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.jsonSourceInfoToString);
  }

  /**
   * Reads the one string written by writeToParcel; no page-tracking or Intent lookup runs on this
   * path.
   */
  protected YQSourceInfo(Parcel in) {
    this.jsonSourceInfoToString = in.readString();
  }

  public static final Parcelable.Creator<YQSourceInfo> CREATOR = new Parcelable.Creator<YQSourceInfo>() {
    @Override
    public YQSourceInfo createFromParcel(Parcel source) {
      return new YQSourceInfo(source);
    }

    @Override
    public YQSourceInfo[] newArray(int size) {
      return new YQSourceInfo[size];
    }
  };
}
