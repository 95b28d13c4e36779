/*
 * Declares Retrofit endpoints for maps, entries, materials, exams, questions, comments, favorites,
 * errors and user progress; each posts a caller-built RequestBody and returns an RxJava Observable
 * of the reply. Retrofit builds the implementation from the annotations: each relative @POST path
 * resolves against the client's base URL, and the reply is decoded into the declared model, or
 * left raw when the type is ResponseBody. Nothing is stored here, and each subscription issues its
 * own request. Several paths are declared more than once with different reply types, so the method
 * chosen, not the path, decides how a reply is parsed.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.zalravia.logicprocessor.model.YQResponseSuccessModel;
import com.zalravia.logicprocessor.model.common.YQPdfListInfo;
import com.zalravia.logicprocessor.model.mission.YQChooseAnswer;
import com.zalravia.logicprocessor.model.mission.YQExamProvinces;
import com.zalravia.logicprocessor.model.mission.YQMapLevelQuestions;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeModel;
import com.zalravia.logicprocessor.model.mission.YQMapQueryModel;
import com.zalravia.logicprocessor.model.mission.YQMapWriteLevelQuestionModel;
import com.zalravia.logicprocessor.model.mission.YQQuestionBankProgressBean;
import com.zalravia.logicprocessor.model.mission.YQQuestionBrushCollectBean;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.mission.YQRecentPayment;
import com.zalravia.logicprocessor.model.mission.YQRecitePlanProgressBean;
import com.zalravia.logicprocessor.model.mission.YQTextBookMaterialModel;
import com.zalravia.logicprocessor.model.mission.YQUserMapsModel;
import com.zalravia.logicprocessor.model.order.YQOrderGetModel;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface YQMapApiService {
    /**
     * Each method posts its body unchanged; a RequestBody carries its own content type, so the
     * caller decides the encoding and media type.
     */
    @POST("map/guide")
    Observable<YQMapGuideModel> getMapGuide(@Body RequestBody body);

    @POST("entry/lists")
    Observable<YQEntryListsModel> getEntryList(@Body RequestBody body);

    /**
     * Shares its reply model with getUserLearntEntries, which posts to user/entries instead.
     */
    @POST("entry/query")
    Observable<YQUserLearntEntriesModel> entryQuery(@Body RequestBody body);

    /**
     * map/entry_groups is also declared as getFavoriteEntryGroups; this one parses the reply into
     * YQMapEntryGroupsModel, whose helpers compute progress and learnt filters.
     */
    @POST("map/entry_groups")
    Observable<YQMapEntryGroupsModel> getEntryGroups(@Body RequestBody body);

    /**
     * map/lists is also declared as getVouchMapLists with YQUserMapsModel; this one yields
     * YQMapListsModel, which needs initMapLists before its filter getters work.
     */
    @POST("map/lists")
    Observable<YQMapListsModel> getMapLists(@Body RequestBody body);

    @POST("map/query")
    Observable<YQMapQueryModel> getMapQuery(@Body RequestBody body);

    @POST("map/refresh")
    Observable<YQMapRefreshModel> getMapRefresh(@Body RequestBody body);

    @POST("map/feedback")
    Observable<YQMapFeedbackModel> getMapFeedback(@Body RequestBody body);

    /**
     * No method here takes query parameters, so any ids for a lookup like this are carried in the
     * body.
     */
    @POST("map/query_by_ids")
    Observable<YQMapQueryByIdsModel> getMapQueryByIds(@Body RequestBody body);

    @POST("map/practice")
    Observable<YQMapPracticeModel> getMapPractice(@Body RequestBody body);

    /**
     * Write-style calls such as this are parsed into YQResponseSuccessModel rather than a
     * dedicated model.
     */
    @POST("map/used")
    Observable<YQResponseSuccessModel> setMapUsed(@Body RequestBody body);

    /**
     * The two related_ad methods post to the same path with the same types and differ only by
     * name; both leave the reply as raw ResponseBody for the caller to parse.
     */
    @POST("map/related_ad")
    Observable<ResponseBody> getMapRelateAd(@Body RequestBody body);

    @POST("map/related_ad")
    Observable<ResponseBody> getNewMapRelateAd(@Body RequestBody body);

    @POST("material/lists")
    Observable<YQMaterialListsModel> getMaterialListModel(@Body RequestBody body);

    @POST("material/live ")
    Observable<ResponseBody> getMaterialLive(@Body RequestBody body);

    /**
     * Returns the raw body; the subscriber reads it, which also releases the underlying
     * connection.
     */
    @POST("material/buy")
    Observable<ResponseBody> getMaterialBuy(@Body RequestBody body);

    @POST("material/query")
    Observable<YQMaterialQueryModel> getMaterialQuery(@Body RequestBody body);

    @POST("exam/lists")
    Observable<YQExamListsModel> getExamList(@Body RequestBody body);

    @POST("exam/query")
    Observable<YQExamQueryModel> getExamQuery(@Body RequestBody body);

    @POST("exam/submit")
    Observable<YQExamSubmitModel> getExamSubmit(@Body RequestBody body);

    @POST("exam/log")
    Observable<YQExamLogModel> getExamLog(@Body RequestBody body);

    /**
     * Returns YQExamProvinces; the segment query below reuses YQExamListsModel, the same reply
     * model as exam/lists.
     */
    @POST("exam/province_segment_list")
    Observable<YQExamProvinces> getExamProvinceList(@Body RequestBody body);

    @POST("exam/province_segment_query")
    Observable<YQExamListsModel> getExamProvinceSegmentList(@Body RequestBody body);

    @POST("video/query")
    Observable<YQQuestionVideoModel> videoQuery(@Body RequestBody body);

    @POST("video/del_comment")
    Observable<ResponseBody> videoDelComment(@Body RequestBody body);

    @POST("{type}/{value}")
    Observable<YQComments> comments(@Path("type")String type, @Path("value")String value, @Body RequestBody body);

    /**
     * Parses the reply as a single YQComment.
     */
    @POST("{type}/{value}")
    Observable<YQComment> submitComment(@Path("type") String type, @Path("value")String value, @Body RequestBody body);

    /**
     * The remaining comment actions leave the reply raw as ResponseBody.
     */
    @POST("{type}/{value}")
    Observable<ResponseBody> likeComments(@Path("type")String type, @Path("value")String value, @Body RequestBody body);

    @POST("{type}/{value}")
    Observable<ResponseBody> singleComment(@Path("type")String type, @Path("value")String value, @Body RequestBody body);

    @POST("{type}/{value}")
    Observable<ResponseBody> reportComment(@Path("type")String type, @Path("value")String value, @Body RequestBody body);

    @POST("{type}/{value}")
    Observable<ResponseBody> delComment(@Path("type") String type,@Path("value") String value,@Body RequestBody body);

    @POST("question/comment_rule")
    Observable<YQCommentRule> getCommentRule(@Body RequestBody body);

    @POST("question/comment_report_reason")
    Observable<YQReportReason> getCommentReportReason(@Body RequestBody body);

    @POST("pdf/list")
    Observable<YQPdfListInfo> pdfList(@Body RequestBody body);

    @POST("user/add_map_by_vip")
    Observable<YQUserAddMapModel> addMapByVip(@Body RequestBody body);

    @POST("user/add_map")
    Observable<YQUserAddMapModel> addMap(@Body RequestBody body);

    @POST("user/delete_map")
    Observable<YQResponseSuccessModel> deleteMap(@Body RequestBody body);

    @POST("user/my_maps")
    Observable<YQUserMapsModel> getUserMaps(@Body RequestBody body);

    /**
     * Posts to map/lists like getMapLists but parses the reply as YQUserMapsModel, the model
     * user/my_maps uses.
     */
    @POST("map/lists")
    Observable<YQUserMapsModel> getVouchMapLists(@Body RequestBody body);

    /**
     * recited_lists and recite_summary both decode into YQReciteSummaryModel.
     */
    @POST("user/recited_lists")
    Observable<YQReciteSummaryModel> recitedLists(@Body RequestBody body);

    @POST("user/get_level_questions_count")
    Observable<YQLevelQuestionsCount> getLevelQuestionsCount(@Body RequestBody body);

    @POST("map/level_questions")
    Observable<YQMapLevelQuestions> getUserMapLevelQuestions(@Body RequestBody body);

    /**
     * level_questions uses YQMapLevelQuestions, while practice_level_question and
     * write_level_question share YQMapWriteLevelQuestionModel.
     */
    @POST("user/practice_level_question")
    Observable<YQMapWriteLevelQuestionModel> getUserPracticeLevelQuestions(@Body RequestBody body);

    @POST("map/write_level_question")
    Observable<YQMapWriteLevelQuestionModel> getMapWriteLevelQuestion(@Body RequestBody body);

    @POST("user/set_top_time")
    Observable<ResponseBody> userSetTopTime(@Body RequestBody body);

    @POST("user/update_sort_time")
    Observable<ResponseBody> updateSortTime(@Body RequestBody body);

    @POST("user/update_entries")
    Observable<ResponseBody> setUserUpdateEntries(@Body RequestBody body);

    @POST("user/logs")
    Observable<YQUserLogsModel> getUserLogs(@Body RequestBody body);

    @POST("user/log_details")
    Observable<YQUserLogDetailsModel> getUserLogDetails(@Body RequestBody body);

    @POST("user/recite_summary")
    Observable<YQReciteSummaryModel> reciteSummary(@Body RequestBody body);

    @POST("user/submit2")
    Observable<YQUserSubmit2Model> getUserSubmit2(@Body RequestBody body);

    @POST("user/submit_status")
    Observable<ResponseBody> userSubmitStatus(@Body RequestBody body);

    @POST("user/get_recite_level")
    Observable<YQGetReciteLevel> getUserGetReciteLevel(@Body RequestBody body);

    @POST("user/recite_submit")
    Observable<ResponseBody> getUserReciteSubmit(@Body RequestBody body);

    /**
     * user/entries is also declared as getUserFavoriteEntries with a favorites model.
     */
    @POST("user/entries")
    Observable<YQUserLearntEntriesModel> getUserLearntEntries(@Body RequestBody body);

    @POST("user/unlock_level")
    Observable<ResponseBody> getUserUnlockLevel(@Body RequestBody body);

    /**
     * user/exercise is declared four times (also getQuestionExercise, getUserExercise and
     * setUserExercise) with three reply models; the caller must use the method whose model fits
     * the reply its body asks for.
     */
    @POST("user/exercise")
    Observable<YQResponseSuccessModel> getUserClearExercise(@Body RequestBody body);

    /**
     * Buying a map replies with an order model from the order package rather than a map model.
     */
    @POST("user/buy_map")
    Observable<YQOrderGetModel> getUserBuyMap(@Body RequestBody body);

    /**
     * Same path as getUserClearExercise, read as YQQuestionExerciseModel.
     */
    @POST("user/exercise")
    Observable<YQQuestionExerciseModel> getQuestionExercise(@Body RequestBody body);

    @POST("user/check_have_course")
    Observable<ResponseBody> getUserCheckHaveCourse(@Body RequestBody body);

    @POST("user/interview_look_analysis")
    Observable<YQResponseSuccessModel> getUserInterviewLookAnalysis(@Body RequestBody body);

    @POST("question/feedback")
    Observable<ResponseBody> getQuestionFeedback(@Body RequestBody body);

    @POST("question/choose_answer")
    Observable<YQChooseAnswer> getQuestionChooseAnswer(@Body RequestBody body);

    /**
     * question/query, query_by_ids, round_level_question and exercise_random_question all decode
     * into YQQuestionQueryModel.
     */
    @POST("question/query")
    Observable<YQQuestionQueryModel> getQuestionQuery(@Body RequestBody body);

    @POST("question/query_by_ids")
    Observable<YQQuestionQueryModel> getQuestionQueryByIds(@Body RequestBody body);

    @POST("textbook/material_query")
    Observable<YQTextBookMaterialModel> getTextBookMaterial(@Body RequestBody body);

    @POST("textbook/textbook_feedback")
    Observable<ResponseBody> getTextBookFeedback(@Body RequestBody body);

    @POST("textbook/textbook_feedback_exposure")
    Observable<ResponseBody> getTextBookFeedbackExposure(@Body RequestBody body);

    @POST("map/round_level_question")
    Observable<YQQuestionQueryModel> getQuestionLevelQuery(@Body RequestBody body);

    @POST("user/get_immerse_exercise_progress")
    Observable<YQQuestionBankProgressBean> getQuestionBankProgress(@Body RequestBody body);

    @POST("user/my_favorite_lists")
    Observable<YQQuestionBrushCollectBean> getQuestionBrushCollect(@Body RequestBody body);

    @POST("user/recite_map_progress")
    Observable<YQRecitePlanProgressBean> getRecitePlanProgress(@Body RequestBody body);

    @POST("question/parse_feedback")
    Observable<ResponseBody> parseFeedback(@Body RequestBody body);

    @POST("question/parse_feedback_exposure")
    Observable<ResponseBody> parseFeedbackExposure(@Body RequestBody body);

    @POST("question/video_parse_feedback")
    Observable<ResponseBody> videoParseActiveLog(@Body RequestBody body);

    @POST("user/error_detail")
    Observable<YQUserErrorDetailsModel> getErrorDetails(@Body RequestBody body);

    @POST("user/error_list2")
    Observable<YQUserErrorListModel> getErrorList(@Body RequestBody body);

    @POST("user/delete_error")
    Observable<YQResponseSuccessModel> deleteError(@Body RequestBody body);

    @POST("user/favorite_details")
    Observable<YQUserFavoriteDetailsModel> getFavoriteDetailsWrite(@Body RequestBody body);

    @POST("user/error_count")
    Observable<YQMapUserErrorCountModel> getUserErrorCount(@Body RequestBody body);

    @POST("user/add_favorite_scene")
    Observable<YQResponseSuccessModel> addFavorite(@Body RequestBody body);

    /**
     * favorite_details, favorite_question_ids and map/level_favorite share
     * YQUserFavoriteDetailsModel.
     */
    @POST("user/favorite_question_ids")
    Observable<YQUserFavoriteDetailsModel> getFavoriteDetails(@Body RequestBody body);

    @POST("user/delete_favorite_scene")
    Observable<YQResponseSuccessModel> deleteFavorite(@Body RequestBody body);

    /**
     * Same path as getUserLearntEntries but parsed as YQUserFavoriteEntriesModel;
     * getFavoriteEntryGroups and getFavoriteEntryLists do the same for map/entry_groups and
     * entry/lists.
     */
    @POST("user/entries")
    Observable<YQUserFavoriteEntriesModel> getUserFavoriteEntries(@Body RequestBody body);

    @POST("map/entry_groups")
    Observable<YQUserFavoriteEntriesModel> getFavoriteEntryGroups(@Body RequestBody body);

    @POST("entry/lists")
    Observable<YQUserFavoriteEntriesModel> getFavoriteEntryLists(@Body RequestBody body);

    @POST("map/chapter_rank ")
    Observable<YQMapChapterRankModel> getMapChapterRank(@Body RequestBody body);

    @POST("user/map_rank")
    Observable<YQMapRankModel> getMapRank(@Body RequestBody body);

    @POST("user/random_practice_submit")
    Observable<ResponseBody> getRandomPracticeSubmit(@Body RequestBody body);

    /**
     * getUserExercise and setUserExercise share user/exercise; only the reply model differs.
     */
    @POST("user/exercise")
    Observable<YQUserGetExerciseModel> getUserExercise(@Body RequestBody body);

    @POST("user/exercise")
    Observable<YQResponseSuccessModel> setUserExercise(@Body RequestBody body);

    @POST("map/exercise_random_question")
    Observable<YQQuestionQueryModel> getRandomQuestionExercise(@Body RequestBody body);

    @POST("map/level_favorite")
    Observable<YQUserFavoriteDetailsModel> getRecruitmentFavorite(@Body RequestBody body);

    @POST("map/user_level_feedback")
    Observable<ResponseBody> getRecitePlanTaskEvaluate(@Body RequestBody body);
    /**
     * Raw-body calls like this one leave any success check to the caller.
     */
    @POST("common/set_app_notification_status")
    Observable<ResponseBody> setAppNotificationStatus(@Body RequestBody body);
    @POST("user/check_exist_maps")
    Observable<ResponseBody> checkExistMaps(@Body RequestBody body);
    @POST("user/check_new_maps")
    Observable<YQNewMapsModel> checkNewMaps(@Body RequestBody body);
    @POST("product/recent_payment")
    Observable<YQRecentPayment> getProductRecentPayment(@Body RequestBody body);

    @POST("user/scene_submit")
    Observable<ResponseBody> sceneSubmit(@Body RequestBody body);

    @POST("map/submit_feedback")
    Observable<ResponseBody> mapSubmitFeedback(@Body RequestBody body);

    /**
     * The three random_exercise calls each have their own reply model: chapter statistics, history
     * log and today's log.
     */
    @POST("map/random_exercise_chapter_statistics")
    Observable<YQChapterStatistics> randomExerciseChapterStatistics(@Body RequestBody body);

    @POST("map/random_exercise_history_log")
    Observable<YQSubmitLogs> randomExerciseHistoryLog(@Body RequestBody body);

    @POST("map/random_exercise_today_log")
    Observable<YQRandomExerciseTodayLog> randomExerciseTodayLog(@Body RequestBody body);
}
