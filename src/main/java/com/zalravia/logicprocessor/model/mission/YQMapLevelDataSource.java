package com.zalravia.logicprocessor.model.mission;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.api.YQMaterialListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Level and question requests. Every result is delivered through a callback, except
 * userSubmitStatus, which takes none. Parameter names do not always match their types. In
 * userUnlockLevel, "level" is the YQMap, "modelChapter" is the YQChapter and "chapter" is the
 * YQLevel. Several "mapId" parameters are whole YQMap objects. getQuestionLevelQuery takes
 * belongIdS before the chapter and level, unlike its Javadoc order. getMapLevelQuestions uses the
 * generic YQICourseCallback rather than a nested callback.
 */
public interface YQMapLevelDataSource {
    /**
     * 获取地图的某个关卡的题目列表
     *
     * @param mapId        考纲id
     * @param levelId      关卡id
     * @param forcedReload 是否强制刷新
     * @param callback     回调
     */
    void getMapLevelQuestions(int mapId, int levelId, boolean forcedReload, YQICourseCallback<YQMapLevelQuestions> callback);

    /**
     * 随机练习请求题目列表
     *
     * @param map      题库Id
     * @param pid      节点 Id 集合
     * @param chapter  章节
     * @param pageType 页面类型
     * @param num      请求数量
     * @param page     页码
     * @param callback  {@link GetQuestionQueryCallback}
     */
    void getRandomQuestionExercise(int map, Integer[] pid, int chapter, int pageType, int num, int page, GetQuestionQueryCallback callback);

    /**
     * 从节点请求未回答问题列表
     *
     * @param map      当前题库
     * @param chapter  当前章节
     * @param levelId  关卡
     * @param pid      节点 Id
     * @param callback  {@link GetQuestionQueryCallback}
     */
    void getPayQuestionQuery(YQMap map, YQChapter chapter, YQLevel levelId, int pid, GetQuestionQueryCallback callback);

    /**
     * 根据Ids 获取题目数据
     *
     * @param andIds 问题的 ID 列表
     * @param callback  {@link GetQuestionByIdsCallback}
     */
    void getPayQuestionByIds(JSONArray andIds, GetQuestionByIdsCallback callback);

    /**
     * 根据Ids 获取题目
     *
     * @param andIds 问题的 ID 列表
     * @param callback  {@link GetQuestionByIdsCallback}
     */
    void getQuestionByIds(JSONArray andIds, GetQuestionByIdsCallback callback);

    /**
     * 随机练习提交
     *
     * @param map           题库Id
     * @param chapterId     章节Id
     * @param levelId       关卡Id
     * @param level         当前关卡
     * @param submitAnswers 提交答案
     * @param cursor        游标
     * @param num           数量
     * @param type          类型
     * @param callback      {@link GetUserSubmit2Callback}
     */
    void getRandomPracticeSubmit(int map, int chapterId, int levelId, YQLevel level, JSONArray submitAnswers, int cursor, int num, int type, GetUserSubmit2Callback callback);

    /**
     * 随机练习提交
     *
     * @param map           题库Id
     * @param pid           节点 Id 集合
     * @param submitAnswers 提交答案
     * @param cursor        游标
     * @param num           数量
     * @param type          类型
     * @param callback      {@link GetUserSubmit2Callback}
     */
    void getRandomPracticeSubmit(int map, Integer[] pid, JSONArray submitAnswers, int cursor, int num, int type, GetUserSubmit2Callback callback);

    /**
     * 从节点提交题目
     *
     * @param mapId         题库Id
     * @param chapterId     章节Id
     * @param levelId       关卡Id
     * @param level         当前关卡
     * @param submitAnswers 提交答案
     * @param cursor        游标
     * @param num           数量
     * @param page          第几页
     * @param initPage      初始页
     * @param callback      回调
     */
    void getUserSubmit(int mapId, int chapterId, int levelId, YQLevel level, JSONArray submitAnswers, int cursor, int num, int page, int initPage, GetUserSubmit2Callback callback);

    /**
     * 提交请求
     *
     * @param mapId 题库Id
     */
    void userSubmitStatus(int mapId);

    /**
     * 获取关卡在考纲中的排名
     *
     * @param mapId 考纲id
     * @param callback  回调
     */
    void getMapChapterRank(int mapId, int levelId, YQLevel level, int status, int page, GetMapChapterRankCallback callback);

    /**
     * 获取地图查询
     *
     * @param mapId        地图
     * @param type         类型
     * @param callback     回调
     */
    void getQuestionQuery(YQMap mapId, int type, GetQuestionQueryCallback callback);

    /**
     * 拉取随机belongIds集合
     *
     * @param mapId           地图Id
     * @param chapterId       章节Id
     * @param levelId         等级Id
     * @param belongIdS       belongIds集合
     * @param num             belongIds数量
     * @param callback        回调
     */
    void getQuestionLevelQuery(YQMap mapId, List<Integer> belongIdS, YQChapter chapterId, YQLevel levelId, int num, GetQuestionQueryCallback callback);

    /**
     * 拉取随机belongIds集合
     *
     * @param mapId           地图Id
     * @param chapterId       章节Id
     * @param levelId         等级Id
     * @param callback        回调
     */
    void getQuestionQuery(YQMap mapId, YQChapter chapterId, YQLevel levelId, int type, GetQuestionQueryCallback callback);

    /**
     * 题目回馈进行提交
     *
     * @param index    题目index
     * @param content  回馈内容
     * @param callback 回调
     */
    void getQuestionFeedback(int index, String content, YQResponseCallback callback);

    /**
     * 解锁关卡
     *
     * @param level        当前题库
     * @param modelChapter 当前章节
     * @param chapter      当前关卡
     * @param callback     回调
     */
    void userUnlockLevel(YQMap level, YQChapter modelChapter, YQLevel chapter, UserUnlockLevelCallback callback);

    /**
     * 获取材料列表
     *
     * @param mapId     题库Id
     * @param levelId   关卡Id
     * @param chapterId 章节Id
     * @param callback  回调
     */
    void getMaterialList(int mapId, int levelId, int chapterId, GetMaterialListCallback callback);

    /**
     * 购买的阅读材料
     *
     * @param materialId 阅读材料id
     * @param callback   回调
     */
    void getMaterialBuy(int materialId, GetMaterialBuyCallback callback);

    /**
     * 阅读材料的有效性
     *
     * @param materialId 阅读材料id
     * @param pageType   阅读材料的类型
     * @param callback   回调
     */
    void getMaterialLive(int materialId, String pageType, GetMaterialLiveCallback callback);

    /**
     * 阅读材料详情
     *
     * @param material 阅读材料
     * @param callback 回调
     */
    void getMaterialQuery(YQMaterial material, GetMaterialQueryCallback callback);

    interface GetMapQueryCallback {

        void onMapQueryLoaded(YQMap model);

        void onDataNotAvailable(ApiException error);

    }

    /**
     * getRandomQuestionExercise, getPayQuestionQuery, both getQuestionQuery overloads and
     * getQuestionLevelQuery all share this callback, so each of them produces a
     * YQQuestionQueryModel.
     */
    interface GetQuestionQueryCallback {

        void onQuestionQueryLoaded(YQQuestionQueryModel data);

        void onDataNotAvailable(ApiException error);

    }

    // 阅读材料详情
    interface GetMaterialQueryCallback {

        /**
         * Although the parameter is named materialId, it carries the full YQMaterial.
         */
        void onMaterialQueryLoaded(YQMaterial materialId);

        void onDataNotAvailable(ApiException error);

    }

    // 阅读材料列表
    interface GetMaterialListCallback {

        void onMaterialListLoaded(YQMaterialListsModel data);

        void onDataNotAvailable(ApiException error);

    }

    interface GetMapChapterRankCallback {

        /**
         * The caller's own entry arrives separately from the ranking list.
         */
        void onMapChapterRankLoaded(YQRank self, List<YQRank> rank);

        void onDataNotAvailable(ApiException error);

    }

    /**
     * Both getRandomPracticeSubmit overloads and getUserSubmit use this callback. A submit
     * resolves to a YQMap, not to a submit-specific model.
     */
    interface GetUserSubmit2Callback {

        void onUserSubmit2Loaded(YQMap data);

        void onDataNotAvailable(ApiException error);

    }

    // 按Id获取题目
    interface GetQuestionByIdsCallback {

        /**
         * getPayQuestionByIds and getQuestionByIds share this callback. The parameter type is
         * ArrayList rather than List, so implementations must hand over an ArrayList.
         */
        void onQuestionByIdsLoaded(ArrayList<YQQuestion> data);

        void onDataNotAvailable(ApiException error);

    }

    // 阅读材料购买状态获取
    interface GetMaterialBuyCallback {

        /**
         * Purchase state arrives as an int. getMaterialLive reports its state as a String, even
         * though both callbacks name the parameter buy.
         */
        void onMaterialBuyLoaded(int buy);

        void onDataNotAvailable(ApiException error);

    }

    // 阅读材料状态获取
    interface GetMaterialLiveCallback {

        void onMaterialLiveLoaded(String buy);

        void onDataNotAvailable(ApiException error);

    }

    // 是否解锁
    interface UserUnlockLevelCallback {

        /**
         * The unlock outcome of userUnlockLevel arrives as a bare int.
         */
        void onUserUnlockLevelLoaded(int model);

        void onDataNotAvailable(ApiException error);

    }
}
