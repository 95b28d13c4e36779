/*
 * String payloads posted on RxBus, for example through EventPublisher.postEvent, and matched by
 * subscribers that listen for String.class and compare the value. Every String post reaches every
 * such subscriber, so these values must stay distinct from one another. Most values repeat their
 * constant's name exactly. The three export and remove keys are lowercase, so a subscriber that
 * compares against a literal must use that lowercase text.
 */
package com.zalravia.base.analytics2;

public class EventKeys {
    /**
     * Keys for events about finished map activities and refreshed exercise data. None of them has
     * a dedicated EventPublisher method, so they go out through the generic String posting
     * methods.
     */
    public static final String MAP_FINISH_ONE_CHALLENGE = "MAP_FINISH_ONE_CHALLENGE";
    public static final String MAP_FINISH_ONE_EXERCISE = "MAP_FINISH_ONE_EXERCISE";
    public static final String MAP_FINISH_ONE_RECITE = "MAP_FINISH_ONE_RECITE";
    public static final String MAP_FINISH_ONE_EXAM = "MAP_FINISH_ONE_EXAM";
    public static final String MAP_FINISH_ONE_ERROR_EXERCISE = "MAP_FINISH_ONE_ERROR_EXERCISE";
    public static final String MAP_REFRESH_EXERCISE_DATA = "MAP_REFRESH_EXERCISE_DATA";
    public static final String MAP_FINISH_ONE_MOCK = "MAP_FINISH_ONE_MOCK";
    public static final String INTERVIEW_SEE_EXPLAIN_REFRESH = "INTERVIEW_SEE_EXPLAIN_REFRESH";
    public static final String INTERVIEW_REFRESH_DATA = "INTERVIEW_REFRESH_DATA";
    public static final String USER_ERROR_KNOWLEDGE_REFRESH_DATA = "USER_ERROR_KNOWLEDGE_REFRESH_DATA";
    public static final String USER_ERROR_KNOWLEDGE_CLAIM = "USER_ERROR_KNOWLEDGE_CLAIM";
    public static final String MINE_REFRESH_DATA = "MINE_REFRESH_DATA";
    public static final String LIGHT_WATCH_LOG_REFRESH = "LIGHT_WATCH_LOG_REFRESH";
    public static final String REFRESH_RANDOM_EXERCISE_PLAN_B = "REFRESH_RANDOM_EXERCISE_PLAN_B";
    public static final String REFRESH_RANDOM_RANGE = "REFRESH_RANDOM_RANGE";
    public static final String POST_DATA_MAP_KEY = "POST_DATA_MAP_KEY";
    public static final String REFRESH_EXERCISE_DATA = "REFRESH_EXERCISE_DATA";

    /**
     * These values are lowercase and differ from their constant names; compare against the
     * constant, not a literal of its name.
     */
    public static final String READY_EXPORT = "ready_export";
    public static final String CANCEL_EXPORT = "cancel_export";
    public static final String READY_REMOVE = "ready_remove";
    public static final String CURRICULUM_FINISH = "CURRICULUM_FINISH";
    public static final String CURRICULUM_UPDATE = "CURRICULUM_UPDATE";
    public static final String HIDE_TIME_AXIS = "HIDE_TIME_AXIS";
    public static final String NO_PLAY_SUBSCRIPTION_SUCCESS = "NO_PLAY_SUBSCRIPTION_SUCCESS";
    public static final String NO_PLAY_SUBSCRIPTION_CANCEL = "NO_PLAY_SUBSCRIPTION_CANCEL";

    /**
     * Each of these three has its own posting method in EventPublisher (postRecitePlanRefresh,
     * postRecitePlanFinish, postRecitePlanPayMapFinish).
     */
    public static final String RECITE_PLAN_REFRESH_DATA = "RECITE_PLAN_REFRESH_DATA";
    public static final String RECITE_PLAN_FINISH = "RECITE_PLAN_FINISH";
    public static final String RECITE_PLAN_PAY_MAP_FINISH = "RECITE_PLAN_PAY_MAP_FINISH";

    /**
     * Posted by the matching postQuestionBankPlan methods in EventPublisher.
     */
    public static final String QUESTION_BANK_PLAN_REFRESH_DATA = "QUESTION_BANK_PLAN_REFRESH_DATA";
    public static final String QUESTION_BANK_PLAN_AGAIN = "QUESTION_BANK_PLAN_AGAIN";
    public static final String QUESTION_BANK_PLAN_NEXT = "QUESTION_BANK_PLAN_NEXT";
    public static final String QUESTION_BANK_PLAN_NEXT_CHAPTER = "QUESTION_BANK_PLAN_NEXT_CHAPTER";
    /**
     * Posted by EventPublisher.postDestroyActivity.
     */
    public static final String DESTROY_ACTIVITY = "DESTROY_ACTIVITY";
    public static final String QUESTION_BANK_PLAN_FINISH = "QUESTION_BANK_PLAN_FINISH";
    public static final String QUESTION_BANK_PLAN_NIGHT_MODE = "QUESTION_BANK_PLAN_NIGHT_MODE";
    public static final String QUESTION_PRACTICE_FINISH = "QUESTION_PRACTICE_FINISH";
    public static final String QUESTION_PRACTICE_HIDE_GUIDE = "QUESTION_PRACTICE_HIDE_GUIDE";
    /**
     * Posted by EventPublisher.postQuestionPracticeError; the name is kept as it stands.
     */
    public static final String QUESTION_PRACTICE_ERROR_684 = "QUESTION_PRACTICE_ERROR_684";

    public static final String CARD_TAB_LABEL_CHANGE = "CARD_TAB_LABEL_CHANGE";
    /**
     * Posted by EventPublisher.postBuySuccessRefresh.
     */
    public static final String BUY_SUCCESS_REFRESH = "BUY_SUCCESS_REFRESH";
}
