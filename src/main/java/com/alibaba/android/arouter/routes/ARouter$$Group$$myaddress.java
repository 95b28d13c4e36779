/*
 * Puts the two address screens into the router's path map under group "myaddress". One path opens
 * YQChangeAddressActivity and the other opens YQMyAddressActivity, both with priority -1 and extra
 * -2147483648.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.myaddress.YQChangeAddressActivity;
import com.zalravia.myaddress.YQMyAddressActivity;

import java.util.Map;

public class ARouter$$Group$$myaddress implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any entry already stored under the same path, so registering this path
    // again into the same map would overwrite it.
    atlas.put("/myaddress/change_address", RouteMeta.build(RouteType.ACTIVITY, YQChangeAddressActivity.class, "/myaddress/change_address", "myaddress", null, -1, -2147483648));
    atlas.put("/myaddress/my_address", RouteMeta.build(RouteType.ACTIVITY, YQMyAddressActivity.class, "/myaddress/my_address", "myaddress", null, -1, -2147483648));
  }
}
