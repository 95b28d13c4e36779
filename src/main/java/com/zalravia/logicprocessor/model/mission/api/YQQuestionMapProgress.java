/*
 * Gson-mapped progress of one question on a map: the answer and long answer, correctness and
 * elapsed_time held as strings, the question id, animation metadata, and local flags for hinting
 * and submission. getMetadata creates an empty YQMetaDataModel on first access, so callers can
 * read and write it without a null check. The nested AnswerBean holds answer text, full text,
 * image strings and LocalMedia picks, and its text getter never returns null.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.logicprocessor.model.mission.YQMetaDataModel;

import java.util.ArrayList;
import java.util.List;

public class YQQuestionMapProgress {
    private String answer;
    private String correct;
    @SerializedName("elapsed_time")
    private String elapsedTime;
    @SerializedName("long_answer")
    private String longAnswer;
    private YQMetaDataModel metadata;
    private int qid;

    //是否是提示答案 首次进入的时候，会判断，如果没有作答记录，则自动提示答案
    private boolean isPromptHint = true;

    /**
     * Defaults to false, as do the other booleans apart from isPromptHint.
     */
    private boolean isSubmit;

    //当前是否提交过，用于计算是否做题了
    private boolean isSubmitAnswer;

    public String getAnswer() {
        return answer;
    }

    public String getCorrect() {
        return correct;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public String getLongAnswer() {
        return longAnswer;
    }

    public YQMetaDataModel getMetadata() {
        // Lazily creates and stores the metadata, so later calls return the same object and
        // changes made through it persist.
        if (metadata == null) metadata = new YQMetaDataModel();
        return metadata;
    }

    public int getQid() {
        return qid;
    }

    public boolean isPromptHint() {
        return isPromptHint;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public boolean isSubmitAnswer() {
        return isSubmitAnswer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setLongAnswer(String longAnswer) {
        this.longAnswer = longAnswer;
    }

    public void setMetadata(YQMetaDataModel metadata) {
        this.metadata = metadata;
    }

    public void setPromptHint(boolean promptHint) {
        isPromptHint = promptHint;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public void setSubmitAnswer(boolean submitAnswer) {
        isSubmitAnswer = submitAnswer;
    }

    public static class AnswerBean {
        private String fulltext;
        private List<String> imgs;
        private List<LocalMedia> saveLocalList;
        private List<String> text;

        public String getFulltext() {
            return fulltext;
        }

        /**
         * imgs and saveLocalList stay null until set.
         */
        public List<String> getImgs() {
            return imgs;
        }

        public List<LocalMedia> getSaveLocalList() {
            return saveLocalList;
        }

        /**
         * When text is null, each call returns a new, unstored empty list, and additions to it are
         * lost unless passed to setText.
         */
        public List<String> getText() {
            return text == null ? new ArrayList<>() : text;
        }

        public void setFulltext(String fulltext) {
            this.fulltext = fulltext;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public void setSaveLocalList(List<LocalMedia> saveLocalList) {
            this.saveLocalList = saveLocalList;
        }

        public void setText(List<String> text) {
            this.text = text;
        }
    }
}
