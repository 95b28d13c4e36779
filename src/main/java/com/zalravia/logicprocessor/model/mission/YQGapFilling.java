package com.zalravia.logicprocessor.model.mission;

import java.util.List;

/**
 * A gap-filling answer: the filled texts and the index of the blank they belong to.
 */
public class YQGapFilling {
    private List<String> answer;
    private int correct;

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }
}
