/*
 * Models one course as the app shows it: server progress for the user, course data with its
 * lessons, a live lesson and homework, readable from JSON and passed between components as a
 * Parcelable. initLessonData builds the displayed lesson list by filtering on the progress target
 * info, trimming homework to the lessons that remain, then grouping lessons under folders and
 * numbering them. Other methods reuse that list: filterLessonByCurrentTime splits it by end time
 * and collects folders for filter, and initDownloadStatus marks download state. It also works out
 * expiration and status text from privileges and writes lessons, homework, messages and a reduced
 * course copy to CourseRoomRepository.
 */
package com.alsavik.questionbank.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.widget.TextView;

import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.google.gson.annotations.SerializedName;
import com.alsavik.questionbank.R;
import com.alsavik.questionbank.db.CourseRoomRepository;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.common.ServerClock;
import com.alsavik.questionbank.purchase.Purchasable;
import com.alsavik.questionbank.download.DownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Course implements Parcelable, Purchasable {

    /**
     * Server progress for the current user; may be null, and several methods check for that before
     * reading it.
     */
    private Progress progress;

    @SerializedName("course_data") private CourseData courseData;

    @SerializedName("live_lesson") private LiveLessonInCourse liveLesson;

    @SerializedName("homeworks") private List<Homework> homework;

    /**
     * Lesson id to finished flag from progress lesson data, rebuilt on every getLessonsData call.
     */
    private SparseBooleanArray dataMap;

    private SparseBooleanArray commentMap;

    /**
     * Lesson id to bought flag; rebuilt only in non-trial mode, so a trial call leaves the
     * previous contents in place.
     */
    private SparseBooleanArray boughtMap;

    /**
     * Ids of the lessons listed in progress lesson data, read by getLessonList to set the
     * privilege-added flag; rebuilt only in non-trial mode.
     */
    private List<Integer> dataList;

    /**
     * Folder entries collected by filterLessonByCurrentTime; filter and getFolderList read it, so
     * that method has to run first.
     */
    private List<Lesson> folders;

    /**
     * Both privilege lists are assigned only in setCourseStatus, which fills them before calling
     * the private privilege checks that read them.
     */
    private List<String> userAllows;

    private List<String> courseAllows;

    /**
     * Working lesson list set by initLessonData; setFilter, filterHomeWorks,
     * filterLessonByCurrentTime and initDownloadStatus all depend on it being set.
     */
    private List<Lesson> lessonList;

    public Course() {
    }

    public Course(Progress progress, CourseData courseData, List<Homework> homework) {
        this.progress = progress;
        this.courseData = courseData;
        this.homework = homework;
    }

    /**
     * 根据targetInfo过滤作业列表
     */
    private void filterHomeWorks() {
        // Keeps a homework item for each lesson in the filtered lessonList that has its lesson id,
        // so this must run after setFilter has pruned lessonList.
        List<Homework> homeworkList = new ArrayList<>();
        //如果服务器端返回的没有作业数据，查询本地数据库做补充
        if (homework == null || homework.isEmpty()) {
            homework = CourseRoomRepository.getHomeworks(getCourseData().getId());
        }
        for (int i = 0; i < homework.size(); i++) {
            Homework hw = homework.get(i);
            for (Lesson lesson : lessonList) {
                if (hw.getLessonId() == lesson.getId()) homeworkList.add(hw);
            }
        }
        homework = homeworkList;
    }

    private void getLessonsData(boolean isTry) {
        // Comment and finished maps are reset on every call, while bought data is rebuilt only
        // outside trial mode, matching what getLessonList reads in each mode.
        dataMap = new SparseBooleanArray();
        commentMap = new SparseBooleanArray();
        if (!isTry) {
            boughtMap = new SparseBooleanArray();//初始化购买map
            dataList = new ArrayList<>();
        }
        if (progress != null) {
            List<LessonDataInProgress> lessonDataBeanList = progress.getLessonsData();
            if (lessonDataBeanList != null && !lessonDataBeanList.isEmpty()) {
                for (LessonDataInProgress bean : lessonDataBeanList) {
                    dataMap.put(bean.getId(), bean.isFinished());
                    commentMap.put(bean.getId(), bean.isCommented());
                    if (!isTry) {
                        boughtMap.put(bean.getId(), bean.isBought());
                        dataList.add(bean.getId());
                    }
                }
            }
        }
    }

    /**
     * 判断用户是否拥有使用课程添加权限的权限
     *
     * @return 是否可以使用权限添加课程
     */
    private boolean isUsePrivilegeAddCourse() {
        // True when at least one privilege recorded in progress is among the user's valid
        // privileges; no progress or an empty privilege list gives false.
        if (getProgress() == null || getProgress().getPrivileges() == null || getProgress()
                .getPrivileges().isEmpty()) {
            return false;
        }
        for (String p : getProgress().getPrivileges()) {
            if (userAllows.contains(p)) {
                return true;
            }
        }
        return false;
    }

    private boolean isUserHasPrivilege() {
        boolean isUserHasPrivilege = false;
        // Stops at the first course-allowed privilege the user holds; with no overlap, or an empty
        // course list, the result is false.
        for (int i = 0; i < courseAllows.size(); i++) {
            if (userAllows.contains(courseAllows.get(i))) {
                isUserHasPrivilege = true;
                break;
            }
        }
        return isUserHasPrivilege;
    }

    /**
     * 根据progress 的targetInfo 过滤课程
     *
     * @param targetInfoInProgress targetInfoInProgress
     */
    private void setFilter(TargetInfoInProgress targetInfoInProgress) {
        String course = targetInfoInProgress.getCourse();
        String segment = targetInfoInProgress.getSegment();
        String province = targetInfoInProgress.getProvince();

        // A target value left empty in progress, or an empty list on the lesson, means that
        // dimension does not filter. A lesson is removed when any one dimension fails. Example:
        // progress segment "A" and lesson segments ["B"] removes it, while lesson segments []
        // keeps it.
        for (Iterator<Lesson> iterator = lessonList.iterator(); iterator.hasNext(); ) {
            Lesson lesson = iterator.next();
            List<String> courses = lesson.getTargetInfo().getCourses();
            List<String> segments = lesson.getTargetInfo().getSegments();
            List<String> provinces = lesson.getTargetInfo().getProvinces();
            if ((!TextUtils.isEmpty(course) && !courses.isEmpty() && !courses.contains(course))
                    || (!TextUtils.isEmpty(segment) && !segments.isEmpty()
                    && !segments.contains(segment))
                    || (!TextUtils.isEmpty(province) && !provinces.isEmpty()
                    && !provinces.contains(province))) {
                // Removing through the iterator keeps the loop valid while lessonList shrinks.
                iterator.remove();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four fields are parcelled; the maps, folders and lesson lists are rebuilt by
        // the lesson methods after unparcelling. The write order must match the read order in
        // Course(Parcel).
        dest.writeParcelable(this.progress, flags);
        dest.writeParcelable(this.courseData, flags);
        dest.writeParcelable(this.liveLesson, flags);
        dest.writeTypedList(this.homework);
    }

    protected Course(Parcel in) {
        this.progress = in.readParcelable(Progress.class.getClassLoader());
        this.courseData = in.readParcelable(CourseData.class.getClassLoader());
        this.liveLesson = in.readParcelable(LiveLessonInCourse.class.getClassLoader());
        // Reads the fields back in the same order writeToParcel wrote them.
        this.homework = in.createTypedArrayList(Homework.CREATOR);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    /**
     * 将lesson按父目录分组，匹配到的父目录追加到folderList中
     *
     * @param folderList 文件夹列表
     * @param lessonList lesson列表
     * @return 每个文件夹对应的lesson列表
     */
    public List<List<Lesson>> filter(List<Lesson> folderList, List<Lesson> lessonList) {
        // Returns one child list for every entry in folderList, index by index. Because folderList
        // is appended to and not cleared, entries it already held also get a child list.
        List<List<Lesson>> childList = new ArrayList<>();
        // Distinct parent ids in the order they are first seen; a parent shared by several lessons
        // is looked up once.
        List<Integer> parentIds = new ArrayList<>();
        for (Lesson lesson : lessonList) {
            if (!parentIds.contains(lesson.getParentId())) {
                parentIds.add(lesson.getParentId());
            }
        }
        for (int parentId : parentIds) {
            // Reads the folders field, which stays null until filterLessonByCurrentTime has run.
            for (Lesson folder : folders) {
                if (parentId == folder.getId()) {
                    folderList.add(folder);
                }
            }
        }
        for (Lesson folder : folderList) {
            List<Lesson> children = new ArrayList<>();
            for (Lesson lesson : lessonList) {
                if (folder.getId() == lesson.getParentId()) {
                    children.add(lesson);
                }
            }
            childList.add(children);
        }
        return childList;
    }

    /**
     * @param folderList 文件夹列表
     * @param lessonList lesson列表
     * @return 根据课件顺序排序好的课件
     */

    //按照规则为课程列表添加类型，顺序
    public List<Lesson> getSortLesson(ArrayList<Lesson> folderList, ArrayList<Lesson> lessonList,
            List<Lesson> sortLesson) {
        // Clears sortLesson before it is filled. initLessonData passes its own lessonList here,
        // which is why the folder and lesson lists are built as separate lists first.
        Collections.sort(folderList);
        sortLesson.clear();
        // With folders, each folder is followed by its own lessons, which are tagged with the
        // folder name and numbered from 1 within that folder. A folder with no matching lessons is
        // left out of the result.
        if (folderList.size() > 0) {
            //存在目录结构
            for (Lesson folder : folderList) {
                List<Lesson> folderLessonList = new LinkedList<>();
                for (Lesson lesson : lessonList) {
                    if (folder.getId() == lesson.getParentId()) {
                        lesson.setTypeName(folder.getName());
                        folderLessonList.add(lesson);
                    }
                }
                //排序
                Collections.sort(folderLessonList);
                //添加目录到列表
                folderLessonList.add(0, folder);
                // Index 0 holds the folder, so numbering starts at index 1 and the equal-sort
                // check starts at index 2, never comparing a lesson to the folder. Example: sorts
                // 5,7,7,9 are shown as "1", "2", the sort_equle string, "3".
                if (folderLessonList.size() > 1) {
                    //按照规则设置是否显示顺序
                    folderLessonList.get(1).setSortShown("1");
                    // Number to give the next lesson whose sort differs from the one before it; it
                    // grows only on such a change.
                    int sortCount = 2;
                    for (int i = 2; i < folderLessonList.size(); i++) {
                        if (folderLessonList.get(i).getSort() == folderLessonList.get(i - 1)
                                .getSort()) {
                            folderLessonList.get(i)
                                    .setSortShown(
                                            AppSettings.getInstance().getContext().getString(R.string.sort_equle));
                        } else {
                            folderLessonList.get(i).setSortShown(String.valueOf(sortCount));
                            sortCount++;
                        }
                    }
                    sortLesson.addAll(folderLessonList);
                }
            }
        } else {
            //不存在目录结构,直接对lessonList排序
            Collections.sort(lessonList);
            if (lessonList.size() > 0) {
                //设置课件列表
                lessonList.get(0).setSortShown("1");
                // Here the counter holds the last number used and grows before each new value,
                // which gives the same result as the folder branch: sorts 3,3,4 are shown as "1",
                // the sort_equle string, "2".
                int sortCount_1 = 1;
                for (int i = 1; i < lessonList.size(); i++) {
                    if (lessonList.get(i).getSort() == lessonList.get(i - 1).getSort()) {
                        lessonList.get(i).setSortShown(
                                AppSettings.getInstance().getContext().getString(R.string.sort_equle));

                    } else {
                        sortCount_1++;
                        lessonList.get(i).setSortShown(String.valueOf(sortCount_1));
                    }
                }
                sortLesson.addAll(lessonList);
            }
        }
        return sortLesson;
    }

    //按照时间更改课件的状态
    public List<List<Lesson>> filterLessonByCurrentTime() {
        // Server time comes in milliseconds and lesson end times are compared in seconds, so it is
        // divided by 1000.
        long currentTimestamp = ServerClock.getInstance().getServerTime() / 1000;
        folders = new ArrayList<>();
        List<Lesson> expiredLesson = new ArrayList<>();
        List<Lesson> unexpiredLesson = new ArrayList<>();
        for (Lesson lesson : lessonList) {
            if (lesson.isTypeFolder()) {//文件夹
                folders.add(lesson);
            } else {
                // A reserved lesson takes its end time from the user's reservation when progress
                // has one. If no reservation is found, the flag is set and the lesson's own end
                // time is kept.
                boolean expired;
                int endTime = lesson.getEndTime();
                if (lesson.getIsReserved() == 1) {
                    LessonDataInProgress lessonDataInProgress =
                            getProgress().getLessonDataById(lesson.getId());
                    Reservation reservationInlesson = null;
                    if (lessonDataInProgress != null) {
                        reservationInlesson = lessonDataInProgress.getReservation();
                    }
                    if (reservationInlesson != null) {
                        endTime = reservationInlesson.getEndTime();
                        expired = false;
                    } else {
                        expired = true;
                    }
                } else {
                    expired = false;
                }
                // Example with now 1000: an unreserved lesson ending at 900 goes to the expired
                // list, and a reserved one whose reservation ends at 1200 goes to the unexpired
                // list. A reserved lesson with no reservation that ended before now is added to
                // neither list.
                if (endTime < currentTimestamp) {//结束时间小于当前时间
                    if (!expired) {
                        expiredLesson.add(lesson);
                    }
                } else {//结束时间不小于当前时间
                    unexpiredLesson.add(lesson);
                }
            }
        }
        // Index 0 holds the unexpired lessons and index 1 the expired ones; callers depend on this
        // order.
        List<List<Lesson>> data = new ArrayList<>(2);
        data.add(unexpiredLesson);//未过期课件
        data.add(expiredLesson);//过期课件
        return data;
    }

    @Override
    public int getAddRequestCode() {
        return 111;
    }

    @Override public List<ExtraInfo> getCatelogs() {
        return getCourseData().getExtraInfo();
    }

    public Course getCourseAdded() {
        Course course = null;
        try {
            // Round-trips the course through JSON, dropping lessons, homeworks and progress lesson
            // data, so the copy keeps only course-level fields. A JSONException is printed and
            // null is returned.
            String json = JsonUtils.toJson(this);
            JSONObject courseObj = new JSONObject(json);
            courseObj.optJSONObject("course_data").remove("lessons");
            if (courseObj.has("homeworks")) courseObj.remove("homeworks");
            //移除课程进度里面的lesson_data
            if (courseObj.optJSONObject("progress") != null && courseObj.optJSONObject("progress")
                    .has("lesson_data")) {
                courseObj.optJSONObject("progress").remove("lesson_data");
            }
            course = JsonUtils.fromJson(courseObj, Course.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return course;
    }

    public String getCourseCycleTime(Context context) {
        // Both course dates are formatted as year.month.day and placed into the course_valid_time
        // string.
        return context.getString(R.string.course_valid_time,
                ServerClock.getInstance().formatTime(courseData.getStartTime(), "yyyy.MM.dd"),
                ServerClock.getInstance().formatTime(courseData.getEndTime(), "yyyy.MM.dd"));
    }

    /**
     * Creates an empty CourseData when missing, so callers of this getter never receive null.
     * Methods that read the courseData field directly still need it to be set.
     */
    public CourseData getCourseData() {

        if (courseData == null) {
            courseData = new CourseData();
        }
        return courseData;
    }

    public String getCourseExpirationTime(Context context) {
        String time;
        // Uses the progress expiration while it is still ahead of now. Otherwise it falls back to
        // the latest privilege expiration, and an empty string means neither is in the future.
        // progress must not be null here.
        final long now = ServerClock.getInstance().getServerTime() / 1000;
        //判断学员权益时间是否已经过期，如果过期去查找可用权益中最大的权益时间
        if (progress.getExpiration() > now) {
            time = context.getString(R.string.course_left_time,
                    ServerClock.getInstance().formatDuration(progress.getExpiration() - now));
        } else if (getMaxExpiration(true) > now) {
            time = context.getString(R.string.course_available_time,
                    ServerClock.getInstance().formatDuration(getMaxExpiration(true) - now));
        } else {
            time = "";
        }
        return time;
    }

    @Override public int getDisPlayCurrentPrice() {
        return getCourseData().getCurrentPrice();
    }

    @Override public int getDisPlayPrice() {
        return getCourseData().getPrice();
    }

    @Override public String getDisplayName() {
        return getCourseData().getName();
    }

    public List<Lesson> getFolderList() {
        return folders;
    }

    @Override public boolean getHasAttachment() {
        return getCourseData().getHasAttachment();
    }

    public List<Homework> getHomeWork() {
        // Creates and keeps an empty list, so callers always get a list they can save or iterate.
        if (homework == null) {
            homework = new ArrayList<>();
        }
        return homework;
    }

    @Override public String getJsonKeyId() {
        return "course_id";
    }

    @Override public String getJsonKeyObjectType() {
        return null;
    }

    /**
     * Each course lesson is copied into a new list, but the Lesson objects themselves get their
     * state set in place. In trial mode, tryable lessons are added unchanged and their parent
     * folders are removed at the end.
     */
    public List<Lesson> getLessonList(boolean isTry) {
        getLessonsData(isTry);//将课程进度信息放入 SparseBooleanArray
        List<Lesson> lessonList = new ArrayList<>();
        final long now = ServerClock.getInstance().getServerTime() / 1000;
        if (getCourseData() != null) {
            List<Lesson> tempLessonList = getCourseData().getLessons();
            if (tempLessonList != null && !tempLessonList.isEmpty()) {
                List<Integer> trialParentId = new ArrayList<>();
                for (Lesson lesson : tempLessonList) {
                    // Only non-trial entries whose type is not 1 and whose start time has passed
                    // get progress state. Other entries keep their existing values but are still
                    // added to the result.
                    if (isTry && lesson.isCanTry()) {
                        //试学课程，记录其父目录id
                        trialParentId.add(lesson.getParentId());
                    } else if (lesson.getType() != 1 & lesson.getStartTime() < now) {
                        //类型不为1且开始时间早于当前时间
                        if (dataMap.size() != 0 && dataMap.indexOfKey(
                                lesson.getId())
                                != -1) {
                            //从进度数据中读取课程状态
                            lesson.setFinished(dataMap.get(lesson.getId()));
                        } else {
                            //不存在进度数据内
                            lesson.setFinished(false);
                        }
                        //设置课程是否评价过
                        if (commentMap.size() != 0 && commentMap.indexOfKey(lesson.getId()) != -1) {
                            lesson.setCommented(commentMap.get(lesson.getId()));
                        } else {
                            //不存在进度数据内
                            lesson.setCommented(false);
                        }
                        if (!isTry) {
                            //当前课程是否在lesson_data中(是否用课程权益添加的或者激活的)
                            if (boughtMap.size() != 0 && boughtMap.indexOfKey(lesson.getId())
                                    != -1) {
                                //从进度数据中读取购买状态
                                lesson.setBought(boughtMap.get(lesson.getId()));
                            } else {
                                //不存在进度数据内
                                lesson.setBought(false);
                            }
                            //设置课程是否已经被课程点添加
                            if (!dataList.isEmpty() && dataList.contains(
                                    lesson.getId())) {
                                lesson.setPrivilegeAdded(true);
                            } else {
                                lesson.setPrivilegeAdded(false);
                            }
                        }
                    }
                    lessonList.add(lesson);
                }
                if (!trialParentId.isEmpty()) {
                    //当前有试学课程，移除其父目录
                    for (int tp : trialParentId) {
                        // The break after remove ends iteration over the list it just changed, and
                        // it removes only the first folder with that id.
                        for (Lesson lesson : lessonList) {
                            if (lesson.isTypeFolder() && lesson.getId() == tp) {
                                lessonList.remove(lesson);
                                break;
                            }
                        }
                    }
                }
            }
            return lessonList;
        }
        return lessonList;
    }

    public LiveLessonInCourse getLiveLesson() {
        // Lazily creates an empty live lesson so this getter never returns null; isCourseLiveNow
        // reads the field directly instead.
        if (liveLesson == null) liveLesson = new LiveLessonInCourse();
        return liveLesson;
    }

    @Override public int getMaxCrystalPay() {
        return getCourseData().getMaxCrystalsPay();
    }

    //获取最大权益的过期时间
    public long getMaxExpiration(boolean needUpdate) {
        //学员权益过期获取最大权益权益
        List<String> allPrivileges;
        //未购买且进度中带有权益时使用进度中的权益，否则使用课程允许的权益
        if (getProgress() != null && getProgress().getIsBought() == 0
                && getProgress().getStatus() != 1
                && !getProgress().getPrivileges().isEmpty()) {
            allPrivileges = getProgress().getPrivileges();
        } else {
            allPrivileges = getCourseData().getAllowedPrivileges();
        }

        long mexExpiration = 0;
        // Maps each privilege the user holds to its expiration; needUpdate is passed through to
        // UserInfo.
        final Map<String, Long> privilegesMap =
                UserInfo.getInstance().getPrivilegesMap(needUpdate);
        if (allPrivileges != null && !allPrivileges.isEmpty()) {
            for (int i = 0; i < allPrivileges.size(); i++) {
                if (privilegesMap.containsKey(allPrivileges.get(i))) {
                    long currentExpiration = privilegesMap.get(allPrivileges.get(i));
                    // Zero expirations are skipped and the largest one wins. Example: privileges
                    // [A, B] with A mapped to 1000 and B to 0 gives 1000. With no match the result
                    // is 0.
                    if (currentExpiration != 0 && mexExpiration < currentExpiration) {
                        mexExpiration = currentExpiration;
                    }
                }
            }
        }
        return mexExpiration;
    }

    @Override public int getObjectId() {
        return getCourseData().getId();
    }

    @Override public int getObjectType() {
        return 1;
    }

    public Progress getProgress() {
        return progress;
    }

    public int getStudyProgress() {
        //计算学习进度
        return courseData.getStats().getAllLessons() == 0 ? 0
                : (progress.getFinishedLessons() * 100) / courseData.getStats().getAllLessons();
    }

    public void initDownloadStatus() {
        // Requires lessonList from initLessonData. When the download list is empty, every lesson
        // gets status -1. Otherwise only lessons of a type other than 1 with a classroom number of
        // 1 are updated, matched through the live id of their first stored room.
        List<VodDownLoadEntity> downloadEntityList =
                DownloadManager.getInstance().getDownloader().getDownloadList();
        for (int i = 0; i < lessonList.size(); i++) {
            if (downloadEntityList.isEmpty()) {
                //下载列表为空设置所有项的为未下载状态
                lessonList.get(i).setStatus(-1);
            } else {
                Lesson lesson = lessonList.get(i);
                if (lesson.getType() != 1
                        && lesson.getClassroomNumber() == 1) {
                    List<RoomInfo> roomInfoList =
                            CourseRoomRepository.getRoomInfos(courseData.getId(),
                                    lesson.getId());
                    if (!roomInfoList.isEmpty()) {
                        RoomInfo roomInfo = roomInfoList.get(0);
                        boolean isContain = false;
                        for (Iterator<VodDownLoadEntity> iterator =
                             downloadEntityList.iterator(); iterator.hasNext(); ) {
                            VodDownLoadEntity vodDownLoadEntity = iterator.next();
                            if (roomInfo.getLiveId() != null && roomInfo.getLiveId()
                                    .equals(vodDownLoadEntity.getDownLoadId())) {
                                //设置下载状态
                                if (vodDownLoadEntity.getnStatus()
                                        != VodDownLoadStatus.WAIT.getStatus()
                                        && vodDownLoadEntity.getnPercent() != 0) {
                                    if (vodDownLoadEntity.getnPercent() == 100
                                            || vodDownLoadEntity.getnStatus()
                                            == VodDownLoadStatus.FINISH.getStatus()) {
                                        //下载完成
                                        lessonList.get(i)
                                                .setStatus(100);
                                    } else if (vodDownLoadEntity.getnPercent() > 0) {
                                        //下载中
                                        lessonList.get(i)
                                                .setStatus(5);
                                        lessonList.get(i)
                                                .setPercent(vodDownLoadEntity.getnPercent());
                                    } else {
                                        //未下载状态
                                        lessonList.get(i).setStatus(-1);
                                    }
                                } else {
                                    lessonList.get(i).setStatus(4);
                                }
                                // Once a download entry matches, later entries are not checked; a
                                // lesson with no match gets -1 below.
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) lessonList.get(i).setStatus(-1);
                    } else {
                        lessonList.get(i).setStatus(-1);
                    }
                }
            }
        }
    }

    public List<Lesson> initLessonData() {
        // When the course data has no lessons, those stored locally are used. If there are none
        // there either, that empty list is returned before any filtering.
        lessonList = courseData.getLessons();

        //如果当前lesson列表为空，尝试从本地数据库获取
        if (lessonList.isEmpty()) {
            lessonList = CourseRoomRepository.getLessons(courseData.getId());
            if (lessonList.isEmpty()) return lessonList;
        }

        //针对targetInfo做过滤处理
        if (progress != null && progress.getTargetInfo() != null) {
            setFilter(progress.getTargetInfo());
            //过滤作业列表
            filterHomeWorks();
        }

        ArrayList<Lesson> folderList = new ArrayList<>();
        ArrayList<Lesson> courseList = new ArrayList<>();
        for (Lesson lesson : lessonList) {
            if (lesson.isTypeFolder()) {
                lesson.setTypeName(lesson.getName());
                folderList.add(lesson);
            } else {
                // Tryable lessons go into neither list, so they are left out of the sorted result
                // that replaces lessonList.
                if (!lesson.isCanTry()) courseList.add(lesson);
            }
        }
        return getSortLesson(folderList, courseList, lessonList);
    }

    public void insertMessage(JSONArray array) {
        try {
            // All messages are parsed and marked unread before a single save, so an exception part
            // way through saves none of them.
            List<CourseMessage> courseMessageList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CourseMessage courseMessage = new CourseMessage(object);
                courseMessage.setIsRead(false);
                courseMessageList.add(courseMessage);
            }
            CourseRoomRepository.saveCourseMessages(courseMessageList, courseData.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCourseLiveNow() {
        long now = ServerClock.getInstance().getServerTime() / 1000;
        // The window is half open: live from the start second up to, but not including, the end
        // second. A null live lesson gives false.
        return liveLesson != null
                && liveLesson.getStartTime() <= now
                && liveLesson.getEndTime() > now;
    }

    public boolean isMessageBeRead() {
        // True when there are no stored messages or at least one is read; false only when every
        // stored message is unread. The repository is queried twice.
        if (!CourseRoomRepository.getCourseMessages(courseData.getId()).isEmpty()) {
            for (CourseMessage courseMessage : CourseRoomRepository.getCourseMessages(courseData.getId())) {
                if (courseMessage.isRead()) return true;
            }
        } else {
            return true;
        }
        return false;
    }

    public void setCourseData(CourseData courseData) {
        this.courseData = courseData;
    }

    /**
     * @param tvStatus tvStatus
     * @param typedValue typedValue
     */
    public void setCourseStatus(Context context, TextView tvStatus, TypedValue typedValue) {
        // Fills both privilege lists first, because isUsePrivilegeAddCourse and isUserHasPrivilege
        // read them.
        userAllows = UserInfo.getInstance().getValidPrivilegesList();
        courseAllows = getCourseData().getAllowedPrivileges();
        final long now = ServerClock.getInstance().getServerTime() / 1000;
        // Bought with an expiration still in the future takes the valid status. Not bought but
        // added through a matching progress privilege takes the privilege status. Everything else
        // is passed to CourseData.
        if (getProgress() != null && getProgress().getIsBought() == 1
                && getProgress().getExpiration() > now) {
            //判断用户购买的有效期
            context.getTheme().resolveAttribute(R.attr.course_valid_status, typedValue, true);
            tvStatus.setTextColor(
                    ContextCompat.getColor(context, typedValue.resourceId));
            tvStatus.setText(R.string.course_valid_status);
        } else if (getProgress() != null && getProgress().getIsBought() == 0
                && isUsePrivilegeAddCourse()) {
            //判断用户使用自己的权益购买了课程
            context.getTheme()
                    .resolveAttribute(R.attr.course_valid_use_privilege_add_bought_status,
                            typedValue, true);
            tvStatus.setTextColor(
                    ContextCompat.getColor(context, typedValue.resourceId));
            tvStatus.setText(context.getString(R.string.use_privilege_add_course));
        } else {
            // With either list empty, a match is impossible, so false is passed without calling
            // isUserHasPrivilege.
            if (userAllows.isEmpty() || courseAllows.isEmpty()) {
                //判断用户是否有权益或者权益是否可用
                getCourseData().handleStatusShow(tvStatus, typedValue, context, false);
            } else {
                //判断用户的权益是否与课程允许的权益符合
                getCourseData().handleStatusShow(tvStatus, typedValue, context,
                        isUserHasPrivilege());
            }
        }
    }

    public void setHomeWorks(List<Homework> homework) {
        this.homework = homework;
    }

    public void setLiveLesson(LiveLessonInCourse liveLesson) {
        this.liveLesson = liveLesson;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    /**
     * The privileges are cached before anything else so later privilege reads see the new data.
     * Lessons are built in trial mode and saved, then homework, then a stripped copy of the course
     * is saved and handed to UserInfo. Each getCourseAdded call builds a separate copy.
     */
    public void updateCourse(JSONObject responseObject) {
        //缓存当前用户最新的权益
        UserInfo.getInstance().setValidPrivileges(responseObject);

        //更新课程列表
        CourseRoomRepository.saveLessons(getLessonList(true),
                getCourseData().getId());

        //更新课程作业
        CourseRoomRepository.saveHomeworks(getHomeWork());

        //更新自己添加的课程
        CourseRoomRepository.saveCourse(getCourseAdded());
        UserInfo.getInstance().updateCourse(getCourseAdded());
    }

    public void updateNotReadMessage() {
        List<CourseMessage> courseMessages =
                CourseRoomRepository.getCourseMessages(courseData.getId());
        // Only unread messages are written back, one repository update per message.
        if (!courseMessages.isEmpty()) {
            for (CourseMessage courseMessage : courseMessages) {
                if (!courseMessage.isRead()) {
                    courseMessage.setIsRead(true);
                    CourseRoomRepository.updateCourseMessage(courseMessage, courseData.getId());
                }
            }
        }
    }
}
