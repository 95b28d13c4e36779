/*
 * Declares the HTTP POST endpoints for user accounts, assessments, VIP, library, notes, question
 * export and learning materials as a Retrofit interface. Every method takes a request body built
 * by the caller. Each returns an RxJava Observable of either a typed model that the configured
 * converter fills, or a raw ResponseBody. Paths without a leading slash resolve against the base
 * URL. The two interview favorite paths start with a slash, so Retrofit resolves them from the
 * host root.
 */
package com.zalravia.logicprocessor.model.user;

import com.zalravia.logicprocessor.model.activitys.api.YQActivityListsModel;
import com.zalravia.logicprocessor.model.learncard.YQCardSetBean;
import com.zalravia.logicprocessor.model.mission.YQUserMapsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMaterialQueryModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.order.YQOrderGetModel;
import com.zalravia.logicprocessor.model.order.YQUserLoadExpressModel;
import com.zalravia.logicprocessor.model.order.YQVipPrivilegeModel;
import com.zalravia.logicprocessor.model.order.YQVipPrivilegeProductModel;
import com.zalravia.logicprocessor.model.order.YQVipSignDetailModel;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation at runtime. With its RxJava adapter, no request is sent
 * until the returned Observable is subscribed, and each subscription sends a new request.
 */
public interface YQUserApiService {

    /**
     * Flash login, password login, SMS verification and phone validation all parse into
     * YQUserLogin. Callers handle them with the same response model.
     */
    @POST("user/flash_login")
    Observable<YQUserLogin> getUserFlashLogin(@Body RequestBody requestBody);

    @POST("user/login")
    Observable<YQUserLogin> getUserLogin(@Body RequestBody requestBody);

    @POST("user/sms_verify")
    Observable<YQUserLogin> getUserSmsverify(@Body RequestBody requestBody);

    @POST("user/validate_phone_number")
    Observable<YQUserLogin> getUserValidatePhoneNumber(@Body RequestBody requestBody);

    /**
     * Registration, sending an SMS code and password recovery all parse into YQUserSmsReceive
     * rather than YQUserLogin.
     */
    @POST("user/register")
    Observable<YQUserSmsReceive> getUserRegister(@Body RequestBody requestBody);

    @POST("user/sms_send_code")
    Observable<YQUserSmsReceive> getUserSmsSendCode(@Body RequestBody requestBody);

    @POST("user/forget_password")
    Observable<YQUserSmsReceive> getUserForgetPassword(@Body RequestBody requestBody);

    /**
     * With ResponseBody as the return type, the converter is skipped. The caller must read or
     * close the body itself to release the connection.
     */
    @POST("user/update_password")
    Observable<ResponseBody> getUserUpdatePassword(@Body RequestBody requestBody);

    @POST("user/verify")
    Observable<ResponseBody> getUserVerify(@Body RequestBody requestBody);

    @POST("user/verify_phone")
    Observable<ResponseBody> verifyPhone(@Body RequestBody requestBody);

    @POST("user/change_phone")
    Observable<YQUserSmsReceive> getUserChangePhone(@Body RequestBody requestBody);

    /**
     * This base64 photo path and the user/update_photo path further down are separate endpoints.
     * Both return an unparsed body.
     */
    @POST("user/update_photo_base64")
    Observable<ResponseBody> getUserUpdatePhoto(@Body RequestBody requestBody);

    @POST("user/get_message_sms")
    Observable<YQUserMessageSms> getMessageSms(@Body RequestBody requestBody);

    @POST("user/set_message_sms")
    Observable<ResponseBody> setMessageSms(@Body RequestBody requestBody);

    @POST("user/save_user_extend")
    Observable<ResponseBody> getUserSaveExtend(@Body RequestBody requestBody);

    /**
     * Only the address list call returns a typed model. Inserting, deleting and setting a default
     * address return raw bodies.
     */
    @POST("user/my_address")
    Observable<YQMyAddress> getUserAddressList(@Body RequestBody requestBody);

    @POST("user/insert_address")
    Observable<ResponseBody> getUserInsertAddress(@Body RequestBody requestBody);

    @POST("user/del_address")
    Observable<ResponseBody> getUserDelAddress(@Body RequestBody requestBody);

    @POST("user/set_default_address")
    Observable<ResponseBody> getUserSetDefaultAddress(@Body RequestBody requestBody);

    @POST("user/share")
    Observable<ResponseBody> getUserShare(@Body RequestBody requestBody);

    @POST("common/send_device_id")
    Observable<ResponseBody> commonSendDeviceId(@Body RequestBody requestBody);

    @POST("user/recommend_maps")
    Observable<YQUserMapsModel> getUserRecommendMaps(@Body RequestBody requestBody);

    @POST("user/delete_maps")
    Observable<ResponseBody> deleteMaps(@Body RequestBody requestBody);

    @POST("user/save_express")
    Observable<ResponseBody> getUserSaveExpress(@Body RequestBody requestBody);

    @POST("user/load_express")
    Observable<YQUserLoadExpressModel> getUserLoadExpress(@Body RequestBody requestBody);

    /**
     * Device login parses into the same YQUserLogin model as the phone-based logins.
     */
    @POST("device/login")
    Observable<YQUserLogin> deviceLogin(@Body RequestBody requestBody);

    @POST("device/get")
    Observable<YQUserDeviceGet> deviceGet(@Body RequestBody requestBody);

    @POST("vip/buy_list")
    Observable<YQVIPBuyListModel> vipBugList(@Body RequestBody requestBody);

    @POST("user/login_out")
    Observable<ResponseBody> logOut(@Body RequestBody requestBody);

    @POST("user/survey_query")
    Observable<YQUserSurveyQueryModel> getUserSurveyQuery(@Body RequestBody requestBody);

    @POST("user/switch_target")
    Observable<ResponseBody> getUserSwitchTarget(@Body RequestBody requestBody);

    @POST("user/service_agreement")
    Observable<ResponseBody> serviceAgreement(@Body RequestBody requestBody);

    @POST("user/create")
    Observable<YQUserLogin> getUserCreate(@Body RequestBody requestBody);

    @POST("meta/idfa")
    Observable<ResponseBody> metaIDFA(@Body RequestBody requestBody);

    @POST("user/update")
    Observable<ResponseBody> getUserUpdate(@Body RequestBody requestBody);

    @POST("common/vivo_marketing_token")
    Observable<ResponseBody> getVIVOMarketingToken(@Body RequestBody requestBody);

    @POST("user/get")
    Observable<YQUserLogin> getUserGet(@Body RequestBody requestBody);

    /**
     * Two different paths share YQUserWriteFavoriteTreeModel, so both responses must fit that one
     * model.
     */
    @POST("user/write_favorite_tree")
    Observable<YQUserWriteFavoriteTreeModel> getUserWriteFavoriteTree(@Body RequestBody requestBody);

    @POST("user/map_favorite_tree")
    Observable<YQUserWriteFavoriteTreeModel> getMapFavoriteTree(@Body RequestBody requestBody);

    @POST("user/error_knowledge_tree")
    Observable<YQUserErrorKnowledgeTreeModel> getUserErrorKnowledgeTree(@Body RequestBody requestBody);

    @POST("user/lesson_stats")
    Observable<YQLessonStatsBean> lessonStats(@Body RequestBody requestBody);

    @POST("user/question_stats")
    Observable<YQQuestionStatsBean> questionStats(@Body RequestBody requestBody);

    @POST("user/today_study_stats")
    Observable<YQTodayStudyStats> todayStudyStats(@Body RequestBody requestBody);

    /**
     * These VIP calls parse into models from the order package rather than this one.
     */
    @POST("vip/privilege")
    Observable<YQVipPrivilegeModel> vipPrivilege(@Body RequestBody requestBody);

    @POST("vip/privilege_product")
    Observable<YQVipPrivilegeProductModel> vipPrivilegeProduct(@Body RequestBody requestBody);
    @POST("vip/sign_detail")
    Observable<YQVipSignDetailModel> vipSignDetail(@Body RequestBody requestBody);
    @POST("user/send_feedback")
    Observable<ResponseBody> userSendFeedback(@Body RequestBody requestBody);

    @POST("user/get_vip")
    Observable<YQVIPStatusModel> getVip(@Body RequestBody requestBody);

    @POST("user/note_knowledge_tree")
    Observable<YQUserNoteKnowledgeTreeModel> getUserNoteKnowledgeTree(@Body RequestBody requestBody);

    /**
     * The assessment id and status parsed here are held in YQStartAssessModel, whose id getter
     * never returns null.
     */
    @POST("user/start_assess")
    Observable<YQStartAssessModel> getUserStartAssess(@Body RequestBody requestBody);

    @POST("user/my_assess")
    Observable<YQUserAssessModel> getUserAssess(@Body RequestBody requestBody);

    @POST("user/all_assess")
    Observable<YQAllAssessModel> getUserAllAssess(@Body RequestBody requestBody);

    @POST("user/get_assess_detail")
    Observable<YQAssessDetailModel> getUserAssessDetail(@Body RequestBody requestBody);

    @POST("user/assess_history")
    Observable<YQAssessHistoryInfoModel> getUserAssessHistory(@Body RequestBody requestBody);

    /**
     * Comes back unparsed; the repository reads it into an org.json JSONObject.
     */
    @POST("user/assess_history_detail")
    Observable<ResponseBody> getAssessHistoryDetail(@Body RequestBody requestBody);

    @POST("user/save_info")
    Observable<ResponseBody> userSaveInfo(@Body RequestBody requestBody);

    @POST("user/check_have_course")
    Observable<ResponseBody> getUserCheckHaveCourse(@Body RequestBody requestBody);

    @POST("user/activity_jump_assess")
    Observable<YQActivityJumpAssesslModel> getUserActivityJumpAssess(@Body RequestBody requestBody);

    @POST("user/set_user_choose_log")
    Observable<ResponseBody>setUserChooseLog(@Body RequestBody requestBody);

    @POST("library/tabs")
    Observable<YQLibraryTabs> libraryTabs(@Body RequestBody requestBody);

    /**
     * Library lists and library records both parse into YQLibraryRecordsList.
     */
    @POST("library/lists")
    Observable<YQLibraryRecordsList> libraryLists(@Body RequestBody requestBody);

    @POST("library/records")
    Observable<YQLibraryRecordsList> libraryRecords(@Body RequestBody requestBody);

    @POST("library/report")
    Observable<ResponseBody> libraryReport(@Body RequestBody requestBody);

    @POST("user/cancel_user_verify")
    Observable<ResponseBody> cancelUser(@Body RequestBody requestBody);

    @POST("user/unsign")
    Observable<ResponseBody> userUnSign(@Body RequestBody requestBody);

    @POST("user/set_top_time")
    Observable<ResponseBody> setTopTime(@Body RequestBody requestBody);

    /**
     * Adding VIP parses into the order model YQOrderGetModel rather than a user model.
     */
    @POST("user/add_vip")
    Observable<YQOrderGetModel> userAddVip(@Body RequestBody requestBody);

    @POST("user/check_my_pending")
    Observable<YQCheckMyPending> checkMyPending(@Body RequestBody requestBody);

    @POST("user/read_policy")
    Observable<ResponseBody> UserReadPolicy(@Body RequestBody requestBody);
    @POST("user/receive_device_data")
    Observable<YQUserLogin> userReceiveDeviceData(@Body RequestBody requestBody);
    /**
     * Two methods share the special/configs path. The one chosen decides whether the response
     * parses into YQSpecialConfigs or into YQSpecialConfigsList, which sorts its entries by
     * descending sort value when read.
     */
    @POST("special/configs")
    Observable<YQSpecialConfigs> getSpecialConfigs(@Body RequestBody requestBody);
    @POST("special/configs")
    Observable<YQSpecialConfigsList> getSpecialConfigsList(@Body RequestBody requestBody);
    @POST("user/recovery_cold_data")
    Observable<ResponseBody> userRecoveryColdData(@Body RequestBody requestBody);
    @POST("user/feedback_consult")
    Observable<YQFeedbackListConsult> userFeedbackConsult(@Body RequestBody requestBody);
    @POST("user/instructions")
    Observable<YQInstructionsList> userInstructions(@Body RequestBody requestBody);
    @POST("user/instructions_detail")
    Observable<YQInstructionModel> userInstructionsDetail(@Body RequestBody requestBody);
    @POST("user/my_feedback")
    Observable<YQFeedbackList> userMyfeedback(@Body RequestBody requestBody);

    @POST("user/novice_activity_stats")
    Observable<YQNoviceActivityStatsModel> noviceActivityStats(@Body RequestBody requestBody);

    /**
     * The leading slash makes Retrofit drop any path segment of the base URL and resolve this path
     * from the host root.
     */
    @POST("/user/interview_map_favorite_count")
    Observable<YQUserInterviewFavoriteCountModel> getUserInterviewFavoriteCount(@Body RequestBody requestBody);
    @POST("/user/interview_map_favorite_detail")
    Observable<YQUserInterviewFavoriteDetailsModel> getUserInterviewFavoriteDetails(@Body RequestBody requestBody);


    @POST("library/article_like")
    Observable<ResponseBody> articleLike(@Body RequestBody requestBody);

    @POST("library/article_query")
    Observable<YQLibraryArticleBean> articleQuery(@Body RequestBody requestBody);
    @POST("user/set_location")
    Observable<ResponseBody> userSetLocation(@Body RequestBody requestBody);
    /**
     * Note responses parse straight into nested types of the YQLatestEntity, YQAddNoteEntity and
     * YQKnowLedgesEntity classes, not into those outer classes.
     */
    @POST("question/get_note_time_desc")
    Observable<YQLatestEntity.NoteBookBeanModel> getNoteTimeDesc(@Body RequestBody requestBody);
    @POST("question/update_note")
    Observable<YQAddNoteEntity.BodyBean> getUpdateNote(@Body RequestBody requestBody);
    @POST("question/del_note")
    Observable<ResponseBody> getDelNote(@Body RequestBody requestBody);
    @POST("question/add_note")
    Observable<YQAddNoteEntity.BodyBean> getAddNote(@Body RequestBody requestBody);
    @POST("question/get_knowledge_by_ids")
    Observable<YQKnowLedgesEntity.BodyBean> getKnowledgeByIds(@Body RequestBody requestBody);
    @POST("activity/get_by_ids")
    Observable<YQActivityListsModel> getActivityByIds(@Body RequestBody requestBody);

    /**
     * Of the question export calls, the limit, log and detail calls return typed models. Export
     * and the export check return raw bodies.
     */
    @POST("user/question_export_get_limit")
    Observable<YQErrorExportLimitBean> getExportLimit(@Body RequestBody requestBody);
    @POST("user/question_export_log")
    Observable<YQErrorExportRecordBean> getExportRecord(@Body RequestBody requestBody);
    /**
     * Export detail parses into YQQuestionQueryModel, which comes from the mission api package.
     */
    @POST("user/question_export_detail")
    Observable<YQQuestionQueryModel> getLookAnalyze(@Body RequestBody requestBody);
    @POST("user/question_export")
    Observable<ResponseBody> questionExport(@Body RequestBody requestBody);
    @POST("user/question_export_check")
    Observable<ResponseBody> checkExportQuestion(@Body RequestBody requestBody);

    @POST("user/upload_scene_photo")
    Observable<ResponseBody> uploadScenePhoto(@Body RequestBody requestBody);
    @POST("user/get_scene_photo")
    Observable<ResponseBody> getScenePhoto(@Body RequestBody requestBody);
    @POST("user/update_photo")
    Observable<ResponseBody> getUserUpdatePhoto1(@Body RequestBody requestBody);

    @POST("user/today_error_count_info")
    Observable<YQTodayErrorModel> getTodayErrorCountInfo(@Body RequestBody requestBody);
    @POST("material/submit_learn_progress")
    Observable<ResponseBody> submitLearnProgress(@Body RequestBody requestBody);
    /**
     * Material query and my materials come back unparsed. Material list parses into YQCardSetBean.
     */
    @POST("library/material_query")
    Observable<ResponseBody> getLearnCardList(@Body RequestBody requestBody);
    @POST("library/material_list")
    Observable<YQCardSetBean> getCardSetList(@Body RequestBody requestBody);
    @POST("library/my_materials")
    Observable<ResponseBody> getLearnCardTab(@Body RequestBody requestBody);
    @POST("library/add_material")
    Observable<ResponseBody> addCardSetLabel(@Body RequestBody requestBody);
    @POST("library/del_material")
    Observable<ResponseBody> deleteCardSetLabel(@Body RequestBody requestBody);
    @POST("library/material_move")
    Observable<ResponseBody> moveCardSetLabel(@Body RequestBody requestBody);
    /**
     * This path sits under material/, not library/, and parses into YQMaterialQueryModel from the
     * mission api package.
     */
    @POST("material/query")
    Observable<YQMaterialQueryModel> getTestSiteDetailsData(@Body RequestBody requestBody);
    @POST("video/my_collect")
    Observable<YQCollectVideoModel> getMyCollectList(@Body RequestBody requestBody);
}
