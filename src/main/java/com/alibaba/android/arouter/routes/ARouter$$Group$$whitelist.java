/*
 * Adds group "whitelist" with its single activity route, merged into ARouter's route map on the
 * first request for a /whitelist path. The key, path and group strings must match the root table's
 * "whitelist" entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.setting.whitelist.YQWhitelistPermissionActivity;

import java.util.Map;

/**
 * The group table ARouter's annotation processor writes for the @Route of
 * YQWhitelistPermissionActivity ("/whitelist/permission").
 */
public class ARouter$$Group$$whitelist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/whitelist/permission", RouteMeta.build(RouteType.ACTIVITY, YQWhitelistPermissionActivity.class, "/whitelist/permission", "whitelist", null, -1, Integer.MIN_VALUE));
  }
}
