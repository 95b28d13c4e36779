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

import q.a.b0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint definitions. Every call posts one prebuilt RequestBody that is passed through
 * unconverted, so its content type comes from whoever builds it. Paths without a leading slash
 * resolve relative to the base URL. Besides user/, the paths cover common/, device/, vip/, meta/,
 * library/, special/, question/, material/, activity/ and video/, all through this same base URL.
 */
public interface YQUserApiService {

    /**
     * YQUserLogin is shared by flash_login, login, sms_verify, validate_phone_number,
     * device/login, user/create, user/get and receive_device_data, so a field change in that model
     * affects every one of these calls.
     */
    @POST("user/flash_login")
    b0<YQUserLogin> getUserFlashLogin(@Body RequestBody requestBody);

    @POST("user/login")
    b0<YQUserLogin> getUserLogin(@Body RequestBody requestBody);

    @POST("user/sms_verify")
    b0<YQUserLogin> getUserSmsverify(@Body RequestBody requestBody);

    @POST("user/validate_phone_number")
    b0<YQUserLogin> getUserValidatePhoneNumber(@Body RequestBody requestBody);

    /**
     * register, sms_send_code, forget_password and change_phone all parse into YQUserSmsReceive.
     */
    @POST("user/register")
    b0<YQUserSmsReceive> getUserRegister(@Body RequestBody requestBody);

    @POST("user/sms_send_code")
    b0<YQUserSmsReceive> getUserSmsSendCode(@Body RequestBody requestBody);

    @POST("user/forget_password")
    b0<YQUserSmsReceive> getUserForgetPassword(@Body RequestBody requestBody);

    /**
     * ResponseBody results come back unparsed; the caller has to read or close the body so OkHttp
     * can release the connection.
     */
    @POST("user/update_password")
    b0<ResponseBody> getUserUpdatePassword(@Body RequestBody requestBody);

    @POST("user/verify")
    b0<ResponseBody> getUserVerify(@Body RequestBody requestBody);

    @POST("user/verify_phone")
    b0<ResponseBody> verifyPhone(@Body RequestBody requestBody);

    @POST("user/change_phone")
    b0<YQUserSmsReceive> getUserChangePhone(@Body RequestBody requestBody);

    /**
     * Posts to user/update_photo_base64; getUserUpdatePhoto1 posts to user/update_photo instead.
     */
    @POST("user/update_photo_base64")
    b0<ResponseBody> getUserUpdatePhoto(@Body RequestBody requestBody);

    @POST("user/get_message_sms")
    b0<YQUserMessageSms> getMessageSms(@Body RequestBody requestBody);

    @POST("user/set_message_sms")
    b0<ResponseBody> setMessageSms(@Body RequestBody requestBody);

    @POST("user/save_user_extend")
    b0<ResponseBody> getUserSaveExtend(@Body RequestBody requestBody);

    @POST("user/my_address")
    b0<YQMyAddress> getUserAddressList(@Body RequestBody requestBody);

    @POST("user/insert_address")
    b0<ResponseBody> getUserInsertAddress(@Body RequestBody requestBody);

    @POST("user/del_address")
    b0<ResponseBody> getUserDelAddress(@Body RequestBody requestBody);

    @POST("user/set_default_address")
    b0<ResponseBody> getUserSetDefaultAddress(@Body RequestBody requestBody);

    @POST("user/share")
    b0<ResponseBody> getUserShare(@Body RequestBody requestBody);

    @POST("common/send_device_id")
    b0<ResponseBody> commonSendDeviceId(@Body RequestBody requestBody);

    @POST("user/recommend_maps")
    b0<YQUserMapsModel> getUserRecommendMaps(@Body RequestBody requestBody);

    @POST("user/delete_maps")
    b0<ResponseBody> deleteMaps(@Body RequestBody requestBody);

    @POST("user/save_express")
    b0<ResponseBody> getUserSaveExpress(@Body RequestBody requestBody);

    @POST("user/load_express")
    b0<YQUserLoadExpressModel> getUserLoadExpress(@Body RequestBody requestBody);

    @POST("device/login")
    b0<YQUserLogin> deviceLogin(@Body RequestBody requestBody);

    @POST("device/get")
    b0<YQUserDeviceGet> deviceGet(@Body RequestBody requestBody);

    @POST("vip/buy_list")
    b0<YQVIPBuyListModel> vipBugList(@Body RequestBody requestBody);

    @POST("user/login_out")
    b0<ResponseBody> logOut(@Body RequestBody requestBody);

    @POST("user/survey_query")
    b0<YQUserSurveyQueryModel> getUserSurveyQuery(@Body RequestBody requestBody);

    @POST("user/switch_target")
    b0<ResponseBody> getUserSwitchTarget(@Body RequestBody requestBody);

    @POST("user/service_agreement")
    b0<ResponseBody> serviceAgreement(@Body RequestBody requestBody);

    @POST("user/create")
    b0<YQUserLogin> getUserCreate(@Body RequestBody requestBody);

    @POST("meta/idfa")
    b0<ResponseBody> metaIDFA(@Body RequestBody requestBody);

    @POST("user/update")
    b0<ResponseBody> getUserUpdate(@Body RequestBody requestBody);

    @POST("common/vivo_marketing_token")
    b0<ResponseBody> getVIVOMarketingToken(@Body RequestBody requestBody);

    @POST("user/get")
    b0<YQUserLogin> getUserGet(@Body RequestBody requestBody);

    /**
     * write_favorite_tree and map_favorite_tree share YQUserWriteFavoriteTreeModel, so a change to
     * it affects both.
     */
    @POST("user/write_favorite_tree")
    b0<YQUserWriteFavoriteTreeModel> getUserWriteFavoriteTree(@Body RequestBody requestBody);

    @POST("user/map_favorite_tree")
    b0<YQUserWriteFavoriteTreeModel> getMapFavoriteTree(@Body RequestBody requestBody);

    @POST("user/error_knowledge_tree")
    b0<YQUserErrorKnowledgeTreeModel> getUserErrorKnowledgeTree(@Body RequestBody requestBody);

    @POST("user/lesson_stats")
    b0<YQLessonStatsBean> lessonStats(@Body RequestBody requestBody);

    @POST("user/question_stats")
    b0<YQQuestionStatsBean> questionStats(@Body RequestBody requestBody);

    @POST("user/today_study_stats")
    b0<YQTodayStudyStats> todayStudyStats(@Body RequestBody requestBody);

    @POST("vip/privilege")
    b0<YQVipPrivilegeModel> vipPrivilege(@Body RequestBody requestBody);

    @POST("vip/privilege_product")
    b0<YQVipPrivilegeProductModel> vipPrivilegeProduct(@Body RequestBody requestBody);
    @POST("vip/sign_detail")
    b0<YQVipSignDetailModel> vipSignDetail(@Body RequestBody requestBody);
    @POST("user/send_feedback")
    b0<ResponseBody> userSendFeedback(@Body RequestBody requestBody);

    @POST("user/get_vip")
    b0<YQVIPStatusModel> getVip(@Body RequestBody requestBody);

    @POST("user/note_knowledge_tree")
    b0<YQUserNoteKnowledgeTreeModel> getUserNoteKnowledgeTree(@Body RequestBody requestBody);

    @POST("user/start_assess")
    b0<YQStartAssessModel> getUserStartAssess(@Body RequestBody requestBody);

    @POST("user/my_assess")
    b0<YQUserAssessModel> getUserAssess(@Body RequestBody requestBody);

    @POST("user/all_assess")
    b0<YQAllAssessModel> getUserAllAssess(@Body RequestBody requestBody);

    @POST("user/get_assess_detail")
    b0<YQAssessDetailModel> getUserAssessDetail(@Body RequestBody requestBody);

    @POST("user/assess_history")
    b0<YQAssessHistoryInfoModel> getUserAssessHistory(@Body RequestBody requestBody);

    /**
     * Declared as org.json JSONObject rather than a model, so whether it parses depends on the
     * converters Retrofit is built with.
     */
    @POST("user/assess_history_detail")
    b0<JSONObject> getAssessHistoryDetail(@Body RequestBody requestBody);

    @POST("user/save_info")
    b0<ResponseBody> userSaveInfo(@Body RequestBody requestBody);

    @POST("user/check_have_course")
    b0<ResponseBody> getUserCheckHaveCourse(@Body RequestBody requestBody);

    @POST("user/activity_jump_assess")
    b0<YQActivityJumpAssesslModel> getUserActivityJumpAssess(@Body RequestBody requestBody);

    @POST("user/set_user_choose_log")
    b0<ResponseBody>setUserChooseLog(@Body RequestBody requestBody);

    @POST("library/tabs")
    b0<YQLibraryTabs> libraryTabs(@Body RequestBody requestBody);

    /**
     * lists and records both parse into YQLibraryRecordsList.
     */
    @POST("library/lists")
    b0<YQLibraryRecordsList> libraryLists(@Body RequestBody requestBody);

    @POST("library/records")
    b0<YQLibraryRecordsList> libraryRecords(@Body RequestBody requestBody);

    @POST("library/report")
    b0<ResponseBody> libraryReport(@Body RequestBody requestBody);

    @POST("user/cancel_user_verify")
    b0<ResponseBody> cancelUser(@Body RequestBody requestBody);

    @POST("user/unsign")
    b0<ResponseBody> userUnSign(@Body RequestBody requestBody);

    @POST("user/set_top_time")
    b0<ResponseBody> setTopTime(@Body RequestBody requestBody);

    /**
     * Parses into the order model YQOrderGetModel rather than a user model.
     */
    @POST("user/add_vip")
    b0<YQOrderGetModel> userAddVip(@Body RequestBody requestBody);

    @POST("user/check_my_pending")
    b0<YQCheckMyPending> checkMyPending(@Body RequestBody requestBody);

    @POST("user/read_policy")
    b0<ResponseBody> UserReadPolicy(@Body RequestBody requestBody);
    @POST("user/receive_device_data")
    b0<YQUserLogin> userReceiveDeviceData(@Body RequestBody requestBody);
    /**
     * Both methods post to special/configs and differ only in the model the response is parsed
     * into. YQSpecialConfigsList reads the special_configs array and sorts it by descending sort.
     */
    @POST("special/configs")
    b0<YQSpecialConfigs> getSpecialConfigs(@Body RequestBody requestBody);
    @POST("special/configs")
    b0<YQSpecialConfigsList> getSpecialConfigsList(@Body RequestBody requestBody);
    @POST("user/recovery_cold_data")
    b0<ResponseBody> userRecoveryColdData(@Body RequestBody requestBody);
    @POST("user/feedback_consult")
    b0<YQFeedbackListConsult> userFeedbackConsult(@Body RequestBody requestBody);
    @POST("user/instructions")
    b0<YQInstructionsList> userInstructions(@Body RequestBody requestBody);
    @POST("user/instructions_detail")
    b0<YQInstructionModel> userInstructionsDetail(@Body RequestBody requestBody);
    @POST("user/my_feedback")
    b0<YQFeedbackList> userMyfeedback(@Body RequestBody requestBody);

    @POST("user/novice_activity_stats")
    b0<YQNoviceActivityStatsModel> noviceActivityStats(@Body RequestBody requestBody);

    /**
     * The leading slash resolves this path against the host root, dropping any path part of the
     * base URL, unlike the relative paths elsewhere. The same applies to the detail call below.
     */
    @POST("/user/interview_map_favorite_count")
    b0<YQUserInterviewFavoriteCountModel> getUserInterviewFavoriteCount(@Body RequestBody requestBody);
    @POST("/user/interview_map_favorite_detail")
    b0<YQUserInterviewFavoriteDetailsModel> getUserInterviewFavoriteDetails(@Body RequestBody requestBody);


    @POST("library/article_like")
    b0<ResponseBody> articleLike(@Body RequestBody requestBody);

    @POST("library/article_query")
    b0<YQLibraryArticleBean> articleQuery(@Body RequestBody requestBody);
    @POST("user/set_location")
    b0<ResponseBody> userSetLocation(@Body RequestBody requestBody);
    @POST("question/get_note_time_desc")
    b0<YQLatestEntity.NoteBookBeanModel> getNoteTimeDesc(@Body RequestBody requestBody);
    /**
     * update_note and add_note both return YQAddNoteEntity.BodyBean.
     */
    @POST("question/update_note")
    b0<YQAddNoteEntity.BodyBean> getUpdateNote(@Body RequestBody requestBody);
    @POST("question/del_note")
    b0<ResponseBody> getDelNote(@Body RequestBody requestBody);
    @POST("question/add_note")
    b0<YQAddNoteEntity.BodyBean> getAddNote(@Body RequestBody requestBody);
    @POST("question/get_knowledge_by_ids")
    b0<YQKnowLedgesEntity.BodyBean> getKnowledgeByIds(@Body RequestBody requestBody);
    @POST("activity/get_by_ids")
    b0<YQActivityListsModel> getActivityByIds(@Body RequestBody requestBody);

    @POST("user/question_export_get_limit")
    b0<YQErrorExportLimitBean> getExportLimit(@Body RequestBody requestBody);
    @POST("user/question_export_log")
    b0<YQErrorExportRecordBean> getExportRecord(@Body RequestBody requestBody);
    /**
     * Exported question detail is parsed with the mission API's YQQuestionQueryModel.
     */
    @POST("user/question_export_detail")
    b0<YQQuestionQueryModel> getLookAnalyze(@Body RequestBody requestBody);
    @POST("user/question_export")
    b0<ResponseBody> questionExport(@Body RequestBody requestBody);
    @POST("user/question_export_check")
    b0<ResponseBody> checkExportQuestion(@Body RequestBody requestBody);

    @POST("user/upload_scene_photo")
    b0<ResponseBody> uploadScenePhoto(@Body RequestBody requestBody);
    @POST("user/get_scene_photo")
    b0<ResponseBody> getScenePhoto(@Body RequestBody requestBody);
    @POST("user/update_photo")
    b0<ResponseBody> getUserUpdatePhoto1(@Body RequestBody requestBody);

    @POST("user/today_error_count_info")
    b0<YQTodayErrorModel> getTodayErrorCountInfo(@Body RequestBody requestBody);
    @POST("material/submit_learn_progress")
    b0<ResponseBody> submitLearnProgress(@Body RequestBody requestBody);
    /**
     * material_query and my_materials return raw bodies, while material_list parses into
     * YQCardSetBean.
     */
    @POST("library/material_query")
    b0<ResponseBody> getLearnCardList(@Body RequestBody requestBody);
    @POST("library/material_list")
    b0<YQCardSetBean> getCardSetList(@Body RequestBody requestBody);
    @POST("library/my_materials")
    b0<ResponseBody> getLearnCardTab(@Body RequestBody requestBody);
    @POST("library/add_material")
    b0<ResponseBody> addCardSetLabel(@Body RequestBody requestBody);
    @POST("library/del_material")
    b0<ResponseBody> deleteCardSetLabel(@Body RequestBody requestBody);
    @POST("library/material_move")
    b0<ResponseBody> moveCardSetLabel(@Body RequestBody requestBody);
    @POST("material/query")
    b0<YQMaterialQueryModel> getTestSiteDetailsData(@Body RequestBody requestBody);
    @POST("video/my_collect")
    b0<YQCollectVideoModel> getMyCollectList(@Body RequestBody requestBody);
}
