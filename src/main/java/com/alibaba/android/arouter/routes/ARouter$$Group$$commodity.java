/*
 * Fills the "commodity" group with two activity routes, a details page and a shop page, keyed by
 * full path in the map given to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.commodity.YQCommodityActivity;
import com.zalravia.commodity.YQCommodityDetailsActivity;

import java.util.Map;

public class ARouter$$Group$$commodity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/commodity/details", RouteMeta.build(RouteType.ACTIVITY, YQCommodityDetailsActivity.class, "/commodity/details", "commodity", null, -1, -2147483648));
    // The "shop" segment maps to YQCommodityActivity, a class whose name does not mention a shop,
    // so it is reached only through "/commodity/shop".
    atlas.put("/commodity/shop", RouteMeta.build(RouteType.ACTIVITY, YQCommodityActivity.class, "/commodity/shop", "commodity", null, -1, -2147483648));
  }
}
