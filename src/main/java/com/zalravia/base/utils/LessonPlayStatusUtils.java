/*
 * Maps the user's VIP state, the buyMode string and the lesson's course query to a play-status
 * code returned as a string. Every non-VIP result (0, 1 or 2) has a VIP counterpart that is 4
 * higher (4, 5 or 6), and no path yields 3.
 */
package com.zalravia.base.utils;

import android.text.TextUtils;

import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;

public class LessonPlayStatusUtils {

    /**
     * @param lesson        游客没有lesson,buyMode不为空
     * @param buyMode       后台返回的值为1时表示需要购买整套课or是游客 （黑色小锁）：
     *                      值不等于1时 ：是游客或者是VIP，可试看不可购买（珊瑚橙闪电小锁）：
     */
    public static String getPlayStatus(YQLesson lesson, String buyMode) {
        // VIP state is read once from the shared privilege model and then combined with every
        // branch below.
        boolean isVip = YQUserPrivilege.getInstance().getModel().isVipValid();
        // Every branch below assigns a value, so this initial 1 is never returned unchanged.
        int playStatus = 1;

        // A non-empty buyMode takes precedence and the lesson is ignored. Only exactly "1" gives 1
        // or 5; any other non-empty text gives 2 or 6. For example, buyMode "0" for a VIP returns
        // "6".
        if (!(TextUtils.isEmpty(buyMode))) {
            //值等于1时表示需要购买整套课or是游客
            if ("1".equals(buyMode)) {
                //需要购买课程：区分VIP和非VIP
                if (!isVip) {
                    playStatus = 1;
                } else {
                    playStatus = 5;
                }
            } else {
                //不需要购买课程
                if (!isVip) {
                    //游客：不可以试看、不可以购买
                    playStatus = 2;
                } else {
                    //VIP：可试看、不可购买
                    playStatus = 6;
                }
            }
        } else {
            // An empty buyMode with no lesson or no course query is treated as a guest: 0, or 4
            // for a VIP.
            if (lesson == null || lesson.getCourseQuery() == null) {
                // 游客
                if (!isVip) {
                    playStatus = 0;
                } else {
                    playStatus = 4;
                }
            } else {
                // VIP和登录学生
                YQMyCourseQuery courseQuery = lesson.getCourseQuery();
                // With lesson data present, only isPurchasable matters (2 or 6 if purchasable,
                // otherwise 0 or 4). Without it, isBought decides (1 or 5 if bought, otherwise 0
                // or 4).
                if (courseQuery.getLessonsDataModel() != null) {
                    // 课程可购买
                    if (courseQuery.getLessonsDataModel().isPurchasable()) {
                        if (!isVip) {
                            playStatus = 2;
                        } else {
                            playStatus = 6;
                        }
                    } else {
                        // 课程不可购买
                        if (!isVip) {
                            playStatus = 0;
                        } else {
                            playStatus = 4;
                        }
                    }
                } else {
                    // 本模块或本单元没有可购买课节信息，需要登录
                    if (courseQuery.isBought()) {
                        // 已购买课程，
                        if (!isVip) {
                            playStatus = 1;
                        } else {
                            playStatus = 5;
                        }
                    } else {
                        // 未购买课程
                        if (!isVip) {
                            playStatus = 0;
                        } else {
                            playStatus = 4;
                        }
                    }
                }
            }
        }
        // Returned as text, for example "5", so callers compare strings rather than ints.
        return String.valueOf(playStatus);
    }
}
