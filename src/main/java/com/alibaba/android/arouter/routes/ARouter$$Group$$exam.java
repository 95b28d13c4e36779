/*
 * Registers the seven activity routes of the exam group into the map ARouter passes to loadInto.
 * Keys are matched as exact strings, so /exam/list leads to YQPaperPracticeActivity even though
 * the class name shares no word with the path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.exam.YQExamExerciseActivity;
import com.zalravia.map.exam.YQExamExerciseTestActivity;
import com.zalravia.map.exam.YQExamProvinceListActivity;
import com.zalravia.map.exam.YQExamResultActivity;
import com.zalravia.map.exam.YQExamResultPlanBActivity;
import com.zalravia.map.exam.YQMapExamExerciseTestActivity;
import com.zalravia.map.exam.YQPaperPracticeActivity;

import java.util.Map;

public class ARouter$$Group$$exam implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry repeats exam as its group, equal to the first path segment. Null parameter
    // types, priority -1 and extra Integer.MIN_VALUE are identical on all seven lines.
    atlas.put("/exam/exercise", RouteMeta.build(RouteType.ACTIVITY, YQExamExerciseActivity.class, "/exam/exercise", "exam", null, -1, Integer.MIN_VALUE));
    // A path can have more than two segments: /exam/exercise/test still belongs to exam because
    // only its first segment names the group, and it is a separate key from /exam/exercise.
    atlas.put("/exam/exercise/test", RouteMeta.build(RouteType.ACTIVITY, YQExamExerciseTestActivity.class, "/exam/exercise/test", "exam", null, -1, Integer.MIN_VALUE));
    atlas.put("/exam/list", RouteMeta.build(RouteType.ACTIVITY, YQPaperPracticeActivity.class, "/exam/list", "exam", null, -1, Integer.MIN_VALUE));
    atlas.put("/exam/map_exercise/test", RouteMeta.build(RouteType.ACTIVITY, YQMapExamExerciseTestActivity.class, "/exam/map_exercise/test", "exam", null, -1, Integer.MIN_VALUE));
    atlas.put("/exam/province_list", RouteMeta.build(RouteType.ACTIVITY, YQExamProvinceListActivity.class, "/exam/province_list", "exam", null, -1, Integer.MIN_VALUE));
    atlas.put("/exam/result", RouteMeta.build(RouteType.ACTIVITY, YQExamResultActivity.class, "/exam/result", "exam", null, -1, Integer.MIN_VALUE));
    atlas.put("/exam/result_plan_b", RouteMeta.build(RouteType.ACTIVITY, YQExamResultPlanBActivity.class, "/exam/result_plan_b", "exam", null, -1, Integer.MIN_VALUE));
  }
}
