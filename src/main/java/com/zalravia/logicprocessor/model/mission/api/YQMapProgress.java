/*
 * Holds one question's answer progress on a map as a Gson-mapped bean: the answer content, a
 * correctness value kept as text, elapsed time, the question id, and flags for hint and submission
 * state. The nested AnswerBean carries answer text, full text, image strings and LocalMedia picks.
 * The outer getter creates the AnswerBean on first access, so callers can fill it without a null
 * check.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class YQMapProgress {
    @SerializedName("answer")
    private AnswerBean answer;
    private String correct;
    private long elapsedTime;
    //是否是提示答案 首次进入的时候，会判断，如果没有作答记录，则自动提示答案
    private boolean isPromptHint = true;
    private boolean isSubmit;
    //当前是否提交过，用于计算是否做题了
    private boolean isSubmitAnswer;
    private int qid;

    /**
     * Lazily creates an empty AnswerBean and stores it. Repeated calls therefore return the same
     * instance, and writes through it persist. After setAnswer(null), the next call creates a
     * fresh one.
     */
    public AnswerBean getAnswer() {
        if (answer == null) answer = new AnswerBean();
        return answer;
    }

    public String getCorrect() {
        return correct;
    }

    public long getElapsedTime() {
        return elapsedTime;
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

    public void setAnswer(AnswerBean answer) {
        this.answer = answer;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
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
         * imgs and saveLocalList come back null until set, unlike getText.
         */
        public List<String> getImgs() {
            return imgs;
        }

        public List<LocalMedia> getSaveLocalList() {
            return saveLocalList;
        }

        /**
         * When text is null, each call returns a new empty list that is not stored, so items added
         * to it are lost. Use setText to keep values.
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
