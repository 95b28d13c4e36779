/*
 * Registers a single activity route, /header/header_image to YQMineImageActivity, as the whole
 * header group, so loading this group adds one key to the map ARouter passes in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.base.YQMineImageActivity;

import java.util.Map;

public class ARouter$$Group$$header implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/header/header_image", RouteMeta.build(RouteType.ACTIVITY, YQMineImageActivity.class, "/header/header_image", "header", null, -1, Integer.MIN_VALUE));
  }
}
