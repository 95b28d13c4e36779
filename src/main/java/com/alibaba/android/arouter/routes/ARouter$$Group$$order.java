/*
 * Fills the router's path-to-RouteMeta map with the ten activity screens of the "order" group.
 * Each entry is built by RouteMeta.build from the route type, target class, path, group, a null
 * parameter-type map, priority -1 and extra -2147483648. The method has no branches and keeps no
 * state. Calling it twice on one map leaves the same ten keys, because each put replaces the entry
 * stored under its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.order.YQAssistantCodeActivity;
import com.zalravia.order.YQCheckExpressActivity;
import com.zalravia.order.YQDeliveryExplainActivity;
import com.zalravia.order.YQMyAgreementActivity;
import com.zalravia.order.YQMyExpressActivity;
import com.zalravia.order.YQOrderDetailsActivity;
import com.zalravia.order.YQOrderRefundDetailsActivity;
import com.zalravia.order.YQRefundInfoSubmitActivity;
import com.zalravia.order.YQSeeExpressActivity;
import com.zalravia.order.YQUserInfoRefundActivity;

import java.util.Map;

/**
 * Implements IRouteGroup through loadInto alone and declares no fields.
 */
public class ARouter$$Group$$order implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Entries run in alphabetical path order. This has no effect on a keyed Map, but it makes a
    // missing or repeated path easy to spot.
    atlas.put("/order/assistant_code", RouteMeta.build(RouteType.ACTIVITY, YQAssistantCodeActivity.class, "/order/assistant_code", "order", null, -1, -2147483648));
    atlas.put("/order/check_express", RouteMeta.build(RouteType.ACTIVITY, YQCheckExpressActivity.class, "/order/check_express", "order", null, -1, -2147483648));
    atlas.put("/order/delivery_explain", RouteMeta.build(RouteType.ACTIVITY, YQDeliveryExplainActivity.class, "/order/delivery_explain", "order", null, -1, -2147483648));
    atlas.put("/order/my_agreement", RouteMeta.build(RouteType.ACTIVITY, YQMyAgreementActivity.class, "/order/my_agreement", "order", null, -1, -2147483648));
    atlas.put("/order/my_express", RouteMeta.build(RouteType.ACTIVITY, YQMyExpressActivity.class, "/order/my_express", "order", null, -1, -2147483648));
    atlas.put("/order/order_details", RouteMeta.build(RouteType.ACTIVITY, YQOrderDetailsActivity.class, "/order/order_details", "order", null, -1, -2147483648));
    atlas.put("/order/refund_details", RouteMeta.build(RouteType.ACTIVITY, YQOrderRefundDetailsActivity.class, "/order/refund_details", "order", null, -1, -2147483648));
    atlas.put("/order/see_express", RouteMeta.build(RouteType.ACTIVITY, YQSeeExpressActivity.class, "/order/see_express", "order", null, -1, -2147483648));
    // The path "submit_refund_info" opens YQRefundInfoSubmitActivity, and "refund_details" opens
    // YQOrderRefundDetailsActivity. Path and class wording differ, so search by path when changing
    // one of these screens.
    atlas.put("/order/submit_refund_info", RouteMeta.build(RouteType.ACTIVITY, YQRefundInfoSubmitActivity.class, "/order/submit_refund_info", "order", null, -1, -2147483648));
    atlas.put("/order/user_info_refund", RouteMeta.build(RouteType.ACTIVITY, YQUserInfoRefundActivity.class, "/order/user_info_refund", "order", null, -1, -2147483648));
  }
}
