/*
 * Adds the three routes of the learncard group, two to detail activities and one to a set
 * activity, into the map ARouter passes to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.homeactivity.learncard.YQCardDetailActivity;
import com.zalravia.homeactivity.learncard.YQCardSetActivity;
import com.zalravia.homeactivity.learncard.YQLibraryCardDetailPlanBActivity;

import java.util.Map;

public class ARouter$$Group$$learncard implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Two routes lead to detail activities: /learncard/details to YQCardDetailActivity and
    // /learncard/details_plan_b to YQLibraryCardDetailPlanBActivity. A caller selects between them
    // only by the path string it navigates to.
    atlas.put("/learncard/details", RouteMeta.build(RouteType.ACTIVITY, YQCardDetailActivity.class, "/learncard/details", "learncard", null, -1, Integer.MIN_VALUE));
    atlas.put("/learncard/details_plan_b", RouteMeta.build(RouteType.ACTIVITY, YQLibraryCardDetailPlanBActivity.class, "/learncard/details_plan_b", "learncard", null, -1, Integer.MIN_VALUE));
    atlas.put("/learncard/set", RouteMeta.build(RouteType.ACTIVITY, YQCardSetActivity.class, "/learncard/set", "learncard", null, -1, Integer.MIN_VALUE));
  }
}
