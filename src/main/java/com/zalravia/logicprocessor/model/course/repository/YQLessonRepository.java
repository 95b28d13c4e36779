/*
 * Acts as the single repository that course, lesson, homework and exercise screens call to reach
 * the course API. It turns plain arguments into JSON request bodies and relays the results through
 * YQICourseCallback or YQResponseCallback. Some calls go straight through the shared
 * YQRetrofitHelper and apiService, others go through the remote data source, and a few switch to
 * the local data source or local caches when NetworkUtils reports no network. Successful homework
 * and classroom results are written to CourseDao, HomeworkDao or LocalCacheDb, and lesson and
 * try-count state is kept in CourseDetailState. Private builders turn answered YQQuestion lists
 * into the answer arrays, summaries and statistics that the submit methods send, and all results
 * arrive asynchronously.
 */
package com.zalravia.logicprocessor.model.course.repository;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.video.download.DownloadDatabase;
import com.zalravia.video.download.DownloadStore;
import com.zalravia.chat.report.ReportLogger;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQLocalDataSourceHelper;
import com.zalravia.logicprocessor.model.YQOutTimeRetrofitHelper;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.common.YQHomeworkUpload;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseNote;
import com.zalravia.logicprocessor.model.course.YQExamHomeworkSubmitModel;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQLessonPersonalUtil;
import com.zalravia.logicprocessor.model.course.YQWatchLog;
import com.zalravia.logicprocessor.model.course.api.YQCourseApiService;
import com.zalravia.logicprocessor.model.course.api.YQCourseClassroomModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseClassroomModel2;
import com.zalravia.logicprocessor.model.course.api.YQCourseNotesModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseQueryReservationModel;
import com.zalravia.logicprocessor.model.course.api.YQHomeworkSubmitModel;
import com.zalravia.logicprocessor.model.course.api.YQPayMissionData;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseUserData;
import com.zalravia.logicprocessor.model.course.coursedata.YQEnterClassRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLivingLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.local.YQLessonLocalDataSource;
import com.zalravia.logicprocessor.model.course.remote.YQLessonRemoteDataSource;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQLevelExamDetails;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQRank;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQLessonRepository {

    /**
     * Retrofit proxy for the course endpoints, created from the shared YQRetrofitHelper when the
     * repository is constructed. Methods that run a request with their own observer use it
     * directly instead of going through a data source.
     */
    private final YQCourseApiService apiService = YQRetrofitHelper.getInstance().create(YQCourseApiService.class);

    /**
     * Network-backed source for delegated calls. In the methods that can fall back, it is chosen
     * whenever NetworkUtils reports a connection.
     */
    private final YQLessonRemoteDataSource mRemoteDataSource;

    /**
     * Offline fallback, used by setCourseRateClassroom, updateCourseProgress and
     * getCourseClassroom when no network is available.
     */
    private final YQLessonLocalDataSource mLocalDataSource;

    /**
     * Lazily created singleton. reset() clears it so that the next getInstance builds a fresh
     * repository.
     */
    private static YQLessonRepository INSTANCE = null;


    // Prevent direct instantiation.
    private YQLessonRepository(YQLessonRemoteDataSource remoteDataSource,
                                YQLessonLocalDataSource courseLocalDataSource) {
        mRemoteDataSource = remoteDataSource;
        mLocalDataSource = courseLocalDataSource;
    }

    /**
     * Returns the existing instance if one has been built, so the data sources passed on later
     * calls are ignored until reset() runs.
     */
    public static YQLessonRepository getInstance(YQLessonRemoteDataSource remoteDataSource,
                                                   YQLessonLocalDataSource courseLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new YQLessonRepository(remoteDataSource, courseLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Sends a class appointment in which the personal details are nested under user_data next to
     * class_id. Any exception while building or dispatching is only printed, and in that case
     * neither callback method runs.
     */
    public void appointUserClass(int classId, String name, int sex, String phone, String qqNumber, String qDataTest, String province, long examDateTime, String textbookVersion, String memo, String wxQrCode, boolean isOnlyLookAtTime, final int isDesignateTeacher, final YQICourseCallback<YQCourseUserData> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("name", name);
            jsonObject1.put("sex", sex);
            jsonObject1.put("phone", phone);
            jsonObject1.put("qq_number", qqNumber);
            jsonObject1.put("is_notice", isOnlyLookAtTime);
            // org.json drops a key when put is given null. An empty validation string, textbook
            // version or memo therefore leaves that field out of the request instead of sending an
            // empty string.
            jsonObject1.put("qq_key_validate", TextUtils.isEmpty(qDataTest) ? null : qDataTest);
            if (!TextUtils.isEmpty(province)) {
                jsonObject1.put("province", province);
            }
            // exam_time is sent only when the user is not just watching the time; is_notice above
            // carries the same flag.
            if (!isOnlyLookAtTime) {
                jsonObject1.put("exam_time", examDateTime);
            }
            jsonObject1.put("textbook_version", TextUtils.isEmpty(textbookVersion) ? null : textbookVersion);
            jsonObject1.put("memo", TextUtils.isEmpty(memo) ? null : memo);
            jsonObject1.put("wx_qr_code", wxQrCode);
            jsonObject1.put("is_designate_teacher", isDesignateTeacher);
            jsonObject.put("class_id", classId);
            jsonObject.put("user_data", jsonObject1);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getAppointUserClass(requestBody), new YQBaseObserver<YQCourseUserData>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                protected void onSuccess(YQCourseUserData resultDTO) {
                    callback.onSuccess(resultDTO);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Thin pass-through to the remote data source that forwards success and failure unchanged.
     */
    public void examLevelDetail(int chapterId, int classType, int testType, final YQICourseCallback<YQLevelExamDetails> callback) {
        mRemoteDataSource.examLevelDetail(chapterId, classType, testType, new YQICourseCallback<YQLevelExamDetails>() {
            @Override
            public void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(YQLevelExamDetails result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Submits a file-based homework: the homework id, an empty objective_contents string and the
     * file description from getSubmitFile. The request is made only when localStart is true and
     * the network is available; otherwise the method returns without invoking callback.
     */
    public void fileHomeworkSubmit(boolean localStart, final int homeworkId, String file, String fileType, String fileName, boolean toPdf, String type, final YQICourseCallback<YQHomework> callback) {
        final HomeworkDao homeworkDAO = new HomeworkDao();
        final JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("homework_id", homeworkId);
            dataObject.put("objective_contents", "");
            dataObject.put("submit_result", getSubmitFile(file, fileType, fileName, toPdf, type));
            if (localStart && NetworkUtils.isNetworkAvailable()) {
                mRemoteDataSource.setObjectHomeworkSubmit(dataObject, new YQICourseCallback<YQHomework>() {
                    @Override
                    public void onFailure(ApiException e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onSuccess(YQHomework result) {
                        // The returned homework is cached in CourseDao before the caller is told,
                        // so a later read from that cache sees the submitted state.
                        CourseDao.getInstance().saveHomework(result);
                        callback.onSuccess(result);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that requests the classroom with isTryWatch set to 0.
     */
    public void getCourseClassroom(int courseId, YQLesson lesson, final YQICourseCallback<YQRoom> callback) {
        getCourseClassroom(courseId, lesson, 0, callback);
    }

    /**
     * Clears only the static reference; objects already holding the old instance keep using it.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Builds one summary object for each distinct non-empty knowledge tag, in the order the tags
     * first appear in list. Each summary holds score (sum of user scores), totalScore (sum of full
     * scores), totalTime (sum of answer times), totalCount (questions with the tag) and count
     * (questions judged attempted). Example: questions tagged K, L, K give two objects, K then L,
     * and K has totalCount 2.
     */
    private JSONArray getKnowledgeData(List<YQQuestion> list, long totalTime){
        JSONArray jsonArray = new JSONArray();
        try {
            Map<String,Object> map = new LinkedHashMap<>();
            Double score = 0.0,totalScore = 0.0,subjectiveScore=0.0,objectiveScore = 0.0;
            for (YQQuestion v:list){
                // The first pass only seeds a zeroed template for each tag; the subjective flag
                // comes from the first question carrying that tag.
                if (!TextUtils.isEmpty(v.getKnowledge())) {
                    if (!map.containsKey(v.getKnowledge())) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("score", 0.0);
                        jsonObject2.put("totalScore", 0.0);
                        jsonObject2.put("subjective", v.isSubjective());
                        jsonObject2.put("type", v.getKnowledge());
                        jsonObject2.put("totalTime", 0);
                        jsonObject2.put("totalCount", 0);
                        jsonObject2.put("count", 0);
                        map.put(v.getKnowledge(), jsonObject2);
                    }
                }
                // Scores are added through BigDecimal built from the decimal string form. Sums
                // such as 0.1 plus 0.2 therefore come out as 0.3 rather than 0.30000000000000004.
                totalScore = new BigDecimal(Double.toString(totalScore)).add(new BigDecimal(v.getScore())).doubleValue();
                score = new BigDecimal(Double.toString(score)).add(new BigDecimal(v.getUserScore())).doubleValue();
                if (v.isSubjective()) {
                    subjectiveScore = new BigDecimal(Double.toString(subjectiveScore)).add(new BigDecimal(v.getUserScore())).doubleValue();
                } else {
                    objectiveScore = new BigDecimal(Double.toString(objectiveScore)).add(new BigDecimal(v.getUserScore())).doubleValue();
                }
            }
            for (YQQuestion v:list){
                // The second pass adds each tagged question into its template and skips untagged
                // questions. The map size check also skips everything when no question had a tag.
                if (map.size() != 0 && !TextUtils.isEmpty(v.getKnowledge())) {
                    JSONObject jsonObject2 = (JSONObject) map.get(v.getKnowledge());
                    double d1 = new BigDecimal(Double.toString(jsonObject2.optDouble("score"))).add(new BigDecimal(v.getUserScore())).doubleValue();
                    jsonObject2.put("score",d1);
                    double d2 = new BigDecimal(Double.toString(jsonObject2.optDouble("totalScore"))).add(new BigDecimal(v.getScore())).doubleValue();
                    jsonObject2.put("totalScore",d2);
                    jsonObject2.put("totalTime", jsonObject2.optInt("totalTime") + v.getAnswerTime());
                    // A subjective question counts as attempted when it has any answer time. An
                    // objective one needs a non-empty answer and a user score other than the exact
                    // string 0, so a score written as 0.0 still counts.
                    if (v.isSubjective()) {
                        if (v.getAnswerTime()!=0){
                            jsonObject2.put("count", jsonObject2.optInt("count")+1);
                        }
                    } else {
                        if (!TextUtils.isEmpty(v.getUserAnswer()) && !v.getUserScore().equals("0")) {
                            jsonObject2.put("count",jsonObject2.optInt("count") + 1);
                        }
                    }
                    jsonObject2.put("totalCount",jsonObject2.optInt("totalCount")+ 1);
                    map.put(v.getKnowledge(),jsonObject2);
                }
            }
            // LinkedHashMap iteration keeps first-appearance order in the output array.
            if (map.size() != 0){
                for (Map.Entry<String,Object> entry:map.entrySet()){
                    jsonArray.put(entry.getValue());
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Serialises answered questions for objective homework submission and skips any question whose
     * user answer is null. Each entry carries the correct answer, the user answer, the correct
     * flag, question_id, elapsed_time and long_answer, which is empty for non-subjective
     * questions. A JSONException on one question drops only that entry.
     */
    private JSONArray getObjectArray(List<YQQuestion> list){
        JSONArray jsonArray = new JSONArray();
        for (YQQuestion ss : list) {
            if (ss.getUserAnswer() != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("answer", ss.getAnswer().getAnswer());
                    jsonObject.put("user_answer", ss.getUserAnswer());
                    jsonObject.put("correct", ss.getCorrect());
                    jsonObject.put("question_id", ss.getId());
                    jsonObject.put("elapsed_time", ss.getAnswerTime());
                    JSONObject object = null;
                    String longAnswer = "";
                    if (ss.isSubjective()) {
                        longAnswer = ss.getUser_answer().getLongAnswer();
                        // metadata.imgs is added only when the subjective answer has selected
                        // photos. It lists each photo's compressed path in selection order.
                        if (!ss.getUser_answer().getSelectPhoto().isEmpty()) {
                            object = new JSONObject();
                            JSONArray imageArray = new JSONArray();
                            for (LocalMedia s : ss.getUser_answer().getSelectPhoto()) {
                                imageArray.put(s.getCompressPath());
                            }
                            object.put("imgs", imageArray);
                        }
                    }
                    jsonObject.put("long_answer", longAnswer);
                    if (object != null) {
                        jsonObject.put("metadata", object);
                    }
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * Same serialisation as getObjectArray, except that the question id is written under id
     * instead of question_id; this is the form submitByScene sends.
     */
    private JSONArray getObjectArray2(List<YQQuestion> list){
        JSONArray jsonArray = new JSONArray();
        for (YQQuestion ss : list) {
            if (ss.getUserAnswer() != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("answer", ss.getAnswer().getAnswer());
                    jsonObject.put("user_answer", ss.getUserAnswer());
                    jsonObject.put("correct", ss.getCorrect());
                    jsonObject.put("id", ss.getId());
                    jsonObject.put("elapsed_time", ss.getAnswerTime());
                    JSONObject object = null;
                    String longAnswer = "";
                    if (ss.isSubjective()) {
                        longAnswer = ss.getUser_answer().getLongAnswer();
                        if (!ss.getUser_answer().getSelectPhoto().isEmpty()) {
                            object = new JSONObject();
                            JSONArray imageArray = new JSONArray();
                            for (LocalMedia s : ss.getUser_answer().getSelectPhoto()) {
                                imageArray.put(s.getCompressPath());
                            }
                            object.put("imgs", imageArray);
                        }
                    }

                    jsonObject.put("long_answer", longAnswer);
                    if (object != null) {
                        jsonObject.put("metadata", object);
                    }
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * Serialises every question, answered or not, for the immersive exercise submission. Unlike
     * getObjectArray, long_answer appears only on subjective questions, and a JSONException
     * propagates to the caller instead of dropping one entry.
     */
    private JSONArray getQuestionData(List<YQQuestion> list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (YQQuestion v:list){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("answer",v.getUserAnswer());
            jsonObject.put("correct",v.getCorrect());
            jsonObject.put("id",v.getId());
            // Non-positive answer times are sent as 1, the same floor immerseExerciseSubmit
            // applies before summing.
            jsonObject.put("elapsed_time",(v.getAnswerTime() <= 0) ? 1 : v.getAnswerTime());
            if (v.isSubjective()){
                jsonObject.put("long_answer",v.getUser_answer().getLongAnswer());
                if (!v.getUser_answer().getSelectPhoto().isEmpty()){
                    JSONObject metadataJson = new JSONObject();
                    JSONArray imageArray = new JSONArray();
                    for (LocalMedia s : v.getUser_answer().getSelectPhoto()){
                        imageArray.put(s.getCompressPath());
                    }
                    metadataJson.put("imgs", imageArray);
                    jsonObject.put("metadata",metadataJson);
                }
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Builds the stats object: correct and wrong counts, objective and subjective attempt counts
     * and, when exam is non-null, score totals and the split of time between objective and
     * subjective questions. useTime is the total answer time and lastElapsedTime the part spent on
     * objective questions; immerseExerciseSubmit computes both.
     */
    private JSONObject getQuestionStats(List<YQQuestion> list,long useTime,long lastElapsedTime,YQExam exam) throws JSONException{
        Double subjectiveScore=0.0,objectiveScore=0.0, totalScore=0.0,myScore=0.0;
        // With an exam, the loop sums full scores into totalScore and user scores into myScore. It
        // also adds each user score into subjectiveScore or objectiveScore by question kind, using
        // the same BigDecimal string addition as the other builders.
        if (exam != null){
            JSONArray jsonArray = new JSONArray();
            List<String> typeKey = new ArrayList<>();
            String type = "";
            LinkedHashMap<String,Object> map = new LinkedHashMap<>();
            for (YQQuestion v:list){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("answer",v.getUserAnswer());
                jsonObject.put("user_answer", v.getUserAnswer());
                jsonObject.put("correct", v.getCorrect());
                jsonObject.put("id", v.getId());
                jsonObject.put("question_id", v.getId());
                jsonObject.put("score", v.getUserScore());
                jsonObject.put("knowledge", v.getKnowledge());
                jsonObject.put("type",v.getType());
                jsonObject.put("answerTime",v.getAnswerTime());
                jsonArray.put(jsonObject);
                if (!v.getType().equals(type)){
                    typeKey.add(v.getType());
                }
                type = v.getType();
                if (!TextUtils.isEmpty(v.getKnowledge())){
                    if (!map.containsKey(v.getKnowledge())){
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("score", 0.0);
                        jsonObject2.put("totalScore", 0.0);
                        jsonObject2.put("subjective", v.isSubjective());
                        jsonObject2.put("type", v.getKnowledge());
                        jsonObject2.put("totalTime", 0);
                        jsonObject2.put("totalCount", 0);
                        jsonObject2.put("count", 0);
                        map.put(v.getKnowledge(), jsonObject2);
                    }
                }
                totalScore = new BigDecimal(Double.toString(totalScore)).add(new BigDecimal(v.getScore())).doubleValue();
                myScore = new BigDecimal(Double.toString(myScore)).add(new BigDecimal(v.getUserScore())).doubleValue();
                if (v.isSubjective()) {
                    subjectiveScore = new BigDecimal(Double.toString(subjectiveScore)).add(new BigDecimal(v.getUserScore())).doubleValue();
                } else {
                    objectiveScore = new BigDecimal(Double.toString(objectiveScore)).add(new BigDecimal(v.getUserScore())).doubleValue();
                }
            }
        }
        int correct=0,wrong=0;
        int practice_total_questions=0,practice_total_done=0,practice_total_correct=0;
        int subjective_practice_total_questions=0,subjective_practice_total_done=0;
        for (YQQuestion v:list){
            // wrong is every question not marked correct, so unanswered questions count as wrong:
            // 10 questions with 7 correct give wrong 3.
            if (v.getCorrect() == 1){
                correct++;
            }
            if (v.isSubjective()) {
                subjective_practice_total_questions++;
                // A subjective question is done when it has a non-empty answer or, failing that,
                // is already marked correct. The subjective correct count is always sent as 0.
                if (!TextUtils.isEmpty(v.getUserAnswer())) {
                    subjective_practice_total_done ++;
                } else if (v.getCorrect() == 1) {
                    subjective_practice_total_done++;
                }
            } else {
                practice_total_questions++;
                if (!TextUtils.isEmpty(v.getUserAnswer())) {
                    practice_total_done++;
                }
                if (v.getCorrect() == 1) {
                    practice_total_correct++;
                }
            }
        }
        wrong = list.size() - correct;
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("correct",correct);
        jsonObject1.put("wrong",wrong);
        jsonObject1.put("question_count",list.size());
        jsonObject1.put("objective_practice_total_questions",practice_total_questions);
        jsonObject1.put("objective_practice_total_done",practice_total_done);
        jsonObject1.put("objective_practice_total_correct",practice_total_correct);
        jsonObject1.put("subjective_practice_total_questions",subjective_practice_total_questions);
        jsonObject1.put("subjective_practice_total_done",subjective_practice_total_done);
        jsonObject1.put("subjective_practice_total_correct",0);
        if (exam != null) {
            jsonObject1.put("myScore",myScore);
            jsonObject1.put("objectiveScore",objectiveScore);
            jsonObject1.put("subjectiveScore",subjectiveScore);
            jsonObject1.put("totalScore",totalScore);
            jsonObject1.put("use_time",useTime);
            jsonObject1.put("objective_use_time",lastElapsedTime);
            // Example: objective times of 30 and 20 and a subjective time of 50 give use_time 100,
            // objective_use_time 50 and subjective_use_time 50.
            jsonObject1.put("subjective_use_time",useTime - lastElapsedTime);
        }
        return jsonObject1;
    }

    /**
     * Describes an uploaded file for submit_result. url is the file argument, other carries
     * fileType and file_size carries the type argument. Exceptions are printed, and whatever keys
     * were set before the failure are returned.
     */
    private JSONObject getSubmitFile(String file, String fileType, String fileName, boolean toPdf, String type) {
        JSONObject result = new JSONObject();
        try {
            result.put("url", file);
            result.put("other", fileType);
            result.put("file_name", fileName);
            result.put("to_pdf", toPdf);
            result.put("file_size", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Summarises an objective attempt: total, correct, missed and failed counts plus a
     * whole-number accuracy percentage. The second parameter is written as finish_time and the
     * third as elapsed_time. fail_count is total minus correct minus missed, so both
     * answered-but-wrong questions and unanswered ones without a timeout land there.
     */
    private JSONObject getSubmitResult(List<YQQuestion> list,long accuracy,long useTime){
        JSONObject jsonObject1 = new JSONObject();
        try {
            int count = 0,missedCount = 0;
            for (YQQuestion q : list) {
                if (q.getUserAnswer() != null && q.getCorrect() == 1) {
                    count++;
                }
                // A question is missed only when it has no answer and its answer object reports a
                // timeout.
                if (q.getUserAnswer() == null && q.getUser_answer().isTimeout()) {
                    missedCount ++;
                }
            }
            LogUtils2.logError("");
            // DecimalFormat with # shows no fraction digits and rounds half-even: 3 of 4 correct
            // gives 75, 2 of 3 gives 67, and 1 of 8 (12.5) gives 12. An empty list divides 0 by 0
            // and yields NaN before formatting.
            DecimalFormat df = new DecimalFormat("#");
            String accuracyStr = df.format((double) count / (double) list.size() * 100);
            jsonObject1.put("finish_time",accuracy);
            jsonObject1.put("accuracy", accuracyStr);
            jsonObject1.put("total_count", list.size());
            jsonObject1.put("success_count", count);
            jsonObject1.put("fail_count", list.size() - count - missedCount);
            jsonObject1.put("elapsed_time",useTime);
            jsonObject1.put("missed_count",missedCount);
        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject1;
    }

    /**
     * Splits list into runs of consecutive questions that share a type and summarises each run
     * with getTypeDataArray, in list order. A type that reappears after a different one starts a
     * new run: types A, A, B, A give three summaries, for A, B and A.
     */
    private JSONArray getTypeData(List<YQQuestion> list, long totalTime){
        JSONArray jsonArray = new JSONArray();
        try {
            List<String> typeKey = new ArrayList<>();
            String type = "";
            for (YQQuestion v:list){
                if (!v.getType().equals(type)){
                    typeKey.add(v.getType());
                }
                type = v.getType();
            }
            int count = 0;
            // count remembers where the previous run stopped. The inner loop starts there,
            // collects matching questions and records the index of the first mismatch as the next
            // run's start; the last run simply ends at the end of the list.
            for (int i = 0;i < typeKey.size();i++){
                List<YQQuestion> mList = new ArrayList<>();
                for (int s = count;s < list.size();s++){
                    YQQuestion v = list.get(s);
                    if (!v.getType().equals(typeKey.get(i))){
                        count = s;
                        break;
                    }
                    mList.add(v);
                }
                jsonArray.put(getTypeDataArray(mList));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Totals one run. score and totalScore use BigDecimal addition, totalTime sums answer times,
     * totalCount is the run size and count is the number of questions judged attempted. subjective
     * and type are copied from the last question, so an empty list yields an empty type,
     * subjective false and all totals zero.
     */
    private JSONObject getTypeDataArray(List<YQQuestion> list){
        JSONObject jsonObject2 = new JSONObject();
        try {
            String type = "";
            Double score = 0.0,totalScore=0.0;
            int totalTime = 0,count = 0,totalCount = 0;
            boolean subjective = false;
            for (YQQuestion v : list) {
                score = new BigDecimal(Double.toString(score)).add(new BigDecimal(v.getUserScore())).doubleValue();
                totalScore = new BigDecimal(Double.toString(totalScore)).add(new BigDecimal(v.getScore())).doubleValue();
                totalTime += v.getAnswerTime();
                // Unlike getKnowledgeData, a subjective question here also needs a user score
                // other than the string 0 to count as attempted.
                if (v.isSubjective()) {
                    if (v.getAnswerTime() != 0 && !v.getUserScore().equals("0")) {
                        count++;
                    }
                } else {
                    if (!TextUtils.isEmpty(v.getUserAnswer()) && !v.getUserScore().equals("0")) {
                        count++;
                    }
                }
                totalCount++;
                subjective = v.isSubjective();
                type = v.getType();
            }
            jsonObject2.put("score",score);
            jsonObject2.put("totalScore",totalScore);
            jsonObject2.put("subjective",subjective);
            jsonObject2.put("type",type);
            jsonObject2.put("totalTime",totalTime);
            jsonObject2.put("count",count);
            jsonObject2.put("totalCount",totalCount);
        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject2;
    }

    /**
     * Requests classrooms for several lessons at once, sending the lesson ids in the order of
     * lessons and vip_id only when it is positive. On success the result is filtered to the given
     * lessons and handed to the caller first. Afterwards each filtered room is given its
     * enter-classroom data and saved to LocalCacheDb as those lookups finish.
     */
    public void getCourseClassroom2(final int courseId, int vipId, final List<YQLesson> lessons, final YQICourseCallback<YQCourseClassroomModel2> callback) {
        JSONArray lessonIds = new JSONArray();
        for (int i = 0; i < lessons.size(); i++) {
            lessonIds.put(lessons.get(i).getId());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (vipId > 0) {
                jsonObject.put("vip_id", vipId);
            }
            jsonObject.put("course_id", courseId);
            jsonObject.put("lesson_ids", lessonIds);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getCourseClassroom2(requestBody), new YQBaseObserver<YQCourseClassroomModel2>() {
                @Override
                protected void onSuccess(YQCourseClassroomModel2 result) {
                    result.filterLessons(lessons);
                    callback.onSuccess(result);

                    final LocalCacheDb roomDAO = new LocalCacheDb();
                    for (List<YQRoom> classrooms : result.getFilterClassrooms()) {
                        for (final YQRoom room : classrooms) {
                            // getLessonPdf receives a bare YQLesson that carries only the room's
                            // lesson id.
                            YQLesson lesson = new YQLesson();
                            lesson.setId(room.getLessonId());
                            mRemoteDataSource.getLessonPdf(courseId, lesson, new YQICourseCallback<YQEnterClassRoom>() {
                                @Override
                                public void onSuccess(YQEnterClassRoom result) {
                                    room.setEnterClassRoom(result);
                                    roomDAO.saveRoom(room);
                                }

                                // Failures here are ignored, so a room whose lesson data cannot be
                                // fetched is not cached.
                                @Override
                                public void onFailure(ApiException e) {
                                }
                            });
                        }
                    }
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request is sent even if building the JSON fails, with whatever fields were set before
     * the exception.
     */
    public void getCourseEnterClassroom(int courseId, int lessonId, int classroomId, int isTryWatch, final YQICourseCallback<YQEnterClassRoom> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("lesson_id", lessonId);
            jsonObject.put("classroom_id", classroomId);
            jsonObject.put("is_try_watch", isTryWatch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getCourseEnterClassroom(requestBody), new YQBaseObserver<YQEnterClassRoom>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQEnterClassRoom resultData) {
                callback.onSuccess(resultData);
            }
        });
    }

    /**
     * Returns notes for a live id and prefers locally stored ones. A non-empty local set, or no
     * network, returns the local notes filtered by the begin time; only an empty local set with a
     * network goes to the remote source. An empty liveId returns at once without calling either
     * callback method.
     */
    public void getCourseNotes(String liveId, final long beginDatetime, final boolean isLive, final YQICourseCallback<List<YQCourseNote>> callback) {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }

        List<YQCourseNote> notes;
        // Ids longer than 10 characters are looked up in DownloadStore and shorter ones in
        // DownloadDatabase. The same split decides where the saved play start time comes from.
        if (liveId.length() > 10) {
            notes = DownloadStore.getCourseNotes(liveId);
        } else {
            notes = DownloadDatabase.getCourseNotes(liveId);
        }
        long beginTime = beginDatetime;
        // The start time is derived only for live lessons whose caller passed 0; any other value
        // is used as given.
        if (isLive && beginTime == 0) {
            // shifted by 28800 seconds (8 hours)
            beginTime = (liveId.length() > 10 ? DownloadStore.getSavedPlayStartTime(liveId) : DownloadDatabase.getSavedPlayStartTime(liveId)) + 28800;
        }

        if (NetworkUtils.isNetworkAvailable() && notes.isEmpty()) {
            mRemoteDataSource.getCourseNotes(liveId, beginTime, callback);
        } else {
            // Offline with no local notes, onSuccess is still called, with whatever getNotes
            // returns for the empty set.
            YQCourseNotesModel notesModel = new YQCourseNotesModel();
            notesModel.setNotes(notes);
            callback.onSuccess(notesModel.getNotes(beginTime));
        }
    }

    /**
     * teacher_id is sent only when teacherId is not -1, and query_day only when both are given.
     * Example: teacher 5 with day -1 sends teacher_id 5 alone, while teacher -1 with day 3 sends
     * neither.
     */
    public void getCourseQueryReservation(int courseId, int lessonId, int teacherId, int nDay, final YQICourseCallback<YQCourseQueryReservationModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("lesson_id", lessonId);
            if (teacherId != -1) {
                jsonObject.put("teacher_id", teacherId);
                if (nDay != -1) {
                    jsonObject.put("query_day", nDay);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getCourseQueryReservation(requestBody), new YQBaseObserver<YQCourseQueryReservationModel>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQCourseQueryReservationModel resultData) {
                callback.onSuccess(resultData);
            }
        });
    }

    /*
    * 选择预约教师
    * */
    public void getCourseReserve(int free_time_id, final YQResponseCallback callback) {
        // The response body is not read, because YQResponseCallback.onSuccess carries no data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("free_time_id", free_time_id);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getCourseReserve(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                protected void onSuccess(ResponseBody resultData) {
                    callback.onSuccess();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    * 扫描二维码记录
    * */
    public void getCourseScanQr(int code, int code_id, String param, int courseId, int lessonId, int classroomId, String oid, final YQResponseCallback callback) {
        try {
            // The arguments map to differently named fields: code becomes object_type, param
            // becomes code, code_id becomes homework_id and oid becomes link_url.
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("object_type", code);
            jsonObject2.put("code", param);
            jsonObject2.put("course_id", courseId);
            jsonObject2.put("lesson_id", lessonId);
            jsonObject2.put("classroom_id", classroomId);
            jsonObject2.put("homework_id", code_id);
            jsonObject2.put("link_url", oid);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject2);
            YQRetrofitHelper.getInstance().execute(apiService.getCourseScanQr(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                protected void onSuccess(ResponseBody resultData) {
                    callback.onSuccess();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's stored data for a class. Exceptions while building the request are
     * printed, and then no callback runs.
     */
    public void getCourseUserData(int classId, final YQICourseCallback<YQCourseUserData> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("class_id", classId);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getCourseUserData(requestBody), new YQBaseObserver<YQCourseUserData>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                protected void onSuccess(YQCourseUserData resultData) {
                    callback.onSuccess(resultData);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for placement content for a course. class_model 1 requests the complete_all_tasks slot
     * and any other value the homework_list_bottom slot, each sent as a one-element target array.
     */
    public void getHomeworkCompleteAd(int course_id, int class_model, final YQICourseCallback<YQHomeworkCompleteAdBean> callback) {
        JSONObject jsonObject = new JSONObject();
        List<String> list = new ArrayList<>();
        if (class_model == 1) {
            list.add("complete_all_tasks");
        } else {
            list.add("homework_list_bottom");
        }

        try {
            jsonObject.put("object_id", course_id);
            jsonObject.put("object_type", class_model);
            jsonObject.put("target", new JSONArray(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getHomeworkCompleteAd(requestBody), new YQBaseObserver<YQHomeworkCompleteAdBean>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQHomeworkCompleteAdBean resultData) {
                callback.onSuccess(resultData);
            }
        });
    }

    /**
     * Fetches a homework by id through the remote source and caches it in CourseDao before passing
     * it on.
     */
    public void getHomeworkQuery(final int courseId, final int lessonId, final int id, boolean fromMemory, boolean localStart, final YQICourseCallback<YQHomework> callback) {
        mRemoteDataSource.getHomeworkQuery(id, new YQICourseCallback<YQHomework>() {
            @Override
            public void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(YQHomework result) {
                CourseDao.getInstance().saveHomework(result);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Uses the remote source's two-argument query by lesson and course id. Unlike
     * getHomeworkQuery, the result is not cached.
     */
    public void getHomeworkQueryUserTry(final int lessonId, final int course_id, final YQICourseCallback<YQHomework> callback) {
        mRemoteDataSource.getHomeworkQuery(lessonId, course_id, new YQICourseCallback<YQHomework>() {
            @Override
            public void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(YQHomework result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Loads an immersive exercise level, sending restartLevel as is_review_again.
     */
    public void getImmerseExerciseLevel(final int mapId, final int real_level_id, int restartLevel, final YQICourseCallback<YQPayMissionData> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            jsonObject.put("real_level_id", real_level_id);
            jsonObject.put("is_review_again", restartLevel);
            mRemoteDataSource.getImmerseExerciseLevel(jsonObject, new YQICourseCallback<YQPayMissionData>() {
                @Override
                public void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onSuccess(YQPayMissionData resultDTO) {
                    callback.onSuccess(resultDTO);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same endpoint as getHomeworkCompleteAd but with a caller-chosen target; an empty
     * product sends an empty target array.
     */
    public void getProductAd(int course_id, int class_model, String product, final YQICourseCallback<YQHomeworkCompleteAdBean> callback) {
        JSONObject jsonObject = new JSONObject();
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(product)) {
            list.add(product);
        }
        try {
            jsonObject.put("object_id", course_id);
            jsonObject.put("object_type", class_model);
            jsonObject.put("target", new JSONArray(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getHomeworkCompleteAd(requestBody), new YQBaseObserver<YQHomeworkCompleteAdBean>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQHomeworkCompleteAdBean resultData) {
                callback.onSuccess(resultData);
            }
        });
    }

    /**
     * Uploads the file data inline in the JSON body. With no network the method returns without
     * calling either callback method.
     */
    public void homeworkUpload(String fileType, String fileData, String fileName, final YQICourseCallback<YQHomeworkUpload> callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("file_type", fileType);
                jsonObject.put("file_data", fileData);
                jsonObject.put("file_name", fileName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.homeworkUpload(requestBody), new YQBaseObserver<YQHomeworkUpload>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                protected void onSuccess(YQHomeworkUpload resultData) {
                    callback.onSuccess(resultData);
                }
            });
        }
    }

    /**
     * Assembles the immersive exercise submission. Per-question data and stats are always
     * included; per-type and per-knowledge summaries are added only when exam is non-null. Answer
     * times are first normalised in place on the caller's questions, so those objects keep the
     * raised values afterwards. A JSONException while building is printed and nothing is sent.
     */
    public void immerseExerciseSubmit(int chapterId, int mapId, final int levelId,
                                      final List<YQQuestion> list, YQExam exam, final YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            long useTime = 0, lastElapsedTime = 0;
            for (YQQuestion v:list){
                // Times of 0 or less become 1 before summing, so the totals and the per-question
                // values agree. Example: times 0 and 5 on objective questions and 10 on a
                // subjective one give useTime 16 and lastElapsedTime 6.
                if (v.getAnswerTime() <= 0) {
                    v.setAnswerTime(1);
                }
                if (!v.isSubjective()) {
                    lastElapsedTime += v.getAnswerTime();
                }
                useTime += v.getAnswerTime();
            }
            // chapterId is sent as map_id and mapId as real_chapter_id.
            jsonObject.put("map_id",chapterId);
            jsonObject.put("real_chapter_id",mapId);
            jsonObject.put("real_level_id",levelId);
            if (exam != null) {
                jsonObject.put("type_data", getTypeData(list, useTime));
                jsonObject.put("knowledge_data", getKnowledgeData(list, useTime));
            }
            jsonObject.put("data",getQuestionData(list));
            jsonObject.put("stats",getQuestionStats(list, useTime, lastElapsedTime, exam));
            mRemoteDataSource.immerseExerciseSubmit(jsonObject, new YQResponseCallback() {
                @Override
                public void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses is_success from the raw body; ResponseBody.string() consumes the body. Any read or
     * parse failure leaves the result false instead of reporting an error.
     */
    public void lessonPdfSubscribe(final int courseId, int lessonId, final YQICourseCallback<Boolean> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("course_id", courseId);
            jsonObject.put("lesson_id", lessonId);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.lessonPdfSubscribe(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                protected void onSuccess(ResponseBody resultData) {
                    boolean isSuccess = false;
                    try {
                        String str = resultData.string();
                        JSONObject obj = new JSONObject(str);
                        isSuccess = obj.optBoolean("is_success");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(isSuccess);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: the request is executed without an observer, so its outcome is not
     * reported.
     */
    public void liveCreateLog(int courseId, int lessonId, int classroomId, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("lesson_id", lessonId);
            jsonObject.put("classroom_id", classroomId);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.liveCreateLog(requestBody));
    }

    /**
     * Returns the lesson cached in CourseDetailState, without a request, while server time is
     * still before its end time. Otherwise it asks the server, using the session's exam and test
     * type, and stores the returned lesson as the current one before calling back. A later call
     * within that lesson's time is then served from the cache.
     */
    public void liveNow(final YQICourseCallback<YQLivingLesson> callback) {
        YQLesson lesson = CourseDetailState.Companion.getInstanceHolder().getCurrentLesson();

        long current = ServerTimeProvider.getInstance().getServerTimeSeconds();

        if (lesson != null && current < lesson.getEndTime()) {
            YQLivingLesson result = new YQLivingLesson();
            result.setLesson(lesson);
            callback.onSuccess(result);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("exam", UserSession.getInstance().getExam());
                jsonObject.put("test_type", UserSession.getInstance().getTestType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.liveNow(requestBody), new YQBaseObserver<YQLivingLesson>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                protected void onSuccess(YQLivingLesson resultData) {
                    // A null result skips the cache update but is still passed to the callback.
                    if (resultData != null) {
                        CourseDetailState.Companion.getInstanceHolder().setCurrentLesson(resultData.getLesson());
                    }
                    callback.onSuccess(resultData);
                }
            });
        }
    }

    /**
     * Returns without calling back until the PREFERENCE_HAS_AGREE_GOV flag is set. A lesson stored
     * as JSON under PREFERENCE_LIVEING_GIVE_TOGETHER_COURSE is returned directly while server time
     * is before its end time. Otherwise, or when that preference is empty, the request is sent
     * with the session's exam and test type, the closed ids and the requested types.
     */
    public void livePopup(ArrayList<Integer> closeIds, ArrayList<Integer> types, final YQICourseCallback<YQLivingLesson> callback) {
        boolean hasAgreeGov = UserPreferences.getInstance().getBoolean2("PREFERENCE_HAS_AGREE_GOV", false);
        if (!hasAgreeGov) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray closeIdsArray = new JSONArray();
            JSONArray typesArray = new JSONArray();

            for (Integer id : closeIds) {
                closeIdsArray.put(id.intValue());
            }
            for (Integer type : types) {
                typesArray.put(type.intValue());
            }

            jsonObject.put("exam", UserSession.getInstance().getExam());
            jsonObject.put("test_type", UserSession.getInstance().getTestType());
            jsonObject.put("close_ids", closeIdsArray);
            jsonObject.put("type", typesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String liveingGiveTogetherCourse = UserPreferences.getInstance().getString2("PREFERENCE_LIVEING_GIVE_TOGETHER_COURSE", "");
        if (!TextUtils.isEmpty(liveingGiveTogetherCourse)) {
            long current = ServerTimeProvider.getInstance().getServerTimeSeconds();
            YQLesson lesson = YQGsonUtils.fromJson(liveingGiveTogetherCourse, YQLesson.class);
            YQLivingLesson result = new YQLivingLesson();
            result.setLesson(lesson);
            // A stored lesson that has already ended falls through to the network request.
            if (current < lesson.getEndTime()) {
                callback.onSuccess(result);
                return;
            }
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.livePopup(requestBody), new YQBaseObserver<YQLivingLesson>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQLivingLesson resultData) {
                callback.onSuccess(resultData);
            }
        });
    }

    /**
     * @param id       所保存作业的ID
     * @param contents 所保存作业的答案
     */
    public void saveHomeWork(final int id, final String contents,final JSONArray images, boolean localStart, final YQICourseCallback<ResponseBody> callback) {
        // Saves a homework draft through a separate YQOutTimeRetrofitHelper built with 10 rather
        // than the shared helper. submit_result.images is added only for a non-empty image array,
        // and localStart is sent as is_clear.
        try {
            JSONObject dataObject = new JSONObject();
            if (images != null && images.length()>0){
                JSONObject submitResult = new JSONObject();
                submitResult.put("images",images);
                dataObject.put("submit_result",submitResult);
            }
            dataObject.put("homework_id", id);
            dataObject.put("contents", contents);
            dataObject.put("is_clear", localStart);
            YQOutTimeRetrofitHelper retrofitHelper = new YQOutTimeRetrofitHelper(10);
            RequestBody requestBody = retrofitHelper.formatRequestBody(dataObject);
            retrofitHelper.execute(apiService.getHomeworkSave(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                protected void onSuccess(ResponseBody resultData) {
                    callback.onSuccess(resultData);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCourseFeedback(int courseId, int lessonId, int classroomId, int videoDuration,
                                  final String contents, String platform, String appVersion, boolean saveLocal, final YQResponseCallback callback) {
        // When saveLocal is true, the feedback text is also written through ReportLogger on the
        // local write executor. The network request is sent in every case, and only its result
        // drives the callback.
        if (saveLocal) {
            // 保存到本地数据库
            YQLocalDataSourceHelper.getInstance().executeWrite(new io.reactivex.functions.Action() {
                @Override
                public void run() {
                    ReportLogger.logReport(contents);
                }
            });
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("lesson_id", lessonId);
            jsonObject.put("classroom_id", classroomId);
            jsonObject.put("watch_length", videoDuration);
            jsonObject.put("contents", contents);
            jsonObject.put("os_type", platform);
            jsonObject.put("os_version", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.setCourseFeedback(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(ResponseBody resultData) {
                callback.onSuccess();
            }
        });
    }

    public void setCourseRateClassroom(int courseId, int lessonId, int classroomId, String remark,
                                       boolean isLive, boolean isTeacher, JSONArray jsonArray, JSONArray images,
                                       final YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("lesson_id", lessonId);
            jsonObject.put("classroom_id", classroomId);
            jsonObject.put("comments", remark);
            jsonObject.put("image_urls", images);
            jsonObject.put("is_live", isLive);
            jsonObject.put("teacher_infos", jsonArray);
            jsonObject.put("has_feedback", isTeacher);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same JSON goes to the remote source when online and to the local source otherwise,
        // and each is given the caller's callback.
        if (NetworkUtils.isNetworkAvailable()) {
            mRemoteDataSource.setCourseRateClassroom(jsonObject, callback);
        } else {
            mLocalDataSource.setCourseRateClassroom(jsonObject, callback);
        }
    }

    /**
     * Uploads queued watch logs of kind 0. An empty or missing logs array clears the queue without
     * a request. The md5 of the payload is registered with ResourceHelper.addUnique, and the
     * upload is skipped when that returns false, so an identical payload is not sent again.
     * Success clears the queued logs, and failure calls resetLessonWatchLogs for the same kind.
     */
    public void setLessonWatchLog() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        JSONObject data = WatchLogDatabase.getInstance().collectLessonWatchLogs(0);
        if (data == null || data.optJSONArray("logs") == null || data.optJSONArray("logs").length() == 0) {
            WatchLogDatabase.getInstance().clearLessonWatchLogs(0);
            return;
        }

        String cacheKey = StringUtils.getInstance().md5(data.toString());
        if (!ResourceHelper.getInstance().addUnique(cacheKey)) {
            return;
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(data);
        YQRetrofitHelper.getInstance().execute(apiService.setLessonWatchLog(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException e) {
                WatchLogDatabase.getInstance().resetLessonWatchLogs(0);
            }

            @Override
            protected void onSuccess(ResponseBody resultData) {
                WatchLogDatabase.getInstance().clearLessonWatchLogs(0);
            }
        });
    }

    /**
     * Same flow as setLessonWatchLog, but for the kind-1 logs, which are sent to
     * setLessonWatchTime.
     */
    public void setLessonWatchTime() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        JSONObject data = WatchLogDatabase.getInstance().collectLessonWatchLogs(1);
        if (data == null || data.optJSONArray("logs") == null || data.optJSONArray("logs").length() == 0) {
            WatchLogDatabase.getInstance().clearLessonWatchLogs(1);
            return;
        }

        String cacheKey = StringUtils.getInstance().md5(data.toString());
        if (!ResourceHelper.getInstance().addUnique(cacheKey)) {
            return;
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(data);
        YQRetrofitHelper.getInstance().execute(apiService.setLessonWatchTime(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException e) {
                WatchLogDatabase.getInstance().resetLessonWatchLogs(1);
            }

            @Override
            protected void onSuccess(ResponseBody resultData) {
                WatchLogDatabase.getInstance().clearLessonWatchLogs(1);
            }
        });
    }

    /**
     * Lets YQExamHomeworkSubmitModel build the payload from the homework and questions, then
     * submits it. On success the homework is marked finished in HomeworkDao by the returned id,
     * cached in CourseDao, and given the model's use time before the callback. Exceptions are
     * printed, and then no callback runs.
     */
    public void setExamHomeworkSubmit(YQHomework homework, List<YQQuestion> questions, long useTime, boolean fromLocal, final YQICourseCallback<YQHomework> callback) {
        final HomeworkDao homeworkDAO = new HomeworkDao();
        try {
            final YQExamHomeworkSubmitModel submitModel = new YQExamHomeworkSubmitModel(homework, questions);
            JSONObject jsonObject = submitModel.getSubmitData(useTime);

            mRemoteDataSource.setObjectHomeworkSubmit(jsonObject, new YQICourseCallback<YQHomework>() {
                @Override
                public void onSuccess(YQHomework result) {
                    homeworkDAO.markFinished(result.getId());
                    CourseDao.getInstance().saveHomework(result);

                    result.setLocalUseTime(submitModel.getUseTime());
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(ApiException e) {
                    callback.onFailure(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a text homework with optional images through a YQOutTimeRetrofitHelper built with
     * 10, then caches the returned homework.
     */
    public void setHomeworkSubmit(final int id, final String contents,final JSONArray images, final YQICourseCallback<YQHomework> callback) {
        final JSONObject dataObject = new JSONObject();
        try {
            if (images != null && images.length()>0){
                JSONObject submitResult = new JSONObject();
                submitResult.put("images",images);
                dataObject.put("submit_result",submitResult);
            }
            dataObject.put("homework_id", id);
            dataObject.put("contents", contents);
            YQOutTimeRetrofitHelper retrofitHelper = new YQOutTimeRetrofitHelper(10);
            RequestBody requestBody = retrofitHelper.formatRequestBody(dataObject);
            retrofitHelper.execute(apiService.getHomeworkSubmit(requestBody), new YQBaseObserver<YQHomeworkSubmitModel>() {
                @Override
                protected void onSuccess(YQHomeworkSubmitModel result) {
                    // When the server's copy has no contents, the local submission is filled in:
                    // contents from the argument, finished flag 1 and, if the create time is 0,
                    // the current server time. The cached homework then reflects what was
                    // submitted.
                    if (TextUtils.isEmpty(result.getHomework().getContents())) {
                        if (result.getHomework().getCreateTime() == 0) {
                            long time = ServerTimeProvider.getInstance().getServerTimeSeconds();
                            result.getHomework().setCreateTime(time);
                        }
                        result.getHomework().setContents(contents);
                        result.getHomework().setIsFinished(1);
                    }
                    CourseDao.getInstance().saveHomework(result.getHomework());
                    callback.onSuccess(result.getHomework());
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits objective answers built by getObjectArray and getSubmitResult. getSubmitResult
     * receives useTime as finish_time and earliestRecord as elapsed_time. On success the homework
     * is marked finished by the id argument, not the returned id, and then cached.
     */
    public void setObjectHomeworkSubmit(final int id, List<YQQuestion> questions, long useTime, boolean fromLocal, long earliestRecord, final YQICourseCallback<YQHomework> callback) {
        final HomeworkDao homeworkDAO = new HomeworkDao();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("homework_id",id);
            jsonObject.put("objective_contents",getObjectArray(questions));
            jsonObject.put("submit_result",getSubmitResult(questions,useTime,earliestRecord));
            mRemoteDataSource.setObjectHomeworkSubmit(jsonObject, new YQICourseCallback<YQHomework>() {
                @Override
                public void onSuccess(YQHomework result) {
                    homeworkDAO.markFinished(id);
                    CourseDao.getInstance().saveHomework(result);
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(ApiException e) {
                    callback.onFailure(e);
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Submits scene-based answers, serialised by getObjectArray2 with id keys, together with the
     * summary from getSubmitResult. The same summary object and question list are also passed to
     * the remote source. JSON errors are printed, but the request is still sent with whatever was
     * set.
     */
    public void submitByScene(int scene_id, int scene_key, ArrayList<YQQuestion> objectQuestions, long useTime, long lastElapsedTime, int plan_detail_id, YQICourseCallback<YQHomework> callback) {
        final YQICourseCallback<YQHomework> mCallback = callback;
        final HomeworkDao homeworkDAO = new HomeworkDao();
        JSONObject jsonObject = new JSONObject();
        JSONObject submitResult = getSubmitResult(objectQuestions,useTime,lastElapsedTime);
        try {
            jsonObject.put("scene_id",scene_id);
            jsonObject.put("scene_key",scene_key);
            jsonObject.put("data",getObjectArray2(objectQuestions));
            jsonObject.put("submit_result",submitResult);
            jsonObject.put("plan_detail_id",plan_detail_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRemoteDataSource.submitByScene(jsonObject, objectQuestions,submitResult, new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework result) {
                // The finished mark uses YQLessonPersonalUtil's shared task id as it stands when
                // the response arrives, so that id must still refer to this task then.
                homeworkDAO.markFinished(YQLessonPersonalUtil.INSTANCE.getTaskId());
                CourseDao.getInstance().saveHomework(result);
                mCallback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException e) {
                mCallback.onFailure(e);
            }
        });
    }

    /**
     * Sends progress to the remote source when online and to the local source otherwise.
     * Regardless of that result, when updateDetail is true the cached course's finished-lesson
     * count is raised by one and saved immediately.
     */
    public void updateCourseProgress(int chapterId, int classroomId, int courseId, boolean updateDetail,
                                     boolean isLive, int lastWatchTimestamp, final YQResponseCallback callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mRemoteDataSource.updateCourseProgress(chapterId, classroomId, courseId, isLive, lastWatchTimestamp,
                    callback);
        } else {
            mLocalDataSource.updateCourseProgress(chapterId, classroomId, courseId, isLive, lastWatchTimestamp,
                    callback);
        }

        if (updateDetail) {
            YQCourse existing = CourseDao.getInstance().getMyCourseQuery(courseId);
            if (existing != null) {
                try {
                    existing.getProgress().setFinishedLessons(existing.getProgress().getFinishedLessons() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CourseDao.getInstance().saveCourse(existing);
            }
        }
    }

    /**
     * Thin pass-through that forwards the rank page or the failure from the remote source
     * unchanged.
     */
    public void userLevelRank(int levelType, int realLevelId, int pageSize, int page, int rankType, final YQMapLevelDataSource.GetMapChapterRankCallback getMapChapterRankCallback) {
        mRemoteDataSource.getUserLevelRank(levelType, realLevelId, pageSize, page, rankType, new YQMapLevelDataSource.GetMapChapterRankCallback() {
            @Override
            public void onMapChapterRankLoaded(YQRank userRank, List<YQRank> scoreRanks) {
                getMapChapterRankCallback.onMapChapterRankLoaded(userRank, scoreRanks);
            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                getMapChapterRankCallback.onDataNotAvailable(e);
            }
        });
    }

    /**
     * 视频作业 上传视频视频版
     */
    public void videoHomeworkSubmit(final int id, final String contents, final YQICourseCallback<YQHomeworkSubmitModel> callback) {
        // Posts to the same submit endpoint as setHomeworkSubmit, but with the shared helper, no
        // images and no caching, and it returns the whole submit model.
        final JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("homework_id", id);
            dataObject.put("contents", contents);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(dataObject);
        YQRetrofitHelper.getInstance().execute(apiService.getHomeworkSubmit(requestBody), new YQBaseObserver<YQHomeworkSubmitModel>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            protected void onSuccess(YQHomeworkSubmitModel resultData) {
                callback.onSuccess(resultData);
            }
        });
    }

    /**
     * Online, loads the classroom from the remote source and attaches its enter-classroom data.
     * For non-live rooms it also caches the room and checks for notes before calling back. Offline
     * it defers to the local data source. The YQWatchLog instance is not kept, so any effect comes
     * from its constructor.
     */
    public void getCourseClassroom(final int courseId, final YQLesson lesson, final int isTryWatch, final YQICourseCallback<YQRoom> callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            new YQWatchLog(courseId, lesson.getId(), 0, true, lesson.isVideoLive());
            mRemoteDataSource.getCourseClassroom(courseId, lesson, isTryWatch, new YQICourseCallback<YQCourseClassroomModel>() {
                @Override
                public void onFailure(ApiException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onSuccess(YQCourseClassroomModel result) {
                    // A missing classroom is reported as an ApiException with code 0 instead of a
                    // success.
                    if (result.getClassroom() == null) {
                        ApiException exception = new ApiException("当前课件不存在", 0);
                        callback.onFailure(exception);
                        return;
                    }
                    // The user's try count is stored only for try lessons that the user has not
                    // already tried.
                    if (lesson.isTry() && !lesson.isUserTry()) {
                        int userCount = result.getUserCourseTryCount();
                        CourseDetailState.Companion.getInstanceHolder().setUserCourseTryCount(courseId, userCount);
                    }

                    final YQRoom classroom = result.getClassroom();
                    mRemoteDataSource.getLessonPdf(courseId, lesson, new YQICourseCallback<YQEnterClassRoom>() {
                        @Override
                        public void onFailure(ApiException e) {
                            // If the extra lesson data fails, the classroom is still returned,
                            // just without enter-classroom data.
                            LogUtils2.logError("=====" + e.getMessage() + "==" + e.getCode() + "==" + e.getStackTrace());
                            callback.onSuccess(classroom);
                        }

                        @Override
                        public void onSuccess(YQEnterClassRoom result) {
                            classroom.setEnterClassRoom(result);
                            // Live rooms are returned without caching or a note lookup.
                            if (classroom.isLive()) {
                                callback.onSuccess(classroom);
                            } else {
                                // Non-live rooms are cached and then checked for notes. hasNote is
                                // set on the caller's lesson before the callback, and a failed
                                // note lookup sets it false. For an empty live id, getCourseNotes
                                // returns without a callback, so this callback does not run
                                // either.
                                new LocalCacheDb().saveRoom(classroom);

                                // 检查是否有课堂笔记
                                getCourseNotes(classroom.getLiveId(), 0, false, new YQICourseCallback<List<YQCourseNote>>() {
                                    @Override
                                    public void onFailure(ApiException e) {
                                        lesson.setHasNote(false);
                                        callback.onSuccess(classroom);
                                    }

                                    @Override
                                    public void onSuccess(List<YQCourseNote> result) {
                                        lesson.setHasNote(!result.isEmpty());
                                        callback.onSuccess(classroom);
                                    }
                                });
                            }

                        }
                    });
                }
            });
        } else {
            mLocalDataSource.getCourseClassroom(courseId, lesson, callback);
        }
    }

    /**
     * Fetches a homework by id and caches it in CourseDao before the callback, like the
     * six-argument getHomeworkQuery.
     */
    public void getHomeworkQuery(int id, final YQICourseCallback<YQHomework> callback) {
        mRemoteDataSource.getHomeworkQuery(id, new YQICourseCallback<YQHomework>() {
            @Override
            public void onFailure(ApiException e) {
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(YQHomework result) {
                CourseDao.getInstance().saveHomework(result);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Variant with pdf_id that reads user_course_try_count into CourseDetailState as the PDF try
     * count. A missing field stores 0 and a parse failure stores nothing; in both cases
     * onSuccess(true) is reported.
     */
    public void lessonPdfSubscribe(final int courseId, int lessonId, int pdfId, final YQICourseCallback<Boolean> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("course_id", courseId);
            jsonObject.put("lesson_id", lessonId);
            jsonObject.put("pdf_id", pdfId);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.lessonPdfSubscribe(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody resultData) {
                    int userTryCount = 0;
                    try {
                        String str = resultData.string();
                        JSONObject obj = new JSONObject(str);
                        userTryCount = obj.optInt("user_course_try_count");
                        CourseDetailState.Companion.getInstanceHolder().setUserPdfTryCount(courseId, userTryCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(true);
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
