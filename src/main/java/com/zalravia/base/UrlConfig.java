/*
 * Supplies the web addresses the app opens or shares, as constants and as getters that pick
 * between a production address and a test one. Each getter first asks AppState whether test mode
 * is on; if not, it returns production without reading preferences. In test mode it reads
 * PREFERENCE_TYPE_OF_API_HOST, defaulting to 0: types 0 and 2 give production, except in
 * getArticleUrl and getStudyPlanQuestionsUrl, where 2 gives the rc2 address, and any other type
 * gives the test address. Many constants are format strings with numbered %d slots for
 * String.format, and isAppPage decides which hosts count as the app's own.
 */
package com.zalravia.base;

import android.net.Uri;

import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceHelper;

public class UrlConfig {


    /**
     * Has no test variant; callers get the same address whatever the host type.
     */
    public static final String qbwebEntriesUrl = "http://rc2-api.eduapp.example/qbweb/entries/";
    public static final String legalStatementUrl = "https://eduapp.example/agreement/legalStatement.html";

    private static final String reviewRuleTestUrl = "http://test.eduapp.example/agreement/reviewRule.html";
    private static final String reviewRuleUrl = "http://www.eduapp.example/agreement/reviewRule.html";
    /**
     * Types other than 0 and 2 select the test address, so type 1 or an unknown type such as 5
     * gives the test page; a preference never set reads as 0, the production page.
     */
    public static String getReviewRuleUrl(){
        if (AppState.getInstance().isTestMode()) {
            // Read on every call, so changing the host type in preferences changes the next
            // address returned.
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if(apiHostType != 0 && apiHostType != 2){
                //测试地址
                return reviewRuleTestUrl;
            }
        }
        //正式地址
        return reviewRuleUrl;
    }

    public static final String sdkPolicyUrl = "https://www.eduapp.example/agreement/sdkPolicy-211123.html";

    private static final String writingUrl = "https://www.eduapp.example/Article/writing.html";
    private static final String writingTestUrl = "http://test.eduapp.example/Article/writing.html";
    private static final String writingRc2Url = "http://rc2-api.eduapp.example:9090/Article/writing.html";
    /**
     * Three-way choice in test mode: 0 production, 2 the rc2 server on port 9090, anything else
     * test.
     */
    public static String getArticleUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType == 0) {
                return writingUrl;
            } else if (apiHostType == 2) {
                return writingRc2Url;
            } else {
                return writingTestUrl;
            }
        } else {
            return writingUrl;
        }
    }

    public static final String postCommentsUrl = "https://eduapp.example/agreement/postComments.html";

    /**
     * Two slots: lesson id, then the exam test type.
     */
    public static final String playShareRc2Url = "http://rc2-api.eduapp.example:9090/Index/play_share?lessonId=%1$d&live_today_exam_test_type=%2$d";

    /**
     * Four int slots in order: lesson id, exam test type, share channel, course id;
     * String.format(shareWithCourseUrl, 7, 1, 2, 9) fills them in that order.
     */
    public static final String shareWithCourseUrl = "https://www.eduapp.example/Index/play_share?lessonId=%1$d&live_today_exam_test_type=%2$d&share_channel=%3$d&course_id=%4$d";
    public static final String shareWithCourseTestUrl = "https://test.eduapp.example/Index/play_share?lessonId=%1$d&live_today_exam_test_type=%2$d&share_channel=%3$d&course_id=%4$d";
    public static final String shareWithCourseRc2Url = "http://rc2-api.eduapp.example:9090/Index/play_share?lessonId=%1$d&live_today_exam_test_type=%2$d&share_channel=%3$d&course_id=%4$d";

    /**
     * One slot, the map id; the test and rc2 variants take the same argument.
     */
    public static final String recitationBagBuyUrl = "https://www.eduapp.example/App/recitationBagBuyPage?map_id=%1$d";
    public static final String recitationBagBuyTestUrl = "https://test.eduapp.example/App/recitationBagBuyPage?map_id=%1$d";
    public static final String recitationBagBuyRc2Url = "http://rc2-api.eduapp.example:9090/App/recitationBagBuyPage?map_id=%1$d";

    /**
     * Same test rule as getReviewRuleUrl; the result still needs String.format with the map id.
     */
    public static String getRecitationBagBuyUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType != 0 && apiHostType != 2) {
                //测试地址
                return recitationBagBuyTestUrl;
            }
        }
        //正式地址
        return recitationBagBuyUrl;
    }

    /**
     * Ends with a bare question mark, so the query parameters are added after it.
     */
    public static final String shortAnswerLearningUrl = "https://www.eduapp.example/App/shortAnswerLearningPage?";
    public static final String shortAnswerLearningTestUrl = "https://test.eduapp.example/App/shortAnswerLearningPage?";
    public static final String appStoreUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.questionbank";
    public static final String shortAnswerLearningRc2Url = "http://rc2-api.eduapp.example:9090/App/shortAnswerLearningPage?";

    /**
     * Written as a positive test on 0 or 2, but it selects exactly as getReviewRuleUrl does: only
     * other types reach the test address.
     */
    public static String getShortAnswerLearningUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType == 0 || apiHostType == 2) {
                return shortAnswerLearningUrl;
            } else {
                //测试地址
                return shortAnswerLearningTestUrl;
            }
        }
        //正式地址
        return shortAnswerLearningUrl;
    }

    /**
     * Returns the four-slot shareWithCourse format, not playShareUrl; in test mode with another
     * type it gives shareWithCourseTestUrl.
     */
    public static String getPlayShareUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType == 0 || apiHostType == 2) {
                return shareWithCourseUrl;
            } else {
                //测试地址
                return shareWithCourseTestUrl;
            }
        }
        //正式地址
        return shareWithCourseUrl;
    }

    public static final String playShareTestUrl = "http://test.eduapp.example/Index/play_share?lessonId=%1$d&live_today_exam_test_type=%2$d&share_channel=%3$d&course_id=%4$d";
    public static final String playShareUrl = "https://www.eduapp.example/Index/play_share?lessonId=%1$d&live_today_exam_test_type=%2$d&share_channel=%3$d&course_id=%4$d";

    /**
     * Same four slots as getPlayShareUrl, but built from playShareTestUrl and playShareUrl.
     */
    public static String getPlayShareHttpUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType != 0 && apiHostType != 2) {
                //测试地址
                return playShareTestUrl;
            }
        }
        //正式地址
        return playShareUrl;
    }

    /**
     * Both survey addresses pass through onConfiguredHost, so once yq.api.base_url is set only
     * their path and query matter.
     */
    private static final String surveyUrl = "https://www.eduapp.example/qbweb/survey?17_add_token=1";
    private static final String surveyTestUrl = "http://test.eduapp.example/qbweb/survey?17_add_token=1";

    /**
     * Every branch goes through onConfiguredHost, so the host setting overrides both the
     * production and the test choice.
     */
    public static String getSurveyUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType == 0 || apiHostType == 2) {
                //正式地址
                return onConfiguredHost(surveyUrl);
            } else {
                //测试地址
                return onConfiguredHost(surveyTestUrl);
            }
        }
        //正式地址
        return onConfiguredHost(surveyUrl);
    }

    /**
     * The address on the host that the setting yq.api.base_url names (the server that stands in
     * for the site), as the API's host is pointed; without the setting, the address as it is.
     */
    private static String onConfiguredHost(String url) {
        // Read on each call, so setting the property at runtime redirects later calls at once.
        String host = System.getProperty("yq.api.base_url");
        // Cuts at the first slash after the scheme's "//", keeping the path and query without
        // their leading slash, and joins them straight onto the property value, so that value
        // needs its own trailing slash; a url with no slash after the host gives indexOf -1, plus
        // 1 is 0, and the whole url is appended.
        return host == null ? url : host + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
    }

    /**
     * The sites of the app's own pages (each with its subdomains), as the addresses here, in
     * AppConstants and in the screens name them.
     */
    private static final String[] appSites = {"eduapp.example", "school.example", "school-app.example",
            "edu-portal.example", "exam-site.example", "learning.example", "share-portal.example", "quiz-host.example",
            "quiz-alt.example", "app.example", "app-site.example", "edu-app.example", "learning-app.example",
            "learning-portal.example", "company.example", "campus-app.example", "vendor.example"};

    /**
     * Whether the page at the address is one of the app's own: on one of appSites, or on the host
     * that the setting yq.api.base_url names. Only such a page may use the web views' bridge.
     */
    public static boolean isAppPage(String url) {
        // A null url, or one whose parsed host is null such as a relative path, is never an app
        // page.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String configured = System.getProperty("yq.api.base_url");
        // Only the host part of the property is compared, so the scheme, port and path given there
        // are ignored.
        if (configured != null && host.equals(Uri.parse(configured).getHost())) {
            return true;
        }
        for (String site : appSites) {
            // Exact match or a subdomain: m.eduapp.example passes, but noteduapp.example fails
            // because the suffix test needs the leading dot.
            if (host.equals(site) || host.endsWith("." + site)) {
                return true;
            }
        }
        return false;
    }

    public static final String userAgreementUrl = "https://www.eduapp.example/agreement/userAgreement.html";

    /**
     * Agreement and policy pages; in this group only vipAgreementUrl and vipRepayUrl have test
     * variants picked by getters.
     */
    public static final String vipAgreementUrl = "https://www.eduapp.example/agreement/vip.html";
    public static final String deviceInfoSharingUrl = "https://www.eduapp.example/agreement/deviceInformationSharing.html";
    public static final String vipAgreementTestUrl = "http://test.eduapp.example/agreement/vip.html";
    public static final String privacyPolicyUrl = "https://www.eduapp.example/agreement/privacyPolicy.html";
    public static final String vipRepayUrl = "https://www.eduapp.example/agreement/vipRepay.html";
    public static final String businessEntityUrl = "https://www.eduapp.example/agreement/businessEntityInformation.html";
    public static final String vipRepayTestUrl = "http://test.eduapp.example/agreement/vipRepay.html";
    public static final String loginPolicyUrl = "https://www.eduapp.example/agreement/loginPolicy-211123.html";

    /**
     * The test address comes back only in test mode with a host type other than 0 or 2.
     */
    public static String getVipAgreementUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType != 0 && apiHostType != 2) {
                //测试地址
                return vipAgreementTestUrl;
            }
        }
        //正式地址
        return vipAgreementUrl;
    }

    /**
     * Same rule as getVipAgreementUrl.
     */
    public static String getVipRepayUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType != 0 && apiHostType != 2) {
                //测试地址
                return vipRepayTestUrl;
            }
        }
        //正式地址
        return vipRepayUrl;
    }

    public static final String privilegeQaUrl = "https://www.eduapp.example/qbweb/privilege/qa/";
    public static final String privilegeQaTestUrl = "http://test.eduapp.example/qbweb/privilege/qa/";

    public static String getPrivilegeQaUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType != 0 && apiHostType != 2) {
                //测试地址
                return privilegeQaTestUrl;
            }
        }
        //正式地址
        return privilegeQaUrl;
    }

    public static final String studyPlanQuestionsTestUrl = "http://test.eduapp.example/qbweb/studyPlanQuestions/?17_add_token=1&course_id=%1$d";
    public static final String permissionListUrl = "https://www.eduapp.example/agreement/permissionList.html";

    /**
     * Like getArticleUrl, type 2 goes to the rc2 server on port 9090; the result is a format with
     * one slot, the course id.
     */
    public static String getStudyPlanQuestionsUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType == 0) {
                return studyPlanQuestionsUrl;
            } else if (apiHostType == 2) {
                return studyPlanQuestionsRc2Url;
            }  else {
                //测试地址
                return studyPlanQuestionsTestUrl;
            }
        } else {
            //正式地址
            return studyPlanQuestionsUrl;
        }
    }

    /**
     * Declared after getStudyPlanQuestionsUrl, which reads it; a static field's place in the class
     * does not matter to a method body.
     */
    public static final String studyPlanQuestionsUrl = "https://www.eduapp.example/qbweb/studyPlanQuestions/?17_add_token=1&course_id=%1$d";
    public static final String unregisterAgreementUrl = "https://www.eduapp.example/agreement/unregisterAgreement.html";
    public static final String studyPlanQuestionsRc2Url = "http://rc2-api.eduapp.example:9090/qbweb/studyPlanQuestions/?17_add_token=1&course_id=%1$d";
    public static final String marketDetailsUrl = "market://details?id=com.example.questionbank";
    public static final String androidResourceUrl = "android.resource://com.zalravia/";
    public static final String androidResourceBaseUrl = "android.resource://com.zalravia/";

    /**
     * Public, unlike qbwebTestUrl, so code outside can read the production base directly, without
     * test selection.
     */
    public static final String qbwebUrl = "https://www.eduapp.example/qbweb/";
    private static final String qbwebTestUrl = "http://test.eduapp.example/qbweb/";

    public static String getQbwebUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType != 0 && apiHostType != 2) {
                //测试地址
                return qbwebTestUrl;
            }
        }
        //正式地址
        return qbwebUrl;
    }

    private static final String collageExplainTestUrl = "http://test.eduapp.example/Collage/explain?version=1";
    public static final String collageExplainUrl = "https://www.eduapp.example/Collage/explain?version=1";

    /**
     * Same test selection as getQbwebUrl.
     */
    public static String getCollageExplainUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType != 0 && apiHostType != 2) {
                //测试地址
                return collageExplainTestUrl;
            }
        }
        //正式地址
        return collageExplainUrl;
    }


    /**
     * The profile addresses end with "course_id=", so the id is appended as text rather than
     * formatted.
     */
    private static final String courseProfileUrl = "https://www.eduapp.example/Course/profile?course_id=";
    private static final String courseProfileTestHttpsUrl = "https://test.eduapp.example/Course/profile?course_id=";
    private static final String courseProfileRc2Url = "http://rc2-api.eduapp.example:9090/OnlineClassroom/home/Course/profile?course_id=";
    public static final String courseProfileSecureUrl = "https://www.eduapp.example/Course/profile?course_id=";
    public static final String courseProfileTestUrl = "http://test.eduapp.example/Course/profile?course_id=";

    /**
     * In test mode with another type this returns the plain-http test address, while
     * getCourseProfileSecureUrl returns the https one.
     */
    public static String getCourseProfileUrl(){
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType != 0 && apiHostType != 2) {
                //测试地址
                return courseProfileTestUrl;
            }
        }
        //正式地址
        return courseProfileUrl;
    }

    /**
     * The production value equals courseProfileUrl; the difference from getCourseProfileUrl is
     * only the test address's scheme.
     */
    public static String getCourseProfileSecureUrl() {
        //https 安全地址
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType == 0 || apiHostType == 2) {
                return courseProfileSecureUrl;
            } else {
                return courseProfileTestHttpsUrl;
            }
        } else {
            return courseProfileSecureUrl;
        }
    }

    public static final String collageProfileUrl = "https://www.eduapp.example/Collage/profile";
    private static final String collageProfileTestUrl = "http://test.eduapp.example/Collage/profile";

    /**
     * Same outcome as getQbwebUrl: types 0 and 2 production, others test.
     */
    public static String getCollageProfileUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType == 0 || apiHostType == 2) {
                return collageProfileUrl;
            } else {
                return collageProfileTestUrl;
            }
        } else {
            return collageProfileUrl;
        }
    }

    /**
     * Two slots: group id, then video id, as in String.format(videoShareUrl, 12, 34).
     */
    public static final String videoShareUrl = "https://www.eduapp.example/App/video_share?group_id=%1$d&video_id=%2$d";
    public static final String videoShareTestUrl = "http://test.eduapp.example/App/video_share?group_id=%1$d&video_id=%2$d";
    public static final String videoShareRc2Url = "http://rc2-api.eduapp.example:9090/App/video_share?group_id=%1$d&video_id=%2$d";

    /**
     * Test mode with type 0 or 2 returns the same address as outside test mode.
     */
    public static String getVideoShareUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType == 0 || apiHostType == 2) {
                return videoShareUrl;
            } else {
                //测试地址
                return videoShareTestUrl;
            }
        }
        //正式地址
        return videoShareUrl;
    }


    public static final String fissionUrl = "http://activity.eduapp.example/fission-together/fission.php?17_add_token=1";
    public static final String fissionTestUrl = "http://test.eduapp.example/fission-together/fission.php?17_add_token=1";
    /**
     * Test mode with a type other than 0 or 2 selects fissionTestUrl, on a different host from the
     * production one.
     */
    public static String getFissionUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if(apiHostType != 0 && apiHostType != 2){
                //测试地址
                return fissionTestUrl;
            }
        }
        //正式地址
        return fissionUrl;
    }

    public static final String xbUrl = "http://xb.eduapp.example/?17_add_token=1";


    public static final String teacherUrl = " http://www.eduapp.example/qbweb/teacher?17_add_token=1&class_id=%1$d";
    public static final String teacherTestUrl = " http://test.eduapp.example/qbweb/teacher?17_add_token=1&class_id=%1$d";

    public static String getTeacherUrl() {
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            // Types other than 0 and 2 choose teacherTestUrl; either result takes one slot, the
            // class id.
            if(apiHostType != 0 && apiHostType != 2){
                //测试地址
                return teacherTestUrl;
            }
        }
        //正式地址
        return teacherUrl;
    }


    // The names the share screens use.

    /** lessonId, classId, share channel, courseId: the play_share page. */
    public static String getLessonShareUrlFormat() {
        // Four slots, in the same order as shareWithCourseUrl.
        return getPlayShareUrl();
    }

    /** The same four arguments as getLessonShareUrlFormat, for posters. */
    public static String getLessonPosterUrlFormat() {
        return getPlayShareHttpUrl();
    }

    /** group id, video id. */
    public static String getLightLearnShareUrl() {
        return getVideoShareUrl();
    }

    /** The course id is appended. */
    public static String getCourseShareUrl() {
        // The course id is appended as text, as with courseProfileSecureUrl.
        return getCourseProfileSecureUrl();
    }

    /** map id: the map's buy page. */
    public static String getMapShareUrlFormat() {
        // This and getReciteShareUrlFormat both return the buy page format, taking the map id.
        return getRecitationBagBuyUrl();
    }

    public static String getReciteShareUrlFormat() {
        return getRecitationBagBuyUrl();
    }
}
