/*
 * A process-wide singleton that makes the video screen's course, classroom, address and progress
 * requests through Injection repositories. Results are passed on as ListenerManagerEase
 * broadcasts, not return values. bindCourseView caches the course query and broadcasts "course"
 * and "initTargetInfo", which TargetInfoManager listens for. loadUserExpress broadcasts
 * "YQExpress", which continues TargetInfoManager's purchase flow. LessonWatchTracker calls
 * uploadWatchLog after its final save. Failures go to the activity's handleApiError, except that
 * enterClassroom skips codes 400 and 0.
 */
package com.zalravia.base.play.playhelper;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;

import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.cache.CourseDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQEnterClassRoom;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQMyAddress;

public class PlayCourseHelper {

    private boolean ready;

    protected YQCourseQuery courseQuery;
    protected YQTargetInfoInProgress targetInfo;

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final PlayCourseHelper instance = new PlayCourseHelper();
    }

    public static PlayCourseHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The layout is only ever made visible here, never hidden. It is shown when the status is
     * COURSE_NOVICE_TRYING or forceVisibility is set, and only if the query is neither
     * isAfterSaleForCiv nor isCourseNoPurchase.
     */
    public void bindCourseView(final RelativeLayout courseVideoLayout, final int courseId, final boolean forceVisibility, final YQBaseVideoActivity activity) {
        Injection.provideCourseShowRepository().getCourseQuery(courseId, new YQICourseCallback<YQCourseQuery>() {
            @Override
            public void onSuccess(YQCourseQuery courseQuery) {
                PlayCourseHelper.this.courseQuery = courseQuery;
                YQCourse.Status courseStatus = courseQuery.getStatus();
                ListenerManagerEase.getInstance().sendBroadCast("isRequestResult", true);
                // "course" is sent before "initTargetInfo" because TargetInfoManager rebuilds
                // target info from the course query it stores on "course".
                ListenerManagerEase.getInstance().sendBroadCast("course", PlayCourseHelper.this.courseQuery);
                ListenerManagerEase.getInstance().sendBroadCast("initTargetInfo", true);

                boolean show = false;
                if (courseStatus == YQCourse.Status.COURSE_NOVICE_TRYING) {
                    show = true;
                }
                if(!PlayCourseHelper.this.courseQuery.isAfterSaleForCiv()&&!PlayCourseHelper.this.courseQuery.isCourseNoPurchase()){
                if (forceVisibility || show) {
                    courseVideoLayout.setVisibility(View.VISIBLE);
                }}
            }

            @Override
            public void onFailure(ApiException apiException) {
                activity.handleApiError(activity, apiException);
            }
        });
    }

    public void enterClassroom(final int courseId, final int lessonId, final int roomId, final int version, final YQBaseVideoActivity activity) {
        // Saved locally before the request, so the last watched lesson is kept even if entering
        // fails.
        CourseDao.getInstance().saveLastWatchLessonId(courseId, lessonId);

        Injection.provideLessonRepository().getCourseEnterClassroom(courseId, lessonId, roomId, version, new YQICourseCallback<YQEnterClassRoom>() {
            @Override
            public void onSuccess(YQEnterClassRoom yqEnterClassRoom) {

                ListenerManagerEase.getInstance().sendBroadCast("enterClassRoom", yqEnterClassRoom);
            }

            @Override
            public void onFailure(ApiException apiException) {
                // Codes 400 and 0 are not reported as errors, but every failure refreshes the
                // curriculum.
                if (apiException.getCode() != 400 && apiException.getCode() != 0) {
                    activity.handleApiError(activity, apiException);
                }


                activity.onCurriculumRefresh();
            }
        });

        // Broadcast as soon as the request is issued, before any response comes back.
        ListenerManagerEase.getInstance().sendBroadCast("isSendEnterRequest", true);
    }

    public void uploadWatchLog() {
        Injection.provideLessonRepository().setLessonWatchLog();
        Injection.provideLessonRepository().setLessonWatchTime();
    }

    /**
     * Broadcasts the first express entry, or null when the list is null or empty.
     * TargetInfoManager treats null as "open purchase without an address".
     */
    void loadUserExpress(final YQBaseActivity activity) {

        Injection.provideUserRepository().getUserAddressList(new YQICourseCallback<YQMyAddress>() {
            @Override
            public void onSuccess(YQMyAddress myAddress) {

                    YQExpress userExpress = myAddress.getExpress() != null && myAddress.getExpress().size() > 0 ? myAddress.getExpress().get(0) : null;
                    ListenerManagerEase.getInstance().sendBroadCast("YQExpress", userExpress);
            }

            @Override
            public void onFailure(ApiException apiException) {
                activity.handleApiError(activity, apiException);
            }
        });
    }

    public void updateLessonProgress(final int roomId, final int lessonId, final int playPosition,
                                     final boolean isReplay, final boolean isPlay, final int source,
                                     final YQBaseActivity activity) {
        // A success needs no action; only failures reach the activity.
        Injection.provideLessonRepository().updateCourseProgress(playPosition, roomId, lessonId, isReplay, isPlay, source, new YQResponseCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(ApiException apiException) {
                activity.handleApiError(activity, apiException);
            }
        });
    }
}
