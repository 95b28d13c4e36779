/*
 * Merges the user's per-lesson progress from `progress` into the lessons of `courseData`, then
 * sorts those lessons by server time and groups them into expandable folder lists for display.
 * getCivilTogetherLessons is the hub: it takes the folder or non-folder path, and each path
 * rebuilds the lookup maps through handleLessonData before it stamps flags onto every lesson. As
 * side effects it refreshes learntCount, isCourseComingDown, liveLessons, prepareLessons and
 * missLesson, so the getters for these return whatever the last call left. Status-based lists and
 * counts go through LessonStatusResolver with the exam-test type picked by getUseVipExamTestType.
 * Parceling carries the superclass state plus only the four progress collections.
 */
package com.zalravia.logicprocessor.model.activitys;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.recyclerexpandview.expand.ExpandGroup;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseData;
import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonDataInProgress;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 课程数据查询
 */
public class YQTogetherCourseQuery extends YQCourse implements Parcelable {

    /**
     * Per-lesson flags keyed by lesson id, rebuilt from progress by handleLessonData; null until
     * that first runs.
     */
    private SparseBooleanArray finishMap;
    private SparseBooleanArray commentMap;
    private SparseBooleanArray boughtMap;
    /**
     * Every lesson id found in the progress data, in progress order; membership decides the
     * privilege-added flag.
     */
    private List<Integer> dataList;

    /**
     * Stays true unless getCivilTogetherLessons meets a lesson whose end time is still after
     * server time.
     */
    private boolean isCourseComingDown = true;
    private int learntCount;
    /**
     * The lesson that ended most recently before server time. It is tracked only while
     * isUserFinishOneLesson is set, and getMissLesson hides it once it is finished.
     */
    private YQLesson missLesson;
    private List<YQLesson> liveLessons;
    private List<YQLesson> prepareLessons;
    /**
     * Set by the first finished lesson that is not a live video; nothing in this class clears it.
     */
    private boolean isUserFinishOneLesson;

    //live需要的数据
    private final List<YQLesson> freeLiveTabList = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: superclass state, the three maps,
        // then the id list. Counters and lesson lists are not written; getCivilTogetherLessons
        // rebuilds them.
        super.writeToParcel(dest, flags);
        dest.writeSparseBooleanArray(this.finishMap);
        dest.writeSparseBooleanArray(this.commentMap);
        dest.writeSparseBooleanArray(this.boughtMap);
        dest.writeList(this.dataList);
    }

    public YQTogetherCourseQuery() {
    }

    public YQTogetherCourseQuery(Parcel in) {
        super(in);
        this.finishMap = in.readSparseBooleanArray();
        this.commentMap = in.readSparseBooleanArray();
        this.boughtMap = in.readSparseBooleanArray();
        // readList appends into the list it is given, so a fresh list is created first.
        this.dataList = new ArrayList<Integer>();
        in.readList(this.dataList, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<YQTogetherCourseQuery> CREATOR = new Parcelable.Creator<YQTogetherCourseQuery>() {
        @Override
        public YQTogetherCourseQuery createFromParcel(Parcel source) {
            return new YQTogetherCourseQuery(source);
        }

        @Override
        public YQTogetherCourseQuery[] newArray(int size) {
            return new YQTogetherCourseQuery[size];
        }
    };

    /**
     * Sorts in place by ascending start time and returns the same list instance.
     */
    private List<YQLesson> subLesson(List<YQLesson> lessons) {
        // 从小到大排序
        Collections.sort(lessons, new Comparator<YQLesson>() {
            @Override
            public int compare(YQLesson o1, YQLesson o2) {

                return (int) (o1.getStartTime() - o2.getStartTime());
            }
        });
        return lessons;
    }

    /**
     * When progress is null the maps keep their earlier values, which may be null. When progress
     * has no lesson data the maps are left empty. A repeated id overwrites its map entries and
     * appears twice in dataList.
     */
    private void handleLessonData() {
        if (progress == null) {
            return;
        }

        // New collections on each call, so entries from earlier progress do not linger.
        finishMap = new SparseBooleanArray();
        commentMap = new SparseBooleanArray();
        boughtMap = new SparseBooleanArray();
        dataList = new ArrayList<>();
        List<YQLessonDataInProgress> lessonsData = progress.getLessonsData();

        if(null == lessonsData || lessonsData.isEmpty()){
            return;
        }
        for (YQLessonDataInProgress yqLessonDataInProgress : lessonsData) {

            finishMap.put(yqLessonDataInProgress.getId(), yqLessonDataInProgress.isFinished());
            commentMap.put(yqLessonDataInProgress.getId(), yqLessonDataInProgress.isCommented());
            boughtMap.put(yqLessonDataInProgress.getId(), yqLessonDataInProgress.isBought());
            dataList.add(yqLessonDataInProgress.getId());
        }
    }

    /**
     * 判断在 Together 页面获取课件是否为目录
     *
     * @return true 课件为目录
     */
    public boolean isFolder() {
        // True as soon as any lesson of the course is folder-typed; requires getLessons to be
        // non-null.
        for (YQLesson yqLesson : courseData.getLessons()) {
            if (yqLesson.isTypeFolder()) {
                return true;
            }
        }
        return false;
    }

    public String getUseVipExamTestType() {
        // Passes an empty fallback, so if no VIP matches, the first built exam-test key is
        // returned.
        return getUseVipExamTestType("");
    }

    /**
     * 定义课程使用的 VIP ,在获取试题等数据的时候使用
     *
     * @return exam + testType
     */
    public String getUseVipExamTestType(String older) {
        // Builds candidate keys by joining the exam with each test type, e.g. exam "A" with types
        // ["1","2"] gives ["A1","A2"]. Priority is the matched VIP's first type, then older, then
        // the first candidate, then "".
        List<String> examTestTypes = new ArrayList<>();

        if (null != courseData.getTestType()) {
            for (String testType : courseData.getTestType()) {
                examTestTypes.add(courseData.getExam() + testType);
            }
        }

        // The result is dereferenced directly, so this lookup must return a bean even when no key
        // matches.
        YQVIPStatusModel.VIPBean maxEffectVip = YQUserPrivilege.getInstance().getModel().getContainsMaxEndTimeValidVip(examTestTypes);
        if (maxEffectVip.getExamTestType() != null && maxEffectVip.getExamTestType().length > 0) {
            return maxEffectVip.getExamTestType()[0];
        }
        if (!TextUtils.isEmpty(older)) {
            return older;
        } else if (!examTestTypes.isEmpty()) {
            return examTestTypes.get(0);
        }
        return "";
    }

    /**
     * 扩展开始和结束的listview数据传递
     *
     * @return List<ExpandGroup>
     */
    public List<ExpandGroup<YQLesson, YQLesson>> getCompleteFolderList(List<ExpandGroup<YQLesson, YQLesson>> expandableList) {
        // The counter runs across all folders, so sort numbers never restart: a first folder with
        // two children gets 1 and 2, and the next folder's first child gets 3.
        int order = 0;
        List<ExpandGroup<YQLesson, YQLesson>> mCompleteFolderList = new ArrayList<>();
        List<YQLesson> lessons = getCivilTogetherLessons();
        for (int i = 0; i < lessons.size(); i++) {
            // A type of 1 with parent -1 marks a top-level folder; its children are the lessons
            // whose parent id equals its id.
            if (lessons.get(i).getType() == 1 && lessons.get(i).getParentId() == -1) {
                ExpandGroup<YQLesson, YQLesson> group = new ExpandGroup<>();
                group.setGroupData(lessons.get(i));
                List<YQLesson> childrenList = new ArrayList<>();
                for (YQLesson children : lessons) {
                    if (lessons.get(i).getId() == children.getParentId()) {
                        order++;
                        children.setSort(order);
                        childrenList.add(children);
                    }
                }
                group.setChildren(childrenList);
                mCompleteFolderList.add(group);
            }
        }
        //传递之前的bean数据进行传递过来
        for (int i = 0; i < mCompleteFolderList.size(); i++) {
            // Expanded state is copied by position from the previous list, which, when non-empty,
            // must have at least as many entries. With no previous state, only a lone folder
            // starts expanded.
            if (expandableList.isEmpty()) {
                //只有一个目录时默认展开
                mCompleteFolderList.get(i).setExpanded(mCompleteFolderList.size() == 1);
            } else {
                mCompleteFolderList.get(i).setExpanded(expandableList.get(i).isExpanded());
            }
        }

        return mCompleteFolderList;
    }

    /**
     * 筛选可以直接观看的课件，按目录分组
     */
    public List<ExpandGroup<YQLesson, YQLesson>> getJustWatchFreeList(){

        List<ExpandGroup<YQLesson, YQLesson>> unStudyedList = new ArrayList<>();

        // A single resolver serves every lesson here; the VIP type is computed again for each
        // lesson.
        LessonStatusResolver resolver = new LessonStatusResolver(false);
        List<ExpandGroup<YQLesson, YQLesson>> allList = getCurriculumFolderList();
        if (allList == null || allList.size() == 0) {
            return unStudyedList;
        }

        for (int i = 0; i < allList.size(); i++) {
            ExpandGroup<YQLesson, YQLesson> expandListBean = allList.get(i);
            List<YQLesson> expandLists = expandListBean.getChildren();
            List<YQLesson> courseLists = new ArrayList<>();
            if (expandLists == null || expandLists.size() == 0) {
                continue;
            }

            for (YQLesson cl : expandLists) {
                LessonStatusResolver.LessonStatus status = resolver.resolveStatus(cl, getUseVipExamTestType());
                // Only statuses the user can open now are kept; any other status, such as
                // LESSON_PRICE, drops the lesson.
                switch (status) {
                    case LIVE:
                    case BOUGHT:
                    case LESSON_TRIED:
                    case TODAY_RECORD:
                    case PRICE_FREE:
                    case RECOMMEND_FREE:
                        courseLists.add(cl);
                        break;
                    default:
                        break;
                }
            }

            //去除空目录，没有课件就不显示该目录
            if (courseLists.size() > 0) {
                ExpandGroup<YQLesson, YQLesson> listBean = new ExpandGroup<>();
                listBean.setExpanded(true);
                listBean.setGroupData(expandListBean.getGroupData());
                listBean.setChildren(courseLists);
                unStudyedList.add(listBean);
            }
        }

        return unStudyedList;
    }

    /**
     * The first lesson in course order, or null when there are none; getCourseLiveStatus uses it
     * as its null guard.
     */
    public YQLesson getCourseLiveLesson() {
        if (courseData.getLessons() == null || courseData.getLessons().isEmpty()) {
            return null;
        }

        return courseData.getLessons().get(0);
    }

    public List<ExpandGroup<YQLesson, YQLesson>> getCurriculumFolderList() {
        // Unlike getCompleteFolderList, every group here is expanded and lesson sort numbers are
        // left alone.
        List<ExpandGroup<YQLesson, YQLesson>> mExpandList = new ArrayList<>();
        List<YQLesson> curriculumLesson = getCivilTogetherLessons();
        if (isFolder()) {
            //按目录分组，每个目录下放入其子课件
            for (YQLesson lesson : curriculumLesson) {
                if (lesson.getType() == 1 && lesson.getParentId() == -1) {
                    ExpandGroup<YQLesson, YQLesson> group = new ExpandGroup<>();
                    group.setExpanded(true);
                    group.setGroupData(lesson);
                    List<YQLesson> childrenList = new ArrayList<>();
                    for (YQLesson children : curriculumLesson) {
                        if (lesson.getId() == children.getParentId()) {
                            childrenList.add(children);
                        }
                    }
                    group.setChildren(childrenList);
                    mExpandList.add(group);
                }
            }
        } else {
            //没有目录的课件需要分组，所以添加一个空的目录包含全部课件
            if (curriculumLesson != null && curriculumLesson.size() != 0) {
                ExpandGroup<YQLesson, YQLesson> group = new ExpandGroup<>();
                group.setExpanded(true);
                // Lessons without folders still need one group, so an empty YQLesson serves as its
                // header.
                group.setGroupData(new YQLesson());
                group.setChildren(curriculumLesson);
                mExpandList.add(group);
            }
        }

        return mExpandList;
    }

    public boolean isCourseComingDown() {
        return isCourseComingDown;
    }

    /**
     * Value as of the last getCivilTogetherLessons call; zero before any call.
     */
    public int getLearntCount() {
        return learntCount;
    }

    public List<YQLesson> getLiveLessons() {
        return liveLessons;
    }

    public YQLesson getMissLesson() {
        if (missLesson != null && !missLesson.isFinished()) {
            return missLesson;
        }
        return null;
    }

    public List<YQLesson> getPrepareLessons() {
        return prepareLessons;
    }

    public List<YQContact> getContacts() {
        return courseData.getContacts();
    }

    public CourseLiveStatus getCourseLiveStatus() {
        // Only the first lesson is checked. With start 100 and end 200: at now 50 the status is
        // READY_LIVE, at 150 LIVE, and at exactly 100 or 200 neither strict comparison holds, so
        // LIVE_END.
        if (getCourseLiveLesson() == null) {
            return CourseLiveStatus.LIVE_END;
        }

        YQLesson yqLesson = courseData.getLessons().get(0);
        long now = TimeUtils.getInstance().getServerTimeSeconds();

        if (yqLesson.getStartTime() > now) {
            return CourseLiveStatus.READY_LIVE;
        }

        if (yqLesson.getStartTime() < now && yqLesson.getEndTime() > now) {
            return CourseLiveStatus.LIVE;
        }

        return CourseLiveStatus.LIVE_END;
    }

    /**
     * 统计需要付费的课件数量
     *
     * @return 需要付费的课件数量
     */
    public int getCoursePaidCount() {
        // Counts lessons that are priced or already tried, plus today's recordings with a nonzero
        // price. The two checks test different statuses, so no lesson is counted twice.
        LessonStatusResolver resolver = new LessonStatusResolver(false);

        List<YQLesson> paidLessons = new ArrayList<>();
        List<YQLesson> lessons = getCivilTogetherLessons();
        for (int i = 0; i < lessons.size(); i++) {
            YQLesson yqLesson = lessons.get(i);
            LessonStatusResolver.LessonStatus status = resolver.resolveStatus(yqLesson, getUseVipExamTestType());

            if (status == LessonStatusResolver.LessonStatus.LESSON_PRICE || status == LessonStatusResolver.LessonStatus.LESSON_TRIED) {
                paidLessons.add(yqLesson);
            }
            if (status == LessonStatusResolver.LessonStatus.TODAY_RECORD && yqLesson.getPrice() != 0) {
                paidLessons.add(yqLesson);
            }
        }
        return paidLessons.size();
    }

    public int getCourseTryCount() {
        // Remaining tries are capped by the paid lesson count. For example, total 3, paid 5 and
        // used 1 gives min(3,5)-1 = 2; a result of zero or below returns 0.
        int totalTry = getFreeTryTotalNumber();
        if (totalTry > 0) {
            int usedTry = getUserFreeTryNumber();
            int leftFree = Math.min(totalTry, getCoursePaidCount()) - usedTry;
            if (leftFree > 0) {
                return leftFree;
            }
        }
        return 0;
    }

    public boolean isFreeTry() {
        // Requires metadata to be present in addition to a positive try total.
        return getCourseData().getMetadata() != null && getFreeTryTotalNumber() > 0;
    }

    public boolean isUserFreeTryNumber() {
        // Same arithmetic as getCourseTryCount, reduced to whether any try remains.
        int totalTry = getFreeTryTotalNumber();
        if (totalTry > 0) {
            int usedTry = getUserFreeTryNumber();
            int leftFree = Math.min(totalTry, getCoursePaidCount()) - usedTry;
            return leftFree > 0;
        }

        return false;
    }

    public ArrayList<YQLesson> getCivilTogetherLessons(){
        // Counters are reset on every call because the loop recomputes them from the current
        // server time.
        learntCount = 0;
        isCourseComingDown = true;
        long startTime = TimeUtils.getInstance().getDayStartSeconds();
        // Today's window is from the day start through start + 86399 seconds, inclusive.
        long endTime = startTime + 24 * 3600 - 1;
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
        ArrayList<YQLesson> lessons;
        if (isFolder()){
            lessons = getTogetherLessons();
        } else {
            lessons = getNotFolderLessons();
        }

        ArrayList<YQLesson> liveLessons = new ArrayList<>();
        ArrayList<YQLesson> prepareLessons = new ArrayList<>();

        for (YQLesson yqLesson : lessons){
            // The subscribe flag is only ever set to true on lessons, never cleared here.
            if (courseData.isSubscribe()) {
                yqLesson.setSubscribe(true);
            }

            // Checks run in priority order: live (start <= now < end) first, then upcoming today
            // (strictly after the day start and now, ending before the day end), then ended
            // lessons as miss candidates. For example, at now 1000 a lesson 900–1100 is live and
            // one 1200–1300 is upcoming.
            if (yqLesson.getStartTime() <= serverTime && serverTime < yqLesson.getEndTime()){
                liveLessons.add(yqLesson);
            } else if (yqLesson.getStartTime() > startTime && yqLesson.getEndTime() < endTime && yqLesson.getStartTime() > serverTime) {
                prepareLessons.add(yqLesson);
            } else if (isUserFinishOneLesson) {
                if (yqLesson.getEndTime() <= serverTime) {
                    if (missLesson == null) {
                        missLesson = yqLesson;
                    } else {
                        // Keeps the lesson with the smaller gap since it ended: at now 1000,
                        // endings of 800 and 950 leave the 950 lesson.
                        if ((serverTime - missLesson.getEndTime()) > (serverTime - yqLesson.getEndTime())) {
                            missLesson = yqLesson;
                        }
                    }
                }
            }

            if (yqLesson.isFinished()){
                learntCount++;
            }

            if (yqLesson.getEndTime() > serverTime){
                isCourseComingDown = false;
            }
        }

        // The locals shadow the fields; the fields are replaced with the sorted lists.
        this.liveLessons = subLesson(liveLessons);
        this.prepareLessons = subLesson(prepareLessons);
        return lessons;
    }

    public ArrayList<YQLesson> getTogetherLessons() {
        // Rebuilds the maps first, because the setters below read them.
        handleLessonData();
        ArrayList<YQLesson> parents = new ArrayList<>();
        ArrayList<YQLesson> lessons = new ArrayList<>();

        for (YQLesson yqLesson : courseData.getLessons()) {
            if (yqLesson.isTypeFolder()) {
                // Folders take their name as type name and skip the progress stamping;
                // getSortLesson combines parents and lessons into the returned order.
                yqLesson.setTypeName(yqLesson.getName());
                parents.add(yqLesson);
            } else {
                // The finish, comment and bought setters need the maps that handleLessonData has
                // just built.
                setLessonFinishStatus(yqLesson);
                setLessonCommentStatus(yqLesson);
                setLessonBoughtStatus(yqLesson);
                setLessonPrivilegeAddStatus(yqLesson);
                setLessonCoursePrice(yqLesson);
                setLessonTryStatus(yqLesson);
                lessons.add(yqLesson);
            }

            if (yqLesson.isFinished() && !yqLesson.isVideoLive() && !isUserFinishOneLesson) {
                isUserFinishOneLesson = true;
            }
        }
        return getSortLesson(parents, lessons);
    }

    public ArrayList<YQLesson> getNotFolderLessons() {
        // Same stamping as getTogetherLessons, applied to every lesson in source order with no
        // folder handling.
        handleLessonData();
        ArrayList<YQLesson> lessons = new ArrayList<>();
        for (YQLesson yqLesson : courseData.getLessons()) {
            setLessonFinishStatus(yqLesson);
            setLessonCommentStatus(yqLesson);
            setLessonBoughtStatus(yqLesson);
            setLessonPrivilegeAddStatus(yqLesson);
            setLessonCoursePrice(yqLesson);
            setLessonTryStatus(yqLesson);
            lessons.add(yqLesson);

            if (yqLesson.isFinished() && !yqLesson.isVideoLive() && !isUserFinishOneLesson) {
                isUserFinishOneLesson = true;
            }
        }
        return lessons;
    }


    public List<YQLesson> getFreeLiveTabList(){
        // The shared list is cleared and refilled on every call, so callers holding the earlier
        // list see it change.
        freeLiveTabList.clear();
        long startTime = TimeUtils.getInstance().getDayStartSeconds();
        long endTime = startTime + 24 * 3600 - 1;
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
        List<YQLesson> futureLesson = new ArrayList<>();
        List<YQLesson> todayLesson = new ArrayList<>();
        // This call also refreshes the liveLessons field that is read below, so it must come
        // first.
        List<YQLesson> liveYqLesson = getCivilTogetherLessons();
        if (!liveYqLesson.isEmpty()){
            for (YQLesson lesson: liveYqLesson){
                // Lessons that are live now fit neither branch, since they have started and have
                // not yet ended; they enter only through liveLessons. The result order is today's
                // ended lessons, then live, then all future ones, each group sorted by start.
                if (lesson.getStartTime() > serverTime){
                    futureLesson.add(lesson);
                } else if (lesson.getEndTime() < endTime && lesson.getStartTime() >= startTime
                                && serverTime > lesson.getEndTime()) {
                    todayLesson.add(lesson);
                }
            }
            if (!todayLesson.isEmpty()){
                List<YQLesson> todayArrayList = lessonLimeSort(todayLesson);
                freeLiveTabList.addAll(todayArrayList);
            }
            if (!liveLessons.isEmpty()){
                freeLiveTabList.addAll(liveLessons);
            }
            if (!futureLesson.isEmpty()){
                List<YQLesson> futureArrayList = lessonLimeSort(futureLesson);
                freeLiveTabList.addAll(futureArrayList);
            }

        }
        return freeLiveTabList;
    }

    public List<Integer> getDataList() {
        return dataList;
    }

    public enum CourseLiveStatus {
        /**
         * Values returned by getCourseLiveStatus for the first lesson.
         */
        READY_LIVE,
        LIVE,
        LIVE_END
    }

    /**
     * Sorts in place by ascending start time, the same ordering as subLesson.
     */
    private List<YQLesson> lessonLimeSort(List<YQLesson> lessonList) {
        // 从小到大排序
        Collections.sort(lessonList, new Comparator<YQLesson>() {
            @Override
            public int compare(YQLesson o1, YQLesson o2) {

                return (int) (o1.getStartTime() - o2.getStartTime());
            }
        });
        return lessonList;
    }

    private void setLessonFinishStatus(YQLesson yqLesson) {
        // A lesson already finished is never set back to unfinished; an id missing from the map
        // counts as not finished.
        if (yqLesson.isFinished()) {
            return;
        }

        if (finishMap == null || finishMap.size() == 0) {
            yqLesson.setFinished(false);
            return;
        }

        if (finishMap.indexOfKey(yqLesson.getId()) == -1) {
            yqLesson.setFinished(false);
        } else {
            yqLesson.setFinished(finishMap.get(yqLesson.getId()));
        }
    }

    private void setLessonCommentStatus(YQLesson yqLesson) {
        // Same rule as the finish flag: true is kept, and a missing id means not commented.
        if (yqLesson.isCommented()) {
            return;
        }

        if (commentMap == null || commentMap.size() == 0) {
            yqLesson.setCommented(false);
            return;
        }

        if (commentMap.indexOfKey(yqLesson.getId()) == -1) {
            yqLesson.setCommented(false);
        } else {
            yqLesson.setCommented(commentMap.get(yqLesson.getId()));
        }
    }

    private void setLessonBoughtStatus(YQLesson yqLesson) {
        // Same rule: a bought lesson stays bought, and a missing id means not bought.
        if (yqLesson.isBought()) {
            return;
        }

        if (boughtMap == null || boughtMap.size() == 0) {
            yqLesson.setBought(false);
            return;
        }

        if (boughtMap.indexOfKey(yqLesson.getId()) == -1) {
            yqLesson.setBought(false);
        } else {
            yqLesson.setBought(boughtMap.get(yqLesson.getId()));
        }
    }

    private void setLessonPrivilegeAddStatus(YQLesson yqLesson) {
        if (dataList == null || dataList.isEmpty()) {
            yqLesson.setPrivilegeAdded(false);
            return;
        }
        // Any lesson id present in the progress data counts as privilege-added.
        yqLesson.setPrivilegeAdded(dataList.contains(yqLesson.getId()));
    }

    private void setLessonTryStatus(YQLesson yqLesson) {
        // Reads progress directly instead of the maps, and only ever sets the try flag to true.
        YQProgressInCourse progress = this.progress;
        if (progress == null) {
            return;
        }
        List<YQLessonDataInProgress> lessonsData = progress.getLessonsData();

        if (lessonsData == null || lessonsData.isEmpty()) {
            return;
        }

        for (YQLessonDataInProgress yqLessonDataInProgress : lessonsData) {
            if (yqLesson.getId() == yqLessonDataInProgress.getId()) {
                if (yqLessonDataInProgress.getIsTry() == 1) {
                    yqLesson.setLessonTry(true);
                }
            }
        }
    }

    private void setLessonCoursePrice(YQLesson yqLesson){
        YQCourseData courseData = this.courseData;
        if (courseData == null){
            return;
        }
        // Every lesson gets the course price, which is separate from the lesson's own price.
        yqLesson.setCoursePrice(courseData.getPrice());
    }

    public int getUseVipId(){
        // Builds the same exam-test keys as getUseVipExamTestType.
        List<String> examTestTypes = new ArrayList<>();

        if (null != courseData.getTestType()) {
            for (String testType : courseData.getTestType()) {
                examTestTypes.add(courseData.getExam() + testType);
            }
        }

        YQVIPStatusModel.VIPBean maxEffectVip = YQUserPrivilege.getInstance().getModel().getContainsMaxEndTimeValidVip(examTestTypes);
        // A negative VIP id is clamped to 0.
        return Math.max(maxEffectVip.getVid(), 0);
    }

}
