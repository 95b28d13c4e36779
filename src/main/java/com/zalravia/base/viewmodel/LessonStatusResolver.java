/*
 * Maps a lesson to one display status. It uses the lesson's start and end times relative to server
 * time and to today's window. For lessons that have already ended, it also uses purchase, trial,
 * recommendation, price and VIP privilege. The today window is fixed at construction while the
 * current time is read on every call, so a resolver kept past midnight still uses the previous
 * day's window. resolveStatus checks for a lesson recorded today first and checks VIP access
 * before trial and price. resolveStatusNoTrial skips the recorded-today case and checks VIP only
 * for priced lessons, after the trial checks.
 */
package com.zalravia.base.viewmodel;

import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

import java.util.ArrayList;
import java.util.List;

public class LessonStatusResolver {

    public enum LessonStatus {
        BOUGHT,
        RECOMMEND_FREE,
        PRICE_FREE,
        LESSON_PRICE,
        LESSON_TRIED,
        VIP,
        LIVE,
        TODAY,
        SUBSCRIBE,
        FUTURE,
        TODAY_RECORD,
        LESSON_FREE_TRY
    }
    private long todayStart;
    private long todayEnd;

    private boolean isVip;

    public LessonStatusResolver(boolean isVip) {
        this.isVip = isVip;
        this.todayStart = ServerTimeProvider.getInstance().getDayStartSeconds();
        // The window covers [start of day, start of day + 86400 seconds).
        this.todayEnd = ServerTimeProvider.getInstance().getDayStartSeconds() + 24 * 3600;
    }

    public LessonStatus resolveStatus(YQLesson lesson, String allowedVip) {
        long currentTime = ServerTimeProvider.getInstance().getServerTimeSeconds();

        if (lesson.getEndTime() < currentTime) {
            // A lesson that started today and has already ended is TODAY_RECORD whether or not it
            // was bought; for example start 09:00 and end 10:00, checked at 11:00.
            if (lesson.getEndTime() < todayEnd && lesson.getStartTime() >= todayStart) {
                return LessonStatus.TODAY_RECORD;
            } else if (lesson.isBought()) {
                if(lesson.getProgress() != null && lesson.isLessonTry()) {
                    return LessonStatus.LESSON_TRIED;
                }
                return LessonStatus.BOUGHT;
            } else {
                // VIP access is checked before trial, recommendation and price, so a user with a
                // matching VIP sees VIP for any unbought ended lesson.
                if (hasVipAccess(allowedVip)) {
                    return LessonStatus.VIP;
                } else {
                    if (lesson.isCanTry() || lesson.isRecommend()) {
                        return LessonStatus.RECOMMEND_FREE;
                    } else if (lesson.getPrice() != 0) {
                        if(lesson.getProgress() != null && lesson.isLessonTry()) {
                            return LessonStatus.LESSON_TRIED;
                        }
                        if(lesson.isUserFreeTryNumber()) {
                            return LessonStatus.LESSON_FREE_TRY;
                        }
                        else if (hasVipAccess(allowedVip)) {
                            return LessonStatus.VIP;
                        } else {
                            return LessonStatus.LESSON_PRICE;
                        }
                    } else if (lesson.getPrice() == 0) {
                        return LessonStatus.PRICE_FREE;
                    }
                }
            }
        } else if (lesson.getStartTime() < currentTime && lesson.getEndTime() > currentTime) {
            return LessonStatus.LIVE;
        } else if (lesson.getEndTime() < todayEnd && lesson.getStartTime() > todayStart) {
            if (lesson.isSubscribe()) {
                return LessonStatus.SUBSCRIBE;
            } else {
                return LessonStatus.TODAY;
            }
        } else if (lesson.getStartTime() > currentTime) {
            return LessonStatus.FUTURE;
        }
        // Reached for example when start equals the current time and the lesson ends after today:
        // it is not LIVE, not within today, and not in the future.
        return LessonStatus.RECOMMEND_FREE;
    }

    /**
     * The ended-lesson branches below have no TODAY_RECORD case, so a bought lesson recorded today
     * resolves to BOUGHT or LESSON_TRIED here.
     */
    public LessonStatus resolveStatusNoTrial(YQLesson lesson, String allowedVip) {
        long currentTime = ServerTimeProvider.getInstance().getServerTimeSeconds();

        if (lesson.getEndTime() < currentTime) {
            if (lesson.isBought()) {
                if(lesson.getProgress() != null && lesson.isLessonTry()) {
                    return LessonStatus.LESSON_TRIED;
                }
                return LessonStatus.BOUGHT;
            } else {
                if (lesson.isCanTry() || lesson.isRecommend()) {
                    return LessonStatus.RECOMMEND_FREE;
                } else if (lesson.getPrice() != 0) {
                    if(lesson.getProgress() != null && lesson.isLessonTry()) {
                        return LessonStatus.LESSON_TRIED;
                    }
                    if(lesson.isUserFreeTryNumber()) {
                        return LessonStatus.LESSON_FREE_TRY;
                    }
                    // Here VIP is checked only for priced lessons and only after the trial and
                    // free-try checks.
                    if (hasVipAccess(allowedVip)) {
                        return LessonStatus.VIP;
                    }
                    return LessonStatus.LESSON_PRICE;
                } else if (lesson.getPrice() == 0) {
                    return LessonStatus.PRICE_FREE;
                }
            }
        } else if (lesson.getStartTime() < currentTime && lesson.getEndTime() > currentTime) {
            return LessonStatus.LIVE;
        } else if (lesson.getEndTime() < todayEnd && lesson.getStartTime() > todayStart) {
            if (lesson.isSubscribe()) {
                return LessonStatus.SUBSCRIBE;
            } else {
                return LessonStatus.TODAY;
            }
        } else if (lesson.getStartTime() > currentTime) {
            return LessonStatus.FUTURE;
        }
        return LessonStatus.RECOMMEND_FREE;
    }

    /**
     * The single allowed VIP value is wrapped in a one-element list for the list-based check.
     */
    private boolean hasVipAccess(String allowedVip) {
        List<String> currentCourseAllowedVips = new ArrayList<>();
        currentCourseAllowedVips.add(allowedVip);

        return hasAnyVipAccess(currentCourseAllowedVips);
    }

    private boolean hasAnyVipAccess(List<String> allowedVips) {
        // Reads the privilege singleton on every call, so a change in privileges shows up in the
        // next resolution.
        return YQUserPrivilege.getInstance().getModel().isContainsValidVip(allowedVips);
    }
}
