/*
 * Holds the LiveData the course screen observes and fills it from repository callbacks or from a
 * local sort. loadOfflineInfo and deleteCourse2 start a request and return their LiveData at once;
 * the value arrives later through the callback, and failures go to the shared errorMessage.
 * arrangeCourses takes a loaded course model and splits off unbought VIP courses. It groups the
 * rest under a live group, a pinned group and the model's gathers, then publishes the flat sorted
 * list together with the groups and their tab entries.
 */
package com.zalravia.homeactivity.viwemodel;

import androidx.lifecycle.MutableLiveData;

import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.viewmodel.YQBaseViewModel;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQCourseTabBean;
import com.zalravia.logicprocessor.model.course.YQGather;
import com.zalravia.logicprocessor.model.course.YQUserCourse;
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel;
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.ArrayList;
import java.util.List;

public class YQCourseViewModel extends YQBaseViewModel {

    public MutableLiveData<Boolean> hasVipCourses = new MutableLiveData<>();
    public MutableLiveData<ArrayList<YQUserCourse>> vipCourses = new MutableLiveData<>();
    public MutableLiveData<ArrayList<YQUserCourse>> sortedCourses = new MutableLiveData<>();
    public MutableLiveData<ArrayList<YQGather>> gathers = new MutableLiveData<>();
    public MutableLiveData<ArrayList<YQCourseTabBean>> gatherTabs = new MutableLiveData<>();

    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public MutableLiveData<YQCourseUserOfflineInfoModel> offlineInfo = new MutableLiveData<>();

    public MutableLiveData<Boolean> deleteSuccess = new MutableLiveData<>();


    /**
     * Returns offlineInfo before the request completes. Observers see the model once onSuccess
     * runs, and a failure leaves the value unchanged.
     */
    public MutableLiveData<YQCourseUserOfflineInfoModel> loadOfflineInfo(int courseId) {
        Injection.provideCourseShowRepository().getCourseUserOfflineInfo(courseId, new YQICourseCallback<YQCourseUserOfflineInfoModel>() {
            @Override
            public void onSuccess(YQCourseUserOfflineInfoModel model) {
                offlineInfo.setValue(model);
            }

            @Override
            public void onFailure(ApiException exception) {
                errorMessage.setValue(exception.getMessage());
            }
        });
        return offlineInfo;
    }

    public MutableLiveData<Boolean> deleteCourse2(int courseId) {
        Injection.provideCourseRepository().deleteCourse(courseId, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException exception) {
                errorMessage.setValue(exception.getMessage());
            }

            @Override
            public void onSuccess() {
                deleteSuccess.setValue(true);
            }
        });
        return deleteSuccess;
    }

    /**
     * 对课程进行排序
     */
    public void arrangeCourses(YQUserCoursesModel model, Boolean showTop, String entry, String classFlag, YQUserCourse reservedCourse) {
        ArrayList<YQUserCourse> tempCourses = new ArrayList<>();
        ArrayList<YQUserCourse> vips = new ArrayList<>();
        ArrayList<YQUserCourse> results = new ArrayList<>();
        ArrayList<YQGather> tempGathers = new ArrayList<>();
        ArrayList<YQCourseTabBean> tabBeans = new ArrayList<>();
        ArrayList<YQUserCourse> lives = model.getLiveCourse(entry, classFlag);
        List<YQUserCourse> courses = model.getCourseExceptTopAndLive(entry, classFlag, reservedCourse);
        List<YQUserCourse> resorts = model.getResortCourseTop(entry, classFlag, showTop, reservedCourse);
        // Live courses come first, then pinned ones, then the rest, and the grouping below keeps
        // this relative order inside each group.
        tempCourses.addAll(lives);
        tempCourses.addAll(resorts);
        tempCourses.addAll(courses);
        for (YQUserCourse tempCourse : tempCourses) {
            // A course is set aside as VIP only when the course and its progress are both VIP,
            // progress exists, status is 0 and isBought is not 1. Such courses leave the main list
            // and are published on their own.
            boolean show = tempCourse.getCourseData().isVip()
                    && tempCourse.getProgress() != null
                    && tempCourse.getProgress().getIsBought() != 1
                    && tempCourse.getProgress().getStatus() == 0
                    && tempCourse.getProgress().isVip();
            if (show) {
                vips.add(tempCourse);
            }
        }
        tempCourses.removeAll(vips);
        List<YQGather> gathers = model.getGather();
        if (!lives.isEmpty()) {
            // The synthetic groups use ids that the loop below matches on: 100000000 for the live
            // group and Integer.MAX_VALUE for the pinned group.
            YQGather live = new YQGather();
            live.setName("直播中");
            live.setId(100000000);
            tempGathers.add(live);
        }
        if (!resorts.isEmpty()) {
            YQGather gather = new YQGather();
            gather.setName("置顶");
            gather.setId(Integer.MAX_VALUE);
            tempGathers.add(gather);
            //新功能长按
            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_LONG_CLICK_MY_COURSE", true);
        }
        // The final group order is live, pinned, then the model's gathers, and tab indexes follow
        // this order.
        if (gathers != null) {
            tempGathers.addAll(gathers);
        }
        if (tempGathers.isEmpty()) {
            results.addAll(tempCourses);
        }
        for (int i = 0; i < tempGathers.size(); i++) {
            className:
            {
                YQCourseTabBean bean;
                ArrayList<YQUserCourse> classes = new ArrayList<>();
                YQGather gather = tempGathers.get(i);
                int id = tempGathers.get(i).getId();
                String gatherName = tempGathers.get(i).getName();
                for (int j = 0; j < tempCourses.size(); j++) {
                    YQUserCourse userCourse = tempCourses.get(j);
                    boolean gotGather = userCourse.getCourseData().getGatherId() == id;
                    // A course joins the group when its gatherId equals the group id, or when it
                    // is at least 214748364 and this is the pinned group, or when it lies in
                    // [100000000, 214748364) for whichever group comes first. Removing it and
                    // stepping j back keeps the next course from being skipped, so each course
                    // lands in at most one group.
                    if (gotGather || (userCourse.getCourseData().getGatherId() >= 214748364 && gatherName.equals("置顶")) || (userCourse.getCourseData().getGatherId() >= 100000000 && userCourse.getCourseData().getGatherId() < 214748364)) {
                        classes.add(userCourse);
                        tempCourses.remove(userCourse);
                        j--;
                    }
                }
                // An empty group is dropped and i-- keeps the next group from being skipped.
                // Leftover courses are still appended below when the dropped group was the last
                // one. With no groups at all the loop never runs and the courses are appended before it.
                if (classes.size() == 0) {
                    tempGathers.remove(gather);
                    i--;
                    break className;
                } else if (id == Integer.MAX_VALUE) {
                    results.addAll(classes);
                } else if (id == 100000000) {
                    results.addAll(model.resortLiveCourseExceptTop(classes));
                } else {
                    results.addAll(model.resortLiveCourseTop(classes));
                }
                // The first course of each group carries the gather as its tag, marking where that
                // group starts in the flat list.
                classes.get(0).setTag(gather);
                // The tab records the group's start offset in results. With 3 courses in the first
                // group and 2 in the second, results.size() is 3 and then 5, giving offsets 0 and
                // 3.
                bean = new YQCourseTabBean(gatherName, results.size() - classes.size(), i);
                tabBeans.add(bean);
            }
            if (i == tempGathers.size() - 1) {
                results.addAll(tempCourses);
            }
        }
        // The flag is true only when there are both VIP courses and sorted non-VIP courses.
        hasVipCourses.setValue(!vips.isEmpty() && !results.isEmpty());
        vipCourses.setValue(vips);
        this.gathers.setValue(tempGathers);
        gatherTabs.setValue(tabBeans);
        sortedCourses.setValue(results);
    }

}
