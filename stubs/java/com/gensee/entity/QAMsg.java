package com.gensee.entity;

/**
 * Stand-in for the Gensee live/VOD SDK's QAMsg (vendor SDK, not on Maven Central): a question and
 * its answer.
 */
public class QAMsg {

    private String question;
    private String answer;
    private String questionOwner;
    private String answerOwner;
    private long questionTimeStamp;
    private long answerTimeStamp;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestionOwner() {
        return questionOwner;
    }

    public void setQuestionOwner(String questionOwner) {
        this.questionOwner = questionOwner;
    }

    public String getAnswerOwner() {
        return answerOwner;
    }

    public void setAnswerOwner(String answerOwner) {
        this.answerOwner = answerOwner;
    }

    public long getQuestionTimeStamp() {
        return questionTimeStamp;
    }

    public void setQuestionTimeStamp(long questionTimeStamp) {
        this.questionTimeStamp = questionTimeStamp;
    }

    public long getAnswerTimeStamp() {
        return answerTimeStamp;
    }

    public void setAnswerTimeStamp(long answerTimeStamp) {
        this.answerTimeStamp = answerTimeStamp;
    }
}
