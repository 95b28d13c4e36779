package com.zalravia.logicprocessor.model.course;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.viewmodel.YQLessonsDataModel;
import com.zalravia.cache.CourseDao;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.common.YQStats;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonFolderGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own copy of a course (course/query read for my courses, the lesson list, watch logs,
 * downloads and orders). It is the course query plus what the lesson list shows about the user's
 * place in the course: progress figures, class group, reservation, folder groups and the lessons
 * data model built from it.
 */
public class YQMyCourseQuery extends YQCourseQuery {

    /**
     * Values of getUserCourseStatus.
     */
    public static final int USER_COURSE_OTHER = 0;
    public static final int USER_COURSE_BOUGHT = 1;
    public static final int USER_COURSE_BY_VIP = 2;
    public static final int USER_COURSE_NOVICE_TRYING = 3;
    public static final int USER_COURSE_BY_VIP_EXPIRED = 4;

    /**
     * Values of getReserveState: nothing to reserve (0), info may be sent any time (1), within the
     * sending window (3), window over (4), window not started (5).
     */
    private static final int RESERVE_NONE = 0;
    private static final int RESERVE_ANY_TIME = 1;
    private static final int RESERVE_NOW = 3;
    private static final int RESERVE_OVER = 4;
    private static final int RESERVE_LATER = 5;

    private static final String KEY_QQ_GROUP_ANIMATION_GONE = "KEY_QQ_GROUP_ANIMATION_GONE_";

    /**
     * Set by the download cache when the course was removed on another device; not serialised.
     */
    private transient boolean deleteByOthers;

    private transient YQLessonsDataModel lessonsDataModel;

    public YQMyCourseQuery() {
    }

    public boolean isDeleteByOthers() {
        return deleteByOthers;
    }

    public void setDeleteByOthers(boolean deleteByOthers) {
        this.deleteByOthers = deleteByOthers;
    }

    /**
     * The lessons, homework and progress of this course as the lesson list uses them, built on
     * first use.
     */
    public YQLessonsDataModel getLessonsDataModel() {
        if (lessonsDataModel == null) {
            lessonsDataModel = new YQLessonsDataModel(this, false);
        }
        return lessonsDataModel;
    }

    /**
     * The same data model, read by the download manager on its loading thread. The model's download
     * presenters make their handlers on the calling thread, so a thread without a Looper gets one.
     */
    public YQLessonsDataModel getDownlaodManagerUseLessonsData() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        return getLessonsDataModel();
    }

    public boolean isBought() {
        return getProgress() != null && getProgress().getIsBought() == 1;
    }

    public boolean isNoviceTrying() {
        return getStatus() == Status.COURSE_NOVICE_TRYING;
    }

    /**
     * How the user holds the course: bought, added through a VIP (valid or expired), on a novice
     * trial, or otherwise.
     */
    public int getUserCourseStatus() {
        if (isBought()) {
            return USER_COURSE_BOUGHT;
        }
        if (isAddCourseByVip()) {
            return isAddCourseByVipExpirationEnd() ? USER_COURSE_BY_VIP_EXPIRED : USER_COURSE_BY_VIP;
        }
        if (isNoviceTrying()) {
            return USER_COURSE_NOVICE_TRYING;
        }
        return USER_COURSE_OTHER;
    }

    public boolean isSubscribe() {
        return getCourseData().isSubscribe();
    }

    /**
     * Start date as shown next to getCourseEndTime().
     */
    public String getCourseStartTime() {
        return getCourseSatrtTime();
    }

    public double getCurrentRMBPrice() {
        return getCourseData().getCurrentRMBPrice();
    }

    public String getDepositActivityEndTime() {
        return getCourseData().getDepositActivityEndTime();
    }

    public int getDepositActivityType() {
        return getCourseData().getDepositActivityType();
    }

    /**
     * Finished lessons of the course stats as a percentage (rounded down, at most 100).
     */
    public int getCourseProgress() {
        YQStats stats = getCourseData().getStats();
        if (stats == null || stats.getAllLessons() == 0) {
            return 0;
        }
        return Math.min(stats.getFinishedLessons() * 100 / stats.getAllLessons(), 100);
    }

    /**
     * Lessons the user finished as a percentage of all lessons (rounded down, at most 100).
     */
    public int getStudyProgress() {
        YQStats stats = getCourseData().getStats();
        if (stats == null || stats.getAllLessons() == 0 || getProgress() == null) {
            return 0;
        }
        return Math.min(getProgress().getFinishedLessons() * 100 / stats.getAllLessons(), 100);
    }

    public boolean isShowCourseAndStudyProgress() {
        YQStats stats = getCourseData().getStats();
        return stats != null && stats.getAllLessons() > 0;
    }

    /**
     * Finished homework as a percentage of all homework of the course.
     */
    public int getHomeworkProgress() {
        List<YQHomework> homeworks = getHomework();
        if (homeworks == null || homeworks.isEmpty()) {
            return 0;
        }
        int finished = 0;
        for (YQHomework homework : homeworks) {
            if (homework.isFinished()) {
                finished++;
            }
        }
        return finished * 100 / homeworks.size();
    }

    /**
     * Shown for courses that have homework, except when the list was opened from a VIP page.
     */
    public boolean isShowHomeworkProgress(boolean fromVip) {
        return !fromVip && getHomework() != null && !getHomework().isEmpty();
    }

    public boolean isShowProtocolEntry() {
        return isHasProtocol() && isBought();
    }

    /**
     * Id of the class group the user was placed in, 0 when none.
     */
    public int getClassNumber() {
        if (getProgress() == null || getProgress().getClassInCourseProgress() == null) {
            return 0;
        }
        return getProgress().getClassInCourseProgress().getId();
    }

    public boolean isShowClassNum() {
        return getClassNumber() > 0;
    }

    public boolean isShowClassId() {
        return getClassNumber() > 0;
    }

    /**
     * Courses that assign each user an interview class and teacher.
     */
    public boolean isClassInterview() {
        return getCourseData().isAssignClassroom();
    }

    public boolean hasInterviewClass() {
        return getClassNumber() > 0;
    }

    /**
     * A teacher has been set for the user once the class time is known.
     */
    public boolean hasInterviewTeacher() {
        YQCourseMetadata metadata = getCourseData().getMetadata();
        return metadata != null && metadata.getUserClassStartTime() > 0;
    }

    public boolean isShowCustomerService() {
        return getCourseData().isHasOnlineService() || !getContactList().isEmpty();
    }

    public boolean isOnlyHasOnlineService() {
        return getCourseData().isHasOnlineService() && getContactList().isEmpty();
    }

    /**
     * The class QQ group can be shown when the user has a class with a QQ key; VIP entries always
     * show the button, which then explains the VIP rule.
     */
    public boolean isShowQQGroup(boolean fromVip) {
        if (fromVip) {
            return true;
        }
        YQClassInCourseProgress classInfo = getProgress() == null ? null : getProgress().getClassInCourseProgress();
        return classInfo != null && (!TextUtils.isEmpty(classInfo.getQqKeyAndroid()) || !TextUtils.isEmpty(classInfo.getQqKey()));
    }

    public YQContact getQQServiceContact() {
        return getQQGroupContact();
    }

    /**
     * The join-group animation plays until the user opened the group once for this course.
     */
    public boolean isShowQQGroupAnimation(boolean fromVip) {
        return !fromVip && !UserPreferences.getInstance().getBoolean(KEY_QQ_GROUP_ANIMATION_GONE + getCourseId(), false);
    }

    public void setQQGroupAnimationDisappera() {
        UserPreferences.getInstance().putBoolean(KEY_QQ_GROUP_ANIMATION_GONE + getCourseId(), true);
    }

    /**
     * Whether and when the user may send the reservation info, from the course's collection
     * window (server seconds).
     */
    public int getReserveState() {
        YQCourseMetadata metadata = getCourseData().getMetadata();
        if (metadata == null || !metadata.isCollectReserveInfo()) {
            return RESERVE_NONE;
        }
        long start = metadata.getUserClassStartTime();
        long end = metadata.getUserClassEndTime();
        if (start == 0 && end == 0) {
            return RESERVE_ANY_TIME;
        }
        long now = TimeUtils.getInstance().getServerTimeSeconds();
        if (now < start) {
            return RESERVE_LATER;
        }
        if (end == 0 || now <= end) {
            return RESERVE_NOW;
        }
        return RESERVE_OVER;
    }

    /**
     * Start of the reservation window as a date.
     */
    public String getReserveTime() {
        YQCourseMetadata metadata = getCourseData().getMetadata();
        if (metadata == null || metadata.getUserClassStartTime() == 0) {
            return "";
        }
        return TimeUtils.getInstance().formatDashDate(metadata.getUserClassStartTime());
    }

    /**
     * Rewards of the course that are question banks (maps).
     */
    public List<YQReward> getMapRewards() {
        List<YQReward> mapRewards = new ArrayList<>();
        if (getCourseData().getRewards() == null) {
            return mapRewards;
        }
        for (YQReward reward : getCourseData().getRewards()) {
            if ("map".equals(reward.getType())) {
                mapRewards.add(reward);
            }
        }
        return mapRewards;
    }

    public YQLesson getLastWatchLesson() {
        return getLessonsDataModel().getLastWatchLesson();
    }

    public int getLastWatchLessonId() {
        return getLessonsDataModel().getLastWatchId();
    }

    public List<YQLessonFolderGroup> getFolderGroups() {
        List<YQLessonFolderGroup> groups = getCourseData().getLessonFolderGroups();
        return groups == null ? new ArrayList<YQLessonFolderGroup>() : groups;
    }

    public boolean isShowLessonFolderGroup() {
        return !getFolderGroups().isEmpty();
    }

    /**
     * The folder group tab the user last chose for this course.
     */
    public int getLastFolderGroupSelectPosition() {
        return CourseDao.getInstance().getLastWatchFolderGroup(getCourseId());
    }

    /**
     * Top lessons by folder group id; lessons in no group are kept under -1.
     */
    public Map<Integer, ArrayList<YQLesson>> getMapFolderGroup() {
        Map<Integer, ArrayList<YQLesson>> byGroup = new HashMap<>();
        ArrayList<YQLesson> roots = getLessonsDataModel().getLessonRoots(false);
        if (roots == null) {
            return byGroup;
        }
        for (YQLesson lesson : roots) {
            int groupId = folderGroupIdOf(lesson);
            ArrayList<YQLesson> lessons = byGroup.get(groupId);
            if (lessons == null) {
                lessons = new ArrayList<>();
                byGroup.put(groupId, lessons);
            }
            lessons.add(lesson);
        }
        return byGroup;
    }

    /**
     * Child lessons of each top lesson, by the top lesson's folder group id, in the same order as
     * getMapFolderGroup.
     */
    public Map<Integer, ArrayList<ArrayList<YQLesson>>> getMapChildGroup() {
        Map<Integer, ArrayList<ArrayList<YQLesson>>> byGroup = new HashMap<>();
        ArrayList<YQLesson> roots = getLessonsDataModel().getLessonRoots(false);
        ArrayList<ArrayList<YQLesson>> children = getLessonsDataModel().getGroupedLessons(false);
        if (roots == null || children == null) {
            return byGroup;
        }
        for (int i = 0; i < roots.size() && i < children.size(); i++) {
            int groupId = folderGroupIdOf(roots.get(i));
            ArrayList<ArrayList<YQLesson>> lists = byGroup.get(groupId);
            if (lists == null) {
                lists = new ArrayList<>();
                byGroup.put(groupId, lists);
            }
            lists.add(children.get(i));
        }
        return byGroup;
    }

    /**
     * The course's homework by the folder group id of its lesson (the lesson or its top lesson);
     * homework of a lesson in no group is kept under -1.
     */
    public HashMap<Integer, ArrayList<YQHomework>> getMapHomeworkGroup() {
        HashMap<Integer, ArrayList<YQHomework>> byGroup = new HashMap<>();
        ArrayList<YQLesson> roots = getLessonsDataModel().getLessonRoots(false);
        ArrayList<ArrayList<YQLesson>> children = getLessonsDataModel().getGroupedLessons(false);
        for (YQHomework homework : getHomework()) {
            int groupId = -1;
            for (int i = 0; roots != null && i < roots.size(); i++) {
                boolean inGroup = roots.get(i).getId() == homework.getLessonId();
                if (children != null && i < children.size()) {
                    for (YQLesson child : children.get(i)) {
                        inGroup |= child.getId() == homework.getLessonId();
                    }
                }
                if (inGroup) {
                    groupId = folderGroupIdOf(roots.get(i));
                }
            }
            ArrayList<YQHomework> homeworks = byGroup.get(groupId);
            if (homeworks == null) {
                homeworks = new ArrayList<>();
                byGroup.put(groupId, homeworks);
            }
            homeworks.add(homework);
        }
        return byGroup;
    }

    private int folderGroupIdOf(YQLesson lesson) {
        for (YQLessonFolderGroup group : getFolderGroups()) {
            if (group.getObjectId() == lesson.getId()) {
                return group.getGroupId();
            }
        }
        return -1;
    }

    protected YQMyCourseQuery(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<YQMyCourseQuery> CREATOR = new Parcelable.Creator<YQMyCourseQuery>() {
        @Override
        public YQMyCourseQuery createFromParcel(Parcel source) {
            return new YQMyCourseQuery(source);
        }

        @Override
        public YQMyCourseQuery[] newArray(int size) {
            return new YQMyCourseQuery[size];
        }
    };
}
