/*
 * Builds JSON request bodies for ad-slot, ad-exposure and user-message endpoints, sends them
 * through the shared Retrofit helper using one lazily created service, and turns the replies into
 * models for caller callbacks. Ad replies pass a visitor filter before Gson parsing: when the
 * session has no phone, ads whose link is blank are dropped. handleVisitorMetaAds does this for
 * replies whose ads value is an array, and handleVisitorMetaAdsTargets for replies whose ads value
 * is an object keyed by slot name. Single exposure reports are cached through ExposureDao until a
 * configured count is reached, then sent as one batch, and batches sent with a failure handler are
 * written back to that cache. The message methods share per-user preference keys, so userMessage
 * moves the cursor and last-check time that messageCheckNewMessage and the next userMessage call
 * read.
 */
package com.zalravia.logicprocessor.model.message;

import android.text.TextUtils;

import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionPreferences;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.TextHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.cache.ExposureDao;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQMessageRepository {
    /**
     * Created on the first getInstance call and cleared by reset, so the call after a reset builds
     * a new instance with a new service proxy.
     */
    private static YQMessageRepository INSTANCE;
    private YQMessageApiService apiService;
    /**
     * Slot names requested by getMissionMap; each must match a key of the ads object in the reply,
     * and handleVisitorMetaAdsTargets filters these three by the same names.
     */
    final String map_carousel = "map_carousel";
    final String news = "news";
    final String functional_domain_test = "functional_domain_test";

    private YQMessageRepository() {
        // The proxy is created once per instance from the shared helper, and every request method
        // below goes through it.
        apiService = YQRetrofitHelper.getInstance().create(YQMessageApiService.class);
    }

    /**
     * 过滤 link 为空的广告
     */
    private JSONArray getFilterAdsArray(JSONArray adsArray) {
        // Builds a new array instead of removing entries in place, so kept entries keep their
        // order; optString gives an empty string when link is absent, so entries without a link
        // key are dropped too. Example: entries with links set, empty and set give a two-entry
        // array.
        JSONArray filterAdsArray = new JSONArray();
        for (int i = 0; i < adsArray.length(); i++) {
            JSONObject jsonObject = adsArray.optJSONObject(i);
            String link = jsonObject.optString("link");
            if (!TextHelper.isBlank(link)) {
                filterAdsArray.put(jsonObject);
            }
        }
        return filterAdsArray;
    }

    /**
     * 访客过滤逻辑
     */
    private JSONObject handleVisitorMetaAds(JSONObject jsonObject) {
        try {
            // Applies only to sessions with no phone; for all other sessions the object comes back
            // unchanged.
            if (UserSession.getInstance().hasNoPhone()) {
                // ads is read as an array here; when it is missing, empty or not an array, nothing
                // is replaced.
                JSONArray adsArray = jsonObject.optJSONArray("ads");
                if (adsArray != null && adsArray.length() != 0) {
                    JSONArray filterAdsArray = new JSONArray();
                    for (int i = 0; i < adsArray.length(); i++) {
                        JSONObject adsObject = adsArray.optJSONObject(i);
                        String link = adsObject.optString("link");
                        if (!TextHelper.isBlank(link)) {
                            filterAdsArray.put(adsObject);
                        }
                    }
                    // The put replaces the array inside the caller's object, so the argument is
                    // changed as well as returned.
                    jsonObject.put("ads", filterAdsArray);
                }
            }

        } catch (JSONException e) {
            // A JSONException is logged and the object is returned with whatever changes were
            // already made.
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 过滤游客 link 为空的广告位
     */
    private JSONObject handleVisitorMetaAdsTargets(JSONObject jsonObject) {
        try {
            if (UserSession.getInstance().hasNoPhone()) {
                // Here ads is an object keyed by slot name, matching the target list that
                // getMetaAdsTarget sends.
                JSONObject adsObject = jsonObject.optJSONObject("ads");
                if (adsObject == null) {
                    return jsonObject;
                }
                // Each of the nine slot keys below is filtered the same way. Keys not listed, such
                // as novice_main, product_group_word, free_live_broadcast or course_mall, pass
                // through unfiltered.
                if (adsObject.has("main")) {
                    // optJSONArray returns null when the value is not an array, so a slot whose
                    // value is an object or a string is left as it is.
                    JSONArray mainArray = adsObject.optJSONArray("main");
                    if (mainArray != null) {
                        JSONArray filterArray = getFilterAdsArray(mainArray);
                        adsObject.put("main", filterArray);
                    }
                }

                if (adsObject.has("splash_screen")) {
                    JSONArray schoolArray = adsObject.optJSONArray("splash_screen");
                    if (schoolArray != null) {
                        JSONArray filterArray = getFilterAdsArray(schoolArray);
                        adsObject.put("splash_screen", filterArray);
                    }
                }
                if (adsObject.has("home_float_icon")) {
                    JSONArray vipArray = adsObject.optJSONArray("home_float_icon");
                    if (vipArray != null) {
                        JSONArray filterArray = getFilterAdsArray(vipArray);
                        adsObject.put("home_float_icon", filterArray);
                    }
                }
                if (adsObject.has("question_comment")) {
                    JSONArray questionArray = adsObject.optJSONArray("question_comment");
                    if (questionArray != null) {
                        JSONArray filterArray = getFilterAdsArray(questionArray);
                        adsObject.put("question_comment", filterArray);
                    }
                }
                if (adsObject.has("functional_domain")) {
                    JSONArray questionArray = adsObject.optJSONArray("functional_domain");
                    if (questionArray != null) {
                        JSONArray filterArray = getFilterAdsArray(questionArray);
                        adsObject.put("functional_domain", filterArray);
                    }
                }
                if (adsObject.has("map_carousel")) {
                    JSONArray questionArray = adsObject.optJSONArray("map_carousel");
                    if (questionArray != null) {
                        JSONArray filterArray = getFilterAdsArray(questionArray);
                        adsObject.put("map_carousel", filterArray);
                    }
                }
                if (adsObject.has("news")) {
                    JSONArray questionArray = adsObject.optJSONArray("news");
                    if (questionArray != null) {
                        JSONArray filterArray = getFilterAdsArray(questionArray);
                        adsObject.put("news", filterArray);
                    }
                }
                if (adsObject.has("functional_domain_test")) {
                    JSONArray questionArray = adsObject.optJSONArray("functional_domain_test");
                    if (questionArray != null) {
                        JSONArray filterArray = getFilterAdsArray(questionArray);
                        adsObject.put("functional_domain_test", filterArray);
                    }
                }
                if (adsObject.has("activity_domain")) {
                    JSONArray questionArray = adsObject.optJSONArray("activity_domain");
                    if (questionArray != null) {
                        JSONArray filterArray = getFilterAdsArray(questionArray);
                        adsObject.put("activity_domain", filterArray);
                    }
                }

                // adsObject is the same instance already held under ads, so this put restores the
                // same mapping.
                jsonObject.put("ads", adsObject);
            }


        } catch (Exception e) {
            // Any exception stops the filtering partway; slots handled before it stay filtered and
            // the object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static YQMessageRepository getInstance() {
        // Lazy creation with a plain null check; the first caller creates the instance.
        if (INSTANCE == null) {
            INSTANCE = new YQMessageRepository();
        }
        return INSTANCE;
    }

    public void reset() {
        // Only clears the shared field; a reference held by a caller keeps working, while later
        // getInstance calls get a new instance.
        INSTANCE = null;
    }

    public void getNoviceMainMetaAds(YQICourseCallback<YQMetaAdsTargetsModel> callback) {
        List<String> target = new ArrayList<>();
        JSONObject requestBody = new JSONObject();
        target.add("novice_main");
        try {
            // is_novice is 1 when the session reports eligibility, else 0. A JSONException here is
            // rethrown unchecked instead of reaching the callback.
            requestBody.put("is_novice", UserSession.getInstance().isEligibleForExam() ? 1 : 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The empty exam string makes getMetaAdsTarget leave exam_target out of the request.
        getMetaAdsTarget(requestBody, target, "", callback);
    }

    /**
     * 获取  我的 首页 广告位
     *
     * @param callback
     */
    public void getHomeMainMetaAds(YQICourseCallback<YQMetaAdsTargetsModel> callback) {
        List<String> target = new ArrayList<>();
        JSONObject requestBody = new JSONObject();
        target.add("main");
        // Only the main slot, with no extra filters; main is one of the slots that the visitor
        // filter checks.
        getMetaAdsTarget(requestBody, target, "", callback);
    }

    /**
     * 获取 首页弹屏
     *
     * @param callback
     */
    public void getHomeSplashScreenFloatIconAds(YQICourseCallback<YQMetaAdsTargetsModel> callback) {
        JSONObject requestBody = new JSONObject();
        List<String> target = new ArrayList<>();
        target.add("splash_screen");
        target.add("home_float_icon");
        // Both slots arrive in one reply and are parsed into one model; for visitors each slot is
        // filtered on its own.
        getMetaAdsTarget(requestBody, target, "", callback);
    }
    //题库增加广告位
    public void getQuestionComment(YQICourseCallback<YQMetaAdsTargetsModel> callback) {
        JSONObject requestBody = new JSONObject();
        List<String> target = new ArrayList<>();
        target.add("question_comment");
        // The exam target is the session's exam and test type joined with no separator.
        String exam = UserSession.getInstance().getExam() + UserSession.getInstance().getTestType();
        getMetaAdsTarget(requestBody, target, exam, callback);
    }
    //任务地图自成一体广告位
    public void getMissionMap(String exam,YQICourseCallback<YQMetaAdsTargetsModel> callback) {
        JSONObject requestBody = new JSONObject();
        List<String> target = new ArrayList<>();
        target.add(map_carousel); //首页轮播
        target.add(news); //资讯
        target.add(functional_domain_test); //领取免费测试
        // is is true when exam is empty or equals the one fixed exam name. Example: an eligible
        // session with an empty exam sends is_novice 1, an eligible session with any other exam
        // sends 0, and an ineligible session always sends 0.
        boolean is = TextUtils.isEmpty(exam) ? true : exam.equals("教师资格证笔试");
        try {
            requestBody.put("is_novice", UserSession.getInstance().isEligibleForExam() && is ? 1 : 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The same exam also becomes exam_target when it is not empty.
        getMetaAdsTarget(requestBody, target, exam, callback);
    }
    //自成一体广告位对应 不同考试方向的产品词
    public void productGroupWord(String exam, YQICourseCallback<YQMetaAdsTargetsModel> callback) {
        JSONObject requestBody = new JSONObject();
        List<String> target = new ArrayList<>();
        target.add("product_group_word");
        // The exam chooses which product words the server returns; an empty exam sends no
        // exam_target.
        getMetaAdsTarget(requestBody, target, exam, callback);
    }
    //免费直播
    public void getFreeLiveBroadcast(String exam,YQICourseCallback<YQMetaAdsTargetsModel> callback) {
        JSONObject requestBody = new JSONObject();
        List<String> target = new ArrayList<>();
        target.add("free_live_broadcast"); //免费直播
        // Same novice rule as getMissionMap: eligibility and an empty or matching exam are both
        // needed for 1.
        boolean is = TextUtils.isEmpty(exam) ? true : exam.equals("教师资格证笔试");
        try {
            requestBody.put("is_novice", UserSession.getInstance().isEligibleForExam() && is ? 1 : 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        getMetaAdsTarget(requestBody, target, exam, callback);
    }
    //商城广告位
    public void getCourseMall(String exam,String province,YQICourseCallback<YQMetaAdsTargetsModel> callback) {
        JSONObject requestBody = new JSONObject();
        List<String> target = new ArrayList<>();
        target.add("course_mall");
        try {
            // A blank province leaves the key out; otherwise the single province is sent as a
            // one-element array.
            if (!TextUtils.isEmpty(province)) {
                JSONArray provinces = new JSONArray();
                provinces.put(province);
                requestBody.put("province", provinces);
            }
            boolean is = TextUtils.isEmpty(exam) ? true : exam.equals("教师资格证笔试");
            // Same novice rule as getMissionMap, set after the optional province key.
            requestBody.put("is_novice", UserSession.getInstance().isEligibleForExam() && is ? 1 : 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        getMetaAdsTarget(requestBody, target, exam, callback);
    }

    /**
     * Shared sender for slot requests. It writes target, an optional exam_target and personalise
     * flags into the caller's requestBody, posts it, and parses the ads object of the reply into
     * YQMetaAdsTargetsModel.
     */
    public void getMetaAdsTarget(JSONObject requestBody,List<String> target,String exam,YQICourseCallback<YQMetaAdsTargetsModel> callback) {
        // A null or empty target returns without calling the callback, so the caller gets neither
        // onSuccess nor onFailure.
        if (target == null || target.size() == 0) return;
        JSONObject personaliseObject = new JSONObject();
        try {
            JSONArray targetArray = new JSONArray();
            // Slot names keep the list's order; duplicates are sent as given.
            for (int i = 0; i < target.size(); i++) {
                targetArray.put(target.get(i));
            }
            requestBody.put("target", targetArray);
            if (!TextUtils.isEmpty(exam)) {
                requestBody.put("exam_target", exam);
            }
            // Both personalise flags default to true when the preference was never written; the
            // same pair is built in every metaAds overload.
            personaliseObject.put("goods_tag", PermissionPreferences.getInstance().getBoolean("PREFERENCE_GOODS_TAG", true));
            personaliseObject.put("register_tag", PermissionPreferences.getInstance().getBoolean("PREFERENCE_REGISTER_TAG", true));
            requestBody.put("personalise", personaliseObject);
            // The body is formatted only after all keys are set; anything put into requestBody
            // after this line would not be sent.
            RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBody);
            YQRetrofitHelper.getInstance().execute(apiService.getMetaAdsTargets(formatRequestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody bodyString) {
                    try {
                        String result = bodyString.string();
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply with no ads key is still a success, delivered as an empty model.
                        if (!jsonObject.has("ads")) {
                            callback.onSuccess(new YQMetaAdsTargetsModel());
                            return;
                        }
                        // Visitor filtering runs before Gson, so dropped ads never reach the
                        // model.
                        jsonObject = handleVisitorMetaAdsTargets(jsonObject);
                        // getJSONObject throws when ads is not an object; the catch below turns
                        // that into a failure.
                        JSONObject adsObject = jsonObject.getJSONObject("ads");
                        YQMetaAdsTargetsModel model = YQGsonUtils.fromJson(adsObject, YQMetaAdsTargetsModel.class);
                        callback.onSuccess(model);
                    } catch (Exception e) {
                        // Errors from reading the body, parsing the JSON or mapping with Gson all
                        // reach the caller as the same generic ApiException.
                        e.printStackTrace();
                        callback.onFailure(new ApiException("数据异常"));
                    }
                }

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }
            });
        } catch (JSONException e) {
            // Only errors while building the body land here; network and server errors arrive
            // through onFailure above.
            e.printStackTrace();
            callback.onFailure(new ApiException("数据异常"));
        }
    }

    /**
     * Single-slot request whose reply holds ads as an array, parsed into YQMetaAdsModel with the
     * array visitor filter.
     */
    public void metaAds(String target, YQICourseCallback<YQMetaAdsModel> callback) {
        JSONObject requestBody = new JSONObject();
        JSONObject personaliseObject = new JSONObject();
        try {
            requestBody.put("target", target);
            personaliseObject.put("goods_tag", PermissionPreferences.getInstance().getBoolean("PREFERENCE_GOODS_TAG", true));
            personaliseObject.put("register_tag", PermissionPreferences.getInstance().getBoolean("PREFERENCE_REGISTER_TAG", true));
            requestBody.put("personalise", personaliseObject);
        } catch (JSONException e) {
            // A JSONException is only logged, so the request is still sent with the keys set
            // before it.
            e.printStackTrace();
        }

        RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBody);
        YQRetrofitHelper.getInstance().execute(apiService.getMetaAds(formatRequestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody bodyString) {
                try {
                    String result = bodyString.string();
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike getMetaAdsTarget, a reply without ads is not handled first; it goes
                    // straight to the filter and to Gson.
                    jsonObject = handleVisitorMetaAds(jsonObject);
                    YQMetaAdsModel model = YQGsonUtils.fromJson(jsonObject, YQMetaAdsModel.class);
                    callback.onSuccess(model);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new ApiException("数据异常"));
                }
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }
        });
    }



    public void messageCheckNewMessage(final YQICourseCallback<Integer> callback) {

        // The last check time comes from the per-user key, then the global key, then 0, so a
        // user's first check sends 0.
        long latestTime = UserPreferences.getInstance().getLong2("PREFERENCE_LAST_CHECK_NOTICE_" + UserSession.getInstance().getId(),
                UserPreferences.getInstance().getLong2("PREFERENCE_LAST_CHECK_NOTICE", 0L));

        JSONObject requestBody = new JSONObject();
        try {
            // latest_time uses the server-time seconds that userMessage stores after it fetches
            // messages.
            requestBody.put("latest_time", latestTime);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBody);
        YQRetrofitHelper.getInstance().execute(apiService.getMessageCheckNewMessage(formatRequestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody bodyString) {
                // count starts at 0, so a read or parse error still reports success with 0 instead
                // of a failure.
                int count = 0;
                try {
                    String jsonString = bodyString.string();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // optInt returns 0 when message_count is missing or not numeric.
                    count = jsonObject.optInt("message_count");
                } catch (IOException e) {
                    e.printStackTrace();
                    count = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                    count = 0;
                } finally {
                    // finally makes onSuccess run for every reply this observer receives, whether
                    // it parsed or not.
                    callback.onSuccess(count);
                }
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }
        });
    }

    public void userMessage(final YQResponseCallback callback) {
        JSONObject requestBody = new JSONObject();
        // Per-user cursor written by onSuccess below; the server returns messages starting from
        // this id.
        int fromId = UserPreferences.getInstance().getIntValue("NOTICE_FROM_MESSAGE_ID_" + UserSession.getInstance().getId());

        try {
            requestBody.put("from_message_id", fromId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBody);
        YQRetrofitHelper.getInstance().execute(apiService.getUserMessages(formatRequestBody), new YQBaseObserver<YQUserMessagesModel>() {
            @Override
            protected void onSuccess(YQUserMessagesModel model) {
                ArrayList<YQUserMessagesModel.Message> messages = model.getMessages();
                MessageCacheDao instance = new MessageCacheDao();
                // The cursor moves only when messages arrive: it is set to the first message's id,
                // and the whole batch is saved to the local message cache.
                if (messages != null && !messages.isEmpty()) {
                    UserPreferences.getInstance().putInt("NOTICE_FROM_MESSAGE_ID_" + UserSession.getInstance().getId(), messages.get(0).getId());
                    instance.saveUserMessages(messages);
                }
                //记录最后检查消息的时间
                UserPreferences.getInstance().putLong("PREFERENCE_LAST_CHECK_NOTICE_" + UserSession.getInstance().getId(), ServerTimeProvider.getInstance().getServerTimeSeconds());
                // The last-check time just above is written under the key that
                // messageCheckNewMessage reads, and it is written even when no messages came back,
                // so the next count starts from the server's current time.
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }
        });
    }

    public void userReadMessage(ArrayList<Integer> ids, final YQResponseCallback callback) {
        JSONObject requestBody = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            // Each id is unboxed; a null list or a null element throws inside the try, the error
            // is logged, and the request is still sent without message_ids.
            for (int id : ids) {
                array.put(id);
            }
            // An empty list sends an empty message_ids array.
            requestBody.put("message_ids", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBody);
        YQRetrofitHelper.getInstance().execute(apiService.getUserReadMessage(formatRequestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody bodyString) {
                // The reply body is not read; any successful response counts as done.
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }
        });
    }

    public void userDeleteMessage(ArrayList<Integer> ids, final YQResponseCallback callback) {
        JSONObject requestBody = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            // Same body shape as userReadMessage, posted to the delete endpoint; a null list or
            // element leaves message_ids out in the same way.
            for (int id : ids) {
                array.put(id);
            }
            requestBody.put("message_ids", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBody);
        YQRetrofitHelper.getInstance().execute(apiService.userDeleteMessages(formatRequestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody bodyString) {
                // As with marking read, the reply body is ignored.
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }
        });
    }


    /**
     * 批量上报广告位曝光率
     *
     * @param ads
     */
    public void adExposure(List<YQAd> ads) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {


            // Each ad becomes one entry with ad_id and ad_version; an empty list sends an empty
            // batch.
            for (YQAd ad : ads) {
                JSONObject object = new JSONObject();
                object.put("ad_id", ad.getId());
                object.put("ad_version", ad.getVersion());
                jsonArray.put(object);
            }
            jsonObject.put("batch_ads", jsonArray);
            RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.adExposure(formatRequestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody bodyString) {

                }

                @Override
                protected void onFailure(ApiException apiException) {
                    // On failure the whole batch goes to ExposureDao, so it joins the cached batch
                    // that the single-exposure methods send once the threshold is reached.
                    ExposureDao.getInstance().saveExposures(jsonArray);
                }
            });
        } catch (Exception e) {
            // Build errors, including a null list, are logged and nothing is sent or cached.
            e.printStackTrace();

        }
    }

    /**
     * 上报单条广告曝光
     */
    public void adExposure(JSONObject adObject) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The caller's object is sent as is, as a one-item batch, so it must already hold the
            // keys the endpoint expects.
            jsonArray.put(adObject);
            jsonObject.put("batch_ads", jsonArray);
            RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            // This execute call has no observer, and nothing here writes the entry to ExposureDao
            // when the send fails.
            YQRetrofitHelper.getInstance().execute(apiService.adExposure(formatRequestBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * 广告位上报点击率
     */
    public void adOperate(int adId, int version, boolean isClick) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_id", adId);
            jsonObject.put("ad_version", version);
            // isClick true sends open, false sends close.
            jsonObject.put("operation", isClick ? "open" : "close");
        } catch (JSONException e) {
            // A build error is logged and the request still goes out with the keys set before it.
            e.printStackTrace();
        }

        RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        // Sent without an observer, so the result is never reported back or cached.
        YQRetrofitHelper.getInstance().execute(apiService.adOperate(formatRequestBody));
    }

    /**
     * 根据广告位id 查询最新广告数据
     *
     * @param ids
     * @param callback
     */
    public void getAdQueryByIds(int questionMapId,List<String> ids, final YQICourseCallback<YQMetaAdsModel> callback) {
        // Offline, this returns without calling the callback.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // No ids also returns without calling the callback.
        if (ids == null || ids.size() <= 0) return;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String id : ids) {
                jsonArray.put(id);
            }
            jsonObject.put("ad_ids", jsonArray);

            RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getAdQueryByIds(formatRequestBody), new YQBaseObserver<ResponseBody>() {

                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    try {
                        String result = responseBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without ads is a success with an empty model, and nothing is
                        // stored.
                        if (!jsonObject.has("ads")) {
                            callback.onSuccess(new YQMetaAdsModel());
                            return;
                        }
                        // The array is filtered for visitors first, so the stored copy and the
                        // model both leave out ads with blank links.
                        jsonObject = handleVisitorMetaAds(jsonObject);
                        JSONArray jsonArray = jsonObject.optJSONArray("ads");
                        if (jsonArray != null) {
                            // The filtered ads are saved as a JSON string under questionMapId
                            // before the model is built.
                            QuestionDatabase.getInstance().setInterviewWelfareIds(questionMapId,jsonArray.toString());
                        }
                        YQMetaAdsModel model = YQGsonUtils.fromJson(jsonObject, YQMetaAdsModel.class);
                        callback.onSuccess(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(new ApiException("数据异常"));
                    }
                }
            });
        } catch (Exception e) {
            // Build errors are logged without calling the callback.
            e.printStackTrace();
        }
    }

    /**
     * Adds one exposure to the cached batch and sends the batch once its size reaches the
     * configured count. Example: with a count of 5 and 4 cached entries, the new one makes 5, so
     * the cache is cleared and all 5 are sent; with 2 cached, the new one makes 3 and only it is
     * saved.
     */
    public void adExposure(int adId, int version) {
        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("ad_id", adId);
            object.put("ad_version", version);
            JSONObject data = ExposureDao.getInstance().getExposuresJson();
            if (data == null) {
                // With no cached data, this exposure is neither saved nor sent.
                return;
            }
            JSONArray jsonArray = data.optJSONArray("batch_ads");
            jsonArray.put(object);
            //达到上报条件 清除缓存，并提交
            if (jsonArray.length() >= AppMetaConfig.getInstance().getSubmitAdsExposureCount()) {
                // The cache is cleared before sending and onFailure writes the whole batch back,
                // so a failed send stays cached and a successful one is not sent again.
                ExposureDao.getInstance().clearExposures();
                jsonObject.put("batch_ads", jsonArray);

                RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
                YQRetrofitHelper.getInstance().execute(apiService.adExposure(formatRequestBody), new YQBaseObserver<ResponseBody>() {

                    @Override
                    protected void onFailure(ApiException apiException) {
                        ExposureDao.getInstance().saveExposures(jsonArray);
                    }

                    @Override
                    protected void onSuccess(ResponseBody responseBody) {

                    }
                });
            } else {
                // Below the threshold only the new entry is saved; the copy appended to jsonArray
                // is discarded.
                ExposureDao.getInstance().saveExposure(adId, version);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    public void adExposure(YQAd ad) {
        // Ads whose novice flag is 1 are never counted or reported; the rest follow the same
        // batching as adExposure(int, int), using the ad's id and version.
        if (ad.getIsNovice() == 1) return;
        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("ad_id", ad.getId());
            object.put("ad_version", ad.getVersion());
            JSONObject data = ExposureDao.getInstance().getExposuresJson();
            if (data == null) {
                return;
            }
            JSONArray jsonArray = data.optJSONArray("batch_ads");
            // The new entry is appended to the cached list before the size check, so the count
            // includes it.
            jsonArray.put(object);
            //达到上报条件 清除缓存，并提交
            if (jsonArray.length() >= AppMetaConfig.getInstance().getSubmitAdsExposureCount()) {
                // As in the int overload, the cache is cleared first and restored only by
                // onFailure.
                ExposureDao.getInstance().clearExposures();
                jsonObject.put("batch_ads", jsonArray);

                RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
                YQRetrofitHelper.getInstance().execute(apiService.adExposure(formatRequestBody), new YQBaseObserver<ResponseBody>() {

                    @Override
                    protected void onFailure(ApiException apiException) {
                        ExposureDao.getInstance().saveExposures(jsonArray);
                    }

                    @Override
                    protected void onSuccess(ResponseBody responseBody) {

                    }
                });
            } else {
                // Only this ad's id and version are cached; the batch waits until a later call
                // reaches the threshold.
                ExposureDao.getInstance().saveExposure(ad.getId(), ad.getVersion());
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * 按考试方向、省份、课程和分段获取广告
     */
    public void metaAds(String target,String examTarget,List<String> provinces,List<String> courses,List<String> segments,YQICourseCallback<YQMetaAdsModel> callback) {
        // Null lists leave their key out, and an empty list is sent as an empty array. Each list
        // goes through Gson to a JSON string and back into a JSONArray, so two provinces become a
        // two-string array.
        JSONObject requestBody = new JSONObject();
        JSONObject personaliseObject = new JSONObject();
        try {
            requestBody.put("target", target);
            // exam_target is sent only when not empty, unlike the overload that takes a single
            // province.
            if (!TextUtils.isEmpty(examTarget)) {
                requestBody.put("exam_target", examTarget);
            }
            if (provinces != null) {
                String provinceArrayString = YQGsonUtils.toJson(provinces);
                JSONArray jsonArray = new JSONArray(provinceArrayString);
                requestBody.put("province", jsonArray);
            }
            if (courses != null) {
                String courseArrayString = YQGsonUtils.toJson(courses);
                JSONArray jsonArray = new JSONArray(courseArrayString);
                requestBody.put("course", jsonArray);
            }
            if (segments != null) {
                String segmentArrayString = YQGsonUtils.toJson(segments);
                JSONArray jsonArray = new JSONArray(segmentArrayString);
                requestBody.put("segment", jsonArray);
            }
            personaliseObject.put("goods_tag", PermissionPreferences.getInstance().getBoolean("PREFERENCE_GOODS_TAG", true));
            personaliseObject.put("register_tag", PermissionPreferences.getInstance().getBoolean("PREFERENCE_REGISTER_TAG", true));
            requestBody.put("personalise", personaliseObject);
        } catch (JSONException e) {
            // A JSONException, including one from parsing the Gson output, is logged and the
            // request is sent with the keys set so far.
            e.printStackTrace();
        }

        RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBody);
        YQRetrofitHelper.getInstance().execute(apiService.getMetaAds(formatRequestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody bodyString) {
                try {
                    String result = bodyString.string();
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply is handled as in the single-target overload: array visitor filter,
                    // then Gson into YQMetaAdsModel.
                    jsonObject = handleVisitorMetaAds(jsonObject);
                    YQMetaAdsModel model = YQGsonUtils.fromJson(jsonObject, YQMetaAdsModel.class);
                    callback.onSuccess(model);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new ApiException("数据异常"));
                }
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }
        });
    }

    /**
     * 不带省份的封装
     * @param target
     * @param examTarget
     * @param callback
     */
    public void metaAds(String target,String examTarget,YQICourseCallback<YQMetaAdsModel> callback) {
        // The empty province makes the overload below leave the province key out.
        metaAds(target,examTarget,"",callback);
    }

    /**
     * 带省份的封装
     * @param target
     * @param examTarget
     * @param province
     * @param callback
     */
    public void metaAds(String target,String examTarget,String province,YQICourseCallback<YQMetaAdsModel> callback) {
        JSONObject requestBody = new JSONObject();
        JSONObject personaliseObject = new JSONObject();
        try {
            requestBody.put("target", target);
            // exam_target is put unconditionally here; org.json removes the key when the value is
            // null, while an empty string is sent as it is.
            requestBody.put("exam_target", examTarget);
            // A blank province is left out; otherwise it is sent as a one-element array, in the
            // same shape as getCourseMall.
            if (!TextUtils.isEmpty(province)) {
                JSONArray provinces = new JSONArray();
                provinces.put(province);
                requestBody.put("province", provinces);
            }
            personaliseObject.put("goods_tag", PermissionPreferences.getInstance().getBoolean("PREFERENCE_GOODS_TAG", true));
            personaliseObject.put("register_tag", PermissionPreferences.getInstance().getBoolean("PREFERENCE_REGISTER_TAG", true));
            requestBody.put("personalise", personaliseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody formatRequestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestBody);
        YQRetrofitHelper.getInstance().execute(apiService.getMetaAds(formatRequestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody bodyString) {
                try {
                    String result = bodyString.string();
                    JSONObject jsonObject = new JSONObject(result);
                    // Same reply handling as the other metaAds overloads: visitor filter on the
                    // ads array, then Gson, with any error reported as the generic ApiException.
                    jsonObject = handleVisitorMetaAds(jsonObject);
                    YQMetaAdsModel model = YQGsonUtils.fromJson(jsonObject, YQMetaAdsModel.class);
                    callback.onSuccess(model);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new ApiException("数据异常"));
                }
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }
        });
    }
}
