/*
 * Turns an answered mock exam into a JSON request body. Callers set the exam ids, title, answer
 * time, subjective flag and question list, then call getRequestJson, which builds "data" through
 * getQuestionData. That method makes three passes: one writes each answer, sums scores and counts
 * doubt marks; one groups consecutive same-type questions through getTypeDataArray; one fills
 * per-knowledge totals. getQuestionData stores the total score and doubt count in fields, so
 * getMyTotalScore and getSignCount reflect the last built request.
 */
package com.zalravia.logicprocessor.model.activitys.api;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQMockSubmitModel {
    private List<YQQuestion> questionList;
    private int examId;
    private int groupId;
    /**
     * Sent as "make_up" only when above 0.
     */
    private int makeUp;
    //试卷标题
    private String titleName;
    //答题时间
    private long useTime;
    //标记存疑的题目数量
    private int signCount;

    /**
     * Written by getQuestionData, not by any setter.
     */
    private Double myTotalScore;
    // 1：主观题已提交 0：主观题未提交
    private int subjectiveFinished;

    /**
     * Builds the "data" payload. The result keys are only put at the end, so an exception caught
     * below returns an object that is empty or partly filled. This includes a null questionList or
     * full score text that BigDecimal cannot parse; a user score that is empty or not a number
     * counts as 0.
     */
    private JSONObject getQuestionData(){
        JSONObject jsonObject = new JSONObject();
        try{
            JSONObject statsObject = new JSONObject();
            JSONArray userAnswerObject = new JSONArray();
            List<String> typeNameArray = new ArrayList<>();
            JSONArray typeDataArray = new JSONArray();
            JSONArray knowledgeDataArray = new JSONArray();
            LinkedHashMap<String,JSONObject> knowledgeMap = new LinkedHashMap<>();

            // Running sums are kept as Double, but each step adds through BigDecimal built from
            // Double.toString, so adding 0.1 and 0.2 yields 0.3 rather than 0.30000000000000004.
            Double myTotalScore = 0d;
            Double totalScore = 0d;

            Double objectiveScore = 0d;
            Double subjectiveScore = 0d;
            // type holds the previous question's type, so typeNameArray gets one entry per run of
            // consecutive same-type questions, not one per distinct type: types A, A, B, A give
            // [A, B, A].
            String type = "";
            signCount = 0;
            for (YQQuestion question : questionList){
                if (question.isHasDoubt()){
                    // signCount is a field and is reset before this loop, so every call counts
                    // the doubts afresh.
                    signCount++;
                }
                JSONObject itemObject = new JSONObject();
                itemObject.put("answer",question.getUserAnswer());
                itemObject.put("user_answer",question.getUserAnswer());
                itemObject.put("correct",question.getCorrect());
                itemObject.put("id",question.getId());
                itemObject.put("question_id",question.getId());
                itemObject.put("score",question.getUserScore());
                itemObject.put("knowledge",question.getKnowledge());
                itemObject.put("type",question.getType());
                itemObject.put("answerTime",question.getAnswerTime());
                // A null getUser_answer() throws here, and the catch below then returns the result
                // without any keys.
                itemObject.put("long_answer", question.getUser_answer().getLongAnswer());
                // "metadata" is only added when photos were selected. It holds one media.getCompressPath() entry
                // per photo, in selection order.
                if (!question.getUser_answer().getSelectPhoto().isEmpty()){
                    JSONObject mObject = new JSONObject();
                    JSONArray picObjectArray = new JSONArray();
                    for (LocalMedia media : question.getUser_answer().getSelectPhoto()){
                        picObjectArray.put(media.getCompressPath());
                    }
                    mObject.put("imgs",picObjectArray);
                    itemObject.put("metadata",mObject);
                }

                userAnswerObject.put(itemObject);

                if (!type.equals(question.getType())){
                    typeNameArray.add(question.getType());
                }
                //统计知识点
                if (!TextUtils.isEmpty(question.getKnowledge())){
                    // The first question seen for a knowledge point creates its entry with zero
                    // totals and fixes its "subjective" flag; LinkedHashMap keeps entries in order
                    // of first appearance, which becomes the order of knowledge_data.
                    if (!knowledgeMap.containsKey(question.getKnowledge())){
                        JSONObject knowledgeObject = new JSONObject();
                        knowledgeObject.put("score",0d);
                        knowledgeObject.put("totalScore",0d);
                        knowledgeObject.put("subjective",question.isSubjective());
                        knowledgeObject.put("type",question.getKnowledge());
                        knowledgeObject.put("totalTime",0);
                        knowledgeObject.put("totalCount",0);
                        knowledgeObject.put("count",0);
                        knowledgeMap.put(question.getKnowledge(),knowledgeObject);
                    }
                }
                totalScore = new BigDecimal(Double.toString(totalScore)).add(new BigDecimal(question.getScore())).doubleValue();
                myTotalScore = new BigDecimal(Double.toString(myTotalScore)).add(decimalOf(question.getUserScore())).doubleValue();

                // Each user score lands in exactly one of subjectiveScore or objectiveScore, so
                // the two add up to myScore.
                if (question.isSubjective()){
                    subjectiveScore = new BigDecimal(Double.toString(subjectiveScore)).add(decimalOf(question.getUserScore())).doubleValue();
                }else {
                    objectiveScore = new BigDecimal(Double.toString(objectiveScore)).add(decimalOf(question.getUserScore())).doubleValue();
                }

                type = question.getType();
            }


            statsObject.put("myScore",myTotalScore);
            statsObject.put("objectiveScore",objectiveScore);
            statsObject.put("subjectiveScore",subjectiveScore);
            statsObject.put("title",titleName);
            statsObject.put("totalScore",totalScore);
            statsObject.put("use_time",useTime);
            // Stored for getMyTotalScore; if the loop above threw, this line is not reached and
            // the previous value stays.
            this.myTotalScore = myTotalScore;

            // index marks where the next run starts. Tracing A, A, B, A: run 0 collects 0..1 and
            // breaks at 2, run 1 collects 2 and breaks at 3, run 2 collects 3 to the end with no
            // break, which is fine since it is the last run.
            int index = 0;
            for (int i = 0;i < typeNameArray.size();i++){
                List<YQQuestion> typeList = new ArrayList<>();
                for (int j = index;j < questionList.size();j++){
                    YQQuestion question = questionList.get(j);
                    if (question.getType().equals(typeNameArray.get(i))){
                        typeList.add(question);
                    }else {
                        index = j;
                        break;
                    }
                }
                typeDataArray.put(getTypeDataArray(typeList));
            }
            //统计知识点
            for (YQQuestion question : questionList){
                // With no knowledge points the map never gained entries, so every iteration is
                // skipped.
                if (knowledgeMap.size() == 0){
                    continue;
                }
                if (!TextUtils.isEmpty(question.getKnowledge())){
                    JSONObject jsonknowledgeObject = knowledgeMap.get(question.getKnowledge());
                    // Same BigDecimal summing as the first pass; getScore must parse as a number
                    // here too.
                    jsonknowledgeObject.put("score",new BigDecimal(Double.toString(jsonknowledgeObject.optDouble("score"))).add(decimalOf(question.getUserScore())).doubleValue());
                    jsonknowledgeObject.put("totalScore",new BigDecimal(Double.toString(jsonknowledgeObject.optDouble("totalScore"))).add(new BigDecimal(question.getScore())).doubleValue());
                    jsonknowledgeObject.put("totalTime",jsonknowledgeObject.optInt("totalTime") + question.getAnswerTime());
                    if (question.isSubjective()){
                        // A subjective question counts toward "count" only once subjective answers
                        // are submitted and it has a nonzero answer time; an objective one needs a
                        // non-empty answer and a score text other than exactly "0".
                        if (subjectiveFinished == 1 && question.getAnswerTime() != 0 ){
                            jsonknowledgeObject.put("count",jsonknowledgeObject.optInt("count") + 1);
                        }
                    }else {
                        if (!TextUtils.isEmpty(question.getUserAnswer()) && !question.getUserScore().equals("0")){
                            jsonknowledgeObject.put("count",jsonknowledgeObject.optInt("count") + 1);
                        }
                    }

                    jsonknowledgeObject.put("totalCount",jsonknowledgeObject.optInt("totalCount") + 1);

                    // Re-putting an existing key keeps its position in a LinkedHashMap, so the
                    // order is unchanged.
                    knowledgeMap.put(question.getKnowledge(),jsonknowledgeObject);
                }
            }
            if (knowledgeMap.size() != 0){
                Set<Map.Entry<String,JSONObject>> entrys=knowledgeMap.entrySet();
                for(Map.Entry<String,JSONObject> entry : entrys){
                    JSONObject object = entry.getValue();
                    knowledgeDataArray.put(object);
                }
            }

            jsonObject.put("subjective_finished",subjectiveFinished);
            jsonObject.put("stats",statsObject);
            jsonObject.put("user_answer",userAnswerObject);
            jsonObject.put("type_data",typeDataArray);
            jsonObject.put("knowledge_data",knowledgeDataArray);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Summarises one run of same-type questions into a type_data entry. "subjective" and "type"
     * come from the last question in the list. A subjective question counts only when
     * subjectiveFinished is 1, its answer time is nonzero and its score text is not exactly "0";
     * this adds the score check that the knowledge count lacks. All keys are put after the loop,
     * so any exception returns the object with no keys.
     */
    private JSONObject getTypeDataArray(List<YQQuestion> list){
        JSONObject typeDataItem = new JSONObject();
        try{
            String type = "";
            boolean subjective = false;
            int totalTime = 0;
            int count = 0;
            int totalCount = 0;

            double score = 0d;
            double totalScore = 0d;
            for(YQQuestion question : list){
                score = new BigDecimal(Double.toString(score)).add(decimalOf(question.getUserScore())).doubleValue();
                totalScore = new BigDecimal(Double.toString(totalScore)).add(new BigDecimal(question.getScore())).doubleValue();
                // The running time is narrowed to int at each step.
                totalTime = (int) (totalTime + question.getAnswerTime());
                if (question.isSubjective()){
                    if (subjectiveFinished == 1 && question.getAnswerTime() != 0 && !question.getUserScore().equals("0")){
                        count++;
                    }
                }else {
                    if (!TextUtils.isEmpty(question.getUserAnswer()) && !question.getUserScore().equals("0")){
                        count++;
                    }
                }

                totalCount++;

                subjective = question.isSubjective();

                type = question.getType();
            }
            typeDataItem.put("score",score);
            typeDataItem.put("totalScore",totalScore);
            typeDataItem.put("subjective",subjective);
            typeDataItem.put("type",type);
            typeDataItem.put("totalTime",totalTime);
            typeDataItem.put("count",count);
            typeDataItem.put("totalCount",totalCount);
        }catch (Exception e){
            e.printStackTrace();
        }

        return typeDataItem;
    }

    /** A score text that is empty or not a number counts as 0. */
    private static BigDecimal decimalOf(String score) {
        return StringUtils.isDecimal(score) ? new BigDecimal(score) : BigDecimal.ZERO;
    }

    public int getExamId() {
        return examId;
    }

    /**
     * Null until getRequestJson has run at least once.
     */
    public Double getMyTotalScore() {
        return myTotalScore;
    }

    /**
     * Top-level request body. "make_up" is sent only when positive. "data" is rebuilt on every
     * call, which also recounts signCount.
     */
    public JSONObject getRequestJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam_id",examId);
            jsonObject.put("group_id",groupId);
            if (makeUp > 0){
                jsonObject.put("make_up",makeUp);
            }
            // getQuestionData catches its own errors, so a failed build still adds "data", as an
            // empty or partial object.
            jsonObject.put("data",getQuestionData());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reflects the last getRequestJson call; 0 before any.
     */
    public long getSignCount() {
        return signCount;
    }

    public int getSubjectiveFinished() {
        return subjectiveFinished;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setMakeUp(int makeUp) {
        this.makeUp = makeUp;
    }

    /**
     * The list is kept by reference; its order decides the type runs and the knowledge order in
     * the next request.
     */
    public void setQuestionList(List<YQQuestion> questionList) {
        this.questionList = questionList;
    }

    public void setSubjectiveFinished(int subjectiveFinished) {
        this.subjectiveFinished = subjectiveFinished;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
