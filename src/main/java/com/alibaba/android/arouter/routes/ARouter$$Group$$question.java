/*
 * Registers four "question" activities in the map passed to loadInto, keyed by full path. The
 * classes live under several map subpackages (explain, plan and the root), but the group argument
 * is always "question", matching the path's first segment rather than the package.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.YQImageActivity;
import com.zalravia.map.explain.YQFeedChooseAnswerActivity;
import com.zalravia.map.plan.YQQuestionBankPlanActivity;
import com.zalravia.map.plan.YQQuestionBrushErrorCollectActivity;

import java.util.Map;

public class ARouter$$Group$$question implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/question/bank", RouteMeta.build(RouteType.ACTIVITY, YQQuestionBankPlanActivity.class, "/question/bank", "question", null, -1, -2147483648));
    atlas.put("/question/bank_error_collect", RouteMeta.build(RouteType.ACTIVITY, YQQuestionBrushErrorCollectActivity.class, "/question/bank_error_collect", "question", null, -1, -2147483648));
    atlas.put("/question/choose_answer", RouteMeta.build(RouteType.ACTIVITY, YQFeedChooseAnswerActivity.class, "/question/choose_answer", "question", null, -1, -2147483648));
    // YQImageActivity sits in com.zalravia.map, yet it is reached through the "question" group,
    // because the group comes from the path.
    atlas.put("/question/image", RouteMeta.build(RouteType.ACTIVITY, YQImageActivity.class, "/question/image", "question", null, -1, -2147483648));
  }
}
