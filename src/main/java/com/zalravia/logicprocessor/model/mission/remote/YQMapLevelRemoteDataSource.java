/*
 * Sends the mission model's map, level, question and material requests to the server and hands
 * each reply to a callback supplied by the caller. Each public method builds a JSONObject body and
 * turns it into a request body with the shared Retrofit helper. It then executes the matching API
 * service call with an observer whose onSuccess and onFailure forward to the callback. Private
 * helpers gather real level ids from a map, a chapter or an array, sometimes cut down to five
 * picked at random, and reshape raw answers for practice submissions. One instance is shared
 * through getInstance until reset clears it, and a successful level submission also writes the
 * unlock count, progress and star totals back into the in-memory map and the local question
 * database.
 */
package com.zalravia.logicprocessor.model.mission.remote;

import android.text.TextUtils;

import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelQuestions;
import com.zalravia.logicprocessor.model.mission.YQMaterial;
import com.zalravia.logicprocessor.model.mission.YQProgressInMap;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQScoreInProgress;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQMapApiService;
import com.zalravia.logicprocessor.model.mission.api.YQMapChapterRankModel;
import com.zalravia.logicprocessor.model.mission.api.YQMaterialListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMaterialQueryModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserSubmit2Model;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQMapLevelRemoteDataSource implements YQMapLevelDataSource {

    /**
     * Holds 80, the same figure the rank request sends as its count.
     */
    private static final int PAGE_SIZE = 80;

    /**
     * Single shared instance, created on the first getInstance call and dropped again by reset.
     */
    private static YQMapLevelRemoteDataSource INSTANCE;

    /**
     * Created along with the instance, so a new instance after reset asks the Retrofit helper to
     * create the service again; every request below goes through this one service object.
     */
    private YQMapApiService apiService = YQRetrofitHelper.getInstance().create(YQMapApiService.class);

    /**
     * Private so that instances come only from getInstance.
     */
    private YQMapLevelRemoteDataSource() {
    }

    /**
     * Rebuilds each answer as a new object with id, with answer only when it is a non-empty
     * string, with correct as 1 or 0 instead of a boolean, and with elapsed_time as a double.
     * Example: {"id":12,"correct":true,"elapsed_time":3.5,"answer":""} becomes
     * {"id":12,"correct":1,"elapsed_time":3.5}. Each element of answers is expected to be a JSON
     * object.
     */
    private JSONArray answerArray(JSONArray answers) {
        boolean correct;
        JSONArray result = new JSONArray();
        for (int i = 0; i < answers.length(); i++) {
            JSONObject item = new JSONObject();
            // optBoolean yields false when the key is absent, so such answers are sent as
            // incorrect, and optInt gives an id of 0 when id is missing.
            if (answers.optJSONObject(i).optBoolean("correct")) {
                correct = true;
            } else {
                correct = false;
            }
            try {
                item.put("id", answers.optJSONObject(i).optInt("id"));
                if (!TextUtils.isEmpty(answers.optJSONObject(i).optString("answer"))) {
                    item.put("answer", answers.optJSONObject(i).optString("answer"));
                }
                item.put("correct", (correct) ? 1 : 0);
                // optDouble returns NaN when elapsed_time is missing, and org.json refuses to put
                // NaN. The JSONException is caught below, and the item is still appended with the
                // fields already set.
                item.put("elapsed_time", answers.optJSONObject(i).optDouble("elapsed_time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Appended outside the try, so every input answer yields exactly one output item, in
            // the same order.
            result.put(item);
        }
        return result;
    }

    /**
     * Sums the question counts of every non-test level across all chapters, while test levels add
     * nothing. Example: levels of 3 and 4 questions plus a test level of 10 give 7.
     */
    private int getAllRealLevelCount(YQMap map) {
        int size = 0;
        Iterator<YQChapter> it = map.getChapterData().iterator();
        while (it.hasNext()) {
            for (YQLevel level : it.next().getLevels()) {
                if (level.getType() != YQLevel.TYPE_TEST) {
                    size += level.getQuestions();
                }
            }
        }
        return size;
    }

    /**
     * Collects the real level ids of all non-test levels in chapter order. With fewer than five it
     * returns them all in that order. Otherwise it returns exactly five distinct ids in random
     * order, so exactly five ids come back as the same five, shuffled.
     */
    private JSONArray getAllRealLevelIds(YQMap map) {
        JSONArray result = new JSONArray();
        List levelIds = new ArrayList();
        Iterator<YQChapter> it = map.getChapterData().iterator();
        while (it.hasNext()) {
            for (YQLevel level : it.next().getLevels()) {
                if (level.getType() != YQLevel.TYPE_TEST) {
                    levelIds.add(Integer.valueOf(level.getRealLevelId()));
                }
            }
        }
        if (levelIds.size() < 5) {
            return new JSONArray(levelIds);
        }
        // Pick 5 distinct level ids at random
        for (int i = 0; i < 5; i++) {
            // Math.random() is below 1, so random lies in 0..size-1. With 8 ids it is 0..7, and
            // after each removal the range shrinks to 0..6, then 0..5, and so on.
            int random = (int) (Math.random() * ((double) levelIds.size()));
            result.put(levelIds.get(random));
            // random is a primitive int, so the raw list's remove(int) removes by position, not by
            // value. That keeps an id from being drawn twice.
            levelIds.remove(random);
        }
        return result;
    }

    /**
     * Creates the shared instance on first use, and after reset the next call builds a new one.
     */
    public static YQMapLevelRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQMapLevelRemoteDataSource();
        }
        return INSTANCE;
    }

    /**
     * Lists the real level ids of every level, test levels included, in chapter and level order,
     * with no random selection and no size limit.
     */
    private JSONArray getRandomAllRealLevelIds(YQMap map) {
        JSONArray result = new JSONArray();
        Iterator<YQChapter> it = map.getChapterData().iterator();
        while (it.hasNext()) {
            for (YQLevel level : it.next().getLevels()) {
                result.put(level.getRealLevelId());
            }
        }
        return result;
    }

    /**
     * Resolves the levels that one level's questions come from. A normal level maps to its own
     * real id, and a test level maps to the real ids of every non-test level in its chapter. A
     * null argument or any other level type gives an empty array. Example: a test level in a
     * chapter with normal levels 101 and 102 gives [101, 102].
     */
    private JSONArray getRealLevelIds(YQLevel level, YQChapter chapter) {
        JSONArray result = new JSONArray();
        if (level == null || chapter == null) {
            return result;
        }
        if (level.getType() == YQLevel.TYPE_NORMAL) {
            result.put(level.getRealLevelId());
            return result;
        }
        if (level.getType() == YQLevel.TYPE_TEST) {
            List<YQLevel> levels = chapter.getLevels();
            for (int i = 0; i < levels.size(); i++) {
                if (levels.get(i).getType() != YQLevel.TYPE_TEST) {
                    result.put(levels.get(i).getRealLevelId());
                }
            }
        }
        return result;
    }

    // Picks count distinct elements of the list at random
    private ArrayList<Integer> randomTopic(ArrayList<Integer> list, int count) {
        // pickedIndexes records the chosen positions in the order they are drawn, and usedMarks
        // flags a taken position with -1. count is expected to be at most the list size, since
        // each draw uses up one untaken position.
        int[] pickedIndexes = new int[count];
        int size = list.size();
        int[] usedMarks = new int[size];
        int index = 0;
        int remaining = list.size();
        int pick = 0;
        while (pick < count) {
            // random is a rank among the positions not yet taken, from 0 to remaining-1.
            int random = (int) (Math.random() * ((double) remaining));
            int position = -1;
            // Walks the list, counting only untaken positions, because the short-circuit skips the
            // increment for taken ones. The position whose running count equals random is marked
            // and recorded. Example: with 6 items, position 2 taken and random 2, positions 0, 1
            // and 3 get counts 0, 1 and 2, so position 3 is picked.
            for (int j = 0; j < size; j++) {
                if (usedMarks[j] != -1 && ++position == random) {
                    usedMarks[j] = -1;
                    pickedIndexes[pick] = j;
                }
            }
            remaining--;
            pick++;
        }
        ArrayList<Integer> result = new ArrayList<>();
        // Maps the recorded positions back to list values in the order they were drawn.
        while (index < count) {
            result.add(list.get(pickedIndexes[index]));
            index++;
        }
        return result;
    }

    /**
     * Requests one page of the chapter ranking from the from offset, asking for 80 entries. It
     * passes the caller's own rank, and the rank list the model builds for the given level, to the
     * callback. level must be non-null, since its id and real id go into the body.
     */
    @Override
    public void getMapChapterRank(int mapId, int chapterId, YQLevel level, int from, int realChapterId, final GetMapChapterRankCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("map_id", mapId);
            request.put("chapter_id", chapterId);
            request.put("level_id", level.getId());
            request.put("from", from);
            request.put("count", 80);
            request.put("real_chapter_id", realChapterId);
            request.put("real_level_id", level.getRealLevelId());
            YQRetrofitHelper.getInstance().execute(this.apiService.getMapChapterRank(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQMapChapterRankModel>() {

                @Override
                protected void onSuccess(YQMapChapterRankModel model) {
                    callback.onMapChapterRankLoaded(model.getUserRank(), model.getRankUsers(level));
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            // Any exception while building or dispatching the request is only printed, and the
            // callback is not invoked in that case.
            e.printStackTrace();
        }
    }

    /**
     * Asks for the questions of one real level, sending the newest time stored for that level in
     * the local question database. The reply goes straight to the course callback.
     */
    @Override
    public void getMapLevelQuestions(int mapId, int realLevelId, boolean needQuestion, final YQICourseCallback<YQMapLevelQuestions> levelQuestionsCallback) {
        JSONObject request = new JSONObject();
        try {
            request.put("real_level_id", realLevelId);
            request.put("need_question", needQuestion);
            // Read from the local database inline, before the request is built and sent.
            request.put("latest_time", QuestionDatabase.getInstance().getLatestTime(realLevelId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Executed outside the try, so the request goes out even if filling the body failed,
        // carrying whatever fields were put before the exception.
        YQRetrofitHelper.getInstance().execute(this.apiService.getUserMapLevelQuestions(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQMapLevelQuestions>() {

            @Override
            protected void onSuccess(YQMapLevelQuestions levelQuestionsUpdated) {
                levelQuestionsCallback.onSuccess(levelQuestionsUpdated);
            }

            @Override
            protected void onFailure(ApiException apiException) {
                levelQuestionsCallback.onFailure(apiException);
            }
        });
    }

    /**
     * Buys a material by its id and reports the crystals value found in the raw reply body.
     */
    @Override
    public void getMaterialBuy(int materialId, final GetMaterialBuyCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("material_id", materialId);
            YQRetrofitHelper.getInstance().execute(this.apiService.getMaterialBuy(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<ResponseBody>() {

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    int crystals;
                    try {
                        // The body is read as raw text. A missing crystals key gives 0 through
                        // optInt, and unreadable or non-JSON text also falls back to 0, so the
                        // callback is called on every successful reply.
                        crystals = new JSONObject(responseBody.string()).optInt("crystals");
                    } catch (Exception e) {
                        e.printStackTrace();
                        crystals = 0;
                    }
                    callback.onMaterialBuyLoaded(crystals);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists materials either for a course or for a level. A non-zero courseId is sent alone as
     * course_id, and only a courseId of 0 sends real_level_id instead.
     */
    @Override
    public void getMaterialList(int courseId, int mapId, int realLevelId, final GetMaterialListCallback callback) {
        JSONObject request = new JSONObject();
        try {
            if (courseId != 0) {
                request.put("course_id", courseId);
            } else {
                request.put("real_level_id", realLevelId);
            }
            YQRetrofitHelper.getInstance().execute(this.apiService.getMaterialListModel(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQMaterialListsModel>() {

                @Override
                protected void onSuccess(YQMaterialListsModel model) {
                    callback.onMaterialListLoaded(model);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the live URL of a material for the given live code.
     */
    @Override
    public void getMaterialLive(int materialId, String liveCode, final GetMaterialLiveCallback callback) {
        try {
            JSONObject request = new JSONObject();
            request.put("material_id", materialId);
            request.put("live_code", liveCode);
            YQRetrofitHelper.getInstance().execute(this.apiService.getMaterialLive(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<ResponseBody>() {

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    String liveUrl;
                    try {
                        // optString gives an empty string when live_url is absent, and a parse
                        // failure also yields an empty string, so the callback never receives null
                        // from this path.
                        liveUrl = new JSONObject(responseBody.string()).optString("live_url");
                    } catch (Exception e) {
                        e.printStackTrace();
                        liveUrl = "";
                    }
                    callback.onMaterialLiveLoaded(liveUrl);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the full record of one material by its id and passes the material taken from the reply
     * to the callback. material must be non-null.
     */
    @Override
    public void getMaterialQuery(YQMaterial material, final GetMaterialQueryCallback callback) {
        try {
            JSONObject request = new JSONObject();
            try {
                request.put("material_id", material.getId());
                YQRetrofitHelper.getInstance().execute(this.apiService.getMaterialQuery(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQMaterialQueryModel>() {

                    @Override
                    protected void onSuccess(YQMaterialQueryModel model) {
                        callback.onMaterialQueryLoaded(model.getMaterial());
                    }

                    @Override
                    protected void onFailure(ApiException apiException) {
                        callback.onDataNotAvailable(apiException);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches questions by id through the same endpoint as getQuestionByIds, but reads the pay
     * question list from the reply.
     */
    @Override
    public void getPayQuestionByIds(JSONArray ids, final GetQuestionByIdsCallback callback) {
        try {
            JSONObject request = new JSONObject();
            request.put("question_ids", ids);
            YQRetrofitHelper.getInstance().execute(this.apiService.getQuestionQueryByIds(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQQuestionQueryModel>() {

                @Override
                protected void onSuccess(YQQuestionQueryModel model) {
                    if (model.getPayQuestions() != null && !model.getPayQuestions().isEmpty()) {
                        // Keep the order of the requested ids
                        ArrayList<YQQuestion> ordered = new ArrayList<>(model.getPayQuestions().size());
                        // The outer loop runs over the requested ids and the inner loop over the
                        // returned questions, so the result follows request order: ids [7, 3] with
                        // a reply of [3, 7] give [7, 3]. A returned question whose id was not
                        // requested is dropped, and a duplicated id in the request repeats its
                        // question.
                        for (int i = 0; i < ids.length(); i++) {
                            for (YQQuestion question : model.getPayQuestions()) {
                                if (ids.optInt(i) == question.getId()) {
                                    ordered.add(question);
                                }
                            }
                        }
                        callback.onQuestionByIdsLoaded(ordered);
                        return;
                    }
                    // A null or empty list is forwarded as it is, so the callback may receive
                    // null.
                    callback.onQuestionByIdsLoaded(model.getPayQuestions());
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a question query in one of two scopes. Type 1 draws from the given level, or from its
     * chapter's non-test levels when it is a test level, and asks for that level's question count.
     * Any other type draws from at most five random non-test levels of the map and asks for the
     * question number set in the map's metadata.
     */
    @Override
    public void getPayQuestionQuery(YQMap map, YQChapter chapter, YQLevel level, int type, final GetQuestionQueryCallback callback) {
        try {
            JSONObject request = new JSONObject();
            if (type == 1) {
                request.put("map_id", map.getId());
                // need_submit_id and type are sent only while NetworkUtils reports submit ids as
                // enabled; otherwise the body carries neither.
                if (NetworkUtils.isSubmitIdEnabled()) {
                    request.put("need_submit_id", 1);
                    request.put("type", type);
                }
                request.put("real_level_ids", getRealLevelIds(level, chapter));
                request.put("supported_version", 1);
                // The question types are serialised with Gson and parsed back, so the list is
                // embedded as a JSON array rather than as a quoted string.
                request.put("question_types", new JSONArray(YQGsonUtils.toJson(map.getQuestionTypes())));
                request.put("question_number", level.getQuestions());
            } else {
                request.put("map_id", map.getId());
                if (NetworkUtils.isSubmitIdEnabled()) {
                    request.put("need_submit_id", 1);
                    request.put("type", type);
                }
                // A new random selection is made on every call once there are five or more
                // non-test levels, so two queries for the same map may name different levels.
                request.put("real_level_ids", getAllRealLevelIds(map));
                request.put("supported_version", 1);
                request.put("question_types", new JSONArray(YQGsonUtils.toJson(map.getQuestionTypes())));
                request.put("question_number", map.getMetaData().getQuestionNumber());
            }
            YQRetrofitHelper.getInstance().execute(this.apiService.getQuestionQuery(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQQuestionQueryModel>() {

                @Override
                protected void onSuccess(YQQuestionQueryModel model) {
                    callback.onQuestionQueryLoaded(model);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request and reordering as getPayQuestionByIds, but reads the regular question list of
     * the reply.
     */
    @Override
    public void getQuestionByIds(JSONArray ids, final GetQuestionByIdsCallback callback) {
        try {
            JSONObject request = new JSONObject();
            request.put("question_ids", ids);
            YQRetrofitHelper.getInstance().execute(this.apiService.getQuestionQueryByIds(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQQuestionQueryModel>() {

                @Override
                protected void onSuccess(YQQuestionQueryModel model) {
                    if (model.getQuestions() != null && !model.getQuestions().isEmpty()) {
                        // Keep the order of the requested ids
                        ArrayList<YQQuestion> ordered = new ArrayList<>(model.getQuestions().size());
                        // Orders the reply by request position, as in the pay variant; a reply
                        // question that matches no requested id is left out.
                        for (int i = 0; i < ids.length(); i++) {
                            for (YQQuestion question : model.getQuestions()) {
                                if (ids.optInt(i) == question.getId()) {
                                    ordered.add(question);
                                }
                            }
                        }
                        callback.onQuestionByIdsLoaded(ordered);
                        return;
                    }
                    callback.onQuestionByIdsLoaded(model.getQuestions());
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends free-text feedback for one question. The reply body is not read, and only success or
     * failure reaches the callback.
     */
    @Override
    public void getQuestionFeedback(int questionId, String feedback, final YQResponseCallback requestCallback) {
        JSONObject request = new JSONObject();
        try {
            request.put("feedback", feedback);
            request.put("question_id", questionId);
            YQRetrofitHelper.getInstance().execute(this.apiService.getQuestionFeedback(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<ResponseBody>() {

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    requestCallback.onSuccess();
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    requestCallback.onFailure(apiException);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like getPayQuestionQuery in both scopes, but posts to the level query endpoint and
     * adds the given ids as ignore_question_ids.
     */
    @Override
    public void getQuestionLevelQuery(YQMap map, List<Integer> list, YQChapter chapter, YQLevel level, int type, final GetQuestionQueryCallback callback) {
        try {
            JSONObject request = new JSONObject();
            if (type == 1) {
                request.put("map_id", map.getId());
                if (NetworkUtils.isSubmitIdEnabled()) {
                    request.put("need_submit_id", 1);
                    request.put("type", type);
                }
                request.put("real_level_ids", getRealLevelIds(level, chapter));
                // list goes through Gson, and a null list serialises to the text null, which the
                // JSONArray constructor rejects. The JSONException then lands in the catch and no
                // request is sent.
                request.put("ignore_question_ids", new JSONArray(YQGsonUtils.toJson(list)));
                request.put("supported_version", 1);
                request.put("question_types", new JSONArray(YQGsonUtils.toJson(map.getQuestionTypes())));
                request.put("question_number", level.getQuestions());
            } else {
                request.put("map_id", map.getId());
                // In this branch need_submit_id and type are sent whatever NetworkUtils reports,
                // unlike the type 1 branch.
                request.put("need_submit_id", 1);
                request.put("type", type);
                request.put("real_level_ids", getAllRealLevelIds(map));
                request.put("ignore_question_ids", new JSONArray(YQGsonUtils.toJson(list)));
                request.put("supported_version", 1);
                request.put("question_types", new JSONArray(YQGsonUtils.toJson(map.getQuestionTypes())));
                request.put("question_number", map.getMetaData().getQuestionNumber());
            }
            YQRetrofitHelper.getInstance().execute(this.apiService.getQuestionLevelQuery(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQQuestionQueryModel>() {

                @Override
                protected void onSuccess(YQQuestionQueryModel model) {
                    callback.onQuestionQueryLoaded(model);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Level-scoped query only: the real ids from getRealLevelIds(level, chapter) and the level's
     * own question count, with the same optional submit-id fields. map and level must be non-null,
     * while a null chapter only leaves real_level_ids empty.
     */
    @Override
    public void getQuestionQuery(YQMap map, YQChapter chapter, YQLevel level, int type, final GetQuestionQueryCallback callback) {
        try {
            JSONObject request = new JSONObject();
            request.put("map_id", map.getId());
            if (NetworkUtils.isSubmitIdEnabled()) {
                request.put("need_submit_id", 1);
                request.put("type", type);
            }
            request.put("real_level_ids", getRealLevelIds(level, chapter));
            request.put("supported_version", 1);
            request.put("question_types", new JSONArray(YQGsonUtils.toJson(map.getQuestionTypes())));
            request.put("question_number", level.getQuestions());
            YQRetrofitHelper.getInstance().execute(this.apiService.getQuestionQuery(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQQuestionQueryModel>() {

                @Override
                protected void onSuccess(YQQuestionQueryModel model) {
                    callback.onQuestionQueryLoaded(model);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a practice round as a batch holding one entry. The entry carries the answers
     * reshaped by answerArray and the level ids, which are every level of the map when levelIds is
     * null and otherwise the given ids in order. It also carries the only-new-question and
     * all-level flags. On success the callback receives the map object looked up before sending,
     * since the reply body is not read.
     */
    @Override
    public void getRandomPracticeSubmit(int mapId, Integer[] levelIds, JSONArray answers, int submitId, int onlyNewQuestion, int isAllLevel, final GetUserSubmit2Callback callback) {
        // Looked up once, used for the level ids and captured by the observer for the callback.
        final YQMap map = YQUserMaps.getInstance().getMapById(mapId);
        JSONObject request = new JSONObject();
        JSONArray batch = new JSONArray();
        JSONObject entry = new JSONObject();
        try {
            // Here submit_id sits inside the batch entry, not at the top level of the body as in
            // getUserSubmit.
            if (NetworkUtils.isSubmitIdEnabled()) {
                entry.put("submit_id", submitId);
            }
            entry.put("data", answerArray(answers));
            if (levelIds == null) {
                entry.put("real_level_ids", getRandomAllRealLevelIds(map));
            } else {
                entry.put("real_level_ids", getRealLevelIds(levelIds));
            }
            entry.put("map_id", mapId);
            entry.put("only_new_question", onlyNewQuestion);
            entry.put("is_all_level", isAllLevel);
            batch.put(entry);
            request.put("batch", batch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even if building the body threw, because only the puts are inside the try.
        YQRetrofitHelper.getInstance().execute(this.apiService.getRandomPracticeSubmit(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onUserSubmit2Loaded(map);
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }
        });
    }

    /**
     * Requests practice questions from the given levels, or from every level of the map when
     * levelIds is null. It passes type, limit and the only-new flag and always asks for a submit
     * id.
     */
    @Override
    public void getRandomQuestionExercise(int mapId, Integer[] levelIds, int chapterId, int type, int limit, int onlyNewQuestion, final GetQuestionQueryCallback callback) {
        try {
            JSONObject request = new JSONObject();
            // The map's question types are sent, so the map must be found among the user's maps
            // even when levelIds are given.
            YQMap map = YQUserMaps.getInstance().getMapById(mapId);
            request.put("map_id", mapId);
            if (levelIds == null) {
                request.put("real_level_ids", getRandomAllRealLevelIds(map));
            } else {
                request.put("real_level_ids", getRealLevelIds(levelIds));
            }
            request.put("need_submit_id", 1);
            request.put("type", type);
            request.put("limit", limit);
            request.put("only_new_question", onlyNewQuestion);
            request.put("question_types", new JSONArray(YQGsonUtils.toJson(map.getQuestionTypes())));
            YQRetrofitHelper.getInstance().execute(this.apiService.getRandomQuestionExercise(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQQuestionQueryModel>() {

                @Override
                protected void onSuccess(YQQuestionQueryModel model) {
                    callback.onQuestionQueryLoaded(model);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the result of one level. The level and chapter ids, real ids, star count, level type
     * and question records go into a nested data object, with map_id and the optional submit_id
     * beside it. On success it updates the in-memory map and the local database before calling
     * back.
     */
    @Override
    public void getUserSubmit(int mapId, int chapterId, int stars, YQLevel level, JSONArray questions, int correctCount, int totalCount, int submitId, int realChapterId, final GetUserSubmit2Callback callback) {
        JSONObject request = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("level_id", level.getId());
            data.put("chapter_id", chapterId);
            data.put("real_level_id", level.getRealLevelId());
            data.put("questions", questions);
            data.put("star", stars);
            data.put("type", level.getType());
            data.put("real_chapter_id", realChapterId);
            request.put("data", data);
            if (NetworkUtils.isSubmitIdEnabled()) {
                request.put("submit_id", submitId);
            }
            request.put("map_id", mapId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(this.apiService.getUserSubmit2(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQUserSubmit2Model>() {

            @Override
            protected void onSuccess(YQUserSubmit2Model model) {
                YQMap mapById = YQUserMaps.getInstance().getMapById(mapId);
                if (!(mapById == null || model == null)) {
                    // A level passed for the first time unlocks the next one
                    if (stars > 0 && level.getStar() <= 0) {
                        // The count rises by one only when this submission earns stars and the
                        // level had none before; it is saved to the database first and then set on
                        // the map. Example: 4 unlocked, previous star 0 and stars 2 give 5.
                        // Resubmitting a level that already has stars leaves the count as it was.
                        int unlockedLevelCount = mapById.getUnlockedLevelCount() + 1;
                        QuestionDatabase.getInstance().setUnlockedLevelCount(mapId, unlockedLevelCount);
                        mapById.setUnlockedLevelCount(unlockedLevelCount);
                    }
                    // The chapter's last real level id is read from the old progress before it is
                    // replaced. It is then copied onto the matching score entry of the new
                    // progress, so the value held locally carries over; it stays 0 when the map
                    // had no progress.
                    int lastRealLevelId = 0;
                    if (mapById.getProgress() != null) {
                        lastRealLevelId = mapById.getProgressLastRealLevelId(realChapterId);
                    }
                    YQProgressInMap progress = model.getProgress();
                    if (!(progress == null || progress.getScore() == null)) {
                        for (YQScoreInProgress score : progress.getScore()) {
                            if (score.getRealChapterId() == realChapterId) {
                                score.setLastRealLevelId(lastRealLevelId);
                            }
                        }
                    }
                    // Set even when the reply carries no progress, in which case the map's
                    // progress becomes null.
                    mapById.setProgress(progress);
                    // Runs after setProgress so it works from the new progress, and the database
                    // update of level stats follows it.
                    mapById.populateProgressLevelData();
                    QuestionDatabase.getInstance().updateLevelStats(mapById);
                    if (progress != null) {
                        // Total stars are saved to the database and the map only when a progress
                        // object came back.
                        QuestionDatabase.getInstance().setTotalStar(mapId, progress.getTotalStar());
                        mapById.setTotalStar(progress.getTotalStar());
                    }
                }
                // Called whether or not the map was found and the model was non-null, so the
                // callback can receive null. Push tags are reset after it.
                callback.onUserSubmit2Loaded(mapById);
                PushTagManager.getInstance().reset();
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }
        });
    }

    /**
     * Drops the shared instance so the next getInstance call creates a new one with a new API
     * service; references already held are not affected.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Reports one submit id, wrapped in a one-element array, and executes the call without an
     * observer, so no result or error is passed back.
     */
    @Override
    public void userSubmitStatus(int submitId) {
        JSONObject request = new JSONObject();
        try {
            JSONArray submitIds = new JSONArray();
            submitIds.put(submitId);
            request.put("submit_id", submitIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(this.apiService.userSubmitStatus(YQRetrofitHelper.getInstance().formatRequestBody(request)));
    }

    /**
     * Unlocks a level, sending map, chapter and level ids along with the real chapter and real
     * level ids. It reports the crystals value from the reply, or 0 when that value is missing or
     * unreadable.
     */
    @Override
    public void userUnlockLevel(YQMap map, YQChapter chapter, YQLevel level, final UserUnlockLevelCallback callback) {
        try {
            JSONObject request = new JSONObject();
            request.put("map_id", map.getId());
            request.put("chapter_id", chapter.getId());
            request.put("level_id", level.getId());
            request.put("real_level_id", level.getRealLevelId());
            request.put("real_chapter_id", chapter.getRealChapterId());
            YQRetrofitHelper.getInstance().execute(this.apiService.getUserUnlockLevel(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<ResponseBody>() {

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    int crystals;
                    try {
                        crystals = new JSONObject(responseBody.string()).optInt("crystals");
                    } catch (Exception e) {
                        e.printStackTrace();
                        crystals = 0;
                    }
                    callback.onUserUnlockLevelLoaded(crystals);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the real ids of every level, test levels included. More than five ids are cut by
     * randomTopic to five distinct ids in random order, while five or fewer come back in chapter
     * order. Example: 7 levels give 5 of them drawn at random, and 4 levels give all 4 as listed.
     */
    private JSONArray getRealLevelIds(YQMap map) {
        JSONArray result = new JSONArray();
        ArrayList<Integer> levelIds = new ArrayList<>();
        Iterator<YQChapter> it = map.getChapterData().iterator();
        while (it.hasNext()) {
            for (YQLevel level : it.next().getLevels()) {
                levelIds.add(Integer.valueOf(level.getRealLevelId()));
            }
        }
        if (levelIds.size() > 5) {
            levelIds = randomTopic(levelIds, 5);
        }
        for (Integer levelId : levelIds) {
            result.put(levelId.intValue());
        }
        return result;
    }

    /**
     * Map-wide query that draws from at most five levels chosen by getRealLevelIds(map). It asks
     * for the question number in the map's metadata, or 15 when that number is 0.
     */
    @Override
    public void getQuestionQuery(YQMap map, int type, final GetQuestionQueryCallback callback) {
        try {
            JSONObject request = new JSONObject();
            request.put("map_id", map.getId());
            request.put("real_level_ids", getRealLevelIds(map));
            request.put("supported_version", 1);
            request.put("question_types", new JSONArray(YQGsonUtils.toJson(map.getQuestionTypes())));
            int questionNumber = map.getMetaData().getQuestionNumber();
            if (questionNumber == 0) {
                questionNumber = 15;
            }
            request.put("question_number", questionNumber);
            if (NetworkUtils.isSubmitIdEnabled()) {
                request.put("need_submit_id", 1);
                request.put("type", type);
            }
            YQRetrofitHelper.getInstance().execute(this.apiService.getQuestionQuery(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<YQQuestionQueryModel>() {

                @Override
                protected void onSuccess(YQQuestionQueryModel model) {
                    callback.onQuestionQueryLoaded(model);
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onDataNotAvailable(apiException);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a practice round for a whole map as a batch holding one entry. Its level ids come
     * from a new getRealLevelIds(map) pick and its answers from answerArray.
     */
    @Override
    public void getRandomPracticeSubmit(int mapId, int chapterId, int stars, YQLevel level, JSONArray answers, int correctCount, int totalCount, int submitId, final GetUserSubmit2Callback callback) {
        final YQMap map = YQUserMaps.getInstance().getMapById(mapId);
        JSONObject request = new JSONObject();
        JSONArray batch = new JSONArray();
        JSONObject entry = new JSONObject();
        try {
            if (NetworkUtils.isSubmitIdEnabled()) {
                entry.put("submit_id", submitId);
            }
            entry.put("data", answerArray(answers));
            entry.put("real_level_ids", getRealLevelIds(map));
            entry.put("map_id", mapId);
            batch.put(entry);
            request.put("batch", batch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        YQRetrofitHelper.getInstance().execute(this.apiService.getRandomPracticeSubmit(YQRetrofitHelper.getInstance().formatRequestBody(request)), new YQBaseObserver<ResponseBody>() {

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // Push tags are reset before the callback here, the reverse of the order in
                // getUserSubmit.
                PushTagManager.getInstance().reset();
                callback.onUserSubmit2Loaded(map);
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }
        });
    }

    /**
     * Copies the given ids into a JSON array in the same order. Each element is unboxed, so the
     * array must hold no null element.
     */
    private JSONArray getRealLevelIds(Integer[] levelIds) {
        JSONArray result = new JSONArray();
        for (Integer levelId : levelIds) {
            result.put(levelId.intValue());
        }
        return result;
    }
}
