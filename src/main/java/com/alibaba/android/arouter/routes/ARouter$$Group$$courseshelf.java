/*
 * Registers one route in the "courseshelf" group, mapping "/courseshelf/details" to
 * YQShelfDetailsActivity, so a navigation to that exact path opens the shelf details activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.shelf.view.YQShelfDetailsActivity;

import java.util.Map;

public class ARouter$$Group$$courseshelf implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/courseshelf/details", RouteMeta.build(RouteType.ACTIVITY, YQShelfDetailsActivity.class, "/courseshelf/details", "courseshelf", null, -1, -2147483648));
  }
}
