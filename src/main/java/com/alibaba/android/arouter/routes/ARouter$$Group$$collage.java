/*
 * Registers the only "collage" route, mapping "/collage/details" to YQCollageWebViewActivity as an
 * ACTIVITY with a null parameter-type map, priority -1 and Integer.MIN_VALUE as the last argument.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.collage.YQCollageWebViewActivity;

import java.util.Map;

public class ARouter$$Group$$collage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/collage/details", RouteMeta.build(RouteType.ACTIVITY, YQCollageWebViewActivity.class, "/collage/details", "collage", null, -1, -2147483648));
  }
}
