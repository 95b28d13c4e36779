/*
 * Adds the four activity routes of group "video". ARouter calls loadInto once, the first time a
 * /video path is looked up, and merges these entries into its route map keyed by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.base.play.view.YQEvaluationActivity;
import com.zalravia.base.play.view.YQQRScannerActivity;
import com.zalravia.base.play.view.gensee.YQVideoActivity;
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity;

import java.util.Map;

/**
 * Group "video": the player screens whose @Route annotations had no table.
 */
public class ARouter$$Group$$video implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The last argument is written as -2147483648, which is Integer.MIN_VALUE, the same value the
    // other group tables pass. The null means no parameter types are declared, and -1 is the
    // priority.
    atlas.put("/video/evaluation", RouteMeta.build(RouteType.ACTIVITY, YQEvaluationActivity.class, "/video/evaluation", "video", null, -1, -2147483648));
    atlas.put("/video/gensee", RouteMeta.build(RouteType.ACTIVITY, YQVideoActivity.class, "/video/gensee", "video", null, -1, -2147483648));
    atlas.put("/video/plan_b", RouteMeta.build(RouteType.ACTIVITY, YQVideoPlanBActivity.class, "/video/plan_b", "video", null, -1, -2147483648));
    atlas.put("/video/qr_scanner", RouteMeta.build(RouteType.ACTIVITY, YQQRScannerActivity.class, "/video/qr_scanner", "video", null, -1, -2147483648));
  }
}
