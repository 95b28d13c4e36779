/*
 * Fills the map passed to loadInto with the thirteen "setting" group activities. The classes come
 * from several packages, including one from com.zalravia.mine.moduleuser, but every entry uses
 * group "setting", a null parameter-type map, priority -1 and extra -2147483648. A route's group
 * follows its path's first segment, not its package. The method keeps no state, and a repeated
 * call only replaces entries under the same keys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.mine.moduleuser.YQPersonalizedServiceActivity;
import com.zalravia.setting.YQAccountSecurityActivity;
import com.zalravia.setting.YQFeedBackActivity;
import com.zalravia.setting.YQMarketingSmsActivity;
import com.zalravia.setting.YQPermissionListActivity;
import com.zalravia.setting.YQPermissionManagerActivity;
import com.zalravia.setting.YQPrivacyPolicyManagementActivity;
import com.zalravia.setting.YQSDKManagerActivity;
import com.zalravia.setting.YQSettingActivity;
import com.zalravia.setting.moduleabout.YQAboutActivity;
import com.zalravia.setting.modulemanager.YQVideoManagementActivity;
import com.zalravia.setting.moduleuserchange.YQChangePasswordActivity;
import com.zalravia.setting.moduleuserchange.YQChangePhoNumInputPsdActivity;

import java.util.Map;

/**
 * Declares no fields. Its only member, loadInto, writes thirteen entries into the map it is given.
 */
public class ARouter$$Group$$setting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys run in alphabetical order, from "/setting/about" down to "/setting/video_management".
    // This order has no effect on the keyed map but makes gaps or repeats easy to check.
    atlas.put("/setting/about", RouteMeta.build(RouteType.ACTIVITY, YQAboutActivity.class, "/setting/about", "setting", null, -1, -2147483648));
    atlas.put("/setting/account_security", RouteMeta.build(RouteType.ACTIVITY, YQAccountSecurityActivity.class, "/setting/account_security", "setting", null, -1, -2147483648));
    atlas.put("/setting/change_password", RouteMeta.build(RouteType.ACTIVITY, YQChangePasswordActivity.class, "/setting/change_password", "setting", null, -1, -2147483648));
    // The key "change_phonum_input_psd" is spelled exactly as it stands. A lookup must use this
    // exact string, since the map matches whole paths only.
    atlas.put("/setting/change_phonum_input_psd", RouteMeta.build(RouteType.ACTIVITY, YQChangePhoNumInputPsdActivity.class, "/setting/change_phonum_input_psd", "setting", null, -1, -2147483648));
    atlas.put("/setting/feed_back", RouteMeta.build(RouteType.ACTIVITY, YQFeedBackActivity.class, "/setting/feed_back", "setting", null, -1, -2147483648));
    atlas.put("/setting/marketing_sms", RouteMeta.build(RouteType.ACTIVITY, YQMarketingSmsActivity.class, "/setting/marketing_sms", "setting", null, -1, -2147483648));
    atlas.put("/setting/permission", RouteMeta.build(RouteType.ACTIVITY, YQPermissionListActivity.class, "/setting/permission", "setting", null, -1, -2147483648));
    atlas.put("/setting/permission_manager", RouteMeta.build(RouteType.ACTIVITY, YQPermissionManagerActivity.class, "/setting/permission_manager", "setting", null, -1, -2147483648));
    // YQPersonalizedServiceActivity comes from the mine.moduleuser package, yet it is registered
    // under the "setting" group because the group argument follows the "/setting" path prefix.
    atlas.put("/setting/personalized_service", RouteMeta.build(RouteType.ACTIVITY, YQPersonalizedServiceActivity.class, "/setting/personalized_service", "setting", null, -1, -2147483648));
    atlas.put("/setting/privacy_policy", RouteMeta.build(RouteType.ACTIVITY, YQPrivacyPolicyManagementActivity.class, "/setting/privacy_policy", "setting", null, -1, -2147483648));
    atlas.put("/setting/sdk_manager", RouteMeta.build(RouteType.ACTIVITY, YQSDKManagerActivity.class, "/setting/sdk_manager", "setting", null, -1, -2147483648));
    // The path "/setting/setting" repeats the group name as its last segment and opens
    // YQSettingActivity.
    atlas.put("/setting/setting", RouteMeta.build(RouteType.ACTIVITY, YQSettingActivity.class, "/setting/setting", "setting", null, -1, -2147483648));
    atlas.put("/setting/video_management", RouteMeta.build(RouteType.ACTIVITY, YQVideoManagementActivity.class, "/setting/video_management", "setting", null, -1, -2147483648));
  }
}
