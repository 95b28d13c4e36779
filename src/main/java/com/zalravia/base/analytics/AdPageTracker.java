/*
 * Tracks a page that reports itself on entry: once a real page_id is set, onPageEnter adds the
 * intent's ad id and target when the ad is flagged as one, pushes this tracker onto the shared
 * PageTrackManager stack and reports the recent pages. onPageSuspend blocks further enters until
 * onPageExit clears it, and exit pops the stack only if this tracker pushed.
 */
package com.zalravia.base.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.zalravia.logicprocessor.model.message.YQAd;

public class AdPageTracker extends ParamBuilder {
  private boolean suspended = false;

  private boolean pushed = false;

  private final YQAd ad;

  public AdPageTracker (Activity activity) {
    ad = activity.getIntent().getParcelableExtra("INTENT_AD");
  }

  private void addAdParams() {
    if (ad == null || !ad.isAd()) return;
    params.put("ad_id", String.valueOf(ad.getId()));
    params.put("ad_target", String.valueOf(ad.getTarget()));
  }

  public String getPageId () {
    String pageId = params.get("page_id");
    return TextUtils.isEmpty(pageId) ? "-1" : pageId;
  }

  public void onPageExit () {
    suspended = false;
    if (!pushed) return;
    pushed = false;
    // If this tracker was pushed, pops the top of the shared stack, whatever tracker is there.
    PageTrackManager.getInstance().popPage();
  }

  public void onPageSuspend() {
    if (TextUtils.equals("-1", getPageId())) return;
    suspended = true;
  }

  public void onPageEnter () {
    if (TextUtils.equals("-1", getPageId())) return;
    // Integer.MAX_VALUE is skipped here as well as the "-1" fallback.
    if (TextUtils.equals(String.valueOf(Integer.MAX_VALUE), getPageId())) return;

    if (suspended) return;

    addAdParams();

    PageTrackManager.getInstance().pushPage(this);
    pushed = true;
    PageTrackManager.getInstance().reportCurrentPage();
  }
}
