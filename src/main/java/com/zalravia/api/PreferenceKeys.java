/*
 * Gathers string constants that name stored entries in one place, so callers share one spelling
 * instead of repeating literals. Each is a public static final String set from a literal, which
 * makes it a compile-time constant: Java copies the value into each class that reads it, so a
 * changed value only reaches callers once they are recompiled. A field can be renamed freely, but
 * its value is the actual key, and changing the value means reads under the new string no longer
 * find entries written under the old one. Most values start with PREFERENCE_ or KEY_, though some
 * carry no prefix.
 */
package com.zalravia.api;

/**
 * 常用Key
 */
public class PreferenceKeys {

    /**启动图用户进入最后一个Activity*/
    public static final String SPLASH_VIDEO_INTO = "PREFERENCE_SPLASH_VIDEO_INTO";

    /**设备标识*/
    public static final String DEVICE_ID = "PREFERENCE_DEVICE_ID";
    /**网络IP地址*/
    public static final String REMOTE_IP_ADDRESS = "PREFERENCE_REMOTE_IP_ADDRESS";

    /**
     * The value is the field name with PREFERENCE_ in front, and that whole string is the key, so
     * it has to stay unchanged for entries already written under it.
     */
    public static final String NETWORK_AGENT = "PREFERENCE_NETWORK_AGENT";

    public static final String ADDED_TAG_FOR_NEW_USER = "PREFERENCE_ADDED_TAG_FOR_NEW_USER";

    /**绑定过极光别名之后*/
    public static final String REGISTRATION_ID = "REGISTRATION_ID";
    /**增加的Key值*/
    public static final String META_CONFIGS_KEY = "META_CONFIGS";
    /**记录是否为刘海屏*/
    public static final String IS_NOTCH_SCREEN = "IS_NOTCH_SCREEN";

    /** 默认缓存用户数据关键词 */
    public static final String USER_KEY = "USER";
    //Mob是否升级
    public static final String MOB_IS_UPGRADE = "MOB_IS_UPGRADE";

    //Mob是否认证
    public static final String MOB_IS_AUTH = "MOB_IS_AUTH";
    //Mob Uid，注册ID，是否升级，是否认证
    public static final String MOB_UID_REGISTRATION_ID_UPGRADE_IS_AUTH = "MOB_UID_REGISTRATION_ID_UPGRADE_IS_AUTH";

    /** 版本号 */
    public static final String VERSION_CODE = "KEY_VERSION_CODE";
    //首页广告
    public static final String HOME_AD = "PREFERENCE_HOME_AD";
    //补充个人信息
    public static final String IS_FIRST_GET_PHONE_NUMBER = "IS_FIRST_GET_PHONE_NUMBER";
    //是否已结提交了测试数据
    public static final String HAS_SUBMIT_EXERCISE_DATA = "PREFERENCE_HAS_SUBMIT_EXERCISE_DATA";
    //定时广播设定时间有效标记
    public static final String MAP_ALARM_CLOCK_REMIND = "KEY_MAP_ALARM_CLOCK_REMIND";
    //极光清除之后的tags标记
    public static final String HAS_SEND_LOCAL_JPUSH_TAGS = "PREFERENCE_HAS_SEND_LOCAL_JPUSH_TAGS";
    //插屏显示时间
    public static final String WELFARE_DIALOG_SHOW_TIME = "WELFARE_DIALOG_SHOW_TIME";
    //福利现展示时间
    public static final String WELFARE_WEB_VIEW_TIME = "WELFARE_WEB_VIEW_TIME";
    /**直播赠送课程右上角弹框只展示一次的标志*/
    public static final String LIVEING_GIVE_TOGETHER_COURSE = "PREFERENCE_LIVEING_GIVE_TOGETHER_COURSE";

    /**所有的渠道包(标记新用户类型-》华为应用市场)*/
    public static final String USER_FLAG_HUAWEI_NEW = "USER_FLAG_HUAWEI_NEW";
    /**所有的渠道包(标记新用户类型-》不是华为但是有渠道)*/
    public static final String USER_FLAG_CHANNEL_NEW = "USER_FLAG_CHANNEL_NEW";
    /**今日是否领取奖励*/
    public static final String TODAY_RECEIVE_AWARD = "TODAY_RECEIVE_AWARD";
    /**此处是标记进入首页是否展示属于上云接口返回的新用户有网校*/
    public static final String ENTER_MISSION = "KEY_ENTER_MISSION";
    //记录通知栏哪一条信息需要定位
    public static final String NOTICE_FROM_MESSAGE_ID = "NOTICE_FROM_MESSAGE_ID";
    //记录课程周期的id
    public static final String COURSE_FROM_ID = "COURSE_FROM_ID";

    /**
     * Uses the KEY_ prefix rather than PREFERENCE_; the prefix is part of the value, so switching
     * this to the other style would produce a separate key.
     */
    public static final String HAS_SHOW_NOVICE_COURSE = "KEY_HAS_SHOW_NOVICE_COURSE";
    /**上次上传课程时长的时间戳*/
    public static final String LAST_STUDY_WEEKLY_CHECK = "KEY_LAST_STDUY_WEEKLY_CHECK";
    //通过记录是否需要启动离线缓存
    public static final String OFFLINE_VIDEO_POSITION_LOCATION = "PREFERENCE_OFFLINE_VIDEO_POSITION_LOCATION";

    /**三苏卡片(true是B案例，false是升级案例)*/
    public static final String LEARN_CARD_PLAN_B_GUIDE = "LEARN_CARD_PLAN_B_GUIDE";
    /**设备表示*/
    public static final String DEVICE_UUID = "PREFERENCE_DEVICE_UUID";
    /**网校上课和上云用*/
    public static final String LOCAL_OSS_INFO = "LOCAL_OSS_INFO";
    /**记录当前省份，地理位置定位*/
    public static final String LOCAL_CURRENT_PROVINCE = "LOCAL_CURRENT_PROVINCE_";
    /** 记录是否是推荐地图*/
    public static final String RECOMMEND_FOR_MAP = "PREFERENCE_RECOMMEND_FOR_MAP";
    /** 记录是否是推荐地图key值*/
    public static final String RECOMMEND_FOR_MAP_KEY = "PREFERENCE_RECOMMEND_FOR_MAP";
    /** 记录地图下载大小*/
    public static final String DOWNLOAD_MAP_SIZE = "PREFERENCE_DOWNLOAD_MAP_SIZE";
    /** 记录预估耗时每页同学上传的数字*/
    public static final String UPLOAD_PAGE_COST_RANDOM_NUMBER = "KEY_UPLOAD_PAGE_COST_RANDOM_NUMBER";
    /** 记录文案*/
    public static final String SQUARE_POSTS_CACHE_TEXT = "KEY_SQUARE_POSTS_CACHE_TEXT";
    /** 记录图片*/
    public static final String SQUARE_POSTS_CACHE_IMAGES = "KEY_SQUARE_POSTS_CACHE_IMAGES";
    /** 记录话题*/
    public static final String SQUARE_POSTS_CACHE_TOPIC = "KEY_SQUARE_POSTS_CACHE_TOPIC";
    /**启动视频广告地址*/
    public static final String SPLASH_SCREEN_AD = "PREFERENCE_SPLASH_SCREEN_AD";

    /**启动阶段服务器给的当前时间错做时间戳*/
    public static final String LAST_SERVER_TIME = "PREFERENCE_LAST_SERVER_TIME";
    /**程序最近一次打开时间*/
    public static final String LAST_ELAPSED_REAL_TIME = "PREFERENCE_LAST_ELAPSED_REAL_TIME";

    /**
     * The class supplies only the name, so the type of whatever is stored under it is settled by
     * the code that reads and writes it.
     */
    public static final String LAST_CHECK_NOTICE = "PREFERENCE_LAST_CHECK_NOTICE";

    /**
     * The value spells QUETION while the field spells QUESTION; code that passes this constant
     * uses the value, so a literal typed from the field name would not match it.
     */
    public static final String ERROR_QUESTION_TYPE = "ERROR_QUETION_TYPE";

    /**
     * Carries no PREFERENCE_ or KEY_ prefix; the value equals the field name.
     */
    public static final String ERROR_INTENT_TYPE = "ERROR_INTENT_TYPE";

    /**
     * This value and the next are the SPLASH_SCREEN_AD value with a suffix appended; as separate
     * strings, each names its own entry beside the one for SPLASH_SCREEN_AD.
     */
    public static final String SPLASH_SCREEN_AD_URL = "PREFERENCE_SPLASH_SCREEN_AD_URL";

    public static final String SPLASH_SCREEN_AD_ID = "PREFERENCE_SPLASH_SCREEN_AD_ID";
    /**
     * The value ends in TITILE, not TITLE as in the field name, and the value is what counts when
     * the key is used.
     */
    public static final String SPLASH_SCREEN_AD_TITLE = "PREFERENCE_SPLASH_SCREEN_AD_TITILE";
    /**
     * With the end-time key below, forms a pair whose values differ only in START versus END.
     */
    public static final String SPLASH_SCREEN_START_TIME = "PREFERENCE_SPLASH_SCREEN_START_TIME";
    public static final String SPLASH_SCREEN_END_TIME = "PREFERENCE_SPLASH_SCREEN_END_TIME";
    /**错题本*/
    public static final String AB_TEST_ERROR_LIBRARY = "KEY_AB_TEST_ERROR_LIBRARY";
    /** 激活上报数据*/
    public static final String USER_ACTIVATE_TODAY_HAS_SEND = "PREFERENCE_USER_ACTIVATE_TODAY_HAS_SEND";
    /**
     * Pairs with USER_ACTIVATE_TODAY_HAS_SEND above: the two values share a stem and differ only
     * in the HAS_SEND or ZERO_POINT ending, a pattern several groups below repeat.
     */
    public static final String USER_ACTIVATE_TODAY_ZERO_POINT = "PREFERENCE_USER_ACTIVATE_TODAY_ZERO_POINT";

    /**AB 测试额外数据对象的ID*/
    public static final String ABTEST_OBJECT_ID = "PREFERENCE_ABTEST_OBJECT_ID";


    /** Gensee视频库更新*/
    public static final String ALREADY_UPDATE_GENSEE_VIDEO_DATABASE = "PREFERENCE_ALREADY_UPDATE_GENSEE_VIDEO_DATEBASE";
    /** CC视频库更新*/
    public static final String ALREADY_UPDATE_CC_VIDEO_DATABASE = "PREFERENCE_ALREADY_UPDATE_CC_VIDEO_DATEBASE";
    /** 定位上次签到的地图id*/
    public static final String LAST_LEARN_MISSION = "LAST_LEARN_MISSION";

    /** gensee sdk初始化*/
    public static final String SDK_MANAGER_GENSEE_OPEN = "PREFERENCE_SDK_MANAGER_GENSEE_OPEN";

    /** polyv sdk初始化*/
    public static final String SDK_MANAGER_POLYV_OPEN = "PREFERENCE_SDK_MANAGER_POLYV_OPEN";

    /** easemob sdk初始化*/
    public static final String SDK_MANAGER_EASEMOB_OPEN = "PREFERENCE_SDK_MANAGER_EASEMOB_OPEN";

    /** oss sdk初始化*/
    public static final String SDK_MANAGER_OSS_OPEN = "PREFERENCE_SDK_MANAGER_OSS_OPEN";

    /** wechat sdk初始化*/
    public static final String SDK_MANAGER_WECHAT_OPEN = "PREFERENCE_SDK_MANAGER_WECHAT_OPEN";

    /** weibo sdk初始化*/
    public static final String SDK_MANAGER_WEIBO_OPEN = "PREFERENCE_SDK_MANAGER_WEIBO_OPEN";

    /** pay sdk初始化*/
    public static final String SDK_MANAGER_PAY_OPEN = "PREFERENCE_SDK_MANAGER_PAY_OPEN";

    /** bugly sdk初始化*/
    public static final String SDK_MANAGER_BUGLY_OPEN = "PREFERENCE_SDK_MANAGER_BUGLY_OPEN";

    /** oaid sdk初始化*/
    public static final String SDK_MANAGER_OAID_OPEN = "PREFERENCE_SDK_MANAGER_OAID_OPEN";

    /** mob sdk初始化*/
    public static final String SDK_MANAGER_MOB_OPEN = "PREFERENCE_SDK_MANAGER_MOB_OPEN";

    /** shanyan sdk初始化*/
    public static final String SDK_MANAGER_SHANYAN_OPEN = "PREFERENCE_SDK_MANAGER_SHANYAN_OPEN";
    /**
     * The value has a lowercase l in AlREADY, unlike the field; string keys are case-sensitive, so
     * a value typed as ALREADY would be a different key.
     */
    public static final String CHANGE_ALREADY_DOWNLOAD_PDF_NAME_AND_PATH = "PREFERENCE_CHANGE_AlREADY_DOWNLOAD_PDF_NAME_AND_PATH";

    /** 游客登陆关闭标示*/
    public static final String VISITOR_LOGIN_CLOSE = "KEY_VISITOR_LOGIN_CLOSE";

    // 用户是否已是VIP
    public static final String VIP_STATUS = "PREFERENCE_VIP_STATUS";
    // VIP课程列表的数据
    public static final String VIP_LIST_DATA = "KEY_VIP_LIST_DATA";

    // 赠课弹窗，3秒后只显示第一个商品
    public static final String USER_LIVE_GIVING_TODAY_HAS_SEE_SECOND = "PREFERENCE_USER_LIVE_GIVING_TODAY_HAS_SEE_SECOND";

    /** 每日赠课打点 */
    public static final String USER_TODAY_HAS_SEND = "PREFERENCE_USER_TODAY_HAS_SEND";
    /**
     * Second half of the pair begun by USER_TODAY_HAS_SEND, keeping the same PREFERENCE_ prefix
     * and stem.
     */
    public static final String USER_TODAY_ZERO_POINT = "PREFERENCE_USER_TODAY_ZERO_POINT";

    /** 每日登录打点 */
    public static final String USER_LOGIN_TODAY_HAS_SEND = "PREFERENCE_USER_LOGIN_TODAY_HAS_SEND";
    /**
     * The LOGIN stem keeps this pair's strings apart from the activate and giving pairs that use
     * the same endings.
     */
    public static final String USER_LOGIN_TODAY_ZERO_POINT = "PREFERENCE_USER_LOGIN_TODAY_ZERO_POINT";

    /** 激活投放广告数据*/
    public static final String USER_ACTIVATE_ADS_TODAY_HAS_SEND = "PREFERENCE_USER_ACTIVATE_ADS_TODAY_HAS_SEND";
    /**
     * The ADS stem keeps this pair apart from USER_ACTIVATE_TODAY_HAS_SEND and its partner, which
     * would otherwise have the same strings.
     */
    public static final String USER_ACTIVATE_ADS_TODAY_ZERO_POINT = "PREFERENCE_USER_ACTIVATE_ADS_TODAY_ZERO_POINT";

    /**
     * Starts the ENTRY pair; the next pair repeats these values with _NOT appended, giving four
     * distinct keys.
     */
    public static final String USER_ACTIVATE_ENTRY_TODAY_HAS_SEND = "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_HAS_SEND";
    public static final String USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT = "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT";

    /**
     * Same strings as the pair above plus a _NOT ending, so reading one pair never returns what
     * was written to the other.
     */
    public static final String USER_ACTIVATE_ENTRY_TODAY_HAS_SEND_NOT = "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_HAS_SEND_NOT";
    public static final String USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT_NOT = "PREFERENCE_USER_ACTIVATE_ENTRY_TODAY_ZERO_POINT_NOT";

    /**
     * This value and USER_LIVE_GIVING_TODAY_HAS_SEE_SECOND's differ only in SEND versus
     * SEE_SECOND, which makes the two easy to mix up when picking a constant.
     */
    public static final String USER_LIVE_GIVING_TODAY_HAS_SEND = "PREFERENCE_USER_LIVE_GIVING_TODAY_HAS_SEND";
    public static final String USER_LIVE_GIVING_TODAY_ZERO_POINT = "PREFERENCE_USER_LIVE_GIVING_TODAY_ZERO_POINT";

    /**
     * This key and the next share the LAST_..._REPORT_TIME shape and differ only in CRASH_LOG
     * versus VIDEO_QUALITY.
     */
    public static final String LAST_CRASH_LOG_REPORT_TIME = "PREFERENCE_LAST_CRASH_LOG_REPORT_TIME";

    public static final String LAST_VIDEO_QUALITY_REPORT_TIME = "PREFERENCE_LAST_VIDEO_QUALITY_REPORT_TIME";

    /**
     * This value is a prefix of the next constant's value; as whole strings they still differ, so
     * the two name different entries.
     */
    public static final String OPERATION_REPORT = "PREFERENCE_OPERATION_REPORT";

    public static final String OPERATION_REPORT_DATA = "PREFERENCE_OPERATION_REPORT_DATA";

    public static final String COURSE_RATE_CONFIG_DATA = "KEY_COURSE_RATE_CONFIG_DATA";

    /**
     * Unprefixed, unlike its neighbours; the value matches the field name exactly.
     */
    public static final String SHOW_RECENTLY_EXERCISE = "SHOW_RECENTLY_EXERCISE";
    //v741需求通知二级页是否显示
    public static final String V741_NEW_FIND_SHOW = "KEY_V741_NEW_FIND_SHOW";

    public static final String STUDY_CARD_AUTO_PLAY = "STUDY_CARD_AUTO_PLAY";

    public static final String ENTRY_CHECK_TYPE = "KEY_ENTRY_CHECK_TYPE";

    public static final String NPS_PRODUCT = "KEY_NPS_PRODUCT";

    /**
     * From here to AB_TEST_NEW_USER_DO_EXERCISE each value is KEY_ followed by the field name.
     */
    public static final String AB_TEST_STUDY_CARD = "KEY_AB_TEST_STUDY_CARD";

    public static final String AB_TEST_INTERCHANGE = "KEY_AB_TEST_INTERCHANGE";

    public static final String AB_TEST_NEW_GIFT_BAG = "KEY_AB_TEST_NEW_GIFT_BAG";

    public static final String AB_TEST_LEARN_CARD_STYLE = "KEY_AB_TEST_LEARN_CARD_STYLE";

    public static final String AB_TEST_LEARN_CARD_HOT = "KEY_AB_TEST_LEARN_CARD_HOT";

    /**
     * EXECISE is spelled the same way in the field and the value, so here the two agree.
     */
    public static final String AB_TEST_RANDOM_EXECISE = "KEY_AB_TEST_RANDOM_EXECISE";

    public static final String AB_TEST_NEW_USER_DO_EXERCISE = "KEY_AB_TEST_NEW_USER_DO_EXERCISE";

    /**
     * Returns to the PREFERENCE_ prefix after the run of KEY_AB_TEST_ values.
     */
    public static final String LAST_DO_EXERCISE_TIMESTAMP = "PREFERENCE_LAST_DO_EXERCISE_TIMESTAMP";

    /**
     * This key and the OBJECTIVE one below differ only in SUBJECTIVE versus OBJECTIVE.
     */
    public static final String HOME_PRACTICE_SUBJECTIVE_QUESTION_BEFORE = "KEY_HOME_PRACTICE_SUBJECTIVE_QUESTION_BEFORE";

    public static final String HOME_PRACTICE_OBJECTIVE_QUESTION_BEFORE = "KEY_HOME_PRACTICE_OBJECTIVE_QUESTION_BEFORE";

    /** 每页答题卡，true:隐藏保存、头像分享; false:显示*/
    public static final String AB_TEST_MAP_PRACTICE_ANSWER_SHEET = "KEY_AB_TEST_MAP_PRACTICE_ANSWER_SHEET";

    /**
     * These three values follow the same KEY_ plus field name form as the other AB_TEST_ keys.
     */
    public static final String AB_TEST_AD_ICON = "KEY_AB_TEST_AD_ICON";
    public static final String AB_TEST_COURSE_DETAILS_FREE_TRY = "KEY_AB_TEST_COURSE_DETAILS_FREE_TRY";
    public static final String AB_TEST_MY_COURSE_EXPOSE = "KEY_AB_TEST_MY_COURSE_EXPOSE";

    public static final String AB_TEST_QUESTION_EXTERNAL_DISPLAY = "KEY_AB_TEST_QUESTION_EXTERNAL_DISPLAY";

    /**
     * The value ends in DO_EXECISE, which keeps it apart from KEY_AB_TEST_NEW_USER_DO_EXERCISE
     * despite the similar names.
     */
    public static final String AB_TEST_DO_EXECISE = "KEY_AB_TEST_DO_EXECISE";

    /**
     * This key and the two VISITOR_ keys after it use the KEY_ prefix, unlike the
     * USER_..._ZERO_POINT keys above, which use PREFERENCE_.
     */
    public static final String AB_TEST_VISITOR = "KEY_AB_TEST_VISITOR";
    public static final String VISITOR_CLOSE_TODAY_ZERO_POINT = "KEY_VISITOR_CLOSE_TODAY_ZERO_POINT";
    public static final String VISITOR_FIRST_INTENT_TO_HOME = "KEY_VISITOR_FIRST_INTENT_TO_HOME";

    public static final String HAS_ENTER_NEW_QUESTION = "PREFERENCE_HAS_ENTER_NEW_QUESTION";

    public static final String AB_TEST_VIDEO = "KEY_AB_TEST_VIDEO";

    /**
     * From here on values keep the KEY_ prefix, apart from the two PREFERENCE_ keys for the phone
     * address and the OAID.
     */
    public static final String AB_TEST_LEVEL_CHALLENGE = "KEY_AB_TEST_LEVEL_CHALLENGE";
    // 等级挑战实验的 submitId
    public static final String LEVEL_SUBMIT_ID_KEY = "KEY_LEVEL_SUBMIT_ID";

    // 版本兼容 打点
    public static final String PHONE_ADDRESS = "PREFERENCE_PHONE_ADDRESS";

    /**
     * Differs from the PREFERENCE_DEVICE_ID and PREFERENCE_DEVICE_UUID values, so the three device
     * identifiers sit under separate keys.
     */
    public static final String DEVICE_OAID = "PREFERENCE_DEVICE_OAID";

    /**
     * Its value differs from LAST_LEARN_MISSION's, so the two mission entries do not overlap.
     */
    public static final String MISSION_LAST_OPERATION = "KEY_MISSION_LAST_OPERATION";

}
