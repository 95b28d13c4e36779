/*
 * Registers nine activity screens under the "mock" route group by writing one RouteMeta per path
 * into the map passed to loadInto. For each entry the map key and the path argument are the same
 * string, and the group argument is the path's first segment. All nine share the same trailing
 * flags. The class keeps no state and only adds to the map it is given, so the caller owns that
 * map and everything else in it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.mock.view.YQAllCourseActivity;
import com.zalravia.mock.view.YQKnowledgeInputActivity;
import com.zalravia.mock.view.YQMockCompetitionActivity;
import com.zalravia.mock.view.YQMockDetailsActivity;
import com.zalravia.mock.view.YQMockExamActivity;
import com.zalravia.mock.view.YQMockExamPdfListActivity;
import com.zalravia.mock.view.YQMockSubmitSuccessActivity;
import com.zalravia.mock.view.YQMockWaitingActivity;
import com.zalravia.mock.view.YQScoreActivity;

import java.util.Map;

public class ARouter$$Group$$mock implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The arguments after the class are path, group, a null parameter-type map, priority -1 and
    // extra -2147483648 (Integer.MIN_VALUE). When adding a route, keep the key and the path
    // argument identical, as every line here does.
    atlas.put("/mock/competition", RouteMeta.build(RouteType.ACTIVITY, YQMockCompetitionActivity.class, "/mock/competition", "mock", null, -1, -2147483648));
    atlas.put("/mock/details", RouteMeta.build(RouteType.ACTIVITY, YQMockDetailsActivity.class, "/mock/details", "mock", null, -1, -2147483648));
    atlas.put("/mock/exam", RouteMeta.build(RouteType.ACTIVITY, YQMockExamActivity.class, "/mock/exam", "mock", null, -1, -2147483648));
    // The path segment "history" opens YQAllCourseActivity. Renaming the class leaves this path
    // unchanged, and changing the path string does not touch the class.
    atlas.put("/mock/history", RouteMeta.build(RouteType.ACTIVITY, YQAllCourseActivity.class, "/mock/history", "mock", null, -1, -2147483648));
    atlas.put("/mock/knowledge_summary", RouteMeta.build(RouteType.ACTIVITY, YQKnowledgeInputActivity.class, "/mock/knowledge_summary", "mock", null, -1, -2147483648));
    atlas.put("/mock/pdf_list", RouteMeta.build(RouteType.ACTIVITY, YQMockExamPdfListActivity.class, "/mock/pdf_list", "mock", null, -1, -2147483648));
    atlas.put("/mock/score", RouteMeta.build(RouteType.ACTIVITY, YQScoreActivity.class, "/mock/score", "mock", null, -1, -2147483648));
    atlas.put("/mock/submit_success", RouteMeta.build(RouteType.ACTIVITY, YQMockSubmitSuccessActivity.class, "/mock/submit_success", "mock", null, -1, -2147483648));
    atlas.put("/mock/wait", RouteMeta.build(RouteType.ACTIVITY, YQMockWaitingActivity.class, "/mock/wait", "mock", null, -1, -2147483648));
  }
}
