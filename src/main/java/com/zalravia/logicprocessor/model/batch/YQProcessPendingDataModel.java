/*
 * Drives uploads of locally queued data by delegating each kind of record to the batch repository.
 * processPendingData runs most of these steps in one fixed sequence, while a few public methods
 * serve callers that sync a single kind on its own. Each step is a single call into the
 * repository, so what gets sent and when is decided there.
 */
package com.zalravia.logicprocessor.model.batch;

import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;

import org.json.JSONObject;

public class YQProcessPendingDataModel {

  /**
   * Obtained from Injection once per instance; every step delegates to it.
   */
  private YQBatchRepository repository;

  public YQProcessPendingDataModel() {
    repository = Injection.provideBatchRepository();
  }

  /**
   * Runs each upload in a fixed order inside one try, so an exception from any step skips all
   * later steps in this run and is only printed.
   */
  public void processPendingData() {
    try {

      // Course deletions go first, before other course progress uploads.
      processPendingCourseDelete();

      processPendingChallengeSubmit();

      processPendingRandomSubmit();

      // 同步到云端的内容:喜欢/不喜欢的场景
      processPendingFavorite();

      // 同步考试内容
      processPendingExamResults();

      // 同步进度详情
      processPendingRoomData();

      // 删除错题
      processPendingRemoveMistakes();

      processPendingEntryStatus();

      // 同步课程评分
      processPendingCourseRate();

      // 同步地图使用情况
      processPendingMissionUsed();

      processPendingLessonWatchLog();

      processSubmitFeedLogs();

      processSubmitFeedExposureLogs();

      processSubmitQuestionFeedLogs();

      processUserLookAnalysis();

      processAdExposure();

      processCrashLogs();

      processVideoQualityLog();

      processSetCourseTop();

      // 提交素材记录
      materialFeedLog();

      //提交视频活跃度统计数据
      videoActiveLog();

      sceneSubmit();

      processPendingVideoWatchLog();

      //喜欢，不喜欢视频的记录
      processPendingLikeVideoRecord();

      processPendingCancelLikeVideoRecord();

      processPendingCollectVideoRecord();

      processPendingCancelCollectVideoRecord();

      // 同步提交接口状态
      processPendingUserSubmitStatus();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void processSetCourseTop() {
    repository.setCourseTop();
  }

  private void processUserLookAnalysis() {
    repository.userLookAnalysis();
  }

  private void processSubmitQuestionFeedLogs() {
    repository.questionFeedLog();
  }

  private void processSubmitFeedExposureLogs() {
    repository.parseFeedbackExposure();
  }

  private void processVideoQualityLog() {
    repository.videoQualityFeedback();
  }

  /**
   * 上报crash日志
   */
  private void processCrashLogs() {
    repository.crashLogReport();
  }

  private void materialFeedLog() {
    repository.materialFeedLog();
  }

  private void processAdExposure() {
    repository.processAdExposure();
  }

  private void sceneSubmit(){
    repository.sceneSubmit();
  }

  /**
   * Public so it can also be run on its own; it is part of processPendingData as well.
   */
  public void videoActiveLog(){
    repository.videoActiveLog();
  }

  /**
   * Not called by processPendingData; callers must run it themselves.
   */
  public void videoParseActiveLog(){
    repository.videoParseActiveLog();
  }


  private void processSubmitFeedLogs() {
    repository.contentFeedback();
  }

  /**
   * Not part of processPendingData either.
   */
  public void processPendingExercise() {
    repository.userExercise();
  }

  /**
   * Passes one exercise payload and its callback straight to the repository.
   */
  public void processPendingExerciseSingle(JSONObject jsonObject, YQMapPracticeDataSource.SetUserExerciseCallback setUserExerciseCallback) {
    repository.userExerciseSingle(jsonObject, setUserExerciseCallback);
  }

  public void processPendingRandomSubmit() {
    repository.randomPracticeSubmit();
  }

  public void processPendingFavorite() {
    repository.userUpdateFavorite();
  }

  public void processPendingChallengeSubmit() {
    repository.userSubmit();
  }

  private void processPendingUserSubmitStatus() {
    repository.userSubmitStatus();
  }

  private void processPendingRemoveMistakes() {
    repository.userDeleteError();
  }

  private void processPendingEntryStatus() {
    repository.userUpdateEntries();
  }

  private void processPendingCourseDelete() {
    repository.courseDelete();
  }

  private void processPendingExamResults() {
    repository.examSubmit();
  }

  private void processPendingRoomData() {
    repository.userUpdateCourseProgress2();
  }

  private void processPendingCourseRate() {
    repository.courseBatchRateClassroom();
  }

  private void processPendingMissionUsed(){
    repository.mapUsed();
  }

  private void processPendingVideoWatchLog(){
  }

  /**
   * Sends the lesson watch log before the lesson watch time.
   */
  private void processPendingLessonWatchLog(){
    repository.lessonWatchLog();
    repository.lessonWatchTime();
  }

  /**
   * Like and cancel-like share one repository method; the flag picks which.
   */
  private void processPendingLikeVideoRecord(){
    repository.addLikeVideoRecord(true);
  }

  private void processPendingCancelLikeVideoRecord(){
    repository.addLikeVideoRecord(false);
  }

  /**
   * Collect and cancel-collect work the same way, with true for collect.
   */
  private void processPendingCollectVideoRecord(){
    repository.addCollectVideoRecord(true);
  }

  private void processPendingCancelCollectVideoRecord(){
    repository.addCollectVideoRecord(false);
  }
}
