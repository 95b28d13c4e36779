/*
 * Builds analytics params for an activity's page by walking its fragment tree depth-first and
 * merging each visible YQBaseFragment's page-helper params into the params map inherited from
 * ParamBuilder. onPageStart collects and pushes this tracker onto the shared PageTrackManager
 * stack, onPageResume and onPageStop collect again and log with the merged page_id, and onPageExit
 * pops the stack's top. Deep-link flags from the launching intent, keyed by fragment class name,
 * decide whether the intent's ad id and target are added for a listed page_id.
 */
package com.zalravia.base.analytics;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ActivityPageTracker extends ParamBuilder {
  private final AppCompatActivity activity;
  /**
   * Keyed by fragment simple class name; a true value marks the fragment that receives the ad
   * params.
   */
  private final Map<String, Boolean> fragmentFlags = new HashMap<>();
  private final YQAd ad;

  public ActivityPageTracker(AppCompatActivity activity) {
    this.activity = activity;
    ad = activity.getIntent().getParcelableExtra("INTENT_AD");

    // Flags are filled only when page_id already equals Integer.MAX_VALUE; a missing or empty one
    // reads as "-1" and skips them.
    int pageId = Integer.parseInt(getCurrentPageId());
    if (pageId != Integer.MAX_VALUE) return;

    initDeepLinkFlags();
  }

  public String getCurrentPageId () {
    String pageId = params.get("page_id");
    return TextUtils.isEmpty(pageId) ? "-1" : pageId;
  }

  public String getPageIdFrom (Map<String, String> params) {
    String pageId = params.get("page_id");
    return TextUtils.isEmpty(pageId) ? "-1" : pageId;
  }

  public void onPageExit () {
    PageTrackManager.getInstance().popPage();
  }

  public void onPageStart (AppCompatActivity activity) {
    collectFragmentParams(activity.getSupportFragmentManager().getFragments());

    PageTrackManager.getInstance().pushPage(this);
  }

  public void onPageResume (AppCompatActivity activity) {
    collectFragmentParams(activity.getSupportFragmentManager().getFragments());

    // requireNonNull throws if no page_id was collected, and parseInt throws on a non-numeric one.
    ActiveLogHelper.logWithParams(
        Integer.parseInt(Objects.requireNonNull(params.get("page_id"))),
        params
    );
  }

  public void onPageStop (AppCompatActivity activity) {
    collectFragmentParams(activity.getSupportFragmentManager().getFragments());

    ActiveLogHelper.logWithParams(
        Integer.parseInt(Objects.requireNonNull(params.get("page_id"))),
        params
    );
  }

  @SuppressLint("RestrictedApi")
  private void collectFragmentParams (List<Fragment> fragments) {
    for (int i = 0; i < fragments.size(); i++) {
      Fragment fragment = fragments.get(i);

      // A skipped fragment's children are skipped too, since the recursion below is never reached.
      if (fragment == null
          || !fragment.isAdded()
          || !fragment.isVisible()
          || !fragment.isMenuVisible()) continue;

      if (fragment instanceof YQBaseFragment) {
        ParamBuilder pageHelper = ((YQBaseFragment) fragment).getPageHelper();
        // putAll overwrites earlier keys, so a later or deeper fragment wins for a shared key such
        // as page_id.
        params.putAll(pageHelper.getParams());

        // Checks the merged map, so a page_id left by an earlier fragment counts when this one
        // supplies none.
        if (LogEventCodes.isListed(Integer.parseInt(getPageIdFrom(params)))) {
          putString("page_id", getPageIdFrom(params));
          addFlaggedAdParams(fragment.getClass().getSimpleName());
        }
      }

      // Recurses into every visible fragment's children, YQBaseFragment or not.
      collectFragmentParams(fragment.getChildFragmentManager().getFragments());
    }
  }

  private void addFlaggedAdParams (String className) {
    Boolean isFromThisPage = fragmentFlags.get(className);
    if (isFromThisPage != null
        && isFromThisPage
        && ad.isAd()) {
      params.put("ad_id", String.valueOf(ad.getId()));
      params.put("ad_target", String.valueOf(ad.getTarget()));
    }
  }

  private void initDeepLinkFlags () {
    boolean isFromCourseMallDeepLink = activity.getIntent()
        .getBooleanExtra("IS_FROM_COURSE_MALL_DEEP_LINK", false);
    fragmentFlags.put("YQCourseMallFragment", isFromCourseMallDeepLink);

    boolean isFreeLiveDeepLink = activity.getIntent()
        .getBooleanExtra("IS_FROM_FREE_LIVE_DEEP_LINK", false);
    fragmentFlags.put("YQFreeLiveChildFragment", isFreeLiveDeepLink);
    fragmentFlags.put("YQFreeLiveChildPlanBFragment", isFreeLiveDeepLink);

    boolean isLightVideoDeepLink = activity.getIntent()
        .getBooleanExtra("IS_FROM_LIGHT_VIDEO_DEEP_LINK", false);
    fragmentFlags.put("YQLightLearnHomeFragment", isLightVideoDeepLink);

    boolean isMyMissionDeepLink = activity.getIntent()
        .getBooleanExtra("IS_FROM_HOME_MY_MISSION_DEEP_LINK", false);
    fragmentFlags.put("YQMyMissionFragment", isMyMissionDeepLink);
    fragmentFlags.put("YQMyMissionPlanBFragment", isMyMissionDeepLink);

    boolean isFromMineDeepLink = activity.getIntent()
        .getBooleanExtra("INTENT_FROM_MINE", false);
    fragmentFlags.put("YQMinePlanBFragment", isFromMineDeepLink);

    boolean fromLightDetail = activity.getIntent()
        .getBooleanExtra("IS_FROM_LIGHT_DETAILS", false);
    // Replaces the value put above for this key, so it is true if either the light-video or the
    // light-detail extra is set.
    fragmentFlags.put("YQLightLearnHomeFragment", isLightVideoDeepLink || fromLightDetail);
  }
}
