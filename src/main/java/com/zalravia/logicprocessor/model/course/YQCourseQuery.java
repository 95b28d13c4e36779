/*
 * Works out what a course detail screen shows from the course's data, the user's progress and the
 * session. It covers price and pay states, bottom-button codes, reward and contact lists, lesson
 * ordering, the study target, and group-buy and VIP texts. Most methods read the inherited
 * courseData, progress and status fields and return either an int code declared here or a value of
 * the inherited Status and SaleStatus enums. Several results are computed once and kept in fields
 * (bought status, sale status, can-try lessons, the can-try folder suffix), so a later change
 * underneath is not seen. The study target in targetInfo is built by initTargetInfo, and the
 * lesson header, target text and checkTargetInfo all depend on it.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.common.config.YQConstants;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonFolderGroup;
import com.zalravia.logicprocessor.model.course.coursedata.YQTargetInfo;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 课程详情页中课程的状态
 */
public class YQCourseQuery extends YQCourse {
    /**
     * Leaves every field at its default, so targetInfo stays null until initTargetInfo runs or a
     * Parcel supplies it.
     */
    public YQCourseQuery() {
    }

    /**
     * 课程的购买状态
     */
    private Status courseBoughtStatus;
    /**
     * 课程的支付状态
     * 0：有附件，1：多教室，2：免费课，3：付费课
     */
    public static final int COURSE_PAY_HAS_ATTACHMENT = 0;
    public static final int COURSE_PAY_MORE_CLASSROOM = 1;
    public static final int COURSE_PAY_FREE = 2;
    public static final int COURSE_PAY_PRICE = 3;

    /**
     * 课程的付费状态，是免费课还是付费课、是否有折扣信息
     * 0:免费课、1：付费课、2:付费课并且有折扣信息
     */
    public static final int COURSE_PRICE_FREE = 0;
    public static final int COURSE_PRICE_PAY = 1;
    public static final int COURSE_PRICE_DISCOUNT = 2;

    /**
     * Filled from getCourseSaleState on first use by getCourseDetailSaleStatus and
     * isVipFreeEntranceEnable; nothing here clears it, so that first result is kept.
     */
    private SaleStatus courseSaleStatus;

    /**
     * getBeforeBoughtCourseStatus returns these sale codes alongside the COURSE_BUY_NOW,
     * COURSE_BUY_FREE, COURSE_ON_GROUP and COURSE_HAS_ALL_RESERVED codes below; the seven values
     * it can return are all distinct.
     */
    public static final int COURSE_SALE_END = 1;
    public static final int COURSE_SALE_OUT = 2;
    public static final int COURSE_SALE_SOON = 3;
    /**
     * 给用户显示的底部按钮显示状态
     */
    public static final int BOTTOM_LAYOUT_BOUGHT = 0;
    public static final int BOTTOM_LAYOUT_HAS_VIP = 1;
    public static final int BOTTOM_LAYOUT_NO_BOUGHT_NO_VIP = 2;
    public static final int BOTTOM_LAYOUT_SOON_SALE = 3;
    /**
     * 立即购买、添加到我的课程文案
     */
    public static final int COURSE_BUY_NOW = 0;
    /**
     * COURSE_GO_STUDY and COURSE_ADD_AGAIN come only from getAfterBoughtCourseStatus,
     * COURSE_ON_GROUP from both status methods, and the rest from getBeforeBoughtCourseStatus.
     */
    public static final int COURSE_BUY_FREE = 4;
    public static final int COURSE_ON_GROUP = 5;
    public static final int COURSE_GO_STUDY = 6;
    public static final int COURSE_ADD_AGAIN = 7;
    public static final int COURSE_HAS_ALL_RESERVED = 8;

    /**
     * Reset and refilled by isShowReward from the target-filtered rewards; the isShow…Reward
     * getters only reflect the last isShowReward call.
     */
    private boolean isOtherReward;
    private boolean isVoucherReward;
    private boolean isCourseReward;
    private boolean isElectronicMaterial;
    private boolean isAttachmentReward;

    /**
     * Lesson and folder-group source for users outside the two order-added statuses; while it is
     * null the lesson getters return new empty lists.
     */
    private YQCourseQueryLessonsModel mCourseQueryLessonsModel;

    /**
     * Province remembered by getUserSelectProvince and isSameProvinceSelect to compare later
     * selections against.
     */
    private String lastSelectProvince;
    /**
     * Becomes true when getBottomLayoutShowStatus picks the VIP layout; nothing in this class sets
     * it back to false.
     */
    private boolean isUserHasPrivilageNoBought;
    private int browseUpdateTime;
    private int userCourseTryCount;
    /**
     * Cache for getCanTryLessons; once built, even when empty, it is returned unchanged.
     */
    private ArrayList<YQLesson> canTryLessons;

    /**
     * Set true by getSortLessonList when any lesson is a folder, never reset there, and carried
     * through the Parcel.
     */
    private boolean isTypeFolder;
    private String typeBrowseName;
    /**
     * The user's study target (segment, course, province, city); null until initTargetInfo runs or
     * a Parcel restores it.
     */
    private YQTargetInfoInProgress targetInfo;

    /**
     * Counts only the rewards left after target filtering, not all rewards of the course.
     */
    public int getRewardCount() {
        List<YQReward> rewards = getTargetRewardList();
        return rewards.size();
    }

    /**
     * A price at or below zero is free whatever the discount says; a priced course counts as
     * discounted only when its discount text is non-empty.
     */
    public int getCoursePriceStatus() {
        if (getCourseData().getPrice() <= 0) {
            return COURSE_PRICE_FREE;
        }

        if (TextUtils.isEmpty(getCourseData().getDiscountInfo().getDesc())) {
            return COURSE_PRICE_PAY;
        }

        return COURSE_PRICE_DISCOUNT;
    }

    public boolean isUserHasPrivilageNoBought() {
        return isUserHasPrivilageNoBought;
    }

    public void setmCourseQueryLessonsModel(YQCourseQueryLessonsModel mCourseQueryLessonsModel) {
        this.mCourseQueryLessonsModel = mCourseQueryLessonsModel;
    }

    /**
     * Order-added users (LOCAL_NO_ORDER_ADD, LOCAL_HAD_ORDER_ADD) read lessons straight from the
     * course data; everyone else reads them from the separately set lessons model.
     */
    public ArrayList<YQLesson> getCourseQueryLessons() {
        if (isAfterSaleForTeacher()) {
            return courseData.getLessons();
        } else {
            if (mCourseQueryLessonsModel == null) {
                return new ArrayList<>();
            }
            return mCourseQueryLessonsModel.getLessons();
        }
    }

    /**
     * Lessons of the personal study plan, set by the study-plan lesson list; null until then.
     */
    private ArrayList<YQLesson> studyPlanLessons;

    public ArrayList<YQLesson> getStudyPlanLessons() {
        return studyPlanLessons;
    }

    public void setStudyPlanLessons(ArrayList<YQLesson> studyPlanLessons) {
        this.studyPlanLessons = studyPlanLessons;
    }

    /**
     * 课程详情页，menu
     */
    public ArrayList<YQLessonFolderGroup> getCourseQueryLessonFolderGroups() {
        if (isAfterSaleForTeacher()) {
            return courseData.getLessonFolderGroups();
        } else {
            if (mCourseQueryLessonsModel == null) {
                return new ArrayList<>();
            }
            return mCourseQueryLessonsModel.getLessonFolderGroup();
        }
    }

    /**
     * Splits lessons into folders, plain lessons and can-try lessons, orders the first two with
     * the inherited getSortLesson, then puts the can-try group in front. index ends as the parent
     * id of the last can-try lesson met, so when can-try lessons sit under several folders only
     * that last folder becomes their header. Each folder's type name is set to its own name, and
     * can-try lessons lose their sort label.
     */
    public ArrayList<YQLesson> getSortLessonList(ArrayList<YQLesson> list) {
        ArrayList<YQLesson> folderList = new ArrayList<>();
        ArrayList<YQLesson> normaList = new ArrayList<>();
        ArrayList<YQLesson> canTryList = new ArrayList<>();

        int index = 0;
        for (YQLesson lesson : list) {
            if (lesson.isTypeFolder()) {
                lesson.setTypeName(lesson.getName());
                folderList.add(lesson);
                isTypeFolder = true;
            } else {
                if (lesson.isCanTry()) {
                    index = lesson.getParentId();
                    lesson.setSortShown("");
                    canTryList.add(lesson);
                } else {
                    normaList.add(lesson);
                }
            }
        }

        list = getSortLesson(folderList, normaList);
        return addCanTryLesson(index, folderList, canTryList, list);
    }

    /**
     * Kept once computed, because addCanTryLesson overwrites the folder's own name with the full
     * header; deriving it again from that name would stack the target prefix a second time.
     */
    private String canTryFolderName;

    /**
     * 将试听课加入lesson列表里面。
     */
    private ArrayList<YQLesson> addCanTryLesson(int index, ArrayList<YQLesson> folderList, ArrayList<YQLesson> canTryList, ArrayList<YQLesson> sortList) {
        TimeUtils.getInstance().getServerTimeSeconds();

        // index stays 0 when there is no can-try lesson, or when its parent id is not above 0; the
        // can-try lessons are then put in front without a header.
        if (index > 0) {
            if (targetInfo == null) {
                initTargetInfo();
            }

            // Segment, course and province are each added with a trailing space; segment A and
            // province C give "A C ", which is trimmed to "A C" when the header is built.
            String preTargetName = "";
            if (!TextUtils.isEmpty(targetInfo.getSegment())) {
                preTargetName = targetInfo.getSegment() + " ";
            }
            if (!TextUtils.isEmpty(targetInfo.getCourse())) {
                preTargetName += targetInfo.getCourse() + " ";
            }
            if (!TextUtils.isEmpty(targetInfo.getProvince())) {
                preTargetName += targetInfo.getProvince() + " ";
            }
            for (YQLesson lesson : folderList) {
                if (lesson.getId() == index) {
                    // The dash separates prefix and folder name only when a prefix exists: folder
                    // Trial with prefix "A C" becomes "A C-Trial", and with no prefix just
                    // "Trial".
                    if (TextUtils.isEmpty(canTryFolderName)) {
                        if (TextUtils.isEmpty(preTargetName.trim())) {
                            canTryFolderName = lesson.getName();
                        } else {
                            canTryFolderName = "-" + lesson.getName();
                        }
                    }
                    String folderName = preTargetName.trim() + canTryFolderName;

                    for (YQLesson tryLesson : canTryList) {
                        tryLesson.setTypeName(folderName);
                    }
                    // The folder goes to the front of canTryList so that after the insertion below
                    // the header sits directly above its can-try lessons; a second folder with the
                    // same id would also be inserted at the front.
                    canTryList.add(0, lesson);
                    lesson.setTypeName(folderName);
                    lesson.setName(folderName);
                }
            }
        }
        // The whole can-try block, header first, is inserted at position 0 of the sorted list,
        // keeping its internal order.
        sortList.addAll(0, canTryList);

        return sortList;
    }

    /**
     * Rebuilds targetInfo on every call, then joins the non-empty segment, course, province and
     * city with a full-width comma and drops one trailing comma; segment X and province Y with no
     * city give "X，Y".
     */
    public String getInitTargetInfoShow() {
        initTargetInfo();
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(targetInfo.getSegment())) {
            stringBuilder.append(targetInfo.getSegment());
            stringBuilder.append("，");
        }
        if (!TextUtils.isEmpty(targetInfo.getCourse())) {
            stringBuilder.append(targetInfo.getCourse());
            stringBuilder.append("，");
        }
        if (!TextUtils.isEmpty(targetInfo.getProvince())) {
            stringBuilder.append(targetInfo.getProvince());
            stringBuilder.append("，");
        }
        if (!TextUtils.isEmpty(targetInfo.getCity())) {
            stringBuilder.append(targetInfo.getCity());
        }
        if (stringBuilder.toString().endsWith("，")) {
            stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), "");
        }
        return stringBuilder.toString();
    }

    /**
     * Same joining as getInitTargetInfoShow but on the current targetInfo without rebuilding it,
     * so targetInfo must already be set.
     */
    public String getTargetText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(targetInfo.getSegment())) {
            stringBuilder.append(targetInfo.getSegment());
            stringBuilder.append("，");
        }
        if (!TextUtils.isEmpty(targetInfo.getCourse())) {
            stringBuilder.append(targetInfo.getCourse());
            stringBuilder.append("，");
        }
        if (!TextUtils.isEmpty(targetInfo.getProvince())) {
            stringBuilder.append(targetInfo.getProvince());
            stringBuilder.append("，");
        }
        if (!TextUtils.isEmpty(targetInfo.getCity())) {
            stringBuilder.append(targetInfo.getCity());
        }
        if (stringBuilder.toString().endsWith("，")) {
            stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), "");
        }
        return stringBuilder.toString();
    }

    /**
     * With no target course, keeps only rewards that have no target course, in course order. With
     * a target course, keeps rewards aimed at that course in order and puts untargeted ones in
     * front, each inserted at index 0 so they end up reversed: [G1, Math, G2, Art] with target
     * Math gives [G2, G1, Math].
     */
    public List<YQReward> getTargetRewardList() {
        YQTargetInfoInProgress target = getTargetInfo();
        List<YQReward> rewards = courseData.getRewards();
        List<YQReward> targetCourseRewards = new ArrayList<>();

        if (target == null || TextUtils.isEmpty(target.getCourse())) {
            for (YQReward reward : rewards) {
                if (reward.getTargetCourse() != null && !TextUtils.isEmpty(reward.getTargetCourse())) {
                    continue;
                }
                targetCourseRewards.add(reward);
            }
        } else {
            String targetCourse = target.getCourse();
            for (YQReward reward : rewards) {
                if (!TextUtils.isEmpty(reward.getTargetCourse())) {
                    if (targetCourse.equals(reward.getTargetCourse())) {
                        targetCourseRewards.add(reward);
                    }
                } else {
                    targetCourseRewards.add(0, reward);
                }
            }
        }

        return targetCourseRewards;
    }

    /**
     * Flags are cleared first so a type that vanished since the last call is reported as absent.
     * The returned value is taken from the course's full reward list, so it can be true even when
     * filtering left every flag false.
     */
    public boolean isShowReward() {
        List<YQReward> targetRewardInfos = getTargetRewardList();

        isCourseReward = false;
        isVoucherReward = false;
        isAttachmentReward = false;
        isElectronicMaterial = false;
        isOtherReward = false;
        for (YQReward reward : targetRewardInfos) {
            switch (reward.getType()) {
                case "course":
                    isCourseReward = true;
                    break;
                case "voucher":
                    isVoucherReward = true;
                    break;
                case "attachment":
                    isAttachmentReward = true;
                    break;
                case "electronic_material":
                    isElectronicMaterial = true;
                    break;
                // Any type other than the four listed ones counts as an other reward.
                default:
                    isOtherReward = true;
                    break;
            }
        }

        return !courseData.getRewards().isEmpty();
    }

    public boolean isShowCourseReward() {
        return isCourseReward;
    }

    public boolean isShowVoucherReward() {
        return isVoucherReward;
    }

    public boolean isShowAttachmentReward() {
        return isAttachmentReward;
    }

    public boolean isShowElectronicMaterial() {
        return isElectronicMaterial;
    }

    public boolean isShowOtherReward() {
        // Other rewards are hidden only when all four named types are present together; otherwise
        // the flag from isShowReward decides.
        if (isAttachmentReward && isVoucherReward && isCourseReward && isElectronicMaterial) {
            return false;
        }
        return isOtherReward;
    }

    public boolean isTestListenShow() {
        // Needs the shared CourseDetailState to report group zero, the course's has-can-try flag,
        // and a price above zero.
        return CourseDetailState.Companion.getInstanceHolder().isFreeTryGroupZero() && courseData.isHasCanTry() && getCourseData().getPrice() > 0;
    }

    public boolean isLearnAnalysis() {
        return getCourseData().isLearnAnalysis();
    }

    public boolean isLessonHideTime() {
        return getCourseData().isLessonHideTime();
    }

    /**
     * Outside group one this is always false; otherwise it is true as soon as any lesson has
     * homework or PDF info, and false for an empty list.
     */
    public boolean isShowHomeworkAndPdf(ArrayList<YQLesson> list) {
        if (!CourseDetailState.Companion.getInstanceHolder().isFreeTryGroupOne()) {
            return false;
        }

        for (YQLesson item : list) {
            if (item.hasHomeWork()) {
                return true;
            }
            if (item.hasPdfInfos()) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasLesson() {
        // The course's own flag or a non-empty lesson list is enough; a null list counts as no
        // lessons.
        return courseData.isHasLesson() || (courseData.getLessons() != null && !courseData.getLessons().isEmpty());
    }

    public long getCourseHours() {
        return courseData.getHours();
    }

    public boolean isUserEverAddByPrivilege() {
        // True only when progress exists and records isBought as 0; a null progress gives false.
        if (progress != null && progress.getIsBought() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in fixed priority: an attachment wins over several classrooms, which wins over a
     * zero current price. A course with an attachment and price 0 gives COURSE_PAY_HAS_ATTACHMENT,
     * and any non-zero current price, negative included, falls to COURSE_PAY_PRICE.
     */
    public int getCoursePayStatus() {
        if (courseData.getHasAttachment()) {
            return COURSE_PAY_HAS_ATTACHMENT;
        } else if (courseData.getMaxClassroomNumber() > 1) {
            return COURSE_PAY_MORE_CLASSROOM;
        } else if (courseData.getCurrentPrice() == 0) {
            return COURSE_PAY_FREE;
        } else {
            return COURSE_PAY_PRICE;
        }
    }

    /**
     * The status comes from getStatus on first use and is cached in courseBoughtStatus, which the
     * bought and target-layout checks share; a later status change is seen by none of them.
     * Everything other than group buying and LOCAL_NO_ORDER_ADD maps to COURSE_GO_STUDY.
     */
    public int getAfterBoughtCourseStatus() {
        if (courseBoughtStatus == null) {
            courseBoughtStatus = getStatus();
        }

        switch (courseBoughtStatus) {
            case COURSE_ON_GROUP_BUYING:
                return COURSE_ON_GROUP;

            case LOCAL_NO_ORDER_ADD:
                return COURSE_ADD_AGAIN;

            default:
                return COURSE_GO_STUDY;
        }
    }

    /**
     * Conditions are tested in order against server time in seconds and the first match wins: a
     * group-buy course reports COURSE_ON_GROUP even when sold out, and a sale that has not started
     * reports COURSE_SALE_SOON before seats are checked. An end-sale time of 0 is never treated as
     * ended. Only when nothing blocks does the current price pick buy-now or free.
     */
    public int getBeforeBoughtCourseStatus() {
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();

        if (courseData.isCollageGroupBuy()) {
            return COURSE_ON_GROUP;
        } else if (courseData.getStartSaleTime() > serverTime) {
            return COURSE_SALE_SOON;
        } else if (courseData.getHasAllReserved() == 1) {
            return COURSE_HAS_ALL_RESERVED;
        } else if (courseData.isSeatLimited() && courseData.getPeopleNumber() >= courseData.getSeatNumber()) {
            return COURSE_SALE_OUT;
        } else if (courseData.getEndSaleTime() != 0 && serverTime >= courseData.getEndSaleTime()) {
            return COURSE_SALE_END;
        } else if (courseData.getCurrentPrice() > 0) {
            return COURSE_BUY_NOW;
        } else {
            return COURSE_BUY_FREE;
        }
    }

    /**
     * A target already stored in progress wins and is used as is. Otherwise a new target is built
     * from the session's segment, course, province and city, keeping each value only when the
     * course's target metadata lists it.
     */
    public void initTargetInfo() {
        if (progress != null && (progress.getTargetInfo() != null)) {
            targetInfo = progress.getTargetInfo();
            return;
        }

        targetInfo = new YQTargetInfoInProgress();
        YQTargetInfo meta = courseData.getTargetInfo();
        String segment = UserSession.getInstance().getSegment();
        String course = UserSession.getInstance().getCourse();
        String province = UserSession.getInstance().getProvince();
        String city = UserSession.getInstance().getCity();

        // These are copies, so the retainAll and clear calls below narrow only the local lists and
        // leave the course metadata untouched.
        List<String> segments = new ArrayList<>(meta.getSegments());
        List<String> courses = new ArrayList<>(meta.getCourses());
        List<YQProvinceCity> provinceCities = new ArrayList<>(meta.getProvinceCity());
        List<String> citys = new ArrayList<>();

        // Courses are narrowed by segment only when the session segment is accepted; otherwise the
        // full course list is used for the course check.
        if (!segments.isEmpty()) {
            if (!TextUtils.isEmpty(segment)) {
                if (segments.contains(segment)) {
                    targetInfo.setSegment(segment);
                    AppContext.getInstance().getContext();
                    // For "幼儿园" the courses are narrowed to YQConstants.PRESCHOOL_TYPES only when
                    // they include "幼教"; without it the list is emptied, so no course can be set.
                    // The other named segments narrow to their constant lists, and any other
                    // segment keeps all courses.
                    if (targetInfo.getSegment().equals("幼儿园")) {
                        if (courses.size() != 0 && courses.contains("幼教")) {
                            courses.retainAll(Arrays.asList(YQConstants.PRESCHOOL_TYPES));
                        } else {
                            courses.clear();
                        }

                    } else if (targetInfo.getSegment().equals("小学")) {
                        courses.retainAll(Arrays.asList(YQConstants.SUBJECTS_PRIMARY));
                    } else if (targetInfo.getSegment().equals("中学") || targetInfo.getSegment().equals("高中") || targetInfo.getSegment().equals("初中")) {
                        courses.retainAll(Arrays.asList(YQConstants.SUBJECTS_SECONDARY));
                    } else if (targetInfo.getSegment().equals("中职")) {
                        courses.retainAll(Arrays.asList(YQConstants.COURSE_TYPES));
                    }
                }
            }
        }

        // The session course is kept only if it survives the narrowing above; an empty or unlisted
        // value leaves the target course unset.
        if (!courses.isEmpty()) {
            if (!TextUtils.isEmpty(course)) {
                if (courses.contains(course)) {
                    targetInfo.setCourse(course);
                }
            }
        }

        // The province is matched against the first entry with an equal name, whose city list then
        // limits which session city is accepted. With no matching province citys stays an empty
        // list and no city is set.
        if (!provinceCities.isEmpty()) {
            if (!TextUtils.isEmpty(province)) {
                for (int j = 0; j < provinceCities.size(); j++) {
                    if (provinceCities.get(j).getProvince().equals(province)) {
                        citys = provinceCities.get(j).getCity();
                        targetInfo.setProvince(province);
                        break;
                    }
                }

                if (citys != null && citys.size() != 0) {
                    if (!TextUtils.isEmpty(city)) {
                        for (int i = 0; i < citys.size(); i++) {
                            if (citys.get(i).equals(city)) {
                                targetInfo.setCity(city);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When the target layout cannot be edited any target passes; when it can, a null targetInfo
     * fails. Segment, course, province and city are each required only if the course metadata
     * offers that field.
     */
    public boolean checkTargetInfo() {
        if (!isLayoutTargetInfoEnable()) {
            return true;
        }

        YQTargetInfo meta = courseData.getTargetInfo();
        if (targetInfo != null) {
            boolean canSubmitSegment = meta.getSegments().isEmpty() || !TextUtils.isEmpty(targetInfo.getSegment());
            // For segment "幼儿园" a course is required only when the metadata lists "幼教". For other
            // segments the test reduces to a null course: isEmpty is true for null and "", but the
            // left part excludes "", so only a null course blocks.
            boolean canSubmitCourse = meta.getCourses().isEmpty() || !(!TextUtils.isEmpty(targetInfo.getSegment()) && targetInfo.getSegment().equals("幼儿园")
                    ? meta.getCourses().contains("幼教") && TextUtils.isEmpty(targetInfo.getCourse())
                    : (targetInfo.getCourse() == null || !targetInfo.getCourse().equals("")) && TextUtils.isEmpty(targetInfo.getCourse()));
            boolean canSubmitProvince = meta.getProvinceCity().isEmpty() || !(TextUtils.isEmpty(targetInfo.getProvince()));
            boolean canSubmitCity = true;
            // The city is checked only when a province is chosen and the city is empty. It then
            // fails unless the chosen province is in the list with no cities; a province missing
            // from the list also fails. Province P with cities [X, Y] and no city gives false; a
            // province with an empty city list gives true.
            if (!meta.getProvinceCity().isEmpty()) {
                if (TextUtils.isEmpty(targetInfo.getProvince()) || TextUtils.isEmpty(targetInfo.getCity())) {
                    if (!TextUtils.isEmpty(targetInfo.getProvince())) {
                        List<YQProvinceCity> proviceCityList = meta.getProvinceCity();
                        if (proviceCityList != null && proviceCityList.size() != 0) {
                            canSubmitCity = false;
                            for (int i = 0; i < proviceCityList.size(); i++) {
                                if (targetInfo.getProvince().equals(proviceCityList.get(i).getProvince())) {
                                    List<String> cityList = proviceCityList.get(i).getCity();
                                    if (cityList != null && cityList.size() != 0) {
                                        if (!TextUtils.isEmpty(targetInfo.getCity())) {
                                            canSubmitCity = true;
                                        }
                                    } else {
                                        canSubmitCity = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (!canSubmitSegment ||
                    !canSubmitCourse ||
                    !canSubmitProvince ||
                    !canSubmitCity) {
                return false;
            } else {
                return true;

            }
        } else {
            return false;
        }
    }

    public boolean isOfflineCourse() {
        return this.courseData.getIsGround() == 1;
    }

    public boolean isHideCourseStartEndTime() {
        return courseData.getMetadata().isHideCourseStartEndTime();
    }

    /**
     * Only the two order-added statuses give a value: progress expiration minus server seconds,
     * negative once expired, so expiration 1000 at time 1200 gives -200. Other statuses give 0. It
     * reads the inherited status field, not the cached courseBoughtStatus.
     */
    public long getExpirationTime() {
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
        long expireTime = 0;
        switch (status) {
            case LOCAL_HAD_ORDER_ADD:
            case LOCAL_NO_ORDER_ADD:
                expireTime = this.progress.getExpiration() - serverTime;
                break;
        }

        return expireTime;
    }

    public String getExpirationStr() {
        return StringUtils.getInstance().formatResidualExpiration(getExpirationTime());
    }

    /**
     * All four added statuses, privilege or order, get the contacts flagged for after-sale; any
     * other status gets the other contacts.
     */
    public List<YQContact> getContactList() {
        switch (getStatus()) {
            case LOCAL_NO_PRIVILEGE_ADD:
            case LOCAL_NO_ORDER_ADD:
            case LOCAL_HAD_ORDER_ADD:
            case LOCAL_HAD_PRIVILEGE_ADD:
                return getContacts(true);
            default:
                return getContacts(false);
        }
    }

    /**
     * Recommended contacts come first, then the rest, each group sorted by the weights below. The
     * recommended group is passed isRecommend true only when there are no other contacts, and that
     * clears the recommend flag on those contact objects.
     */
    public List<YQContact> getContactList(List<YQContact> oldList, boolean hasApplyBindParent) {
        List<YQContact> contactListSor = new ArrayList<>();
        List<YQContact> contactListRecommend = new ArrayList<>();
        List<YQContact> contactList = new ArrayList<>();
        for (YQContact item : oldList) {
            if (item.isRecommend()) {
                contactListRecommend.add(item);
            } else {
                contactList.add(item);
            }
        }
        contactListSor.addAll(getContactListSort(contactListRecommend, contactList.size() == 0, hasApplyBindParent));
        contactListSor.addAll(getContactListSort(contactList, false, hasApplyBindParent));

        return contactListSor;
    }

    /**
     * Gives each contact a weight from 101 to 107 by consult type and sorts ascending;
     * Collections.sort is stable, so equal weights keep input order. With hasApplyBindParent the
     * order starts TYPE_ON_LINE_SERVICE 101, TYPE_PHONE_NUMBER 102, group types 103; without it
     * TYPE_QQ_GROUP and TYPE_WECHAT_PROGRAM_GROUP 101, TYPE_WECHAT_PROGRAM 102, TYPE_WECHAT_PUBLIC
     * 103, TYPE_WECHAT 104, TYPE_QQ 105, online 106, phone 107.
     */
    private List<YQContact> getContactListSort(List<YQContact> list, boolean isRecommend, boolean hasApplyBindParent) {

        if (list.size() == 0) {
            return list;
        }
        for (YQContact contact : list) {

            if (isRecommend) {
                contact.setIsRecommend(false);
            }

            // 按咨询类型设置排序权重，数值越小越靠前
            switch (contact.getConsultType()) {

                case YQContact.TYPE_ON_LINE_SERVICE:
                    if (hasApplyBindParent) {
                        contact.setTag(101);
                    } else {
                        contact.setTag(106);
                    }
                    break;
                case YQContact.TYPE_PHONE_NUMBER:
                    if (hasApplyBindParent) {
                        contact.setTag(102);
                    } else {
                        contact.setTag(107);
                    }
                    break;
                case YQContact.TYPE_QQ_GROUP:
                case YQContact.TYPE_WECHAT_PROGRAM_GROUP:
                    if (hasApplyBindParent) {
                        contact.setTag(103);
                    } else {
                        contact.setTag(101);
                    }
                    break;
                case YQContact.TYPE_QQ:
                    if (hasApplyBindParent) {
                        contact.setTag(107);
                    } else {
                        contact.setTag(105);
                    }
                    break;
                case YQContact.TYPE_WECHAT:
                    if (hasApplyBindParent) {
                        contact.setTag(106);
                    } else {
                        contact.setTag(104);
                    }
                    break;
                case YQContact.TYPE_WECHAT_PUBLIC:
                    if (hasApplyBindParent) {
                        contact.setTag(105);
                    } else {
                        contact.setTag(103);
                    }
                    break;
                case YQContact.TYPE_WECHAT_PROGRAM:
                    if (hasApplyBindParent) {
                        contact.setTag(104);
                    } else {
                        contact.setTag(102);
                    }
                    break;
                // An unlisted type gets the group weight, 103 or 101, only when both
                // getQqKeyAndroid and getContactKey are non-empty; otherwise the contact keeps
                // whatever tag it already had, and that tag is used in the sort.
                default:
                    if (!TextUtils.isEmpty(contact.getQqKeyAndroid())) {
                        if (!TextUtils.isEmpty(contact.getContactKey())) {
                            if (hasApplyBindParent) {
                                contact.setTag(103);
                            } else {
                                contact.setTag(101);
                            }
                        }
                    }
                    break;
            }
        }

        // Without bind parent, [TYPE_PHONE_NUMBER, TYPE_WECHAT, TYPE_QQ_GROUP] get 107, 104 and
        // 101 and sort to group, TYPE_WECHAT, phone.
        Collections.sort(list, (contact1, contact2) -> {
            return ((Integer) contact1.getTag()).compareTo((Integer) contact2.getTag());
        });

        return list;
    }

    /**
     * Unlike getContactList, only the two order-added statuses count as after-sale here;
     * privilege-added users get the other contacts.
     */
    public List<YQContact> getContactListForTea() {
        switch (status) {
            case LOCAL_NO_ORDER_ADD:
            case LOCAL_HAD_ORDER_ADD:
                return getContacts(true);
            default:
                return getContacts(false);
        }
    }

    public boolean isContactViewVisibility() {
        return !getContactList().isEmpty();
    }

    public boolean isContactViewVisibilityForTea() {
        return !getContactListForTea().isEmpty();
    }

    /**
     * Keeps the course contacts whose isFrontBackAfter flag equals isAfterSale, in course order,
     * in a new list.
     */
    private List<YQContact> getContacts(boolean isAfterSale) {
        List<YQContact> list = new ArrayList<>();
        if (!courseData.getContacts().isEmpty()) {
            for (YQContact item : courseData.getContacts()) {
                if (item.isFrontBackAfter() == isAfterSale) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    /**
     * Copies the QQ keys, contact key and value from the class contact held in progress into a new
     * after-sale contact typed TYPE_QQ_GROUP; progress and that class contact must both be
     * non-null.
     */
    public YQContact getQQGroupContact() {
        YQContact contact = new YQContact();
        YQContact qqInfo = getProgress().getClassInCourseProgress();
        contact.setQqKeyAndroid(qqInfo.getQqKeyAndroid());
        contact.setQqKey(qqInfo.getQqKey());
        contact.setContactKey(qqInfo.getContactKey());
        contact.setContactValue(qqInfo.getContactValue());
        contact.setFrontBackAfter(true);
        contact.setConsultType(YQContact.TYPE_QQ_GROUP);
        contact.setQqKeyValidate(qqInfo.getQqKeyValidate());

        return contact;
    }

    /**
     * Same copy as getQQGroupContact but without the QQ key validation, with consult type 99, and
     * with the key and link from the inherited getWxKey and getWxGroupPath.
     */
    public YQContact getWxGroupContact() {
        YQContact contact = new YQContact();
        YQContact qqInfo = getProgress().getClassInCourseProgress();
        contact.setQqKeyAndroid(qqInfo.getQqKeyAndroid());
        contact.setQqKey(qqInfo.getQqKey());
        contact.setContactKey(qqInfo.getContactKey());
        contact.setContactValue(qqInfo.getContactValue());
        contact.setFrontBackAfter(true);
        contact.setConsultType(99);
        contact.setWxKey(getWxKey());
        contact.setWxLink(getWxGroupPath());
        return contact;
    }

    /**
     * Visible only when the course's target metadata is multi-size. For the three added statuses
     * it is visible only if progress holds a non-empty target, so progress must be non-null then;
     * for any other status it is visible.
     */
    public boolean isLayoutTargetInfoVisibility() {
        if (courseBoughtStatus == null) {
            courseBoughtStatus = getStatus();
        }
        if (courseData.getTargetInfo().isMultiSize()) {
            if (courseBoughtStatus == Status.LOCAL_HAD_ORDER_ADD ||
                    courseBoughtStatus == Status.LOCAL_HAD_PRIVILEGE_ADD ||
                    courseBoughtStatus == Status.LOCAL_NO_ORDER_ADD) {
                if (!progress.getTargetInfo().isEmpty()) {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Works out to this: editable exactly when the target metadata is multi-size and the cached
     * status is none of the three added ones, because those statuses either hide the layout or
     * fall to false.
     */
    public boolean isLayoutTargetInfoEnable() {

        if (courseBoughtStatus == null) {
            courseBoughtStatus = getStatus();
        }
        if (isLayoutTargetInfoVisibility()) {
            if (courseBoughtStatus == Status.LOCAL_HAD_ORDER_ADD ||
                    courseBoughtStatus == Status.LOCAL_HAD_PRIVILEGE_ADD ||
                    courseBoughtStatus == Status.LOCAL_NO_ORDER_ADD) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the sale state cached on first call, even after time has moved past a sale boundary.
     */
    public SaleStatus getCourseDetailSaleStatus() {
        if (courseSaleStatus == null) {
            courseSaleStatus = getCourseSaleState();
        }
        return courseSaleStatus;
    }

    /**
     * Shows the end date with its year when the course ends after this year or started before it,
     * and as month and day otherwise; a course from March to June of the current year gets the
     * short form. Year bounds arrive in milliseconds and are divided by 1000 to compare with the
     * course times.
     */
    public String getCourseEndTime() {
        long endOfThisYearTime = TimeUtils.getInstance().getYearEndTimestamp() / 1000;
        long startOfThisYearTime = TimeUtils.getInstance().getYearStartTimestamp() / 1000;

        if (courseData.getEndTime() > endOfThisYearTime) {
            return TimeUtils.getInstance().formatDotDate(courseData.getEndTime());
        } else if (courseData.getStartTime() < startOfThisYearTime) {
            return TimeUtils.getInstance().formatDotDate(courseData.getEndTime());
        } else {
            return TimeUtils.getInstance().formatDotMonthDay(courseData.getEndTime());
        }
    }

    public String getExam() {
        return courseData.getExam();
    }

    public String getCourseSatrtTime() {
        return TimeUtils.getInstance().formatDotDate(courseData.getStartTime());
    }

    /**
     * True only for a priced course that progress marks as bought (isBought 1); null progress
     * gives false.
     */
    public boolean existenceOfPaidAmount() {
        YQProgressInCourse progress = getProgress();
        if (progress == null) {
            return false;
        }
        return courseData.getPrice() > 0 && (getProgress().getIsBought() == 1);
    }

    /**
     * Reads the cached status; only the two order-added statuses count, privilege-added ones do
     * not.
     */
    public boolean isUserBoughtCourse() {
        if (courseBoughtStatus == null) {
            courseBoughtStatus = getStatus();
        }

        switch (courseBoughtStatus) {
            case LOCAL_NO_ORDER_ADD:
            case LOCAL_HAD_ORDER_ADD:
                return true;
            default:
                return false;
        }
    }

    public boolean isUserCollageGroupBuy() {
        return getCourseData().isCollageGroupBuy();
    }

    /**
     * Reads the inherited status directly, so unlike isUserBoughtCourse it follows later status
     * changes.
     */
    public boolean isAfterSaleForCiv() {
        switch (status) {
            case LOCAL_NO_ORDER_ADD:
            case LOCAL_HAD_ORDER_ADD:
                return true;
            default:
                return false;
        }
    }

    /**
     * Same test as isAfterSaleForCiv; the lesson and folder-group getters use it to choose between
     * course data and the lessons model.
     */
    public boolean isAfterSaleForTeacher() {
        switch (status) {
            case LOCAL_NO_ORDER_ADD:
            case LOCAL_HAD_ORDER_ADD:
                return true;
            default:
                return false;
        }
    }

    /**
     * Counts privilege-added as well as order-added statuses, from the cached status.
     */
    public boolean isUserBoughtOrVipAddCourse() {

        if (courseBoughtStatus == null) {
            courseBoughtStatus = getStatus();
        }

        switch (courseBoughtStatus) {
            case LOCAL_NO_PRIVILEGE_ADD:
            case LOCAL_NO_ORDER_ADD:
            case LOCAL_HAD_ORDER_ADD:
            case LOCAL_HAD_PRIVILEGE_ADD:
                return true;
            default:
                return false;
        }
    }

    /**
     * A province image needs both target provinces and province image URLs; either list being
     * empty gives false.
     */
    public boolean isCanReloadProvinceImage() {
        if (courseData.getTargetInfo().getProvinces().isEmpty()) {
            return false;
        }
        if (courseData.getProvinceProfileUrls().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Same test, but against the province URLs of the course protocol data.
     */
    public boolean isCanReloadAgreementProvinceImage() {
        if (courseData.getTargetInfo().getProvinces().isEmpty()) {
            return false;
        }
        if (courseData.getCourseProtocolData().getProvinceProfileUrls().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * True only when a province was remembered before and equals the current selection. Nothing
     * remembered and no province gives false; otherwise the current province is remembered and
     * false returned, so a change is reported once before the next call can match.
     */
    private boolean isSameProvinceSelect() {

        if (getTargetInfo() == null) {
            initTargetInfo();
        }

        if (lastSelectProvince == null && TextUtils.isEmpty(getTargetInfo().getProvince())) {
            return false;
        } else if (lastSelectProvince != null && lastSelectProvince.equals(getUserSelectProvince())) {
            return true;
        } else {
            lastSelectProvince = getTargetInfo().getProvince();
            return false;
        }
    }

    public int getGroupActivityId() {
        return courseData.getCourseActivityGroupId();
    }

    /**
     * Full seats block purchase first; otherwise the inherited saleStatus decides, and both
     * before-sale and beyond-sale times block.
     */
    public boolean isCourseNoPurchase() {
        getCourseSaleState();
        if (courseData.isSeatLimited() && courseData.getPeopleNumber() >= courseData.getSeatNumber()) {
            return true;
        } else if (saleStatus == SaleStatus.BEFORE_SALE_TIME || saleStatus == SaleStatus.BEYOND_SALE_TIME) {
            return true;
        }
        return false;
    }

    /**
     * Seconds from now to the sale end while on sale, else 0; the state is the cached one, so once
     * the sale has ended without a refresh the result can be negative.
     */
    public long getStopSaleCountDownTime() {
        SaleStatus saleStatus = getCourseDetailSaleStatus();
        if (saleStatus == SaleStatus.ON_SELLING) {
            return getCourseData().getEndSaleTime() - TimeUtils.getInstance().getServerTimeSeconds();
        }
        return 0;
    }

    /**
     * Seconds until the group buy ends, negative once it is over; groupInfo must be present.
     */
    public long getCollageCountDownTime() {
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        return courseData.getGroupInfo().getEndTime() - currentTime;
    }

    /**
     * The group price goes through the course data's divide with 100, then DecimalFormat "#.##"
     * prints at most two decimals without trailing zeros, so 19.90 prints as "19.9" and 20.0 as
     * "20".
     */
    public String getCollagePrice() {
        double realPrice = getCourseData().divide(getCourseData().getGroupInfo().getPrice(), 100);
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(realPrice);
    }

    public long getCollageStartCountDownTime() {
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        return courseData.getGroupInfo().getStartTime() - currentTime;
    }

    /**
     * Since && binds tighter than ||, there are two alternatives. First: the group buy exists and
     * has not ended, and the user has no progress, has not bought, has bought with both the course
     * expiration and the latest course VIP end in the past, or has bought while an activity group
     * id is above 0. Second: the group buy exists, has not started, and now is past its show
     * start.
     */
    public boolean isShowCollage() {
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();

        return getCourseData().getGroupInfo() != null
                && getCourseData().getGroupInfo().getEndTime() - currentTime > 0
                && (getProgress() == null
                || getProgress().getIsBought() != 1
                || (getProgress().getIsBought() == 1 && getProgress().getExpiration() < currentTime && getUserMaxEndTimeInCourseVips() < currentTime)
                || (getProgress().getIsBought() == 1 && getCourseData().getCourseActivityGroupId() > 0)
        )
                || getCourseData().getGroupInfo() != null
                && getCourseData().getGroupInfo().getStartTime() > currentTime
                && currentTime > getCourseData().getGroupInfo().getShowStartTime();
    }

    /**
     * A show start of 0 disables the window; otherwise this is true from the show start up to, but
     * not including, the group start.
     */
    public boolean isCollageNotBegin() {
        long collageStartTime = courseData.getGroupInfo().getStartTime();
        long showStartTime = courseData.getGroupInfo().getShowStartTime();
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        return (showStartTime != 0 && showStartTime <= currentTime) && currentTime < collageStartTime;
    }

    public boolean isSeatLimited() {
        return courseData.isSeatLimited();
    }

    public int getSeatNumber() {
        return courseData.getSeatNumber();
    }

    public int getPeopleNumber() {
        return courseData.getPeopleNumber();
    }

    /**
     * Only the before-sale-time state hides the VIP free entrance; the state is cached after the
     * first call.
     */
    public boolean isVipFreeEntranceEnable() {
        if (courseSaleStatus == null) {
            courseSaleStatus = getCourseSaleState();
        }
        return courseSaleStatus != SaleStatus.BEFORE_SALE_TIME;
    }

    public boolean isCourseNeedAddFirst() {
        switch (getVipFreeEntranceStatus()) {
            case COURSE_PRIVILEGE_USER_HAS:
            case LOCAL_NO_PRIVILEGE_ADD:
                return true;
            default:
                return false;
        }
    }

    /**
     * The course must be a VIP course and also allow VIPs; either flag alone is not enough.
     */
    public boolean isAllowVips() {
        return courseData.isVip() && courseData.isAllowVips();
    }

    public boolean isAllowVoucher() {
        return courseData.isAllowVoucher();
    }

    /**
     * DecimalFormat "#.##" keeps at most two decimals, drops trailing zeros and rounds half-even
     * by default, so 1.125 prints as "1.12".
     */
    public String getCourseOriginalPrice() {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(courseData.getRMBPrice());

    }

    public String getCourseCurrentPrice() {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(courseData.getCurrentRMBPrice());
    }

    /**
     * An empty province uses the default images; otherwise the first entry whose provinces string
     * equals it wins, and no match falls back to the default as well.
     */
    public List<String> getProvinceBgUrl(String currentProvince) {
        if (TextUtils.isEmpty(currentProvince)) {
            return courseData.getProfileUrls();
        } else {
            for (YQProvinceProfileUrls urls : courseData.getProvinceProfileUrls()) {
                if (urls.getProvinces().equals(currentProvince)) {
                    return urls.getBgUrl();
                }
            }
        }
        return courseData.getProfileUrls();
    }

    public List<String> getAgreementProvinceBgUrl(String currentProvince) {
        if (TextUtils.isEmpty(currentProvince)) {
            return courseData.getCourseProtocolData().getProfileUrls();
        } else {
            for (YQProvinceProfileUrls urls : courseData.getCourseProtocolData().getProvinceProfileUrls()) {
                if (urls.getProvinces().equals(currentProvince)) {
                    return urls.getBgUrl();
                }
            }
        }
        return courseData.getCourseProtocolData().getProfileUrls();
    }

    public int getCourseProtocolId() {
        return courseData.getCourseProtocolData().getId();
    }

    public String getCourseProtocolName() {
        return courseData.getCourseProtocolData().getName();
    }

    /**
     * An upgrade shows only the divided protocol price; any other protocol status adds the current
     * course price, so 50 and 99.9 give "149.9".
     */
    public String getProtocolPrice() {
        if (getProtocolStatus() == ProtocolStatus.PROTOCOL_UPGRADE) {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(courseData.divide(courseData.getCourseProtocolData().getPrice(), 100));
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(courseData.divide(courseData.getCourseProtocolData().getPrice(), 100) + courseData.getCurrentRMBPrice());
        }
    }

    public boolean isVipShow() {
        return courseData.isVip();
    }

    /**
     * Intersects the user's valid VIPs with the course's allowed VIPs by vid and returns the
     * latest end time among the matches, keeping the first on ties; no match or an empty list
     * gives 0. User VIPs 3 (end 500) and 7 (end 900) against allowed 3 and 7 give 900.
     */
    public long getUserHasValidVipMaxEndTimeInAllowedVip() {
        List<YQVIPStatusModel.VIPBean> whiteListVipBeans = YQUserPrivilege.getInstance().getModel().getValidVips();
        List<YQVIPStatusModel.VIPBean> courseVipBeans = courseData.getAllowedVips();

        if (whiteListVipBeans.isEmpty() || courseVipBeans.isEmpty()) {
            return 0;
        }

        YQVIPStatusModel.VIPBean maxVip = null;
        for (YQVIPStatusModel.VIPBean whiteVipBean : whiteListVipBeans) {
            for (YQVIPStatusModel.VIPBean courseVipBean : courseVipBeans) {
                if (whiteVipBean.getVid() == courseVipBean.getVid()) {
                    if (maxVip == null) {
                        maxVip = whiteVipBean;
                    } else if (whiteVipBean.getEndTime() > maxVip.getEndTime()) {
                        maxVip = whiteVipBean;
                    }
                }
            }
        }

        if (maxVip == null) {
            return 0;
        } else {
            return maxVip.getEndTime();
        }
    }

    public boolean isOnlyShowVipBottomButton(boolean isBottomLayoutShow) {
        return isBottomLayoutShow&&isAllowVips();
    }

    /**
     * The VIP description appears only with the bottom layout hidden, VIPs allowed, no order-added
     * status and no valid VIP held by the user.
     */
    public boolean isShowVipDescription(boolean isBottomLayoutShow) {
        YQVIPStatusModel vipStatusModel = YQUserPrivilege.getInstance().getModel();

        return !isBottomLayoutShow &&
                isAllowVips() &&
                !isUserBoughtCourse() &&
                !vipStatusModel.isHasValidVip();
    }

    /**
     * Names longer than six characters are cut to six plus "***", so "abcdefgh" becomes
     * "abcdef***" while a six-character name stays whole; the session name must be non-null.
     */
    public String getUserName() {
        String userName = UserSession.getInstance().getUsername();
        if (userName.length() > 6) {
            userName = userName.substring(0, 6) + "***";
        }
        return userName;
    }

    /**
     * Name sources in priority: the user's course VIP with the latest end, when the user has a
     * valid VIP and isCourseVipUserHave holds; then the VIP found under vipId; then the course's
     * first allowed VIP; else an empty string.
     */
    public String getVipShowText(String vipId) {
        boolean isUserHasValidVip = YQUserPrivilege.getInstance().getModel().isHasValidVip();
        boolean courseTryVip = isCourseVipUserHave();

        if (isUserHasValidVip) {
            if (courseTryVip) {
                YQVIPStatusModel.VIPBean userMaxEndTimeInCourseVips = getUserValidMaxEndTimeVipBeanInCourseVips();
                if (userMaxEndTimeInCourseVips != null) {
                    return userMaxEndTimeInCourseVips.getVipName();
                }
            }
        }

        VipDetailBean vipDetailBean = YQUserPrivilege.getInstance().getVipListModel().getVip(vipId);
        if (vipDetailBean != null) {
            return vipDetailBean.getName();
        }

        List<YQVIPStatusModel.VIPBean> vips = courseData.getAllowedVips();
        if (vips.isEmpty()) {
            return "";
        }
        return vips.get(0).getVipName();
    }

    /**
     * Same priority as getVipShowText, but a source counts only when it has at least one exam test
     * type, and its first one is returned; each missing step falls through to the next, ending in
     * an empty string.
     */
    public String getVipShowExamTestType(String vipId) {
        YQUserPrivilege userPrivilege = YQUserPrivilege.getInstance();
        boolean isUserHasValidVip = userPrivilege.getModel().isHasValidVip();
        boolean courseTryVip = isCourseVipUserHave();

        if (isUserHasValidVip) {
            if (courseTryVip) {
                YQVIPStatusModel.VIPBean userMaxEndTimeInCourseVips = getUserValidMaxEndTimeVipBeanInCourseVips();
                if (userMaxEndTimeInCourseVips != null) {
                    if (userMaxEndTimeInCourseVips.getExamTestType() != null && userMaxEndTimeInCourseVips.getExamTestType().length > 0) {
                        return userMaxEndTimeInCourseVips.getExamTestType()[0];
                    }
                }
            }
        }

        VipDetailBean myOwnVip = userPrivilege.getVipListModel().getVip(vipId);
        if (myOwnVip != null) {
            if (myOwnVip.getExamTestType() != null && myOwnVip.getExamTestType().length > 0) {
                return myOwnVip.getExamTestType()[0];
            }
        }

        List<YQVIPStatusModel.VIPBean> vipBeanList = courseData.getAllowedVips();
        if (vipBeanList.isEmpty()) {
            return "";
        }
        YQVIPStatusModel.VIPBean vipBean = vipBeanList.get(0);
        if (vipBean == null) {
            return "";
        }

        String[] examTestType = vipBean.getExamTestType();
        if (examTestType == null) {
            return "";
        }
        if (examTestType.length == 0) {
            return "";
        }
        return examTestType[0];
    }

    /**
     * Remaining seconds until the latest course VIP end, which is negative once that end has
     * passed.
     */
    public String getVipFreeTime() {
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
        return StringUtils.getInstance().formatDurationAmount((getUserMaxEndTimeInCourseVips() - serverTime));
    }

    /**
     * A VIP end equal to the current server second already counts as timed out.
     */
    public boolean isUserVipTimeOut() {
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
        return getUserMaxEndTimeInCourseVips() <= serverTime;
    }

    public int getCourseTryCount() {
        return courseData.getMetadata().getCourseTryCount();
    }

    public String getCourseName() {
        return courseData.getName();
    }

    public int getCourseId() {
        return courseData.getId();
    }

    public int getCourseGroupId() {
        return courseData.getGroupInfo().getId();
    }

    public void setUserCourseTryCount(int userCourseTry) {
        userCourseTryCount = userCourseTry;
    }

    /**
     * The opposite gate to isTestListenShow: group zero hides the try entry. It is also hidden for
     * any added user, and otherwise follows the metadata flag, false when metadata is null.
     */
    public boolean isShowCourseTry() {
        boolean isShowTry = CourseDetailState.Companion.getInstanceHolder().isFreeTryGroupZero();
        if (isShowTry) {
            return false;
        }
        if (isUserBoughtOrVipAddCourse()) {
            return false;
        }

        return (courseData.getMetadata() != null && courseData.getMetadata().isShowCourseTry());
    }

    /**
     * Only the two waiting states get a time, the start or sale start formatted as short month-day
     * plus hour and minute; every other state gives an empty string.
     */
    public String getCourseSaleStatusDislplayTime() {
        SaleStatus saleStatus = getCourseDetailSaleStatus();
        String saleStr = "";
        switch (saleStatus) {
            case BEFORE_START_TIME:
                long startTime = getCourseData().getStartTime();
                saleStr = TimeUtils.getInstance().formatChineseMonthDayShort(startTime) + " " + TimeUtils.getInstance().formatHourMinute(startTime);
                break;
            case BEFORE_SALE_TIME:
                long startSaleTime = getCourseData().getStartSaleTime();
                saleStr = TimeUtils.getInstance().formatChineseMonthDayShort(startSaleTime) + " " + TimeUtils.getInstance().formatHourMinute(startSaleTime);
                break;
        }
        return saleStr;
    }

    /**
     * Priority is bought, then soon on sale, then VIP entry, then the plain layout; choosing the
     * VIP layout also sets isUserHasPrivilageNoBought.
     */
    public int getBottomLayoutShowStatus() {
        if (isUserBoughtCourse()) {
            return BOTTOM_LAYOUT_BOUGHT;
        } else if (isSoonSale()) {
            return BOTTOM_LAYOUT_SOON_SALE;
        } else {
            if (isVipFreeEntranceShow()) {
                isUserHasPrivilageNoBought = true;
                return BOTTOM_LAYOUT_HAS_VIP;
            } else {
                return BOTTOM_LAYOUT_NO_BOUGHT_NO_VIP;
            }
        }
    }

    /**
     * Ensures targetInfo exists, then returns its province or an empty string; the first non-empty
     * province is remembered in lastSelectProvince and not overwritten here by later ones.
     */
    public String getUserSelectProvince() {
        if (getTargetInfo() == null) {
            initTargetInfo();
        }

        if (TextUtils.isEmpty(getTargetInfo().getProvince())) {
            return "";
        } else {
            if (TextUtils.isEmpty(lastSelectProvince)) {
                lastSelectProvince = getTargetInfo().getProvince();
            }
        }

        return getTargetInfo().getProvince();
    }

    /**
     * Keeps only contacts from getContactList whose getQqKeyAndroid is non-empty, in their
     * original order.
     */
    public List<YQContact> getContactsExceptQQ() {
        List<YQContact> allContacts = getContactList();
        List<YQContact> contactsExceptQQ = new ArrayList<>();

        for (YQContact contact : allContacts) {
            if (contact.getQqKeyAndroid() != null && contact.getQqKeyAndroid().length() > 0) {
                contactsExceptQQ.add(contact);
            }
        }

        return contactsExceptQQ;
    }

    public boolean isHasCanTryLesson() {
        return courseData.isHasCanTry();
    }

    /**
     * Built once and cached. Empty when the user bought and the purchase has not expired, or when
     * the current price is zero or below; otherwise the course's can-try lessons in order. The
     * cache keeps whatever the first call saw.
     */
    public ArrayList<YQLesson> getCanTryLessons() {
        if (canTryLessons != null) {
            return canTryLessons;
        }

        canTryLessons = new ArrayList<>();
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
        if (progress != null && progress.getIsBought() == 1) {
            if (progress.getExpiration() > serverTime) {
                return canTryLessons;
            }
        }

        if (courseData.getCurrentPrice() <= 0) {
            return canTryLessons;
        }

        for (YQLesson lesson : courseData.getLessons()) {
            if (lesson.isCanTry()) {
                canTryLessons.add(lesson);
            }
        }
        return canTryLessons;
    }

    public boolean isTypeFolder() {
        return isTypeFolder;
    }

    public String getTypeName() {
        return typeBrowseName;
    }

    public void setTypeName(String typeName) {
        this.typeBrowseName = typeName;
    }

    public int getBrowseUpdateTime() {
        return browseUpdateTime;
    }

    public void setBrowseUpdateTime(int browseUpdateTime) {
        this.browseUpdateTime = browseUpdateTime;
    }

    /**
     * Needs protocol data and a protocol buy flag of 0; then an on-sale, starting or before-start
     * sale state, or an order-added status, shows it. Status is read fresh here while the sale
     * state is the cached one.
     */
    @Override
    public boolean isShowProtocolClass() {

        SaleStatus saleStatus = getCourseDetailSaleStatus();

        Status bookState = getStatus();

        boolean isShowingClass = false;

        if (courseData.getCourseProtocolData() != null && courseData.getProtocolBuyFlag() == 0) {
            if ((saleStatus == SaleStatus.ON_SELLING
                    || saleStatus == SaleStatus.ON_STARTING
                    || saleStatus == SaleStatus.BEFORE_START_TIME
            ) || (bookState == Status.LOCAL_HAD_ORDER_ADD) || (bookState == Status.LOCAL_NO_ORDER_ADD)) {
                isShowingClass = true;
            }
        }
        return isShowingClass;
    }

    public YQTargetInfoInProgress getTargetInfo() {
        return targetInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields, then targetInfo, then isTypeFolder as one byte; the Parcel
     * constructor must read them in that same order. Caches, the lessons model and all other
     * fields are not written and come back at their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.targetInfo, flags);
        dest.writeByte(this.isTypeFolder ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the order writeToParcel wrote; the YQTargetInfoInProgress class loader is passed so
     * that nested Parcelable can be rebuilt.
     */
    protected YQCourseQuery(Parcel in) {
        super(in);
        this.targetInfo = in.readParcelable(YQTargetInfoInProgress.class.getClassLoader());
        this.isTypeFolder = in.readByte() != 0;
    }

    /**
     * Creator that Parcelable requires; it builds instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<YQCourseQuery> CREATOR = new Parcelable.Creator<YQCourseQuery>() {
        @Override
        public YQCourseQuery createFromParcel(Parcel source) {
            return new YQCourseQuery(source);
        }

        @Override
        public YQCourseQuery[] newArray(int size) {
            return new YQCourseQuery[size];
        }
    };
}
