/*
 * Supplies the login group's twelve activity routes to the router's table; each call to loadInto
 * writes all twelve into the given map, with keys in alphabetical order.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.login.YQExamTargetActivity;
import com.zalravia.login.moduleExamTarget.YQChooseExamTargetActivity;
import com.zalravia.login.modulePasswordReset.YQPasswordResetActivity;
import com.zalravia.login.modulePhoneNumber.YQRegisterPhoneNumberActivity;
import com.zalravia.login.modulePunish.YQPunishActivity;
import com.zalravia.login.moduleRegisterComplete.YQRegisterCompleteActivity;
import com.zalravia.login.moduleRegisterComplete.YQScalePhotoActivity;
import com.zalravia.login.moduleSms.YQRegisterSmsVerifyActivity;
import com.zalravia.login.moduleSplash.YQPolicyActivity;
import com.zalravia.login.moduleSplash.YQSplashActivity;
import com.zalravia.login.moduleSplash.YQSplashScreenActivity;
import com.zalravia.login.moduleSplash.YQTourActivity;

import java.util.Map;

/**
 * Implementing IRouteGroup lets the router fill its table from this class by calling loadInto with
 * the map it owns.
 */
public class ARouter$$Group$$login implements IRouteGroup {
  /**
   * Writes into the caller's map and returns nothing; calling it twice puts the same twelve keys
   * again, each overwritten by a freshly built entry.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every login entry uses RouteType.ACTIVITY, so the router treats each destination as an
    // activity to start rather than a service or fragment.
    atlas.put("/login/choose_exam_target", RouteMeta.build(RouteType.ACTIVITY, YQChooseExamTargetActivity.class, "/login/choose_exam_target", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/exam_target", RouteMeta.build(RouteType.ACTIVITY, YQExamTargetActivity.class, "/login/exam_target", "login", null, -1, Integer.MIN_VALUE));
    // The key is pass_word_reset exactly as written, and a caller must use that same string to
    // find the entry.
    atlas.put("/login/pass_word_reset", RouteMeta.build(RouteType.ACTIVITY, YQPasswordResetActivity.class, "/login/pass_word_reset", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/policy", RouteMeta.build(RouteType.ACTIVITY, YQPolicyActivity.class, "/login/policy", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/punish", RouteMeta.build(RouteType.ACTIVITY, YQPunishActivity.class, "/login/punish", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/register_complete", RouteMeta.build(RouteType.ACTIVITY, YQRegisterCompleteActivity.class, "/login/register_complete", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/register_phone_number", RouteMeta.build(RouteType.ACTIVITY, YQRegisterPhoneNumberActivity.class, "/login/register_phone_number", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/register_sms_verify", RouteMeta.build(RouteType.ACTIVITY, YQRegisterSmsVerifyActivity.class, "/login/register_sms_verify", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/scale_photo", RouteMeta.build(RouteType.ACTIVITY, YQScalePhotoActivity.class, "/login/scale_photo", "login", null, -1, Integer.MIN_VALUE));
    // splash and splash_screen are separate keys for two different classes; a map lookup matches
    // whole keys, so one never resolves to the other.
    atlas.put("/login/splash", RouteMeta.build(RouteType.ACTIVITY, YQSplashActivity.class, "/login/splash", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/splash_screen", RouteMeta.build(RouteType.ACTIVITY, YQSplashScreenActivity.class, "/login/splash_screen", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/tour", RouteMeta.build(RouteType.ACTIVITY, YQTourActivity.class, "/login/tour", "login", null, -1, Integer.MIN_VALUE));
  }
}
