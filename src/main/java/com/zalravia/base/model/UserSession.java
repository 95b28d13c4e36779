/*
 * Keeps the signed-in user's session in one process-wide instance: the server tokens, the user
 * record as a JSONObject with a nested "extend" profile object, and several in-memory UI flags.
 * The record is read once at construction from the AES-encrypted "user_info" entry of the "USER"
 * shared preferences. Most setters write into the user or extend object and then re-encrypt and
 * store the whole record. Getters read fields straight from that JSON and combine them into
 * profile-completeness and eligibility checks. It also matches an express address against bundled
 * XML address tables level by level, and maps video-upload status codes to booleans.
 */
package com.zalravia.base.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.account.AppContext;
import com.zalravia.app.crypto.AesDecryptor;
import com.zalravia.app.crypto.AesEncryptor;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.order.YQAddress;
import com.zalravia.logicprocessor.model.user.YQUserLogin;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserSession {

    /**
     * isProfileComplete and isAddressComplete compare exam and segment against these same texts
     * written as literals, so changing one of these values needs the matching literal changed too.
     */
    private static final String SEGMENT_KINDERGARTEN = "幼儿园";
    private static final String EXAM_TEACHER_CERTIFICATE = "教师资格证";
    private static final String EXAM_TEACHER_RECRUITMENT = "教师招聘";
    private static final String SEGMENT_NATIONAL_EXAM = "国考";
    private static final String EXAM_PUBLIC_INSTITUTION = "事业单位";
    private static final String EXAM_CIVIL_SERVANT = "公务员";

    // 服务端会话令牌
    private String token;

    /**
     * Second token, read from and saved with the record; saveSession fills it from "token" when
     * the incoming JSON has none.
     */
    private String dotToken;

    // 当前用户信息
    private JSONObject user;

    /**
     * Set to true only when a loaded user object has status 1. Loading a different user never sets
     * it back to false; only clear does.
     */
    private boolean activated = false;

    /**
     * -1 means nothing selected; getValidSelectedIndex returns this only when choiceIndex is also
     * set.
     */
    private int selectedIndex = -1;

    private int choiceIndex = -1;

    private int selectedTab = 0;

    /**
     * Raised by reset so screens can tell the selection was wiped; lowered only through
     * setNeedRefresh.
     */
    private boolean needRefresh = false;

    /**
     * Memory only, and reset to false by clear, as are pendingNotice and verified.
     */
    private boolean pendingSync = false;

    private boolean pendingNotice = false;

    private boolean verified = false;

    /**
     * Taken from "is_register" by loadFromJson and updateSession, but saveUserInfo does not write
     * that key. A record stored by saveUserInfo therefore reads back as false after a restart.
     */
    private boolean registered;

    private boolean pending = false;

    /**
     * Held in memory only; never written to preferences.
     */
    private Bitmap avatar;

    private String flag = "false";

    /**
     * The JVM's class initialization builds the instance, so the constructor runs once even if
     * several threads make the first call together. The public instance field below triggers this
     * as soon as UserSession itself initializes.
     */
    private static class InstanceHolder {
        static final UserSession instance = new UserSession();
    }

    /**
     * Restores the last stored session by decrypting the "user_info" text and passing it to
     * loadFromJson. Any failure, such as a decrypt error or bad JSON, is printed and leaves the
     * fields at their defaults, which is a signed-out session.
     */
    private UserSession() {
        try {
            SharedPreferences sp = ResourceHelper.getInstance().getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
            String text = sp.getString("user_info", null);
            if (text != null) {
                text = AesDecryptor.decrypt(text);
                JSONObject json = new JSONObject(text);
                loadFromJson(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The single instance, for callers that read it as a field. */
    public static final UserSession instance = getInstance();

    public static UserSession getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reads an asset XML file of Address elements and returns those under one parent. Attributes
     * are read by position: 0 id, 1 name, 2 parent id, 3 type. With pid 0 every Address element is
     * taken and its parent forced to 0, which is how the province file is read; otherwise only
     * elements whose position-2 attribute equals pid are kept. Read or parse errors return what
     * was collected so far. A non-numeric id, parent or type throws NumberFormatException out of
     * the method.
     */
    private List<YQAddress> loadAddressesFromXml(String fileName, int pid) {
        List<YQAddress> addresses = new ArrayList<>();
        InputStream inputStream = null;
        try {
            inputStream = AppContext.getInstance().getContext().getAssets().open(fileName);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(inputStream, "UTF-8");
            // Start parsing the XML file
            int eventType = pullParser.getEventType();
            // getName is null for non-tag events; only START_TAG events use it.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("Address".equals(nodeName)) {
                            if (pid == 0) {
                                int attributeCount = 0;
                                YQAddress address = new YQAddress();
                                String id = pullParser.getAttributeValue(attributeCount);
                                String name = pullParser.getAttributeValue(1);
                                String type = pullParser.getAttributeValue(3);
                                address.setId(Integer.valueOf(id));
                                address.setName(name);
                                address.setpId(0);
                                address.setType(Integer.valueOf(type));

                                addresses.add(address);
                            } else {
                                String pidString = pullParser.getAttributeValue(2);
                                int pidValue = Integer.valueOf(pidString);
                                if (pidValue == pid) {
                                    YQAddress address = new YQAddress();
                                    address.setId(Integer.valueOf(pullParser.getAttributeValue(0)));
                                    address.setName(pullParser.getAttributeValue(1));
                                    address.setpId(pidValue);
                                    address.setType(Integer.valueOf(pullParser.getAttributeValue(3)));
                                    addresses.add(address);
                                }
                            }
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed here on normal exit and after a caught error alike.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return addresses;
    }

    /**
     * Returns the first entry whose name equals the given text exactly, case included, or null
     * when none does; a null name matches nothing.
     */
    private YQAddress findAddressByName(List<YQAddress> addresses, String name) {
        for (YQAddress address : addresses) {
            if (address.getName().equals(name)) {
                return address;
            }
        }
        return null;
    }

    // 校验快递地址是否与地址数据匹配
    public boolean isExpressAddressValid(YQExpress yqExpress) {
        // 加载省市区信息
        List<YQAddress> provinces = loadAddressesFromXml("provinces.xml", 0);
        // Each level is looked up by name only among the children of the previous match, so a city
        // with the right name under a different province fails. Example: the province matches id
        // 11, so cities.xml is filtered to parent 11 and the city must be found there.
        YQAddress matchedPro = findAddressByName(provinces, yqExpress.getExpressProvince());
        if (matchedPro == null) {
            return false;
        }

        // 匹配市县
        List<YQAddress> cities = loadAddressesFromXml("cities.xml", matchedPro.getId());
        YQAddress matchedCity = findAddressByName(cities, yqExpress.getExpressCity());
        if (matchedCity == null) {
            return false;
        }

        // 匹配区县
        List<YQAddress> securities = loadAddressesFromXml("sections.xml", matchedCity.getId());
        YQAddress matchedSec = findAddressByName(securities, yqExpress.getExpressSection());
        if (matchedSec == null) {
            return false;
        }

        // 匹配乡村 or 街道
        List<YQAddress> villages = loadAddressesFromXml("villages.xml", matchedSec.getId());
        // When the district has no villages in the table, the address is accepted without looking
        // at the village field. Otherwise a village is required and must match by name.
        if (villages.size() == 0) {
            return true;
        }
        String villageName = yqExpress.getExpressVillage();
        if (TextUtils.isEmpty(villageName)) {
            return false;
        }
        YQAddress matchedVillage = findAddressByName(villages, villageName);
        if (matchedVillage != null) {
            return true;
        }
        return false;
    }

    /**
     * Applies a session JSON. Each token keeps its current value when its key is missing. user is
     * replaced by the "user" object, which is null when absent; getUser later turns that null into
     * an empty object. registered follows "is_register" and is false when absent. A null argument
     * only resets user to an empty object and leaves the tokens untouched.
     */
    public void loadFromJson(JSONObject json) {
        if (json == null) {
            user = new JSONObject();
            return;
        }
        try {
            dotToken = json.optString("dotToken", dotToken);
            token = json.optString("token", token);
            user = json.optJSONObject("user");
            registered = json.optBoolean("is_register");
            if (user != null && user.optInt("status") == 1) {
                activated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the selected index only when both it and choiceIndex are set; if either is still -1,
     * as after reset, the result is -1.
     */
    public int getValidSelectedIndex() {
        if (selectedIndex == -1 || choiceIndex == -1) {
            return -1;
        }
        return selectedIndex;
    }

    /**
     * Re-encrypts the current user, token and dotToken and stores them as the whole "user_info"
     * entry, replacing what was there. The token comes from getToken, so in test mode with an
     * account name set, that name is what gets stored. apply writes asynchronously; exceptions are
     * printed, and the in-memory change stays.
     */
    private void saveUserInfo() {
        try {
            SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
            JSONObject json = new JSONObject();
            json.put("user", getUser());
            json.put("token", getToken());
            json.put("dotToken", getDotToken());
            Editor editor = sp.edit();
            editor.putString("user_info", AesEncryptor.encrypt(json.toString()));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With dotTokenOnly, only dotToken is taken from json, kept if the key is missing, and user,
     * token and registered are untouched. Otherwise it does what loadFromJson does, except that
     * dotToken is left as it is. Nothing is persisted here.
     */
    public void updateSession(JSONObject json, boolean dotTokenOnly) {
        if (!dotTokenOnly && json == null) {
            user = new JSONObject();
            return;
        }
        try {
            if (dotTokenOnly) {
                dotToken = json.optString("dotToken", dotToken);
                return;
            }
            token = json.optString("token", token);
            user = json.optJSONObject("user");
            registered = json.optBoolean("is_register");
            if (user != null && user.optInt("status") == 1) {
                activated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the login result to JSON through Gson and fills a missing or null token and
     * dotToken from the current session so they are not lost. It then loads that JSON into memory
     * and stores it, including any extra keys the login object has, as the new record.
     */
    public void saveLogin(YQUserLogin login) {
        try {
            String text = YQGsonUtils.toJson(login);
            JSONObject json = new JSONObject(text);
            if (json.isNull("token")) {
                json.put("token", getToken());
            }
            if (json.isNull("dotToken")) {
                json.put("dotToken", getDotToken());
            }
            loadFromJson(json);
            SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString("user_info", AesEncryptor.encrypt(json.toString()));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores json as the new record after making sure it has a dotToken: when "dotToken" is
     * missing or null, the value of "token" is copied into it. Example: {"token":"a"} becomes
     * {"token":"a","dotToken":"a"}. Only dotToken is updated in memory, but the stored record is
     * replaced by json as given. Any key it lacks, such as "user", is therefore absent when the
     * constructor next reloads the record.
     */
    public void saveSession(JSONObject json) {
        try {
            String dotToken = json.optString("dotToken");
            if (json.isNull("dotToken")) {
                dotToken = json.optString("token");
                json.put("dotToken", dotToken);
            }
            updateSession(json, true);
            SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putString("user_info", AesEncryptor.encrypt(json.toString()));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optInt gives 0 when gender is missing or not numeric; isMale treats only 1 as male.
     */
    public int getGender() {
        return getUser().optInt("gender");
    }

    public boolean isMale() {
        return 1 == getUser().optInt("gender");
    }

    public String getEncodeId() {
        return getUser().optString("encode_id");
    }

    public String getUsername() {
        return getUser().optString("username");
    }

    public long getId() {
        return getUser().optLong("id");
    }


    public String getAssistantCode() {
        return getUser().optString("assistant_code");
    }

    public String getPhone() {
        return getUser().optString("phone");
    }

    /**
     * On first access this creates and stores an empty extend object. The returned object is the
     * one held inside user, so writes to it land in the stored record. getUser may itself create
     * user first.
     */
    public JSONObject getExtend() {
        if (getUser().optJSONObject("extend") == null) setExtend(new JSONObject());
        return getUser().optJSONObject("extend");
    }

    public void setExtend(JSONObject extend) {
        try {
            getUser().put("extend", extend);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is missing or holds the text "null", which is what optString
     * yields for a JSON null, so callers see null rather than that word. A stored empty string is
     * returned as it is.
     */
    private String getExtendString(String key) {
        if (getExtend().has(key) && !getExtend().optString(key).equals("null")) {
            return getExtend().optString(key);
        }
        return null;
    }

    /**
     * Unlike the named setters, this does not call saveUserInfo; the value reaches storage only on
     * the next write that does.
     */
    public void putExtendValue(String key, String value) {
        try {
            getExtend().put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the setters below, this edits the shared user object in place and rewrites the whole
     * encrypted record on every call. Setting several fields in a row therefore stores the record
     * once per field.
     */
    public void setUsername(String value) {
        try {
            getUser().put("username", value);
            saveUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCrystals(int value) {
        try {
            getUser().put("crystals", value);
            saveUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGender(int value) {
        try {
            getUser().put("gender", value);
            saveUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPhotoUrl(String value) {
        try {
            getUser().put("photo_url", value);
            saveUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extend setters write into the object returned by getExtend, which is held inside user, so
     * saveUserInfo stores the change with the rest of the record.
     */
    public void setExamDate(String value) {
        try {
            getExtend().put("exam_date", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setGraduateDate(String value) {
        try {
            getExtend().put("graduate_date", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEducation(String value) {
        try {
            getExtend().put("education", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setCollege(String value) {
        try {
            getExtend().put("college", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setSegment(String value) {
        try {
            getExtend().put("segment", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTestType(String value) {
        try {
            getExtend().put("test_type", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setProvince(String value) {
        try {
            getExtend().put("province", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCity(String value) {
        try {
            getExtend().put("city", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setExam(String value) {
        try {
            getExtend().put("exam", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCourse(String value) {
        try {
            getExtend().put("course", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setHasAttend(int value) {
        try {
            getExtend().put("has_attend", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value removes the "birthday" key, because JSONObject.put with null removes the
     * mapping; getBirthday then returns 0.
     */
    public void setBirthday(Long value) {
        try {
            getExtend().put("birthday", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserinfoFinish(int value) {
        try {
            getExtend().put("userinfo_finish", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserpasswordFinish(int value) {
        try {
            getExtend().put("userpassword_finish", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as a JSON boolean, unlike userinfo_finish and userpassword_finish, which are ints
     * counted as finished only when equal to 1.
     */
    public void setExamFinish(boolean value) {
        try {
            getExtend().put("exam_finish", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMajor(String value) {
        try {
            getExtend().put("major", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setWorkerStudent(String value) {
        try {
            getExtend().put("worker_student", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setParttime(int value) {
        try {
            getExtend().put("parttime", value);
            saveUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSignInGodPhotoUrl(String value) {
        try {
            getUser().put("sign_in_god_photo_url", value);
            saveUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * In test mode, the account name from ResourceHelper replaces the stored token whenever it is
     * non-null. Otherwise the stored token is returned, which is null when nothing was loaded.
     */
    public String getToken() {
        if (AppState.getInstance().isTestMode()) {
            return ResourceHelper.getInstance().getAccountName() == null ? token : ResourceHelper.getInstance().getAccountName();
        }
        return token;
    }

    public void setToken(String value) {
        token = value;
        saveUserInfo();
    }

    public String getDotToken() {
        return dotToken;
    }

    public void setDotToken(String value) {
        dotToken = value;
        saveUserInfo();
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Memory only: saveUserInfo never stores this flag.
     */
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * Creates an empty user on demand so the profile getters can call optX without null checks;
     * after clear, the next call starts a fresh empty object.
     */
    public JSONObject getUser() {
        if (user == null) {
            user = new JSONObject();
        }
        return user;
    }

    public String getProvince() {
        return getExtendString("province");
    }

    public String getCity() {
        return getExtendString("city");
    }

    public String getExam() {
        return getExtendString("exam");
    }

    public String getSegment() {
        return getExtendString("segment");
    }

    /**
     * getLong also converts numeric text. A missing or unconvertible value gives 0, which
     * isBasicInfoComplete reads as no birthday.
     */
    public long getBirthday() {
        if (getExtend().has("birthday")) {
            try {
                return getExtend().getLong("birthday");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public String getCourse() {
        return getExtendString("course");
    }

    public String getEducation() {
        return getExtendString("education");
    }

    public String getCollege() {
        return getExtendString("college");
    }

    public String getMajor() {
        return getExtendString("major");
    }

    public String getGraduateDate() {
        return getExtendString("graduate_date");
    }

    public String getExamDate() {
        return getExtendString("exam_date");
    }

    /**
     * Returns null, not 0, when parttime is missing or not an int, so isBasicInfoComplete can tell
     * an unset value from a stored 0.
     */
    public Integer getParttime() {
        try {
            if (getExtend().has("parttime")) {
                return getExtend().getInt("parttime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Integer getHasAttend() {
        try {
            if (getExtend().has("has_attend")) {
                return getExtend().getInt("has_attend");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isUserInfoFinished() {
        return getExtend().optInt("userinfo_finish") == 1;
    }

    public boolean isUserPasswordFinished() {
        return getExtend().optInt("userpassword_finish") == 1;
    }

    public boolean isExamFinished() {
        return (getExtend().optBoolean("exam_finish"));
    }

    public String getWorkerStudent() {
        return getExtendString("worker_student");
    }

    public String getTestType() {
        return getExtendString("test_type");
    }

    /**
     * Needs exam, testType and segment. For EXAM_TEACHER_CERTIFICATE, the profile is complete if
     * the segment is SEGMENT_KINDERGARTEN or a course is set. For EXAM_TEACHER_RECRUITMENT the
     * same holds, but a province is also required. Any other exam returns false. Example:
     * recruitment, kindergarten and no province gives false; adding a province gives true.
     */
    public boolean isProfileComplete() {
        String course = getCourse();
        String province = getProvince();
        String segment = getSegment();
        String exam = getExam();
        String testType = getTestType();

        if (TextUtils.isEmpty(exam) || TextUtils.isEmpty(testType) || TextUtils.isEmpty(segment)) {
            return false;
        }

        if (exam.equals("教师资格证")) {
            if (segment.equals("幼儿园")) {
                return true;
            } else if (!TextUtils.isEmpty(course)) {
                return true;
            }
        }

        if (exam.equals("教师招聘")) {
            if (segment.equals("幼儿园") && !TextUtils.isEmpty(province)) {
                return true;
            } else if (!TextUtils.isEmpty(course) && !TextUtils.isEmpty(province)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Formats the creation time as a date and passes it to TimeUtils.isWithinThreeDays. A
     * ParseException is rethrown unchecked and reaches the caller as a RuntimeException.
     */
    public boolean isCreateDateMatched() {
        try {
            return TimeUtils.getInstance().isWithinThreeDays(TimeUtils.getInstance().formatDateOnlyIso(getInstance().getCreateTime()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same shape, using the full date-time format and isToday; a ParseException likewise escapes
     * as a RuntimeException.
     */
    public boolean isCreateTimeInPeriod() {
        try {
            return TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(getInstance().getCreateTime()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares the creation time with server time through daysBetweenDates; a missing create_time
     * reads as 0. isNewUser computes the same result.
     */
    public boolean isRecentlyCreated() {
        return TimeUtils.daysBetweenDates(getInstance().getCreateTime(), TimeUtils.getInstance().getServerTimeSeconds()) <= 7;
    }

    /**
     * All four conditions must hold: the gift-bag AB value is 1 or 2, the account is not
     * cancelled, daysBetweenDates since creation is at most 7, and the exam is
     * EXAM_TEACHER_CERTIFICATE with test type "笔试". A null exam or test type becomes "" so that
     * equals never runs on null.
     */
    public boolean isEligibleForExam() {
        String expectedExam = getInstance().getExam() == null ? "" : getInstance().getExam();
        String expectedTest = getInstance().getTestType() != null ? getInstance().getTestType() : "";
        boolean isExamValid = expectedExam.equals(EXAM_TEACHER_CERTIFICATE) && expectedTest.equals("笔试");
        boolean giftAb = ResourceHelper.getInstance().getNewGiftBagAb() == 1 || ResourceHelper.getInstance().getNewGiftBagAb() == 2;
        boolean isRecentlyCreated = TimeUtils.daysBetweenDates(getInstance().getCreateTime(), TimeUtils.getInstance().getServerTimeSeconds()) <= 7;
        return giftAb && !getInstance().isCancelled() && isRecentlyCreated && isExamValid;
    }

    public long getCreateTime() {
        return getUser().optLong("create_time");
    }

    public long getDataCenterId() {
        return getUser().optLong("data_center_id");
    }

    /**
     * The result comes straight from TimeUtils.addClockOffset, given the creation time and the
     * start date.
     */
    public long getDaysSince(String startDate) {
        return TimeUtils.getInstance().addClockOffset(getInstance().getCreateTime(), startDate);
    }

    /**
     * Needs exam, testType and segment. EXAM_CIVIL_SERVANT with SEGMENT_NATIONAL_EXAM is complete
     * without a province; every other combination needs one. Example: civil servant with any other
     * segment and no province gives false.
     */
    public boolean isAddressComplete() {
        String segment = getSegment();
        String province = getProvince();
        String exam = getExam();
        String testType = getTestType();
        if (TextUtils.isEmpty(exam) || TextUtils.isEmpty(testType) || TextUtils.isEmpty(segment)) {
            return false;
        }
        if (exam.equals("公务员") && segment.equals("国考")) {
            return true;
        }
        return !TextUtils.isEmpty(province);
    }

    public boolean hasNoPhone() {
        String phone = getPhone();
        return TextUtils.isEmpty(phone);
    }

    public int getChoiceIndex() {
        return choiceIndex;
    }

    public void setChoiceIndex(int value) {
        choiceIndex = value;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    /**
     * The return type is boxed, but optBoolean gives false for a missing key, so this never
     * returns null.
     */
    public Boolean isTeacher() {
        return getUser().optBoolean("is_teacher");
    }

    /**
     * getExtendString is called twice; the first null check keeps equals from running on null.
     */
    public boolean isKindergarten() {
        return getExtendString("segment") != null && getExtendString("segment").equals(SEGMENT_KINDERGARTEN);
    }

    public boolean isCancelled() {
        return getUser().optBoolean("is_cancel");
    }

    /**
     * Maps exam and test type to 0–3. EXAM_TEACHER_CERTIFICATE with test type "笔试" gives 0 and
     * with any other test type gives 1. Any other exam, including an unset one, gives 2 for "笔试"
     * and 3 otherwise. TextUtils.equals accepts nulls, so an unset exam with an unset test type
     * gives 3.
     */
    public int getUserCategory() {
        if (TextUtils.equals(getExam(), EXAM_TEACHER_CERTIFICATE)) {
            if (TextUtils.equals(getTestType(), "笔试")) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (TextUtils.equals(getTestType(), "笔试")) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    /**
     * All seven fields must be set. Empty strings, a birthday of 0 and a parttime of null all
     * count as unset.
     */
    public boolean isBasicInfoComplete() {
        return getBirthday() != 0 &&
                !TextUtils.isEmpty(getWorkerStudent()) &&
                getParttime() != null &&
                !TextUtils.isEmpty(getEducation()) &&
                !TextUtils.isEmpty(getCollege()) &&
                !TextUtils.isEmpty(getMajor()) &&
                !TextUtils.isEmpty(getGraduateDate());
    }

    public boolean isNewUser() {
        return TimeUtils.daysBetweenDates(getInstance().getCreateTime(), TimeUtils.getInstance().getServerTimeSeconds()) <= 7;
    }

    public String getSignInGodPhotoUrl() {
        return getUser().optString("sign_in_god_photo_url");
    }

    /**
     * Adds a dash only when at least one part is non-empty. Example: exam "X" with no test type
     * gives "X-"; both unset gives "".
     */
    public String getExamLabel() {
        String exam = getExam() == null ? "" : getExam();
        String testType = getTestType() == null ? "" : getTestType();
        String result = exam + testType;
        if (result.length() != 0) {
            result = exam + "-" + testType;
        }
        return result;
    }

    /**
     * Elements are compared as text, so the check passes when any entry reads "1". If reading
     * fails partway, only the entries read before the failure count.
     */
    public boolean hasUserIdentityOne() {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = getUser().optJSONArray("user_identity");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.contains("1");
    }

    /**
     * Returns a new list on each call, empty when user_identity is missing; editing it does not
     * change the user record.
     */
    public ArrayList<String> getUserIdentities() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray array = getUser().optJSONArray("user_identity");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    public int getCrystals() {
        return getUser().optInt("crystals");
    }

    public String getPhotoUrl() {
        return getUser().optString("photo_url");
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap bitmap) {
        avatar = bitmap;
    }

    /**
     * Recycles and drops only a bitmap that is not yet recycled. An already-recycled bitmap stays
     * referenced until clear drops it.
     */
    public void recycleAvatar() {
        if (avatar != null) {
            if (!avatar.isRecycled()) {
                avatar.recycle();
                avatar = null;
            }
        }
    }

    /**
     * Signs out in memory and wipes every key of the "USER" preferences, not just "user_info".
     * registered, pending, needRefresh, selectedTab and both selection indices keep their values.
     */
    public void clear() {
        token = null;
        dotToken = null;
        activated = false;
        user = null;
        recycleAvatar();
        avatar = null;
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.apply();
        pendingSync = false;
        verified = false;
        pendingNotice = false;
    }

    /**
     * Same effect as setGender.
     */
    public void saveGender(int value) {
        try {
            getUser().put("gender", value);
            saveUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPendingSync() {
        return pendingSync;
    }

    public void setPendingSync(boolean pendingSync) {
        this.pendingSync = pendingSync;
    }

    public boolean isPendingNotice() {
        return pendingNotice;
    }

    public void setPendingNotice(boolean pendingNotice) {
        this.pendingNotice = pendingNotice;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Drops both selections, so getValidSelectedIndex returns -1, and raises needRefresh so
     * screens know to reload.
     */
    public void reset() {
        selectedIndex = -1;
        choiceIndex = -1;
        needRefresh = true;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * Stores one boolean per index; for example, index 2 uses the key "FREE_LIVE_FILTER_SELECT2".
     * The read below returns false for an index that was never saved.
     */
    public void saveFreeLiveFilter(boolean selected, int currentIndex) {
        UserPreferences.getInstance().putBoolean("FREE_LIVE_FILTER_SELECT" + currentIndex, selected);
    }

    public boolean isFreeLiveFilterSelected(int currentIndex) {
        return UserPreferences.getInstance().getBoolean2("FREE_LIVE_FILTER_SELECT" + currentIndex, false);
    }

    // ---- Names the screens call for fields read above. ----

    /** The user id as text, e.g. for preference keys and request fields. */
    public String getUserId() {
        // A user without an "id" gives "0".
        return String.valueOf(getId());
    }

    /** Signed in with an activated account. */
    public boolean isLoggedIn() {
        // Depends only on activated, not on whether a token is present.
        return isActivated();
    }

    public boolean isLogin() {
        return isActivated();
    }

    public String getExamName() {
        return getExam();
    }

    public String getExamCategory() {
        return getExam();
    }

    public String getExamArr() {
        return getExam();
    }

    public String getExamType() {
        return getTestType();
    }

    public String getExamStage() {
        return getTestType();
    }

    public String getExamTypeArr() {
        return getTestType();
    }

    /** True once an exam target has been chosen. */
    public boolean hasExamTarget() {
        return !TextUtils.isEmpty(getExam());
    }

    /** Account creation time in seconds. */
    public long getRegisterTime() {
        return getCreateTime();
    }

    /** Registered in the last 7 days. */
    public boolean isNewComer() {
        return isNewUser();
    }

    public String getNickname() {
        return getUsername();
    }

    public void setNickname(String value) {
        setUsername(value);
    }

    public String getUserName() {
        return getUsername();
    }

    public String getUserPhoto() {
        return getPhotoUrl();
    }

    public String getAvatarUrl() {
        return getPhotoUrl();
    }

    public JSONObject getUserInfo() {
        return getUser();
    }

    public void setInfoCompleted(int value) {
        setUserinfoFinish(value);
    }

    /** Same as getUsername. */
    public String getName() {
        return getUsername();
    }

    /** Same as getUsername; the name shown in live rooms. */
    public String getGuestName() {
        return getUsername();
    }

    /** 1 once the profile was completed. */
    public int getUserinfoFinish() {
        // optInt gives 0 when the key is missing.
        return getExtend().optInt("userinfo_finish");
    }

    /** Diamonds are the crystals balance. */
    public int getDiamondCount() {
        return getCrystals();
    }

    /** The VIP key is exam plus test type, e.g. "教师资格证笔试"; this is its exam part. */
    public String getVipKeyPrefix() {
        return getExam() == null ? "" : getExam();
    }

    /** The test-type part of the VIP key. */
    public String getVipKeySuffix() {
        return getTestType() == null ? "" : getTestType();
    }

    /** Same as AppContext.isReady. */
    public boolean isReady() {
        return AppContext.getInstance().isReady();
    }

    /** This device's id, sent with profile saves. */
    public String getDeviceId() {
        return LocaleManager.getInstance().getDeviceId();
    }

    /** Query that signs a web page in with this session's token. */
    public String getUrlSuffix() {
        // Uses getToken, so the test-mode account name applies here too.
        return "?token=" + getToken();
    }

    // ---- Video-homework upload states, as the uploader stores them: 100 waiting, 200 uploading,
    // 300 paused, 400 failed or cancelled, 500 file on OSS but not yet submitted, 600 submitted. ----

    public static boolean isWaiting(int uploadStatus) {
        return uploadStatus == 100;
    }

    public static boolean isUploading(int uploadStatus) {
        return uploadStatus == 200;
    }

    public static boolean isUploadPaused(int uploadStatus) {
        return uploadStatus == 300;
    }

    public static boolean isUploadFailed(int uploadStatus) {
        return uploadStatus == 400;
    }

    public static boolean isUploadCancelled(int uploadStatus) {
        // Shares code 400 with isUploadFailed, so the two return the same result for any status.
        return uploadStatus == 400;
    }

    public static boolean isOssUploadSuccess(int uploadStatus) {
        return uploadStatus == 500;
    }

    public static boolean isUploadComplete(int uploadStatus) {
        return uploadStatus == 600;
    }
}
