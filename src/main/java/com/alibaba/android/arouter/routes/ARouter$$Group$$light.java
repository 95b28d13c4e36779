/*
 * Maps two paths under the light group, which sit one level deeper at /light/learn/, to their
 * activity classes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.lightlearn.details.view.YQLightLearnDetailsActivity;
import com.zalravia.lightlearn.details.view.YQVideoCommentDetailsActivity;

import java.util.Map;

public class ARouter$$Group$$light implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument is the first path segment, light, even though both paths have three
    // segments.
    atlas.put("/light/learn/comment_details", RouteMeta.build(RouteType.ACTIVITY, YQVideoCommentDetailsActivity.class, "/light/learn/comment_details", "light", null, -1, Integer.MIN_VALUE));
    atlas.put("/light/learn/details", RouteMeta.build(RouteType.ACTIVITY, YQLightLearnDetailsActivity.class, "/light/learn/details", "light", null, -1, Integer.MIN_VALUE));
  }
}
