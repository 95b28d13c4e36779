package com.zalravia.logicprocessor.model.mission;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.mission.api.YQExamListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamQueryModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapFeedbackModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogsModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request here returns void, and results come back only through the callback argument. Each
 * callback interface below pairs one success method with onDataNotAvailable, which receives an
 * ApiException instead of data. Several methods are overloads that differ only in how the target
 * is named: getErrorList by page window or by whole subject, deleteErrorQuestion by error ids,
 * question id or both, and getUserLogDetails by log id or by a Logs entry.
 */
public interface YQMapFunctionDataSource {

    /**
     * 收藏或删除操作
     *
     * @param mapType     题库类型
     * @param chapterType 章节类型
     * @param levelId     关卡Id
     * @param type        题目类型
     * @param subjectId   课程id
     * @param questionId  当前题目Id
     * @param batchId     批量练习id
     * @param select      选择状态
     * @param favorite    收藏状态
     * @param fromExam    是否从真题进来
     * @param callback    回调
     */
    void setQuestionFavoriteOrDelete(int mapType, int chapterType, int levelId, int type, int subjectId, int questionId, int batchId, int select, int favorite, boolean fromExam, YQResponseCallback callback);

    /**
     * 题目收藏数据
     *
     * @param questionId           课程中请求题目详情使用
     * @param callback             回调
     */
    void getFavoriteDetails(int questionId, GetFavoriteDetailsCallback callback);

    /**
     * 面试题目收藏详情
     *
     * @param questionId           课程中请求题目详情使用
     * @param callback             回调
     */
    void getInterviewFavoriteDetails(int questionId, GetFavoriteDetailsCallback callback);

    /**
     * 招生进度收藏详情
     *
     * @param progress             进度
     * @param questionId           课程中请求题目详情使用
     * @param callback             回调
     */
    void getRecruitmentFavoriteDetails(int progress, int questionId, GetFavoriteDetailsCallback callback);

    /**
     * 获取选项状态
     *
     * @param submitAnswers 提交的答案
     * @param callback      回调
     */
    void getQuestionChooseAnswer(JSONArray submitAnswers, GetChooseAnswerCallback callback);

    /**
     * 题目错误列表分页拉取
     *
     * @param subjectId     课程Id
     * @param startTime     拉取时间
     * @param page          页码
     * @param num           每页数量
     * @param status        题目状态
     * @param callback      回调
     */
    void getErrorList(int subjectId, long startTime, int page, int num, int status, GetErrorListCallback callback);

    /**
     * 题目错误集合拉取
     *
     * @param subjectId     课程Id
     * @param callback      回调
     */
    void getErrorList(int subjectId, GetErrorListCallback callback);

    /**
     * 题目错误数据
     *
     * @param questionId 课程中请求题目详情使用
     * @param errorIds  错误Id
     * @param fromExam  是否从真题进来
     * @param index     下标
     * @param callback  回调
     */
    void getErrorDetails(int questionId, List<Integer> errorIds, boolean fromExam, int index, GetErrorDetailsCallback callback);

    /**
     * 删除错题信息
     *
     * @param errorIds  错误Id
     * @param callback  回调
     */
    void deleteErrorQuestion(JSONArray errorIds, YQResponseCallback callback);

    /**
     * 删除错题信息
     *
     * @param questionId 课程中请求题目详情使用
     * @param callback  回调
     */
    void deleteErrorQuestion(int questionId, YQResponseCallback callback);

    /**
     * 删除错题信息
     *
     * @param questionId 课程中请求题目详情使用
     * @param errorIds   错误Id
     * @param callback  回调
     */
    void deleteErrorQuestion(int questionId, JSONArray errorIds, YQResponseCallback callback);

    /**
     * 删除练习数据
     *
     * @param mapId     题库Id
     * @param chapterId 章节Id
     * @param cursor    游标
     * @param callback  回调
     */
    void deleteExerciseData(int mapId, int chapterId, String cursor, YQResponseCallback callback);

    /**
     * 获取历届真题集合
     *
     * @param provinceId  省份Id
     * @param authenticated 是否需要认证
     * @param callback  回调
     */
    void getExamList(int provinceId, boolean authenticated, GetExamListCallback callback);

    /**
     * 真题查询query请求
     *
     * @param courseId     真题课程Id
     * @param page         拉取页码
     * @param authenticated 是否需要认证
     * @param segment      对应的试卷class
     * @param callback     回调
     */
    void getExamQuery(int courseId, int page, boolean authenticated, YQExamProvinceSegment segment, GetExamQueryCallback callback);

    /**
     * 真题查询log请求
     * @param logId     log Id
     * @param callback  回调
     */
    void getExamLog(int logId, GetExamLogCallback callback);

    /**
     * 提交真题
     *
     * @param courseId 课程Id
     * @param body     提交数据
     * @param callback 回调
     */
    void getExamSubmit(int courseId, JSONObject body, YQResponseCallback callback);

    /**
     * 教材列表拉取
     *
     * @param recruitmentMapId 招生题库Id
     * @param callback         回调
     */
    void getRecruitmentTextBookMaterial(int recruitmentMapId, GetTextBookMaterialCallback callback);

    /**
     * 统计招生教材曝光
     *
     * @param progress    进度
     * @param textBookId  教材Id
     * @param callback    回调
     */
    void getRecruitmentTextBookFeedbackExposure(int progress, int textBookId, YQResponseCallback callback);

    /**
     * 招生教材反馈提交
     *
     * @param progress    进度
     * @param textBookId  教材Id
     * @param materialId  阅读材料Id
     * @param pageNum     页码
     * @param reason      反馈原因
     * @param callback    回调
     */
    void getRecruitmentTextBookFeedback(int progress, int textBookId, int materialId, int pageNum, String reason, YQResponseCallback callback);

    /**
     * 真题日志
     *
     * @param courseId  课程Id
     * @param callback  回调
     */
    void getUserLogs(int courseId, GetUserLogCallback callback);

    /**
     * 真题log数据
     *
     * @param logId     真题log Id
     * @param callback  回调
     */
    void getUserLogDetails(int logId, GetLogDetailsCallback callback);

    /**
     * 真题历届日志
     *
     * @param log         日志参数
     * @param callback    回调
     */
    void getUserLogDetails(YQUserLogsModel.Logs log, GetLogDetailsCallback callback);

    /**
     * 地图反馈提交
     *
     * @param params    提交参数
     * @param callback  回调
     */
    void mapSubmitFeedback(JSONObject params, YQResponseCallback callback);

    /**
     * 面试解析查看
     *
     * @param params    请求参数
     * @param callback  回调
     */
    void getUserInterviewLookAnalysis(JSONObject params, YQResponseCallback callback);

    /**
     * Loads exercise questions for one map chapter at a cursor. Here the cursor is a String, the
     * same form that deleteExerciseData and setQuestionExercise take for the same map and chapter
     * pair.
     */
    void getQuestionExercise(int mapId, int chapterId, String cursor, int questionType, GetQuestionExerciseCallback callback);

    /**
     * This method takes no callback, so the caller gets neither a result nor an error from this
     * submit. submitAnswers and spendTime are separate JSON arrays, while prop is a single object.
     */
    void setQuestionExercise(int mapId, int chapterId, String cursor, JSONArray submitAnswers, JSONObject prop, JSONArray spendTime);

    /**
     * Reports video activity for a list of batch beans. The outcome arrives only through the
     * generic YQResponseCallback, with no typed model.
     */
    void videoActiveLog(List<YQBatchBean> beans, YQResponseCallback callback);

    /**
     * 获取视频url相关数据
     *
     * @param questionId 题目Id
     * @param callback   {@link GetVideoQueryCallback}
     */
    void videoQuery(int questionId, GetVideoQueryCallback callback);

    /**
     * Loads map feedback by course id and delivers it as a YQMapFeedbackModel through
     * GetMapFeedbackCallback.
     */
    void getMapFeedback(int courseId, GetMapFeedbackCallback callback);

    /**
     * 解析反馈提交
     *
     * @param questionId 题目Id
     * @param useful     是否有用
     * @param type       类型
     * @param reason     原因
     * @param callback   回调
     */
    void parseFeedback(int questionId, boolean useful, int type, int reason, YQResponseCallback callback);

    /**
     * 解析反馈曝光统计
     *
     * @param questionId 题目Id
     * @param mapId      题库Id
     * @param type       类型
     * @param callback   回调
     */
    void parseFeedbackExposure(int questionId, int mapId, int type, YQResponseCallback callback);

    /**
     * 加载地图数据
     *
     * @param map          题库
     * @param forcedReload 是否强制刷新
     * @param callback     {@link GetExerciseCallback}
     */
    void getExercise(YQMap map, boolean forcedReload, GetExerciseCallback callback);

    /**
     * 获取省份列表
     *
     * @param type            类型
     * @param callback        {@link GetExamProvinceListCallback}
     */
    void getExamProvinceList(String type, GetExamProvinceListCallback callback);

    /**
     * 加载试卷数据
     *
     * @param provinceCode             省份编码id
     * @param segmentCode              段位编码id
     * @param type                     模式
     * @param forcedReload             是否强制刷新
     * @param callback                 {@link GetExamListCallback}
     */
    void getExamProvinceSegmentList(String provinceCode, String segmentCode, String type, boolean forcedReload, GetExamListCallback callback);

    /**
     * Result of getExercise. The loaded value is a YQMap, the same type that getExercise takes as
     * input.
     */
    interface GetExerciseCallback {

        void onExerciseLoaded(YQMap model);

        void onDataNotAvailable(ApiException error);

    }

    // 题库全部信息
    interface GetExamListCallback {

        /**
         * This callback also serves getExamProvinceSegmentList. Both the province exam list and
         * the segment list therefore arrive as a YQExamListsModel.
         */
        void onExamListLoaded(YQExamListsModel data);

        void onDataNotAvailable(ApiException error);

    }

    // log数据
    interface GetUserLogCallback {

        /**
         * Delivers a list of Logs entries. Any single entry can be passed to the getUserLogDetails
         * overload that takes a Logs.
         */
        void onUserLogsLoaded(List<YQUserLogsModel.Logs> logs);

        void onDataNotAvailable(ApiException error);

    }

    // 招生教材列表
    interface GetTextBookMaterialCallback {

        void onMaterialDetailsLoaded(YQTextBookMaterialModel data);

        void onDataNotAvailable(ApiException error);

    }

    /**
     * Unlike the other callbacks here, the success method is named onSuccess rather than
     * on...Loaded, and implementors must use that name.
     */
    interface GetChooseAnswerCallback {

        void onSuccess(YQChooseAnswer chooseAnswer);

        void onDataNotAvailable(ApiException error);

    }

    //  地图反馈
    interface GetMapFeedbackCallback {

        void onMapFeedbackLoaded(YQMapFeedbackModel data);

        void onDataNotAvailable(ApiException error);

    }

    interface GetExamProvinceListCallback {

        void onExamProvinceListLoaded(YQExamProvinces provinces);

        void onDataNotAvailable(ApiException error);

    }

    // 日志数据全部信息
    interface GetLogDetailsCallback {

        void onLogDetailsLoaded(YQUserLogDetailsModel data);

        void onDataNotAvailable(ApiException error);

    }

    // 视频获取
    interface GetVideoQueryCallback {

        void onVideoQueryLoaded(YQQuestionVideoModel data);

        void onDataNotAvailable(ApiException error);

    }

    // log数据
    interface GetExamLogCallback {

        void onExamLogLoaded(YQExamLogModel data);

        void onDataNotAvailable(ApiException error);

    }

    // 收藏数据
    interface GetFavoriteDetailsCallback {

        /**
         * getFavoriteDetails, getInterviewFavoriteDetails and getRecruitmentFavoriteDetails all
         * share this callback, so all three produce the same YQUserFavoriteDetailsModel.
         */
        void onFavoriteDetailsLoaded(YQUserFavoriteDetailsModel data);

        void onDataNotAvailable(ApiException error);

    }

    // 错误数据
    interface GetErrorDetailsCallback {

        void onErrorDetailsLoaded(YQUserErrorDetailsModel data);

        void onDataNotAvailable(ApiException error);

    }

    // 错误数据集合
    interface GetErrorListCallback {

        /**
         * Both getErrorList overloads share this callback, so paged pulls and whole-subject pulls
         * yield the same YQUserErrorListModel.
         */
        void onErrorListLoaded(YQUserErrorListModel data);

        void onDataNotAvailable(ApiException error);

    }

    // 模拟考试全部信息
    interface GetExamQueryCallback {

        void onExamQueryLoaded(YQExamQueryModel data);

        void onDataNotAvailable(ApiException error);

    }

    /**
     * Result of getQuestionExercise. The matching setQuestionExercise has no callback of its own.
     */
    interface GetQuestionExerciseCallback {

        void onQuestionExerciseLoaded(YQQuestionExerciseModel data);

        void onDataNotAvailable(ApiException error);

    }

}
