/*
 * Adds two activity routes under the "challenge" group, "/challenge/question" and
 * "/challenge/question_result". YQChallengeActivity is imported from a different package than the
 * result activity, but both are filed here only by their path keys in the map given to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.YQChallengeActivity;
import com.zalravia.map.challenge.YQQuestionChallengeResultActivity;

import java.util.Map;

public class ARouter$$Group$$challenge implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/challenge/question", RouteMeta.build(RouteType.ACTIVITY, YQChallengeActivity.class, "/challenge/question", "challenge", null, -1, -2147483648));
    atlas.put("/challenge/question_result", RouteMeta.build(RouteType.ACTIVITY, YQQuestionChallengeResultActivity.class, "/challenge/question_result", "challenge", null, -1, -2147483648));
  }
}
