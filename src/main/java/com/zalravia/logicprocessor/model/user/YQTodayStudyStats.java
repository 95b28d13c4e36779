package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/today_study_stats: questions done and minutes of lessons watched today.
 */
public class YQTodayStudyStats {
    @SerializedName("question_count")
    private int questionCount;
    @SerializedName("lesson_length")
    private double lessonLength;

    public int getQuestionCount() {
        return questionCount;
    }

    public double getLessonLength() {
        return lessonLength;
    }
}
