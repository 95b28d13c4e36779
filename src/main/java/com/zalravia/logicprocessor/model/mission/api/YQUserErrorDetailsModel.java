/*
 * Gson-mapped mistake details: error logs, each pairing a level id with its question, and a
 * separate question list. Both list getters replace a null list with a new empty one stored in the
 * field, so callers never get null and anything added to the returned list stays on this model.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of user/error_detail: mistake logs with their questions; setQuestions() holds the flattened question list.
 */
public class YQUserErrorDetailsModel {
    @SerializedName("error_logs")
    private List<ErrorLogs> errorLogs;
    /**
     * No key rename, so Gson fills this from "questions" when present; otherwise setQuestions()
     * supplies it.
     */
    private ArrayList<YQQuestion> questions;

    public void setErrorLogs(List<ErrorLogs> errorLogs) {
        this.errorLogs = errorLogs;
    }

    public void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

    /**
     * Never null; an absent list becomes empty.
     */
    public List<ErrorLogs> getErrorLogs() {
        if (errorLogs == null) {
            errorLogs = new ArrayList<>();
        }
        return errorLogs;
    }

    public ArrayList<YQQuestion> getQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }

    /**
     * Static, so Gson can build it on its own; question is null when the log entry has none.
     */
    public static class ErrorLogs {
        @SerializedName("real_level_id")
        private int realLevelId;
        private YQQuestion question;

        public int getRealLevelId() {
            return realLevelId;
        }

        public void setRealLevelId(int realLevelId) {
            this.realLevelId = realLevelId;
        }

        public YQQuestion getQuestion() {
            return question;
        }

        public void setQuestion(YQQuestion question) {
            this.question = question;
        }
    }
}
