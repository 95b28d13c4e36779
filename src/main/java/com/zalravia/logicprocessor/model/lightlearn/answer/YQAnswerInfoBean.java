package com.zalravia.logicprocessor.model.lightlearn.answer;

/**
 * The user's answer to a short-video question.
 */
public class YQAnswerInfoBean {
}
