/*
 * Registers the "pdf" group's two activities, a list screen and a scanner screen, in the map given
 * to loadInto, keyed by full path with priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.lessonlist.pdf.YQPDFListActivity;
import com.zalravia.lessonlist.pdf.YQPDFScannerActivity;

import java.util.Map;

public class ARouter$$Group$$pdf implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the path argument must stay the same string, as they are here.
    atlas.put("/pdf/list", RouteMeta.build(RouteType.ACTIVITY, YQPDFListActivity.class, "/pdf/list", "pdf", null, -1, -2147483648));
    atlas.put("/pdf/scanner", RouteMeta.build(RouteType.ACTIVITY, YQPDFScannerActivity.class, "/pdf/scanner", "pdf", null, -1, -2147483648));
  }
}
