/*
 * Holds one answer to a question as Gson maps it from JSON. Each field takes its JSON key from its
 * own name, except questionId, which accepts three key spellings. getMetadata never returns null,
 * because it creates an empty metadata object on first access. Every field except questionId has a
 * setter.
 */
package com.zalravia.logicprocessor.model.course.homework;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQMetaDataModel;

public class YQUserAnswer {

    private String user_answer;
    private String answer;
    private String long_answer;
    private int correct;
    /**
     * Gson fills questionId from whichever of "questionId", "question_id" or "id" the JSON
     * contains, so differently shaped payloads all land in this field.
     */
    @SerializedName(value = "questionId", alternate = {"question_id", "id"})
    private int questionId;
    private YQMetaDataModel metadata;

    public String getAnswer() {
        return answer;
    }

    public int getCorrect() {
        return correct;
    }

    public String getLongAnswer() {
        return long_answer;
    }

    /**
     * Creating and storing an empty metadata object here means callers never get null, and later
     * reads return that same instance.
     */
    public YQMetaDataModel getMetadata() {
        if (metadata == null) {
            metadata = new YQMetaDataModel();
        }
        return metadata;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setLongAnswer(String long_answer) {
        this.long_answer = long_answer;
    }

    public void setMetadata(YQMetaDataModel metadata) {
        this.metadata = metadata;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }
}
