/*
 * Adds group "voucher": four activity routes, each a path under /voucher mapped to the screen
 * class it opens. ARouter merges them into its route map when a /voucher path is first requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.voucher.view.YQMyVoucherActivity;
import com.zalravia.voucher.view.YQVoucherCommodityActivity;
import com.zalravia.voucher.view.YQVoucherConfirmActivity;
import com.zalravia.voucher.view.YQVoucherMissionListActivity;

import java.util.Map;

/**
 * Routes of group "voucher", as ARouter's annotation processor writes them from the @Route annotations of the
 * voucher screens.
 */
public class ARouter$$Group$$voucher implements IRouteGroup {
  /**
   * Each put uses the path both as the map key and as the path argument. Changing one without the
   * other, or without the matching "voucher" key in the root table, makes lookups by that path
   * fail.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/voucher/mission", RouteMeta.build(RouteType.ACTIVITY, YQVoucherMissionListActivity.class, "/voucher/mission", "voucher", null, -1, -2147483648));
    atlas.put("/voucher/my_voucher", RouteMeta.build(RouteType.ACTIVITY, YQMyVoucherActivity.class, "/voucher/my_voucher", "voucher", null, -1, -2147483648));
    atlas.put("/voucher/voucher_commodity", RouteMeta.build(RouteType.ACTIVITY, YQVoucherCommodityActivity.class, "/voucher/voucher_commodity", "voucher", null, -1, -2147483648));
    atlas.put("/voucher/voucher_confirm", RouteMeta.build(RouteType.ACTIVITY, YQVoucherConfirmActivity.class, "/voucher/voucher_confirm", "voucher", null, -1, -2147483648));
  }
}
