package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.sina.weibo.sdk.openapi.IWBAPI;
import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.video.download.DownloadManager;
import com.zalravia.video.download.PolyvDownloadManager;
import com.zalravia.download2.PdfDownloadManager;
import com.zalravia.extensible.homeworkvideo.HomeworkVideoUploader;
import com.zalravia.extensible.homeworkvideo.OssTaskManager;
import com.zalravia.logicprocessor.model.activitys.YQActivity;
import com.zalravia.logicprocessor.model.config.ProductUgcConfig;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.order.YQOrder;
import com.zalravia.logicprocessor.model.user.YQFeedConsult;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBeanList;
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide holder of session and UI state plus formatting and conversion helpers. Fields are
 * plain, unsynchronized in-memory values; only the A/B and SY_CODE accessors go through
 * PreferenceHelper. Most maps are created lazily on first put, so their getters treat null as
 * empty.
 */
public class AppConfig {

    private static final String TAG = "YQUtils";

    private YQFeedConsult feedConsult;
    private ArrayList<YQVoucher> vouchers;
    private ArrayList<YQActivity> activities;
    private YQMap currentMap;
    private YQOrder order;
    private IWBAPI wbApi;
    private String accountName;
    private String examTitle;
    private String examSubtitle;
    private String examCode;
    private String shareText;
    private HashMap<String, Boolean> flagMap;
    private String avatarUrl;
    private Map<String, Boolean> settingMap;
    private Map<Integer, Integer> configIntMap;
    private YQUserErrorKnowledgeTreeModel errorTree;
    private YQUserErrorKnowledgeTreeModel errorTreeBackup;
    private ArrayList<YQAd> ads;
    private boolean firstLaunch;
    private Context context;
    private ArrayList<String> seenKeys;
    private Application application;
    private List<String> seenValues;
    private Map<Integer, Integer> levelMap;
    private TypedValue themeValue;
    private Map<Integer, Integer> scoreMap;
    private Map<String, SparseBooleanArray> sparseFlags;
    private Map<Integer, Integer> rankMap;
    private Map<Integer, Integer> pointMap;
    private Map<Integer, Integer> timeMap;
    private Map<Integer, Integer> stateMap;
    private Map<Integer, Integer> countMap;
    private Map<Integer, Integer> priceMap;
    private Map<Integer, Integer> discountMap;
    private String classCode;
    private String userLevel;
    private long timestamp;
    private Map<Integer, Integer> ugcStatusMap;
    private String sessionId;
    private int pageIndex;
    private int retryCount;
    private YQOrder orderSnapshot;
    private YQSpecialConfigsBeanList specialConfigs;
    private boolean refreshing;
    private boolean debugMode = false;
    private boolean vip = false;
    private boolean loggedIn = false;
    private boolean hasPermission = false;
    private boolean playing = false;
    private int currentTab = 0;
    private boolean selected = false;
    private boolean menuVisible = false;
    private boolean muted = false;
    private boolean expanded = false;
    private boolean downloading = false;
    private int pageSize = 1;
    private boolean paused = false;
    private boolean ready = false;
    private boolean enabled = true;
    private int maxRetry = 0;
    private boolean syncing = false;
    private int scrollOffset = 0;
    private int quizCount = 0;
    private int displayMode = 0;
    private boolean trialUser = false;
    /**
     * A value of -1 marks "not set yet" for loadState, selectedTab and pendingAction.
     */
    private int loadState = -1;
    private int selectedTab = -1;
    private int pendingAction = -1;
    private boolean adShown = false;
    private boolean cacheEnabled = false;
    private Map<String, String> stringMap = new HashMap<>();
    private boolean autoPlay = true;
    private boolean collapsed = false;
    private int batchSize = 0;
    private boolean recording = false;
    private int pageCount = 0;
    private int sessionLimit = 3001;
    private boolean soundOn = false;
    /**
     * Created eagerly, unlike the lazily created int maps.
     */
    private Map<Integer, YQMap> yqMapCache = new HashMap<>();
    private boolean searching = false;
    private String channelId = "0";
    private int maxItems = 5;
    private boolean lastPage = false;
    private String orderNo = null;
    private boolean skipOnboarding = false;
    private boolean showTips = true;
    private boolean tabletMode = false;
    private long lastSyncTime = 0L;
    private boolean signedIn = false;
    /**
     * Four slots by default, all false until set.
     */
    private boolean[] flags = new boolean[4];

    /**
     * 静态内部类实现单例
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, so creation is lazy and
         * runs once under the JVM's class-init lock. The instance keeps a Context and an
         * Application for the whole process.
         */
        @SuppressLint("StaticFieldLeak")
        private static final AppConfig instance = new AppConfig();
    }

    private AppConfig() {
    }

    /** The single instance, for callers that read it as a field. */
    public static final AppConfig instance = getInstance();

    /**
     * 唯一获取本类对象的方法
     *
     * @return AppConfig
     */
    public static AppConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取存储的考试code
     *
     * @return String
     */
    public String getExamCode() {
        return examCode;
    }

    /**
     * 获取用户的订单
     *
     * @return YQOrder
     */
    public YQOrder getOrder() {
        return order;
    }

    /**
     * 检查并记录一个字符串是否已经在集合中存在（记录的是经 StringUtils 处理后的值）
     *
     * @param value 要检查的字符串
     * @return 如果字符串已经存在，返回true；否则将字符串添加到集合中并返回false
     */
    public boolean recordUnique(String value) {

        // The list stores the result of StringUtils.md5, not the raw argument, so earlier values
        // can only be matched by passing them through this method again. Lookup is a linear scan
        // of the list.
        value = StringUtils.getInstance().md5(value);

        // First use creates the list, so the first value is always new and the method returns
        // false. Note that addUnique uses the opposite convention: it returns true for a new
        // value.
        if (seenKeys == null) {
            // 初始化集合
            seenKeys = new ArrayList<>();

            // 将当前字符串添加到集合中
            seenKeys.add(value);

            // 如果集合刚被初始化，那么这个字符串一定是第一次遇到，所以返回false
            return false;
        }

        // 检查字符串是否已经在集合中
        if (seenKeys.contains(value)) {
            // 字符串已经存在于集合中，返回true
            return true;
        }

        // 字符串不存在于集合中，将其添加到集合中并返回false
        seenKeys.add(value);
        return false;
    }

    /**
     * 设置当前选中标签值
     *
     * @param selectedTab int 当前选中的标签值
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * 获取考试名称
     */
    public String getExamTitle() {
        return examTitle;
    }

    /**
     * 获取特殊配置
     */
    public YQSpecialConfigsBeanList getSpecialConfigs() {
        return specialConfigs;
    }

    /**
     * 获取缓存开关
     */
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * 设置待处理的操作类型
     *
     * @param pendingAction 类型
     */
    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * 获取考试的简介
     */
    public String getExamSubtitle() {
        return examSubtitle;
    }

    /**
     * 用“、”拼接集合中的所有元素
     *
     * @param arrayList 需要处理的集合
     * @return String拼接的字符串
     */
    public String joinWithDelimiter(List<String> arrayList) {
        // 获取集合元素个数
        int numElements = arrayList.size();
        // An empty list gives "". Elements are joined by 、 with none at either end, so [a, b, c]
        // gives a、b、c. A null element appears as "null".
        StringBuilder result = new StringBuilder();

        // 遍历集合元素
        for (int i = 0; i < numElements; i++) {
            // 添加元素内容
            result.append(arrayList.get(i));
            // 如果不是最后一个元素，则添加顿号
            if (i != numElements - 1) {
                result.append("、");
            }
        }
        // 返回处理好的字符串
        return result.toString();
    }

    /**
     * 获取当前界面是否处于展开菜单状态
     *
     * @return boolean
     */
    public boolean isMenuVisible() {
        return menuVisible;
    }

    /**
     * 保存等级
     *
     * @param id    id
     * @param level level
     */
    public void putLevel(int id, int level) {
        if (levelMap == null) {
            levelMap = new HashMap<>();
        }
        levelMap.put(id, level);
    }

    /**
     * 获取当前使用的 YQMap 对象
     *
     * @return 当前使用的 YQMap 对象
     */
    public YQMap getCurrentMap() {
        return currentMap;
    }

    //解析主题属性对应的颜色值
    public int resolveThemeColor(Context context, int attr) {
        // One TypedValue is reused and overwritten on every call. Only resourceId is read, so attr
        // has to resolve to a color resource reference.
        if (themeValue == null) {
            themeValue = new TypedValue();
        }
        context.getTheme().
                resolveAttribute(attr,
                        themeValue, true);
        return ContextCompat.getColor(context, themeValue.resourceId);
    }

    /**
     * 检查当前是否处于调试模式
     *
     * @return 如果应用处于调试模式，则返回true，否则返回false
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 设置课程code
     *
     * @param id id
     */
    public void setClassCode(String id) {
        this.classCode = id;
    }

    /**
     * 获取试题的数量
     *
     * @return int
     */
    public int getQuizCount() {
        return this.quizCount;
    }

    /**
     * 获取ID对应的价格信息
     *
     * @param id ID
     * @return 价格，如果没有对应ID的价格，则返回-1
     */
    public int getPrice(int id) {
        // -1 stands for both "no map yet" and "id not stored", so a stored price of -1 cannot be
        // told apart from a missing one. The same holds for getDiscount, getCountForKey, getScore,
        // getLevel, getRank, getState, getTime and getPoint.
        if (priceMap == null) {
            return -1;
        } else {
            if (!priceMap.containsKey(id)) {
                return -1;
            } else {
                return priceMap.get(id);
            }
        }
    }

    /**
     * 判断是否为新用户做题A/B测试组
     *
     * @return 如果A/B测试值为2，则返回true，否则返回false
     */
    public boolean isNewUserExerciseGroup() {
        // Reads the stored value on every call; an unset key reads as 0 and is not group 2.
        if (getNewUserExerciseGroup() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存排名
     *
     * @param id   id
     * @param rank 排名
     */
    public void putRank(int id, int rank) {
        if (rankMap == null) {
            rankMap = new HashMap<>();
        }
        rankMap.put(id, rank);
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getDiscount(int id) {
        if (discountMap == null) {
            return -1;
        } else {
            if (!discountMap.containsKey(id)) {
                return -1;
            } else {
                return discountMap.get(id);
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public YQUserErrorKnowledgeTreeModel getErrorTree() {
        return errorTree;
    }

    public int getCountForKey(int id) {
        if (countMap == null) {
            return -1;
        } else {
            if (!countMap.containsKey(id)) {
                return -1;
            } else {
                return countMap.get(id);
            }
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public int getSyCode() {
        // Unlike most fields, this value lives in preferences, so it survives process restarts. It
        // is -1 until setSyCode has run.
        return PreferenceHelper.getInstance().getInt("SY_CODE", -1);
    }

    /**
     * 检查A/B测试的访客分组
     *
     * @return 如果访客分组值为1或2，则返回true，否则返回false
     */
    public boolean isAbTestVisitor() {
        // An unset key reads as 0, so a visitor counts only after 1 or 2 has been stored.
        int abTestVisitor = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0);
        return abTestVisitor == 1 || abTestVisitor == 2;
    }

    /**
     * 按id缓存 YQMap
     *
     * @param yqMap yqMap
     */
    public void putYqMap(YQMap yqMap) {
        // Entries are keyed by yqMap.getId(); putting another map with the same id replaces the
        // earlier one. yqMap must not be null.
        if (yqMapCache != null) yqMapCache.put(yqMap.getId(), yqMap);
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * 验证A/B测试组访问
     *
     * @return 如果是A/B测试的第二组，则返回true，否则返回false
     */
    public boolean isAbTestVisitorTwo() {
        int abTestVisitor = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VISITOR", 0);
        return abTestVisitor == 2;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * 根据教师类型获取对应的文本标签
     *
     * @param type 教师类型的整数表示
     * @return 根据教师类型返回的文本标签
     */
    public String getTeacherTypeLabel(int type) {
        String text = "";
        String examTypes = "";

        // 使用位运算来判断教师类型
        if ((type & 1) == 1) {
            text = getContext().getString(R.string.teacher_certification);
            examTypes = getContext().getString(R.string.exam_written);
        } else if ((type & 2) == 2) {
            text = getContext().getString(R.string.teacher_certification);
            examTypes = getContext().getString(R.string.exam_interview);
        } else if ((type & 4) == 4) {
            text = getContext().getString(R.string.teacher_recruitment);
            examTypes = getContext().getString(R.string.exam_written);
        } else if ((type & 8) == 8) {
            text = getContext().getString(R.string.teacher_recruitment);
            examTypes = getContext().getString(R.string.exam_interview);
        }

        // 拼接文本标签和考试类型
        return text + examTypes;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * 检查设备是否为小米设备
     * 该方法通过比较 Build.MANUFACTURER 是否为 "Xiaomi" 来判断
     *
     * @return 如果是小米设备则返回 true，否则返回 false
     */
    public boolean isXiaomiDevice() {
        // 获取设备的制造商信息，判断是否为小米设备
        String manufacturer = Build.MANUFACTURER;
        // 如果制造商是Xiaomi则认为是小米设备
        if ("Xiaomi".equals(manufacturer)) {
            // An exact, case-sensitive match on the manufacturer string.
            return true;
        }
        return false;
    }

    /**
     * 设置会话限制的数量
     *
     * @param sessionLimit 会话限制的数量
     */
    public void setSessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    /**
     * Returns the stored array itself, so writes through it change this state directly.
     */
    public boolean[] getFlags() {
        return flags;
    }

    /**
     * 暂停或取消正在进行的下载和上传任务
     * <p>
     * 当 UserSession 的 hasNoPhone 为 true 时，不执行任何操作，直接返回
     */
    public void refreshDataOnStart() {
        // 如果 hasNoPhone 为 true，则不执行任何操作
        if (UserSession.getInstance().hasNoPhone()) {
            // Pausing and cancelling are skipped while UserSession reports no phone;
            // refreshDataOnResume uses the same check. Work cancelled here, such as the OSS tasks,
            // is not restarted by the resume path.
            return;
        }
        // 暂停当前正在进行的PDF下载操作
        PdfDownloadManager.getInstance().pauseCurrent();

        // 暂停所有正在进行的PDF下载操作
        PdfDownloadManager.getInstance().pauseAll();

        // 取消所有正在上传的作业视频
        HomeworkVideoUploader.getInstance().cancelAllUploads();

        // 取消所有OSS任务
        OssTaskManager.cancelAll();

        // 暂停所有正在进行的课程视频下载操作
        DownloadManager.getInstance().pauseAll();

        // 取消等待执行的OSS上传任务
        OssUploader2.getInstance().cancelPendingTasks();

        // 暂停所有正在进行的保利威视频下载操作
        PolyvDownloadManager.Companion.getInstance().pauseAll();
    }


    /**
     * 设置加载状态
     *
     * @param loadState 加载状态
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * 根据键获取其对应的布尔标志位的值。
     *
     * @param key 键值
     * @return 返回与键值关联的布尔标志位的值
     */
    public boolean getFlag(String key) {
        // 如果flagMap为null，表示没有相关配置信息，直接返回false
        if (flagMap == null) {
            // A null key, an unknown key or a missing map all read as false, the same as a stored
            // false.
            return false;
        }
        try {
            // 如果键key不为null，并且flagMap中该键对应的值不为null
            if (key != null && flagMap.get(key) != null) {
                // 返回flagMap中键key对应的布尔值
                return flagMap.get(key);
            }
        } catch (Exception e) {
            // 捕获异常，打印异常信息
            e.printStackTrace();
        }
        // 如果出现异常或其他情况，返回false
        return false;
    }

    public Map<Integer, Integer> getConfigIntMap() {
        return configIntMap;
    }

    /**
     * 设置设置信息
     *
     * @param key      key
     * @param isChecked boolean
     */
    public void setSetting(String key, boolean isChecked) {
        if (settingMap == null) {
            settingMap = new HashMap<>();
        }
        settingMap.put(key, isChecked);
    }

    /**
     * 设置活动列表
     *
     * @param activities 活动列表
     */
    public void setActivities(ArrayList<YQActivity> activities) {
        this.activities = activities;
    }

    public int getMaxItems() {
        return maxItems;
    }

    /**
     * 获取当前选中的标签
     *
     * @return int
     */
    public int getCurrentTab() {
        return this.currentTab;
    }

    /**
     * 设置布尔标志
     *
     * @param flag  标记名
     * @param value 要设置的值，true 或 false
     */
    public void setFlag(String flag, boolean value) {
        if (flagMap == null) {
            flagMap = new HashMap<>();
        }
        flagMap.put(flag, value);
    }

    /**
     * 设置错题树的备份
     *
     * @param errorTreeBackup 错题树备份对象
     */
    public void setErrorTreeBackup(YQUserErrorKnowledgeTreeModel errorTreeBackup) {
        this.errorTreeBackup = errorTreeBackup;
    }

    public String getChannelId() {
        return channelId;
    }

    public IWBAPI getWbApi() {
        return wbApi;
    }

    /**
     * 存储键值对到字符串映射表
     *
     * @param key   键
     * @param value 值
     */
    public void putStringValue(String key, String value) {
        // The map is created at field initialization, so writes are kept from the first call.
        if (this.stringMap != null) {
            this.stringMap.put(key, value);
        }
    }

    /**
     * 设置最大重试次数
     *
     * @param maxRetryCount 最大重试次数
     */
    public void setMaxRetry(int maxRetryCount) {
        this.maxRetry = maxRetryCount;
    }

    /**
     * 根据键获取字符串值。
     *
     * @param key 字符串值的键
     * @return 返回与键对应的字符串值，如果 stringMap 为空，则返回空字符串
     */
    public String getStringValue(String key) {
        // 如果 stringMap 为空，则返回空字符串
        if (this.stringMap != null) {
            // When the key is absent this returns null, not "". The "" branch is taken only while
            // stringMap is null.
            return this.stringMap.get(key);
        }
        return "";
    }

    /**
     * 填充 UGC（User Generated Content）状态映射。
     * 如果 ugcStatusMap 为空，则创建它，然后清空原有数据。如果传入的列表不为空，
     * 则将每个对象的 ID 和状态添加到 ugcStatusMap 中。
     *
     * @param list 包含要填充到 ugcStatusMap 中的对象的列表
     */
    public void fillUgcStatus(List<ProductUgcConfig> list) {
        // 如果 ugcStatusMap 为空，则创建它
        if (ugcStatusMap == null) {
            // The map is cleared on every call, so a null or empty list leaves no statuses. With
            // duplicate object ids, the later entry wins.
            ugcStatusMap = new HashMap<>();
        }
        // 清空原有的 ugcStatusMap 数据
        ugcStatusMap.clear();

        if (list != null) {
            // 遍历列表中的每个对象，并将键值对添加到 ugcStatusMap 中
            for (ProductUgcConfig obj : list) {
                ugcStatusMap.put(obj.getObjectId(), obj.getStatus());
            }
        }
    }

    /**
     * 设置用户的会员状态。
     *
     * @param vip 用户是否为会员的布尔值
     */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * 获取滚动偏移量。
     *
     * @return 返回当前内容的滚动偏移量
     */
    public int getScrollOffset() {
        return this.scrollOffset;
    }

    /**
     * 判断字符串中是否只包含数字，并且长度为11位。
     * 先通过 `isDigitsOnly` 方法检查字符串中是否只包含数字字符，
     * 如果是，且字符串的长度为11位，则返回true，否则返回false。
     *
     * @param string 待检查的字符串
     * @return 如果字符串中只包含数字且长度为11位，则返回true，否则返回false
     */
    public boolean isElevenDigits(String string) { // 判断字符串中是否只包含数字，并且长度为11位
        // 首先检查字符串是否只包含数字，然后检查字符串的长度是否为11位
        return isDigitsOnly(string) && string.length() == 11;
    }


    /**
     * 将像素值除以屏幕密度后加0.5取整；没有上下文时除以2并直接取整。
     *
     * @param dp 要换算的数值
     * @return 换算后的整数值
     */
    public int dpToPx(float dp) {
        // Divides by density rather than multiplying, so this maps a pixel amount to dp. At
        // density 3.0, an input of 90 gives 30.5, which truncates to 30. Without a context the
        // divisor is 2 and there is no +0.5, so 91 gives 45.
        if (context != null) {
            // 除以设备的显示密度，并加上0.5以四舍五入
            return (int) (dp / context.getResources().getDisplayMetrics().density + 0.5f);
        }
        // 如果上下文为空，则按密度2换算
        return (int) (dp / 2.0f);
    }

    /**
     * 存储键值对，其中键是一个整数，值也是一个整数。
     *
     * @param key   键，用于唯一标识存储的值
     * @param value 值，要存储的整数值
     */
    public void putState(int key, int value) {
        if (this.stateMap == null) {
            this.stateMap = new HashMap<>();
        }
        this.stateMap.put(key, value);
    }

    /**
     * 获取当前会话的ID。
     *
     * @return 当前会话的ID，如果未设置，则返回null
     */
    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * 判断当前设备是否为平板电脑模式。
     *
     * @return 如果是平板电脑模式则返回true，否则返回false
     */
    public boolean isTabletMode() {
        return this.tabletMode;
    }

    /**
     * 存储键值对，其中键是一个整数，值也是一个整数。
     * 如果timeMap为null，则初始化为一个新的HashMap。
     *
     * @param key   键，用于唯一标识存储的值
     * @param value 值，要存储的整数值
     */
    public void putTime(int key, int value) {
        if (this.timeMap == null) {
            this.timeMap = new HashMap<>();
        }
        this.timeMap.put(key, value);
    }


    /**
     * 判断是否正在刷新。
     *
     * @return 如果正在刷新则返回true，否则返回false
     */
    public boolean isRefreshing() {
        return this.refreshing;
    }

    /**
     * 恢复之前暂停的上传和下载任务
     * <p>
     * 当 UserSession 的 hasNoPhone 为 true 时，不执行任何操作，直接返回
     */
    public void refreshDataOnResume() {
        // 如果 hasNoPhone 为 true，则不执行任何操作
        if (UserSession.getInstance().hasNoPhone()) {
            // Restarts only what refreshDataOnStart paused. Cancelled uploads and OSS tasks are
            // not re-created here.
            return;
        }
        // 恢复延迟后的作业视频上传
        HomeworkVideoUploader.getInstance().resumeAfterDelay();

        // 恢复所有正在进行的课程视频下载
        DownloadManager.getInstance().resumeAll();

        // 继续当前正在进行的PDF下载操作
        PdfDownloadManager.getInstance().resumeCurrent();

        // 继续所有暂停的PDF下载操作
        PdfDownloadManager.getInstance().resumeAll();

        // 刷新所有等待下载的保利威视频
        PolyvDownloadManager.Companion.getInstance().startPendingVideos();
    }


    /**
     * 存储键值对，其中键是一个整数，值也是一个整数。
     * 如果pointMap为null，则初始化为一个新的HashMap。
     *
     * @param key   键，用于唯一标识存储的值
     * @param value 值，要存储的整数值
     */
    public void putPoint(int key, int value) {
        if (this.pointMap == null) {
            this.pointMap = new HashMap<>();
        }
        this.pointMap.put(key, value);
    }

    /**
     * 获取 AB 测试中的整数值。
     *
     * @return AB 测试中的整数值
     */
    public int getAbTestInterchange() {
        // 使用 PreferenceHelper 获取存储在偏好设置中的整数值
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_INTERCHANGE", 0);
    }

    /**
     * 判断第一次打开
     *
     * @return boolean
     */
    public boolean isFirstLaunch() {
        return this.firstLaunch;
    }

    /**
     * 设置平板模式的开关状态
     *
     * @param tabletMode 平板模式的开关状态，true为开启，false为关闭
     */
    public void setTabletMode(boolean tabletMode) {
        this.tabletMode = tabletMode;
    }

    /**
     * 设置订单的快照。
     *
     * @param orderSnapshot 订单的快照对象
     */
    public void setOrderSnapshot(YQOrder orderSnapshot) {
        this.orderSnapshot = orderSnapshot;
    }

    /**
     * 返回批量大小的整数值。
     *
     * @return batchSize 当前批量大小的整数值
     */
    public int getBatchSize() {
        return this.batchSize;
    }


    /**
     * 判断声音是否开启。
     *
     * @return 如果声音开启则返回true，否则返回false
     */
    public boolean isSoundOn() {
        return this.soundOn;
    }

    /**
     * 设置刷新状态。
     *
     * @param refreshing 刷新状态
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * 设置界面的显示模式。
     *
     * @param displayMode 当前的显示模式
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * 获取上一次同步的时间戳。
     *
     * @return 上一次同步的时间戳
     */
    public long getLastSyncTime() {
        return this.lastSyncTime;
    }

    /**
     * 检查错题库AB实验的状态。
     * 如果AB实验的值为1，则返回true，否则返回false
     *
     * @return 如果错题库AB实验开启（值为1）返回true，否则返回false
     */
    public boolean isErrorLibraryAb() {
        // 如果AB实验值为1，则返回true，否则返回false
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_ERROR_LIBRARY", 0) == 1;
    }

    /**
     * 设置第一次加载标志。
     *
     * @param isFirstLaunch 第一次加载标志，true表示是第一次加载，false表示不是第一次加载。
     */
    public void setFirstLaunch(boolean isFirstLaunch) {
        this.firstLaunch = isFirstLaunch;
    }

    /**
     * 设置重试次数。
     *
     * @param retryCount 重试次数
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 存储键值对，关联一个得分和一个ID
     *
     * @param id    键的整数
     * @param score 键对应的得分
     */
    public void putScore(int id, int score) {
        if (this.scoreMap == null) {
            this.scoreMap = new HashMap<>();
        }
        this.scoreMap.put(id, score);
    }

    /**
     * 获取指定ID的得分，不存在时返回-1
     */
    public int getScore(int key) {
        if (scoreMap == null) {
            return -1;
        } else {
            if (!scoreMap.containsKey(key)) {
                return -1;
            } else {
                return scoreMap.get(key);
            }
        }
    }

    /**
     * 尝试标记一个键的状态
     *
     * @param key   键
     * @param index 状态的索引
     * @return 如果成功标记状态，则返回true；如果状态已存在则返回false
     */
    public boolean tryMarkFlag(String key, int index) {
        // Keeps one SparseBooleanArray per key. Each index within a key can be marked once: the
        // first call returns true and any later call with the same key and index returns false.
        SparseBooleanArray sparseArray;
        if (this.sparseFlags == null) {
            this.sparseFlags = new HashMap<>();
            // A freshly created outer map cannot hold the key, so the lookup is skipped.
            sparseArray = null;
        } else {
            sparseArray = sparseFlags.get(key);
        }
        if (sparseArray == null) {
            sparseArray = new SparseBooleanArray();
            sparseFlags.put(key, sparseArray);
        }
        // SparseBooleanArray.get returns false for an index that was never put, so unmarked and
        // absent mean the same here.
        if (sparseArray.get(index)) {
            // 状态已存在
            return false;
        }
        sparseArray.put(index, true);
        // 成功标记状态
        return true;
    }


    /**
     * 设置应用程序的实例。
     *
     * @param application 应用程序的实例
     */
    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * 设置广告信息列表。
     *
     * @param ads 广告信息列表
     */
    public void setAds(ArrayList<YQAd> ads) {
        this.ads = ads;
    }

    /**
     * 获取当前选中的标签值
     *
     * @return 当前选中的标签值
     */
    public int getSelectedTab() {
        return selectedTab;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置分享文本内容
     *
     * @param shareText 分享文本内容
     */
    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * 设置是否跳过引导相关处理。
     *
     * @param skipOnboarding 是否跳过引导，true 表示跳过，false 表示不跳过
     */
    public void setSkipOnboarding(boolean skipOnboarding) {
        this.skipOnboarding = skipOnboarding;
    }

    /**
     * 获取待处理的操作类型
     *
     * @return 操作类型，未设置时为-1
     */
    public int getPendingAction() {
        return pendingAction;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * 设置声音是否开启
     *
     * @param soundOn true表示开启声音，false表示关闭声音
     */
    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    /**
     * 设置是否折叠
     *
     * @param collapsed true: 折叠，false: 展开
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * 获取特定ID的等级。
     *
     * @param id 要获取等级的ID。
     * @return 如果levelMap为空，返回-1；否则返回与ID相关联的等级，如果不存在，则返回-1。
     */
    public int getLevel(int id) {
        if (levelMap == null) {
            return -1;
        } else {
            if (!levelMap.containsKey(id)) {
                return -1;
            } else {
                return levelMap.get(id);
            }
        }
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * 设置反馈咨询信息
     *
     * @param feedConsult 反馈咨询信息
     */
    public void setFeedConsult(YQFeedConsult feedConsult) {
        this.feedConsult = feedConsult;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public String getClassCode() {
        return classCode;
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public int getRank(int id) {
        if (rankMap == null) {
            return -1;
        } else {
            if (!rankMap.containsKey(id)) {
                return -1;
            } else {
                return rankMap.get(id);
            }
        }
    }

    /**
     * 检查用户是否已经签到。
     *
     * @return 如果用户已经签到则返回 true；否则返回 false。
     */
    public boolean isSignedIn() {
        return this.signedIn;
    }

    /**
     * 设置用户头像URL
     *
     * @param avatarUrl 用户头像URL
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setTrialUser(boolean trialUser) {
        this.trialUser = trialUser;
    }

    /**
     * 根据当前标签页返回相应的标签类型。
     *
     * @return 对应的标签类型
     */
    public int getTabType() {
        // 当前标签为0返回1，为1返回2，其余返回3
        if (getCurrentTab() == 0) {
            // Any tab other than 0 or 1, including the -1 style defaults, maps to 3.
            return 1;
        } else if (getCurrentTab() == 1) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * 检查数据是否已准备就绪。
     *
     * @return 如果数据已准备就绪，则返回 true；否则返回 false。
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 设置考试的代码
     *
     * @param code 考试的代码
     */
    public void setExamCode(String code) {
        this.examCode = code;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    /**
     * 清除标志。
     * 当标志不为空时，清除标志。
     */
    public void clearFlags() {
        // Clears only the string-keyed boolean flags; sparseFlags and settingMap are untouched.
        if (this.flagMap != null) {
            this.flagMap.clear();
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 设置考试的标题
     *
     * @param title 考试的标题
     */
    public void setExamTitle(String title) {
        this.examTitle = title;
    }

    /**
     * 设置是否正在播放。
     *
     * @param playing 是否正在播放，true 表示正在播放，false 表示未播放。
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * 清除设置
     */
    public void clearSettings() {
        if (settingMap == null) {
            return;
        }
        settingMap.clear();
    }

    /**
     * 根据给定的 ID 获取相应的 YQMap。
     *
     * @param id 要获取 YQMap 的 ID
     * @return 与给定 ID 对应的 YQMap，如果不存在则返回 null
     */
    public YQMap getYqMap(Integer id) {
        // Returns null for an id never put.
        if (yqMapCache != null) {
            return yqMapCache.get(id);
        } else {
            return null;
        }
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * 设置考试的简介
     *
     * @param subtitle 考试的简介
     */
    public void setExamSubtitle(String subtitle) {
        this.examSubtitle = subtitle;
    }

    /**
     * 设置是否处于搜索状态。
     *
     * @param searching 是否处于搜索状态，true 表示处于搜索状态，false 表示非搜索状态
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    /**
     * 清除各个映射
     */
    public void clearMaps() {
        /** 如果 pointMap 不为null，则清除它 */
        if (pointMap != null) {
            // Only the point, time, state, count, price and discount maps are cleared. Levels,
            // ranks, scores, UGC statuses, settings and flags are kept.
            pointMap.clear();
        }
        /** 如果 timeMap 不为null，则清除它 */
        if (timeMap != null) {
            timeMap.clear();
        }
        /** 如果 stateMap 不为null，则清除它 */
        if (stateMap != null) {
            stateMap.clear();
        }
        /** 如果 countMap 不为null，则清除它 */
        if (countMap != null) {
            countMap.clear();
        }
        /** 如果 priceMap 不为null，则清除它 */
        if (priceMap != null) {
            priceMap.clear();
        }
        /** 如果 discountMap 不为null，则清除它 */
        if (discountMap != null) {
            discountMap.clear();
        }
    }

    /**
     * 获取题目外链展示的AB实验状态。
     *
     * @return 偏好设置中保存的实验值，默认为0
     */
    public int getAbTestQuestionExternal() {
        // 从配置中获取题目外链展示的AB实验状态
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_QUESTION_EXTERNAL_DISPLAY", 0);
    }

    /**
     * 判断AB测试切换值是否为1。
     *
     * @return 如果值为1，则返回true；否则返回false。
     */
    public boolean isAbTestInterchangeOne() {
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_INTERCHANGE", 0) == 1;
    }

    /**
     * 设置当前使用的 YQMap 对象。
     *
     * @param currentMap 要设置为当前使用的 YQMap 对象
     */
    public void setCurrentMap(YQMap currentMap) {
        this.currentMap = currentMap;
    }

    /**
     * 设置是否正在录制。
     *
     * @param recording 是否正在录制，true 表示正在录制，false 表示未录制。
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * 两个整数相除，返回结果保留两位小数的double类型
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 返回除法结果，除数为0时返回0
     */
    public double divideDouble(int v1, int v2) {
        // 如果v2为0，直接返回0
        if (v2 == 0) {
            // A zero divisor returns 0 instead of throwing, so a 0 result does not prove the
            // dividend was 0.
            return 0;
        }
        // 将输入的整数转换为BigDecimal类型
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        // Building from the decimal string keeps the operands exact. HALF_UP to two places turns
        // 2/3 into 0.67 and -1/200 into -0.01, rounding away from zero.
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        // 除法运算，保留两位小数，四舍五入
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * 判断学习卡片热门的AB实验值是否为1
     *
     * @return 值为1返回true，否则返回false
     */
    public boolean isLearnCardHot() {
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_LEARN_CARD_HOT", 0) == 1;
    }

    /**
     * 设置测试题的数量
     *
     * @param quizCount 测试题的数量
     */
    public void setQuizCount(int quizCount) {
        this.quizCount = quizCount;
    }

    /**
     * 设置是否显示提示
     *
     * @param showTips true: 显示提示, false: 不显示提示
     */
    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    /**
     * 根据给定的 dividend（被除数）和 divisor（除数），计算它们的商，
     * 并将结果保留到一位小数。返回结果为 float 类型。
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 商（保留到一位小数），除数为零时返回 0
     */
    public float divideFloat(int dividend, int divisor) {
        // A zero divisor returns 0. Otherwise the result is rounded HALF_UP to one place, so 5/3
        // gives 1.7.
        if (divisor == 0) { // 如果除数为零，直接返回 0.0
            return 0.0f;
        }
        BigDecimal bigDividend = new BigDecimal(Integer.toString(dividend)); // 创建一个 BigDecimal 对象，表示被除数
        BigDecimal bigDivisor = new BigDecimal(Integer.toString(divisor)); // 创建一个 BigDecimal 对象，表示除数
// 计算商，保留到一位小数，并使用四舍五入模式
        return bigDividend.divide(bigDivisor, 1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public int getSessionLimit() {
        return sessionLimit;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 设置当前界面的页数
     *
     * @param pageIndex 当前界面的页数
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 设置优惠券列表
     *
     * @param vouchers ArrayList<YQVoucher> 优惠券列表
     */
    public void setVouchers(ArrayList<YQVoucher> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * 计算两个整数相除的结果：先四舍五入保留一位小数，再取整数部分。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 除法运算结果的整数部分
     * @throws ArithmeticException 如果除数为零，则抛出此异常
     */
    public int divideInt(int v1, int v2) {
        // 将整数类型转换为BigDecimal类型
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        // Rounds to one decimal place with HALF_UP and then truncates, so results from x.95 upward
        // round up and the rest round down. For example, 199/100 gives 1.99, then 2.0, then 2,
        // while 194/100 gives 1.9, then 1. Unlike divideDouble and divideFloat there is no zero
        // check, so a divisor of 0 makes BigDecimal.divide throw ArithmeticException.
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        // 进行除法运算，保留一位小数后取整数部分
        return b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * 判断是否启用我的课程曝光功能
     *
     * @return 如果启用我的课程曝光功能返回true，否则返回false
     */
    public boolean isMyCourseExpose() {
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0) == 1;
    }

    /**
     * 设置错误树模型。
     *
     * @param errorTree 错误树模型对象
     */
    public void setErrorTree(YQUserErrorKnowledgeTreeModel errorTree) {
        this.errorTree = errorTree;
    }

    public void setOrder(YQOrder order) {
        this.order = order;
    }

    /**
     * 将 dp 转换为 px
     *
     * @param context 上下文
     * @param dpValue dp 值
     * @return 转换后的 px 值
     */
    public int dpToPxContext(Context context, float dpValue) {
        // 获取当前设备的屏幕密度
        final float scale = context.getResources().getDisplayMetrics().density;
        // 返回转换后的 px 值，并加上 0.5f 以进行四舍五入
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取活动列表
     *
     * @return ArrayList<YQActivity> 活动列表
     */
    public ArrayList<YQActivity> getActivities() {
        return activities;
    }

    /**
     * 设置用户等级
     *
     * @param userLevel 用户等级
     */
    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * 设置特殊配置
     *
     * @param specialConfigs 特殊配置对象
     */
    public void setSpecialConfigs(YQSpecialConfigsBeanList specialConfigs) {
        this.specialConfigs = specialConfigs;
    }

    /**
     * 将 dp 转换为 px
     *
     * @param dpValue dp 值
     * @return 转换后的 px 值
     */
    public int dpToPxApply(float dpValue) {
        // 获取当前设备的显示密度
        double scale;
        // With a context, applyDimension scales by the display density. Without one, density 2 is
        // assumed: 10.3 gives 20.6, and +0.5 then truncation gives 21. The +0.5 rounds correctly
        // only for non-negative values, because the int cast truncates toward zero.
        if (context != null) {
            // 使用 TypedValue.applyDimension 方法将 dp 转换为 px
            scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        } else {
            scale = dpValue * 2.0f;
        }
        // 返回转换后的 px 值，并加上 0.5 以进行四舍五入
        return (int) (scale + 0.5);
    }

    /**
     * 获取错误树的备份
     *
     * @return 错误树的备份
     */
    public YQUserErrorKnowledgeTreeModel getErrorTreeBackup() {
        return errorTreeBackup;
    }

    /**
     * 判断新用户礼包的AB测试结果是否为0
     *
     * @return 如果新用户礼包的AB测试结果为0返回true，否则返回false
     */
    public boolean isNewGiftBagZero() {
        // Also true when the key was never stored, because the default is 0.
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_NEW_GIFT_BAG", 0) == 0;
    }

    /**
     * 设置时间戳
     *
     * @param timestamp 时间戳
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 根据给定的 id 和 price 更新 priceMap 中的值。
     *
     * @param id    用于标识价格的键
     * @param price 要记录的价格
     */
    public void putPrice(int id, int price) {
        if (priceMap == null) { // 如果 priceMap 为空，则初始化一个新的 HashMap
            priceMap = new HashMap<>();
        }
        priceMap.put(id, price); // 将给定的 id 和 price 存入 priceMap
    }

    /**
     * 获取最大重试次数
     *
     * @return 最大重试次数
     */
    public int getMaxRetry() {
        return this.maxRetry;
    }

    /**
     * 判断当前用户是否为VIP用户。
     *
     * @return 如果是VIP用户则返回true，否则返回false。
     */
    public boolean isVip() {
        return this.vip;
    }

    /**
     * 设置标志数组
     *
     * @param flags 标志数组
     */
    public void setFlags(boolean[] flags) {
        // Keeps the caller's array reference; it may have any length and may be null.
        this.flags = flags;
    }

    /**
     * 根据指定的 id 保存打折率
     *
     * @param id       对应的 id
     * @param discount 打折率
     */
    public void putDiscount(int id, int discount) {
        if (discountMap == null) {
            discountMap = new HashMap<>();
        }
        discountMap.put(id, discount);
    }

    /**
     * 计算下一个步骤的状态。
     * <p>如果当前状态为2，则下一个状态为0；否则，下一个状态等于当前状态加1。
     *
     * @param num 当前状态
     * @return 下一个状态
     */
    public int nextStep(int num) {
        // Cycles 0, 1, 2, 0. Values outside that range just step up, so 5 gives 6 and -1 gives 0.
        return num == 2 ? 0 : num + 1;
    }

    /**
     * 获取新用户礼包的AB测试结果
     *
     * @return 新用户礼包的AB测试结果
     */
    public int getNewGiftBagAb() {
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_NEW_GIFT_BAG", 0);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 设置最大数量
     *
     * @param maxItems 最大数量
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * 根据指定的 id 保存计数
     *
     * @param id    计数的 id
     * @param count 计数
     */
    public void putCount(int id, int count) {
        if (countMap == null) {
            countMap = new HashMap<>();
        }
        countMap.put(id, count);
    }

    /**
     * 获取当前设备的 SDK 版本
     *
     * @return 当前设备的 SDK 版本
     */
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取新用户做题组的AB测试结果
     *
     * @return 新用户做题组的AB测试结果
     */
    public int getNewUserExerciseGroup() {
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_NEW_USER_DO_EXERCISE", 0);
    }

    /**
     * 检查字符串是否只包含数字
     *
     * @param str 要检查的字符串
     * @return 如果字符串只包含数字，则为 true；如果不是，则为 false
     */
    public boolean isDigitsOnly(String str) {
        // 创建一个正则表达式模式，用于匹配只包含数字的字符串
        Pattern pattern = Pattern.compile("[0-9]*");
        // 检查输入的字符串是否只包含数字，如果包含则返回 true，否则返回 false
        return pattern.matcher(str).matches();
    }

    /**
     * 设置渠道ID
     *
     * @param channelId 渠道ID
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 存储 Sy 码到首选项。
     *
     * @param syCode Sy 码
     */
    public void setSyCode(int syCode) {
        // Written straight to preferences; getSyCode reads it back from there, not from a field.
        PreferenceHelper.getInstance().putInt("SY_CODE", syCode);
    }

    /**
     * 返回 AppConfig 对象的 Application 实例
     *
     * @return AppConfig 对象的 Application 实例
     */
    public Application getApplication() {
        return application;
    }

    /**
     * 获取ID对应的状态。如果存在，则返回状态值；否则返回-1。
     *
     * @param id ID
     * @return 返回ID对应的状态值，如果不存在返回-1
     */
    public int getState(int id) {
        if (stateMap == null) { // 如果状态映射为空，则返回-1
            return -1;
        } else {
            if (!stateMap.containsKey(id)) { // 如果状态映射中不存在该ID，则返回-1
                return -1;
            } else { // 如果状态映射中存在该ID，则返回其对应的状态值
                return stateMap.get(id);
            }
        }
    }

    /**
     * 通过 OplusFeatureConfigManager 判断设备是否为折叠屏设备。
     *
     * @return 如果设备是折叠屏设备，则返回 true；否则返回 false。
     */
    public boolean isFoldDevice() {
        // Reflection is used so the class is looked up only at run time. On devices without it,
        // ClassNotFoundException is caught and false is returned.
        boolean isFoldDevice = false;
        try {
            // 使用反射获取 OplusFeatureConfigManager 类
            Class<?> clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            // 获取 OplusFeatureConfigManager 的实例
            Object oplusFeatureConfigManagerClass = clazz.getMethod("getInstance").invoke(null);
            // 获取 hasFeature 方法
            Method hasFeatureMethod = clazz.getDeclaredMethod("hasFeature", String.class);
            // 调用 hasFeature 方法检查是否具有折叠屏特性
            Object hasGoodTouchFeatureObj = hasFeatureMethod.invoke(oplusFeatureConfigManagerClass, "oplus.hardware.type.fold");
            // 如果返回值是 Boolean 类型，则以其值作为结果
            if (hasGoodTouchFeatureObj instanceof Boolean) {
                // A non-Boolean result from hasFeature also leaves the answer false. Only the four
                // listed exceptions are caught.
                boolean hasGoodTouchFeature = (Boolean) hasGoodTouchFeatureObj;
                if (hasGoodTouchFeature) {
                    // 设置设备为折叠屏设备
                    isFoldDevice = true;
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                 IllegalAccessException e) {
            // 打印异常堆栈信息
            e.printStackTrace();
        }
        // 返回是否为折叠屏设备的结果
        return isFoldDevice;
    }

    /**
     * 设置是否启用某个功能或状态。
     *
     * @param enabled true表示启用，false表示禁用。
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置账户名
     *
     * @param accountName 账户名
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * 根据提供的键获取布尔设置值
     *
     * @param key 用于获取设置值的键
     * @return 与提供的键对应的设置值，如果无法找到对应的设置值，则返回 false
     */
    public boolean getSetting(String key) {
        // 如果没有配置设置，直接返回false
        if (settingMap == null) {
            // A null key, an unknown key or a missing map all read as false, the same as a stored
            // false.
            return false;
        }
        try {
            // 如果键存在
            if (key != null && settingMap.get(key) != null) {
                // 返回设置值
                return settingMap.get(key);
            }
        } catch (Exception e) {
            // 捕获异常并打印
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取指定 ID 的时间
     *
     * @param id 要获取的时间的 ID
     * @return 指定 ID 对应的时间，如果时间映射为空则返回 -1；如果指定ID不存在，则返回 -1
     */
    public int getTime(int id) {
        // 如果没有时间数据，直接返回 -1
        if (timeMap == null) {
            return -1;
        } else {
            // 如果时间映射中不包含指定的 ID，则返回 -1
            if (!timeMap.containsKey(id)) {
                return -1;
            } else {
                // 否则，返回指定 ID 对应的时间
                return timeMap.get(id);
            }
        }
    }

    /**
     * 判断随机出题AB测试开关是否开启
     *
     * @return 如果随机出题AB测试开关开启则返回true，否则返回false
     */
    public boolean isRandomExercise() {
        // The key is read exactly as spelled; a value written under any other spelling is not seen
        // and reads as 0.
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_RANDOM_EXECISE", 0) == 1;
    }

    /**
     * 设置是否正在下载。
     *
     * @param downloading 是否正在下载，true 表示正在下载，false 表示未下载。
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * 设置缓存开关。
     *
     * @param cacheEnabled 缓存开关，true表示开启缓存，false表示关闭缓存。
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * 获取指定ID对应的点数。
     * 如果ID对应的点数不存在，则返回-1。
     *
     * @param id 点数的ID
     * @return 返回指定ID对应的点数，如果不存在则返回-1
     */
    public int getPoint(int id) {
        // 如果点数映射为空，则返回-1
        if (pointMap == null) {
            return -1;
        } else {
            // 如果点数映射中不存在指定ID，则返回-1
            if (!pointMap.containsKey(id)) {
                return -1;
            } else {
                // 否则，返回指定ID对应的点数
                return pointMap.get(id);
            }
        }
    }

    /**
     * 判断是否跳过引导相关处理。
     *
     * @return 是否跳过引导，返回true表示跳过，返回false表示不跳过
     */
    public boolean isSkipOnboarding() {
        return this.skipOnboarding;
    }

    /**
     * 设置是否静音。
     *
     * @param muted 是否静音，true 表示静音，false 表示不静音。
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * 设置订单号。
     *
     * @param orderNo 要设置的订单号
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * 获取当前订单的快照。
     *
     * @return 当前订单的快照
     */
    public YQOrder getOrderSnapshot() {
        return orderSnapshot;
    }

    /**
     * 判断是否折叠状态。
     *
     * @return 如果处于折叠状态返回true，否则返回false。
     */
    public boolean isCollapsed() {
        return this.collapsed;
    }

    /**
     * 设置广告是否显示。
     *
     * @param adShown 广告是否显示。
     */
    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    /**
     * 设置菜单的可见性。
     *
     * @param menuVisible 是否需要显示菜单
     */
    public void setMenuVisible(boolean menuVisible) {
        this.menuVisible = menuVisible;
    }

    /**
     * 获取分享文本内容。
     *
     * @return 分享文本内容。
     */
    public String getShareText() {
        return this.shareText;
    }

    /**
     * 获取当前模块的显示模式。
     *
     * @return 当前模块的显示模式。
     */
    public int getDisplayMode() {
        return this.displayMode;
    }

    /**
     * 向List中添加一个唯一元素
     *
     * @param item 要添加到List中的元素
     * @return 添加成功返回true，元素已存在返回false
     */
    public boolean addUnique(String item) {
        // Stores raw strings, unlike recordUnique, which stores md5 results. It returns true when
        // the item was added and false for a duplicate. This list and the one behind recordUnique
        // are never shared.
        if (this.seenValues == null) {
            this.seenValues = new ArrayList<>();
            this.seenValues.add(item);
            return true;
        } else if (this.seenValues.contains(item)) {
            return false;
        } else {
            this.seenValues.add(item);
        }
        return true;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 从 start 到文本末尾使用主题属性对应的颜色着色
     *
     * @param context 上下文
     * @param text    文本
     * @param start   起始位置
     * @param attr    主题颜色属性
     * @return 着色后的文本
     */
    public SpannableString getThemeColorSpan(Context context, String text, int start, int attr) {
        TypedValue value = new TypedValue();
        // A new TypedValue is created per call, so this does not share the one used by
        // resolveThemeColor. attr must resolve to a color resource.
        context.getTheme().resolveAttribute(attr, value, true);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, value.resourceId));
        SpannableString string = new SpannableString(text);
        // The span runs from start to the end of the text; start must lie between 0 and
        // text.length().
        string.setSpan(span, start, text.length(), 33);
        return string;
    }

    public ArrayList<YQAd> getAds() {
        return ads;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 从 start 到文本末尾使用颜色资源着色
     *
     * @param context  上下文
     * @param text     文本
     * @param start    起始位置
     * @param colorRes 颜色资源
     * @return 着色后的文本
     */
    public SpannableString getColorSpan(Context context, String text, int start, int colorRes) {
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, colorRes));
        SpannableString string = new SpannableString(text);
        string.setSpan(span, start, text.length(), 33);
        return string;
    }

    /**
     * 获取广告列表中的背景图地址
     *
     * @param ads 广告列表
     * @return 背景图地址列表
     */
    public ArrayList<String> getAdImageUrls(ArrayList<YQAd> ads) {
        ArrayList<String> urls = new ArrayList<>();
        // Returns one entry per ad, in list order. ads itself must not be null.
        for (YQAd ad : ads) {
            urls.add(ad.getBgUrl());
        }
        return urls;
    }

    public boolean isTrialUser() {
        return trialUser;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setConfigIntMap(Map<Integer, Integer> configIntMap) {
        this.configIntMap = configIntMap;
    }

    /**
     * 对 [start, end) 区间使用颜色资源着色
     *
     * @param context  上下文
     * @param text     文本
     * @param start    起始位置
     * @param end      结束位置
     * @param colorRes 颜色资源
     * @return 着色后的文本
     */
    public SpannableString getRangeColorSpan(Context context, String text, int start, int end, int colorRes) {
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, colorRes));
        SpannableString string = new SpannableString(text);
        // Colors [start, end). Both ends must lie within the text and start must not exceed end,
        // or setSpan throws.
        string.setSpan(span, start, end, 17);
        return string;
    }

    /**
     * 将数值除以100后去掉末尾的0并转为字符串
     *
     * @param value 原始数值
     * @return 格式化后的字符串
     */
    public String formatDividedByHundred(int value) {
        // stripTrailingZeros turns 2.0 into 2, and toPlainString keeps 10.0 printing as "10"
        // instead of in exponent form. So 150 gives "1.5", 12345 gives "123.45" and 1000 gives
        // "10". Zero is returned directly as "0".
        if (value != 0) {
            return BigDecimal.valueOf(getDoubleDividedByHundred(value)).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(0);
    }

    public boolean hasPermission() {
        return hasPermission;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public YQFeedConsult getFeedConsult() {
        return feedConsult;
    }

    public int getIntDividedByHundred(int value) {
        // Because divideInt rounds to one decimal place first, 196 gives 2 and 150 gives 1. The
        // divisor is fixed at 100, so this call never throws.
        return divideInt(value, 100);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setWbApi(IWBAPI wbApi) {
        this.wbApi = wbApi;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Two decimal places with HALF_UP: 12345 gives 123.45 and 5 gives 0.05.
     */
    public double getDoubleDividedByHundred(int value) {
        return divideDouble(value, 100);
    }

    public boolean isSearching() {
        return searching;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 题目外链展示的AB实验值是否为2或3
     */
    public boolean isQuestionExternalTwoOrThree() {
        // The preference is read twice per call; an unset key reads 0 and gives false.
        return getAbTestQuestionExternal() == 2 || getAbTestQuestionExternal() == 3;
    }

    /**
     * 获取指定ID的UGC状态，不存在时返回0
     *
     * @param id 对象ID
     * @return 状态值
     */
    public int getUgcStatus(int id) {
        // A missing or null entry gives 0 here, not the -1 that the other per-id getters return.
        if (ugcStatusMap != null && ugcStatusMap.containsKey(id) && ugcStatusMap.get(id) != null) {
            return ugcStatusMap.get(id);
        }
        return 0;
    }

    /**
     * 返回 [0, bound) 之间的随机数，bound 不大于0时返回0
     *
     * @param bound 上限（不包含）
     * @return 随机数
     */
    public int randomInt(int bound) {
        // bound must be positive for nextInt; zero or a negative bound returns 0 instead. A new
        // Random is created per call.
        if (bound > 0) {
            return new Random().nextInt(bound);
        }
        return 0;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * 将 sp 转换为 px
     *
     * @param spValue sp 值
     * @return 转换后的 px 值
     */
    public int spToPx(float spValue) {
        double scale;
        // Same scheme as dpToPxApply but with the SP unit, so the user's font scale is included.
        // Without a context, 2.0 stands in for the whole factor.
        if (context != null) {
            scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
        } else {
            scale = spValue * 2.0f;
        }
        return (int) (scale + 0.5);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public ArrayList<YQVoucher> getVouchers() {
        return vouchers;
    }

    public boolean isShowTips() {
        return showTips;
    }

    /**
     * 题目外链展示的AB实验值是否为2或0
     */
    public boolean isQuestionExternalTwoOrZero() {
        // Also true when the key was never stored, because the default is 0. The preference is
        // read twice per call.
        return getAbTestQuestionExternal() == 2 || getAbTestQuestionExternal() == 0;
    }

    /**
     * 将单个数字转换为中文
     *
     * @param number 数字
     * @param count  数位
     * @return 对应的中文数字
     */
    public static String digitToChinese(int number, int count) {
        // Zero prints 零 only as a lone digit (count 1); in any other position it prints nothing.
        // One prints nothing as the leading digit of a two-digit number (count 2). Values outside
        // 0 to 9 give "".
        switch (number) {
            case 0:
                if (count == 1) {
                    return "零";
                } else {
                    return "";
                }
            case 1:
                if (count == 2) {
                    return "";
                } else {
                    return "一";
                }
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "七";
            case 8:
                return "八";
            case 9:
                return "九";
            default:
                return "";
        }
    }

    /**
     * 将阿拉伯数字转换为中文数字字符串
     * <p>
     * 此方法接受一个整数作为输入，并将其转换为中文数字表示形式
     * 支持个位到四位数的转换，不支持超过四位数的大小
     *
     * @param number 要转换的阿拉伯数字
     * @return 对应的中文数字字符串
     */
    public static String toChineseNumber(int number) {
        // 将数字转换为字符串以便处理
        String numberStr = String.valueOf(number);
        // 初始化字符串构建器
        SpannableStringBuilder chineseNumberBuilder = new SpannableStringBuilder();
        // 获取数字的位数
        int numberOfDigits = numberStr.length();

        // 处理多位数字
        if (numberOfDigits > 1) {
            // 计算高位数字并转换为中文
            int highPlace = number / (int) Math.pow(10, numberOfDigits - 1);
            // Handles 0 to 9999. The leading digit is written first, followed by its unit, then
            // each length adds its own tail. Examples: 7 gives 七, 10 gives 十, 15 gives 十五, 105
            // gives 一百零五, 110 gives 一百一十, 1010 gives 一千零一十, 2500 gives 二千五百. A leading 1 is
            // dropped only for two-digit numbers, through digitToChinese's count of 2.
            chineseNumberBuilder.append(digitToChinese(highPlace, numberOfDigits));
            chineseNumberBuilder.append(chineseUnitOf(numberOfDigits));
            // 如果没有低位数字则直接返回
            if (number % (int) Math.pow(10, numberOfDigits - 1) == 0) {
                // Round numbers such as 100 or 3000 stop after the unit, so no trailing 零 is
                // written.
                return chineseNumberBuilder.toString();
            }
        }

        // 处理个位数字
        if (numberOfDigits == 1) {
            chineseNumberBuilder.append(digitToChinese(number, 1));
        }

        // 处理两位数字
        if (numberOfDigits == 2) {
            // Passing count 0 makes a units digit of 0 print nothing, so 20 gives 二十.
            chineseNumberBuilder.append(digitToChinese(number % 10, 0));
        }

        // 处理三位数字
        if (numberOfDigits == 3) {
            int lowPlace = number % 100;
            // 处理十位数字为零的情况
            if (lowPlace < 10) {
                // The tens digit is 0 here and lowPlace cannot be 0, because of the early return.
                // A single 零 is written before the units digit.
                chineseNumberBuilder.append("零");
                chineseNumberBuilder.append(digitToChinese(lowPlace, 3));
            } else {
                // 转换十位数字和个位数字
                chineseNumberBuilder.append(digitToChinese(lowPlace / 10, 3));
                // Count 3 keeps a tens digit of 1 as 一, giving 一百一十 rather than 一百十.
                chineseNumberBuilder.append("十");
                chineseNumberBuilder.append(digitToChinese(number % 10, 0));
            }
        }

        // 处理四位数字
        if (numberOfDigits == 4) {
            int lowPlace = number % 1000;
            // 分别处理百位、十位和个位数字
            if (lowPlace < 10) {
                // In both zero-gap cases one 零 covers the missing hundreds, and also the tens
                // where they are missing. So 2005 gives 二千零五 and 2050 gives 二千零五十.
                chineseNumberBuilder.append("零");
                chineseNumberBuilder.append(digitToChinese(lowPlace, 3));
            } else if (lowPlace < 100) {
                chineseNumberBuilder.append("零");
                chineseNumberBuilder.append(digitToChinese(lowPlace / 10, 3));
                chineseNumberBuilder.append("十");
                chineseNumberBuilder.append(digitToChinese(number % 10, 0));
            } else {
                // 递归处理后三位数字
                chineseNumberBuilder.append(toChineseNumber(lowPlace));
            }
        }
        // 返回转换后的中文数字字符串
        return chineseNumberBuilder.toString();
    }

    /**
     * 根据数位返回相应的中文数字单位
     *
     * @param count 数位，如2代表十位，3代表百位，4代表千位
     * @return 对应数位的中文数字单位
     */
    public static String chineseUnitOf(int count) {
        // Counts outside 2 to 4 give "", so longer numbers get no unit.
        if (count == 2) { // 十位
            return "十";
        } else if (count == 3) { // 百位
            return "百";
        } else if (count == 4) { // 千位
            return "千";
        } else { // 其他位数返回空字符串
            return "";
        }
    }

    /**
     * 从JSON数组中移除指定索引位置的项。
     *
     * @param index 要移除的项的索引。
     * @param array 要操作的JSON数组。
     * @return 移除指定索引项后的JSON数组。
     */
    public static JSONArray removeJsonItem(int index, JSONArray array) {
        // 将JSON数组转换为JSONObject列表
        List<JSONObject> list = toJsonObjectList(array);
        // 移除指定索引的项
        list.remove(index);
        // 将剩余的JSONObject列表转换回JSON数组
        JSONArray jsonArray = new JSONArray();
        // The result is a new array. Non-object elements were already dropped, so the index counts
        // JSONObject entries only, and other entries disappear from the output. For example,
        // removing index 1 from [{a}, 5, {b}] leaves [{a}]. An index outside the object count
        // throws IndexOutOfBoundsException.
        for (JSONObject jsonObject : list) {
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 将JSONArray转换为JSONObject列表
     *
     * @param array 待转换的JSONArray
     * @return 转换后的JSONObject列表
     */
    private static List<JSONObject> toJsonObjectList(JSONArray array) {
        // 获取JSONArray的长度
        int length = array.length();
        // 初始化一个ArrayList来存储转换后的JSONObject
        List<JSONObject> list = new ArrayList<>(length);
        // 遍历JSONArray中的每个元素，非JSONObject的元素会被跳过
        for (int i = 0; i < length; i++) {
            // optJSONObject returns null for any element that is not an object; such elements are
            // skipped.
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    /**
     * 对手机号码进行掩码处理
     *
     * @param number 手机号码
     * @return 处理后的手机号码，中间4位用'*'代替
     */
    public static String maskPhoneNumber(String number) {
        // 使用StringBuffer构建返回的字符串
        StringBuffer sb = new StringBuffer();
        // 检查手机号码长度是否满足条件
        if (number.length() > 10) {
            // 将前3位数字添加到结果字符串中
            sb.append(number.substring(0, 3));
            // 获取中间4位数字，并将它们替换为'*'
            String target = number.substring(3, 7);
            // Only lengths of 11 or more reach this branch. The output always uses exactly the
            // first 11 characters, so anything after index 10 is dropped. For example, 13812345678
            // gives 138****5678.
            String replacement = "****";
            // target.replace(target, replacement) always yields "****", whatever the four
            // characters were.
            sb.append(target.replace(target, replacement));
            // 将后4位数字添加到结果字符串中
            sb.append(number.substring(7, 11));
        } else {
            // 如果手机号码长度不满足条件，返回空字符串
            return "";
        }
        // 返回处理后的手机号码
        return sb.toString();
    }

    /**
     * 判断一个double类型的数值是否为整数。
     *
     * <p>通过计算数值与其向下取整值之间的差值是否小于一个极小的数（这里取1.0E-10）来判断。</p>
     *
     * @param d 待判断的数值
     * @return 如果数值是整数，则返回true；否则返回false。
     */
    public static boolean isWholeNumber(double d) {
        // Only values at or slightly above an integer count as whole. A value just below one, such
        // as 2.99999999999, has a delta near 1 and is not whole. -1.5 has floor -2 and a delta of
        // 0.5.
        double delta = d - Math.floor(d);
        // 一个非常小的数用于判断是否为整数
        final double MININUN = 1.0E-10;
        return delta < MININUN;
    }

    /**
     * 判断给定的字符串是否是有效的手机号码。
     *
     * @param phoneNumber 需要验证的手机号码字符串
     * @return 如果手机号码有效，则返回true；否则返回false
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // 检查手机号码字符串是否为空
        if (TextUtils.isEmpty(phoneNumber)) {
            // Null and empty input both return false before the regex runs.
            return false;
        }
        // 使用正则表达式验证手机号码格式
        String regex = "[1][3-9]\\d{9}";
        // Needs exactly 11 digits, starting with 1, with a second digit from 3 to 9.
        // matches() anchors the pattern to the whole string, so spaces or a country prefix fail.
        return phoneNumber.matches(regex);
    }

    /**
     * 从给定的字符串中移除所有非中文字符，并返回处理后的字符串。
     * <p>
     * 此方法使用正则表达式来匹配字符串中的所有非中文字符（中文标点符号也会被移除），
     * 并将它们替换为空字符串，仅保留字符串中的中文部分。
     *
     * @param str 待处理的字符串，可以包含中英文等多种字符。
     * @return 返回处理后的字符串，仅包含原始字符串中的中文部分。
     */
    public static String keepChineseOnly(String str) {
        // 转换字符串，移除非中文字符
        String value;
        // 表示非中文的正则表达式
        String regex = "[^\\u4e00-\\u9fa5]";
        // Only code points U+4E00 to U+9FA5 survive. Chinese punctuation, digits and letters are
        // removed, so "abc中文123" gives "中文".
        value = Pattern.compile(regex).matcher(str).replaceAll("").trim();
        // 返回包含字符串的 String
        return value;
    }

    /**
     * 格式化小数值
     * <p>如果值为0，则直接返回"0"。如果值为整数，则使用不含小数点的格式进行格式化。
     * 如果值为非整数，则使用最多保留两位小数的格式进行格式化。
     *
     * @param value the decimal value to format. If the value is 0, "0" is returned. If the value is a whole number, it is formatted without a decimal point. Otherwise it is formatted with at most two decimal places.
     * @param isInt not used.
     * @return 返回格式化后的小数字符串表示
     */
    public static String formatDecimal(double value, boolean isInt) {
        // 如果值为0，则直接返回"0"
        if (value == 0) {
            return "0";
        }
        // 如果值为整数，则使用不含小数点的格式进行格式化
        if (isWholeNumber(value)) {
            // Reached only when isWholeNumber passes. The "0" pattern rounds, so 3.00000000001
            // prints as "3". The isInt argument is never read.
            return new DecimalFormat("0").format(value).toString();
        } else { // 如果值为非整数，则使用最多保留两位小数的格式进行格式化
            // DecimalFormat rounds half-even to two places, so 1.234 prints "1.23" and 1.999
            // prints "2". The separator follows the default locale.
            return new DecimalFormat("#.##").format(value);
        }
    }


    /**
     * 将输入的整数除以100后格式化为字符串。
     * 结果为整数时不带小数点，否则最多保留一位小数。
     *
     * @param percent   输入的整数，例如50表示0.5。
     * @param formatInt 未使用。
     * @return 格式化后的字符串。
     */
    public static String formatPercent(int percent, boolean formatInt) {
        // 将整数转换为浮点数并除以100
        double d = percent;
        // The value is divided by 100 as a double. 300 gives 3.0 and prints "3". 125 gives 1.25,
        // which half-even rounding prints as "1.2". The formatInt argument is never read.
        d = d / 100.0;
        // 检查结果是否为0，如果是，则直接返回"0"
        if (d == 0) {
            return "0";
        }
        // 检查结果是否为整数
        if ((int) d == d) { // 整数
            // The whole-number test here is an exact cast comparison, not isWholeNumber's
            // tolerance.
            return new DecimalFormat("0").format(d).toString();
        } else { // 非整数
            return new DecimalFormat("#.#").format(d);
        }
    }

    // ---- members the screens call under these names ----

    private boolean pendingVipDetail = false;
    private boolean newGiftClosed = false;
    private boolean newGiftBagZeroShown = false;
    private boolean missionRefreshPending = false;
    private boolean scrollToTop = false;
    private boolean shownUpdateDialog = false;
    private boolean commentProtocolAgreed = false;
    private boolean followProtocolAgreed = false;
    private boolean personalDialogShowing = false;
    private boolean personalDialogShown = false;
    private boolean fontScaleChanged = false;
    private boolean fontScaleDefault = true;
    private boolean fontSizeDefault = true;
    private boolean nightModeSwitched = false;
    private boolean themeSwitched = false;
    private boolean lightRedDotVisible = false;
    private boolean quickPopShown = false;
    private boolean mobileNetworkPause = false;
    private boolean statusBarDisabled = false;
    private boolean questionBeforeHidden = false;
    private int selectedPlanIndex = -1;
    private int selectedPlanSubIndex = -1;
    private long welfareShowTime = 0L;
    private String todayError;
    private int totalCorrectCount;
    private int totalWrongCount;
    private final Map<Integer, Integer> missionNewCorrect = new HashMap<>();
    private final Map<Integer, Integer> missionNewWrong = new HashMap<>();
    private final Map<Integer, Integer> objectiveAnsweredCount = new HashMap<>();
    private final Map<Integer, Integer> objectiveCorrectCount = new HashMap<>();
    private final Map<Integer, Integer> subjectiveAnsweredCount = new HashMap<>();
    private final Map<Integer, Integer> subjectiveCorrectCount = new HashMap<>();

    /** Same as getContext. */
    public Context getAppContext() {
        return context;
    }

    /** Going to the background pauses transfers the same way refreshDataOnStart does. */
    public void onAppEnterBackground() {
        refreshDataOnStart();
    }

    /** Same as randomInt. */
    public int getRandomInt(int bound) {
        return randomInt(bound);
    }

    /** Same as isTabletMode. */
    public boolean isTablet() {
        return isTabletMode();
    }

    /** The course a login interception was for (kept in batchSize by the intercepting screen). */
    public int getCourseId() {
        return getBatchSize();
    }

    /** Same as getActivities. */
    public ArrayList<YQActivity> getMockActivities() {
        return getActivities();
    }

    /** Same as getErrorTree. */
    public YQUserErrorKnowledgeTreeModel getErrorKnowledgeTreeModel() {
        return getErrorTree();
    }

    /** Caches a map by id (putYqMap). */
    public void saveMap(YQMap map) {
        putYqMap(map);
    }

    /** The cached map with this id, or null (getYqMap). */
    public YQMap getMapById(int id) {
        return getYqMap(id);
    }

    /** Same as getAdImageUrls. */
    public ArrayList<String> extractBgUrls(ArrayList<YQAd> ads) {
        return getAdImageUrls(ads);
    }

    /** The user's category (UserSession.getUserCategory). */
    public int getUserType() {
        return UserSession.getInstance().getUserCategory();
    }

    /** The exam target chosen on the Library's picker (stored with setAvatarUrl), "" when none is set. */
    public String getExamTarget() {
        return avatarUrl == null ? "" : avatarUrl;
    }

    /** The names as shown, joined with "、"; "" for none. */
    public String getDisplayName(List<String> names) {
        return names == null ? "" : TextUtils.join("、", names);
    }

    /** Same as dpToPxContext. */
    public int dpToPx(Context context, float dpValue) {
        return dpToPxContext(context, dpValue);
    }

    /** Stores a boolean in the "SETTINGS" preferences. */
    public void putBoolean(String key, boolean value) {
        PreferenceHelper.getInstance().putBoolean(key, value);
    }

    // AB groups (scene ids as in the ab_model_list handlers)

    /** Scene 30, "map_ab_test". */
    public int getMapAbTest() {
        return getAbTestQuestionExternal();
    }

    /** Same as getMapAbTest. */
    public int getMockAbTest() {
        return getAbTestQuestionExternal();
    }

    /** Scene 30 group 1. */
    public boolean isAbTestQuestionGroupA() {
        return getAbTestQuestionExternal() == 1;
    }

    /** Scene 31, "ab_test_31". */
    public int getAbTest31() {
        return getAbTestInterchange();
    }

    /** Same as getAbTestInterchange. */
    public int getInterchangeAbTest() {
        return getAbTestInterchange();
    }

    /** Same as isAbTestInterchangeOne. */
    public boolean isInterchange() {
        return isAbTestInterchangeOne();
    }

    /** Scene 32, "ab_test_32". */
    public int getNewGiftBagAbTest() {
        return getNewGiftBagAb();
    }

    /** Whether the new-user gift shows for this user's gift-bag group. */
    public boolean isNewUserGiftEnabled() {
        return !isNewGiftBagZero();
    }

    /** Marks the gift-bag group 0 notice as handled (false) or pending (true). */
    public void setNewGiftBagZero(boolean zero) {
        this.newGiftBagZeroShown = !zero;
    }

    /** Scene 27: hot learn cards. */
    public boolean isHotFilterEnabled() {
        return isLearnCardHot();
    }

    /** Same as isHotFilterEnabled. */
    public boolean isHotTagEnabled() {
        return isLearnCardHot();
    }

    /** Scene 24 video group; 0 lets map practice show its video study entries. */
    public int getVideoStudyFlag() {
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_VIDEO", 0);
    }

    /** Mission list layout from the study-card group (scene 16). */
    public int getMissionListStyle() {
        return PreferenceHelper.getInstance().getInt("KEY_AB_TEST_STUDY_CARD", 0);
    }

    // Size conversions

    /** dp to px with the given context. */
    public int dp2px(Context context, float dpValue) {
        return dpToPxContext(context, dpValue);
    }

    /** dp to px with the app context. */
    public int dp2px(float dpValue) {
        return dpToPxApply(dpValue);
    }

    /** Same as dp2px(Context, float). */
    public int dip2px(Context context, float dpValue) {
        return dpToPxContext(context, dpValue);
    }

    /** Same as dp2px(Context, float). */
    public int dipToPx(Context context, float dpValue) {
        return dpToPxContext(context, dpValue);
    }

    /** Same as dp2px(Context, float). */
    public int dpToPxInContext(Context context, float dpValue) {
        return dpToPxContext(context, dpValue);
    }

    /** Same as dp2px(Context, float). */
    public int dpToPxWithContext(Context context, float dpValue) {
        return dpToPxContext(context, dpValue);
    }

    /** Same as dpToPxApply. */
    public int dpToPxInt(float dpValue) {
        return dpToPxApply(dpValue);
    }

    /** sp to px, the user's font scale included (spToPx). */
    public int dpToPxScaled(float value) {
        return spToPx(value);
    }

    /** Same as dpToPxScaled. */
    public int scaleTextSize(float value) {
        return spToPx(value);
    }

    /** px to dp (dpToPx divides by the density). */
    public int px2dp(float pxValue) {
        return dpToPx(pxValue);
    }

    /** Same as px2dp. */
    public int pxToDp(float pxValue) {
        return dpToPx(pxValue);
    }

    // Prices, kept in cents

    /** Cents to yuan. */
    public double yuanValue(int cents) {
        return getDoubleDividedByHundred(cents);
    }

    /** Same as yuanValue. */
    public double toDisplayPrice(int cents) {
        return getDoubleDividedByHundred(cents);
    }

    /** Cents as yuan text without trailing zeros (formatDividedByHundred). */
    public String formatYuan(int cents) {
        return formatDividedByHundred(cents);
    }

    /** Same as formatYuan. */
    public String divideBy100(int cents) {
        return formatDividedByHundred(cents);
    }

    // Coloured text

    /** Colours from start to the end with a colour resource (getColorSpan). */
    public SpannableString buildColorSpan(Context context, String text, int start, int colorRes) {
        return getColorSpan(context, text, start, colorRes);
    }

    /** Same as buildColorSpan. */
    public SpannableString spanColorRes(Context context, String text, int start, int colorRes) {
        return getColorSpan(context, text, start, colorRes);
    }

    /** Same as buildColorSpan. */
    public SpannableString highlightPart(Context context, String text, int start, int colorRes) {
        return getColorSpan(context, text, start, colorRes);
    }

    /** Colours from start to the end with a theme colour attribute (getThemeColorSpan). */
    public SpannableString buildSpan(Context context, String text, int start, int attr) {
        return getThemeColorSpan(context, text, start, attr);
    }

    /** Same as buildSpan. */
    public SpannableString spanColored(Context context, String text, int start, int attr) {
        return getThemeColorSpan(context, text, start, attr);
    }

    /** Same as buildSpan. */
    public SpannableString colorText(Context context, String text, int start, int attr) {
        return getThemeColorSpan(context, text, start, attr);
    }

    /** Colours [start, end) with a colour resource (getRangeColorSpan). */
    public SpannableString spanRange(Context context, String text, int start, int end, int colorRes) {
        return getRangeColorSpan(context, text, start, end, colorRes);
    }

    // Exercise statistics per mission, for this process

    public void setTotalCorrectCount(int totalCorrectCount) {
        this.totalCorrectCount = totalCorrectCount;
    }

    public void setTotalWrongCount(int totalWrongCount) {
        this.totalWrongCount = totalWrongCount;
    }

    public void saveMissionCorrectIncrement(int missionId, int count) {
        missionNewCorrect.put(missionId, count);
    }

    public void saveMissionWrongIncrement(int missionId, int count) {
        missionNewWrong.put(missionId, count);
    }

    public int getMissionNewCorrect(int missionId) {
        Integer value = missionNewCorrect.get(missionId);
        return value == null ? 0 : value;
    }

    public int getMissionNewWrong(int missionId) {
        Integer value = missionNewWrong.get(missionId);
        return value == null ? 0 : value;
    }

    public int getObjectiveAnsweredCount(int missionId) {
        Integer value = objectiveAnsweredCount.get(missionId);
        return value == null ? 0 : value;
    }

    public void setObjectiveAnsweredCount(int missionId, int count) {
        objectiveAnsweredCount.put(missionId, count);
    }

    public int getObjectiveCorrectCount(int missionId) {
        Integer value = objectiveCorrectCount.get(missionId);
        return value == null ? 0 : value;
    }

    public void setObjectiveCorrectCount(int missionId, int count) {
        objectiveCorrectCount.put(missionId, count);
    }

    public int getSubjectiveAnsweredCount(int missionId) {
        Integer value = subjectiveAnsweredCount.get(missionId);
        return value == null ? 0 : value;
    }

    public void setSubjectiveAnsweredCount(int missionId, int count) {
        subjectiveAnsweredCount.put(missionId, count);
    }

    public int getSubjectiveCorrectCount(int missionId) {
        Integer value = subjectiveCorrectCount.get(missionId);
        return value == null ? 0 : value;
    }

    public void setSubjectiveCorrectCount(int missionId, int count) {
        subjectiveCorrectCount.put(missionId, count);
    }

    /** The "missionId_type" key of the error set opened from today's errors. */
    public String getTodayError() {
        return todayError;
    }

    public void setTodayError(String todayError) {
        this.todayError = todayError;
    }

    // UI state flags for this process

    public boolean isPendingVipDetail() {
        return pendingVipDetail;
    }

    public void setPendingVipDetail(boolean pendingVipDetail) {
        this.pendingVipDetail = pendingVipDetail;
    }

    public boolean isNewGiftClosed() {
        return newGiftClosed;
    }

    public void setNewGiftClosed(boolean newGiftClosed) {
        this.newGiftClosed = newGiftClosed;
    }

    public boolean isMissionRefreshPending() {
        return missionRefreshPending;
    }

    public void setMissionRefreshPending(boolean missionRefreshPending) {
        this.missionRefreshPending = missionRefreshPending;
    }

    public boolean isScrollToTop() {
        return scrollToTop;
    }

    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    /** Resets the light-learn tab state kept here (its back-to-top mode). */
    public void resetTabState() {
        this.scrollToTop = false;
    }

    public boolean hasShownUpdateDialog() {
        return shownUpdateDialog;
    }

    public void setShownUpdateDialog(boolean shownUpdateDialog) {
        this.shownUpdateDialog = shownUpdateDialog;
    }

    public boolean isCommentProtocolAgreed() {
        return commentProtocolAgreed;
    }

    public void setCommentProtocolAgreed(boolean commentProtocolAgreed) {
        this.commentProtocolAgreed = commentProtocolAgreed;
    }

    public boolean isFollowProtocolAgreed() {
        return followProtocolAgreed;
    }

    public void setFollowProtocolAgreed(boolean followProtocolAgreed) {
        this.followProtocolAgreed = followProtocolAgreed;
    }

    public void setPersonalDialogShowing(boolean personalDialogShowing) {
        this.personalDialogShowing = personalDialogShowing;
    }

    public boolean isPersonalDialogShowing() {
        return personalDialogShowing;
    }

    public void setPersonalDialogShown(boolean personalDialogShown) {
        this.personalDialogShown = personalDialogShown;
    }

    public void setFontScaleChanged(boolean fontScaleChanged) {
        this.fontScaleChanged = fontScaleChanged;
    }

    public void setFontScaleDefault(boolean fontScaleDefault) {
        this.fontScaleDefault = fontScaleDefault;
    }

    public void setFontSizeDefault(boolean fontSizeDefault) {
        this.fontSizeDefault = fontSizeDefault;
    }

    public void setNightModeSwitched(boolean nightModeSwitched) {
        this.nightModeSwitched = nightModeSwitched;
    }

    public void setThemeSwitched(boolean themeSwitched) {
        this.themeSwitched = themeSwitched;
    }

    public void setSelectedPlanIndex(int selectedPlanIndex) {
        this.selectedPlanIndex = selectedPlanIndex;
    }

    public void setSelectedPlanSubIndex(int selectedPlanSubIndex) {
        this.selectedPlanSubIndex = selectedPlanSubIndex;
    }

    /** When the welfare popup last showed (server seconds), 0 when never. */
    public long getWelfareShowTime() {
        return welfareShowTime;
    }

    public void setWelfareShowTime(long welfareShowTime) {
        this.welfareShowTime = welfareShowTime;
    }

    public boolean isLightRedDotVisible() {
        return lightRedDotVisible;
    }

    public boolean isQuickPopShown() {
        return quickPopShown;
    }

    public boolean isMobileNetworkPause() {
        return mobileNetworkPause;
    }

    public boolean isStatusBarDisabled() {
        return statusBarDisabled;
    }

    public boolean isQuestionBeforeHidden() {
        return questionBeforeHidden;
    }

    /** Same as getInstance. */
    public static AppConfig cachedSounds() {
        return getInstance();
    }

    /** Same as getInstance. */
    public static AppConfig getResourceHelper() {
        return getInstance();
    }

    /** Host name of the API host; the OSS bucket follows it. */
    public static String getApiHostName() {
        return android.net.Uri.parse(ApiHosts.getApiHost()).getHost();
    }

    /**
     * One flag per mission tab position, set when a map finishes in that tab so the other tabs
     * redraw their lists once when they resume. Room for every exam tab the mission page builds.
     */
    private final boolean[] exerciseStatusChange = new boolean[8];

    public boolean[] getExerciseStatusChange() {
        return exerciseStatusChange;
    }

    /** Scene 33, "ab_test_33": the new-user exercise group. */
    public int getAbTest33() {
        return getNewUserExerciseGroup();
    }

    /** The today-study header shows for new-user exercise group 2. */
    public boolean isTodayStudyEnabled() {
        return isNewUserExerciseGroup();
    }

    /** Registered in the last 7 days; same as UserSession.isNewUser. */
    public boolean isNewUser() {
        return UserSession.getInstance().isNewUser();
    }

    /** The mine tab shows the user's courses when my-course exposure is on. */
    public boolean hasTogetherTab() {
        return isMyCourseExpose();
    }

    /** Per-map counts put with putCount (recite and subjective totals); never null. */
    public Map<Integer, Integer> getReciteCountMap() {
        if (countMap == null) {
            countMap = new HashMap<>();
        }
        return countMap;
    }
}
