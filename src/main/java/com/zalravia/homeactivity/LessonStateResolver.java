/*
 * Classifies a course lesson for display by comparing its start and end seconds with the server
 * clock, and turns three lesson lists into a summary of today's live schedule. The today window is
 * fixed at construction from the server day start. getPurchaseState and getLiveStateOrDefault use
 * that window to tag lessons that ended today before they look at purchase, trial, free-watch and
 * VIP data. Those two methods check in the same order and differ only in how ownership is detected
 * and in their fallback state.
 */
package com.zalravia.homeactivity;

import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LessonStateResolver {

    /**
     * Start and end of the today window in server seconds, read once in the constructor; a
     * resolver kept across midnight keeps the earlier day's window.
     */
    private long dayStart;
    private long dayEnd;
    private boolean includeTrial = true;

    @Deprecated
    public LessonStateResolver(boolean isGrouped) {
        this.includeTrial = isGrouped;
        this.dayStart = ServerTimeProvider.getInstance().getDayStartSeconds();
        // 24 * 60 * 60 is 86400 seconds. Callers test start >= dayStart and end < dayEnd, so a
        // lesson counts as today's only if it both starts and ends inside that span.
        this.dayEnd = ServerTimeProvider.getInstance().getDayStartSeconds() + 24 * 60 * 60;
    }

    public LessonStateResolver() {
        this.dayStart = ServerTimeProvider.getInstance().getDayStartSeconds();
        this.dayEnd = ServerTimeProvider.getInstance().getDayStartSeconds() + 24 * 60 * 60;
    }

    /**
     * Wraps the single type in a list so the privilege model's list-based check can be reused.
     */
    private boolean hasVipPrivilege(String determineType) {
        List<String> determineTypes = new ArrayList<>();
        determineTypes.add(determineType);

        return isVipAccess(determineTypes);
    }

    private boolean isVipAccess(List<String> determineTypes) {
        return YQUserPrivilege.getInstance().getModel().isContainsValidVip(determineTypes);
    }

    /**
     * True only when the lesson has a positive try-watch allowance with some left: an allowance of
     * 3 with 3 used gives 0 and false, and an allowance of 0 is false whatever the used count.
     */
    private boolean hasRemainingTryWatch(YQLesson lesson) {
        int totalTryCount = getTryWatchCount(lesson);
        int usedTryCount = lesson.getUserTryWatchCount();
        return totalTryCount > 0 && totalTryCount - usedTryCount > 0;
    }

    /**
     * Uses strict comparisons, so the exact boundary seconds fall through to the last return. With
     * start 100 and end 200, now 100 matches no branch and returns BACK, and so does now 200.
     */
    public LessonState getTimeState(YQLesson lesson) {
        long now = ServerTimeProvider.getInstance().getServerTimeSeconds();
        if (lesson.getEndTime() < now) {
            return LessonState.BACK;
        } else if (lesson.getStartTime() < now && lesson.getEndTime() > now) {
            return LessonState.LIVE;
        } else if (lesson.getStartTime() > now) {
            return LessonState.TRAILER;
        }
        return LessonState.BACK;
    }

    /**
     * Returns 0 when the lesson carries no metadata, which hasRemainingTryWatch treats as no
     * allowance.
     */
    public int getTryWatchCount(YQLesson lesson) {
        int tryWatchCount = 0;
        if (null != lesson.getMetadata()) {
            tryWatchCount = lesson.getMetadata().getLessonTryWatchCount();
        }
        return tryWatchCount;
    }

    /**
     * For an ended lesson the checks run in priority order, so a lesson that ended today is
     * TODAY_RECORD even when bought, and a bought lesson never reaches the price checks. Ownership
     * counts if either the lesson or its progress is marked bought.
     */
    public LessonState getPurchaseState(YQLesson lesson, String determineType) {
        long now = ServerTimeProvider.getInstance().getServerTimeSeconds();
        if (lesson.getEndTime() < now) {
            if (lesson.getEndTime() < dayEnd && lesson.getStartTime() >= dayStart) {
                return LessonState.TODAY_RECORD;
            } else if (lesson.isBought() || (null != lesson.getProgress() && lesson.getProgress().isBought())) {
                return LessonState.BOUGHT;
            } else if (lesson.isCanTry() || lesson.isRecommend()) {
                return LessonState.RECOMMEND_FREE;
            } else if (lesson.getPrice() != 0) {
                if (null != lesson.getProgress() && lesson.getProgress().getIsTry() != 0) {
                    return LessonState.LESSON_TRY;
                } else if (hasRemainingTryWatch(lesson)) {
                    // 未试学且未用完试看次数
                    return LessonState.LESSON_FREE_TRY;
                } else if (hasVipPrivilege(determineType)) {
                    return LessonState.VIP;
                } else {
                    return LessonState.LESSON_PRICE;
                }
            } else if (lesson.getPrice() == 0) {
                return LessonState.PRICE_FREE;
            }
        } else {
            // Not yet ended: LIVE while strictly inside the lesson, or before the start a
            // subscription state, which is SUBSCRIBE when any of the three subscribe flags is set.
            if (lesson.getStartTime() < now && lesson.getEndTime() > now) {
                return LessonState.LIVE;
            } else if (lesson.getStartTime() > now) {
                if (!lesson.isSubscribe() && !lesson.isSubscribeLesson() && !lesson.isSubscribeCourse()) {
                    return LessonState.NO_SUBSCRIBE;
                } else {
                    return LessonState.SUBSCRIBE;
                }
            }
        }
        // Reached only when the lesson has not ended and now equals the start second, or equals
        // the end second after the start, since the ended branch returns for every price.
        return LessonState.RECOMMEND_FREE;
    }

    /**
     * Same decision order as getPurchaseState, except that ownership is read only from the
     * progress record and not from the lesson's own bought flag, and the boundary fallback is
     * DEFAULT_LIVE.
     */
    public LessonState getLiveStateOrDefault(YQLesson lesson, String determineType) {
        long now = ServerTimeProvider.getInstance().getServerTimeSeconds();
        if (lesson.getEndTime() < now) {
            if (lesson.getEndTime() < dayEnd && lesson.getStartTime() >= dayStart) {
                return LessonState.TODAY_RECORD;
            } else if (null != lesson.getProgress() && lesson.getProgress().isBought()) {
                return LessonState.BOUGHT;
            } else if (lesson.isCanTry() || lesson.isRecommend()) {
                return LessonState.RECOMMEND_FREE;
            } else if (lesson.getPrice() != 0) {
                if (null != lesson.getProgress() && lesson.getProgress().getIsTry() != 0) {
                    return LessonState.LESSON_TRY;
                } else if (hasRemainingTryWatch(lesson)) {
                    // 未试学且未用完试看次数
                    return LessonState.LESSON_FREE_TRY;
                } else if (hasVipPrivilege(determineType)) {
                    return LessonState.VIP;
                } else {
                    return LessonState.LESSON_PRICE;
                }
            } else if (lesson.getPrice() == 0) {
                return LessonState.PRICE_FREE;
            }
        } else {
            if (lesson.getStartTime() < now && lesson.getEndTime() > now) {
                return LessonState.LIVE;
            } else if (lesson.getStartTime() > now) {
                if (!lesson.isSubscribe() && !lesson.isSubscribeLesson() && !lesson.isSubscribeCourse()) {
                    return LessonState.NO_SUBSCRIBE;
                } else {
                    return LessonState.SUBSCRIBE;
                }
            }
        }
        return LessonState.DEFAULT_LIVE;
    }

    public enum LessonState {
        BOUGHT,
        RECOMMEND_FREE,
        PRICE_FREE,
        LESSON_PRICE,
        LESSON_TRY,
        LESSON_FREE_TRY,
        VIP,
        TODAY_RECORD,
        LIVE,
        SUBSCRIBE,
        NO_SUBSCRIBE,
        DEFAULT_LIVE,
        BACK,
        TRAILER;
    }

    public enum DaySchedule {
        TODAY_HAS_LIVE_ALL_ENDED_HAS_TRAILER,
        TODAY_NO_LIVE_HAS_TRAILER,
        TODAY_HAS_LIVE_ALL_ENDED_NO_TRAILER,
        TODAY_NO_LIVE_NO_TRAILER,
        TODAY_HAS_REPLAY,
        TODAY_HAS_TRAILER,
        TODAY_HAS_LIVE
    }

    private static final int SCHEDULE_NONE = 0;
    private static final int SCHEDULE_LIVE = 1;
    private static final int SCHEDULE_BACK = 2;

    /**
     * 直播日历
     */
    public DaySchedule getDayScheduleState(List<YQLesson> tList, List<YQLesson> lList, List<YQLesson> oList) {
        // A non-empty tList decides alone. Otherwise a lesson counts as today's when its start
        // time, formatted as an ISO date, is judged today by the server clock; a date that fails
        // to parse is printed and counted as not today. The flags latch at 1 and the loops never
        // stop early, so every lesson is checked.
        if (null != tList && !tList.isEmpty()) {
            return DaySchedule.TODAY_HAS_LIVE;
        }
        int hasTrailer = 0;
        if (null != lList && !lList.isEmpty()) {
            int hasToday = 0;
            for (YQLesson lesson : lList) {
                try {
                    String currentDate = ServerTimeProvider.getInstance().formatDateOnlyIso(lesson.getStartTime());
                    hasToday = ServerTimeProvider.getInstance().isToday(currentDate) ? 1 : hasToday;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Some lList lesson starts today. With oList present,
            // TODAY_HAS_LIVE_ALL_ENDED_HAS_TRAILER is returned when no oList lesson starts today
            // and TODAY_HAS_REPLAY when one does; with oList null or empty the result is
            // TODAY_HAS_LIVE_ALL_ENDED_NO_TRAILER.
            if (hasToday != 0) {
                if (null != oList && !oList.isEmpty()) {
                    for (YQLesson lesson : oList) {
                        // Here formatting sits outside the try, which catches only the
                        // ParseException from isToday.
                        String currentDate = ServerTimeProvider.getInstance().formatDateOnlyIso(lesson.getStartTime());
                        try {
                            hasTrailer = ServerTimeProvider.getInstance().isToday(currentDate) ? 1 : hasTrailer;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (hasTrailer == 0) {
                        return DaySchedule.TODAY_HAS_LIVE_ALL_ENDED_HAS_TRAILER;
                    }
                    return DaySchedule.TODAY_HAS_REPLAY;
                }
                return DaySchedule.TODAY_HAS_LIVE_ALL_ENDED_NO_TRAILER;
            }
            // No lList lesson starts today, so the result depends on oList alone, as when lList is
            // empty: TODAY_HAS_TRAILER if one of its lessons starts today,
            // TODAY_NO_LIVE_HAS_TRAILER if none does.
            if (null != oList && !oList.isEmpty()) {
                for (YQLesson lesson : oList) {
                    String currentDate = ServerTimeProvider.getInstance().formatDateOnlyIso(lesson.getStartTime());
                    try {
                        hasTrailer = ServerTimeProvider.getInstance().isToday(currentDate) ? 1 : hasTrailer;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (hasTrailer != 0) {
                    return DaySchedule.TODAY_HAS_TRAILER;
                }
                return DaySchedule.TODAY_NO_LIVE_HAS_TRAILER;
            }
            return DaySchedule.TODAY_NO_LIVE_NO_TRAILER;
        }
        // lList is null or empty, and hasTrailer is still 0 here.
        if (null != oList && !oList.isEmpty()) {
            for (YQLesson lesson : oList) {
                try {
                    String currentDate = ServerTimeProvider.getInstance().formatDateOnlyIso(lesson.getStartTime());
                    hasTrailer = ServerTimeProvider.getInstance().isToday(currentDate) ? 1 : hasTrailer;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (hasTrailer != 0) {
                return DaySchedule.TODAY_HAS_TRAILER;
            }
            return DaySchedule.TODAY_NO_LIVE_HAS_TRAILER;
        }
        return DaySchedule.TODAY_NO_LIVE_NO_TRAILER;
    }
}
