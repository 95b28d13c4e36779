/*
 * Holds relative endpoint paths as public static final String constants, one per server endpoint,
 * with no methods and no mutable state, so nothing here depends on call order. Each value is a
 * compile-time constant, so javac copies the literal into every class that reads it, and a changed
 * path takes effect only in callers compiled against the new value. Most names are the path
 * upper-cased with each slash or hyphen turned into an underscore, so "user/update_photo_base64"
 * becomes USER_UPDATE_PHOTO_BASE64. No value carries a scheme or host, and most have no leading
 * slash.
 */
package com.zalravia.api;

/**
 * Callers read the fields statically, as in ApiEndpoints.USER_LOGIN, without creating an instance.
 * Each field is a String initialised from a literal, which makes it a constant expression in Java.
 * It can therefore serve as a switch case label or an annotation attribute value. Equal literals
 * are interned, so == and equals give the same answer for any two fields that hold the same text.
 */
public class ApiEndpoints {
    /**
     * 广告位
     */
    public static final String META_ADS_TARGETS = "meta/ads_targets";
    /**
     * Fields are not sorted by path group or by name, so related endpoints sit far apart; search
     * for the group prefix to find them. For mock/ the others are MOCK_LOG, MOCK_DETAILS,
     * MOCK_JOIN, MOCK_ENTER, MOCK_SUBMIT, MOCK_LISTS, MOCK_MAKE_UP and MOCK_FINISH.
     */
    public static final String MOCK_SCORE = "mock/score";
    /**
     * 激活
     */
    public static final String USER_ACTIVATE = "user/activate";
    /**
     * 提交crash日志
     */
    public static final String COMMON_CRASH_LOG = "common/crash_log";
    /**
     * Group and action wording is not uniform across the file. This path is video/active_log,
     * while ACTIVELOG_CREATE uses activelog as its group, so copy whole strings rather than
     * deriving one path from another.
     */
    public static final String VIDEO_ACTIVE_LOG = "video/active_log";
    /**
     * 删除别名
     */
    public static final String JPUSH_REMOVE_ALIAS = "jpush/remove_alias";
    /**
     * Several paths extend others as plain text. USER_UPDATE is "user/update", which is also the
     * start of this value and of every other user/update_ path. A startsWith or prefix-routing
     * test on USER_UPDATE would therefore match all of them; only exact equality tells them apart.
     */
    public static final String USER_UPDATE_SORT_TIME = "user/update_sort_time";
    public static final String USER_TODAY_ERROR_COUNT_INFO = "user/today_error_count_info";
    /**
     * The lists/query pairing recurs in other groups with the same shape:
     * COURSE_LISTS/COURSE_QUERY, EXAM_LISTS/EXAM_QUERY, MAP_LISTS/MAP_QUERY,
     * SHELF_LISTS/SHELF_QUERY, HOMEWORK_LISTS/HOMEWORK_QUERY and ENTRY_LISTS/ENTRY_QUERY. In every
     * case the group segment alone selects the endpoint.
     */
    public static final String COMMODITY_LISTS = "commodity/lists";
    public static final String MOCK_LOG = "mock/log";
    /**
     * 绑定新手机号
     */
    public static final String USER_CHANGE_PHONE = "user/change_phone";
    public static final String QUESTION_CHOOSE_ANSWER = "question/choose_answer";
    public static final String VIDEO_GET_VIDEO_BY_GROUPID = "video/get_video_by_groupid";
    /**
     * 删除tag
     */
    public static final String JPUSH_REMOVE_TAGS = "jpush/remove_tags";
    /**
     * 直播信息
     */
    public static final String LIVE_NOW = "live/now";
    /**
     * 新手课首页
     */
    public static final String COURSE_NOVICE_QUERY = "course/novice_query";
    public static final String COMMODITY_QUERY = "commodity/query";
    /**
     * 检查是否存在新消息
     */
    public static final String MESSAGE_CHECK_NEW_MESSAGE = "message/check_new_message";
    /**
     * Feedback paths exist in several groups: course/feedback here, question/feedback,
     * map/feedback, map/submit_feedback and course/content_feedback. Each is a separate constant,
     * so pick by the full path and not by the word feedback.
     */
    public static final String COURSE_FEEDBACK = "course/feedback";
    public static final String MAP_LEVEL_FAVORITE = "map/level_favorite";
    public static final String VIDEO_GET_VIDEO_EXTRA_INFO = "video/get_video_extra_info";
    /**
     * The leading slash is part of the stored text, so string comparisons must include it.
     * "common/get_event_token" without the slash does not equal this field, and the same holds for
     * the other slash-prefixed values in this class.
     */
    public static final String COMMON_GET_EVENT_TOKEN = "/common/get_event_token";
    public static final String LIVE_POPUP = "live/popup";
    public static final String USER_ADD_MAP_BY_VIP = "user/add_map_by_vip";
    public static final String USER_SAVE_EXPRESS = "user/save_express";
    /**
     * 我的消息
     */
    public static final String USER_MESSAGES = "user/messages";
    public static final String COURSE_ALL_LESSON_STATS = "course/all_lesson_stats";
    public static final String TEXTBOOK_MATERIAL_QUERY = "textbook/material_query";
    public static final String VIDEO_SUBMIT_SCORE = "video/submit_score";
    /**
     * 日志收集
     */
    public static final String EVENT_TRACKING_KAFKA = "event-tracking/kafka";
    /**
     * TASK_GET holds "task/get", which is a textual prefix of "task/get_all". Prefix matching on
     * TASK_GET would also catch this path, so compare with equals.
     */
    public static final String TASK_GET_ALL = "task/get_all";
    public static final String POSTS_DETAILS = "posts/details";
    /**
     * This differs from USER_SAVE_EXPRESS only in load_ versus save_. Paths containing express
     * also sit under order/ (update_express_by_user, order_express_list, update_order_express,
     * track_express), so check the group segment as well as the action.
     */
    public static final String USER_LOAD_EXPRESS = "user/load_express";
    public static final String USER_READ_MESSAGES = "user/read_messages";
    /**
     * 兑换碎片卡
     */
    public static final String CARD_EXCHANGE = "card/exchange";
    public static final String COMMON_WORK_TIME = "common/work_time";
    /**
     * 提交视频反馈
     */
    public static final String VIDEO_SUBMIT_FEEDBACK = "video/submit_feedback";
    /**
     * 日志收集
     */
    public static final String EVENT_TRACKING_KAFKA_BATCH = "event-tracking/kafka/batch";
    /**
     * The del_comment action exists under both video/ and question/. Only the group segment
     * separates VIDEO_DEL_COMMENT from QUESTION_DEL_COMMENT, so a lookup by action name alone
     * would be ambiguous.
     */
    public static final String VIDEO_DEL_COMMENT = "video/del_comment";
    public static final String USER_GET_MESSAGE_SMS = "user/get_message_sms";
    public static final String ORDER_UPDATE_EXPRESS_BY_USER = "order/update_express_by_user";
    public static final String QUESTION_FEEDBACK = "question/feedback";
    public static final String CARD_LOGS = "card/logs";
    public static final String MAP_GUIDE = "map/guide";
    public static final String VIDEO_SUBMIT_COMMENT = "video/submit_comment";
    /**
     * 免费公开课
     */
    public static final String COURSE_FREE_LESSON_SCHEDULE_TIME = "course/free_lesson_schedule_time";
    /**
     * 删除评论
     */
    public static final String QUESTION_DEL_COMMENT = "question/del_comment";
    /**
     * This is paired with USER_GET_MESSAGE_SMS, and the two literals differ by a single letter, s
     * versus g. A slip in either one would send a request to the other endpoint instead of
     * failing.
     */
    public static final String USER_SET_MESSAGE_SMS = "user/set_message_sms";
    public static final String COURSE_CHECK_MY_COURSE = "course/check_my_course";
    public static final String USER_DELETE_MAP = "user/delete_map";
    public static final String PRIVILEGE_VIP_CARD_LISTS = "privilege/vip_card_lists";
    public static final String USER_MY_MAPS = "user/my_maps";
    public static final String VIDEO_SINGLE_COMMENT = "video/single_comment";
    /**
     * COURSE_FREE_LESSON_SCHEDULE holds "course/free_lesson_schedule", which prefixes this value
     * and also the _time and _hot variants. For example,
     * "course/free_lesson_schedule_top".startsWith("course/free_lesson_schedule") is true.
     */
    public static final String COURSE_FREE_LESSON_SCHEDULE_TOP = "course/free_lesson_schedule_top";
    public static final String COMMON_GET_OPERATION_REPORT = "common/get_operation_report";
    /**
     * 设置定位信息
     */
    public static final String USER_SET_LOCATION = "user/set_location";
    /**
     * This is the shortest user/get path. "user/get" is also the leading text of user/get_vip,
     * user/get_scene_photo and the other user/get_ paths, so it stays distinct from them only
     * under exact matching.
     */
    public static final String USER_GET = "user/get";
    public static final String USER_MAPS = "user/maps";
    public static final String COURSE_NOTES = "course/notes";
    /**
     * 用户单个直播间的看课进度与倍速
     */
    public static final String COURSE_USER_OFFLINE_INFO = "course/user_offline_info";
    /**
     * 视频反馈点开题直接提交打卡
     */
    public static final String VIDEO_SUBMIT_EXERCISE = "video/submit_exercise";
    public static final String COURSE_FREE_LESSON_SCHEDULE_HOT = "course/free_lesson_schedule_hot";
    public static final String LIBRARY_RECORDS = "library/records";
    public static final String USER_NOVICE_ACTIVITY_STATS = "user/novice_activity_stats";
    public static final String COURSE_QUERY = "course/query";
    public static final String USER_FAVORITE_QUESTION_IDS = "user/favorite_question_ids";
    public static final String COURSE_SUBSCRIBE = "course/subscribe";
    /**
     * COURSE_USER_OFFLINE_INFO holds course/user_offline_info, and this field inserts update_
     * after course/. A search for user_offline_info finds both, while neither value is a prefix of
     * the other.
     */
    public static final String COURSE_UPDATE_USER_OFFLINE_INFO = "course/update_user_offline_info";
    public static final String USER_RANDOM_PRACTICE_SUBMIT = "user/random_practice_submit";
    public static final String COMMON_AB_MODEL_LIST = "common/ab_model_list";
    public static final String LIBRARY_TABS = "library/tabs";
    /**
     * 课程分组
     */
    public static final String COURSE_COURSE_GROUP_QUERY = "course/course_group_query";
    /**
     * 获取课程列表
     */
    public static final String COURSE_LISTS = "course/lists";
    public static final String USER_FAVORITE_DETAILS = "user/favorite_details";
    public static final String MAP_REFRESH = "map/refresh";
    public static final String USER_FLASH_LOGIN = "user/flash_login";
    public static final String TEACHER_QUERY = "teacher/query";
    public static final String USER_CHECK_MY_PENDING = "user/check_my_pending";
    public static final String LIBRARY_LISTS = "library/lists";
    public static final String COMMON_STS_IMAGE_TOKEN = "common/sts_image_token";
    public static final String STORE_PRIVILEGE_GOODS = "store/privilege_goods";
    public static final String EXAM_LISTS = "exam/lists";
    public static final String ORDER_CHARGE = "order/charge";
    public static final String USER_MAP_RANK = "user/map_rank";
    public static final String LIBRARY_MY_MATERIALS = "library/my_materials";
    /**
     * 新的搜索
     */
    public static final String COURSE_COURSE_SEARCH = "course/course_search";
    public static final String LIBRARY_REPORT = "library/report";
    public static final String COMMON_VIVO_MARKETING_TOKEN = "common/vivo_marketing_token";
    public static final String COURSE_MESSAGES = "course/messages";
    public static final String EXAM_QUERY = "exam/query";
    public static final String ORDER_CHECK = "order/check";
    public static final String USER_SET_TOP_COURSE = "user/set_top_course";
    public static final String LIBRARY_MATERIAL_QUERY = "library/material_query";
    public static final String USER_ERROR_COUNT = "user/error_count";
    public static final String LIBRARY_ARTICLE_QUERY = "library/article_query";
    public static final String USER_BUY = "user/buy";
    public static final String EXAM_LOG = "exam/log";
    public static final String ORDER_CANCEL = "order/cancel";
    public static final String USER_ERROR_KNOWLEDGE_TREE = "user/error_knowledge_tree";
    public static final String LIBRARY_MATERIAL_LIST = "library/material_list";
    public static final String USER_VALIDATE_PHONE_NUMBER = "user/validate_phone_number";
    public static final String QUESTION_COMMENT_RULE = "question/comment_rule";
    public static final String USER_ADD_COURSE = "user/add_course";
    /**
     * Submit actions are spread over many groups, including exam, homework, mock, nps_product,
     * user, and video via submit_score. Each has its own constant, so the group segment is what
     * picks the endpoint.
     */
    public static final String EXAM_SUBMIT = "exam/submit";
    public static final String STORE_CHECK = "store/check";
    /**
     * QUESTION_QUERY holds "question/query", which is a textual prefix of this path and of
     * QUESTION_QUERY_BY_SCENE. Only an exact comparison separates the three.
     */
    public static final String QUESTION_QUERY_BY_IDS = "question/query_by_ids";
    public static final String LIBRARY_MATERIAL_MOVE = "library/material_move";
    public static final String USER_CHECK_EXIST_MAPS = "user/check_exist_maps";
    public static final String QUESTION_COMMENT_REPORT_REASON = "question/comment_report_reason";
    public static final String USER_ADD_LESSON = "user/add_lesson";
    /**
     * 错题本题ID答案以及解析
     */
    public static final String USER_ERROR_LIST2 = "user/error_list2";
    /**
     * 保存用户同意政策等...
     */
    public static final String USER_SAVE_PROTOCOL_DATA = "/user/save_protocol_data";
    /**
     * The word textbook appears twice because the path itself repeats it.
     * TEXTBOOK_TEXTBOOK_FEEDBACK_EXPOSURE extends this same text with _exposure, just as
     * QUESTION_PARSE_FEEDBACK_EXPOSURE extends QUESTION_PARSE_FEEDBACK.
     */
    public static final String TEXTBOOK_TEXTBOOK_FEEDBACK = "textbook/textbook_feedback";
    public static final String LIBRARY_ADD_MATERIAL = "library/add_material";
    public static final String USER_CHECK_NEW_MAPS = "user/check_new_maps";
    /**
     * Paths in this group come in add/remove pairs: add_reg with remove_reg, and add_tags with
     * remove_tags. Keep the group segment identical on both sides of a pair when changing either
     * one.
     */
    public static final String MOB_PUSH_ADD_REG = "mob_push/add_reg";
    public static final String USER_DELETE_COURSES = "user/delete_courses";
    public static final String USER_ERROR_DETAIL = "user/error_detail";
    /**
     * 获取用户同意政策等...
     */
    public static final String USER_GET_PROTOCOL_DATA = "/user/get_protocol_data";
    public static final String TEXTBOOK_TEXTBOOK_FEEDBACK_EXPOSURE = "textbook/textbook_feedback_exposure";
    public static final String LIBRARY_DEL_MATERIAL = "library/del_material";
    public static final String USER_RECITE_SUMMARY = "user/recite_summary";
    public static final String MOB_PUSH_REMOVE_REG = "mob_push/remove_reg";
    public static final String COURSE_RECEIVE_NOVICE = "course/receive_novice";
    public static final String QUESTION_QUERY = "question/query";
    /**
     * ORDER_GET holds "order/get", which is also the start of this value, so prefix tests do not
     * distinguish the two.
     */
    public static final String ORDER_GET_CONTRACT = "order/get_contract";
    public static final String EXAM_PROVINCE_SEGMENT_LIST = "exam/province_segment_list";
    public static final String LESSON_COMMENT_COUNT = "lesson/comment_count";
    public static final String USER_RECITED_LISTS = "user/recited_lists";
    public static final String MOB_PUSH_ADD_TAGS = "mob_push/add_tags";
    public static final String META_TIME = "meta/time";
    public static final String MAP_ROUND_LEVEL_QUESTION = "map/round_level_question";
    public static final String COURSE_PROTOCOL_QUERY = "course/protocol_query";
    public static final String EXAM_PROVINCE_SEGMENT_QUERY = "exam/province_segment_query";
    public static final String LESSON_GET_COMMENTS = "lesson/get_comments";
    public static final String USER_GET_RECITE_LEVEL = "user/get_recite_level";
    public static final String MOB_PUSH_REMOVE_TAGS = "mob_push/remove_tags";
    public static final String USER_GET_HX_USER = "user/get_hx_user";
    public static final String MAP_LISTS = "map/lists";
    public static final String USER_DEL_ADDRESS = "user/del_address";
    public static final String MAP_PRACTICE = "map/practice";
    /**
     * This value starts with a slash, like USER_INTERVIEW_MAP_FAVORITE_DETAIL. Both share the text
     * "/user/interview_map_favorite_" and differ only in the final word, count versus detail.
     */
    public static final String USER_INTERVIEW_MAP_FAVORITE_COUNT = "/user/interview_map_favorite_count";
    public static final String PRODUCT_RECENT_PAYMENT = "product/recent_payment";
    public static final String USER_RECOMMEND_MAPS = "user/recommend_maps";
    public static final String COURSE_ENTER_CLASSROOM = "course/enter_classroom";
    public static final String USER_ADD_MAP = "user/add_map";
    /**
     * Address paths use the verbs insert_ and del_ rather than add_ and delete_. Guessing the verb
     * from other user/ paths, such as user/add_map or user/delete_map, gives a path that matches
     * no constant here.
     */
    public static final String USER_INSERT_ADDRESS = "user/insert_address";
    public static final String MAP_WRITE_LEVEL_QUESTION = "map/write_level_question";
    public static final String USER_INTERVIEW_MAP_FAVORITE_DETAIL = "/user/interview_map_favorite_detail";
    public static final String USER_RECITE_SUBMIT = "user/recite_submit";
    /**
     * USER_CANCEL_USER_VERIFY is this value plus "_verify": "user/cancel_user" + "_verify" equals
     * "user/cancel_user_verify". The two cannot be told apart by a prefix test.
     */
    public static final String USER_CANCEL_USER = "user/cancel_user";
    public static final String HOMEWORK_QUERY = "homework/query";
    public static final String USER_UNLOCK_LEVEL = "user/unlock_level";
    public static final String USER_SET_DEFAULT_ADDRESS = "user/set_default_address";
    public static final String QUESTION_GET_NOTE_TIME_DESC = "question/get_note_time_desc";
    public static final String COMMON_SEND_DEVICE_ID = "common/send_device_id";
    /**
     * USER_BUY holds "user/buy", which is the start of this value. A prefix match on USER_BUY
     * would also take in buy_map.
     */
    public static final String USER_BUY_MAP = "user/buy_map";
    public static final String COURSE_QUERY_LESSONS = "course/query_lessons";
    /**
     * COURSE_CLASSROOMS2 differs from this field only by its trailing digit. The digit is part of
     * the path, so "course/classrooms".equals("course/classrooms2") is false and each name refers
     * to its own endpoint.
     */
    public static final String COURSE_CLASSROOMS = "course/classrooms";
    /**
     * Numbered variants keep the digit at the end of both the path and the name. The same holds
     * for USER_SUBMIT and USER_SUBMIT2, USER_UPDATE_COURSE_PROGRESS and
     * USER_UPDATE_COURSE_PROGRESS2, and USER_ERROR_LIST2.
     */
    public static final String USER_SUBMIT2 = "user/submit2";
    public static final String USER_MY_ADDRESS = "user/my_address";
    /**
     * 获取笔记所属知识点
     */
    public static final String QUESTION_GET_KNOWLEDGE_BY_IDS = "question/get_knowledge_by_ids";
    public static final String SPECIAL_CONFIGS = "special/configs";
    /**
     * 设置是否开启通知
     */
    public static final String COMMON_SET_APP_NOTIFICATION_STATUS = "common/set_app_notification_status";
    public static final String USER_CANCEL_USER_VERIFY = "user/cancel_user_verify";
    public static final String COURSE_CLASSROOMS2 = "course/classrooms2";
    public static final String MAP_RELATED_AD = "map/related_ad";
    public static final String ORDER_ORDER_EXPRESS_LIST = "order/order_express_list";
    /**
     * 添加笔记
     */
    public static final String QUESTION_ADD_NOTE = "question/add_note";
    public static final String USER_SCENE_SUBMIT = "user/scene_submit";
    public static final String USER_GET_LEVEL_QUESTIONS_COUNT = "user/get_level_questions_count";
    public static final String STUDY_PLAN_CALENDAR = "study_plan/calendar";
    public static final String HOMEWORK_SUBMIT = "homework/submit";
    public static final String MAP_CHAPTER_RANK = "map/chapter_rank ";
    public static final String ORDER_UPDATE_ORDER_EXPRESS = "order/update_order_express";
    /**
     * 更新笔记
     */
    public static final String QUESTION_UPDATE_NOTE = "question/update_note";
    /**
     * VIDEO_SEARCH_GROUP extends this path with _group, so a prefix match on video/search picks up
     * both.
     */
    public static final String VIDEO_SEARCH = "video/search";
    public static final String USER_SET_TOP_TIME = "user/set_top_time";
    public static final String STUDY_PLAN_TASKS = "study_plan/tasks";
    /**
     * 沉浸式练习数据提交
     */
    public static final String USER_IMMERSE_EXERCISE_SUBMIT = "user/immerse_exercise_submit";
    public static final String USER_DELETE_ERROR = "user/delete_error";
    public static final String DEVICE_GET = "device/get";
    /**
     * 删除笔记
     */
    public static final String QUESTION_DEL_NOTE = "question/del_note";
    public static final String VIDEO_SEARCH_GROUP = "video/search_group";
    public static final String ORDER_SET_USER_RECEIVE_DATA = "order/set_user_receive_data";
    public static final String QUESTION_QUERY_BY_SCENE = "question/query_by_scene";
    public static final String USER_GET_IMMERSE_EXERCISE_LEVEL = "user/get_immerse_exercise_level";
    /**
     * The favorite_scene paths under user/ use add_, delete_ and update_, while get_scene_photo
     * and upload_scene_photo drop the word favorite. Match each path in full.
     */
    public static final String USER_ADD_FAVORITE_SCENE = "user/add_favorite_scene";
    public static final String USER_SET_COURSE_REMIND = "user/set_course_remind";
    public static final String USER_RECALL_MESSAGE = "user/recall_message";
    public static final String VIDEO_WATCH_LOG = "video/watch_log";
    public static final String SIGN_IN_GET_ACTIVITY = "sign_in/get_activity";
    public static final String STUDY_PLAN_LESSONS = "study_plan/lessons";
    public static final String META_CONFIGS = "meta/configs";
    public static final String HOMEWORK_STORE = "homework/store";
    public static final String USER_DELETE_FAVORITE_SCENE = "user/delete_favorite_scene";
    public static final String USER_COURSE_HOT_SEARCH_WORD = "user/course_hot_search_word";
    public static final String USER_NOTE_KNOWLEDGE_TREE = "user/note_knowledge_tree";
    public static final String USER_SAVE_INFO = "user/save_info";
    public static final String USER_UPLOAD_SCENE_PHOTO = "user/upload_scene_photo";
    public static final String QUESTION_SUBMIT_BY_SCENE = "question/submit_by_scene";
    public static final String USER_LOGIN = "user/login";
    public static final String PRODUCT_AD = "product/ad";
    public static final String MATERIAL_LISTS = "material/lists";
    public static final String COURSE_SEARCH_COURSE_LIST = "course/search_course_list";
    /**
     * 清理所有消息
     */
    public static final String USER_DELETE_MESSAGES = "user/delete_messages";
    public static final String USER_RECEIVE_DEVICE_DATA = "user/receive_device_data";
    public static final String USER_GET_SCENE_PHOTO = "user/get_scene_photo";
    public static final String LIVE_CREATE_LOG = "live/create_log";
    public static final String USER_REGISTER = "user/register";
    public static final String COURSE_QUERY_RESERVATION = "course/query_reservation";
    public static final String MATERIAL_BUY = "material/buy";
    public static final String USER_SMS_SEND_CODE = "user/sms_send_code";
    public static final String LESSON_WATCH_LOG = "lesson/watch_log";
    public static final String COMMON_AB_MODEL_QUERY = "common/ab_model_query";
    /**
     * 签到页面
     */
    public static final String SIGN_IN_GET_CALENDAR = "sign_in/get_calendar";
    public static final String COURSE_GET_RATE_CONFIG = "course/get_rate_config";
    public static final String USER_FORGET_PASSWORD = "user/forget_password";
    public static final String COURSE_RESERVE = "course/reserve";
    public static final String MATERIAL_QUERY = "material/query";
    public static final String USER_SMS_VERIFY = "user/sms_verify";
    public static final String USER_SURVEY_QUERY = "user/survey_query";
    public static final String VIDEO_ADD_LIKE_VIDEO = "video/add_like_video";
    public static final String SIGN_IN_RECEIVE_AWARD = "sign_in/receive_award";
    public static final String LIBRARY_ARTICLE_LIKE = "library/article_like";
    /**
     * "user/verify" is a prefix of "user/verify_phone" (USER_VERIFY_PHONE) but not of
     * "user/sms_verify" (USER_SMS_VERIFY), where verify comes after sms_.
     */
    public static final String USER_VERIFY = "user/verify";
    public static final String COURSE_STORE_CATEGORY_LIST = "course_store/category_list";
    public static final String MATERIAL_LIVE = "material/live ";
    /**
     * 检测是否拥有小助手
     */
    public static final String USER_CHECK_ASSISTANT = "user/check_assistant";
    public static final String USER_MY_ASSESS = "user/my_assess";
    public static final String VIDEO_CANCEL_LIKE_VIDEO = "video/cancel_like_video";
    /**
     * 得到碎片兑换的实物
     */
    public static final String CRYSTAL_GOODS_GET_GOODS = "crystal_goods/get_goods";
    public static final String USER_TODAY_STUDY_STATS = "user/today_study_stats";
    public static final String USER_CREATE = "user/create";
    public static final String COURSE_CANCEL_RESERVATION = "course/cancel_reservation";
    public static final String USER_LOGS = "user/logs";
    /**
     * 曝光
     */
    public static final String AD_EXPOSURE = "ad/exposure";
    public static final String USER_ALL_ASSESS = "user/all_assess";
    public static final String VIDEO_ADD_COLLECT_VIDEO = "video/add_collect_video";
    public static final String CRYSTAL_GOODS_IS_EXCHANGE = "crystal_goods/is_exchange";
    public static final String USER_QUESTION_STATS = "user/question_stats";
    public static final String DEVICE_LOGIN = "device/login";
    public static final String COURSE_SCAN_QR = "course/scan_qr";
    public static final String USER_LOG_DETAILS = "user/log_details";
    public static final String USER_GET_USER_APPOINT = "user/get_user_appoint";
    public static final String USER_START_ASSESS = "user/start_assess";
    public static final String VIDEO_CANCEL_COLLECT_VIDEO = "video/cancel_collect_video";
    public static final String VOUCHER_QUERY = "voucher/query";
    public static final String USER_LESSON_STATS = "user/lesson_stats";
    public static final String USER_SWITCH_TARGET = "user/switch_target";
    public static final String USER_UPDATE_COURSE_PROGRESS2 = "user/update_course_progress2";
    public static final String MAP_ENTRY_GROUPS = "map/entry_groups";
    public static final String USER_APPOINT_USER_CLASS = "user/appoint_user_class";
    public static final String USER_GET_ASSESS_DETAIL = "user/get_assess_detail";
    public static final String VIDEO_ADD_FOLLOW_GROUP = "video/add_follow_group";
    /**
     * 用碎片兑换
     */
    public static final String CRYSTAL_GOODS_EXCHANGE = "crystal_goods/exchange";
    public static final String LESSON_WATCH_TIME = "lesson/watch_time";
    /**
     * USER_UPDATE_PHOTO holds "user/update_photo", which is the first part of this value before
     * _base64. Both values also begin with the text of USER_UPDATE.
     */
    public static final String USER_UPDATE_PHOTO_BASE64 = "user/update_photo_base64";
    public static final String USER_UPDATE_COURSE_PROGRESS = "user/update_course_progress";
    public static final String USER_ENTRIES = "user/entries";
    public static final String COURSE_CONTENT_FEEDBACK = "course/content_feedback";
    /**
     * 评估 历史
     */
    public static final String USER_ASSESS_HISTORY = "user/assess_history";
    /**
     * This is one of the add/cancel pairs in video/, along with add_like_video/cancel_like_video
     * and add_collect_video/cancel_collect_video. In each pair only the verb changes, and the rest
     * of the path is identical.
     */
    public static final String VIDEO_CANCEL_FOLLOW_GROUP = "video/cancel_follow_group";
    /**
     * 获取问题反馈列表
     */
    public static final String USER_MY_FEEDBACK = "user/my_feedback";
    public static final String ORDER_WITHDRAWN_ORDER_REFUND = "order/withdrawn_order_refund";
    public static final String USER_UPDATE_PHOTO = "user/update_photo";
    public static final String COURSE_RATE_CLASSROOM = "course/rate_classroom";
    public static final String ENTRY_LISTS = "entry/lists";
    /**
     * 提交问题
     */
    public static final String USER_SEND_FEEDBACK = "user/send_feedback";
    /**
     * 评估 id 跳转
     */
    public static final String USER_ACTIVITY_JUMP_ASSESS = "user/activity_jump_assess";
    public static final String VIDEO_MY_COLLECT = "video/my_collect";
    /**
     * USER_DELETE_MAP holds this path without the final s. "user/delete_map" is therefore a prefix
     * of "user/delete_maps", another pair that a prefix test would merge.
     */
    public static final String USER_DELETE_MAPS = "user/delete_maps";
    public static final String PRODUCT_UGC_GET_UGC_STATUS = "product_ugc/get_ugc_status";
    public static final String ORDER_MY = "order/my";
    public static final String USER_ADD_COURSE_BY_PRIVILEGE = "user/add_course_by_privilege";
    public static final String USER_UPDATE_ENTRIES = "user/update_entries";
    public static final String USER_FEEDBACK_CONSULT = "user/feedback_consult";
    public static final String ACTIVITY_GET_BY_IDS = "activity/get_by_ids";
    public static final String PDF_LIST = "pdf/list";
    /**
     * 获取vip持有商品
     */
    public static final String VIP_COURSE_LIST = "vip/course_list";
    public static final String USER_LOGIN_OUT = "user/login_out";
    public static final String ORDER_GET = "order/get";
    public static final String USER_ADD_LESSON_BY_PRIVILEGE = "user/add_lesson_by_privilege";
    /**
     * MAP_QUERY_BY_IDS appends _by_ids to this path, mirroring QUESTION_QUERY_BY_IDS under
     * question/. In each group the bare query path is a prefix of the by_ids one.
     */
    public static final String MAP_QUERY = "map/query";
    /**
     * USER_INSTRUCTIONS_DETAIL is this path plus _detail. The same base-plus-_detail shape links
     * USER_ASSESS_HISTORY to USER_ASSESS_HISTORY_DETAIL and USER_QUESTION_EXPORT to
     * USER_QUESTION_EXPORT_DETAIL.
     */
    public static final String USER_INSTRUCTIONS = "user/instructions";
    public static final String MAP_QUERY_BY_IDS = "map/query_by_ids";
    public static final String ENTRY_QUERY = "entry/query";
    public static final String USER_GET_VIP = "user/get_vip";
    public static final String HOMEWORK_LISTS = "homework/lists";
    public static final String VOUCHER_MY = "voucher/my";
    public static final String COURSE_WATCH_LOG = "course/watch_log";
    public static final String MAP_USED = "map/used";
    public static final String QUESTION_PARSE_FEEDBACK = "question/parse_feedback";
    public static final String USER_ASSESS_HISTORY_DETAIL = "user/assess_history_detail";
    /**
     * This field and the _get_limit, _check and _detail fields each extend the text
     * "user/question_export". USER_QUESTION_EXPORT holds that bare text, so it is a prefix of all
     * four.
     */
    public static final String USER_QUESTION_EXPORT_LOG = "user/question_export_log";
    public static final String VIP_GOODS = "vip/goods";
    public static final String USER_RECOVERY_COLD_DATA = "user/recovery_cold_data";
    public static final String TASK_MY = "task/my";
    public static final String ORDER_TRACK_EXPRESS = "order/track_express";
    /**
     * 得到背题进度与背题计划接口
     */
    public static final String USER_RECITE_MAP_PROGRESS = "user/recite_map_progress";
    public static final String QUESTION_PARSE_FEEDBACK_EXPOSURE = "question/parse_feedback_exposure";
    public static final String USER_LESSON_PDF_SUBSCRIBE = "user/lesson_pdf_subscribe";
    public static final String USER_QUESTION_EXPORT_GET_LIMIT = "user/question_export_get_limit";
    public static final String USER_ADD_LESSON_BY_VIP = "user/add_lesson_by_vip";
    /**
     * 教材h5页面提交学习进度
     */
    public static final String MATERIAL_SUBMIT_LEARN_PROGRESS = "material/submit_learn_progress";
    public static final String TASK_GET = "task/get";
    public static final String ACTIVITY_LISTS = "activity/lists";
    public static final String USER_GET_IMMERSE_EXERCISE_PROGRESS = "user/get_immerse_exercise_progress";
    public static final String USER_INSTRUCTIONS_DETAIL = "user/instructions_detail";
    public static final String COURSE_GET_LESSON_PDF = "course/get_lesson_pdf";
    public static final String USER_QUESTION_EXPORT_CHECK = "user/question_export_check";
    public static final String VIP_BOOK_LIST = "vip/book_list";
    public static final String USER_SERVICE_AGREEMENT = "user/service_agreement";
    public static final String STORE_LISTS = "store/lists";
    public static final String ACTIVITY_HOME_LISTS = "activity/home_lists";
    /**
     * 查看收藏
     */
    public static final String USER_MY_FAVORITE_LISTS = "user/my_favorite_lists";
    public static final String USER_READ_POLICY = "user/read_policy";
    public static final String HOMEWORK_UPLOAD = "homework/upload";
    public static final String USER_QUESTION_EXPORT = "user/question_export";
    public static final String VIP_BOOK_DETAIL = "vip/book_detail";
    public static final String USER_SUBMIT_STATUS = "user/submit_status";
    public static final String USER_CRYSTALS_LOG = "user/crystals_log";
    /**
     * 模考页面
     */
    public static final String MOCK_DETAILS = "mock/details";
    /**
     * 增加用户闯关错题反馈
     */
    public static final String MAP_USER_LEVEL_FEEDBACK = "map/user_level_feedback";
    public static final String AD_QUERY_BY_IDS = "ad/query_by_ids";
    public static final String USER_WRITE_FAVORITE_TREE = "user/write_favorite_tree";
    public static final String COURSE_GET_PROTOCOL_FORM_COMPONENT = "course/get_protocol_form_component";
    public static final String VIP_BUY_LIST = "vip/buy_list";
    public static final String VIP_LISTS = "vip/lists";
    /**
     * This holds the same text as USER_SEND_FEEDBACK, so both fields refer to one endpoint and, as
     * interned literals, are the same String object. A switch that listed both as case labels
     * would not compile. Editing only one of them makes the two diverge.
     */
    public static final String USER_SEND_FEEDBACK_ALT = "user/send_feedback";
    public static final String MOCK_JOIN = "mock/join";
    public static final String USER_EXERCISE = "user/exercise";
    public static final String USER_INTERVIEW_LOOK_ANALYSIS = "user/interview_look_analysis";
    public static final String USER_MAP_FAVORITE_TREE = "user/map_favorite_tree";
    public static final String PROTOCOL_GET_COURSE_IDS = "protocol/get_course_ids";
    public static final String USER_ADD_VIP = "user/add_vip";
    public static final String USER_SET_USER_CHOOSE_LOG = "user/set_user_choose_log";
    public static final String USER_COURSES = "user/courses";
    public static final String MOCK_ENTER = "mock/enter";
    /**
     * Charge and check actions exist under both order/ and store/: ORDER_CHARGE with STORE_CHARGE,
     * and ORDER_CHECK with STORE_CHECK. The group word alone selects the endpoint.
     */
    public static final String STORE_CHARGE = "store/charge";
    public static final String USER_CHECK_HAVE_COURSE = "user/check_have_course";
    public static final String USER_INTERVIEW_FAVORITE_TREE = "user/interview_favorite_tree";
    public static final String USER_QUESTION_EXPORT_DETAIL = "user/question_export_detail";
    /**
     * 签销
     */
    public static final String USER_UNSIGN = "user/unsign";
    /**
     * 设置直播打卡/替听通知
     */
    public static final String USER_SET_COURSE_ACTIVITY_REMIND = "user/set_course_activity_remind";
    public static final String SHELF_LISTS = "shelf/lists";
    public static final String MOCK_SUBMIT = "mock/submit";
    public static final String MAP_UPDATES = "map/updates";
    public static final String MAP_LEVEL_QUESTIONS = "map/level_questions";
    /**
     * This has the same text as COURSE_STORE_CATEGORY_LIST. The two names can be swapped at any
     * use, and both equals and == on them return true.
     */
    public static final String COURSE_STORE_CATEGORY_LIST_ALT = "course_store/category_list";
    public static final String VIDEO_QUERY = "video/query";
    public static final String VIP_SIGN_DETAIL = "vip/sign_detail";
    public static final String NPS_PRODUCT_QUERY = "nps_product/query";
    public static final String SHELF_QUERY = "shelf/query";
    public static final String COURSE_FREE_LESSON_SCHEDULE = "course/free_lesson_schedule";
    public static final String AD_OPERATE = "ad/operate";
    public static final String USER_PRACTICE_LEVEL_QUESTION = "user/practice_level_question";
    public static final String COURSE_STORE_COURSE_LIST = "course_store/course_list";
    public static final String QUESTION_VIDEO_PARSE_FEEDBACK = "question/video_parse_feedback";
    /**
     * 获取vip中拥有的服务
     */
    public static final String VIP_PRIVILEGE = "vip/privilege";
    /**
     * 提交nps系统
     */
    public static final String NPS_PRODUCT_SUBMIT = "nps_product/submit";
    public static final String USER_UPDATE = "user/update";
    /**
     * This duplicates the path of COURSE_FREE_LESSON_SCHEDULE_TIME. As with the other _ALT fields,
     * the suffix appears only in the name and never in the path text, so it does not change the
     * request path.
     */
    public static final String COURSE_FREE_LESSON_SCHEDULE_TIME_ALT = "course/free_lesson_schedule_time";
    public static final String ACTIVELOG_CREATE = "activelog/create";
    public static final String META_IDFA = "meta/idfa";
    public static final String VIDEO_TAB_LIST = "video/tab_list";
    public static final String USER_RESET_HX_USER = "user/reset_hx_user";
    /**
     * VIP_PRIVILEGE holds "vip/privilege", which is a prefix of this path. This is the same
     * base-plus-suffix relation seen elsewhere, so lookups should compare whole values.
     */
    public static final String VIP_PRIVILEGE_PRODUCT = "vip/privilege_product";
    public static final String MAP_RANDOM_EXERCISE_TODAY_LOG = "map/random_exercise_today_log";
    public static final String USER_UPDATE_PASSWORD = "user/update_password";
    public static final String COURSE_TOGETHER = "course/together";
    /**
     * COURSE_RATE_CLASSROOM holds course/rate_classroom. This batch_ form shares the
     * rate_classroom ending rather than the beginning, so a suffix match, not a prefix match,
     * would conflate them.
     */
    public static final String COURSE_BATCH_RATE_CLASSROOM = "course/batch_rate_classroom";
    /**
     * 模考反馈
     */
    public static final String MAP_SUBMIT_FEEDBACK = "map/submit_feedback";
    public static final String VIDEO_VIDEO_GROUP_LIST = "video/video_group_list";
    public static final String ORDER_REFUND_FORM_COLLECT = "order/refund_form_collect";
    public static final String USER_ADD_COURSE_BY_VIP = "user/add_course_by_vip";
    public static final String MAP_RANDOM_EXERCISE_CHAPTER_STATISTICS = "map/random_exercise_chapter_statistics";
    public static final String USER_SHARE = "user/share";
    public static final String MOCK_MAKE_UP = "mock/make_up";
    /**
     * Do not confuse this with USER_DELETE_COURSES ("user/delete_courses"). This path has batch_
     * in front and ends in the singular course.
     */
    public static final String USER_BATCH_DELETE_COURSE = "user/batch_delete_course";
    public static final String MAP_FEEDBACK = "map/feedback";
    public static final String VIDEO_COMMENTS = "video/comments";
    public static final String ORDER_SAVE_REFUND_APPLY = "order/save_refund_apply";
    public static final String VIP_SAVE_BOOK_INFO = "vip/save_book_info";
    public static final String MAP_RANDOM_EXERCISE_HISTORY_LOG = "map/random_exercise_history_log";
    public static final String USER_SAVE_USER_EXTEND = "user/save_user_extend";
    /**
     * 模考结束
     */
    public static final String MOCK_FINISH = "mock/finish";
    public static final String USER_SUBMIT = "user/submit";
    /**
     * The watch_log action appears under video/, lesson/ and course/, and course/ also has this
     * detail_ form. Each is its own constant, so choose by the full path.
     */
    public static final String COURSE_DETAIL_WATCH_LOG = "course/detail_watch_log";
    public static final String VIDEO_LIKE_COMMENT = "video/like_comment";
    public static final String JPUSH_ADD_TAGS = "jpush/add_tags";
    public static final String USER_EXAM_LEVEL_DETAIL = "user/exam_level_detail";
    public static final String MAP_EXERCISE_RANDOM_QUESTION = "map/exercise_random_question";
    /**
     * META_ADS_TARGETS holds "meta/ads_targets", which begins with this value.
     * "meta/ads_targets".startsWith(META_ADS) is therefore true, even though the two are separate
     * endpoints.
     */
    public static final String META_ADS = "meta/ads";
    public static final String MOCK_LISTS = "mock/lists";
    public static final String USER_UPDATE_FAVORITE_SCENE = "user/update_favorite_scene";
    public static final String COMMON_GET_REMOTE_ADDR = "common/get_remote_addr";
    public static final String VIDEO_EXPECT = "video/expect";
    /**
     * In this group the add_alias/remove_alias and add_tags/remove_tags paths differ only in the
     * add/remove word. Another push group follows the same add/remove pattern with its own
     * constants.
     */
    public static final String JPUSH_ADD_ALIAS = "jpush/add_alias";
    /**
     * 人数排名
     */
    public static final String USER_LEVEL_RANK = "user/level_rank";
    /**
     * 验证手机号码
     */
    public static final String USER_VERIFY_PHONE = "user/verify_phone";
}
