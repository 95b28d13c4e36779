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

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for map, entry, exam, question, comment and user data. Every call is a POST
 * whose parameters travel in the request body. Paths carry no leading slash, so they resolve
 * against the base URL's path, which must end in "/" for the last segment to be kept.
 */
public interface YQMapApiService {
    @POST("map/guide")
    b0<YQMapGuideModel> getMapGuide(@Body RequestBody body);

    /**
     * This path is also bound by getFavoriteEntryLists with another model. The server sees the
     * same request either way; only the type the reply is parsed into differs, so both models must
     * follow the server's field names.
     */
    @POST("entry/lists")
    b0<YQEntryListsModel> getEntryList(@Body RequestBody body);

    @POST("entry/query")
    b0<YQUserLearntEntriesModel> entryQuery(@Body RequestBody body);

    /**
     * Also bound by getFavoriteEntryGroups. The model chosen decides which fields of the reply are
     * read.
     */
    @POST("map/entry_groups")
    b0<YQMapEntryGroupsModel> getEntryGroups(@Body RequestBody body);

    /**
     * Also bound by getVouchMapLists, which reads the reply as a user maps model instead.
     */
    @POST("map/lists")
    b0<YQMapListsModel> getMapLists(@Body RequestBody body);

    @POST("map/query")
    b0<YQMapQueryModel> getMapQuery(@Body RequestBody body);

    @POST("map/refresh")
    b0<YQMapRefreshModel> getMapRefresh(@Body RequestBody body);

    @POST("map/feedback")
    b0<YQMapFeedbackModel> getMapFeedback(@Body RequestBody body);

    @POST("map/query_by_ids")
    b0<YQMapQueryByIdsModel> getMapQueryByIds(@Body RequestBody body);

    @POST("map/practice")
    b0<YQMapPracticeModel> getMapPractice(@Body RequestBody body);

    @POST("map/used")
    b0<YQResponseSuccessModel> setMapUsed(@Body RequestBody body);

    /**
     * This and getNewMapRelateAd post to the same path. The reply is a raw ResponseBody, which the
     * caller must read and close itself.
     */
    @POST("map/related_ad")
    b0<ResponseBody> getMapRelateAd(@Body RequestBody body);

    @POST("map/related_ad")
    b0<ResponseBody> getNewMapRelateAd(@Body RequestBody body);

    @POST("material/lists")
    b0<YQMaterialListsModel> getMaterialListModel(@Body RequestBody body);

    @POST("material/live ")
    b0<ResponseBody> getMaterialLive(@Body RequestBody body);

    @POST("material/buy")
    b0<ResponseBody> getMaterialBuy(@Body RequestBody body);

    @POST("material/query")
    b0<YQMaterialQueryModel> getMaterialQuery(@Body RequestBody body);

    @POST("exam/lists")
    b0<YQExamListsModel> getExamList(@Body RequestBody body);

    @POST("exam/query")
    b0<YQExamQueryModel> getExamQuery(@Body RequestBody body);

    @POST("exam/submit")
    b0<YQExamSubmitModel> getExamSubmit(@Body RequestBody body);

    @POST("exam/log")
    b0<YQExamLogModel> getExamLog(@Body RequestBody body);

    @POST("exam/province_segment_list")
    b0<YQExamProvinces> getExamProvinceList(@Body RequestBody body);

    @POST("exam/province_segment_query")
    b0<YQExamListsModel> getExamProvinceSegmentList(@Body RequestBody body);

    @POST("video/query")
    b0<YQQuestionVideoModel> videoQuery(@Body RequestBody body);

    @POST("video/del_comment")
    b0<ResponseBody> videoDelComment(@Body RequestBody body);

    /**
     * Shared shape for the comment calls: type and value fill the two path segments, so the caller
     * picks the endpoint. Retrofit URL-encodes them, so a "/" inside either value becomes "%2F"
     * rather than an extra segment. The six methods differ only in how the reply is parsed.
     */
    @POST("{type}/{value}")
    b0<YQComments> comments(@Path("type")String type, @Path("value")String value, @Body RequestBody body);

    @POST("{type}/{value}")
    b0<YQComment> submitComment(@Path("type") String type, @Path("value")String value, @Body RequestBody body);

    @POST("{type}/{value}")
    b0<ResponseBody> likeComments(@Path("type")String type, @Path("value")String value, @Body RequestBody body);

    @POST("{type}/{value}")
    b0<ResponseBody> singleComment(@Path("type")String type, @Path("value")String value, @Body RequestBody body);

    @POST("{type}/{value}")
    b0<ResponseBody> reportComment(@Path("type")String type, @Path("value")String value, @Body RequestBody body);

    @POST("{type}/{value}")
    b0<ResponseBody> delComment(@Path("type") String type,@Path("value") String value,@Body RequestBody body);

    @POST("question/comment_rule")
    b0<YQCommentRule> getCommentRule(@Body RequestBody body);

    @POST("question/comment_report_reason")
    b0<YQReportReason> getCommentReportReason(@Body RequestBody body);

    @POST("pdf/list")
    b0<YQPdfListInfo> pdfList(@Body RequestBody body);

    @POST("user/add_map_by_vip")
    b0<YQUserAddMapModel> addMapByVip(@Body RequestBody body);

    @POST("user/add_map")
    b0<YQUserAddMapModel> addMap(@Body RequestBody body);

    @POST("user/delete_map")
    b0<YQResponseSuccessModel> deleteMap(@Body RequestBody body);

    @POST("user/my_maps")
    b0<YQUserMapsModel> getUserMaps(@Body RequestBody body);

    @POST("map/lists")
    b0<YQUserMapsModel> getVouchMapLists(@Body RequestBody body);

    @POST("user/recited_lists")
    b0<YQReciteSummaryModel> recitedLists(@Body RequestBody body);

    @POST("user/get_level_questions_count")
    b0<YQLevelQuestionsCount> getLevelQuestionsCount(@Body RequestBody body);

    @POST("map/level_questions")
    b0<YQMapLevelQuestions> getUserMapLevelQuestions(@Body RequestBody body);

    @POST("user/practice_level_question")
    b0<YQMapWriteLevelQuestionModel> getUserPracticeLevelQuestions(@Body RequestBody body);

    @POST("map/write_level_question")
    b0<YQMapWriteLevelQuestionModel> getMapWriteLevelQuestion(@Body RequestBody body);

    @POST("user/set_top_time")
    b0<ResponseBody> userSetTopTime(@Body RequestBody body);

    @POST("user/update_sort_time")
    b0<ResponseBody> updateSortTime(@Body RequestBody body);

    @POST("user/update_entries")
    b0<ResponseBody> setUserUpdateEntries(@Body RequestBody body);

    @POST("user/logs")
    b0<YQUserLogsModel> getUserLogs(@Body RequestBody body);

    @POST("user/log_details")
    b0<YQUserLogDetailsModel> getUserLogDetails(@Body RequestBody body);

    @POST("user/recite_summary")
    b0<YQReciteSummaryModel> reciteSummary(@Body RequestBody body);

    @POST("user/submit2")
    b0<YQUserSubmit2Model> getUserSubmit2(@Body RequestBody body);

    @POST("user/submit_status")
    b0<ResponseBody> userSubmitStatus(@Body RequestBody body);

    @POST("user/get_recite_level")
    b0<YQGetReciteLevel> getUserGetReciteLevel(@Body RequestBody body);

    @POST("user/recite_submit")
    b0<ResponseBody> getUserReciteSubmit(@Body RequestBody body);

    /**
     * Also bound by getUserFavoriteEntries. The two methods send alike and differ only in the
     * model the reply is parsed into.
     */
    @POST("user/entries")
    b0<YQUserLearntEntriesModel> getUserLearntEntries(@Body RequestBody body);

    @POST("user/unlock_level")
    b0<ResponseBody> getUserUnlockLevel(@Body RequestBody body);

    /**
     * user/exercise is bound four times, here and in getQuestionExercise, getUserExercise and
     * setUserExercise, each with its own result type. The body decides what the server does, and
     * the method chosen decides how the reply is read.
     */
    @POST("user/exercise")
    b0<YQResponseSuccessModel> getUserClearExercise(@Body RequestBody body);

    @POST("user/buy_map")
    b0<YQOrderGetModel> getUserBuyMap(@Body RequestBody body);

    @POST("user/exercise")
    b0<YQQuestionExerciseModel> getQuestionExercise(@Body RequestBody body);

    @POST("user/check_have_course")
    b0<ResponseBody> getUserCheckHaveCourse(@Body RequestBody body);

    @POST("user/interview_look_analysis")
    b0<YQResponseSuccessModel> getUserInterviewLookAnalysis(@Body RequestBody body);

    @POST("question/feedback")
    b0<ResponseBody> getQuestionFeedback(@Body RequestBody body);

    @POST("question/choose_answer")
    b0<YQChooseAnswer> getQuestionChooseAnswer(@Body RequestBody body);

    @POST("question/query")
    b0<YQQuestionQueryModel> getQuestionQuery(@Body RequestBody body);

    @POST("question/query_by_ids")
    b0<YQQuestionQueryModel> getQuestionQueryByIds(@Body RequestBody body);

    @POST("textbook/material_query")
    b0<YQTextBookMaterialModel> getTextBookMaterial(@Body RequestBody body);

    @POST("textbook/textbook_feedback")
    b0<ResponseBody> getTextBookFeedback(@Body RequestBody body);

    @POST("textbook/textbook_feedback_exposure")
    b0<ResponseBody> getTextBookFeedbackExposure(@Body RequestBody body);

    @POST("map/round_level_question")
    b0<YQQuestionQueryModel> getQuestionLevelQuery(@Body RequestBody body);

    @POST("user/get_immerse_exercise_progress")
    b0<YQQuestionBankProgressBean> getQuestionBankProgress(@Body RequestBody body);

    @POST("user/my_favorite_lists")
    b0<YQQuestionBrushCollectBean> getQuestionBrushCollect(@Body RequestBody body);

    @POST("user/recite_map_progress")
    b0<YQRecitePlanProgressBean> getRecitePlanProgress(@Body RequestBody body);

    @POST("question/parse_feedback")
    b0<ResponseBody> parseFeedback(@Body RequestBody body);

    @POST("question/parse_feedback_exposure")
    b0<ResponseBody> parseFeedbackExposure(@Body RequestBody body);

    @POST("question/video_parse_feedback")
    b0<ResponseBody> videoParseActiveLog(@Body RequestBody body);

    @POST("user/error_detail")
    b0<YQUserErrorDetailsModel> getErrorDetails(@Body RequestBody body);

    @POST("user/error_list2")
    b0<YQUserErrorListModel> getErrorList(@Body RequestBody body);

    @POST("user/delete_error")
    b0<YQResponseSuccessModel> deleteError(@Body RequestBody body);

    @POST("user/favorite_details")
    b0<YQUserFavoriteDetailsModel> getFavoriteDetailsWrite(@Body RequestBody body);

    @POST("user/error_count")
    b0<YQMapUserErrorCountModel> getUserErrorCount(@Body RequestBody body);

    @POST("user/add_favorite_scene")
    b0<YQResponseSuccessModel> addFavorite(@Body RequestBody body);

    @POST("user/favorite_question_ids")
    b0<YQUserFavoriteDetailsModel> getFavoriteDetails(@Body RequestBody body);

    @POST("user/delete_favorite_scene")
    b0<YQResponseSuccessModel> deleteFavorite(@Body RequestBody body);

    @POST("user/entries")
    b0<YQUserFavoriteEntriesModel> getUserFavoriteEntries(@Body RequestBody body);

    @POST("map/entry_groups")
    b0<YQUserFavoriteEntriesModel> getFavoriteEntryGroups(@Body RequestBody body);

    @POST("entry/lists")
    b0<YQUserFavoriteEntriesModel> getFavoriteEntryLists(@Body RequestBody body);

    @POST("map/chapter_rank ")
    b0<YQMapChapterRankModel> getMapChapterRank(@Body RequestBody body);

    @POST("user/map_rank")
    b0<YQMapRankModel> getMapRank(@Body RequestBody body);

    @POST("user/random_practice_submit")
    b0<ResponseBody> getRandomPracticeSubmit(@Body RequestBody body);

    @POST("user/exercise")
    b0<YQUserGetExerciseModel> getUserExercise(@Body RequestBody body);

    @POST("user/exercise")
    b0<YQResponseSuccessModel> setUserExercise(@Body RequestBody body);

    @POST("map/exercise_random_question")
    b0<YQQuestionQueryModel> getRandomQuestionExercise(@Body RequestBody body);

    @POST("map/level_favorite")
    b0<YQUserFavoriteDetailsModel> getRecruitmentFavorite(@Body RequestBody body);

    @POST("map/user_level_feedback")
    b0<ResponseBody> getRecitePlanTaskEvaluate(@Body RequestBody body);
    @POST("common/set_app_notification_status")
    b0<ResponseBody> setAppNotificationStatus(@Body RequestBody body);
    @POST("user/check_exist_maps")
    b0<ResponseBody> checkExistMaps(@Body RequestBody body);
    @POST("user/check_new_maps")
    b0<YQNewMapsModel> checkNewMaps(@Body RequestBody body);
    @POST("product/recent_payment")
    b0<YQRecentPayment> getProductRecentPayment(@Body RequestBody body);

    @POST("user/scene_submit")
    b0<ResponseBody> sceneSubmit(@Body RequestBody body);

    @POST("map/submit_feedback")
    b0<ResponseBody> mapSubmitFeedback(@Body RequestBody body);

    @POST("map/random_exercise_chapter_statistics")
    b0<YQChapterStatistics> randomExerciseChapterStatistics(@Body RequestBody body);

    @POST("map/random_exercise_history_log")
    b0<YQSubmitLogs> randomExerciseHistoryLog(@Body RequestBody body);

    @POST("map/random_exercise_today_log")
    b0<YQRandomExerciseTodayLog> randomExerciseTodayLog(@Body RequestBody body);
}
