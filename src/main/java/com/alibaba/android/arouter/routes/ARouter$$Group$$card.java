/*
 * Puts five activity routes for the "card" group into the router's map. Two pairs differ only by a
 * "_plan_b" suffix, and each suffixed path points at its own PlanB class. The caller chooses a
 * variant by picking the path string, since nothing here selects one.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.card.YQLearnCardDetailActivity;
import com.zalravia.map.card.YQLearnCardDetailsActivity;
import com.zalravia.map.card.YQLearnCardDetailsActivityPlanB;
import com.zalravia.map.card.YQStudyCardListActivity;
import com.zalravia.map.card.YQStudyCardListActivityPlanB;

import java.util.Map;

public class ARouter$$Group$$card implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "/card/card_learn_details" maps to YQLearnCardDetailsActivity, while "/card/details" below
    // maps to the similarly named YQLearnCardDetailActivity, which has no trailing s, so take care
    // to change the intended one.
    atlas.put("/card/card_learn_details", RouteMeta.build(RouteType.ACTIVITY, YQLearnCardDetailsActivity.class, "/card/card_learn_details", "card", null, -1, -2147483648));
    atlas.put("/card/card_learn_details_plan_b", RouteMeta.build(RouteType.ACTIVITY, YQLearnCardDetailsActivityPlanB.class, "/card/card_learn_details_plan_b", "card", null, -1, -2147483648));
    atlas.put("/card/details", RouteMeta.build(RouteType.ACTIVITY, YQLearnCardDetailActivity.class, "/card/details", "card", null, -1, -2147483648));
    atlas.put("/card/study", RouteMeta.build(RouteType.ACTIVITY, YQStudyCardListActivity.class, "/card/study", "card", null, -1, -2147483648));
    atlas.put("/card/study_plan_b", RouteMeta.build(RouteType.ACTIVITY, YQStudyCardListActivityPlanB.class, "/card/study_plan_b", "card", null, -1, -2147483648));
  }
}
