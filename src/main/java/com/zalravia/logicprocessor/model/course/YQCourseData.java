/*
 * Carries one course record, filled from JSON through Gson's @SerializedName keys and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must visit
 * fields in the same order with matching read and write calls, because a parcel has no field
 * names, only a byte stream. Most list and object getters replace a null field with an empty
 * instance and store it back, so callers get the live field rather than a copy. Derived getters
 * build display values from several fields: a name chosen from discount and group activities,
 * prices divided by 100, a shortened buyer count, and a protocol entry picked by an index.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.CourseProfileUrlsBean;
import com.zalravia.logicprocessor.model.common.YQDiscountInfo;
import com.zalravia.logicprocessor.model.common.YQExtraInfo;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.common.YQStats;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.coursedata.YQGroupInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonFolderGroup;
import com.zalravia.logicprocessor.model.course.coursedata.YQTargetInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class YQCourseData implements Parcelable {
    public static final int COURSE_HAS_ALL_RESERVED = 1;
    private static final String QQ_GROUP = "QQ群";
    private static final String IS_LIVE = "直播课";
    private static final String NO_LIVE = "录播课";
    /**
     * Numeric course id; like every primitive here it stays 0 when the JSON omits its key, because
     * the no-arg constructor leaves Java defaults.
     */
    private int id;
    private String name;
    @SerializedName("bg_url")
    private String bgUrl;
    private String desc;
    /**
     * Null until JSON or a setter supplies it; getSegment() swaps null for an empty list and keeps
     * that list in the field.
     */
    private List<String> segment;
    private List<String> course;
    private List<String> province;
    @SerializedName("test_type")
    private List<String> testType;
    /**
     * Raw type code, returned unchanged by getType(); no branching on it happens in this class.
     */
    private int type;
    @SerializedName("is_ground")
    private int isGround;
    private String exam;
    private String content;
    private int hours;
    /**
     * Integer price; getRMBPrice() divides it by 100 to two decimals, so 1999 reads as 19.99.
     */
    private int price;
    private YQStats stats;
    @SerializedName("teacher_info")
    private List<YQTeacherInfo> teacherInfo;
    @SerializedName("extra_info")
    private List<YQExtraInfo> extraInfo;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("update_time")
    private long updateTime;
    /**
     * Declared as ArrayList rather than List because getLessons() and setLessons() both use the
     * ArrayList type.
     */
    private ArrayList<YQLesson> lessons;
    @SerializedName("profile_url")
    private String profileUrl;
    @SerializedName("profile_urls")
    private List<String> profileUrls;
    @SerializedName("max_classroom_number")
    private int maxClassroomNumber;
    @SerializedName("publish_time")
    private long publishTime;
    @SerializedName("validate_days")
    private int validateDays;
    @SerializedName("is_vip_course")
    private int isVipCourse;
    /**
     * Raw flag from JSON or setVip(); isVip() reports true only when this is true and allowedVips
     * is non-empty, so the flag alone never makes a course VIP.
     */
    @SerializedName("is_vip")
    private boolean isVip;

    /**
     * Stores the raw flag only; isVip() still returns false while getAllowedVips() is empty.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    @SerializedName("deposit_activity_type")
    private int depositActivityType;
    @SerializedName("fit_for")
    private String fitFor;
    /**
     * Integer current price; getCurrentRMBPrice() turns it into a two-decimal value the same way
     * getRMBPrice() does for price.
     */
    @SerializedName("current_price")
    private int currentPrice;
    @SerializedName("has_attachment")
    private int hasAttachment;
    @SerializedName("max_crystals_pay")
    private int maxCrystalsPay;
    private List<YQReward> rewards;
    @SerializedName("start_sale_time")
    private long startSaleTime;
    @SerializedName("end_sale_time")
    private long endSaleTime;
    /**
     * isOnSale() treats only 0 as on sale, so every non-zero status value reads as not on sale.
     */
    private int status;
    @SerializedName("fake_view_count")
    private int fakeViewCount;
    @SerializedName("fake_buy_count")
    private int fakeBuyCount;
    private List<YQContact> contacts;
    @SerializedName("is_recommend")
    private int isRecommend;
    @SerializedName("has_online_service")
    private int hasOnlineService;
    private int power;
    private int version;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    /**
     * Tri-state in practice: isLive() is true for any positive value and isFreeLive() only for 2,
     * so a value of 2 satisfies both checks.
     */
    @SerializedName("is_live")
    private int isLive;
    @SerializedName("target_info")
    private YQTargetInfo targetInfo;
    @SerializedName("success_message")
    private String successMessage;
    private boolean isExpirationEnd;
    /**
     * isSeatLimited() tests this for non-zero, so a negative value also counts as limited.
     */
    @SerializedName("seat_number")
    private int seatNumber;
    /**
     * getName() and getDiscountAndGroupName() read this field directly, while getDiscountInfo()
     * stores an empty instance when it is null; after that call the null checks pass and the
     * outcome depends on that instance's end time.
     */
    @SerializedName("discount_info")
    private YQDiscountInfo discountInfo;
    private boolean isNight;
    @SerializedName("has_all_reserved")
    private int hasAllReserved;
    private YQAd ad;
    @SerializedName("together_link")
    private String togetherLink;
    @SerializedName("allow_promotion")
    private int allowPromotion;
    /**
     * Parcelled through readParcelable and writeParcelable, so a null progress survives a round
     * trip as null.
     */
    private YQProgressInCourse progress;
    @SerializedName("watch_user_count")
    private int watchUserCount;
    @SerializedName("is_assign_classroom")
    private int isAssignClassroom;
    private List<String> tags;
    @SerializedName("is_subscribe")
    private boolean isSubscribe;
    @SerializedName("miss_live_ad")
    private YQAd missLiveAd;
    @SerializedName("buy_replay_ad")
    private YQAd buyReplayAd;
    @SerializedName("deadline_ad")
    private YQAd deadlineAd;

    @SerializedName("pre_sale_online")
    private int preSaleOnline;//是否可预售，1 可以
    @SerializedName("appraisal_ad_img")
    private String appraisalAdImg;
    @SerializedName("appraisal_ad_link")
    private String appraisalAdLink;

    @SerializedName("max_lesson_num")
    private int maxLessonNum;

    /**
     * isCollageGroup() tests this for exactly 1; any other value, including 2, reads as false.
     */
    @SerializedName("group_flag")
    private int groupFlag;
    @SerializedName("group_buy_flag")
    private int groupBuyFlag;//团购活动支持标志
    /**
     * Group activity whose end time of 0 is treated as open-ended by getName() and
     * getDiscountAndGroupName(); it has no lazy getter, so getGroupInfo() can return null.
     */
    @SerializedName("group_info")
    private YQGroupInfo groupInfo;
    @SerializedName("course_activity_group_id")
    private int courseActivityGroupId;
    @SerializedName("has_protocol")
    private int hasProtocol;
    @SerializedName("protocol_buy_flag")
    private int protocolBuyFlag;
    /**
     * Protocol entries indexed by currentProtocolPos; getCourseProtocolData() reads one entry and
     * getCourseProtocolDatas() exposes the whole list.
     */
    @SerializedName("protocol_data")
    private List<YQCourseProtocolData> courseProtocolData;
    
    @SerializedName("promotion_price")
    private int promotionPrice; //推广价格
    
    private String assistantCode;

    @SerializedName("after_bg_url")
    private String afterBgUrl;
    @SerializedName("shelf_tag_id")
    private int shelfTagId;

    @SerializedName("oversold_classroom_num")
    private int oversoldClassroomNum;//超卖的教室
    @SerializedName("together_icon")
    private String togetherIcon;//分销图片
    @SerializedName("together_cover")
    private String togetherCover;
    /**
     * Boxed Integers, which is why the parcel code uses the untyped writeList and readList with
     * Integer's class loader instead of a typed list call.
     */
    @SerializedName("courses_groups")
    private ArrayList<Integer> coursesGroups;


    @SerializedName("province_profile_urls")
    private List<YQProvinceProfileUrls> provinceProfileUrls;//各省份定制图片
    @SerializedName("bg_video_url")
    private List<String> bgVideoUrl; //课程视频数组
    @SerializedName("course_profile_urls")
    private List<CourseProfileUrlsBean> courseProfileUrls;//课程定制信息
    @SerializedName("bg_urls")
    private List<String> bgUrls;//所有课程图片

    @SerializedName("after_name")
    private String afterName;
    @SerializedName("gather_id")
    private int gatherId;
    @SerializedName("class_type")
    private int classType;
    @SerializedName("deposit_activity_end_time")
    private String depositActivityEndTime;
    @SerializedName("store_category_id")
    private int storeCategoryId;
    @SerializedName("store_category_name")
    private String storeCategoryName;
    @SerializedName("is_course_evaluate")
    private int isCourseEvaluate;   //是否显示老师评价信息
    /**
     * Index into courseProtocolData used by getCourseProtocolData(); starts at 0 and is never
     * checked against the list size in this class.
     */
    private int currentProtocolPos = 0;
    @SerializedName("tab_name")
    private String tabName;

    @SerializedName("deeplink_profile_urls")
    private List<YQCourseDetailsImgList> deeplinkProfileUrls;
    @SerializedName("allow_voucher")
    private int allowVoucher;
    /**
     * May be null; isLessonHideTime() guards against that and answers false.
     */
    private YQCourseMetadata metadata;
    /*
    课程是否有直播状态  0为无直播 1为有直播
     */
    @SerializedName("is_now_live")
    private int isNowLive;
    @SerializedName("has_lesson")
    private boolean hasLesson;
    /**
     * 体验班
     */
    @SerializedName("has_can_try")
    private boolean hasCanTry;

    /**
     * 活动退课规则
     */
    @SerializedName("deposit_activity_refund_rule")
    private int depositActivityRefundRule;
    /**
     * 活动商品退课有效期精度
     */
    @SerializedName("deposit_activity_refund_accuracy")
    private int depositActivityRefundAccuracy;

    /**
     * 是否有学情分析，true表示有，false表示没有
     */
    @SerializedName("has_learn_analysis_survey")
    private boolean hasLearnAnalysisSurvey;

    /**
     * 是否支持学情分析 0:不支持，1:支持
     */
    @SerializedName("is_learn_analysis")
    private int isLearnAnalysis;

    /**
     * 是否添加过gatherId
     * 默认是false
     */
    private boolean isAddGatherId;

    /**
     * Plain flag with no derived logic; it is set only through setAddGatherId() or by
     * deserialization, and it travels in the parcel.
     */
    public boolean isAddGatherId() {
        return isAddGatherId;
    }

    public void setAddGatherId(boolean addGatherId) {
        isAddGatherId = addGatherId;
    }

    public static final int COURSE_RECOMMEND_TYPE_REQUIRED = 1;
    public static final int COURSE_RECOMMEND_TYPE_ELECTIVE = 2;

    /**
     * Gson calls this no-arg constructor, so field initializers such as currentProtocolPos = 0 run
     * before JSON values are applied.
     */
    public YQCourseData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both methods with matching primitive widths, or every later field will
     * decode from shifted bytes.
     */
    protected YQCourseData(Parcel in) {
        // The value read at the end of the sequence replaces this reset, so after construction the
        // index comes from the parcel.
        currentProtocolPos = 0;
        id = in.readInt();
        name = in.readString();
        bgUrl = in.readString();
        desc = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so lists absent
        // before parcelling stay null until their lazy getters run.
        segment = in.createStringArrayList();
        course = in.createStringArrayList();
        province = in.createStringArrayList();
        testType = in.createStringArrayList();
        type = in.readInt();
        isGround = in.readInt();
        exam = in.readString();
        content = in.readString();
        hours = in.readInt();
        price = in.readInt();
        // Using the element class's own loader lets Android find that Parcelable's CREATOR; a null
        // written by writeParcelable comes back as null.
        stats = in.readParcelable(YQStats.class.getClassLoader());
        // createTypedArrayList builds each element through the given CREATOR and, like the string
        // variant, returns null for a list written as null.
        teacherInfo = in.createTypedArrayList(YQTeacherInfo.CREATOR);
        extraInfo = in.createTypedArrayList(YQExtraInfo.CREATOR);
        createTime = in.readLong();
        updateTime = in.readLong();
        lessons = in.createTypedArrayList(YQLesson.CREATOR);
        profileUrl = in.readString();
        profileUrls = in.createStringArrayList();
        maxClassroomNumber = in.readInt();
        publishTime = in.readLong();
        validateDays = in.readInt();
        isVipCourse = in.readInt();
        depositActivityType = in.readInt();
        fitFor = in.readString();
        currentPrice = in.readInt();
        hasAttachment = in.readInt();
        maxCrystalsPay = in.readInt();
        rewards = in.createTypedArrayList(YQReward.CREATOR);
        startSaleTime = in.readLong();
        endSaleTime = in.readLong();
        status = in.readInt();
        fakeViewCount = in.readInt();
        fakeBuyCount = in.readInt();
        contacts = in.createTypedArrayList(YQContact.CREATOR);
        isRecommend = in.readInt();
        hasOnlineService = in.readInt();
        power = in.readInt();
        version = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        isLive = in.readInt();
        targetInfo = in.readParcelable(YQTargetInfo.class.getClassLoader());
        successMessage = in.readString();
        // Booleans travel as one byte here; any non-zero byte decodes as true.
        isExpirationEnd = in.readByte() != 0;
        seatNumber = in.readInt();
        discountInfo = in.readParcelable(YQDiscountInfo.class.getClassLoader());
        isNight = in.readByte() != 0;
        hasAllReserved = in.readInt();
        ad = in.readParcelable(YQAd.class.getClassLoader());
        togetherLink = in.readString();
        allowPromotion = in.readInt();
        progress = in.readParcelable(YQProgressInCourse.class.getClassLoader());
        watchUserCount = in.readInt();
        isAssignClassroom = in.readInt();
        tags = in.createStringArrayList();
        isSubscribe = in.readByte() != 0;
        missLiveAd = in.readParcelable(YQAd.class.getClassLoader());
        buyReplayAd = in.readParcelable(YQAd.class.getClassLoader());
        deadlineAd = in.readParcelable(YQAd.class.getClassLoader());
        preSaleOnline = in.readInt();
        appraisalAdImg = in.readString();
        appraisalAdLink = in.readString();
        maxLessonNum = in.readInt();
        groupFlag = in.readInt();
        groupBuyFlag = in.readInt();
        groupInfo = in.readParcelable(YQGroupInfo.class.getClassLoader());
        courseActivityGroupId = in.readInt();
        hasProtocol = in.readInt();
        protocolBuyFlag = in.readInt();
        courseProtocolData = in.createTypedArrayList(YQCourseProtocolData.CREATOR);
        promotionPrice = in.readInt();
        assistantCode = in.readString();
        afterBgUrl = in.readString();
        shelfTagId = in.readInt();
        oversoldClassroomNum = in.readInt();
        togetherIcon = in.readString();
        togetherCover = in.readString();
        // readList appends into an existing list and cannot create one, so a fresh empty list must
        // exist before the call.
        coursesGroups = new ArrayList<>();
        // Elements come back as Integer objects via Integer's class loader, matching the boxed
        // values written by writeList.
        in.readList(coursesGroups, Integer.class.getClassLoader());
        provinceProfileUrls = in.createTypedArrayList(YQProvinceProfileUrls.CREATOR);
        bgVideoUrl = in.createStringArrayList();
        courseProfileUrls = in.createTypedArrayList(CourseProfileUrlsBean.CREATOR);
        bgUrls = in.createStringArrayList();
        afterName = in.readString();
        gatherId = in.readInt();
        classType = in.readInt();
        depositActivityEndTime = in.readString();
        storeCategoryId = in.readInt();
        storeCategoryName = in.readString();
        isCourseEvaluate = in.readInt();
        currentProtocolPos = in.readInt();
        tabName = in.readString();
        deeplinkProfileUrls = in.createTypedArrayList(YQCourseDetailsImgList.CREATOR);
        allowVoucher = in.readInt();
        metadata = in.readParcelable(YQCourseMetadata.class.getClassLoader());
        // Restores the raw VIP flag; isVip() still checks allowedVips, which is read last in this
        // sequence.
        isVip = in.readByte() != 0;
        isNowLive = in.readInt();
        hasLesson = in.readByte() != 0;
        hasCanTry = in.readByte() != 0;
        depositActivityRefundRule = in.readInt();
        depositActivityRefundAccuracy = in.readInt();
        hasLearnAnalysisSurvey = in.readByte() != 0;
        isLearnAnalysis = in.readInt();
        isAddGatherId = in.readByte() != 0;
        isRemind = in.readByte() != 0;
        isActivityRemind = in.readByte() != 0;
        // allowedVips is the final field in the parcel order, matching the last write in
        // writeToParcel.
        allowedVips = in.createTypedArrayList(YQVIPStatusModel.VIPBean.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild a course and newArray when it needs a typed array
     * of courses.
     */
    public static final Creator<YQCourseData> CREATOR = new Creator<YQCourseData>() {
        @Override
        public YQCourseData createFromParcel(Parcel in) {
            return new YQCourseData(in);
        }

        @Override
        public YQCourseData[] newArray(int size) {
            return new YQCourseData[size];
        }
    };

    /**
     * Divides two ints as decimals, scaled to two places with half-up rounding: divide(1999, 100)
     * = 19.99, divide(5, 3) = 1.67, divide(1, 200) = 0.005 which rounds to 0.01.
     */
    public double divide(int v1, int v2) {
        // A zero divisor returns 0 instead of letting BigDecimal throw ArithmeticException, so
        // price helpers stay safe on a zero denominator.
        if (v2 == 0) {
            return 0;
        }
        // Building BigDecimal from the decimal string keeps the operands exact before rounding
        // happens once, in the divide call.
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public YQAd getAd() {
        return ad;
    }

    public String getAfterBgUrl() {
        return afterBgUrl;
    }

    public String getAfterName() {
        return afterName;
    }

    public int getAllowPromotion() {
        return allowPromotion;
    }

    @SerializedName("allowed_vips")
    private List<YQVIPStatusModel.VIPBean> allowedVips;

    /**
     * Lazily stores an empty list so isAllowVips() and isVip() can call isEmpty() without a null
     * check.
     */
    public List<YQVIPStatusModel.VIPBean> getAllowedVips() {
        if (allowedVips == null) {
            allowedVips = new ArrayList<>();
        }
        return allowedVips;
    }

    public String getAppraisalAdImg() {
        return appraisalAdImg;
    }

    public String getAppraisalAdLink() {
        return appraisalAdLink;
    }

    public String getAssistantCode() {
        return assistantCode;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    /**
     * Same lazy pattern as the other list getters: the empty list is written back, so items added
     * to the returned list persist in the course.
     */
    public List<String> getBgUrls() {
        if (bgUrls == null) {
            bgUrls = new ArrayList<>();
        }
        return bgUrls;
    }

    public List<String> getBgVideoUrl() {
        if (bgVideoUrl == null) {
            bgVideoUrl = new ArrayList<>();
        }
        return bgVideoUrl;
    }

    public YQAd getBuyReplayAd() {
        return buyReplayAd;
    }

    public int getClassType() {
        return classType;
    }

    /**
     * Returns the field itself, created empty on first call if missing, so edits through the
     * returned list change this course.
     */
    public List<YQContact> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public String getContent() {
        return content;
    }

    public List<String> getCourse() {
        if (course == null) {
            course = new ArrayList<>();
        }
        return course;
    }

    public int getCourseActivityGroupId() {
        return courseActivityGroupId;
    }

    public List<CourseProfileUrlsBean> getCourseProfileUrls() {
        if (courseProfileUrls == null) {
            courseProfileUrls = new ArrayList<>();
        }
        return courseProfileUrls;
    }

    /**
     * Returns null when the list is null or empty and otherwise the entry at currentProtocolPos; a
     * position outside the list makes get throw IndexOutOfBoundsException.
     */
    public YQCourseProtocolData getCourseProtocolData() {
        // Unlike getCourseProtocolDatas(), this check does not create an empty list, so calling it
        // leaves a null field null.
        if (courseProtocolData == null || courseProtocolData.isEmpty()) {
            return null;
        }
        return courseProtocolData.get(currentProtocolPos);
    }

    /**
     * Creates and stores an empty list when needed; entries added through the result become
     * visible to getCourseProtocolData() and showNormalClass().
     */
    public List<YQCourseProtocolData> getCourseProtocolDatas() {
        if (courseProtocolData == null) {
            courseProtocolData = new ArrayList<>();
        }
        return courseProtocolData;
    }

    public ArrayList<Integer> getCoursesGroups() {
        if (coursesGroups == null) {
            coursesGroups = new ArrayList<>();
        }
        return coursesGroups;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public int getCurrentProtocolPos() {
        return currentProtocolPos;
    }

    /**
     * Example: currentPrice 9900 gives divide(9900, 100) = 99.0.
     */
    public double getCurrentRMBPrice() {
        return divide(getCurrentPrice(), 100);
    }

    public YQAd getDeadlineAd() {
        return deadlineAd;
    }

    public List<YQCourseDetailsImgList> getDeeplinkProfileUrls() {
        if (deeplinkProfileUrls == null) {
            deeplinkProfileUrls = new ArrayList<>();
        }
        return deeplinkProfileUrls;
    }

    /**
     * Swaps null for an empty string so callers can print or compare it directly.
     */
    public String getDepositActivityEndTime() {
        return depositActivityEndTime == null ? "" : depositActivityEndTime;
    }

    public int getDepositActivityRefundAccuracy() {
        return depositActivityRefundAccuracy;
    }

    public int getDepositActivityRefundRule() {
        return depositActivityRefundRule;
    }

    public int getDepositActivityType() {
        return depositActivityType;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 获取课程折扣名称，没有折扣名称返回空
     */
    public String getDiscountAndGroupName() {
        // The discount wins first but only while server time is strictly before its end; with
        // server time 1000 and end 1000 the discount counts as expired and the group check runs
        // next.
        if (discountInfo != null && TimeUtils.getInstance().getServerTimeSeconds() < discountInfo.getEndTime()) {
            return discountInfo.getName();
        }

        if (groupInfo != null) {
            // The group check is inclusive and treats end 0 as no end, so at server time 1000 a
            // group ending at 1000 or at 0 still returns its activity name, even if that name is
            // empty.
            if (TimeUtils.getInstance().getServerTimeSeconds() <= groupInfo.getEndTime() || groupInfo.getEndTime() == 0) {
                return groupInfo.getActivityName();
            }
        }

        // Null is returned when neither an active discount nor an active group applies.
        return null;
    }

    /**
     * Stores an empty YQDiscountInfo when none exists, so this getter never returns null.
     */
    public YQDiscountInfo getDiscountInfo() {
        if (discountInfo == null) {
            discountInfo = new YQDiscountInfo();
        }
        return discountInfo;
    }

    public double getDiscountRMBPrice() {
        return 0;
    }

    public long getEndSaleTime() {
        return endSaleTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExam() {
        return exam;
    }

    public List<YQExtraInfo> getExtraInfo() {
        if (extraInfo == null) {
            extraInfo = new ArrayList<>();
        }
        return extraInfo;
    }

    public int getFakeBuyCount() {
        return fakeBuyCount;
    }

    public int getFakeViewCount() {
        return fakeViewCount;
    }

    public String getFitFor() {
        return fitFor;
    }

    public int getGatherId() {
        return gatherId;
    }

    public YQGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public int getHasAllReserved() {
        return hasAllReserved;
    }

    /**
     * Converts the int flag to a boolean that is true only for exactly 1.
     */
    public boolean getHasAttachment() {
        return hasAttachment == 1;
    }

    public int getHasProtocol() {
        return hasProtocol;
    }

    public int getHours() {
        return hours;
    }

    public int getId() {
        return id;
    }

    public int getIsCourseEvaluate() {
        return isCourseEvaluate;
    }

    public int getIsGround() {
        return isGround;
    }

    public int getIsNowLive() {
        return isNowLive;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getIsVipCourse() {
        return isVipCourse;
    }

    /**
     * Lazily creates and stores an empty list, like the other collection getters.
     */
    public ArrayList<YQLessonFolderGroup> getLessonFolderGroups() {
        if (lessonFolderGroups == null) {
            lessonFolderGroups = new ArrayList<>();
        }
        return lessonFolderGroups;
    }

    /**
     * Filled from the lesson_folder_groups key; it is read through getLessonFolderGroups() and
     * replaced through setLessonFolderGroups().
     */
    @SerializedName("lesson_folder_groups")
    private ArrayList<YQLessonFolderGroup> lessonFolderGroups;

    public ArrayList<YQLesson> getLessons() {
        if (lessons == null) {
            lessons = new ArrayList<>();
        }
        return lessons;
    }

    public int getMaxClassroomNumber() {
        return maxClassroomNumber;
    }

    public int getMaxCrystalsPay() {
        return maxCrystalsPay;
    }

    public int getMaxLessonNum() {
        return maxLessonNum;
    }

    public YQCourseMetadata getMetadata() {
        return metadata;
    }

    public YQAd getMissLiveAd() {
        return missLiveAd;
    }

    /**
     * Starts from the stored name, then lets a non-empty active discount name replace it, then
     * lets a non-empty active group name replace that, so an active group overrides an active
     * discount.
     */
    public String getName() {
        String name = this.name;
        // Same strict end-time test as getDiscountAndGroupName(); an empty discount name is
        // ignored, so the base name survives.
        if (discountInfo != null && TimeUtils.getInstance().getServerTimeSeconds() < discountInfo.getEndTime()) {
            if (!TextUtils.isEmpty(discountInfo.getName())) {
                name = discountInfo.getName();
            }
        }

        // Because this block runs after the discount block, with both active and both named the
        // result is the group activity name.
        if (groupInfo != null) {
            if (TimeUtils.getInstance().getServerTimeSeconds() <= groupInfo.getEndTime() || groupInfo.getEndTime() == 0) {
                if (!TextUtils.isEmpty(groupInfo.getActivityName())) {
                    name = groupInfo.getActivityName();
                }
            }
        }

        return name;
    }

    /**
     * Returns the raw stored name with no discount or group substitution, possibly null.
     */
    public String getOriginName() {
        return name;
    }

    public int getOversoldClassroomNum() {
        return oversoldClassroomNum;
    }

    /**
     * getStats() creates an empty stats object when missing, so this call never meets a null stats
     * field.
     */
    public int getPeopleNumber() {
        return getStats().getBuyCount();
    }

    /**
     * At 10000 or more the count is divided by 10000 with integer division and given the suffix 万:
     * 25999 gives "2万", while 9999 stays "9999".
     */
    public String getPeopleNumberString() {
        if (getPeopleNumber() >= 10000) {
            return getPeopleNumber() / 10000 + "万";
        }
        return String.valueOf(getPeopleNumber());
    }

    public int getPower() {
        return power;
    }

    public int getPrice() {
        return price;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public List<String> getProfileUrls() {
        if (profileUrls == null) {
            profileUrls = new ArrayList<>();
        }
        return profileUrls;
    }

    public YQProgressInCourse getProgress() {
        return progress;
    }

    public int getPromotionPrice() {
        return promotionPrice;
    }

    public int getProtocolBuyFlag() {
        return protocolBuyFlag;
    }

    public List<String> getProvince() {
        if (province == null) {
            province = new ArrayList<>();
        }
        return province;
    }

    public List<YQProvinceProfileUrls> getProvinceProfileUrls() {
        if (provinceProfileUrls == null) {
            provinceProfileUrls = new ArrayList<>();
        }
        return provinceProfileUrls;
    }

    public long getPublishTime() {
        return publishTime;
    }

    /**
     * Example: price 4990 gives divide(4990, 100) = 49.9.
     */
    public double getRMBPrice() {
        return divide(getPrice(), 100);
    }

    public List<YQReward> getRewards() {
        if (rewards == null) {
            rewards = new ArrayList<>();
        }
        return rewards;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public List<String> getSegment() {
        if (segment == null) {
            segment = new ArrayList<>();
        }
        return segment;
    }

    public int getShelfTagId() {
        return shelfTagId;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Lazily stores a new YQStats, so getPeopleNumber() and other callers always get an object.
     */
    public YQStats getStats() {
        if (stats == null) {
            stats = new YQStats();
        }
        return stats;
    }

    public int getStatus() {
        return status;
    }

    public int getStoreCategoryId() {
        return storeCategoryId;
    }

    public String getStoreCategoryName() {
        return storeCategoryName;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    /**
     * Returns a fixed default label when tabName is null or empty, so callers never receive null
     * here.
     */
    public String getTabName() {
        if (TextUtils.isEmpty(tabName)) {
            return "普通课程";
        }
        return tabName;
    }

    public List<String> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    /**
     * Creates and stores an empty YQTargetInfo when none is set, so this never returns null.
     */
    public YQTargetInfo getTargetInfo() {
        if (targetInfo == null) {
            targetInfo = new YQTargetInfo();
        }
        return targetInfo;
    }

    public List<YQTeacherInfo> getTeacherInfo() {
        if (teacherInfo == null) {
            teacherInfo = new ArrayList<>();
        }
        return teacherInfo;
    }

    /**
     * Unlike most list getters, this returns the field as it stands, so the result is null when
     * neither JSON nor setTestType() supplied a list.
     */
    public List<String> getTestType() {
        return testType;
    }

    public String getTogetherCover() {
        return togetherCover;
    }

    public String getTogetherIcon() {
        return togetherIcon;
    }

    public String getTogetherLink() {
        return togetherLink;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getValidateDays() {
        return validateDays;
    }

    public int getVersion() {
        return version;
    }

    public int getWatchUserCount() {
        return watchUserCount;
    }

    /**
     * True only for exactly 1, as the field comment describes.
     */
    public boolean hasPreSaleOnline() {
        return preSaleOnline == 1;
    }

    /**
     * 课程私信提醒
     */
    @SerializedName("is_activity_remind")
    private boolean isActivityRemind;

    public boolean isActivityRemind() {
        return isActivityRemind;
    }

    public void setActivityRemind(boolean activityRemind) {
        isActivityRemind = activityRemind;
    }

    public boolean isAllowPromotion() {
        return allowPromotion == 1;
    }

    /**
     * Goes through getAllowedVips(), so it may create and store an empty list as a side effect.
     */
    public boolean isAllowVips() {
        return !getAllowedVips().isEmpty();
    }

    public boolean isAllowVoucher() {
        return allowVoucher == 1;
    }

    public boolean isAssignClassroom() {
        return isAssignClassroom == 1;
    }

    /**
     * 判断是否是教室
     */
    public boolean isClassroom() {
        // Only classType 1 counts; 0 or any other value returns false.
        return classType == 1;
    }

    public boolean isCollageGroup() {
        return groupFlag == 1;
    }

    public boolean isCollageGroupBuy() {
        return groupBuyFlag == 1;
    }

    public boolean isExpirationEnd() {
        return isExpirationEnd;
    }

    /**
     * Only the value 2 counts as free live, a subset of what isLive() accepts.
     */
    public boolean isFreeLive() {
        return isLive == 2;
    }

    public boolean isHasCanTry() {
        return hasCanTry;
    }

    public boolean isHasLearnAnalysisSurvey() {
        return hasLearnAnalysisSurvey;
    }

    public boolean isHasLesson() {
        return hasLesson;
    }

    public boolean isHasOnlineService() {
        return hasOnlineService == 1;
    }

    public boolean isLearnAnalysis() {
        return isLearnAnalysis == 1;
    }

    /**
     * Without metadata the answer is false; otherwise only a lessonHideTime of 1 returns true.
     */
    public boolean isLessonHideTime() {
        if (metadata == null) {
            return false;
        }
        return metadata.getLessonHideTime() == 1;
    }

    /**
     * Any positive isLive value returns true, so a course with isLive 2 is both live and free
     * live.
     */
    public boolean isLive() {
        return isLive > 0;
    }

    /**
     * 课程是否开卖  true表示开卖
     */
    public boolean isOnSale() {
        return status == 0;
    }

    /**
     * 课程是否已经预约
     */
    @SerializedName("is_remind")
    private boolean isRemind;

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    /**
     * Any non-zero seat number, including a negative one, marks the seats as limited.
     */
    public boolean isSeatLimited() {
        return seatNumber != 0;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    /**
     * Both conditions must hold: the raw flag set and at least one allowed VIP entry; an empty
     * allowedVips list makes this false whatever isVip holds.
     */
    public boolean isVip() {
        return isVip && isAllowVips();
    }

    public void setAd(YQAd ad) {
        this.ad = ad;
    }

    public void setAfterName(String afterName) {
        this.afterName = afterName;
    }

    public void setAllowPromotion(int allowPromotion) {
        this.allowPromotion = allowPromotion;
    }

    /**
     * Passing null is tolerated, because getAllowedVips() replaces a null list with an empty one
     * on its next call.
     */
    public void setAllowedVips(List<YQVIPStatusModel.VIPBean> allowedVips) {
        this.allowedVips = allowedVips;
    }

    public void setAppraisalAdImg(String appraisalAdImg) {
        this.appraisalAdImg = appraisalAdImg;
    }

    public void setAppraisalAdLink(String appraisalAdLink) {
        this.appraisalAdLink = appraisalAdLink;
    }

    public void setAssistantCode(String assistantCode) {
        this.assistantCode = assistantCode;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setContacts(List<YQContact> contacts) {
        this.contacts = contacts;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourse(List<String> course) {
        this.course = course;
    }

    public void setCourseProfileUrls(List<CourseProfileUrlsBean> courseProfileUrls) {
        this.courseProfileUrls = courseProfileUrls;
    }

    /**
     * Leaves currentProtocolPos unchanged, so the index must still fit the new list before
     * getCourseProtocolData() is called.
     */
    public void setCourseProtocolDatas(List<YQCourseProtocolData> courseProtocolData) {
        this.courseProtocolData = courseProtocolData;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    /**
     * Accepts any int without a bounds check; getCourseProtocolData() then reads that index
     * directly.
     */
    public void setCurrentProtocolPos(int currentProtocolPos) {
        this.currentProtocolPos = currentProtocolPos;
    }

    public void setDeeplinkProfileUrls(List<YQCourseDetailsImgList> deeplinkProfileUrls) {
        this.deeplinkProfileUrls = deeplinkProfileUrls;
    }

    public void setDepositActivityEndTime(String depositActivityEndTime) {
        this.depositActivityEndTime = depositActivityEndTime;
    }

    public void setDepositActivityRefundAccuracy(int depositActivityRefundAccuracy) {
        this.depositActivityRefundAccuracy = depositActivityRefundAccuracy;
    }

    public void setDepositActivityRefundRule(int depositActivityRefundRule) {
        this.depositActivityRefundRule = depositActivityRefundRule;
    }

    public void setDepositActivityType(int depositActivityType) {
        this.depositActivityType = depositActivityType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Setting null makes getName() and getDiscountAndGroupName() skip the discount branch and fall
     * through to the group check.
     */
    public void setDiscountInfo(YQDiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }

    public void setEndSaleTime(long endSaleTime) {
        this.endSaleTime = endSaleTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setExpirationEnd(boolean expirationEnd) {
        isExpirationEnd = expirationEnd;
    }

    public void setExtraInfo(List<YQExtraInfo> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFakeBuyCount(int fakeBuyCount) {
        this.fakeBuyCount = fakeBuyCount;
    }

    public void setFakeViewCount(int fakeViewCount) {
        this.fakeViewCount = fakeViewCount;
    }

    public void setFitFor(String fitFor) {
        this.fitFor = fitFor;
    }

    public void setGatherId(int gatherId) {
        this.gatherId = gatherId;
    }

    public void setHasAllReserved(int hasAllReserved) {
        this.hasAllReserved = hasAllReserved;
    }

    public void setHasAttachment(int hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setHasLearnAnalysisSurvey(boolean hasLearnAnalysisSurvey) {
        this.hasLearnAnalysisSurvey = hasLearnAnalysisSurvey;
    }

    public void setHasOnlineService(int hasOnlineService) {
        this.hasOnlineService = hasOnlineService;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCourseEvaluate(int isCourseEvaluate) {
        this.isCourseEvaluate = isCourseEvaluate;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setIsNowLive(int isNowLive) {
        this.isNowLive = isNowLive;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setIsVipCourse(int isVipCourse) {
        this.isVipCourse = isVipCourse;
    }

    public void setLessonFolderGroups(ArrayList<YQLessonFolderGroup> lessonFolderGroups) {
        this.lessonFolderGroups = lessonFolderGroups;
    }

    public void setLessons(ArrayList<YQLesson> lessons) {
        this.lessons = lessons;
    }

    public void setMaxClassroomNumber(int maxClassroomNumber) {
        this.maxClassroomNumber = maxClassroomNumber;
    }

    public void setMaxCrystalsPay(int maxCrystalsPay) {
        this.maxCrystalsPay = maxCrystalsPay;
    }

    public void setMaxLessonNum(int maxLessonNum) {
        this.maxLessonNum = maxLessonNum;
    }

    public void setMetadata(YQCourseMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Changes both getOriginName() and the base value getName() starts from before any discount or
     * group override.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setOversoldClassroomNum(int oversoldClassroomNum) {
        this.oversoldClassroomNum = oversoldClassroomNum;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setProfileUrls(List<String> profileUrls) {
        this.profileUrls = profileUrls;
    }

    public void setProgress(YQProgressInCourse progress) {
        this.progress = progress;
    }

    public void setProtocolBuyFlag(int protocolBuyFlag) {
        this.protocolBuyFlag = protocolBuyFlag;
    }

    public void setProvince(List<String> province) {
        this.province = province;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRewards(List<YQReward> rewards) {
        this.rewards = rewards;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setSegment(List<String> segment) {
        this.segment = segment;
    }

    public void setShelfTagId(int shelfTagId) {
        this.shelfTagId = shelfTagId;
    }

    public void setStartSaleTime(long startSaleTime) {
        this.startSaleTime = startSaleTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStats(YQStats stats) {
        this.stats = stats;
    }

    public void setStoreCategoryId(int storeCategoryId) {
        this.storeCategoryId = storeCategoryId;
    }

    public void setStoreCategoryName(String storeCategoryName) {
        this.storeCategoryName = storeCategoryName;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTargetInfo(YQTargetInfo targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setTeacherInfo(List<YQTeacherInfo> teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    /**
     * Normalizes null to an empty list before storing, so a list set here is never null.
     */
    public void setTestType(List<String> testType) {
        if (testType == null) {
            testType = new ArrayList<>();
        }
        this.testType = testType;
    }

    public void setTogetherLink(String togetherLink) {
        this.togetherLink = togetherLink;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setValidateDays(int validateDays) {
        this.validateDays = validateDays;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns true if any protocol entry has isShowCourse equal to 0, and false for an empty or
     * missing list; the loop visits every entry, but once the result is true it stays true.
     */
    public boolean showNormalClass() {
        boolean show = false;
        // getCourseProtocolDatas() stores an empty list in the field when it was null, so this
        // check can change that field from null to empty.
        for (YQCourseProtocolData item : getCourseProtocolDatas()) {
            if (item.getIsShowCourse() == 0) {
                show = true;
            }
        }
        return show;
    }

    /**
     * Returns 0, which tells Android the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the parcel format, and the Parcel constructor reads it back in the same
     * sequence; reordering or inserting a write without the matching read corrupts every field
     * after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(bgUrl);
        dest.writeString(desc);
        dest.writeStringList(segment);
        dest.writeStringList(course);
        dest.writeStringList(province);
        // testType may be null here; writeStringList records the null, and createStringArrayList
        // restores it on the reading side.
        dest.writeStringList(testType);
        dest.writeInt(type);
        dest.writeInt(isGround);
        dest.writeString(exam);
        dest.writeString(content);
        dest.writeInt(hours);
        dest.writeInt(price);
        // writeParcelable accepts null for any nested object, which the matching readParcelable
        // turns back into null.
        dest.writeParcelable(stats, flags);
        dest.writeTypedList(teacherInfo);
        dest.writeTypedList(extraInfo);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeTypedList(lessons);
        dest.writeString(profileUrl);
        dest.writeStringList(profileUrls);
        dest.writeInt(maxClassroomNumber);
        dest.writeLong(publishTime);
        dest.writeInt(validateDays);
        dest.writeInt(isVipCourse);
        dest.writeInt(depositActivityType);
        dest.writeString(fitFor);
        dest.writeInt(currentPrice);
        dest.writeInt(hasAttachment);
        dest.writeInt(maxCrystalsPay);
        dest.writeTypedList(rewards);
        dest.writeLong(startSaleTime);
        dest.writeLong(endSaleTime);
        dest.writeInt(status);
        dest.writeInt(fakeViewCount);
        dest.writeInt(fakeBuyCount);
        dest.writeTypedList(contacts);
        dest.writeInt(isRecommend);
        dest.writeInt(hasOnlineService);
        dest.writeInt(power);
        dest.writeInt(version);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(isLive);
        dest.writeParcelable(targetInfo, flags);
        dest.writeString(successMessage);
        // Booleans in this part of the sequence are written as a single byte, which the reader
        // decodes with readByte() != 0.
        dest.writeByte(isExpirationEnd ? (byte) 1 : (byte) 0);
        dest.writeInt(seatNumber);
        dest.writeParcelable(discountInfo, flags);
        dest.writeByte(isNight ? (byte) 1 : (byte) 0);
        dest.writeInt(hasAllReserved);
        dest.writeParcelable(ad, flags);
        dest.writeString(togetherLink);
        dest.writeInt(allowPromotion);
        dest.writeParcelable(progress, flags);
        dest.writeInt(watchUserCount);
        dest.writeInt(isAssignClassroom);
        dest.writeStringList(tags);
        dest.writeByte(isSubscribe ? (byte) 1 : (byte) 0);
        dest.writeParcelable(missLiveAd, flags);
        dest.writeParcelable(buyReplayAd, flags);
        dest.writeParcelable(deadlineAd, flags);
        dest.writeInt(preSaleOnline);
        dest.writeString(appraisalAdImg);
        dest.writeString(appraisalAdLink);
        dest.writeInt(maxLessonNum);
        dest.writeInt(groupFlag);
        dest.writeInt(groupBuyFlag);
        dest.writeParcelable(groupInfo, flags);
        dest.writeInt(courseActivityGroupId);
        dest.writeInt(hasProtocol);
        dest.writeInt(protocolBuyFlag);
        dest.writeTypedList(courseProtocolData);
        dest.writeInt(promotionPrice);
        dest.writeString(assistantCode);
        dest.writeString(afterBgUrl);
        dest.writeInt(shelfTagId);
        dest.writeInt(oversoldClassroomNum);
        dest.writeString(togetherIcon);
        dest.writeString(togetherCover);
        // Untyped writeList records each boxed Integer along with its type, which readList later
        // restores using Integer's class loader.
        dest.writeList(coursesGroups);
        dest.writeTypedList(provinceProfileUrls);
        dest.writeStringList(bgVideoUrl);
        dest.writeTypedList(courseProfileUrls);
        dest.writeStringList(bgUrls);
        dest.writeString(afterName);
        dest.writeInt(gatherId);
        dest.writeInt(classType);
        dest.writeString(depositActivityEndTime);
        dest.writeInt(storeCategoryId);
        dest.writeString(storeCategoryName);
        dest.writeInt(isCourseEvaluate);
        // Parcelling the index keeps the same protocol entry selected after the course is rebuilt
        // on the other side.
        dest.writeInt(currentProtocolPos);
        dest.writeString(tabName);
        dest.writeTypedList(deeplinkProfileUrls);
        dest.writeInt(allowVoucher);
        dest.writeParcelable(metadata, flags);
        dest.writeByte(isVip ? (byte) 1 : (byte) 0);
        dest.writeInt(isNowLive);
        dest.writeByte(hasLesson ? (byte) 1 : (byte) 0);
        dest.writeByte(hasCanTry ? (byte) 1 : (byte) 0);
        dest.writeInt(depositActivityRefundRule);
        dest.writeInt(depositActivityRefundAccuracy);
        dest.writeByte(hasLearnAnalysisSurvey ? (byte) 1 : (byte) 0);
        dest.writeInt(isLearnAnalysis);
        dest.writeInt(isAddGatherId ? 1 : 0);
        dest.writeInt(isRemind ? 1 : 0);
        dest.writeInt(isActivityRemind ? 1 : 0);
        // Last write in the sequence, paired with the final createTypedArrayList call in the
        // Parcel constructor.
        dest.writeTypedList(allowedVips);
    }
}
