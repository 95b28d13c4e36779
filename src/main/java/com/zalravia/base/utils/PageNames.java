/*
 * String constants holding the Chinese display names of pages, grouped by module into three nested
 * classes: question bank, course and account. There is no logic here.
 */
package com.zalravia.base.utils;

/**
 * 页面名称
 */
public class PageNames {

    /**
     * 题库模块页面名称
     */
    public static class QuestionBankPages {
        /**
         * These are compile-time constants, so calling code gets copies of the values built in.
         * Changing a value means rebuilding its callers.
         */
        public final static String homePage = "题库首页";
        public final static String detailPage = "题库详情页";
        public final static String levelListPage = "关卡列表页";
        public final static String pauseLevelPage = "闯关暂停页";
        public final static String levelResultPage = "闯关结果页";
        public final static String levelProcessPage = "闯关过程页";
        public final static String objectiveQuestionPage = "客观题页";
        public final static String subjectiveQuestionPage = "主观题页";
        public final static String pastExamPapersPage = "历年套卷页";
        public final static String wrongBookPage = "错题库页";
        public final static String favoritesPage = "收藏夹页";
        public final static String randomPracticePage = "随机练习页";
        public final static String levelRecordPage = "闯关记录页";
        public final static String recitePage = "背诵页";
    }

    /**
     * 课程模块页面名称
     */
    public static class CoursePages {
        public final static String courseSearchPage = "课程搜索页面";
        public final static String shelfListPage = "货架列表页";
        public final static String shelfCourseList = "货架课程列表";
        public final static String allCourseList = "全部课程列表";
        public final static String courseDetailPage = "课程详情页";
        public final static String myCourseList = "我的课程列表";
    }

    /**
     * 登陆模块页面名称
     */
    public static class AccountPages {
        public final static String registerInfoPage = "填写注册用户信息页面";
        public final static String findPasswordPage = "找回密码页面";
        /**
         * This holds the same string as inputVerificationCodePage, so anything that compares by
         * value can't tell the two apart.
         */
        public final static String verifyCodeInputPage = "输入验证码页面";
        public final static String passwordResetPage = "密码重置页面";
        public final static String codeLoginPage = "验证码登陆页面";
        public final static String inputVerificationCodePage = "输入验证码页面";
        public final static String passwordLoginPage = "密码登陆页面";
    }
}
