package com.zalravia.base.utils;

import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;

/**
 * Where the app is sent after a login that interrupted something: the pending login-back (its
 * backType names the screen to return to), the lesson or welfare entry it carries for the live
 * screens, and the new-comer page ad to reopen. Held for the running process; each reader clears
 * what it has used.
 */
public class EventBusHelper {

    private YQLoginBackBean loginBack;
    private YQLoginBackBean.AllLiveLessonBean allLiveLessonBean;
    private YQLoginBackBean.WelfareLessonBean welfareLessonBean;
    private YQAd newComerAd;

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** Keeps the login-back to act on once the user has logged in. */
    public void post(YQLoginBackBean bean) {
        this.loginBack = bean;
    }

    /** Sends the login-back to its subscribers now (sticky, through EventPublisher). */
    public void postLoginBack(YQLoginBackBean bean) {
        EventPublisher.getInstance().postLoginBack(bean);
    }

    public YQLoginBackBean getLoginBack() {
        return loginBack;
    }

    public void setLoginBack(YQLoginBackBean bean) {
        this.loginBack = bean;
    }

    /** Replaces the pending login-back (null clears it). */
    public void clearLoginBack(YQLoginBackBean bean) {
        this.loginBack = bean;
    }

    /** Same as getLoginBack. */
    public YQLoginBackBean getLoginBackBean() {
        return loginBack;
    }

    /** Same as setLoginBack. */
    public void setLoginBackBean(YQLoginBackBean bean) {
        this.loginBack = bean;
    }

    /** Same as getLoginBack. */
    public YQLoginBackBean getLoginEvent() {
        return loginBack;
    }

    /** Same as getLoginBack. */
    public YQLoginBackBean getBackInfo() {
        return loginBack;
    }

    /** The live lesson the all-live screen opens after login. */
    public YQLoginBackBean.AllLiveLessonBean getAllLiveLessonBean() {
        return allLiveLessonBean;
    }

    public void setAllLiveLessonBean(YQLoginBackBean.AllLiveLessonBean bean) {
        this.allLiveLessonBean = bean;
    }

    /** The welfare lesson the live course tab opens after login. */
    public YQLoginBackBean.WelfareLessonBean getWelfareLessonBean() {
        return welfareLessonBean;
    }

    public void setWelfareLessonBean(YQLoginBackBean.WelfareLessonBean bean) {
        this.welfareLessonBean = bean;
    }

    /** Keeps the new-comer page (its ad id, source and url) to reopen after login. */
    public void postLogin(int adId, int source, String url) {
        YQAd ad = new YQAd(adId, Integer.MAX_VALUE);
        ad.setNewComerSource(source);
        ad.setLink(url);
        this.newComerAd = ad;
    }

    public YQAd getNewComerAd() {
        return newComerAd;
    }

    public void clearNewComerAd() {
        this.newComerAd = null;
    }

    private static class Holder {
        private static final EventBusHelper INSTANCE = new EventBusHelper();
    }
}
