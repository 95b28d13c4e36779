/*
 * Holds one study map as it comes from the server through Gson and as it is passed between Android
 * components through a Parcel, and derives from its fields the sale, purchase, VIP, refund and
 * progress states that list and detail screens show. The main nested structure is chapterData, a
 * list of YQChapter each holding YQLevel entries. Counting methods walk it, and
 * populateProgressLevelData copies the user's per-level scores from the progress object onto those
 * levels, so counts read afterwards reflect that progress. Time checks compare stored second
 * timestamps with TimeUtils server time. VIP checks match the map's allowed VIPs against the
 * user's VIP model from YQUserPrivilege by vid.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.account.AppContext;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.logicprocessor.model.common.YQDiscountInfo;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * MultiItemEntity lets a multi-type list adapter pick a layout from getItemType, which is the map
 * type. Parcelable lets the whole object, nested chapters and progress included, travel inside
 * Intents and Bundles.
 */
public class YQMap implements Parcelable, MultiItemEntity {
    /**
     * Status codes for the sale button. getMapCurrentStatus returns UNLOCK_PATTERN, BUY_NOW,
     * REMIND, HAS_REMIND, SALE_FINISHED or SALE_GONE. Several of these share numeric values with
     * constants further down, so compare them only with results of the same method.
     */
    public static final int UNLOCK_PATTERN = 2;
    public static final int BUY_NOW = 1;
    public static final int BUY_COMPLETE = 2;
    public static final int REMIND = 3;
    public static final int HAS_REMIND = 4;
    public static final int SALE_FINISHED = 5;
    public static final int SALE_GONE = 6;
    /**
     * MODE_ENTRY and MODE_PRACTICE, together with MODE_CHALLENGE below, are the three results of
     * getMapMode.
     */
    public static final int MODE_ENTRY = 2;
    public static final int MODE_PRACTICE = 3;
    /**
     * Values meaning "yes" for int flags the server sends as 0 or 1. For example, isVipAdded
     * compares isVip with IS_VIP_ADDED.
     */
    public static final int BOUGHT = 1;
    public static final int IS_VIP_ADDED = 1;
    public static final int IN_THE_TRIAL = 1;
    public static final int FIXED_TIME_REFUND = 1;
    public static final int CAN_REFUND = 1;
    public static final int FINISH = 1;
    public static final int MAP_IS_NEW = 1;
    public static final int MAP_NOT_NEW = 0;
    public static final int MAP_OFFLINE_DOWNLOADED = 1;
    public static final int MAP_OFFLINE_NO = 0;
    public static final int MAP_SHOULD_SYNC = 1;

    public static final int MODE_CHALLENGE = 1;

    /**
     * Values of the type field. TYPE_RECITE and TYPE_PAY_MISSION make getIsPractice return 1.
     * TYPE_CER_INTERVIEW lets populateProgressLevelData also match chapters by local id.
     */
    private static final int TYPE_CER_INTERVIEW = 2;
    private static final int TYPE_REC_INTERVIEW = 3;
    private static final int TYPE_RECITE = 4;
    private static final int TYPE_PAY_MISSION = 5;

    private static final int PRACTICE_MODE_OPEN = 1;
    private static final int ENTRY_MODE_OPEN = 1;

    @SerializedName("cover_img")
    private String coverImg;
    @SerializedName("discount_info")
    private YQDiscountInfo discountInfo;
    @SerializedName("deposit_activity_type")
    private int depositActivityType;
    @SerializedName("deposit_activity_refund_price")
    private int depositActivityRefundPrice;
    @SerializedName("trial_days")
    private int trialDays;
    @SerializedName("unlock_type")
    private int unlockType;
    @SerializedName("start_sale_time")
    private long startSaleTime;
    @SerializedName("end_sale_time")
    private long endSaleTime;
    @SerializedName("total_questions_count")
    private int totalQuestionsCount;
    @SerializedName("recited_questions_count")
    private int recitedQuestionsCount;
    @SerializedName("is_bought")
    private int bought;
    @SerializedName("pay_time")
    private long payTime;
    @SerializedName("refund_day")
    private int refundDay;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("is_finished")
    private int isFinished;
    @SerializedName("publish_time")
    private long publishTime;
    @SerializedName("instruction_imgs")
    private ArrayList<String> instructionImgs;
    @SerializedName("profile_imgs")
    private ArrayList<String> profileImgs;
    @SerializedName("feedback_chapter_ids")
    private ArrayList<String> feedbackChapterIds;
    @SerializedName("metadata")
    private YQMapMetaData metaData;
    @SerializedName("chapter_data")
    private ArrayList<YQChapter> chapterData;
    @SerializedName("question_types")
    private List<String> questionTypes;
    @SerializedName("test_type")
    private List<String> testType;
    /**
     * Nested map of the same type carrying the user's own data for this map. It is parcelled
     * recursively through writeParcelable.
     */
    @SerializedName("user_map_info")
    private YQMap userMapInfo;
    @SerializedName("all_rank")
    private int allRank;
    @SerializedName("has_entry")
    private int hasEntry;
    @SerializedName("is_new")
    private boolean isNew;
    @SerializedName("all_count")
    private int allCount;
    @SerializedName("sort_time")
    private long sortTime;
    /**
     * When positive, getLevelCount returns this cached value instead of counting levels in
     * chapterData.
     */
    @SerializedName("level_count")
    private int levelCount;
    @SerializedName("total_questions")
    private int totalQuestions;

    private int id;
    private int rank;
    private YQStatsInMap stats;
    private YQProgressInMap progress;
    private String name;
    private String exam;
    private int type;
    private int flag;
    private String url;
    private int power;
    /**
     * Zero means the server sent no version; getVersion reports it as 1.
     */
    private int version;
    private List<String> tag;
    private List<String> chapters;
    private List<String> province;
    private List<String> levels;
    private List<String> tags;
    private List<String> course;
    @SerializedName("skip_crystals")
    private int skipCrystals;
    @SerializedName("expiration")
    private long expiration;
    @SerializedName("allowed_vips")
    private List<YQVIPStatusModel.VIPBean> allowedVips;
    @SerializedName("is_vip")
    private int isVip;
    @SerializedName("has_real_exam")
    private int hasRealExam;
    /**
     * Backs getAllowDownload, isAllowDownload and setAllowDownload. It is separate from
     * offlineDownload below, which backs isOfflineDownload().
     */
    @SerializedName("is_offline_download")
    private int isOfflineDownload;
    private String examType;
    @SerializedName("update_time")
    private long updateTime;
    @SerializedName("zip_create_time")
    private long zipCreateTime;
    private int downloadProgress = -1;
    private int price;
    private String desc;

    @SerializedName("total_star")
    private int totalStar;
    @SerializedName("unlocked_level_count")
    private int unlockedLevelCount;
    @SerializedName("total_question_count")
    private int totalQuestionCount;
    @SerializedName("learn_question_count")
    private int learnQuestionCount;

    @SerializedName("prepare_guide")
    private String prepareGuide;
    /**
     * Local int flag that isNew() combines by OR with the Gson boolean isNew, so either source can
     * mark the map as new.
     */
    private int newMap;
    private int offlineDownload;
    @SerializedName("ad_ids")
    private ArrayList<Integer> adIds;
    private boolean hasProgress;
    private ArrayList<YQUserPlanProgressBean> progressList;
    private YQPlanUserMapBean userMap;
    @SerializedName("finished_chapter_count")
    private int finishedChapterCount;
    @SerializedName("chapter_count")
    private int chapterCount;
    @SerializedName("top_time")
    private long topTime;
    @SerializedName("study_num")
    private int studyNum;
    private YQQuestionBankProgressBean questionBankProgressBean;
    private List<YQPlanQuestionTrunksBean> questionTrunks;
    private List<YQQuestionChapterInfoSaveBean> questionInfoSaveList;


    /**
     * Derived from type alone, not from practiceMode. Type 4 or 5 gives 1, and every other type,
     * including 0 before deserialization, gives 0.
     */
    public int getIsPractice() {
        if (type == TYPE_RECITE || type == TYPE_PAY_MISSION) {
            return 1;
        }
        return 0;
    }

    public int getHasEntry() {
        return hasEntry;
    }

    public int getAllQuestionCount() {
        return allCount;
    }

    public void setAllQuestionCount(int allCount) {
        try {
            this.allCount = allCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getInstructionImgs() {
        if (instructionImgs == null) {
            instructionImgs = new ArrayList<>();
        }
        return instructionImgs;
    }

    public void setInstructionImgs(ArrayList<String> instructionImgs) {
        this.instructionImgs = instructionImgs;
    }

    public ArrayList<YQChapter> getChapterData() {
        if (chapterData == null) {
            chapterData = new ArrayList<>();
        }
        return chapterData;
    }

    public void setChapterData(ArrayList<YQChapter> chapterData) {
        this.chapterData = chapterData;
    }

    /**
     * Matches the local chapter id, not the real chapter id (see getChapterByRealId). It returns
     * the first chapter with that id, or null when chapterData is null or nothing matches.
     */
    public YQChapter getChapterById(int chapterId) {
        if (chapterData == null) {
            return null;
        }
        for (YQChapter chapter : chapterData) {
            if (chapter.getId() == chapterId) {
                return chapter;
            }
        }
        return null;
    }

    /**
     * Counts only chapters whose level list is non-null and non-empty. For example, three chapters
     * with 2, 0 and 5 levels give 2.
     */
    public int getInterviewTotalChapterCount() {
        int totalChapterCount = 0;
        try {
            for (YQChapter chapter : getChapterData()) {
                if (chapter.getLevels() != null
                        && !chapter.getLevels().isEmpty()) {
                    totalChapterCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalChapterCount;
    }

    /**
     * Sums each level's total question count over all chapters. It then stores the sum twice as a
     * side effect: in QuestionDatabase under this map's id, and in the totalQuestionCount field
     * read by getTotalQuestionCount(). Any exception while walking the chapters ends the loop
     * early, and the partial sum is still stored and returned.
     */
    public int getInterviewTotalQuestionCount() {
        int totalCount = 0;
        try {
            for (YQChapter chapter : getChapterData()) {
                for (YQLevel level : chapter.getLevels()) {
                    totalCount += level.getTotalQuestionCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        QuestionDatabase.getInstance().setInterviewTotalQuestionCount(getId(), totalCount);
        setTotalQuestionCount(totalCount);
        return totalCount;
    }

    /**
     * Works like getInterviewTotalQuestionCount but sums learned counts. It writes the result to
     * QuestionDatabase and to learnQuestionCount, so getLearnQuestionCount reflects the last call.
     * Level values only carry the user's progress after populateProgressLevelData has run.
     */
    public int getInterviewLearnQuestionCount() {
        int learnCount = 0;
        try {
            for (YQChapter chapter : getChapterData()) {
                for (YQLevel level : chapter.getLevels()) {
                    learnCount += level.getLearnQuestionCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        QuestionDatabase.getInstance().setInterviewLearnQuestionCount(getId(), learnCount);
        setLearnQuestionCount(learnCount);
        return learnCount;
    }

    /**
     * Counts chapters with at least one level that has learned questions. The break leaves only
     * the inner loop, so each chapter adds at most 1. For example, levels with learned counts 0, 3
     * and 4 still count that chapter once.
     */
    public int getInterviewLearnChapterCount() {
        int learnCount = 0;
        try {
            for (YQChapter chapter : getChapterData()) {
                for (YQLevel level : chapter.getLevels()) {
                    if (level.getLearnQuestionCount() > 0) {
                        learnCount++;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return learnCount;
    }

    public String getFullJsonString() {
        return YQGsonUtils.toJson(this);
    }

    /**
     * Serializes the whole map, then drops the "chapter_data" key so the string stays small. If
     * parsing the full JSON fails, it falls back to the full string with chapters included.
     */
    public String getMissionJsonString() {
        try {
            JSONObject jsonObject = new JSONObject(getFullJsonString());
            jsonObject.remove("chapter_data");
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return getFullJsonString();
        }
    }

    public int getAllRank() {
        return allRank;
    }

    public void setAllRank(int allRank) {
        this.allRank = allRank;
    }


    public boolean hasRealExam() {
        return hasRealExam == 1;
    }

    public int getHasRealExam() {
        return hasRealExam;
    }

    public void setHasRealExam(int hasRealExam) {
        this.hasRealExam = hasRealExam;
    }

    public YQStatsInMap getStats() {
        return stats;
    }

    public void setStats(YQStatsInMap stats) {
        this.stats = stats;
    }

    public YQProgressInMap getProgress() {
        if (progress == null) {
            progress = new YQProgressInMap();
        }
        return progress;
    }

    public void setProgress(YQProgressInMap progress) {
        this.progress = progress;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    /**
     * True while expiration is at or after the current server time in seconds. An unset expiration
     * of 0 is therefore false for any positive server time.
     */
    public boolean isExpiration() {
        return expiration >= TimeUtils.getInstance().getServerTimeSeconds();
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getAllowDownload() {
        return isOfflineDownload;
    }

    /**
     * Scans the progress scores for the first entry with the given real chapter id and returns its
     * last real level id. It returns 0 when no score matches or the score list is null.
     * getProgress never returns null, because it creates an empty progress object on demand.
     */
    public int getProgressLastRealLevelId(int realChapterId) {
        List<YQScoreInProgress> score = getProgress().getScore();
        if (score != null) {
            for (YQScoreInProgress scoreBean : score) {
                if (scoreBean.getRealChapterId() == realChapterId) {
                    return scoreBean.getLastRealLevelId();
                }
            }
        }
        return 0;
    }

    public List<String> getCourse() {
        return course;
    }

    public void setCourse(List<String> course) {
        this.course = course;
    }

    public int getRank() {
        return rank;
    }


    public List<String> getQuestionTypes() {
        return questionTypes;
    }

    public void setQuestionTypes(List<String> questionTypes) {
        this.questionTypes = questionTypes;
    }

    public List<String> getProvince() {
        if (province == null) {
            province = new ArrayList<>();
        }
        return province;
    }

    public void setProvince(List<String> province) {
        this.province = province;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVersion() {
        // Reporting 0 as 1 gives callers comparing versions a floor of 1.
        if (version == 0) {
            return 1;
        }
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    /**
     * The positive cached field wins. Otherwise it counts levels across chapters into a local
     * variable that shadows the field, so the count is recomputed on every call and never cached.
     * An exception midway returns the partial count.
     */
    public int getLevelCount() {
        if (levelCount > 0) {
            return levelCount;
        }
        int levelCount = 0;
        try {
            for (YQChapter chapter : getChapterData()) {
                for (int j = 0; j < chapter.getLevels().size(); j++) {
                    levelCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return levelCount;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    /**
     * newMap is set through setNewMap and parcelled, while isNew comes from the "is_new" JSON key;
     * either one being set is enough.
     */
    public boolean isNew() {
        return isNew || newMap == 1;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNewMap(int newMap) {
        this.newMap = newMap;
    }

    public void setHasEntry(int hasEntry) {
        this.hasEntry = hasEntry;
    }


    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isAllowDownload() {
        return isOfflineDownload == 1;
    }

    /**
     * Asks StudyDataManager for the download status keyed by this map's id on every call, so the
     * value follows the shared download state rather than anything stored in this object.
     */
    public int getDownloadProgress() {
        int projectDownloadProgress;
        synchronized ("lock") {
            projectDownloadProgress = StudyDataManager.getInstance().getStatus(id);
        }
        return projectDownloadProgress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getZipCreateTime() {
        return zipCreateTime;
    }

    public void setZipCreateTime(long zipCreateTime) {
        this.zipCreateTime = zipCreateTime;
    }

    public String getExamTestTypeFirstIndex() {
        // Uses the exam-prefixed list. For an empty or null testType it returns "" rather than
        // throwing.
        List<String> examTestType = getExamTestType();
        if (examTestType.isEmpty()) {
            return "";
        }
        return examTestType.get(0);
    }

    public List<String> getExamTestType() {
        // Each entry is exam concatenated with the test type. For example, exam "A" and testType
        // ["1","2"] give ["A1","A2"]. A null or empty testType gives a fresh empty list.
        List<String> examTestType = new ArrayList<>();
        if (getTestType() == null || getTestType().isEmpty()) {
            return new ArrayList<>();
        }
        for (String testType : getTestType()) {
            examTestType.add(getExam() + testType);
        }
        return examTestType;
    }

    public String getTestTypeFirstIndex() {
        // Returns the raw first test type, without the exam prefix that getExamTestTypeFirstIndex
        // adds.
        if (testType == null || testType.isEmpty()) {
            return "";
        }
        return testType.get(0);
    }

    public String getTestTypeString() {
        // Joins test types with "、", for example ["a","b","c"] → "a、b、c". A null or empty list
        // gives "".
        return getStringFromArray(testType);
    }

    public List<String> getTestType() {
        return testType;
    }

    public void setTestType(List<String> testType) {
        this.testType = testType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public int getOfflineDownload() {
        return offlineDownload;
    }

    public void setOfflineDownload(int offlineDownload) {
        this.offlineDownload = offlineDownload;
    }

    public String getPrepareGuide() {
        return prepareGuide;
    }

    public void setPrepareGuide(String prepareGuide) {
        this.prepareGuide = prepareGuide;
    }

    public ArrayList<Integer> getAdIds() {
        return adIds;
    }

    public void setAdIds(ArrayList<Integer> adIds) {
        this.adIds = adIds;
    }

    public int getTotalStar() {
        return totalStar;
    }

    public void setTotalStar(int totalStar) {
        this.totalStar = totalStar;
    }

    public int getUnlockedLevelCount() {
        return unlockedLevelCount;
    }

    public void setUnlockedLevelCount(int unlockedLevelCount) {
        this.unlockedLevelCount = unlockedLevelCount;
    }

    public void setTotalQuestionCount(int totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public int getLearnQuestionCount() {
        return learnQuestionCount;
    }

    public void setLearnQuestionCount(int learnQuestionCount) {
        this.learnQuestionCount = learnQuestionCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public YQMapMetaData getMetaData() {
        if (metaData == null) {
            metaData = new YQMapMetaData();
        }
        return metaData;
    }

    public void setMetaData(YQMapMetaData metaData) {
        this.metaData = metaData;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getDepositActivityType() {
        return depositActivityType;
    }

    public void setDepositActivityType(int depositActivityType) {
        this.depositActivityType = depositActivityType;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public enum SaleStatus {
        // 提前预售时间
        BEFORE_SALE_TIME,
        // 提前销售开始时间
        BEFORE_START_TIME,
        // 正在销售
        ON_SELLING,
        // 正在开售
        ON_STARTING,
        // 超过销售时间
        BEYOND_SALE_TIME,
        // 超过销售限额
        BEYOND_SALE_SEAT,
        // 售完下架
        SOLD_OUT
    }

    /**
     * 获取保证金退款金额
     */
    public int getDepositActivityRefundPrice() {
        return depositActivityRefundPrice;
    }

    public void setDepositActivityRefundPrice(int depositActivityRefundPrice) {
        this.depositActivityRefundPrice = depositActivityRefundPrice;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public void setStartSaleTime(long startSaleTime) {
        this.startSaleTime = startSaleTime;
    }

    public long getEndSaleTime() {
        return endSaleTime;
    }

    public void setEndSaleTime(long endSaleTime) {
        this.endSaleTime = endSaleTime;
    }

    public int getTotalQuestionsCount() {
        return totalQuestionsCount;
    }

    public int getRecitedQuestionsCount() {
        return recitedQuestionsCount;
    }

    public void setRecitedQuestionsCount(int recitedQuestionsCount) {
        this.recitedQuestionsCount = recitedQuestionsCount;
    }

    public void setTotalQuestionsCount(int totalQuestionsCount) {
        this.totalQuestionsCount = totalQuestionsCount;
    }

    public int getBought() {
        return bought;
    }

    public void setBought(int bought) {
        this.bought = bought;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getRefundDay() {
        return refundDay;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRefundDay(int refundDay) {
        this.refundDay = refundDay;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /******************* 计算操作block *********************/

    private double divide(int a, int b) {
        // A zero divisor short-circuits to 0 rather than letting BigDecimal throw
        // ArithmeticException. getRMBPrice relies on this only in theory, since it always divides
        // by 100.
        if (b == 0) {
            return 0;
        }
        // Building from the integer string keeps the operands exact before the rounded division.
        BigDecimal dividend = new BigDecimal(Integer.toString(a));
        BigDecimal divisor = new BigDecimal(Integer.toString(b));
        //四舍五入保留小数点后两位
        return dividend.divide(divisor, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns a one-decimal quotient as text, dropping a trailing ".0". For example, 7/2 → 3.5 →
     * "3.5", and 8/2 → 4.0 → "4". Unlike divide there is no zero check, so b == 0 throws
     * ArithmeticException from BigDecimal.divide.
     */
    public String divideFloat(int a, int b) {
        BigDecimal dividend = new BigDecimal(Integer.toString(a));
        BigDecimal divisor = new BigDecimal(Integer.toString(b));
        //四舍五入保留小数点后一位
        double doubleValue = dividend.divide(divisor, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
        try {
            // When the one-decimal result is whole, it divides again at scale 0 with the same
            // rounding so the text has no fraction. For example, 79/20 = 3.95 rounds to 4.0 at one
            // decimal, and the scale-0 division gives 4 → "4".
            if (String.valueOf(doubleValue).contains(".0")) {
                return String.valueOf(dividend.divide(divisor, 0, BigDecimal.ROUND_HALF_UP)
                        .intValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(doubleValue);
    }

    /**
     * Rounds half up to one decimal and then truncates with intValue. For example, 149/100 = 1.49
     * → 1.5 → 1, and 196/100 = 1.96 → 2.0 → 2. A zero divisor throws ArithmeticException.
     */
    public int divideInt(int a, int b) {
        BigDecimal dividend = new BigDecimal(Integer.toString(a));
        BigDecimal divisor = new BigDecimal(Integer.toString(b));
        return dividend.divide(divisor, 1, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * @param cent (分)
     * @return yuan (元)
     */
    public double getRMBPrice(int cent) {
        // Converts cents to yuan with two decimals. For example, 1999 → 19.99 and 5 → 0.05.
        return divide(cent, 100);
    }

    /**
     * @param cent (分)
     * @return yuan(元)
     */
    public String getRMB1Price(int cent) {
        // 是否有输入的价格
        if (cent != 0) {
            // Removes trailing zeros and avoids exponent notation. For example, 1990 → 19.9 →
            // "19.9", and 2000 → 20.0 → "20" (stripTrailingZeros alone would give 2E+1, which
            // toPlainString renders as "20"). Zero takes the else branch and returns "0" directly.
            return BigDecimal.valueOf(getRMBPrice(cent)).stripTrailingZeros().toPlainString();
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * Yuan as an int via divideInt. For example, 1950 → 19.5 → 19, and 1996 → 19.96 → 20.0 → 20.
     */
    public int getRMB2Price(int cent) {
        return divideInt(cent, 100);
    }

    public String getCurrentPrice() {
        // Formats the stored price as is, without the cent-to-yuan conversion the getRMB methods
        // apply. An int has no fraction, so 1990 gives "1990". The pattern has no grouping
        // separator, so no thousands commas appear.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(getPrice());
    }

    public YQDiscountInfo getDiscountInfo() {
        if (discountInfo == null) {
            discountInfo = new YQDiscountInfo();
        }
        return discountInfo;
    }

    public void setDiscountInfo(YQDiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }

    private String getStringFromArray(List<String> stringArray) {
        // Used by getTestTypeString. It puts the separator only between items, so a single item
        // gives just that item.
        if (stringArray == null || stringArray.isEmpty()) {
            return "";
        }
        // 可变字符串，好处在于后面改变字符串长度时不需要重新申请内存和复制。
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < stringArray.size(); i++) {
            stringBuilder.append(stringArray.get(i));
            if (i != stringArray.size() - 1) {
                stringBuilder.append("、");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取已完成任务个数
     */
    private int getCompletedTaskNumber() {
        // Counts entries in progressList whose level is completed. A null or empty list gives 0.
        int completedTaskNumber = 0;
        if (progressList == null || progressList.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < progressList.size(); i++) {
            if (progressList.get(i).isLevelCompleted()) {
                completedTaskNumber += 1;
            }
        }
        return completedTaskNumber;
    }

    public boolean isVipAdded() {
        return isVip == IS_VIP_ADDED;
    }

    public boolean isVipAddedAndAllowVips() {
        // Requires both the server VIP flag and a non-empty allowed VIP list. getAllowedVips
        // replaces null with an empty list, so this never fails on a missing list.
        return isVip == IS_VIP_ADDED && isAllowVips();
    }

    public boolean isAllowVips() {
        return !getAllowedVips().isEmpty();
    }

    public List<YQVIPStatusModel.VIPBean> getAllowedVips() {
        if (allowedVips == null) {
            allowedVips = new ArrayList<>();
        }
        return allowedVips;
    }

    public YQVIPStatusModel.VIPBean getAllowedVipsFirstIndex() {
        // Returns the first allowed VIP in server order, or null when there are none.
        List<YQVIPStatusModel.VIPBean> allowedVips = getAllowedVips();
        if (allowedVips.isEmpty()) {
            return null;
        }
        return allowedVips.get(0);
    }

    public boolean isSwitchRemind() {
        return isSwitchRemind;
    }

    public void setSwitchRemind(boolean switchRemind) {
        isSwitchRemind = switchRemind;
    }

    public YQMap.SaleStatus getReciteSaleState() {
        // The order of checks decides the result. An endTime already passed wins first, so an
        // unset endTime of 0 yields SOLD_OUT for any positive server time. Next comes a sale start
        // still in the future. Then comes a set endSaleTime that is reached or passed; an
        // endSaleTime of 0 means no end. Anything else is ON_SELLING.
        long serverTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        if (this.endTime < serverTimeSeconds) {
            return YQMap.SaleStatus.SOLD_OUT;
        }
        if (serverTimeSeconds < startSaleTime) {
            return YQMap.SaleStatus.BEFORE_SALE_TIME;
        }
        if (serverTimeSeconds >= endSaleTime && endSaleTime != 0) {
            return YQMap.SaleStatus.BEYOND_SALE_TIME;
        }
        return YQMap.SaleStatus.ON_SELLING;
    }

    public int getMapCurrentStatus() {
        // remind map list
        List<Integer> remindList = PreferenceStore.getInstance().loadPayMapRemindIds(AppConfig.getInstance().getContext(), "PREFERENCE_PAY_MAP_REMIND");
        long serverTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        // Outside the map's own start and end window, the result is SALE_GONE regardless of any
        // sale times. isOffShelf uses the same test.
        if (startTime > serverTimeSeconds || endTime < serverTimeSeconds) {
            return SALE_GONE;
        }
        // A sale time of 0 means that bound is open, so the four clauses cover both bounds set,
        // only a start, only an end, and neither. Comparisons are strict. For example, with now =
        // 1000, startSaleTime = 900 and endSaleTime = 0, the second clause matches.
        if ((startSaleTime < serverTimeSeconds && endSaleTime > serverTimeSeconds)
                || (startSaleTime < serverTimeSeconds && endSaleTime == 0)
                || (endSaleTime > serverTimeSeconds && startSaleTime == 0)
                || (startSaleTime == 0 && endSaleTime == 0)) {
            // Within the sale window, a map with trial days where the user has already finished a
            // chapter asks to unlock instead of offering a plain purchase. hasFinishOneChapter is
            // set from outside through its setter.
            if (trialDays > 0 && hasFinishOneChapter) {
                return UNLOCK_PATTERN;
            }
            return BUY_NOW;
        }
        // A sale start still ahead shows a reminder button. For example, with now = 1000,
        // startSaleTime = 1200 and this id in the saved list, the result is HAS_REMIND; without
        // the id it is REMIND.
        if (startSaleTime > serverTimeSeconds) {
            if (remindList.contains(id)) {
                return HAS_REMIND;
            }
            return REMIND;
        }
        // Reached only when the sale window did not match and the start is not ahead, which leaves
        // a passed end sale time.
        if (endSaleTime < serverTimeSeconds) {
            return SALE_FINISHED;
        }
        return BUY_NOW;
    }

    public int isCompleteTask() {
        return isCompleteTask;
    }

    public void setCompleteTask(int completeTask) {
        isCompleteTask = completeTask;
    }

    /**
     * 会员到期
     */
    public boolean isAddMapByVipExpirationEnd() {
        // True when the map was added through VIP without being bought and the user's latest
        // matching VIP end time is before now. The user having no matching VIP gives 0, which also
        // counts as ended.
        return isVipAddedNoBought() && getUserMaxEndTimeInCourseVips() < TimeUtils.getInstance().getServerTimeSeconds();
    }

    /**
     * 会员有效期内
     */
    public boolean isAddedMapByVipInExpiration() {
        // Strictly greater than now, so an end time equal to the current second is neither in
        // expiration nor ended.
        return isVipAddedNoBought() && getUserMaxEndTimeInCourseVips() > TimeUtils.getInstance().getServerTimeSeconds();
    }

    public boolean isAllowVipsUserHas() {
        return getUserMaxEndTimeInCourseVips() > TimeUtils.getInstance().getServerTimeSeconds();
    }

    /**
     * 获取单张导图中该用户有效会员里结束时间最大的会员
     */
    public YQVIPStatusModel.VIPBean getUserValidMaxEndTimeVipBeanInMapVips() {
        // The privilege model is fetched first, but any result requires AppContext to be ready.
        // Otherwise the method returns null without reading the model.
        YQVIPStatusModel privilegeBean = YQUserPrivilege.getInstance().getModel();
        if (!AppContext.getInstance().isReady()) {
            return null;
        }
        // Uses only the user's valid VIPs, unlike getUserMaxEndTimeInCourseVips, which scans the
        // full VIP list.
        List<YQVIPStatusModel.VIPBean> validVipList = privilegeBean.getValidVips();
        List<YQVIPStatusModel.VIPBean> allowedVips = getAllowedVips();
        if (validVipList.isEmpty()) {
            return null;
        }
        if (allowedVips.isEmpty()) {
            return null;
        }

        YQVIPStatusModel.VIPBean resultsModel = null;
        // This is a nested loop over user VIPs and allowed VIPs matched by vid. Among matches it
        // keeps the one with the latest end time, and the first match wins ties. For example, user
        // VIPs {vid 1, end 500} and {vid 2, end 900}, with allowed vids 1 and 2, give the vid 2
        // entry.
        for (YQVIPStatusModel.VIPBean userVip : validVipList) {
            for (YQVIPStatusModel.VIPBean mapVip : allowedVips) {
                if (userVip.getVid() == mapVip.getVid()) {
                    if (resultsModel == null) {
                        resultsModel = userVip;
                    } else if (userVip.getEndTime() > resultsModel.getEndTime()) {
                        resultsModel = userVip;
                    }
                }
            }
        }
        return resultsModel;
    }

    /**
     * 获取单张导图中该用户最大有效期
     */
    public long getUserMaxEndTimeInCourseVips() {
        // Same vid matching as the method above, but over the full VIP list, including expired
        // ones. It returns only the latest end time. A context that is not ready, an empty list on
        // either side, or no vid match all give 0.
        YQVIPStatusModel privilegeBean = YQUserPrivilege.getInstance().getModel();
        if (!AppContext.getInstance().isReady()) {
            return 0;
        }
        List<YQVIPStatusModel.VIPBean> vipBeanList = privilegeBean.getVipList();
        List<YQVIPStatusModel.VIPBean> allowedVips = getAllowedVips();
        if (vipBeanList.isEmpty()) {
            return 0;
        }
        if (allowedVips.isEmpty()) {
            return 0;
        }

        YQVIPStatusModel.VIPBean resultsModel = null;
        for (YQVIPStatusModel.VIPBean userVip : vipBeanList) {
            for (YQVIPStatusModel.VIPBean mapVip : allowedVips) {
                if (userVip.getVid() == mapVip.getVid()) {
                    if (resultsModel == null) {
                        resultsModel = userVip;
                    } else if (userVip.getEndTime() > resultsModel.getEndTime()) {
                        resultsModel = userVip;
                    }
                }
            }
        }
        if (resultsModel == null) {
            return 0;
        } else {
            return resultsModel.getEndTime();
        }
    }

    /**
     * ----------------业务判断方法块------------------------
     */

    public boolean isShowRefundExpired() {
        return showRefundExpired;
    }

    public void setShowRefundExpired(boolean showRefundExpired) {
        this.showRefundExpired = showRefundExpired;
    }

    public boolean isShowCompleteTaskRefund() {
        return showCompleteTaskRefund;
    }

    public void setShowCompleteTaskRefund(boolean showCompleteTaskRefund) {
        this.showCompleteTaskRefund = showCompleteTaskRefund;
    }

    public boolean isShowCompleteTask() {
        return showCompleteTask;
    }

    public void setShowCompleteTask(boolean showCompleteTask) {
        this.showCompleteTask = showCompleteTask;
    }

    public boolean isContainDeposit() {
        // A depositActivityType of 1 marks a map with a deposit activity.
        return getDepositActivityType() == 1;
    }

    public boolean isOfflineDownload() {
        // Reads offlineDownload, not isOfflineDownload, which backs isAllowDownload.
        return offlineDownload == 1;
    }

    public boolean isHasEntry() {
        return hasEntry == 1;
    }

    public boolean isPracticeMode() {
        return practiceMode == 1;
    }

    public int getPracticeMode() {
        return practiceMode;
    }

    public void setPracticeMode(int practiceMode) {
        this.practiceMode = practiceMode;
    }

    public boolean isBought() {
        return bought == 1;
    }

    /**
     * 获取最终导图模式
     */
    public int getMapMode() {
        // Practice mode takes precedence over entry, and entry over challenge. For example,
        // practiceMode = 1 and hasEntry = 1 give MODE_PRACTICE (3). Both at 0 give MODE_CHALLENGE
        // (1).
        if (isPracticeMode()) {
            return MODE_PRACTICE;
        } else {
            if (isHasEntry()) {
                return MODE_ENTRY;
            } else {
                return MODE_CHALLENGE;
            }
        }
    }

    public boolean isBoughtInterViewMapExpiration() {
        // Combines the purchase flag with isExpiration, which is true while expiration is at or
        // after server time.
        return isBought() && isExpiration();
    }

    public boolean isBoughtInterViewMapExpirationInDetail() {
        if (getProgress() == null) {
            return isBoughtInterViewMapExpiration();
        }
        // Uses the progress object's own purchase flag, compared with the value 1, and its
        // isExpirationEnd instead of this map's bought and expiration fields.
        return getProgress() != null && getProgress().getIsBought() == IS_VIP_ADDED && !getProgress().isExpirationEnd();
    }

    public boolean isVipAddedNoBought() {
        // Distinguishes maps a VIP added from maps the user paid for. Both VIP expiration checks
        // build on this.
        return isVip == IS_VIP_ADDED && !isBought();
    }

    public void setAllowDownload(int allowDownload) {
        this.isOfflineDownload = allowDownload;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public int getSkipCrystals() {
        return skipCrystals;
    }

    public void setSkipCrystals(int skipCrystals) {
        this.skipCrystals = skipCrystals;
    }

    public boolean isHasProgress() {
        return hasProgress;
    }

    public void setHasProgress(boolean hasProgress) {
        this.hasProgress = hasProgress;
    }

    public List<String> getChapters() {
        return chapters;
    }

    public void setChapters(List<String> chapters) {
        this.chapters = chapters;
    }

    public int getLevelUnLockPos(int chapterLocalId) {
        // Collects the chapter's real level ids in order and returns the index of the progress's
        // last real level id among them. For example, level ids [11, 12, 13] with a last id of 12
        // give 1. A missing chapter gives an empty list, and no match gives -1.
        List<Integer> unLockList = new ArrayList<>();
        YQChapter mapChapterById = getChapterById(chapterLocalId);
        // 真实章节ID
        int realChapterId = mapChapterById != null ? mapChapterById.getRealChapterId() : 0;
        if (mapChapterById != null) {
            for (YQLevel mapLevel : mapChapterById.getLevels()) {
                // 真实关卡ID
                unLockList.add(mapLevel.getRealLevelId());
            }
        }
        int lastRealLevelId = getProgressLastRealLevelId(realChapterId);
        for (int i = 0; i < unLockList.size(); i++) {
            if (lastRealLevelId == unLockList.get(i)) {
                return i;
            }
        }
        return -1;
    }

    public int getLastChapterUnLockPos(List<YQChapter> mapChapterList) {
        // Scans from the end and returns the highest index whose chapter has any levels. For
        // example, level counts [3, 2, 0] give 1. An empty list, or all chapters without levels,
        // give -1.
        int mapLastUnLockPos = -1;
        for (int i = mapChapterList.size() - 1; i >= 0; i--) {
            YQChapter YQChapter = mapChapterList.get(i);
            if (YQChapter.getLevelCount() > 0) {
                mapLastUnLockPos = i;
                break;
            }
        }
        return mapLastUnLockPos;
    }

    public YQChapter getChapterByRealId(int realChapterId) {
        // Matches on the real chapter id rather than the local id used by getChapterById.
        if (chapterData == null) {
            return null;
        }
        for (YQChapter chapter : chapterData) {
            if (chapter.getRealChapterId() == realChapterId) {
                return chapter;
            }
        }
        return null;
    }

    /**
     * @return 真实ChapterId 对应的 本地 position
     */
    public int getChapterByRealIdPosition(int realChapterId) {
        // A null list or no match also returns 0, the same as a match at the first position, so
        // callers cannot tell these cases apart.
        if (chapterData == null) {
            return 0;
        }
        for (int i = 0; i < chapterData.size(); i++) {
            YQChapter YQChapter = chapterData.get(i);
            if (YQChapter.getRealChapterId() == realChapterId) {
                return i;
            }
        }
        return 0;
    }

    public int getObligatoryTotalNumber() {
        // Counts levels whose isElective is 0, across all chapters, skipping chapters with null or
        // empty level lists. For example, chapters with electives [0, 1] and [0, 0] give 3.
        List<YQChapter> chapters = getChapterData();
        int mapTotalObligatoryNum = 0;
        if (chapters == null || chapters.isEmpty()) {
            return mapTotalObligatoryNum;
        }
        for (int i = 0; i < chapters.size(); i++) {
            List<YQLevel> levels = chapters.get(i).getLevels();
            if (levels == null || levels.isEmpty()) {
                continue;
            }
            for (int j = 0; j < levels.size(); j++) {
                boolean isKeyQuestion = levels.get(j).getIsElective() == 0;
                if (isKeyQuestion) {
                    mapTotalObligatoryNum++;
                }
            }
        }
        return mapTotalObligatoryNum;
    }

    public boolean isObligatoryLevel(int realLevelId) {
        // Returns true if any level with this real level id has isElective 0. The break leaves
        // only the inner loop, but the flag stays true once set.
        List<YQChapter> chapters = getChapterData();
        boolean levelIsObligatory = false;
        if (chapters == null || chapters.isEmpty()) {
            return levelIsObligatory;
        }
        for (int i = 0; i < chapters.size(); i++) {
            List<YQLevel> levels = chapters.get(i).getLevels();
            if (levels == null || levels.isEmpty()) {
                continue;
            }
            for (int j = 0; j < levels.size(); j++) {
                YQLevel level = levels.get(j);
                boolean isKeyQuestion = level.getIsElective() == 0;
                if (realLevelId == level.getRealLevelId() && isKeyQuestion) {
                    levelIsObligatory = true;
                    break;
                }
            }
        }
        return levelIsObligatory;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTag() {
        if (tag == null) {
            tag = new ArrayList<>();
        }
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public List<String> getLevels() {
        return levels;
    }

    public void setLevels(List<String> levels) {
        this.levels = levels;
    }

    public YQMap getUserMapInfo() {
        return userMapInfo;
    }

    public int getStudyNum() {
        return studyNum;
    }

    public void setStudyNum(int studyNum) {
        this.studyNum = studyNum;
    }

    public ArrayList<String> getProfileImgs() {
        if (profileImgs == null) {
            profileImgs = new ArrayList<>();
        }
        return profileImgs;
    }

    public void setProfileImgs(ArrayList<String> profileImgs) {
        this.profileImgs = profileImgs;
    }

    public boolean isOffShelf() {
        // Same window test as the SALE_GONE branch of getMapCurrentStatus: the map has not started
        // yet, or its end time has passed.
        long serverTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        return startTime > serverTimeSeconds || endTime < serverTimeSeconds;
    }

    /**
     * 售完下架
     */
    public boolean isOffSale() {
        // Unlike isOffShelf, this only looks at endSaleTime. 0 means no end, and an end equal to
        // now already counts as off sale.
        long serverTimeSeconds = TimeUtils.getInstance().getServerTimeSeconds();
        return endSaleTime != 0 && endSaleTime <= serverTimeSeconds;
    }

    public YQPlanUserMapBean getUserMap() {
        return userMap;
    }

    public void setUserMap(YQPlanUserMapBean userMap) {
        this.userMap = userMap;
    }

    public boolean isHasFinishOneChapter() {
        return hasFinishOneChapter;
    }

    public void setHasFinishOneChapter(boolean hasFinishOneChapter) {
        this.hasFinishOneChapter = hasFinishOneChapter;
    }

    public int getFinishedChapterCount() {
        return finishedChapterCount;
    }

    public void setFinishedChapterCount(int finishedChapterCount) {
        this.finishedChapterCount = finishedChapterCount;
    }

    public int getChapterCount() {
        return chapterCount;
    }


    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public int getIsTrial() {
        return isTrial;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public int getDepositActivitySwitch() {
        return depositActivitySwitch;
    }

    public void setDepositActivitySwitch(int depositActivitySwitch) {
        this.depositActivitySwitch = depositActivitySwitch;
    }

    public long getDepositActivityTime() {
        return depositActivityTime;
    }

    public void setDepositActivityTime(long depositActivityTime) {
        this.depositActivityTime = depositActivityTime;
    }

    public List<YQNewContact> getContactList(List<YQNewContact> contacts, boolean isLogin) {
        // Splits contacts by their recommend flag, sorts each group by tag through
        // getContactListSort, and concatenates recommended first. For example, when logged in, a
        // recommended QQ contact (tag 107) still comes before a non-recommended online service
        // contact (tag 101).
        List<YQNewContact> finalResult = new ArrayList<>();
        List<YQNewContact> sortData = new ArrayList<>();
        List<YQNewContact> notSortData = new ArrayList<>();
        List<YQNewContact> recommendData;
        List<YQNewContact> notRecommendData;
        for (YQNewContact contact : contacts) {
            if (contact.isRecommend()) {
                sortData.add(contact);
            } else {
                notSortData.add(contact);
            }
        }
        // 没有非推荐联系方式时，取消推荐列表中的推荐标记
        boolean emptyNotRecommend = notSortData.size() == 0;
        recommendData = getContactListSort(sortData, emptyNotRecommend, isLogin);
        finalResult.addAll(recommendData);
        notRecommendData = getContactListSort(notSortData, false, isLogin);
        finalResult.addAll(notRecommendData);
        return finalResult;
    }

    private List<YQNewContact> getContactListSort
            (List<YQNewContact> list, boolean emptyNotRecommend, boolean isLogin) {
        // Mutates the contacts in place, setting their tag and possibly clearing recommend, then
        // sorts and returns the same list object. An empty list is returned untouched.
        if (list.size() == 0) return list;
        for (YQNewContact contact : list) {
            if (emptyNotRecommend) {
                contact.setIsRecommend(false);
            }
            // Each consult type gets a fixed rank that depends on login state, and a lower tag
            // sorts first. For example, when logged in, online service (101), WeChat (106) and QQ
            // (107) sort in that order. When logged out, QQ group (101) comes before WeChat (104).
            if (contact.getConsultType() != YQNewContact.TYPE_WECHAT_PROGRAM_GROUP) {
                switch (contact.getConsultType()) {
                    case YQNewContact.TYPE_ON_LINE_SERVICE:
                        contact.setTag(isLogin ? 101 : 106);
                        break;
                    case YQNewContact.TYPE_PHONE_NUMBER:
                        contact.setTag(isLogin ? 102 : 107);
                        break;
                    case YQNewContact.TYPE_QQ_GROUP:
                        contact.setTag(isLogin ? 103 : 101);
                        break;
                    case YQNewContact.TYPE_QQ:
                        contact.setTag(isLogin ? 107 : 105);
                        break;
                    case YQNewContact.TYPE_WECHAT:
                        contact.setTag(isLogin ? 106 : 104);
                        break;
                    case YQNewContact.TYPE_WECHAT_PUBLIC:
                        contact.setTag(isLogin ? 105 : 103);
                        break;
                    case YQNewContact.TYPE_WECHAT_PROGRAM:
                        contact.setTag(isLogin ? 104 : 102);
                        break;
                    default:
                        // Other consult types get a tag only when both QQ keys in otherInfo are
                        // non-empty, ranking them like a QQ group. Otherwise they keep whatever
                        // tag they already had.
                        if (contact.getOtherInfo() != null
                                && !TextUtils.isEmpty(contact.getOtherInfo().getQqKeyAndroid())
                                && !TextUtils.isEmpty(contact.getOtherInfo().getContactKey())) {
                            contact.setTag(isLogin ? 103 : 101);
                        }
                        break;
                }
            } else {
                // Mini program groups share the QQ group rank: 103 when logged in, 101 when not.
                contact.setTag(isLogin ? 103 : 101);
            }
        }
        // 按 tag 升序排列
        Collections.sort(list, new Comparator<YQNewContact>() {
            @Override
            public int compare(YQNewContact r1, YQNewContact r2) {
                // Collections.sort is stable, so contacts with equal tags keep their original
                // relative order.
                return Integer.valueOf(r1.getTag()).compareTo(Integer.valueOf(r2.getTag()));
            }
        });
        return list;
    }

    public ArrayList<YQStagesBean> getStages() {
        return stages;
    }

    public void setStages(ArrayList<YQStagesBean> stages) {
        this.stages = stages;
    }

    public int getObjectivePracticeTotalQuestions() {
        return objectivePracticeTotalQuestions;
    }

    public void setObjectivePracticeTotalQuestions(int objectivePracticeTotalQuestions) {
        this.objectivePracticeTotalQuestions = objectivePracticeTotalQuestions;
    }

    public int getObjectivePracticeTotalDone() {
        return objectivePracticeTotalDone;
    }

    public void setObjectivePracticeTotalDone(int objectivePracticeTotalDone) {
        this.objectivePracticeTotalDone = objectivePracticeTotalDone;
    }

    public int getObjectivePracticeTotalCorrect() {
        return objectivePracticeTotalCorrect;
    }

    public void setObjectivePracticeTotalCorrect(int objectivePracticeTotalCorrect) {
        this.objectivePracticeTotalCorrect = objectivePracticeTotalCorrect;
    }

    public int getValidateDays() {
        return validateDays;
    }

    public void setValidateDays(int validateDays) {
        this.validateDays = validateDays;
    }

    public int getIsShowPrice() {
        return isShowPrice;
    }

    public void setIsShowPrice(int isShowPrice) {
        this.isShowPrice = isShowPrice;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public YQQuestionBankProgressBean getQuestionBankProgressBean() {
        return questionBankProgressBean;
    }

    public void setQuestionBankProgressBean(YQQuestionBankProgressBean questionBankProgressBean) {
        this.questionBankProgressBean = questionBankProgressBean;
    }

    public List<YQPlanQuestionTrunksBean> getQuestionTrunks() {
        if (questionTrunks == null) {
            questionTrunks = new ArrayList<>();
        }
        return questionTrunks;
    }

    public void setQuestionTrunks(List<YQPlanQuestionTrunksBean> questionTrunks) {
        this.questionTrunks = questionTrunks;
    }

    public List<YQQuestionChapterInfoSaveBean> getQuestionInfoSaveList() {
        if (questionInfoSaveList == null) {
            questionInfoSaveList = new ArrayList<>();
        }
        return questionInfoSaveList;
    }

    public void saveQuestionChapterInfo(YQQuestionChapterInfoSaveBean infoSaveBean) {
        // Rebuilds the list so an entry with the same chapter id is replaced at its position, and
        // a new chapter id is appended at the end. For example, saving chapter 7 into [5, 7, 9]
        // gives [5, 7', 9], and saving chapter 8 gives [5, 7, 9, 8]. If the list holds duplicates
        // of an id, each of them is replaced. A null argument changes nothing.
        if (infoSaveBean == null) {
            return;
        }
        boolean isNeedInsert = true;
        List<YQQuestionChapterInfoSaveBean> infoSaveList = new ArrayList<>();
        List<YQQuestionChapterInfoSaveBean> questionInfoSaveList = getQuestionInfoSaveList();
        if (questionInfoSaveList == null || questionInfoSaveList.isEmpty()) {
            infoSaveList.add(infoSaveBean);
        } else {
            for (YQQuestionChapterInfoSaveBean saveBean : questionInfoSaveList) {
                if (saveBean.getChapterId() == infoSaveBean.getChapterId()) {
                    isNeedInsert = false;
                    infoSaveList.add(infoSaveBean);
                } else {
                    infoSaveList.add(saveBean);
                }
            }
            if (isNeedInsert) {
                infoSaveList.add(infoSaveBean);
            }
        }
        setQuestionInfoSaveList(infoSaveList);
    }

    public void setQuestionInfoSaveList(List<YQQuestionChapterInfoSaveBean> questionInfoSaveList) {
        this.questionInfoSaveList = questionInfoSaveList;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    @Override
    public int getItemType() {
        return getType();
    }

    public int getSubTabId() {
        return subTabId;
    }

    public void setSubTabId(int subTabId) {
        this.subTabId = subTabId;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabCoverImg() {
        return tabCoverImg;
    }

    public void setTabCoverImg(String tabCoverImg) {
        this.tabCoverImg = tabCoverImg;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public ArrayList<YQReward> getRewards() {
        // A null field yields a new empty list that is not stored, so adding to the returned list
        // does not change this map.
        if (rewards == null) {
            return new ArrayList<>();
        }
        return rewards;
    }

    public void setRewards(ArrayList<YQReward> rewards) {
        this.rewards = rewards;
    }


    public boolean isShowReward() {
        // True as soon as any reward has type "voucher".
        for (YQReward reward : getRewards()) {
            if (reward.getType().equals("voucher")) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<YQNewContact> getContacts() {
        // Removes contacts with an empty number value from the stored list itself, so the removal
        // persists across calls. A null field yields a new empty list that is not stored.
        if (contacts == null) {
            return new ArrayList<>();
        } else {
            Iterator<YQNewContact> iterator = contacts.iterator();
            while (iterator.hasNext()) {
                YQNewContact contact = iterator.next();
                if (TextUtils.isEmpty(contact.getNumberValue())) {
                    iterator.remove();
                }
            }
            return contacts;
        }
    }

    public void setContacts(ArrayList<YQNewContact> contacts) {
        this.contacts = contacts;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ArrayList<String> getFeedbackChapterIds() {
        if (feedbackChapterIds == null) {
            feedbackChapterIds = new ArrayList<>();
        }
        return feedbackChapterIds;
    }

    public void setFeedbackChapterIds(ArrayList<String> feedbackChapterIds) {
        this.feedbackChapterIds = feedbackChapterIds;
    }

    public ArrayList<YQUserPlanProgressBean> getProgressList() {
        if (progressList == null) {
            progressList = new ArrayList<>();
        }
        return progressList;
    }

    public void setProgressList(ArrayList<YQUserPlanProgressBean> progressList) {
        this.progressList = progressList;
    }

    public List<YQChapter> getExerciseChapters(boolean isReal) {
        // Keeps chapters with at least one exercise for the chosen set, real or not, in
        // chapterData order.
        List<YQChapter> exerciseChapterList = new ArrayList<>();
        for (YQChapter chapter : getChapterData()) {
            if (chapter.getChapterExerciseTotalCount(isReal) > 0) {
                exerciseChapterList.add(chapter);
            }
        }
        return exerciseChapterList;
    }

    public boolean isNotFirst(boolean isReal, List<YQChapter> chapters) {
        // True once any chapter has exercised questions. For the non-real set, it also counts a
        // level exercise with any correct or wrong answer. For the real set only the chapter
        // counts are checked.
        for (YQChapter chapter : chapters) {
            if (chapter.getChapterExercisedCount(isReal) > 0) {
                return true;
            }
            if (isReal) continue;
            List<YQLevel> levels = chapter.getExerciseLevels(isReal);
            for (YQLevel level : levels) {
                List<YQExerciseQuestionStats.Stats.TypeStats> exercises = level.getExercises(isReal);
                for (YQExerciseQuestionStats.Stats.TypeStats exercise : exercises) {
                    if (exercise.getCorrect() > 0 || exercise.getWrong() > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public int getStars() {
        // Sums level stars across all chapters. There is no exception handling, unlike the
        // interview counters.
        int stars = 0;
        for (YQChapter chapter : getChapterData()) {
            for (YQLevel level : chapter.getLevels()) {
                stars += level.getStar();
            }
        }
        return stars;
    }

    public int getThreeStarsLevelCount() {
        // Counts levels with exactly three stars. For example, stars [3, 2, 3, 0] give 2.
        int threeStarsCount = 0;
        for (YQChapter chapter : getChapterData()) {
            for (YQLevel level : chapter.getLevels()) {
                if (level.getStar() == 3) {
                    threeStarsCount++;
                }
            }
        }
        return threeStarsCount;
    }

    public int getTotalQuestionCount(boolean isReal) {
        // Sums chapter exercise totals for the chosen set. An exception stops the sum and returns
        // what was added so far.
        int totalCount = 0;
        try {
            for (YQChapter chapter : getChapterData()) {
                totalCount += chapter.getChapterExerciseTotalCount(isReal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    /**
     * 将进度中的关卡数据填充到对应章节的关卡上
     */
    public void populateProgressLevelData() {
        // For each score in progress, it finds the first matching chapter and copies six per-level
        // values onto the level with the same real level id. The break after a chapter means only
        // the first matching chapter is filled.
        List<YQScoreInProgress> score = getProgress().getScore();
        if (score != null) {
            try {
                for (YQScoreInProgress scoreBean : score) {
                    int realChapterId = scoreBean.getRealChapterId();
                    int chapterId = scoreBean.getId();
                    boolean matchById = getType() == TYPE_CER_INTERVIEW;
                    for (YQChapter chapter : getChapterData()) {
                        // && binds tighter than ||, so the test is (interview type AND local id
                        // match) OR real chapter id match. Real-id matching applies to every type.
                        if (matchById && chapter.getId() == chapterId || chapter.getRealChapterId() == realChapterId) {
                            for (YQLevelDataInScore levelData : scoreBean.getLevelData()) {
                                int realLevelId = levelData.getRealLevelId();
                                for (YQLevel level : chapter.getLevels()) {
                                    if (level.getRealLevelId() == realLevelId) {
                                        level.setUnlocked(levelData.getUnlocked());
                                        level.setStar(levelData.getStar());
                                        level.setMaxCorrect(levelData.getMaxCorrect());
                                        level.setElapsedTime(levelData.getElapsedTime());
                                        level.setTotalQuestionCount(levelData.getTotalQuestionCount());
                                        level.setLearnQuestionCount(levelData.getLearnQuestionCount());
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Not annotated, so Gson reads and writes it under the key "isCompleteTask". It is also not in
     * writeToParcel, so it is 0 after unparcelling.
     */
    private int isCompleteTask;

    /**
     * UI flags for the refund and task prompts. They are parcelled, one byte each.
     */
    private boolean showRefundExpired = false;
    private boolean showCompleteTaskRefund = false;
    private boolean showCompleteTask = false;

    @SerializedName("is_add")
    private boolean isAdd;

    private boolean isSwitchRemind = false;

    /**
     * 标签页Id
     */
    @SerializedName("tab_id")
    public int tabId;
    /**
     * 子标签页id
     */
    @SerializedName("sub_tab_id")
    public int subTabId;
    /**
     * Tab图片
     */
    @SerializedName("tab_cover_img")
    public String tabCoverImg;
    @SerializedName("is_show_price")
    public int isShowPrice;
    /**
     * 是否选中
     */
    public boolean isCheck;
    /**
     * 是否置顶
     */
    public boolean isTop;
    /**
     * 是否试用中
     */
    @SerializedName("is_trial")
    private int isTrial;
    /**
     * 是否开启保证金功能
     */
    @SerializedName("deposit_activity_switch")
    private int depositActivitySwitch;
    @SerializedName("deposit_activity_time")
    private long depositActivityTime;
    private ArrayList<YQReward> rewards;
    /**
     * 联系方式列表
     */
    private ArrayList<YQNewContact> contacts;

    private ArrayList<YQStagesBean> stages;
    @SerializedName("objective_practice_total_questions")
    private int objectivePracticeTotalQuestions;
    @SerializedName("objective_practice_total_done")
    private int objectivePracticeTotalDone;
    @SerializedName("objective_practice_total_correct")
    private int objectivePracticeTotalCorrect;
    /**
     * 导图有效天数
     */
    @SerializedName("validate_days")
    private int validateDays;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.rank);
        dest.writeInt(this.allRank);
        dest.writeParcelable(this.stats, flags);
        dest.writeParcelable(this.progress, flags);
        dest.writeString(this.name);
        dest.writeString(this.exam);
        dest.writeInt(this.type);
        dest.writeInt(this.flag);
        dest.writeString(this.url);
        dest.writeInt(this.power);
        dest.writeInt(this.version);
        dest.writeInt(this.levelCount);
        dest.writeLong(this.sortTime);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hasEntry);
        dest.writeStringList(this.tag);
        dest.writeTypedList(this.chapterData);
        dest.writeStringList(this.chapters);
        dest.writeStringList(this.questionTypes);
        dest.writeStringList(this.province);
        dest.writeStringList(this.levels);
        dest.writeStringList(this.tags);
        dest.writeStringList(this.course);
        dest.writeInt(this.skipCrystals);
        dest.writeInt(this.hasRealExam);
        dest.writeInt(this.isOfflineDownload);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.zipCreateTime);
        dest.writeInt(this.downloadProgress);
        dest.writeInt(this.allCount);
        dest.writeInt(this.price);
        dest.writeStringList(this.testType);
        dest.writeString(this.desc);
        dest.writeInt(this.offlineDownload);
        dest.writeInt(this.newMap);
        dest.writeString(this.prepareGuide);
        dest.writeList(this.adIds);
        dest.writeInt(this.totalStar);
        dest.writeInt(this.unlockedLevelCount);
        dest.writeInt(this.totalQuestionCount);
        dest.writeInt(this.learnQuestionCount);
        dest.writeParcelable(this.metaData, flags);
        dest.writeParcelable(this.userMapInfo, flags);
        dest.writeString(this.coverImg);
        dest.writeParcelable(this.discountInfo, flags);
        dest.writeInt(this.depositActivityType);
        dest.writeInt(this.depositActivityRefundPrice);
        dest.writeInt(this.trialDays);
        dest.writeInt(this.unlockType);
        dest.writeLong(this.startSaleTime);
        dest.writeLong(this.endSaleTime);
        dest.writeInt(this.totalQuestionsCount);
        dest.writeInt(this.recitedQuestionsCount);
        dest.writeInt(this.bought);
        dest.writeLong(this.payTime);
        dest.writeInt(this.refundDay);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.isFinished);
        dest.writeLong(this.publishTime);
        dest.writeStringList(this.instructionImgs);
        dest.writeStringList(this.profileImgs);
        dest.writeStringList(this.feedbackChapterIds);
        dest.writeTypedList(this.progressList);
        dest.writeParcelable(this.userMap, flags);
        dest.writeByte(this.hasFinishOneChapter ? (byte) 1 : (byte) 0);
        dest.writeInt(this.finishedChapterCount);
        dest.writeInt(this.chapterCount);
        dest.writeLong(this.topTime);
        dest.writeInt(this.studyNum);
        dest.writeParcelable(this.questionBankProgressBean, flags);
        dest.writeTypedList(this.questionTrunks);
        dest.writeTypedList(this.questionInfoSaveList);
        dest.writeByte(this.showRefundExpired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCompleteTaskRefund ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCompleteTask ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isAdd ? 1 : 0);
        dest.writeByte(this.isSwitchRemind ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tabId);
        dest.writeInt(this.subTabId);
        dest.writeString(this.tabCoverImg);
        dest.writeInt(this.isShowPrice);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeList(this.rewards);
        dest.writeList(this.contacts);
        dest.writeInt(this.isTrial);
        dest.writeInt(this.depositActivitySwitch);
        dest.writeLong(this.depositActivityTime);
        dest.writeList(this.stages);
        dest.writeInt(this.objectivePracticeTotalQuestions);
        dest.writeInt(this.objectivePracticeTotalDone);
        dest.writeInt(this.objectivePracticeTotalCorrect);
        dest.writeInt(this.validateDays);
        dest.writeInt(this.totalQuestions);
        dest.writeInt(this.practiceMode);
    }

    /**
     * Read by getMapCurrentStatus: together with trialDays > 0, it turns BUY_NOW into
     * UNLOCK_PATTERN.
     */
    private boolean hasFinishOneChapter;

    /**
     * Standard Parcelable factory; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<YQMap> CREATOR = new Parcelable.Creator<YQMap>() {
        @Override
        public YQMap createFromParcel(Parcel source) {
            return new YQMap(source);
        }

        @Override
        public YQMap[] newArray(int size) {
            return new YQMap[size];
        }
    };

    /**
     * Backs isPracticeMode and so the top branch of getMapMode. It is written last in the Parcel
     * and read last.
     */
    @SerializedName("practice_mode")
    private int practiceMode;

    protected YQMap(Parcel in) {
        // Reads in the same order writeToParcel writes. Lists created with createStringArrayList
        // or createTypedArrayList come back null if they were written as null.
        this.id = in.readInt();
        this.rank = in.readInt();
        this.allRank = in.readInt();
        this.stats = in.readParcelable(YQStatsInMap.class.getClassLoader());
        this.progress = in.readParcelable(YQProgressInMap.class.getClassLoader());
        this.name = in.readString();
        this.exam = in.readString();
        this.type = in.readInt();
        this.flag = in.readInt();
        this.url = in.readString();
        this.power = in.readInt();
        this.version = in.readInt();
        this.levelCount = in.readInt();
        this.sortTime = in.readLong();
        this.isNew = in.readByte() != 0;
        this.hasEntry = in.readInt();
        this.tag = in.createStringArrayList();
        this.chapterData = in.createTypedArrayList(YQChapter.CREATOR);
        this.chapters = in.createStringArrayList();
        this.questionTypes = in.createStringArrayList();
        this.province = in.createStringArrayList();
        this.levels = in.createStringArrayList();
        this.tags = in.createStringArrayList();
        this.course = in.createStringArrayList();
        this.skipCrystals = in.readInt();
        this.hasRealExam = in.readInt();
        this.isOfflineDownload = in.readInt();
        this.updateTime = in.readLong();
        this.zipCreateTime = in.readLong();
        this.downloadProgress = in.readInt();
        this.allCount = in.readInt();
        this.price = in.readInt();
        this.testType = in.createStringArrayList();
        this.desc = in.readString();
        this.offlineDownload = in.readInt();
        this.newMap = in.readInt();
        this.prepareGuide = in.readString();
        // readList fills an existing list, so the list is allocated first. Items are read with the
        // Integer class loader.
        this.adIds = new ArrayList<>();
        in.readList(this.adIds, Integer.class.getClassLoader());
        this.totalStar = in.readInt();
        this.unlockedLevelCount = in.readInt();
        this.totalQuestionCount = in.readInt();
        this.learnQuestionCount = in.readInt();
        this.metaData = in.readParcelable(YQMapMetaData.class.getClassLoader());
        this.userMapInfo = in.readParcelable(YQMap.class.getClassLoader());
        this.coverImg = in.readString();
        this.discountInfo = in.readParcelable(YQDiscountInfo.class.getClassLoader());
        this.depositActivityType = in.readInt();
        this.depositActivityRefundPrice = in.readInt();
        this.trialDays = in.readInt();
        this.unlockType = in.readInt();
        this.startSaleTime = in.readLong();
        this.endSaleTime = in.readLong();
        this.totalQuestionsCount = in.readInt();
        this.recitedQuestionsCount = in.readInt();
        this.bought = in.readInt();
        this.payTime = in.readLong();
        this.refundDay = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.isFinished = in.readInt();
        this.publishTime = in.readLong();
        this.instructionImgs = in.createStringArrayList();
        this.profileImgs = in.createStringArrayList();
        this.feedbackChapterIds = in.createStringArrayList();
        this.progressList = in.createTypedArrayList(YQUserPlanProgressBean.CREATOR);
        this.userMap = in.readParcelable(YQPlanUserMapBean.class.getClassLoader());
        this.hasFinishOneChapter = in.readByte() != 0;
        this.finishedChapterCount = in.readInt();
        this.chapterCount = in.readInt();
        this.topTime = in.readLong();
        this.studyNum = in.readInt();
        this.questionBankProgressBean = in.readParcelable(YQMap.class.getClassLoader());
        this.questionTrunks = in.createTypedArrayList(YQPlanQuestionTrunksBean.CREATOR);
        this.questionInfoSaveList = in.createTypedArrayList(YQQuestionChapterInfoSaveBean.CREATOR);
        this.showRefundExpired = in.readByte() != 0;
        this.showCompleteTaskRefund = in.readByte() != 0;
        this.showCompleteTask = in.readByte() != 0;
        this.isAdd = in.readByte() != 0;
        this.isSwitchRemind = in.readByte() != 0;
        this.tabId = in.readInt();
        this.subTabId = in.readInt();
        this.tabCoverImg = in.readString();
        this.isShowPrice = in.readInt();
        this.isCheck = in.readByte() != 0;
        this.isTop = in.readByte() != 0;
        this.rewards = new ArrayList<YQReward>();
        in.readList(this.rewards, YQReward.class.getClassLoader());
        this.contacts = new ArrayList<YQNewContact>();
        in.readList(this.contacts, YQNewContact.class.getClassLoader());
        this.isTrial = in.readInt();
        this.depositActivitySwitch = in.readInt();
        this.depositActivityTime = in.readLong();
        this.stages = new ArrayList<YQStagesBean>();
        in.readList(this.stages, YQStagesBean.class.getClassLoader());
        this.objectivePracticeTotalQuestions = in.readInt();
        this.objectivePracticeTotalDone = in.readInt();
        this.objectivePracticeTotalCorrect = in.readInt();
        this.validateDays = in.readInt();
        this.totalQuestions = in.readInt();
        this.practiceMode = in.readInt();
    }

    /**
     * No-argument constructor used when Gson or callers build an empty map. Every field keeps its
     * default, and downloadProgress starts at -1.
     */
    public YQMap() {
    }

    /**
     * Returns the count stored by getInterviewTotalQuestionCount, by the setter or from the
     * Parcel. It is separate from totalQuestionsCount and totalQuestions, which come from other
     * JSON keys.
     */
    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }
}
