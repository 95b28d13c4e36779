/*
 * Holds the app's server-driven configuration as one process-wide instance. The first getInstance
 * call decrypts the JSON cached under "meta_config" and parses it into fields. updateConfig parses
 * a fresh server JSON and writes it back encrypted, so the next launch starts from it. parseConfig
 * hands the version, offline, segment-flag and payment keys to parseAndroid and the agreement keys
 * to parsePolicies, and also passes credentials to the live SDK. Getters turn the raw fields into
 * defaults and 0/1 switches, a later group forwards to them under other names, and a few members
 * hold runtime state or read video preferences instead of config.
 */
package com.zalravia.base.model;

import com.easefun.polyv.livescenes.config.PolyvLiveSDKClient;
import com.zalravia.app.crypto.AesDecryptor;
import com.zalravia.app.crypto.AesEncryptor;
import com.zalravia.base.bean.PageStatBean;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.download.ApiHostConfig;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取app的基础配置
 */
public class AppMetaConfig {
    /**
     * All five equal 1; the is* checks below compare the parsed ints against the literal 1 rather
     * than these names.
     */
    public static final int STATE_ENABLED = 1;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_VISIBLE = 1;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_DEFAULT = 1;

    /**
     * getInstance creates this once and returns it on every later call.
     */
    private static volatile AppMetaConfig instance;
    /**
     * Read from the "android" object's "description" by parseAndroid, together with the version
     * and url fields below.
     */
    private String updateDescription;
    /**
     * wxPay and alipay start at 1, which counts as on. parseAndroid replaces them only when the
     * config has a "wx_pay" or "alipay" key, so a config without the key keeps the current value.
     */
    private int wxPay = 1;
    private int alipay = 1;
    /**
     * Stays 10 unless a config carries a non-zero "video_active_log_count"; see parseConfig.
     */
    private int videoActiveLogCount = 10;
    private JSONArray ads;
    /**
     * 考试省份
     */
    private JSONArray provinces;
    /**
     * Source of getQuestionRenderTypeH5List and of every getter that forwards to it further down.
     */
    private JSONArray questionRenderTypeH5;
    /**
     * 考试时间
     */
    private JSONArray examDate;
    private JSONArray courses;
    /**
     * currentVersionName, minVersion and androidUrl come from the nested "android" object;
     * maxOfflineCount comes from a top-level key.
     */
    private String currentVersionName;
    private int minVersion;
    private String androidUrl;
    private int maxOfflineCount;
    /**
     * Both are set only when the config has "segment_flags". Otherwise they stay null or keep the
     * previous config's objects, and the getCourse* and getMap* readers return 0.
     */
    private JSONObject courseSegmentFlags;
    private JSONObject mapSegmentFlags;
    /**
     * 播放模式
     */
    private int homeMode = 0;
    private int adSceneNewsModel = 0;
    /**
     * 是否开启公共事件上报
     */
    private int publicEventReport = 0;
    private String webAppUrl;
    private int freeSwitchTimes;
    private int currentVersion;
    private int submitAdsExposureCount;
    private int submitQuestionParseExposureCount;
    private int payRecommendChannel;
    private String alipayRecommendContents;
    /**
     * This field and the two below are runtime state and are never parsed. permissionGranted
     * starts true, sceneFlag starts 0 and currentUser starts null, and only their setters change
     * them.
     */
    private boolean permissionGranted = true;
    private int sceneFlag = 0;
    private PageStatBean currentUser;
    private String userPolicyContent;
    private String privacyContent;
    /**
     * 协议的版本号
     */
    private int userPolicyVersionNumber;
    private int privacyVersionNumber;
    private String preheatVipBuyPrivilegeImageUrl;
    private String preheatVipPrivilegeImageUrl;
    /**
     * 作业本是否展示
     */
    private int bookShow ;
    private int vipQuestionNums ;
    private int submitVideoHomeworkType;
    private String userIdentityUrl1;
    private String userIdentityUrl2;
    private List<String> pageCodeList;
    //是否开启UGC评论功能
    private int showUgcComment;
    private int showUserInfo;
    private int showUgcCommentSpeak;
    //页面停留时长占比
    private int pageCostTimePercent;
    //是否开启课程评论功能
    private int showLessonComment;
    private int showLessonCommentSpeak;
    /**
     * Parsed as a plain string; when it is non-empty, the end of parseConfig hands it to the live
     * SDK.
     */
    private String polyvAppSecret;
    private int followCommentProtocol;
    private int exerciseMaterialsHintAccuracy;
    private String noviceExperienceUrl;
    //新用户的课程分组
    private JSONArray noviceCourseGroup;

    //启动时从本地缓存中读取加密存储的配置并解析
    private AppMetaConfig() {
        // A null cache skips parsing. A failed decrypt or malformed JSON is printed and swallowed,
        // so construction never throws and the instance keeps its field defaults. For example,
        // getMaxOfflineCount then returns 30 and isWxPayEnabled returns true.
        try {
            String cachedConfig = PreferenceHelper.getInstance().getString("meta_config");
            if (cachedConfig != null) {
                // The cache holds the ciphertext that updateConfig writes, so it is decrypted
                // before the JSON is parsed.
                String decrypted = AesDecryptor.decrypt(cachedConfig);
                JSONObject config = new JSONObject(decrypted);
                // parseConfig catches its own exceptions, so even a partial parse ends normally
                // here.
                parseConfig(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns fields straight from the given JSON, replacing earlier values. A missing key becomes
     * null for arrays, "" for optString and 0 for optInt, except for the three UGC and user-info
     * flags, which default to 1. Only videoActiveLogCount, wxPay, alipay and the two segment-flag
     * objects keep their earlier values when their keys are absent. Called from the constructor
     * and from updateConfig.
     */
    private void parseConfig(JSONObject config) {
        try {
            ads = config.optJSONArray("ads");
            provinces = config.optJSONArray("provinces");
            questionRenderTypeH5 = config.optJSONArray(
                    "android_question_render_type_h5");
            examDate = config.optJSONArray("exam_date");
            courses = config.optJSONArray("courses");
            webAppUrl = config.optString("web_app_url");
            freeSwitchTimes = config.optInt("free_switch_times");
            submitAdsExposureCount = config.optInt(
                    "submit_ads_exposure_count");
            submitQuestionParseExposureCount = config
                    .optInt("submit_question_parse_exposure_count");
            payRecommendChannel = config.optInt("pay_recommend_channel");
            alipayRecommendContents = config
                    .optString("alipay_recommend_contents");
            // A zero or missing value is ignored. With "video_active_log_count": 0 the count stays
            // at 10, or at the previous config's value, while 25 replaces it.
            if (config.optInt("video_active_log_count") != 0) {
                videoActiveLogCount = config.optInt("video_active_log_count");
            }
            adSceneNewsModel = config.optInt("ad_scene_news_model");
            publicEventReport = config.optInt("is_public_event_report");

            preheatVipBuyPrivilegeImageUrl = config
                    .optString("preheat_vip_app_buy_privilege_image_url");
            preheatVipPrivilegeImageUrl = config
                    .optString("preheat_vip_app_privilege_image_url");

            bookShow  =  config.optInt("book_show");
            vipQuestionNums  =  config.optInt("vip_question_nums");
            submitVideoHomeworkType = config.optInt("submit_video_homework_type");
            userIdentityUrl1 = config.optString("user_identity_url_1");
            userIdentityUrl2 = config.optString("user_identity_url_2");
            pageCodeList = YQGsonUtils.fromJson(config.optJSONArray("page_code_list"), String.class);

            // parseAndroid and parsePolicies need their nested objects to be present. If
            // "android", "privacy_agreement" or "user_policy" is absent, the call throws and the
            // catch below prints it. Every field assigned after that point, including the comment
            // switches, polyvAppSecret and the live SDK setup, then keeps its earlier value.
            parseAndroid(config);
            //隐私政策和用户协议配置
            parsePolicies(config);

            vipQuestionNums  =  config.optInt("vip_question_nums");

            // These three default to 1 when the key is missing, so UGC comments, writing in them
            // and user info stay on. The lesson-comment switches below default to 0 and stay off.
            showUgcComment = config.optInt("is_show_ugc_comment",1);
            showUserInfo = config.optInt("is_show_user_info",1);
            showUgcCommentSpeak = config.optInt("is_show_ugc_comment_speak",1);

            pageCostTimePercent = config.optInt("page_cost_time_percent");
            showLessonComment = config.optInt("is_show_lesson_comment");
            showLessonCommentSpeak = config.optInt("is_show_lesson_comment_speak");

            polyvAppSecret = config.optString("polyv_app_secret");

            followCommentProtocol = config.optInt("follow_comment_protocol");

            exerciseMaterialsHintAccuracy = config.optInt("exercise_materials_hint_accuracy");
            noviceExperienceUrl  =  config.optString("novice_experience_url");
            noviceCourseGroup  =  config.optJSONArray("novice_course_group");
            // Passes the live SDK its credentials when parsing reaches this point and the config
            // carries a non-empty secret. The other two ids come from ApiHostConfig.
            if (polyvAppSecret != null && !polyvAppSecret.isEmpty()){
                PolyvLiveSDKClient client = PolyvLiveSDKClient.getInstance();
                String appId = ApiHostConfig.getInstance().getTertiaryHost();
                String appSecret = polyvAppSecret;
                String userId = ApiHostConfig.getInstance().getSecondaryHost();
                client.setAppIdSecret(appId, userId, appSecret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Version numbers become 0 and contents become "" when the inner "version_number" or "content"
     * keys are missing.
     */
    private void parsePolicies(JSONObject config) {
        JSONObject privacyAgreement = config.optJSONObject("privacy_agreement");
        JSONObject userPolicy = config.optJSONObject("user_policy");
        privacyVersionNumber = privacyAgreement.optInt("version_number");
        userPolicyVersionNumber = userPolicy.optInt("version_number");
        privacyContent = privacyAgreement.optString("content");
        userPolicyContent = userPolicy.optString("content");
    }

    /**
     * Besides the "android" object's version and download fields, reads several top-level keys.
     * "wx_pay" and "alipay" are guarded with has, so a config without them keeps the current
     * values.
     */
    private void parseAndroid(JSONObject config) {
        JSONObject android = config.optJSONObject("android");
        currentVersionName = android.optString("current_version_name");
        currentVersion = android.optInt("current_version");
        minVersion = android.optInt("min_version");
        androidUrl = android.optString("url");
        updateDescription = android.optString("description");

        // 0 when missing; getMaxOfflineCount maps that 0 to 30.
        maxOfflineCount = config.optInt("max_offline_count");

        if (config.has("segment_flags")) {
            // A missing "course" or "map" entry sets that field to null, which the readers treat
            // as every flag being 0.
            JSONObject segmentFlags = config.optJSONObject("segment_flags");
            courseSegmentFlags = segmentFlags.optJSONObject("course");
            mapSegmentFlags = segmentFlags.optJSONObject("map");
        }
        if (config.has("wx_pay")) {
            wxPay = config.optInt("wx_pay");
        }
        if (config.has("alipay")) {
            alipay = config.optInt("alipay");
        }
    }

    /**
     * The first call builds the instance from the cache. Later calls return the same instance, so
     * values set through setters, such as setHomeMode, setSceneFlag or setCurrentUser, are kept.
     */
    public static synchronized AppMetaConfig getInstance() {
        // The method is synchronized, so concurrent first calls build only one instance; the cache
        // read and decrypt run on whichever thread calls first.
        if (instance == null) {
            instance = new AppMetaConfig();
        }
        return instance;
    }

    /**
     * Reads "kzms" from the map flags and returns 0 when no map flags were parsed or the key is
     * absent. The other getMap* and getCourse* readers follow the same pattern, each with its own
     * key.
     */
    public int getMapKzms() {
        if (mapSegmentFlags == null) {
            return 0;
        }
        return mapSegmentFlags.optInt("kzms", 0);
    }

    /**
     * Like the other setters here, changes only the in-memory value. Nothing is written to
     * "meta_config", so the next process start reloads the cached config and the next updateConfig
     * overwrites the value.
     */
    public void setUpdateDescription(
            String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public int getMapKzbs() {
        if (mapSegmentFlags == null) {
            return 0;
        }
        return mapSegmentFlags.optInt("kzbs", 0);
    }

    public void setPublicEventReport(int publicEventReport) {
        this.publicEventReport = publicEventReport;
    }

    /**
     * A missing or zero "max_offline_count" yields 30; any other value, negatives included, is
     * returned as is.
     */
    public int getMaxOfflineCount() {
        if (maxOfflineCount == 0) {
            return 30;
        }
        return maxOfflineCount;
    }

    /**
     * Replaces the object the getMap* readers consult; passing null makes them all return 0.
     */
    public void setMapSegmentFlags(
            JSONObject mapSegmentFlags) {
        this.mapSegmentFlags = mapSegmentFlags;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * Returns "" only before any config is parsed; after parseConfig runs, optString already gives
     * "" for a missing key.
     */
    public String getNoviceExperienceUrl() {
        if (noviceExperienceUrl == null) {
            return "";
        }
        return noviceExperienceUrl;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    /**
     * Returns the stored list itself rather than a new one, and it is null before any config has
     * been parsed.
     */
    public List<String> getPageCodeList(){
        return pageCodeList;
    }

    public void setPrivacyVersionNumber(int privacyVersionNumber) {
        this.privacyVersionNumber = privacyVersionNumber;
    }

    public int getPageCostTimePercent() {
        return pageCostTimePercent;
    }

    public void setSubmitAdsExposureCount(int submitAdsExposureCount) {
        this.submitAdsExposureCount = submitAdsExposureCount;
    }

    public int getPayRecommendChannel() {
        return payRecommendChannel;
    }

    public void setSubmitQuestionParseExposureCount(
            int submitQuestionParseExposureCount) {
        this.submitQuestionParseExposureCount = submitQuestionParseExposureCount;
    }

    public String getPolyvAppSecret() {
        return polyvAppSecret;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getPreheatVipBuyPrivilegeImageUrl() {
        return preheatVipBuyPrivilegeImageUrl;
    }

    public void setUserPolicyContent(String userPolicyContent) {
        this.userPolicyContent = userPolicyContent;
    }

    public String getPreheatVipPrivilegeImageUrl() {
        return preheatVipPrivilegeImageUrl;
    }

    public void setUserPolicyVersionNumber(int userPolicyVersionNumber) {
        this.userPolicyVersionNumber = userPolicyVersionNumber;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public int getPrivacyVersionNumber() {
        return privacyVersionNumber;
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the stored array;
     * the list is empty when provinces is null or empty. getExamDateList,
     * getQuestionRenderTypeH5List and getCourseList work the same way over their own arrays.
     */
    public List<String> getProvinceList() {
        List<String> result = new ArrayList<>();
        if (provinces == null || provinces.length() <= 0) {
            return result;
        }
        for (int i = 0; i < provinces.length(); i++) {
            result.add(provinces.optString(i));
        }
        return result;
    }

    /**
     * Returns the raw array held by this instance, or null when the config had no "provinces".
     */
    public JSONArray getProvinces() {
        return provinces;
    }

    public List<String> getExamDateList() {
        List<String> result = new ArrayList<>();
        if (examDate == null || examDate.length() <= 0) {
            return result;
        }
        for (int i = 0; i < examDate.length(); i++) {
            result.add(examDate.optString(i));
        }
        return result;
    }

    public int getSubmitAdsExposureCount() {
        return submitAdsExposureCount;
    }

    public int getSubmitQuestionParseExposureCount() {
        return submitQuestionParseExposureCount;
    }

    public int getSubmitVideoHomeworkType() {
        return submitVideoHomeworkType;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getUserIdentityUrl1() {
        return userIdentityUrl1;
    }

    public String getUserIdentityUrl2() {
        return userIdentityUrl2;
    }

    public String getUserPolicyContent() {
        return userPolicyContent;
    }

    public int getUserPolicyVersionNumber() {
        return userPolicyVersionNumber;
    }

    public int getVideoActiveLogCount() {
        return videoActiveLogCount;
    }

    /**
     * Also changes what getProvinceList returns, since that list is built from this field on each
     * call.
     */
    public void setProvinces(JSONArray provinces) {
        this.provinces = provinces;
    }

    /**
     * True only for home modes 0 and 1. Because homeMode is never parsed, this stays true until
     * setHomeMode stores another value.
     */
    public boolean isPlayModeValid() {
        return getHomeMode() == 0 || getHomeMode() == 1;
    }

    public String getWebAppUrl() {
        return webAppUrl;
    }

    public boolean isAlipayEnabled() {
        return alipay == 1;
    }

    public int getHomeMode() {
        return homeMode;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public String getAlipayRecommendContents() {
        return alipayRecommendContents;
    }

    /**
     * All three must hold: the stored "IS_AUTO_PLAY_VIDEO" preference (true when never saved), a
     * home mode of exactly 1, and a session whose hasNoPhone is false. With the default home mode
     * 0, the result is false.
     */
    public boolean isAutoPlayVideo() {
        return PreferenceStore.getInstance().getBoolean("IS_AUTO_PLAY_VIDEO", true)
                && getHomeMode() == 1
                && !UserSession.getInstance().hasNoPhone();
    }

    public List<String> getQuestionRenderTypeH5List() {
        List<String> result = new ArrayList<>();
        if (questionRenderTypeH5 == null || questionRenderTypeH5.length() <= 0) {
            return result;
        }
        for (int i = 0; i < questionRenderTypeH5.length(); i++) {
            result.add(questionRenderTypeH5.optString(i));
        }
        return result;
    }

    /**
     * Only the exact value 1 counts as on; a missing "book_show" gives 0 and false, as with the
     * other == 1 switches here.
     */
    public boolean isBookShow() {
        return bookShow == 1;
    }

    public int getSceneFlag() {
        return sceneFlag;
    }

    public boolean isFollowCommentProtocolEnabled() {
        return followCommentProtocol == 1;
    }

    public PageStatBean getCurrentUser() {
        return currentUser;
    }

    /**
     * True when "ad_scene_news_model" is 0 or missing; any other value, not only 1, makes it
     * false.
     */
    public boolean isAdSceneNewsDisabled() {
        return adSceneNewsModel == 0;
    }

    public JSONObject getCourseSegmentFlags() {
        return courseSegmentFlags;
    }

    public boolean isShowLessonComment() {
        return showLessonComment == 1;
    }

    public JSONArray getNoviceCourseGroup(){
        return noviceCourseGroup;
    }

    public boolean isShowLessonCommentSpeak() {
        return showLessonCommentSpeak == 1;
    }

    public int getCourseKbbs() {
        if (courseSegmentFlags == null) {
            return 0;
        }
        return courseSegmentFlags.optInt("kbbs", 0);
    }

    public boolean isShowUgcComment() {
        return showUgcComment == 1;
    }

    public int getCourseKbms() {
        if (courseSegmentFlags == null) {
            return 0;
        }
        return courseSegmentFlags.optInt("kbms", 0);
    }

    public boolean isShowUgcCommentSpeak() {
        return showUgcCommentSpeak == 1;
    }

    public int getCourseKzbs() {
        if (courseSegmentFlags == null) {
            return 0;
        }
        return courseSegmentFlags.optInt("kzbs", 0);
    }

    public boolean isShowUserInfo() {
        return showUserInfo == 1;
    }

    public int getCourseKzms() {
        if (courseSegmentFlags == null) {
            return 0;
        }
        return courseSegmentFlags.optInt("kzms", 0);
    }

    public boolean isVipQuestionEnabled() {
        return vipQuestionNums == 1;
    }

    public List<String> getCourseList() {
        List<String> result = new ArrayList<>();
        if (courses == null || courses.length() <= 0) {
            return result;
        }
        for (int i = 0; i < courses.length(); i++) {
            result.add(courses.optString(i));
        }
        return result;
    }

    public boolean isWxPayEnabled() {
        return wxPay == 1;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public int getExerciseMaterialsHintAccuracy() {
        return exerciseMaterialsHintAccuracy;
    }

    /**
     * Parses first, then persists. Because parseConfig catches its own errors, the JSON is
     * encrypted and stored under "meta_config" even when only part of it was applied, and the
     * constructor reads it back on the next start. If encryption or the write throws, the
     * in-memory values are already updated but the cache keeps the old config.
     */
    public void updateConfig(JSONObject config) {
        try {
            parseConfig(config);
            String finalValue = AesEncryptor.encrypt(config.toString());
            PreferenceHelper.getInstance()
                    .putString("meta_config", finalValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getAds() {
        return ads;
    }

    public void setHomeMode(int homeMode) {
        this.homeMode = homeMode;
    }

    /**
     * A missing or zero "free_switch_times" is reported as 1; a value of 3 is returned as 3.
     */
    public int getFreeSwitchTimes() {
        if (freeSwitchTimes == 0) {
            return 1;
        }
        return freeSwitchTimes;
    }

    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    public void setSceneFlag(int sceneFlag) {
        this.sceneFlag = sceneFlag;
    }

    public int getPublicEventReport() {
        return publicEventReport;
    }

    public void setCurrentUser(PageStatBean currentUser) {
        this.currentUser = currentUser;
    }

    public JSONObject getMapSegmentFlags() {
        return mapSegmentFlags;
    }

    /**
     * Replaces the object the getCourse* readers consult; passing null makes them all return 0.
     */
    public void setCourseSegmentFlags(
            JSONObject courseSegmentFlags) {
        this.courseSegmentFlags = courseSegmentFlags;
    }

    public int getMapKbbs() {
        if (mapSegmentFlags == null) {
            return 0;
        }
        return mapSegmentFlags.optInt("kbbs", 0);
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getMapKbms() {
        if (mapSegmentFlags == null) {
            return 0;
        }
        return mapSegmentFlags.optInt("kbms", 0);
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    /**
     * Returns true unconditionally, so isMuteFeatureOn is always true as well.
     */
    public boolean isSupported() {
        return  true;
    }

    /**
     * getStatusNone and getStatusOne return the fixed values 0 and 1 and do not depend on the
     * config.
     */
    public int getStatusNone() {
        return  0;
    }

    public int getStatusOne() {
        return  1;
    }

    // ---- Names the screens call for the values above. ----

    /**
     * The device and channel list of the config ("android_question_render_type_h5"); screens
     * check their device model, channel or locale key against it.
     */
    public List<String> getChannelList() {
        return getQuestionRenderTypeH5List();
    }

    /**
     * This getter and the eight after it, through getExerciseWhitelist, each return a new list
     * from getQuestionRenderTypeH5List. Changes to one caller's list do not show up in another's.
     */
    public List<String> getWhitelist() {
        return getQuestionRenderTypeH5List();
    }

    public List<String> getSupportedDevices() {
        return getQuestionRenderTypeH5List();
    }

    public List<String> getDeviceModels() {
        return getQuestionRenderTypeH5List();
    }

    public List<String> getPinchDeviceModels() {
        return getQuestionRenderTypeH5List();
    }

    public List<String> getSupportedKeys() {
        return getQuestionRenderTypeH5List();
    }

    public List<String> getSupportedLocales() {
        return getQuestionRenderTypeH5List();
    }

    public List<String> getLanguageList() {
        return getQuestionRenderTypeH5List();
    }

    public List<String> getDetailChallengeKeys() {
        return getQuestionRenderTypeH5List();
    }

    public List<String> getExerciseWhitelist() {
        return getQuestionRenderTypeH5List();
    }

    /** Same as getAndroidUrl. */
    public String getDownloadUrl() {
        return getAndroidUrl();
    }

    /** Same as getCurrentVersionName. */
    public String getVersionName() {
        return getCurrentVersionName();
    }

    /** Same as getCurrentVersion. */
    public int getVersionId() {
        return getCurrentVersion();
    }

    /**
     * Same as getCurrentVersion, like getVersionId.
     */
    public int getLatestVersionCode() {
        return getCurrentVersion();
    }

    /** Same as getMinVersion. */
    public int getMinVersionCode() {
        return getMinVersion();
    }

    /**
     * Same as getMinVersion, like getMinVersionCode.
     */
    public int getMinVersionId() {
        return getMinVersion();
    }

    /** Same as getUpdateDescription. */
    public String getReleaseNote() {
        return getUpdateDescription();
    }

    /** Same as getFreeSwitchTimes. */
    public int getFreeSwitchTime() {
        return getFreeSwitchTimes();
    }

    /** Same as getMaxOfflineCount. */
    public int getOfflineTotalCount() {
        return getMaxOfflineCount();
    }

    /** The personal-information (privacy) agreement. */
    public String getPersonalContent() {
        return getPrivacyContent();
    }

    /**
     * Version number of the privacy agreement, read from "privacy_agreement".
     */
    public int getPersonalVersion() {
        return getPrivacyVersionNumber();
    }

    /** The user policy shown with it. */
    public String getPersonalGovContent() {
        return getUserPolicyContent();
    }

    /**
     * Version number of the user policy, read from "user_policy".
     */
    public int getPersonalGovVersion() {
        return getUserPolicyVersionNumber();
    }

    /** The page new users are guided to; same as getNoviceExperienceUrl. */
    public String getWechatGroupUrl() {
        return getNoviceExperienceUrl();
    }

    /** Same as getSubmitQuestionParseExposureCount. */
    public int getExposureBatchSize() {
        return getSubmitQuestionParseExposureCount();
    }

    /** Same as isBookShow. */
    public boolean isBoot() {
        return isBookShow();
    }

    /** Lesson comments: shown, and open for writing. */
    public boolean isCommentShown() {
        return isShowLessonComment();
    }

    /**
     * From "is_show_lesson_comment_speak"; false when the key is missing.
     */
    public boolean isCommentAllowed() {
        return isShowLessonCommentSpeak();
    }

    /** Question (UGC) comments: shown, and open for writing. */
    public boolean isCommentEnabled() {
        return isShowUgcComment();
    }

    /**
     * From "is_show_ugc_comment_speak"; true when the key is missing, because it is parsed with a
     * default of 1.
     */
    public boolean isCommentWritable() {
        return isShowUgcCommentSpeak();
    }

    /** Same as isFollowCommentProtocolEnabled. */
    public boolean isCommentProtocolEnabled() {
        return isFollowCommentProtocolEnabled();
    }

    /**
     * Same flag as isCommentProtocolEnabled.
     */
    public boolean isFollowProtocolRequired() {
        return isFollowCommentProtocolEnabled();
    }

    /** Profile editing is off when the config hides user info. */
    public boolean isUserInfoEditDisabled() {
        return !isShowUserInfo();
    }

    /** Same as isSupported. */
    public boolean isMuteFeatureOn() {
        return isSupported();
    }

    /** Same as setHomeMode; the auto-play A/B model is the home mode. */
    public void setAbTestModel(int model) {
        setHomeMode(model);
    }

    /** The video player's mute state, kept across launches. */
    public boolean isMuted() {
        // Reads the key that setMuted writes; false when nothing was saved.
        return PreferenceStore.getInstance().getBoolean2("PREFERENCE_VIDEO_MUTED", false);
    }

    public void setMuted(boolean muted) {
        PreferenceStore.getInstance().putBoolean("PREFERENCE_VIDEO_MUTED", muted);
    }

    /** The last non-zero volume, restored on unmute; 0 when none was saved. */
    public int getSavedVolume() {
        return PreferenceStore.getInstance().getInt2("PREFERENCE_VIDEO_VOLUME", 0);
    }

    /**
     * Stores the value as given, under the key that getSavedVolume reads.
     */
    public void saveVolume(int volume) {
        PreferenceStore.getInstance().putInt("PREFERENCE_VIDEO_VOLUME", volume);
    }
}
