/*
 * Registers four activity routes of the explain group into the map ARouter passes to loadInto.
 * Each key is a full path, and its RouteMeta records the activity class to open for it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.explain.YQAnswerSheetActivity;
import com.zalravia.map.explain.YQAnswerSheetVarietyActivity;
import com.zalravia.map.explain.YQBigFavoriteExplainActivity;
import com.zalravia.map.guidancequestion.YQGuidanceQuestionActivity;

import java.util.Map;

public class ARouter$$Group$$explain implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Three targets are in the explain package, while /explain/guidance_question_edit points into
    // guidancequestion. The group is set by the path's first segment, not by the target's package.
    atlas.put("/explain/answer_sheet", RouteMeta.build(RouteType.ACTIVITY, YQAnswerSheetActivity.class, "/explain/answer_sheet", "explain", null, -1, Integer.MIN_VALUE));
    atlas.put("/explain/big_explain", RouteMeta.build(RouteType.ACTIVITY, YQBigFavoriteExplainActivity.class, "/explain/big_explain", "explain", null, -1, Integer.MIN_VALUE));
    atlas.put("/explain/guidance_question_edit", RouteMeta.build(RouteType.ACTIVITY, YQGuidanceQuestionActivity.class, "/explain/guidance_question_edit", "explain", null, -1, Integer.MIN_VALUE));
    atlas.put("/explain/variety_answer_sheet", RouteMeta.build(RouteType.ACTIVITY, YQAnswerSheetVarietyActivity.class, "/explain/variety_answer_sheet", "explain", null, -1, Integer.MIN_VALUE));
  }
}
