/*
 * Holds string and int constants that identify activities, fragments, dialogs, adapters,
 * receivers, ad slots, links and extra keys, plus small numeric and digit-string codes. Every
 * member is public static final with a literal initializer, so each is a compile-time constant:
 * javac copies the value into any class that reads it, and a changed value reaches a caller only
 * after that caller is recompiled. There are no methods and no mutable state, and the order of
 * declaration has no effect on any value. Several names share one value, and equal string literals
 * resolve to one interned instance, so neither equals nor == can tell those names apart.
 */
package com.zalravia.base.utils;

/**
 * 页面、弹窗及广告位等来源标识常量
 */
public class RouteConstants {
    /**
     * Page identifiers are bare text with a YQ prefix and no package part. Matching on them with
     * equals is exact in case and spelling, so YQRankingListActivity and yqRankingListActivity are
     * different keys.
     */
    public static final String RANKING_LIST_ACTIVITY = "YQRankingListActivity";

    public static final String PRIVILEGE_LIST_ACTIVITY = "YQPrivilegeListActivity";

    public static final String ENTRY_FRAGMENT = "YQEntryFragment";

    /**
     * Same text as RESERVATION_RULES further down. A switch over strings cannot list both
     * constants as separate case labels, because duplicate case constants do not compile.
     */
    public static final String RESERVATION_RULES_SECOND = "预约规则";

    /**
     * Ad-slot and link labels are Chinese text. They survive only if javac reads this source with
     * the encoding it was saved in, since the literal's characters come from that decoding.
     */
    public static final String KNOWLEDGE_CARD_IMAGE_AD = "知识卡片图片广告";

    /**
     * EXTRA_CODE_0 through EXTRA_CODE_7 hold the digit strings "0" to "7". Each one equals the
     * CODE_ constant with the same digit, so EXTRA_CODE_6 and CODE_6 are both "6". Only CODE_8 and
     * CODE_9 have no EXTRA_ twin.
     */
    public static final String EXTRA_CODE_6 = "6";

    /**
     * STEP_1 to STEP_4 hold 1 to 4, so they count from one, unlike POSITION_0 onward, which starts
     * at 0. STEP_2 and POSITION_2 are both 2, so a received int alone does not show which family
     * it came from.
     */
    public static final int STEP_1 = 1;

    public static final String ANSWER_SHEET_ACTIVITY = "YQAnswerSheetActivity";

    public static final String RESERVATION_ACTIVITY = "YQReservationActivity";

    public static final String PRACTICE_FRAGMENT = "YQPracticeFragment";

    public static final String MOCK_EXAM_HELP = "模考帮助";

    public static final String QUESTION_EXPLAIN_IMAGE_AD = "题目解析图片广告";

    public static final String EXTRA_CODE_7 = "7";

    public static final int STEP_2 = 2;

    /**
     * Value extends ANSWER_SHEET_ACTIVITY's text with Variety in the middle, so a startsWith check
     * on YQAnswerSheet matches both.
     */
    public static final String ANSWER_SHEET_VARIETY_ACTIVITY = "YQAnswerSheetVarietyActivity";

    public static final String QR_SCANNER_ACTIVITY = "YQQRScannerActivity";

    public static final String ENTRY_LIST_FRAGMENT = "YQEntryListFragment";

    public static final String CHALLENGE_RESULT_TEXT_LINK = "闯关结果页文字链接";

    public static final String WELFARE_ACTIVITY_WEB_VIEW = "福利活动WebView";

    public static final String USER_SURVEY = "用户调研";

    public static final int STEP_3 = 3;

    public static final String PRACTICE_RESULT_ACTIVITY = "YQPracticeResultActivity";

    public static final String EVALUATION_ACTIVITY = "YQEvaluationActivity";

    public static final String VOUCHER_FRAGMENT = "YQVoucherFragment";

    /**
     * A label that is not a page identifier. Like the other Chinese labels, it compares equal only
     * to the identical character sequence.
     */
    public static final String INVALID_DATA = "无效数据";

    public static final String FIVE_STAR_RATING_AD = "五星评价广告";

    /**
     * Each FORWARD_..._KEY value begins with INTENT_FORWARD_ inside the literal itself, for
     * example INTENT_FORWARD_FIRST_ASSESS_FROM_MINE here. Nothing adds that prefix at runtime, so
     * a lookup must use the full text.
     */
    public static final String FORWARD_FIRST_ASSESS_FROM_MINE_KEY = "INTENT_FORWARD_FIRST_ASSESS_FROM_MINE";

    public static final int STEP_4 = 4;

    public static final String CARD_DETAIL_ACTIVITY = "YQCardDetailActivity";

    public static final String COURSE_NOTICE_ACTIVITY = "YQCourseNoticeActivity";

    public static final String COURSE_FRAGMENT = "YQCourseFragment";

    public static final String COURSE_HOME = "课程首页";

    public static final String COURSE_MESSAGE_VIEW_DETAIL = "课程消息查看详情";

    public static final String FORWARD_ASSESS_DETAIL_FIRST_ASSESS_KEY = "INTENT_FORWARD_ASSESS_DETAIL_FIRST_ASSESS";

    public static final String CARD_STUDY_ACTIVITY = "YQCardStudyActivity";

    public static final String HOMEWORK_RESULT_ACTIVITY = "YQHomeworkResultActivity";

    public static final String COURSE_ADD_FRAGMENT = "YQCourseAddFragment";

    public static final String COURSE_MALL_PAGE = "课程商城页";

    public static final String CHECK_LOGISTICS_PAGE = "查看物流页";

    public static final String FORWARD_ASSESS_DETAIL_ASSESS_KEY = "INTENT_FORWARD_ASSESS_DETAIL_ASSESS";

    public static final String CHALLENGE_ACTIVITY = "YQChallengeActivity";

    public static final String WELFARE_LESSON_ACTIVITY = "YQWelfareLessonActivity";

    public static final String MY_COURSE_FRAGMENT = "YQMyCourseFragment";

    public static final String COURSE_DETAIL_PAGE = "课程详情页";

    public static final String CHECK_LOGISTICS_MY_ADDRESS_LIST_PAGE = "查看物流页_我的地址列表页";

    public static final String FORWARD_ASSESS_SPECIAL_ASSESS_KEY = "INTENT_FORWARD_ASSESS_SPECIAL_ASSESS";

    public static final String ENTRY_CHALLENGE_ACTIVITY = "YQEntryChallengeActivity";

    /**
     * Value is WELFARE_LESSON_ACTIVITY's text plus _Civil, but it is written as its own literal.
     * Changing the base constant's value therefore leaves this one unchanged.
     */
    public static final String WELFARE_LESSON_CIVIL_ACTIVITY = "YQWelfareLessonActivity_Civil";

    public static final String VIDEO_MANAGER_FRAGMENT = "YQVideoManagerFragment";

    public static final String MINE_MY_VIP_PRIVILEGE = "我的-我的VIP特权";

    public static final String LOGIN_REGISTER_INTERCEPT_PAGE = "登录注册拦截页";

    public static final String FORWARD_ASSESS_SPECIAL_HISTORY_KEY = "INTENT_FORWARD_ASSESS_SPECIAL_HISTORY";

    public static final String ENTRY_FAVORITE_ACTIVITY = "YQEntryFavoriteActivity";

    public static final String TOGETHER_COURSE_LIST_ACTIVITY = "YQTogetherCourseListActivity";

    public static final String HOMEWORK_FRAGMENT = "YQHomeworkFragment";

    /**
     * Same text as COURSE_HOME. Both names resolve to one interned string, so any code comparing
     * by value treats them as one source.
     */
    public static final String COURSE_HOME_SECOND = "课程首页";

    public static final String COURSE_SEARCH_FRAGMENT = "YQCourseSearchFragment";

    public static final String FORWARD_ASSESS_COMPETITION_KEY = "INTENT_FORWARD_ASSESS_COMPETITION";

    public static final String ENTRY_LIST_ACTIVITY = "YQEntryListActivity";

    public static final String ALL_COURSE_ACTIVITY = "YQAllCourseActivity";

    public static final String LESSON_FRAGMENT = "YQLessonFragment";

    public static final String PRIVILEGE_LIST_PAGE = "特权列表页";

    /**
     * Identical to CHALLENGE_RESULT_ACTIVITY declared near the end. The two are interchangeable at
     * runtime, and editing only one of them makes them diverge.
     */
    public static final String CHALLENGE_RESULT_ACTIVITY_SECOND = "YQChallengeResultActivity";

    public static final String FORWARD_ASSESS_DETAIL_ASSESS_FROM_HISTORY_KEY = "INTENT_FORWARD_ASSESS_DETAIL_ASSESS_FROM_HISTORY";

    public static final String BASE_ERROR_LIBRARY_ACTIVITY = "YQBaseErrorLibraryActivity";

    public static final String MOCK_ANSWER_SHEET_ACTIVITY = "YQMockAnswerSheetActivity";

    /**
     * This and the values that follow extend LESSON_FRAGMENT's text with _item, _Continue,
     * _item_vip and _Continue_vip. The same four tails appear again on the
     * YQLessonFragment_YQVideoTransitionActivity values further down.
     */
    public static final String LESSON_FRAGMENT_ITEM = "YQLessonFragment_item";

    public static final String COURSE_DETAIL_GROUP_BUY = "课程详情页团购";

    public static final String RESERVE_INFORMATION_ACTIVITY = "YQReserveInformationActivity";

    /**
     * Unlike the FORWARD_ keys, this value has no FORWARD_ segment. It is INTENT_ followed
     * directly by ASSESS_ADAPTER, so it will not match a prefix check on INTENT_FORWARD_.
     */
    public static final String ASSESS_ADAPTER_KEY = "INTENT_ASSESS_ADAPTER";

    public static final String ERROR_EXPORT_RECORD_ACTIVITY = "YQErrorExportRecordActivity";

    public static final String MOCK_EXAM_ACTIVITY = "YQMockExamActivity";

    public static final String LESSON_FRAGMENT_CONTINUE = "YQLessonFragment_Continue";

    public static final String COURSE_DETAIL_GROUP_PROGRESS = "课程详情页拼团进度";

    public static final String COURSE_WATCH_LOG_ACTIVITY = "YQCourseWatchLogActivity";

    public static final String PDF_SCANNER_ACTIVITY = "YQPDFScannerActivity";

    public static final String MISTAKE_CHALLENGE_ACTIVITY = "YQMistakeChallengeActivity";

    public static final String MOCK_WAITING_ACTIVITY = "YQMockWaitingActivity";

    public static final String LESSON_FRAGMENT_ITEM_VIP = "YQLessonFragment_item_vip";

    public static final String MY_ORDER_LIST_GROUP_BUY = "我的订单列表团购";

    public static final String USER_HELPER_CENTER_ACTIVITY = "YQUserHelperCenterActivity";

    public static final String CHOICE_COURSE_FRAGMENT = "YQChoiceCourseFragment";

    public static final String MISTAKE_EXPLAIN_ACTIVITY = "YQMistakeExplainActivity";

    public static final String SCORE_ACTIVITY = "YQScoreActivity";

    public static final String LESSON_FRAGMENT_CONTINUE_VIP = "YQLessonFragment_Continue_vip";

    public static final String ORDER_DETAIL_GROUP_BUY = "订单详情页团购";

    public static final String USER_FEED_QUESTION_TYPE_ACTIVITY = "YQUserFeedQuestionTypeActivity";

    public static final String COURSE_MALL_FRAGMENT = "YQCourseMallFragment";

    public static final String MISTAKE_RESULT_ACTIVITY = "YQMistakeResultActivity";

    /**
     * The value ends in ActivityGroup rather than Activity, so a check with endsWith("Activity")
     * does not match it.
     */
    public static final String TOGETHER_ACTIVITY_GROUP = "YQTogetherActivityGroup";

    public static final String LESSON_LIST_FRAGMENT = "YQLessonListFragment";

    public static final String GROUP_DETAIL_GO_TO_LESSON = "拼团详情-快去听课";

    public static final String ROAST_DETAILS_ACTIVITY = "YQRoastDetailsActivity";

    public static final String SPLASH_VIDEO_ACTIVITY = "YQSplashVideoActivity";

    public static final String LOG_LIST_ACTIVITY = "YQLogListActivity";

    public static final String MOCK_SUBMIT_SUCCESS_ACTIVITY = "YQMockSubmitSuccessActivity";

    public static final String TEACHER_INFO_FRAGMENT = "YQTeacherInfoFragment";

    public static final String GIVE_FRIEND_PRIVILEGE = "给好友送特权";

    public static final String USER_FEED_SUCCESS_ACTIVITY = "YQUserFeedSuccessActivity";

    public static final String LIGHT_LEARN_HOME_FRAGMENT = "YQLightLearnHomeFragment";

    public static final String EXAM_EXERCISE_ACTIVITY = "YQExamExerciseActivity";

    public static final String MINE_ACTIVITY = "YQMineActivity";

    public static final String TOGETHER_FRAGMENT = "YQTogetherFragment";

    public static final String TOP_STUDENT_CAMPAIGN = "学霸战役";

    public static final String QUESTION_BANK_HOME_BANNER_AD = "题库首页轮播广告";

    public static final String QUESTION_BANK_PLAN_ACTIVITY = "YQQuestionBankPlanActivity";

    public static final String USER_INFO_ACTIVITY = "YQUserInfoActivity";

    public static final String WELFARE_LESSON_FRAGMENT = "YQWelfareLessonFragment";

    public static final String QUESTION_BANK_HOME_ACTIVITY_AREA = "题库首页活动区";

    public static final String FREE_LIVE_HOME_BANNER_AD = "免费直播首页轮播广告";

    public static final String QUESTION_TRAIN_PLAN_FRAGMENT = "YQQuestionTrainPlanFragment";

    public static final String EXERCISE_ACTIVITY = "YQExerciseActivity";

    public static final String SIMPLE_INPUT_ACTIVITY = "YQSimpleInputActivity";

    public static final String WELFARE_COURSE_LIVE_FRAGMENT = "YQWelfareCourseLiveFragment";

    public static final String QUESTION_BANK_HOME_FUNCTION_AREA = "题库首页功能区";

    /**
     * Same text as FREE_COURSE_REVISIT_LESSON_SECOND further down. The two names carry one value.
     */
    public static final String FREE_COURSE_REVISIT_LESSON = "免费看课回访课";

    public static final String FORWARD_MISSION_TYPE_HOME_KEY = "INTENT_FORWARD_MISSION_TYPE_HOME";

    public static final String EXERCISE_ANSWER_SHEET_ACTIVITY = "YQExerciseAnswerSheetActivity";

    public static final String MAKE_DIAMOND_ACTIVITY = "YQMakeDiamondActivity";

    public static final String FREE_LIVE_FRAGMENT = "YQFreeLiveFragment";

    /**
     * The first and second headline labels share every character except the last few, so only an
     * exact equals separates them. A startsWith on the shared leading text would match both.
     */
    public static final String HEADLINE_TEXT_AD_FIRST = "17头条文字广告第一条";

    /**
     * Repeats FREE_COURSE_REVISIT_LESSON exactly. Equality checks cannot distinguish the two.
     */
    public static final String FREE_COURSE_REVISIT_LESSON_SECOND = "免费看课回访课";

    public static final String PAY_MISSION_DETAIL_ACTIVITY = "YQPayMissionDetailActivity";

    public static final String EXERCISE_BOOK_ACTIVITY = "YQExerciseBookActivity";

    public static final String DIAMOND_BUY_ACTIVITY = "YQDiamondBuyActivity";

    public static final String VIDEO_CURRICULUM_FRAGMENT = "YQVideoCurriculumFragment";

    public static final String HEADLINE_TEXT_AD_SECOND = "17头条文字广告第二条";

    public static final String TOGETHER_YESTERDAY_REPLAY = "一起学昨天回放";

    public static final String ADS_DEEP_LINK_ACTIVITY = "YQAdsDeepLinkActivity";

    public static final String MISSION_DETAILS_ACTIVITY = "YQMissionDetailsActivity";

    public static final String SCALE_PHOTO_ACTIVITY = "YQScalePhotoActivity";

    /**
     * Adapter identifiers follow the same YQ pattern as activities and fragments but end in
     * Adapter, which is the only part that marks their kind.
     */
    public static final String VIDEO_MANAGEMENT_ADAPTER = "YQVideoManagementAdapter";

    public static final String HOME_POPUP_AD = "首页弹窗广告";

    public static final String TOGETHER_PLAY_SCHEDULE = "一起学播放课表";

    public static final String QUESTION_BANK_TASK_FRAGMENT = "YQQuestionBankTaskFragment";

    public static final String MISSION_TYPE_ACTIVITY = "YQMissionTypeActivity";

    public static final String MY_EXPRESS_ACTIVITY = "YQMyExpressActivity";

    public static final String PAPER_LIST_ADAPTER = "YQPaperListAdapter";

    public static final String SPLASH_AD = "闪屏广告";

    public static final String QUESTION_COMMENT_PAGE_BANNER_AD = "题目评论也页轮播广告";

    public static final String PAY_MISSION_TEST_RESULT_ACTIVITY = "YQPayMissionTestResultActivity";

    public static final String PAPER_PRACTICE_ACTIVITY = "YQPaperPracticeActivity";

    public static final String ORDER_DETAILS_ACTIVITY = "YQOrderDetailsActivity";

    public static final String MISTAKE_PAGER_ADAPTER = "YQMistakePagerAdapter";

    public static final String SMS_LINK = "短信链接";

    public static final String MATERIAL_LIBRARY_LINK_ARTICLE = "资料库跳转链接类型文章";

    public static final String PAY_MAP_DETAILS_ACTIVITY = "YQPayMapDetailsActivity";

    public static final String COMMODITY_ACTIVITY = "YQCommodityActivity";

    public static final String CHECK_EXPRESS_ACTIVITY = "YQCheckExpressActivity";

    public static final String COURSE_WATCH_BROWSE_ACTIVITY = "YQCourseWatchBrowseActivity";

    public static final String COURSE_HOME_BANNER_AD = "课程首页轮播广告";

    public static final String RECITE_PLAN_ACTIVITY = "YQRecitePlanActivity";

    public static final String FORWARD_VOUCHER_KEY = "INTENT_FORWARD_VOUCHER";

    public static final String COMMODITY_DETAILS_ACTIVITY = "YQCommodityDetailsActivity";

    public static final String CHANGE_ADDRESS_ACTIVITY = "YQChangeAddressActivity";

    public static final String USER_ERROR_KNOWLEDGE_ACTIVITY = "YQUserErrorKnowledgeActivity";

    public static final String TEXTBOOK_MERCHANDISE_AD = "教材周边广告";

    public static final String STUDY_GUIDE_TEXT = "备考指导";

    /**
     * Same value as QUESTION_BANK_PLAN_ACTIVITY. Both literals are the single interned
     * YQQuestionBankPlanActivity string.
     */
    public static final String QUESTION_BANK_PLAN_ACTIVITY_SECOND = "YQQuestionBankPlanActivity";

    public static final String CHAT_ACTIVITY = "YQChatActivity";

    public static final String COURSE_DETAILS_ACTIVITY = "YQCourseDetailsActivity";

    public static final String REDEEM_CODE_SUCCESS_ACTIVITY = "YQRedeemCodeSuccessActivity";

    public static final String VIDEO_LAYER_FRAGMENT = "YQVideoLayerFragment";

    public static final String COURSE_HOME_VIP_AD = "课程首页Vip广告";

    public static final String MAP_COURSES_ACTIVITY = "YQMapCoursesActivity";

    public static final String MY_PLAN_ACTIVITY = "YQMyPlanActivity";

    public static final String TICKET_LIST_ACTIVITY = "YQTicketListActivity";

    public static final String CONFIRM_AGREEMENT_PERSON_ACTIVITY = "YQConfirmAgreementPersonActivity";

    public static final String MY_VOUCHER_ACTIVITY = "YQMyVoucherActivity";

    /**
     * Together with CHANGE_TARGET_DIALOG_MINE, this builds on one dialog name and uses _Home
     * versus _Mine to separate two callers. Only those suffixes differ.
     */
    public static final String CHANGE_TARGET_DIALOG_HOME = "YQChangeTargetDialog_Home";

    public static final String WELFARE_HOME_IMAGE_BANNER_AD = "福利首页图片轮播广告";

    public static final String TEXT_BOOK_MATERIAL_ACTIVITY = "YQTextBookMaterialActivity";

    public static final String VIP_PRIVILEGE_DETAIL_ACTIVITY = "YQVipPrivilegeDetailActivity";

    public static final String NEW_LEAVE_MESSAGE_ACTIVITY = "YQNewLeaveMessageActivity";

    public static final String HOMEWORK_DETAILS_ACTIVITY = "YQHomeworkDetailsActivity";

    public static final String SETTING_ACTIVITY = "YQSettingActivity";

    public static final String CHANGE_TARGET_DIALOG_MINE = "YQChangeTargetDialog_Mine";

    public static final String VIP_PRIVILEGE_LIST_AD_IMAGE = "VIP特权列表广告图";

    public static final String RECRUITMENT_FAVORITE_ACTIVITY = "YQRecruitmentFavoriteActivity";

    public static final String LESSON_PERSONAL_LIST_ACTIVITY = "YQLessonPersonalListActivity";

    public static final String TICKET_DETAIL_ACTIVITY = "YQTicketDetailActivity";

    public static final String LESSON_LIST_ACTIVITY = "YQLessonListActivity";

    public static final String CHANGE_PHONE_NUM_INPUT_PSD_ACTIVITY = "YQChangePhoNumInputPsdActivity";

    public static final String LESSON_BUY_DIALOG_WELFARE_LESSON = "YQLessonBuyDialog_WelfareLesson";

    public static final String EASEMOB_LINK_AD = "环信链接广告";

    public static final String RECRUITMENT_MISSION_MAP_ACTIVITY = "YQRecruitmentMissionMapActivity";

    public static final String INTERVIEW_EXPLAIN_ACTIVITY = "YQInterviewExplainActivity";

    public static final String CHOOSE_CONSULT_ACTIVITY = "YQChooseConsultActivity";

    public static final String COMMODITY_FRAGMENT = "YQCommodityFragment";

    public static final String FEED_BACK_ACTIVITY = "YQFeedBackActivity";

    public static final String MOCK_LIST_ITEM_DIALOG_ALL_MOCK_ACTIVITY = "YQMockListItemDialog_AllMockActivity";

    /**
     * Identical to EASEMOB_LINK_AD. Two names share one label, so a receiver sees the same value
     * from either.
     */
    public static final String EASEMOB_LINK_AD_SECOND = "环信链接广告";

    public static final String FLASH_VERIFY_PAGE = "闪验页面";

    public static final String EXAM_RESULT_PLAN_B_ACTIVITY = "YQExamResultPlanBActivity";

    public static final String HOME_ACTIVITY = "YQHomeActivity";

    public static final String VOUCHER_COMMODITY_ACTIVITY = "YQVoucherCommodityActivity";

    public static final String VIDEO_MANAGEMENT_ACTIVITY = "YQVideoManagementActivity";

    public static final String RETEST_BUY_DIALOG_TOGETHER_ACTIVITY_GROUP = "YQRetestBuyDialog_TogetherActivityGroup";

    public static final String COURSE_DETAIL_GIFT_AD = "课程详情页赠品广告";

    public static final String FLASH_VERIFY_TRANSITION_PAGE = "闪验过渡页面";

    public static final String EXAM_HOMEWORK_RESULT_FORWARD_KEY = "INTENT_FORWARD_EXAM_HOMEWORK_RESULT";

    public static final String NOTICE_ACTIVITY = "YQNoticeActivity";

    public static final String CC_VIDEO_ACTIVITY = "YQCCVideoActivity";

    public static final String ABOUT_ACTIVITY = "YQAboutActivity";

    public static final String VIP_CONFIRM_DIALOG = "YQVipConfirmDialog";

    /**
     * Identical to COURSE_DETAIL_GIFT_AD. The multi-gift label further down differs in text and
     * stays distinct.
     */
    public static final String COURSE_DETAIL_GIFT_AD_SECOND = "课程详情页赠品广告";

    public static final String INTERVIEW_QUESTION_PACK_ANSWER_PAGE = "面试题库包答题页";

    public static final String PUNISH_ACTIVITY = "YQPunishActivity";

    public static final String SPLASH_ACTIVITY = "YQSplashActivity";

    public static final String PRIVILEGE_GOODS_ACTIVITY = "YQPrivilegeGoodsActivity";

    /**
     * This value, MINE_MY_ADDRESS_ACTIVITY and ORDER_DETAILS_MY_ADDRESS_ACTIVITY each join a page
     * identifier, an underscore and YQMyAddressActivity. For example, CONFIRM_ACTIVITY's
     * YQConfirmActivity plus _YQMyAddressActivity gives this value. No constant holds
     * YQMyAddressActivity alone.
     */
    public static final String CONFIRM_MY_ADDRESS_ACTIVITY = "YQConfirmActivity_YQMyAddressActivity";

    public static final String BATCH_DOWNLOAD_DIALOG_FRAGMENT = "YQBatchDownloadDialogFragment";

    public static final String COURSE_DETAIL_MULTI_GIFT_AD = "课程详情页多个赠品广告";

    public static final String SIGN_IN_ACTIVITY = "YQSignInActivity";

    public static final String RANDOM_RESULT_PLAN_B_ACTIVITY = "YQRandomResultPlanBActivity";

    public static final String SPLASH_SCREEN_ACTIVITY = "YQSplashScreenActivity";

    public static final String PRIVILEGE_GOODS_CIVIL_ACTIVITY = "YQPrivilegeGoodsActivity_Civil";

    public static final String MINE_MY_ADDRESS_ACTIVITY = "YQMineActivity_YQMyAddressActivity";

    public static final String VIP_ACTIVE_DIALOG = "YQVipActiveDialog";

    public static final String GOODS_DETAIL_GIFT_AD = "实物详情页赠品广告";

    /**
     * CODE_0 to CODE_9 are the ten single-digit strings "0" to "9". Being Strings, CODE_3 is never
     * equal under equals to the int POSITION_3 or to Integer 3, and it must be parsed to compare
     * numerically.
     */
    public static final String CODE_0 = "0";

    public static final String COMMUNITY_POSTS_DETAIL_FRAGMENT = "YQCommunityPostsDetailFragment";

    public static final String IMAGE_ACTIVITY = "YQImageActivity";

    public static final String VIDEO_ACTIVITY = "YQVideoActivity";

    public static final String ORDER_DETAILS_MY_ADDRESS_ACTIVITY = "YQOrderDetailsActivity_YQMyAddressActivity";

    public static final String ENCOURAGE_DIALOG = "YQEncourageDialog";

    public static final String MOCK_EXAM_DETAIL_BUY_COURSE_AD = "模考详情页购课广告";

    public static final String CODE_1 = "1";

    public static final String COMMUNITY_FRAGMENT = "YQCommunityFragment";

    public static final String WEB_VIEW_ACTIVITY = "YQWebViewActivity";

    public static final String HOMEWORK_AND_PDF_ACTIVITY = "YQHomeworkAndPdfActivity";

    /**
     * Joins CAN_TRY_AUDITION_LIST_ACTIVITY's text with _YQVideoTransitionActivity, the same tail
     * used by every value whose name contains VIDEO_TRANSITION.
     */
    public static final String CAN_TRY_AUDITION_LIST_TRANSITION_ACTIVITY = "YQCanTryAuditionListActivity_YQVideoTransitionActivity";

    public static final String ALARM_RECEIVER = "YQAlarmReceiver";

    public static final String ALL_MOCK_EXAM_BUY_COURSE_AD = "全部模考页购课广告";

    public static final String CODE_2 = "2";

    /**
     * POSITION_0 to POSITION_6 run from 0 to 6, one apart, and count from zero. For example,
     * POSITION_3 is 3, which is the fourth element when used as an index.
     */
    public static final int POSITION_0 = 0;

    public static final String REGISTER_COMPLETE_ACTIVITY = "YQRegisterCompleteActivity";

    public static final String CONFIRM_ACTIVITY = "YQConfirmActivity";

    /**
     * Built as CC_VIDEO_ACTIVITY's text, an underscore, then YQVideoTransitionActivity. The whole
     * string is one literal, not a concatenation of constants, so it follows no later edit to
     * CC_VIDEO_ACTIVITY.
     */
    public static final String CC_VIDEO_TRANSITION_ACTIVITY = "YQCCVideoActivity_YQVideoTransitionActivity";

    public static final String QUESTION_BANK_JPUSH_RECEIVER = "YQQuestionBankJPushReceiver";

    public static final String MOCK_EXAM_SCORE_LIVE_EXPLAIN = "模考成绩页查看直播解析";

    public static final String CODE_3 = "3";

    public static final int POSITION_1 = 1;

    public static final String REGISTER_SMS_VERIFY_ACTIVITY = "YQRegisterSmsVerifyActivity";

    public static final String DIAMOND_CONVERT_ACTIVITY = "YQDiamondConvertActivity";

    /**
     * Starts the YQLessonFragment_YQVideoTransitionActivity family. The next values add _item,
     * _Continue, _item_vip and _Continue_vip in the same order as the LESSON_FRAGMENT variants.
     */
    public static final String LESSON_FRAGMENT_VIDEO_TRANSITION_ACTIVITY = "YQLessonFragment_YQVideoTransitionActivity";

    public static final String EXAM_PROVINCE_LIST_ACTIVITY = "YQExamProvinceListActivity";

    public static final String MOCK_EXAM_RESULT_SUBJECTIVE_AD = "模考结果页主观题广告";

    public static final String CODE_4 = "4";

    public static final int POSITION_2 = 2;

    public static final String REGISTER_SMS_VERIFY_CHANGE_PHONE_ACTIVITY = "YQRegisterSmsVerifyActivity_ChangePhoneNumber";

    public static final String COURSE_LIST_ACTIVITY = "YQCourseListActivity";

    public static final String LESSON_FRAGMENT_VIDEO_TRANSITION_ITEM = "YQLessonFragment_YQVideoTransitionActivity_item";

    /**
     * Unlike the upper-case INTENT_ keys, this key is lower-case snake_case. Keys compare
     * case-sensitively, so the two styles never match each other.
     */
    public static final String MATERIAL_LIVE_CARD_DETAIL_KEY = "material_live_card_detail";

    public static final String MOCK_EXAM_RESULT_OBJECTIVE_AD = "模考结果页客观题广告";

    public static final String CODE_5 = "5";

    public static final int POSITION_3 = 3;

    public static final String TOUR_ACTIVITY = "YQTourActivity";

    public static final String SHELF_DETAILS_ACTIVITY = "YQShelfDetailsActivity";

    public static final String LESSON_FRAGMENT_VIDEO_TRANSITION_CONTINUE = "YQLessonFragment_YQVideoTransitionActivity_Continue";

    public static final String EXAM_RESULT_KEY = "exam_result";

    public static final String STATION_MESSAGE_POPUP_RETAIN_AD = "站内信弹窗保留广告";

    /**
     * Same "6" as EXTRA_CODE_6 near the top. Both names yield one interned string.
     */
    public static final String CODE_6 = "6";

    public static final int POSITION_4 = 4;

    public static final String CHANGE_PASSWORD_ACTIVITY = "YQChangePasswordActivity";

    public static final String VOUCHER_COURSES_ACTIVITY = "YQVoucherCoursesActivity";

    public static final String LESSON_FRAGMENT_VIDEO_TRANSITION_ITEM_VIP = "YQLessonFragment_YQVideoTransitionActivity_item_vip";

    public static final String JPUSH_NOTIFICATION = "极光推送通知";

    public static final String STATION_MESSAGE_NOTICE_AD = "站内信通知广告";

    public static final String CODE_7 = "7";

    public static final int POSITION_5 = 5;

    public static final String PASSWORD_RESET_ACTIVITY = "YQPasswordResetActivity";

    public static final String HOMEWORK_SUBMIT_ACTIVITY = "YQHomeworkSubmitActivity";

    public static final String LESSON_FRAGMENT_VIDEO_TRANSITION_CONTINUE_VIP = "YQLessonFragment_YQVideoTransitionActivity_Continue_vip";

    public static final String STUDY_CARD_ACTIVITY_WEB_VIEW = "畅学卡活动WebView";

    public static final String LIVE_PLAY_MUTE_AD_SLOT = "一起蹭直播课程播放页禁言广告位";

    public static final String CODE_8 = "8";

    public static final int POSITION_6 = 6;

    public static final String LOGIN_ACTIVITY = "YQLoginActivity";

    public static final String MEDIA_PREVIEW_ACTIVITY = "YQMediaPreviewActivity";

    public static final String LESSON_LIST_FRAGMENT_VIDEO_TRANSITION_ACTIVITY = "YQLessonListFragment_YQVideoTransitionActivity";

    public static final String TOGETHER_RULE_COURSE_LIST_KEY = "together_rule_together_course_list";

    /**
     * LIVE_PLAY_MUTE_AD_SLOT, _SECOND, _THIRD and _FOURTH all hold one identical label. Four names
     * therefore produce a single value at runtime.
     */
    public static final String LIVE_PLAY_MUTE_AD_SLOT_SECOND = "一起蹭直播课程播放页禁言广告位";

    public static final String CODE_9 = "9";

    /**
     * MARK_ constants exist only for 2, 4 and 7, with no MARK_1, 3, 5 or 6. Each holds the number
     * in its name.
     */
    public static final int MARK_2 = 2;

    public static final String EXAM_TARGET_ACTIVITY = "YQExamTargetActivity";

    public static final String MEDIA_RECORD_ACTIVITY = "YQMediaRecordActivity";

    public static final String WELFARE_LESSON_FRAGMENT_VIDEO_TRANSITION_ACTIVITY = "YQWelfareLessonFragment_YQVideoTransitionActivity";

    /**
     * This and the following welfare and together keys are lower-case snake_case, like
     * MATERIAL_LIVE_CARD_DETAIL_KEY, and are separate from the INTENT_ keys.
     */
    public static final String RECOMMEND_WELFARE_LESSON_FRAGMENT_KEY = "together_recommend_welfare_lesson_fragment";

    public static final String LIVE_PLAY_MUTE_AD_SLOT_THIRD = "一起蹭直播课程播放页禁言广告位";

    public static final String NOTE_BOOK_DETAIL_ACTIVITY = "YQNoteBookDetailActivity";

    public static final int MARK_4 = 4;

    public static final String REGISTER_PHONE_NUMBER_ACTIVITY = "YQRegisterPhoneNumberActivity";

    public static final String MEDIA_PLAYER_ACTIVITY = "YQMediaPlayerActivity";

    /**
     * Uses WELFARE_LESSON_ACTIVITY's text before the transition tail. The civil variant below
     * inserts _Civil between the two parts.
     */
    public static final String WELFARE_LESSON_VIDEO_TRANSITION_ACTIVITY = "YQWelfareLessonActivity_YQVideoTransitionActivity";

    public static final String COURSE_DESC_WELFARE_LESSON_FRAGMENT_KEY = "course_desc_welfare_lesson_fragment";

    public static final String LIVE_PLAY_MUTE_AD_SLOT_FOURTH = "一起蹭直播课程播放页禁言广告位";

    public static final String BIG_FAVORITE_EXPLAIN_ACTIVITY = "YQBigFavoriteExplainActivity";

    public static final int MARK_7 = 7;

    public static final String MISSION_MAP_ACTIVITY = "YQMissionMapActivity";

    public static final String VIDEO_SCAN_ACTIVITY = "YQVideoScanActivity";

    public static final String WELFARE_LESSON_CIVIL_VIDEO_TRANSITION_ACTIVITY = "YQWelfareLessonActivity_Civil_YQVideoTransitionActivity";

    public static final String HAVE_QUESTION_LINK = "有疑问链接";

    public static final String COURSE_PLAY_BUY_AD_SLOT = "课程播放页购课广告位";

    /**
     * Holds "0", the same value as CODE_0. The EXTRA_ and CODE_ families are interchangeable for
     * digits 0 through 7.
     */
    public static final String EXTRA_CODE_0 = "0";

    /**
     * Value is a page identifier followed directly by an upper-case tag with no underscore,
     * YQNewcomerWebViewActivity then JOIN_WECHAT. The next newcomer key uses the same pattern with
     * NEW_COME.
     */
    public static final String NEWCOMER_WEB_VIEW_JOIN_WECHAT_KEY = "YQNewcomerWebViewActivityJOIN_WECHAT";

    public static final String MISSION_INFO_ACTIVITY = "YQMissionInfoActivity";

    public static final String MY_OBJECTIVE_ACTIVITY = "YQMyObjectiveActivity";

    public static final String VIDEO_MANAGER_FRAGMENT_VIDEO_TRANSITION_ACTIVITY = "YQVideoManagerFragment_YQVideoTransitionActivity";

    public static final String BUY_TODAY_LIVE_REPLAY_ENTRY_AD = "购买今日直播回放入口广告";

    public static final String TOGETHER_COURSE_PLAY_BUY_AD_SLOT = "一起学课程播放页购课广告位";

    public static final String EXTRA_CODE_1 = "1";

    public static final String NEWCOMER_WEB_VIEW_NEW_COME_KEY = "YQNewcomerWebViewActivityNEW_COME";

    public static final String LEVEL_LIST_ACTIVITY = "YQLevelListActivity";

    public static final String CAN_TRY_AUDITION_LIST_ACTIVITY = "YQCanTryAuditionListActivity";

    public static final String WELFARE_COURSE_LIVE_FRAGMENT_VIDEO_TRANSITION_ACTIVITY = "YQWelfareCourseLiveFragment_YQVideoTransitionActivity";

    public static final String WELFARE_COURSE_LIVE_FRAGMENT_KEY = "welfare_course_live_fragment";

    public static final String LIVE_COURSE_DETAIL_IMAGE_AD = "一起蹭直播课程详情页图片广告";

    public static final String EXTRA_CODE_2 = "2";

    /**
     * LEVEL_1 to LEVEL_4 hold 1 to 4 and overlap with STEP_1 to STEP_4 value for value.
     */
    public static final int LEVEL_1 = 1;

    /**
     * Same text as CHALLENGE_RESULT_ACTIVITY_SECOND. The two following constants extend this text
     * with _Challenge and _RandomPractice, and those stay distinct.
     */
    public static final String CHALLENGE_RESULT_ACTIVITY = "YQChallengeResultActivity";

    public static final String CONTAINER_ACTIVITY = "YQContainerActivity";

    public static final String MY_MISSION_FRAGMENT = "YQMyMissionFragment";

    /**
     * Key text puts the page part last, as web_view_ followed by mission_map_activity, the reverse
     * of the page-then-tag order in the newcomer keys.
     */
    public static final String MISSION_MAP_WEB_VIEW_KEY = "web_view_mission_map_activity";

    public static final String LIVE_COURSE_DETAIL_TEXT_AD = "一起蹭直播课程详情页文字广告";

    public static final String EXTRA_CODE_3 = "3";

    public static final int LEVEL_2 = 2;

    public static final String CHALLENGE_RESULT_CHALLENGE_ACTIVITY = "YQChallengeResultActivity_Challenge";

    public static final String COURSE_ADD_ACTIVITY = "YQCourseAddActivity";

    public static final String CHALLENGE_TYPE_FRAGMENT = "YQChallengeTypeFragment";

    public static final String USER_PRIVACY_AGREEMENT = "用户隐私协议";

    /**
     * LIVE_COURSE_DETAIL_TEXT_AD, _SECOND and _THIRD share one label. Only the image-ad constant
     * above carries different text.
     */
    public static final String LIVE_COURSE_DETAIL_TEXT_AD_SECOND = "一起蹭直播课程详情页文字广告";

    public static final String EXTRA_CODE_4 = "4";

    public static final int LEVEL_3 = 3;

    public static final String CHALLENGE_RESULT_RANDOM_PRACTICE_ACTIVITY = "YQChallengeResultActivity_RandomPractice";

    public static final String PRIVILEGE_DETAIL_ACTIVITY = "YQPrivilegeDetailActivity";

    public static final String MISSION_TYPE_FRAGMENT = "YQMissionTypeFragment";

    /**
     * Repeats RESERVATION_RULES_SECOND from the top of the class, so both names compare equal.
     */
    public static final String RESERVATION_RULES = "预约规则";

    public static final String LIVE_COURSE_DETAIL_TEXT_AD_THIRD = "一起蹭直播课程详情页文字广告";

    public static final String EXTRA_CODE_5 = "5";

    /**
     * LEVEL_4, STEP_4, POSITION_4 and MARK_4 are all 4. A switch on int cannot use two of them as
     * separate case labels, because duplicate case constants are a compile error.
     */
    public static final int LEVEL_4 = 4;

}
