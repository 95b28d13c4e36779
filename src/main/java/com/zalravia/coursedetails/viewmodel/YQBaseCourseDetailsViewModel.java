/*
 * Loads course-detail data through repositories and returns each result in a new single-value
 * LiveData. Every failure is posted instead to the liveData inherited from the base view model.
 * getCourseDetail stores the course query. The audition, lesson, privilege-buy and VIP methods
 * read that query, so it must have arrived before they run. Audition lessons and lesson pages are
 * kept in fields for the life of the view model. The address, VIP-list, voucher and reminder calls
 * are independent of that state.
 */
package com.zalravia.coursedetails.viewmodel;

import androidx.lifecycle.LiveData;

import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.viewmodel.YQBaseViewModel;
import com.zalravia.base.viewmodel.YQSingleLiveData;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQResponseSuccessModel;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseQueryLessonsModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.logicprocessor.model.user.YQMyAddress;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YQBaseCourseDetailsViewModel extends YQBaseViewModel {

    /**
     * The repository is obtained once, when the view model is created, and is shared by every
     * course call.
     */
    private final YQCourseShowRepository repository = Injection.provideCourseShowRepository();

    /**
     * Lesson pages that loaded successfully, keyed by folder, subfolder, lesson and platform. The
     * map is created on first use in getCourseLessons.
     */
    private Map<String, YQCourseQueryLessonsModel> lessonsCache;
    private YQCourseQuery courseQuery;
    /**
     * Audition lessons from the first successful fetch. getCourseDetail never clears them, so they
     * are reused even after a different course query is loaded.
     */
    private ArrayList<YQLesson> lessons;

    /**
     * This call stores courseQuery. getAuditionLessons, getCourseLessons and the buy methods
     * dereference it, so it must have succeeded before they are called.
     */
    public LiveData<YQCourseQuery> getCourseDetail(int param) {
        // Each call returns a new LiveData, so observers must watch the returned instance. A
        // failure never sets it, so on an error only the shared liveData fires.
        YQSingleLiveData<YQCourseQuery> result = new YQSingleLiveData<>();
        repository.getCourseQuery(param, new YQICourseCallback<YQCourseQuery>() {
            @Override
            public void onSuccess(YQCourseQuery model) {
                courseQuery = model;
                result.setValue(courseQuery);
            }

            @Override
            public void onFailure(ApiException exception) {
                YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
            }
        });
        return result;
    }

    public LiveData<ArrayList<YQLesson>> getAuditionLessons(){
        YQSingleLiveData<ArrayList<YQLesson>> result = new YQSingleLiveData<>();
        // Once the lessons are loaded, they are emitted at once and no request is made.
        if(null != lessons){
            result.setValue(lessons);
            return result;
        }
        repository.getCourseQueryCanTryLessons(courseQuery.getCourseId(), new YQICourseCallback<ArrayList<YQLesson>>() {
            @Override
            public void onSuccess(ArrayList<YQLesson> model) {
                lessons = model;
                result.setValue(model);
            }

            @Override
            public void onFailure(ApiException error) {
                YQBaseCourseDetailsViewModel.this.liveData.setValue(error);
            }
        });
        return result;
    }

    public LiveData<YQCourseQueryLessonsModel> getCourseLessons(String folderId, String subFolderId, String lessonId, String lessonPlatform) {
        YQSingleLiveData<YQCourseQueryLessonsModel> result = new YQSingleLiveData<>();
        // This case and the no-lesson case below both build the model from lessons already in the
        // course query. They skip both the request and the cache.
        if (courseQuery.isAfterSaleForTeacher()) {
            YQCourseQueryLessonsModel model = new YQCourseQueryLessonsModel();
            model.setLessons(courseQuery.getCourseQueryLessons());
            model.setLessonFolderGroup(courseQuery.getCourseQueryLessonFolderGroups());
            result.setValue(model);
            return result;
        }

        if (!courseQuery.isHasLesson()) {
            YQCourseQueryLessonsModel model = new YQCourseQueryLessonsModel();
            model.setLessons(courseQuery.getCourseQueryLessons());
            model.setLessonFolderGroup(courseQuery.getCourseQueryLessonFolderGroups());
            result.setValue(model);
            return result;
        }

        if (lessonsCache == null) lessonsCache = new HashMap<>();
        // Null parts are concatenated as "null". For example, ("5", null, "9", "app") gives the
        // key "5|null|9|app".
        String cacheKey = folderId + "|" + subFolderId + "|" + lessonId + "|" + lessonPlatform;
        // A cache hit writes the cached model back onto courseQuery, so the query matches the page
        // being shown just as it does after a fresh load.
        if (lessonsCache.containsKey(cacheKey)) {
            YQCourseQueryLessonsModel model = lessonsCache.get(cacheKey);
            courseQuery.setmCourseQueryLessonsModel(model);
            result.setValue(model);
            return result;
        }

        repository.getCourseQueryLessons(courseQuery.getCourseId(), folderId, subFolderId, lessonId, lessonPlatform,
                new YQICourseCallback<YQCourseQueryLessonsModel>() {
            @Override
            public void onSuccess(YQCourseQueryLessonsModel model) {
                // Both try counts are recorded against the course id in the shared
                // CourseDetailState before the page is cached and emitted.
                CourseDetailState.Companion.getInstance().setUserCourseTryCount(courseQuery.getCourseId(), model.getUserCourseTryCount());
                CourseDetailState.Companion.getInstance().setUserPdfTryCount(courseQuery.getCourseId(), model.getUserCoursePdfTryCount());
                // Only successful pages are cached. After a failure, the next call with the same
                // key requests again.
                lessonsCache.put(cacheKey, model);

                courseQuery.setmCourseQueryLessonsModel(model);

                result.setValue(model);
            }

            @Override
            public void onFailure(ApiException exception) {
                YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
            }
        });
        return result;
    }

    public LiveData<YQCourseUserOfflineInfoModel> getCourseUserOfflineInfo(int courseId) {
        YQSingleLiveData<YQCourseUserOfflineInfoModel> result = new YQSingleLiveData<>();
        repository.getCourseUserOfflineInfo(courseId, new YQICourseCallback<YQCourseUserOfflineInfoModel>() {
            @Override
            public void onSuccess(YQCourseUserOfflineInfoModel model) {
                result.setValue(model);
            }

            @Override
            public void onFailure(ApiException exception) {
                YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
            }
        });
        return result;
    }

    public LiveData<YQResponseSuccessModel> buyByPrivilege(){
        YQSingleLiveData<YQResponseSuccessModel> result = new YQSingleLiveData<>();
        // Target info is sent only when the course data lists at least one target entry; otherwise
        // null is passed.
        Injection.provideBuyGoodsRespoitory().getUserAddCourseByPrivilege(courseQuery.getCourseId(), 0,
                courseQuery.getCourseData().getTargetInfo().getSize() > 0 ? courseQuery.getTargetInfo() : null, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                // Success carries no model. The emitted null is the signal that the purchase went
                // through.
                result.setValue(null);
            }

            @Override
            public void onFailure(ApiException exception) {
                YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
            }
        });
        return result;
    }

    public LiveData<YQResponseSuccessModel> addVipCourse(){
        YQSingleLiveData<YQResponseSuccessModel> result = new YQSingleLiveData<>();
        // The VIP used is the valid one with the latest end time among the course's VIPs, as
        // chosen by the course query.
        YQVIPStatusModel.VIPBean vipBean = courseQuery.getUserValidMaxEndTimeVipBeanInCourseVips();

        // Without a usable VIP, a bare ApiException goes to the shared liveData, and the returned
        // result is never set.
        if (null == vipBean) {
            liveData.setValue(new ApiException());
            return result;
        }

        Injection.provideBuyGoodsRespoitory().getUserAddCourseByVIP(courseQuery.getCourseId(), 0, vipBean.getVid(),
                courseQuery.getCourseData().getTargetInfo().getSize() > 0 ? courseQuery.getTargetInfo() : null, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                result.setValue(null);
            }

            @Override
            public void onFailure(ApiException exception) {
                YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
            }
        });
        return result;
    }

    public LiveData<YQExpress> getUserExpress(){
        YQSingleLiveData<YQExpress> result = new YQSingleLiveData<>();

        Injection.provideUserRepository().getUserAddressList(new YQICourseCallback<YQMyAddress>() {
            @Override
            public void onSuccess(YQMyAddress model) {
                // Only the first express entry is emitted. A null or empty express list emits null
                // rather than failing.
                result.setValue((model.getExpress() != null && model.getExpress().size() > 0)
                        ? (YQExpress) model.getExpress().get(0) : null);
            }

            @Override
            public void onFailure(ApiException exception) {
                YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
            }
        });
        return result;
    }

    public LiveData<YQVipListModel> getVipList(){
        YQSingleLiveData<YQVipListModel> result = new YQSingleLiveData<>();
        YQVipListModel cacheModel = YQUserPrivilege.getInstance().getVipListModel();
        // A cached list is emitted right away, but the request still runs, so observers can
        // receive two values: the cached list, then the fresh one.
        if(null != cacheModel){
            result.setValue(cacheModel);
        }

        Injection.providePrivilegeRepository().getVipLists(new YQICourseCallback<YQVipListModel>() {
            @Override
            public void onSuccess(YQVipListModel model) {
                result.setValue(model);
            }

            @Override
            public void onFailure(ApiException exception) {
                YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
            }
        });
        return result;
    }


    public LiveData<YQVoucherMyModel> getMyVouchers(int pageIndex, int pageSize){
        YQSingleLiveData<YQVoucherMyModel> result = new YQSingleLiveData<>();
        // Results are limited to the app's secondary category ids. The page index and page size
        // are passed through unchanged.
        Injection.provideVoucherRepository().getVoucherMy(pageIndex, pageSize, AppConstants.SECONDARY_CATEGORY_IDS, new YQICourseCallback<YQVoucherMyModel>() {
            @Override
            public void onSuccess(YQVoucherMyModel model) {
                result.setValue(model);
            }

            @Override
            public void onFailure(ApiException exception) {
                YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
            }
        });
        return result;
    }

    /**
     * The remind flag is passed through as given. Both branches emit null on success and send
     * failures to the shared liveData.
     */
    public LiveData<YQResponseSuccessModel> setReservation(int courseId, boolean remind, int remindType){
        YQSingleLiveData<YQResponseSuccessModel> result = new YQSingleLiveData<>();
        // type 1 is a course remind, any other type an activity remind
        if(remindType == 1){
            repository.setCourseRemind(courseId, remind, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    result.setValue(null);
                }

                @Override
                public void onFailure(ApiException exception) {
                    YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
                }
            });
        }else{
            repository.setCourseActivityRemind(courseId, remind, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    result.setValue(null);
                }

                @Override
                public void onFailure(ApiException exception) {
                    YQBaseCourseDetailsViewModel.this.liveData.setValue(exception);
                }
            });
        }

        return result;
    }

}
