/*
 * Registers the ten activity routes of the "base" group, and each maps a "/base/..." path to an
 * activity class in the shared route map passed to loadInto. The method only writes to that map
 * and returns nothing, so calling it again puts new RouteMeta objects under the same keys. The
 * group string in every RouteMeta is "base", the first segment of each path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.base.YQAddWebViewActivity;
import com.zalravia.base.YQCommentsDetailActivity;
import com.zalravia.base.YQConfirmActivity;
import com.zalravia.base.YQDiamondConvertActivity;
import com.zalravia.base.YQInterceptActivity;
import com.zalravia.base.YQNewcomerWebViewActivity;
import com.zalravia.base.YQOfflineUserInfoActivity;
import com.zalravia.base.YQSYTransitionActivity;
import com.zalravia.base.YQStrategyImgActivity;
import com.zalravia.base.YQWebViewActivity;

import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  /**
   * Implements IRouteGroup.loadInto, and atlas must not be null because put is called on it
   * directly for every route.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Paths use snake_case segments such as "add_web_view" while the class is
    // YQAddWebViewActivity, so callers must pass the exact path string, since map keys are
    // compared with equals.
    atlas.put("/base/add_web_view", RouteMeta.build(RouteType.ACTIVITY, YQAddWebViewActivity.class, "/base/add_web_view", "base", null, -1, -2147483648));
    atlas.put("/base/comments", RouteMeta.build(RouteType.ACTIVITY, YQCommentsDetailActivity.class, "/base/comments", "base", null, -1, -2147483648));
    atlas.put("/base/confirm", RouteMeta.build(RouteType.ACTIVITY, YQConfirmActivity.class, "/base/confirm", "base", null, -1, -2147483648));
    atlas.put("/base/diamond_convert", RouteMeta.build(RouteType.ACTIVITY, YQDiamondConvertActivity.class, "/base/diamond_convert", "base", null, -1, -2147483648));
    // "/base/intercept" is an ordinary ACTIVITY route, and nothing in this entry registers it as
    // an interceptor.
    atlas.put("/base/intercept", RouteMeta.build(RouteType.ACTIVITY, YQInterceptActivity.class, "/base/intercept", "base", null, -1, -2147483648));
    atlas.put("/base/new_comer_web_view", RouteMeta.build(RouteType.ACTIVITY, YQNewcomerWebViewActivity.class, "/base/new_comer_web_view", "base", null, -1, -2147483648));
    atlas.put("/base/offline_user_info", RouteMeta.build(RouteType.ACTIVITY, YQOfflineUserInfoActivity.class, "/base/offline_user_info", "base", null, -1, -2147483648));
    atlas.put("/base/strategy_img", RouteMeta.build(RouteType.ACTIVITY, YQStrategyImgActivity.class, "/base/strategy_img", "base", null, -1, -2147483648));
    atlas.put("/base/sy_transition", RouteMeta.build(RouteType.ACTIVITY, YQSYTransitionActivity.class, "/base/sy_transition", "base", null, -1, -2147483648));
    atlas.put("/base/web_view", RouteMeta.build(RouteType.ACTIVITY, YQWebViewActivity.class, "/base/web_view", "base", null, -1, -2147483648));
  }
}
