/*
 * Holds the string paths that identify app screens, grouped by feature into static nested classes
 * whose fields are slash-separated paths. Every field is a static final String set from a literal,
 * so the Java compiler treats it as a compile-time constant and copies its text into each class
 * that reads it. A changed value therefore reaches a caller only after that caller is recompiled,
 * while renaming a field has no effect at runtime. The constants can also serve as annotation
 * arguments and switch labels. There is no state and no required call order; callers read fields
 * such as RoutePaths.LoginPaths.splash directly.
 */
package com.zalravia.base.utils;

/***
 * 注释：路由路径
 */
public class  RoutePaths {

    /**
     * Both values share a first segment that does not follow the class name, unlike most groups
     * here.
     */
    public static class CommunityChatPaths{
        public static final String baseCommunity = "/flutter/base_community"; //模型基础社区
        public static final String hxChat = "/flutter/hx_chat"; //环信聊界面
    }

    /**
     * Both values use the /library/ prefix, matching the group.
     */
    public static class LibraryPaths{
        public static final String recentlySeen= "/library/recently_seen";//最近浏览
        public static final String article= "/library/article";//文章
    }

    /**
     * detailsPlanB keeps the /learncard/ prefix and adds a _plan_b suffix. The same suffix marks
     * separate variant screens in ExamPaths, MinePaths and VideoPaths.
     */
    public static class LearnCardPaths{
        public static final String set= "/learncard/set";//学习卡套
        public static final String details= "/learncard/details";//学习卡——部件
        /**
         * Its description matches details on the line above, but the two strings differ, so
         * choosing one over the other opens a different screen.
         */
        public static final String detailsPlanB= "/learncard/details_plan_b";//学习卡——部件
    }

    /**
     * All four values share /assess/, so renaming that segment means updating every entry in the
     * group together.
     */
    public static class AssessPaths{
        public static final String first= "/assess/first";//预测试
        public static final String detail= "/assess/detail";//预测试部位
        public static final String special= "/assess/special";//心跳测试
        public static final String history= "/assess/history";//心跳历史
    }

    /**
     * mission sits under /voucher/ even though ExamPaths keeps its other mission screens under
     * /mission/; the two are unrelated strings.
     */
    public static class VoucherPaths{
        public static final String myVoucher= "/voucher/my_voucher";//我的优惠券
        public static final String voucherCommodity= "/voucher/voucher_commodity";//适用商品
        public static final String voucherCourse= "/voucher/voucher_course";//适用课程
        public static final String voucherConfirm= "/voucher/voucher_confirm";//优惠券确认
        public static final String mission= "/voucher/mission";//任务模块
    }

    /**
     * Every entry in this group uses the /service/ prefix.
     */
    public static class ServicePaths{
        public static final String chat= "/service/chat";//客服聊天
        public static final String chooseConsult= "/service/choose_consult";//选择产品
        public static final String newLeaveMessage= "/service/new_leave_message";//新建留言
        public static final String satisfaction= "/service/satisfaction";//客服满意度
        public static final String ticketDetail= "/service/ticket_detail";//留言详情
        public static final String ticketList= "/service/ticket_list";//留言列表
    }

    /**
     * A different string from CoursePaths.shelfDetails ("/course/shelf_details"), even though both
     * concern a purchased course's details.
     */
    public static class CourseShelfPaths {
        public static final String details = "/courseshelf/details";//课程详情
    }

    /**
     * shop here is "/courseshop/shop", while CommodityPaths.shop is "/commodity/shop". The same
     * field name in two groups means callers must always qualify it with the group.
     */
    public static class CourseShopPaths{
        public static final String shop = "/courseshop/shop";//课程购买首页
        public static final String watchBrowseLog = "/courseshop/watch_browse_log";//浏览记录
    }

    /**
     * The only entry in its group, under the /collage/ prefix.
     */
    public static class CollagePaths{
        public static final String details= "/collage/details";//拼团课程详情
    }

    /**
     * Prefixes in this group are mixed: besides /homework/ there are /lesson/, /lessonlist/ and
     * /pdf/ entries. The group reflects the feature, not the first path segment.
     */
    public static class HomeworkPaths{
        public static final String objectResult= "/homework/object_result";//客观题结果
        public static final String objectDetails= "/homework/object_details";//客观题解析
        public static final String subjectDetails= "/homework/subject_details";//主观题解析
        public static final String details= "/homework/details";//作业详情
        public static final String videoPlayer= "/homework/video_player";//视频播放
        public static final String videoPreview= "/homework/video_preview";//视频预览
        public static final String videoRecord= "/homework/video_record";//视频录制
        public static final String videoScan= "/homework/video_scan";//扫码获取
        public static final String videoSubmit= "/homework/video_submit";//视频提交作业
        /**
         * The first entry in the group that leaves /homework/, followed by more /lesson/ values.
         */
        public static final String lessonList= "/lesson/lesson_list";//课次列表
        public static final String lessonReserveInfo= "/lesson/lesson_reserveinfo";//课次礼包详情
        public static final String notice= "/lesson/notice";//课次公告
        /**
         * pdfList is "/pdf/list", which is not the same as MockPaths.pdfList ("/mock/pdf_list").
         */
        public static final String pdfList= "/pdf/list";//pdf列表
        public static final String pdfScanner= "/pdf/scanner";//pdf查看
        public static final String lessonMediaPreview= "/lesson/media_preview";//多媒体预览
        /**
         * Differs from MinePaths.roast ("/mine/roast") although both fields are named roast.
         */
        public static final String roast= "/lessonlist/roast";//课次表扬榜
        public static final String exercise= "/homework/exercise";//课程主观题
        public static final String exerciseTest= "/homework/exercise_test";//课程客观主观答题
        public static final String uploadHomework= "/homework/upload_homework";//上传作业
        public static final String scannerUploadHomework= "/homework/scanner_upload_homework";//扫描上传作业
        public static final String scannerUploadHomeworkDetail= "/homework/scanner_upload_homework_detail";//扫描上传详情
        /**
         * The only value in this file with an upper-case segment. Wherever this path is written as
         * text, it must match character for character, case included.
         */
        public static final String lessonPersonalList= "/lessonlist/LESSON_PERSONAL_LIST";//课次个人列表
        public static final String examHomeworkResult= "/homework/exam_homework_result";//作业客观题答题结果
        public static final String homeworkAndPdf= "/lessonlist/homework_and_pdf";//作业与pdf
    }

    /**
     * Both values have three segments rather than the usual two.
     */
    public static class LightLearnPaths{
        public static final String details= "/light/learn/details";//轻学详情
        public static final String commentDetails= "/light/learn/comment_details";//轻学评论详情
    }

    /**
     * list and vipList split the free and paid course listings into two separate routes.
     */
    public static class CourseListPaths{
        public static final String list= "/course_list/list";//免费直播与免费课程列表
        public static final String vipList= "/course_list/vip_list";//vip直播与会员课程列表
    }

    /**
     * Single entry under /search/.
     */
    public static class SearchPaths{
        public static final String courseSearch= "/search/course_search";//课程搜索
    }

    /**
     * eBookReader and webViewEBookReader carry the same description but are different strings, so
     * picking one selects a different reader screen.
     */
    public static class PrivilegePaths{
        public static final String eBookList= "/privilege/e_book_list";//电子书列表
        public static final String eBookDetails= "/privilege/e_book_details";//电子书详情
        public static final String vipDetail= "/privilege/vip_detail";//VIP介绍页面
        public static final String payVipDetail= "/privilege/pay_vip_detail";//付费VIP详情
        public static final String listDetail= "/privilege/list_detail";//VIP商品详情
        public static final String eBookReader= "/privilege/e_book_reader";//阅读电子图书
        public static final String webViewEBookReader= "/privilege/web_view_e_book_reader";//阅读电子图书
        public static final String vipAllCourses= "/privilege/vip_all_courses";//VIP全部课程
    }

    /**
     * protocolDetails and protocolWebDetails share a description yet stay distinct values, as with
     * the two e-book readers above.
     */
    public static class CourseDetailsPaths{
        public static final String details= "/course_details/details";//视频课程详情
        public static final String auditionList= "/course_details/audition_list";//课次列表
        public static final String protocolConfirm= "/course_details/protocol_confirm";//课程协议确认（合同）
        public static final String protocolDetails= "/course_details/protocol_details";//合同详情
        public static final String protocolWebDetails= "/course_details/protocol_web_details";//合同详情
        public static final String protocolPersonInfo= "/course_details/protocol_person_info";//个人信息获取（合同）
        public static final String detailsShowImg = "/course_details/details_show_img";//查看图片
    }

    /**
     * watchLog here is "/course/watch_log", separate from CourseShopPaths.watchBrowseLog and
     * MinePaths.videoWatchLog.
     */
    public static class CoursePaths{
        public static final String shelfDetails= "/course/shelf_details";//已购课程详情
        public static final String watchLog= "/course/watch_log";//观看记录
    }

    /**
     * planB is the only value here with a plan_b segment name; the others are single words.
     */
    public static class VideoPaths{
        public static final String gensee = "/video/gensee";//网校易直播
        public static final String evaluation = "/video/evaluation";//直播评课
        public static final String qrScanner = "/video/qr_scanner";//视频扫一扫
        public static final String planB = "/video/plan_b";//暖心计划
    }

    /**
     * Every value in this group starts with /mock/.
     */
    public static class MockPaths{
        public static final String history= "/mock/history";//模拟大赛历史
        public static final String exam= "/mock/exam";//模拟大赛考试
        public static final String wait= "/mock/wait";//模拟大赛等待
        public static final String submitSuccess= "/mock/submit_success";//模拟大赛提交成功
        public static final String score= "/mock/score";//模拟大赛分数
        public static final String details= "/mock/details";//模拟大赛详情
        public static final String competition= "/mock/competition";//模拟大赛
        public static final String pdfList= "/mock/pdf_list";//模拟大赛pdf
        public static final String knowledgeSummary= "/mock/knowledge_summary";//模拟大赛知识点总结
    }

    /**
     * The largest group. Its first segments range over /exam/, /long/, /report/, /mission/,
     * /exercise/, /random/, /explain/, /error/, /log/, /question/, /header/, /card/, /challenge/,
     * /challenge_detail/, /rank/, /recite/, /level/, /learn/, /detail/, /entry/ and /memory/, so a
     * screen's group cannot be inferred from its path.
     */
    public static class ExamPaths{
        public static final String examExercise= "/exam/exercise";//测试练习页面
        /**
         * Two segments, neither of them exam, despite sitting in ExamPaths.
         */
        public static final String longTerm= "/long/term";//长期计划
        public static final String examList= "/exam/list";//考试列表
        public static final String reportResult= "/report/result";//报告结果
        public static final String examResultPlanB= "/exam/result_plan_b";//考试结果
        public static final String missionStudyWeekly= "/mission/study_weekly";//每周任务详情
        public static final String exerciseChallenge= "/exercise/challenge";//随机练习闯关结果
        public static final String exerciseVideoListPlayer= "/exercise/video_list_player";//专项练习视频播放
        public static final String exerciseDetailChallenge= "/exercise/detail_challenge";//专项练习客观题解析
        public static final String exerciseRandom= "/exercise/random_exercise";//随机练习主界面
        public static final String exerciseBook= "/exercise/book";//练题本列表
        public static final String exerciseRandomSetting= "/exercise/random_setting";//随机练习设置
        public static final String exerciseAnswerSheet= "/exercise/answer_sheet";//答题卡
        public static final String exerciseRandomDetail= "/exercise/random_detail";//专项练习客观题详情
        public static final String exerciseLoadingQuestion= "/exercise/loading_question";//专项练习准备题目
        /**
         * randomResultPlanB and randomResult (further down) share a description but are separate
         * values, following the _plan_b variant pattern.
         */
        public static final String randomResultPlanB= "/random/result_plan_b";//随机联系 结果
        public static final String exerciseAnswerSheetType= "/exercise/answer_sheet_type";//随机联系 答题卡
        public static final String randomExplainVarietyAnswerSheet= "/random/explain_variety_answer_sheet";//随机 9 分区解析
        public static final String explainAnswerSheet= "/explain/answer_sheet";//题目解析答题卡
        public static final String errorMultipleQuestions= "/error/multiple_questions";//错题多盟视频
        public static final String explainVarietyAnswerSheet= "/explain/variety_answer_sheet";//解析9方位答题卡
        public static final String explainBig= "/explain/big_explain";//大盟时间轴的视频讲解
        public static final String logList= "/log/list";//答题统计列表界面
        public static final String missionDetails= "/mission/details";//任务M详情
        public static final String missionType= "/mission/type";//任务模块划分
        public static final String missionMap= "/mission/map";//任务模块地图模式
        public static final String questionMissionMap= "/mission/question_mission_map";//我的题库地图模式
        public static final String favoritesMissionMap= "/mission/favorites_mission_map";//我收藏的题目 地图
        public static final String missionMapInterview= "/mission/map_interview";//面试地图模式
        public static final String interviewExplain= "/mission/interview_explain";//面试解析
        public static final String interviewPrepareGuide= "/mission/interview_perpare_guide";//面试准备指导
        public static final String missionInfo= "/mission/info";//任务信息
        public static final String questionImage= "/question/image";//题目大图显示
        public static final String headerImage= "/header/header_image";//头部的图片显示
        public static final String exerciseInterviewAnswerSheet= "/exercise/interview_answer_sheet";//面试答题卡
        public static final String questionChooseAnswer= "/question/choose_answer";//题目选择题目与答题
        public static final String cardDetails= "/card/details";//卡片详情
        /**
         * The three /mission/rectuitment_ values must be copied exactly as spelled here wherever
         * the same path is written.
         */
        public static final String missionRecruitmentInterview= "/mission/rectuitment_interview";//卡片复习
        public static final String cardLearnDetails= "/card/card_learn_details";//卡片学习详情
        public static final String missionRecruitmentFavorite= "/mission/rectuitment_favorite";//问题的收藏
        public static final String cardLearnDetailsPlanB= "/card/card_learn_details_plan_b";//介绍详情
        public static final String missionRecruitmentDetail= "/mission/rectuitment_detail";//答案与解析的 详情
        public static final String cardStudy= "/card/study";//卡片学习
        public static final String missionFeedBack= "/mission/feed_back";//问题反馈
        public static final String cardStudyPlanB= "/card/study_plan_b";//卡片学习暖心计划
        public static final String examProvinceList= "/exam/province_list";//选择报考省份
        public static final String challengeQuestion= "/challenge/question";//开始闯关
        public static final String explainGuidanceQuestionEdit= "/explain/guidance_question_edit";//指导问答修改
        public static final String challengeDetailQuestion= "/challenge_detail/question";//详解的问题
        public static final String exerciseObjectiveResult= "/exercise/objective_result";//专项训练客观题结果页面
        public static final String challengeQuestionResult= "/challenge/question_result";//结果
        public static final String exercisePracticeResult= "/exercise/practice_result";//闯关练习结果页面
        public static final String rankList= "/rank/list";//排行榜
        public static final String missionReciteSummary= "/mission/recite_summary";//背诵背诵结果
        public static final String challengeCivilQuestion= "/challenge/civil_question";//闯关题目多细分界面
        public static final String reciteWrite= "/recite/recite_write";//背诵默写自测
        public static final String randomResult= "/random/result";//随机联系 结果
        public static final String reciteList= "/recite/recite_list";//背诵系统列表
        public static final String levelQuestionList= "/level/question_list";//每日复习题目统一
        public static final String learnMode= "/learn/mode";//学习模式
        public static final String levelQuestionListPlanB= "/level/question_list_plan_b";//每日复习题目
        public static final String detailMode= "/detail/mode";//体验直播
        public static final String entryChallenge= "/entry/challenge";//入门闯关
        public static final String entryTest= "/entry/test";//入门测试
        public static final String entryChallengeDetection= "/entry/challenge_detection";//入门闯关检测
        public static final String memoryChallenge= "/memory/challenge";//记忆闯关
        public static final String entryFavorite= "/entry/favorite";//入门收藏
        public static final String recitePlan= "/recite/plan";//背诵计划
        public static final String entryList= "/entry/list";//入门专辑
        public static final String reciteStudy= "/recite/study";//记忆学习
        public static final String errorLibrary= "/error/library";//错题库
        public static final String questionBank= "/question/bank";//题库
        public static final String errorChallenge= "/error/challenge";//错题闯关
        public static final String questionBankErrorCollect= "/question/bank_error_collect";//错题库分类
        public static final String errorExplain= "/error/explain";//错题解析
        public static final String detailPayMission= "/detail/pay_mission";//付费后界面
        public static final String errorExplainDetail= "/error/explain_detail";//错题解析
        public static final String detailPayMissionTest= "/detail/pay_mission_test";//付费后测试
        public static final String errorSourceDetail= "/error/source_detail";//错题所属分类的详情
        public static final String detailPayMissionTestResult= "/detail/pay_mission_test_result";//付费后测试
        public static final String errorResult= "/error/result";//错题结果
        public static final String detailExamWaitPage= "/detail/exam_wait_page";//考试准备去
        /**
         * Starts with the full value of examExercise and adds a /test segment; the two are still
         * different strings.
         */
        public static final String examExerciseTest= "/exam/exercise/test";//测试
        public static final String rankLevelList= "/rank/level_list";//考试排行榜
        public static final String examResult= "/exam/result";//结果主界面
        public static final String detailVideoList= "/detail/video_list";//地图界面
        /**
         * Also three segments, under /exam/map_exercise/.
         */
        public static final String examMapExerciseTest= "/exam/map_exercise/test";//地图测试
        public static final String detailVideoListPlayer= "/detail/video_list_player";//课程专辑内视频播放
    }

    /**
     * Single entry under /my_course/.
     */
    public static class MyCoursePaths{
        public static final String container= "/my_course/container";//已购课程滚动界面
    }

    /**
     * All values use /diamond/. The diamond conversion dialog in BasePaths is a separate "/base/"
     * value.
     */
    public static class DiamondPaths{
        public static final String makeDiamond= "/diamond/make_diamond";//赚取钻石
        public static final String diamondBuy= "/diamond/diamond_buy";//钻石购买
        public static final String diamondRule= "/diamond/diamond_rule";//钻石规则
        public static final String diamondDetails= "/diamond/diamond_details";//钻石详情
        public static final String diamondSignIn= "/diamond/diamond_sign_in";//钻石签到
        public static final String consumptionDiamond= "/diamond/consumption_diamond";//钻石的消耗
        public static final String normalConversion= "/diamond/normal_conversion";//普通兑换
    }

    /**
     * details here is "/commodity/details", one of several groups with a field named details.
     */
    public static class CommodityPaths{
        public static final String shop= "/commodity/shop";//商品主界面
        public static final String details= "/commodity/details";//商品详情
    }

    /**
     * The value's first segment is spelled differently from the class name, so copy it as written.
     */
    public static class TogetherHomePaths{
        public static final String together= "/togethehome/together";//众享主界面
    }

    /**
     * welfareLesson and welfareCourseLive are two separate routes for the lesson and its live
     * session.
     */
    public static class TogetherCoursePaths{
        public static final String togetherCourseList= "/togethercourse/together_course_list";//众享课程列表
        public static final String welfareLesson = "/togethercourse/welfare_lesson";//福利课
        public static final String welfareCourseLive = "/togethercourse/welfare_course_live";//福利课直播
    }

    /**
     * Most values use /setting/, but whitelistPermission and accountCancellation use /whitelist/
     * and /account/.
     */
    public static class SettingPaths{
        public static final String about= "/setting/about";//关于我们
        public static final String videoManagement= "/setting/video_management";//视频管理
        public static final String feedBack= "/setting/feed_back";//意见反馈
        public static final String changePassword= "/setting/change_password";//修改密码
        public static final String changePhonumInputPsd= "/setting/change_phonum_input_psd";//更换手机验证密码
        public static final String setting= "/setting/setting";//设置
        public static final String permission= "/setting/permission";//权限界面
        public static final String whitelistPermission= "/whitelist/permission";//加入白名单
        public static final String accountCancellation= "/account/cancellation";//账号注销
        public static final String privacyPolicy= "/setting/privacy_policy";//隐私政策声明
        public static final String permissionManager= "/setting/permission_manager";//权限管理
        public static final String sdkManager= "/setting/sdk_manager";//第三方SDK管理
        public static final String personalizedService= "/setting/personalized_service";//个性化服务管理
        public static final String accountSecurity= "/setting/account_security";//账号安全
        public static final String marketingSms= "/setting/marketing_sms";//营销信息
    }

    /**
     * Every entry uses /order/.
     */
    public static class OrderPaths{
        public static final String assistantCode= "/order/assistant_code";//助教码
        public static final String myExpress= "/order/my_express";//我的快递
        public static final String checkExpress= "/order/check_express";//查看详情
        public static final String seeExpress= "/order/see_express";//查看物流
        public static final String deliveryExplain= "/order/delivery_explain";//配送说明
        public static final String myAgreement= "/order/my_agreement";//我的协议
        public static final String orderDetails= "/order/order_details";//订单详情
        public static final String userInfoRefund= "/order/user_info_refund";//用户信息获取
        public static final String refundDetails= "/order/refund_details";//退款详情
        public static final String submitRefundInfo= "/order/submit_refund_info";//提交退款信息
    }

    /**
     * Both values use /myaddress/, not /address/.
     */
    public static class AddressPaths{
        public static final String changeAddress= "/myaddress/change_address";//修改地址
        public static final String myAddress= "/myaddress/my_address";//我的地址
    }

    /**
     * myVoucher and voucherCommodity reuse VoucherPaths field names but live under /mine/, so they
     * are different routes from /voucher/my_voucher and /voucher/voucher_commodity.
     */
    public static class MinePaths{
        public static final String redeemCode= "/mine/redeem_code";//兑换码
        public static final String redeemCodeSuccess= "/mine/redeem_code_success";//兑换码成功
        public static final String redeemRecord= "/mine/redeem_record";//兑换记录
        public static final String simpleInput= "/mine/simple_input";//简单的输入
        public static final String userInfo= "/mine/user_info";//个人信息
        public static final String myVoucher= "/mine/my_voucher";//我的优惠券
        public static final String voucherCommodity= "/mine/voucher_commodity";//适用商品
        public static final String helpCenter= "/mine/help_center";//帮助主界面
        public static final String helpDetails= "/mine/help_details";//帮助详情
        public static final String helpFeedType= "/mine/help_feed_type";//选择问题类型
        public static final String roast= "/mine/roast";//表扬榜轮播界面
        public static final String myPlan= "/mine/my_plan";//我的计划
        public static final String feedSuccess= "/mine/feed_success";//提交反馈成功
        public static final String errorKnowledgeSet= "/mine/error_knowledge_set";//错题选题列表
        /**
         * Uses the same _plan_b suffix convention as the variant screens in other groups.
         */
        public static final String errorKnowledgeSetPlanB= "/mine/error_knowledge_set_plan_b";//选择题目记录
        public static final String exportRecord= "/mine/export_record";//导出记录
        public static final String noteBook= "/mine/note_book";//笔记列表
        public static final String noteBookDetail= "/mine/note_book_detail";//笔记详情
        public static final String noteBookEdit= "/mine/note_book_edit";//笔记编辑
        public static final String noteNookQuestionDetail= "/mine/note_nook_question_detail";//笔记每日一问
        public static final String noteBookList= "/mine/note_book_list";//笔签列表
        public static final String favorite= "/mine/favorite";//收藏列表
        public static final String videoWatchLog= "/mine/video_watch_log";//观看记录
        public static final String helpFeedRecord= "/mine/help_feed_record";//反馈记录
        public static final String userInfoTest= "/mine/user_info_test";//用户个人信息测试
    }

    /**
     * freeLiveAllCourse and freeLiveAll are distinct routes. The comment on freeLiveAll marks it
     * as the full live list.
     */
    public static class CourseHomePaths{
        public static final String course= "/coursehome/course";//课程主界面
        public static final String freeLiveAllCourse= "/coursehome/free_live_all_course";//课程全部直播
        public static final String freeLiveAll= "/coursehome/free_live_all";//真正全部直播
    }

    /**
     * notice here is "/homeactivity/notice", while HomeworkPaths.notice is "/lesson/notice".
     */
    public static class HomeActivityPaths{
        public static final String notice= "/homeactivity/notice";
        public static final String home= "/homeactivity/home";//主界面
        public static final String mapList = "/homeactivity/map_list";
    }

    /**
     * Every value uses /login/. splash and splashScreen are two different strings for two launch
     * screens.
     */
    public static class LoginPaths{
        public static final String passWordReset= "/login/pass_word_reset";//密码重置
        public static final String examTarget= "/login/exam_target";//目标选择
        public static final String registerPhoneNumber= "/login/register_phone_number";//手机号注册

        public static final String registerComplete= "/login/register_complete";//注册完成
        public static final String scalePhoto= "/login/scale_photo";//图片裁剪
        public static final String registerSmsVerify= "/login/register_sms_verify";//短信验证
        public static final String splash= "/login/splash";//闪屏图
        public static final String splashScreen= "/login/splash_screen";//闪屏启动
        public static final String tour= "/login/tour";//截屏引导图

        public static final String chooseExamTarget= "/login/choose_exam_target";//选择考试目标
        public static final String policy= "/login/policy";//阅读政策

        public static final String punish = "/login/punish";//禁用
    }

    /**
     * intercept and syIntercept share a description but differ in value. webView, addWebView and
     * newComerWebView are three separate web-view routes.
     */
    public static class BasePaths{
        public static final String confirm= "/base/confirm";//确认取消弹窗
        public static final String diamondConvert= "/base/diamond_convert";//钻石兑换弹窗
        public static final String intercept= "/base/intercept";//拦截弹窗
        public static final String syIntercept= "/base/sy_intercept";//拦截弹窗
        public static final String webView= "/base/web_view";//webView

        public static final String syTransition= "/base/sy_transition";//智能过渡页面
        public static final String offlineUserInfo= "/base/offline_user_info";//下线后获取用户信息
        public static final String strategyImg= "/base/strategy_img";//文章的攻略图片分享
        public static final String addWebView= "/base/add_web_view";//加载数组链接webView集合
        public static final String comments = "/base/comments";//在线留言
        public static final String newComerWebView= "/base/new_comer_web_view";//新人福利webView
    }
}
