/*
 * Fills the homework group with fourteen activity routes whose targets come from the homework
 * package and its object, scanqr, subject, upload and video subpackages. ARouter calls loadInto
 * with its shared route map, and each put adds one binding from a path to a RouteMeta; nothing
 * else is read or kept. Callers reach a target only through these exact path strings.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.lessonlist.homework.YQHomeworkDetailsActivity;
import com.zalravia.lessonlist.homework.YQHomeworkExamExerciseActivity;
import com.zalravia.lessonlist.homework.YQHomeworkExamExerciseTestActivity;
import com.zalravia.lessonlist.homework.object.YQExamHomeworkResultActivity;
import com.zalravia.lessonlist.homework.object.YQHomeWorkResultActivity;
import com.zalravia.lessonlist.homework.object.YQObjectHomeWorkActivity;
import com.zalravia.lessonlist.homework.scanqr.YQQRScannerHomeWorkActivity;
import com.zalravia.lessonlist.homework.scanqr.YQScannerHomeWorkDetailActivity;
import com.zalravia.lessonlist.homework.subject.YQMyObjectiveActivity;
import com.zalravia.lessonlist.homework.upload.YQUploadHomeworkActivity;
import com.zalravia.lessonlist.homework.video.YQHomeworkSubmitActivity;
import com.zalravia.lessonlist.homework.video.YQMediaPlayerActivity;
import com.zalravia.lessonlist.homework.video.YQMediaRecordActivity;
import com.zalravia.lessonlist.homework.video.YQVideoScanActivity;

import java.util.Map;

public class ARouter$$Group$$homework implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The puts are ordered by path, but that order does not affect lookup because the map is keyed
    // by string. Order would matter only if two puts shared a key, in which case the later one
    // would replace the earlier.
    atlas.put("/homework/details", RouteMeta.build(RouteType.ACTIVITY, YQHomeworkDetailsActivity.class, "/homework/details", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/exam_homework_result", RouteMeta.build(RouteType.ACTIVITY, YQExamHomeworkResultActivity.class, "/homework/exam_homework_result", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/exercise", RouteMeta.build(RouteType.ACTIVITY, YQHomeworkExamExerciseActivity.class, "/homework/exercise", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/exercise_test", RouteMeta.build(RouteType.ACTIVITY, YQHomeworkExamExerciseTestActivity.class, "/homework/exercise_test", "homework", null, -1, Integer.MIN_VALUE));
    // Path words and class names do not line up here: /homework/object_details opens
    // YQMyObjectiveActivity, while /homework/subject_details opens YQObjectHomeWorkActivity. Pick
    // routes by path, not by class.
    atlas.put("/homework/object_details", RouteMeta.build(RouteType.ACTIVITY, YQMyObjectiveActivity.class, "/homework/object_details", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/object_result", RouteMeta.build(RouteType.ACTIVITY, YQHomeWorkResultActivity.class, "/homework/object_result", "homework", null, -1, Integer.MIN_VALUE));
    // The two scanner routes share a prefix but are separate keys.
    // /homework/scanner_upload_homework does not match /homework/scanner_upload_homework_detail,
    // because lookup compares whole strings.
    atlas.put("/homework/scanner_upload_homework", RouteMeta.build(RouteType.ACTIVITY, YQQRScannerHomeWorkActivity.class, "/homework/scanner_upload_homework", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/scanner_upload_homework_detail", RouteMeta.build(RouteType.ACTIVITY, YQScannerHomeWorkDetailActivity.class, "/homework/scanner_upload_homework_detail", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/subject_details", RouteMeta.build(RouteType.ACTIVITY, YQObjectHomeWorkActivity.class, "/homework/subject_details", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/upload_homework", RouteMeta.build(RouteType.ACTIVITY, YQUploadHomeworkActivity.class, "/homework/upload_homework", "homework", null, -1, Integer.MIN_VALUE));
    // All four video routes target classes in the video subpackage. /homework/video_submit opens
    // YQHomeworkSubmitActivity, whose name does not mention video.
    atlas.put("/homework/video_player", RouteMeta.build(RouteType.ACTIVITY, YQMediaPlayerActivity.class, "/homework/video_player", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/video_record", RouteMeta.build(RouteType.ACTIVITY, YQMediaRecordActivity.class, "/homework/video_record", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/video_scan", RouteMeta.build(RouteType.ACTIVITY, YQVideoScanActivity.class, "/homework/video_scan", "homework", null, -1, Integer.MIN_VALUE));
    atlas.put("/homework/video_submit", RouteMeta.build(RouteType.ACTIVITY, YQHomeworkSubmitActivity.class, "/homework/video_submit", "homework", null, -1, Integer.MIN_VALUE));
  }
}
