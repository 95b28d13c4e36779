/*
 * Registers one route in the "account" group: loadInto puts an entry into the router's path map,
 * mapping "/account/cancellation" to YQAccountCancellationActivity as an ACTIVITY.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.setting.YQAccountCancellationActivity;

import java.util.Map;

public class ARouter$$Group$$account implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key and the path inside RouteMeta are the same string, so a lookup by that exact
    // path finds this entry.
    atlas.put("/account/cancellation", RouteMeta.build(RouteType.ACTIVITY, YQAccountCancellationActivity.class, "/account/cancellation", "account", null, -1, -2147483648));
  }
}
