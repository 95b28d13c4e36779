/*
 * Registers six activity routes for the "diamond" group into the router's path map, covering the
 * consumption, purchase, details, rule, earning and normal conversion screens. Each entry uses the
 * same trailing build arguments: a null parameter map, priority -1 and Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.diamond.YQConsumptionDiamondActivity;
import com.zalravia.diamond.YQDiamondBuyActivity;
import com.zalravia.diamond.YQDiamondDetailsActivity;
import com.zalravia.diamond.YQDiamondRuleActivity;
import com.zalravia.diamond.YQNormalConversionActivity;
import com.zalravia.diamond.YQSignInActivity;

import java.util.Map;

public class ARouter$$Group$$diamond implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/diamond/consumption_diamond", RouteMeta.build(RouteType.ACTIVITY, YQConsumptionDiamondActivity.class, "/diamond/consumption_diamond", "diamond", null, -1, -2147483648));
    atlas.put("/diamond/diamond_buy", RouteMeta.build(RouteType.ACTIVITY, YQDiamondBuyActivity.class, "/diamond/diamond_buy", "diamond", null, -1, -2147483648));
    atlas.put("/diamond/diamond_details", RouteMeta.build(RouteType.ACTIVITY, YQDiamondDetailsActivity.class, "/diamond/diamond_details", "diamond", null, -1, -2147483648));
    atlas.put("/diamond/diamond_rule", RouteMeta.build(RouteType.ACTIVITY, YQDiamondRuleActivity.class, "/diamond/diamond_rule", "diamond", null, -1, -2147483648));
    // "/diamond/make_diamond" opens YQSignInActivity, so the path and the class name differ, and
    // this entry is the only link between them here.
    atlas.put("/diamond/make_diamond", RouteMeta.build(RouteType.ACTIVITY, YQSignInActivity.class, "/diamond/make_diamond", "diamond", null, -1, -2147483648));
    // To add a route to this group, add another atlas.put here with the path repeated as both the
    // key and the RouteMeta path, and "diamond" as the group.
    atlas.put("/diamond/normal_conversion", RouteMeta.build(RouteType.ACTIVITY, YQNormalConversionActivity.class, "/diamond/normal_conversion", "diamond", null, -1, -2147483648));
  }
}
