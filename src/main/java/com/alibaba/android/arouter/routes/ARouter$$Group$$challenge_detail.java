/*
 * Registers one route, "/challenge_detail/question", which opens YQChallengeDetailActivity. Its
 * group "challenge_detail" keeps the underscore, so it stays distinct from the "challenge" group
 * even though both groups have a "question" path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.challenge.challengedetail.YQChallengeDetailActivity;

import java.util.Map;

public class ARouter$$Group$$challenge_detail implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/challenge_detail/question", RouteMeta.build(RouteType.ACTIVITY, YQChallengeDetailActivity.class, "/challenge_detail/question", "challenge_detail", null, -1, -2147483648));
  }
}
