package com.zalravia.logicprocessor.model.detection;

import com.google.gson.annotations.SerializedName;

/**
 * An option of a choice-fill question; in the user's answers, answer 1 marks it right and 0 wrong.
 */
public class YQDetectionChoiceOptions {
    @SerializedName("opt_value")
    private String optValue;
    private int answer;

    public String getOptValue() {
        return optValue;
    }

    public void setOptValue(String optValue) {
        this.optValue = optValue;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }
}
