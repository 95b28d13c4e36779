/*
 * Wraps the question data under the JSON key video_extra_info. Its nested VideoExtraInfo holds the
 * user's last answer, from last_answer, and the list of YQQuestionInfoBean questions. A missing
 * key leaves the matching field null.
 */
package com.zalravia.logicprocessor.model.lightlearn.answer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the short-video question query.
 */
public class YQProblemInfoBean {
    /**
     * Null when the reply has no video_extra_info object.
     */
    @SerializedName("video_extra_info")
    private VideoExtraInfo videoExtraInfo;

    public VideoExtraInfo getVideoExtraInfo() {
        return videoExtraInfo;
    }

    public void setVideoExtraInfo(VideoExtraInfo videoExtraInfo) {
        this.videoExtraInfo = videoExtraInfo;
    }

    /**
     * Static nested class, so Gson can create it without an outer instance.
     */
    public static class VideoExtraInfo {
        /**
         * Maps from last_answer, a single answer object rather than a list.
         */
        @SerializedName("last_answer")
        private YQAnswerInfoBean lastAnswer;
        private List<YQQuestionInfoBean> questions;

        public YQAnswerInfoBean getLastAnswer() {
            return lastAnswer;
        }

        public void setLastAnswer(YQAnswerInfoBean lastAnswer) {
            this.lastAnswer = lastAnswer;
        }

        public List<YQQuestionInfoBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<YQQuestionInfoBean> questions) {
            this.questions = questions;
        }
    }
}
