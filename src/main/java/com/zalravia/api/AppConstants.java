/*
 * Collects the app's shared constants: labels for exam categories, school stages, subjects and
 * sort orders, offline-package status texts, preference keys, time spans in seconds, question-type
 * codes, feedback URL templates and permission-scene key lists. getFeedbackUrl picks one of four
 * feedback templates from three inputs: AppState's test-mode flag, a stored host-type preference,
 * and whether AppContext reports ready. The layout heights at the end are computed once, during
 * class initialisation, from the screen height and a dp-to-pixel conversion. LocaleManager and
 * AppConfig must therefore already answer correctly when this class is first touched, and later
 * screen changes do not update those values.
 */
package com.zalravia.api;

import com.zalravia.account.AppContext;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.PreferenceHelper;

public class AppConstants {

    /**
     * Stage labels used in the stage filter arrays below; MIDDLE_SCHOOL is one undivided
     * middle-school label, while JUNIOR_MIDDLE, SENIOR_MIDDLE and VOCATIONAL_SCHOOL split it.
     */
    public static final String SENIOR_MIDDLE = "高中";
    public static final String JUNIOR_MIDDLE = "初中";
    public static final String VOCATIONAL_SCHOOL = "中职";

    /**
     * Label prefix and status texts for the offline package flow, covering start, downloading,
     * unzipping, failure of either step and completion.
     */
    public static final String OFFLINE_PACKAGE_LABEL = "离线包:";
    public static final String MSG_DOWNLOADING = "下载中 ..";
    public static final String MSG_UNZIPPING = "下载完成，解压中...";
    public static final String MSG_UNZIP_FAILED = "解压失败";
    public static final String MSG_UNZIP_DONE = "解压完成";
    public static final String MSG_DOWNLOAD_FAILED = "下载失败";
    public static final String MSG_DOWNLOAD_START = "开始下载 ..";

    public static final String MSG_DOWNLOAD_DONE = "下载完成";


    /**
     * Stored int read by getFeedbackUrl only in test mode; 0, 2 or a missing value choose a
     * release template, any other value a test template.
     */
    public static final String KEY_API_HOST_TYPE = "PREFERENCE_TYPE_OF_API_HOST";

    public static final String KEY_SHOW_CORRECT_ANSWER = "PREFERENCE_IS_SHOW_CORRECT_ANSWER";

    public static final String KEY_IS_RC_API_HOST = "PREFERENCE_IS_RC_API_HOST";

    public static final String KEY_IS_RELEASE_HOST = "PREFERENCE_IS_RELEASE_HOST";

    public static final int FILTER_ALL = 0;
    public static final int FILTER_FIRST = 1;
    public static final int FILTER_SECOND = 2;
    public static final int FILTER_THIRD = 3;
    /**
     * 测试环境的反馈地址(带端口)
     */
    public static final String TEST_FEEDBACK_URL_PORT = "http://test.quiz-host.example:99/qbweb/feedback/index-new.php?id=%1$d&17_token=%2$s";

    /**
     * 测试环境的反馈地址
     */
    public static final String TEST_FEEDBACK_URL = "http://test.quiz-host.example/qbweb/feedback/index-new.php?id=%1$d&17_token=%2$s";

    /**
     * Each feedback template takes two format arguments, %1$d an int id and %2$s a token string,
     * e.g. String.format(RELEASE_FEEDBACK_URL, 42, token).
     */
    public static final String RELEASE_GK_FEEDBACK_URL = "https://www.quiz-alt.example/qbweb/feedback/index-new.php?id=%1$d&17_token=%2$s";

    /**
     * 24 * 60 * 60 = 86,400 seconds; the spans below are 3,600, 1,800, 600 and 60 seconds.
     */
    public static final int ONE_DAY_SECONDS = 24 * 60 * 60;

    public static final String RELEASE_FEEDBACK_URL = "https://www.quiz-host.example/qbweb/feedback/index-new.php?id=%1$d&17_token=%2$s";

    public static final int ONE_HOUR_SECONDS = 60 * 60;

    public static final int HALF_HOUR_SECONDS = 30 * 60;

    public static final int TEN_MINUTES_SECONDS = 10 * 60;

    public static final int ONE_MINUTE_SECONDS = 60;

    /**
     * [img][/img]-->
     * 这两个是图片的头尾标签
     */
    public static final String IMG_TAG_OPEN = "[img]";
    /**
     * As a runtime value this is [\/img]--> with a backslash before the slash, because the literal
     * escapes the backslash.
     */
    public static final String IMG_TAG_CLOSE = "[\\/img]-->";


    /**
     * Question type codes 0, 1 and 2; VoteGroupAdapter.getQuestionType returns only 1 or 2.
     */
    public static final int QUESTION_TYPE_MULTI = 2;

    public static final int QUESTION_TYPE_SINGLE = 1;

    public static final int QUESTION_TYPE_NONE = 0;

    public static final String TEACHER_CERTIFICATE = "教师资格证";

    public static final String WRITTEN_EXAM = "笔试";

    public static final String CIVIL_SERVANT = "公务员";

    public static final String COMPREHENSIVE_QUALITY = "综合素质";

    public static final String EDUCATION_COMPREHENSIVE = "教育综合";

    public static final String KINDERGARTEN = "幼儿园";

    public static final String PRIMARY_SCHOOL = "小学";

    public static final String MIDDLE_SCHOOL = "中学";

    public static final String[] EXAM_CATEGORIES = {TEACHER_CERTIFICATE, "教师招聘"};

    public static final String[] SORT_OPTIONS = {"默认排序", "最新更新", "精品优先", "免费优先"};

    /**
     * The stage lists differ in how middle school appears: FULL splits it into junior, senior and
     * vocational, BASIC keeps one MIDDLE_SCHOOL entry, and STAGE_FILTERS_EXTENDED carries both
     * forms.
     */
    public static final String[] STAGE_FILTERS_FULL = {"全部学段", KINDERGARTEN, PRIMARY_SCHOOL, JUNIOR_MIDDLE, SENIOR_MIDDLE, VOCATIONAL_SCHOOL};

    public static final String[] STAGE_FILTERS_BASIC = {"全部学段", KINDERGARTEN, PRIMARY_SCHOOL, MIDDLE_SCHOOL};

    public static final String[] SUBJECTS_PRIMARY = {"语文", "数学", "英语", "音乐", "体育", "美术", "社会", "科学", "信息技术", "心理健康教育", "思想品德"};

    public static final String[] SUBJECTS_SECONDARY = {"体育与健康", "语文", "数学", "英语", "美术", "物理", "化学", "生物", "思想品德", "历史", "地理", "信息技术", "科学", "历史与社会", "心理健康教育"};

    public static final String[] COURSE_TYPES = {"文化课", "专业课"};

    public static final String[] PRESCHOOL_TYPES = {"幼教"};

    public static final String[] SUBJECT_FILTERS = {"全部", "科目一", "科目二", "幼教", "语文", "数学", "英语", "音乐", "体育", "美术",
            "社会", "科学", "体育与健康", "物理", "化学", "生物", "思想品德", "历史", "地理", "信息技术", "历史与社会", "中职-文化课", "中职-专业课", "心理健康教育", "思想政治", "道德与法治"};

    public static final String[] STAGE_FILTERS_EXTENDED = {"全部", KINDERGARTEN, PRIMARY_SCHOOL, JUNIOR_MIDDLE, SENIOR_MIDDLE, MIDDLE_SCHOOL, VOCATIONAL_SCHOOL};

    public static final Integer[] SECONDARY_CATEGORY_IDS = {7};

    /**
     * The three aliases below share this one array object, so writing an element through any of
     * them changes all four; final fixes only the reference, not the contents.
     */
    public static final Integer[] DEFAULT_CATEGORY_IDS = {1, 6};

    /** Voucher types asked for on map (question bank) screens. */
    public static final Integer[] VOUCHER_QUERY_TYPE = DEFAULT_CATEGORY_IDS;

    /** Same as VOUCHER_QUERY_TYPE. */
    public static final Integer[] VOUCHER_QUERY_STATUS = DEFAULT_CATEGORY_IDS;

    /** Same as VOUCHER_QUERY_TYPE. */
    public static final Integer[] PLATFORM = DEFAULT_CATEGORY_IDS;

    /**
     * 获取反馈的url
     */
    public static String getFeedbackUrl() {

        // Outside test mode the stored host type is never read.
        if (AppState.getInstance().isTestMode()) {
            // A missing key reads as 0, which takes the release branch below.
            final int type = PreferenceHelper.getInstance().getInt(KEY_API_HOST_TYPE, 0);

            if (type == 0 || type == 2) {
                // 0 和 2 使用线上地址
                return AppContext.getInstance().isReady() ? RELEASE_FEEDBACK_URL : RELEASE_GK_FEEDBACK_URL;
            }

            // Any other stored type, for example 1, selects a test template: the one without a
            // port when AppContext is ready, the one with a port otherwise.
            if (AppContext.getInstance().isReady()) {
                return TEST_FEEDBACK_URL;
            }
            return TEST_FEEDBACK_URL_PORT;
        }

        // Release builds make the same readiness choice as host types 0 and 2.
        return AppContext.getInstance().isReady() ? RELEASE_FEEDBACK_URL : RELEASE_GK_FEEDBACK_URL;
    }

    // Permission scene preference keys, by permission group (see PermissionManager)

    public static final String[] EXTERNAL_PREFERENCE_KEYS = {
            "PREFERENCE_EXTERNAL_CUSTOMER_SERVICE", "PREFERENCE_EXTERNAL_COURSE_OFFLINE_DOWNLOAD",
            "PREFERENCE_EXTERNAL_REGISTRATION", "PREFERENCE_EXTERNAL_MY_PROTOCOL_SAVES_PICTURES",
            "PREFERENCE_EXTERNAL_TEACHER_EVALUATION", "PREFERENCE_EXTERNAL_CLASS_EVALUATION",
            "PREFERENCE_EXTERNAL_CENTER_SHARES", "PREFERENCE_EXTERNAL_CHECK_IN_PAGE_SWITCH",
            "PREFERENCE_EXTERNAL_ACTIVE_SAVES_IMAGES", "PREFERENCE_EXTERNAL_PERSONAL_CENTER_SWITCH",
            "PREFERENCE_EXTERNAL_SHARE_AND_SAVE_CARDS", "PREFERENCE_EXTERNAL_ADD_PICTURES_FOR_FEEDBACK",
            "PREFERENCE_EXTERNAL_APPOINTMENT", "PREFERENCE_EXTERNAL_PICTURE_SELECTION",
            "PREFERENCE_EXTERNAL_WEBVIEW_LOCAL_PICTURE", "PREFERENCE_EXTERNAL_UPLOADING_DOCUMENTS",
            "PREFERENCE_EXTERNAL_SAVES_ASSESS", "PREFERENCE_EXTERNAL_NOTES_ADD_PICTURES",
            "PREFERENCE_EXTERNAL_VIDEO_RECORDING", "PREFERENCE_EXTERNAL_PLAN_TO_SHARE_AND_SAVE"};

    /**
     * Scene keys per permission group: seven for camera here, then four each for audio recording
     * and calendar, after the twenty external keys above.
     */
    public static final String[] CAMERA_PREFERENCE_KEYS = {
            "PREFERENCE_CAMERA_SEND_PICTURES", "PREFERENCE_CAMERA_PERSONAL_CENTER_SWITCH",
            "PREFERENCE_CAMERA_CHECK_IN_PAGE_SWITCH", "PREFERENCE_CAMERA_REGISTRATION",
            "PREFERENCE_CAMERA_COMPUTER_CLASS", "PREFERENCE_CAMERA_VIDEO_RECORDING",
            "PREFERENCE_CAMERA_VIDEO_ON_WHEAT"};

    public static final String[] RECORD_AUDIO_PREFERENCE_KEYS = {
            "PREFERENCE_RECORD_AUDIO_VIDEO_ON_WHEAT", "PREFERENCE_RECORD_AUDIO_VIDEO_RECORDING",
            "PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC", "PREFERENCE_RECORD_AUDIO_TEACHER_INVITED"};

    public static final String[] CALENDAR_PREFERENCE_KEYS = {
            "PREFERENCE_CALENDAR_SALE_TO_REMIND", "PREFERENCE_CALENDAR_MOCK_REMIND",
            "PREFERENCE_CALENDAR_DUE_TO_REMIND", "PREFERENCE_CALENDAR_MAP_BRUSH_QUESTION"};

    // Default split of the material / question screens: the material panel takes the upper half
    // of the screen less 63dp, and the drag handle sits 25dp above the split (half less 88dp).

    /** Height of the material panel in the default split. */
    public static final int SCREEN_QUARTER_WIDTH_63 = halfScreenLess(63);

    /** Top margin of the drag handle in the default split. */
    public static final int SCREEN_QUARTER_WIDTH_88 = halfScreenLess(88);

    /**
     * Six aliases of one value; e.g. with a 1920 px tall screen and dpToPxApply(63) returning 189,
     * each is 960 - 189 = 771 px.
     */
    public static final int MATERIAL_PANEL_HEIGHT = SCREEN_QUARTER_WIDTH_63;
    public static final int MATERIAL_HEIGHT = SCREEN_QUARTER_WIDTH_63;
    public static final int MATERIAL_WEB_HEIGHT = SCREEN_QUARTER_WIDTH_63;
    public static final int HEADER_HEIGHT = SCREEN_QUARTER_WIDTH_63;
    public static final int TOP_OFFSET = SCREEN_QUARTER_WIDTH_63;
    public static final int playerHeight = SCREEN_QUARTER_WIDTH_63;

    /**
     * Four aliases of halfScreenLess(88); on the same screen with dpToPxApply(88) at 264, each is
     * 960 - 264 = 696 px, 75 px above the panel height.
     */
    public static final int SLIDER_TOP_MARGIN = SCREEN_QUARTER_WIDTH_88;
    public static final int CENTER_TOP_MARGIN = SCREEN_QUARTER_WIDTH_88;
    public static final int HINT_TOP_MARGIN = SCREEN_QUARTER_WIDTH_88;
    public static final int playerTopMargin = SCREEN_QUARTER_WIDTH_88;

    /**
     * Halves the height with integer division, e.g. 1921 px gives 960, then subtracts the
     * converted dp; a very short screen can give a negative result.
     */
    private static int halfScreenLess(int dp) {
        return LocaleManager.getInstance().getScreenHeight() / 2 - AppConfig.getInstance().dpToPxApply(dp);
    }
}
