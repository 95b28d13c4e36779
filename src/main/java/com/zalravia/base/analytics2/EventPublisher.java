/*
 * Lazily created singleton that turns app actions into RxBus posts. Each method forwards one
 * payload to the RxBus singleton: the no-argument methods post a fixed EventKeys string, and the
 * rest post the object they are given. Subscribers choose events by class, so a typed bean reaches
 * only listeners for that class, while every String or HashMap post reaches all listeners of that
 * type, whichever method sent it. postLoginBack and postStickyEvent also store the value as
 * sticky, so a later subscriber through toObservableWithSticky still receives it.
 */
package com.zalravia.base.analytics2;

import com.zalravia.base.loading.PushTagMessage;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQLessonProgressUpdateBean;
import com.zalravia.logicprocessor.model.learncard.YQCardSetLabelBean;
import com.zalravia.logicprocessor.model.learncard.YQCardTestSiteBean;
import com.zalravia.logicprocessor.model.mission.YQQuestionChapterInfoSaveBean;
import com.zalravia.logicprocessor.model.mission.YQQuestionPracticeBean;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;

import java.util.HashMap;

public class EventPublisher {
    private static EventPublisher instance;

    /**
     * Double-checked creation: the class lock is taken only while no instance exists yet.
     */
    public static EventPublisher getInstance() {
        if (instance == null) {
            synchronized (EventPublisher.class) {
                if (instance == null) {
                    instance = new EventPublisher();
                }
            }
        }
        return instance;
    }

    public void postQuestionBankPlanRefresh() {
        RxBus.getInstance().post(EventKeys.QUESTION_BANK_PLAN_REFRESH_DATA);
    }

    public void postQuestionBankPlanNextChapter() {
        RxBus.getInstance().post(EventKeys.QUESTION_BANK_PLAN_NEXT_CHAPTER);
    }

    public void postQuestionBankPlanNext() {
        RxBus.getInstance().post(EventKeys.QUESTION_BANK_PLAN_NEXT);
    }

    /**
     * The bean itself is the event; it reaches only subscribers of YQQuestionChapterInfoSaveBean
     * or a supertype of it.
     */
    public void postQuestionChapterInfo(YQQuestionChapterInfoSaveBean chapterInfoSaveBean) {
        RxBus.getInstance().post(chapterInfoSaveBean);
    }

    public void postQuestionBankPlanAgain() {
        RxBus.getInstance().post(EventKeys.QUESTION_BANK_PLAN_AGAIN);
    }

    public void postQuestionBankPlanNightMode() {
        RxBus.getInstance().post(EventKeys.QUESTION_BANK_PLAN_NIGHT_MODE);
    }

    public void postQuestionBankPlanFinish() {
        RxBus.getInstance().post(EventKeys.QUESTION_BANK_PLAN_FINISH);
    }

    public void postQuestionPracticeHideGuide() {
        RxBus.getInstance().post(EventKeys.QUESTION_PRACTICE_HIDE_GUIDE);
    }

    public void postQuestionPracticeFinish() {
        RxBus.getInstance().post(EventKeys.QUESTION_PRACTICE_FINISH);
    }

    public void postQuestionPracticeError() {
        RxBus.getInstance().post(EventKeys.QUESTION_PRACTICE_ERROR_684);
    }

    /**
     * Generic type arguments are erased at runtime, so HashMap<Object, Object> and HashMap<String,
     * Object> posts arrive at the same HashMap.class subscribers. The several map methods here
     * cannot be told apart by a receiver and differ only in name.
     */
    public void postMapEvent(HashMap<Object, Object> map) {
        RxBus.getInstance().post(map);
    }

    public void postQuestionPracticeUpdate(YQQuestionPracticeBean updateBean) {
        RxBus.getInstance().post(updateBean);
    }

    public void postStringMap(HashMap<String, Object> map) {
        RxBus.getInstance().post(map);
    }

    public void postEventMessage(PushTagMessage pushTagMessage) {
        RxBus.getInstance().post(pushTagMessage);
    }

    public void postLoginBack(YQLoginBackBean value) {
        // Stored as sticky under YQLoginBackBean's class, replacing any earlier login value. A
        // null value fails on getClass inside postSticky, before anything is posted or cleared.
        RxBus.getInstance().postSticky(value);
        // Runs only after the sticky post has returned.
        EventBusHelper.getInstance().setLoginBack(null);
    }

    public void postLessonProgressUpdate(YQLessonProgressUpdateBean progressUpdateBean) {
        RxBus.getInstance().post(progressUpdateBean);
    }

    public void postCardTestSite(YQCardTestSiteBean siteBean) {
        RxBus.getInstance().post(siteBean);
    }

    public void postHomework(YQHomework yqHomework) {
        RxBus.getInstance().post(yqHomework);
    }

    /**
     * Same effect as postEvent and postEventKey: the string reaches every String subscriber.
     */
    public void postRawEvent(String key) {
        RxBus.getInstance().post(key);
    }

    /**
     * Posts only when hasNoPhone and isAbTestVisitor are both true; in every other case the key is
     * dropped without notice.
     */
    public void postIfLoggedIn(String key) {
        if (UserSession.getInstance().hasNoPhone()) {
            if (ResourceHelper.getInstance().isAbTestVisitor()) {
                RxBus.getInstance().post(key);
            }
        }
    }

    public void postComments(YQComments yqComments) {
        RxBus.getInstance().post(yqComments);
    }

    public void postQuestionPractice(YQQuestionPracticeBean yqMissionGoBean) {
        RxBus.getInstance().post(yqMissionGoBean);
    }

    public void postDestroyActivity() {
        RxBus.getInstance().post(EventKeys.DESTROY_ACTIVITY);
    }

    public void postCardSetLabel(YQCardSetLabelBean yqCardSetLabelBean) {
        RxBus.getInstance().post(yqCardSetLabelBean);
    }

    public void postDefaultCardSetLabel() {
        YQCardSetLabelBean yqCardSetLabelBean = new YQCardSetLabelBean();
        // A fresh bean whose only field set here is action type 5; its other fields keep the
        // bean's defaults.
        yqCardSetLabelBean.setActionType(5);
        RxBus.getInstance().post(yqCardSetLabelBean);
    }

    public void postBuySuccessRefresh() {
        RxBus.getInstance().post(EventKeys.BUY_SUCCESS_REFRESH);
    }

    public void postMapUpdate(HashMap<Object, Object> map) {
        RxBus.getInstance().post(map);
    }

    public void postMapSync(HashMap<Object, Object> map) {
        RxBus.getInstance().post(map);
    }

    public void postMapKey(HashMap<Object, Object> map) {
        RxBus.getInstance().post(map);
    }

    public void postMap(HashMap<Object, Object> map) {
        RxBus.getInstance().post(map);
    }

    public void postEvent(String key) {
        RxBus.getInstance().post(key);
    }

    public void postEventKey(String key) {
        RxBus.getInstance().post(key);
    }

    /**
     * Sticky strings are keyed by String.class, so each call replaces the previous sticky string.
     * Only the most recent one is replayed to later sticky subscribers.
     */
    public void postStickyEvent(String key) {
        RxBus.getInstance().postSticky(key);
    }

    public void postRecitePlanRefresh() {
        RxBus.getInstance().post(EventKeys.RECITE_PLAN_REFRESH_DATA);
    }

    public void postRecitePlanPayMapFinish() {
        RxBus.getInstance().post(EventKeys.RECITE_PLAN_PAY_MAP_FINISH);
    }

    public void postRecitePlanFinish() {
        RxBus.getInstance().post(EventKeys.RECITE_PLAN_FINISH);
    }
}
