/*
 * Fills the exercise group, the largest shown, with thirteen activity routes. Their targets come
 * from four packages, so one group collects classes from several packages as long as each path
 * starts with /exercise/. The router passes its shared map to loadInto, which only adds entries
 * and returns nothing.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.YQInterviewAnswerSheetActivity;
import com.zalravia.map.exercise.YQExerciseActivity;
import com.zalravia.map.exercise.YQExerciseAnswerSheetActivity;
import com.zalravia.map.exercise.YQExerciseAnswerSheetTypeActivity;
import com.zalravia.map.exercise.YQExerciseBookActivity;
import com.zalravia.map.exercise.YQExerciseDetailActivity;
import com.zalravia.map.exercise.YQLoadingQuestionActivity;
import com.zalravia.map.exercise.YQObjectiveResultActivity;
import com.zalravia.map.exercise.YQPracticeResultActivity;
import com.zalravia.map.missionmap.YQKnowledgeRandomExerciseActivity;
import com.zalravia.map.missionmap.YQRandomExerciseTestActivity;
import com.zalravia.map.missionmap.YQRandomRangeSetActivity;
import com.zalravia.map.practice.YQPracticeVideoPlayerActivity;

import java.util.Map;

/**
 * Implements IRouteGroup so the router can load the whole group with one loadInto call, adding all
 * thirteen keys at once.
 */
public class ARouter$$Group$$exercise implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each RouteMeta carries the same path string as its key, so a path written twice must stay
    // identical in both places. If the copies differed, the stored meta would report a path other
    // than the one it was looked up by.
    atlas.put("/exercise/answer_sheet", RouteMeta.build(RouteType.ACTIVITY, YQExerciseAnswerSheetActivity.class, "/exercise/answer_sheet", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/answer_sheet_type", RouteMeta.build(RouteType.ACTIVITY, YQExerciseAnswerSheetTypeActivity.class, "/exercise/answer_sheet_type", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/book", RouteMeta.build(RouteType.ACTIVITY, YQExerciseBookActivity.class, "/exercise/book", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/challenge", RouteMeta.build(RouteType.ACTIVITY, YQExerciseActivity.class, "/exercise/challenge", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/detail_challenge", RouteMeta.build(RouteType.ACTIVITY, YQExerciseDetailActivity.class, "/exercise/detail_challenge", "exercise", null, -1, Integer.MIN_VALUE));
    // A target class need not sit in the group's usual package. This route points to
    // YQInterviewAnswerSheetActivity in the top-level map package, and /exercise/video_list_player
    // points to a class in practice.
    atlas.put("/exercise/interview_answer_sheet", RouteMeta.build(RouteType.ACTIVITY, YQInterviewAnswerSheetActivity.class, "/exercise/interview_answer_sheet", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/loading_question", RouteMeta.build(RouteType.ACTIVITY, YQLoadingQuestionActivity.class, "/exercise/loading_question", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/objective_result", RouteMeta.build(RouteType.ACTIVITY, YQObjectiveResultActivity.class, "/exercise/objective_result", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/practice_result", RouteMeta.build(RouteType.ACTIVITY, YQPracticeResultActivity.class, "/exercise/practice_result", "exercise", null, -1, Integer.MIN_VALUE));
    // Three routes reach classes in missionmap. random_detail maps to YQRandomExerciseTestActivity
    // and random_exercise maps to YQKnowledgeRandomExerciseActivity, so callers must choose by
    // path string, not by class name.
    atlas.put("/exercise/random_detail", RouteMeta.build(RouteType.ACTIVITY, YQRandomExerciseTestActivity.class, "/exercise/random_detail", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/random_exercise", RouteMeta.build(RouteType.ACTIVITY, YQKnowledgeRandomExerciseActivity.class, "/exercise/random_exercise", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/random_setting", RouteMeta.build(RouteType.ACTIVITY, YQRandomRangeSetActivity.class, "/exercise/random_setting", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/video_list_player", RouteMeta.build(RouteType.ACTIVITY, YQPracticeVideoPlayerActivity.class, "/exercise/video_list_player", "exercise", null, -1, Integer.MIN_VALUE));
  }
}
