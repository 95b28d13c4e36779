/*
 * Sends the app's map-related requests to the server and turns each reply into a callback,
 * implementing YQMapsDataSource. Every method builds a JSON object from its arguments and formats
 * it into a RequestBody, usually through the shared YQRetrofitHelper. It then runs a
 * YQMapApiService call with a YQBaseObserver, which forwards the parsed reply or the ApiException
 * to the caller's callback. Some success paths also change shared state: the crystal balance in
 * UserSession, fields of a YQMap passed in by the caller, level stats and saved maps in
 * QuestionDatabase, the YQUserMaps list and its cache, and a last-check time in UserPreferences.
 * One instance is shared through getInstance until reset clears it.
 */
package com.zalravia.logicprocessor.model.mission.remote;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.account.AppContext;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQOutTimeRetrofitHelper;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQResponseSuccessModel;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.common.YQPdfListInfo;
import com.zalravia.logicprocessor.model.mission.YQIMapCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapQueryModel;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQProgressInMap;
import com.zalravia.logicprocessor.model.mission.YQQuestionBankProgressBean;
import com.zalravia.logicprocessor.model.mission.YQQuestionBrushCollectBean;
import com.zalravia.logicprocessor.model.mission.YQRecentPayment;
import com.zalravia.logicprocessor.model.mission.YQRecitePlanProgressBean;
import com.zalravia.logicprocessor.model.mission.YQStatsInMap;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.YQUserMapsModel;
import com.zalravia.logicprocessor.model.mission.api.YQGetReciteLevel;
import com.zalravia.logicprocessor.model.mission.api.YQMapApiService;
import com.zalravia.logicprocessor.model.mission.api.YQMapGuideModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapQueryByIdsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapRankModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapRefreshModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapUserErrorCountModel;
import com.zalravia.logicprocessor.model.mission.api.YQNewMapsModel;
import com.zalravia.logicprocessor.model.mission.api.YQReciteSummaryModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserAddMapModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQMapsRemoteDataSource implements YQMapsDataSource {

    /**
     * Shared instance, built lazily by getInstance. After reset sets it to null, the next
     * getInstance call builds a new object with a newly created apiService.
     */
    private static YQMapsRemoteDataSource INSTANCE;

    /**
     * Retrofit service proxy, created once in the constructor. Every request in this class goes
     * through it, including getPlanBUserMaps, which runs it on a separate helper.
     */
    private YQMapApiService apiService;

    /**
     * Private, so getInstance is the only way to get an instance. The API proxy comes from the
     * shared YQRetrofitHelper and is created here once per instance.
     */
    private YQMapsRemoteDataSource() {
        apiService = YQRetrofitHelper.getInstance().create(YQMapApiService.class);
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call until
     * reset runs.
     */
    public static YQMapsRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQMapsRemoteDataSource();
        }
        return INSTANCE;
    }

    /**
     * Sends an empty JSON object to the user-maps endpoint, with no exam, test type, module or map
     * filter. On success it does the same work as userMapsObserver: it stores the crystal balance
     * and then hands on only the map list.
     */
    @Override
    public void getUserMaps(final LoadUserMapsCallback callback) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getUserMaps(body), new YQBaseObserver<YQUserMapsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQUserMapsModel yqUserMapsModel) {
                // The balance is written before the callback runs, so a listener that reads
                // UserSession inside onUserMapsLoaded already sees the new value.
                UserSession.getInstance().setCrystals(yqUserMapsModel.getCrystals());
                callback.onUserMapsLoaded(yqUserMapsModel.getMaps());
            }
        });
    }

    /**
     * Loads the user's maps of the given modules from user/my_maps. The crystal balance in the
     * reply is stored like in getUserMaps.
     */
    @Override
    public void getMineUserMaps(JSONArray moduleIds, final LoadUserMapsCallback callback) {
        // If putting the array fails, the exception is only printed and the request still goes
        // out, with an empty object as its body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module_ids", moduleIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getUserMaps(body), userMapsObserver(callback));
    }

    /**
     * Filters the user-maps request by exam and test_type. It shares userMapsObserver with
     * getMineUserMaps, so both store crystals the same way and pass on only the map list.
     */
    @Override
    public void getUserMaps(String exam, String testType, final LoadUserMapsCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam", exam);
            jsonObject.put("test_type", testType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getUserMaps(body), userMapsObserver(callback));
    }

    /**
     * Passes the maps of a user/my_maps reply on, storing its crystal balance first.
     */
    private YQBaseObserver<YQUserMapsModel> userMapsObserver(final LoadUserMapsCallback callback) {
        // A new observer is built for each request because it captures the caller's callback.
        // Failures reach onDataNotAvailable unchanged.
        return new YQBaseObserver<YQUserMapsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQUserMapsModel yqUserMapsModel) {
                UserSession.getInstance().setCrystals(yqUserMapsModel.getCrystals());
                callback.onUserMapsLoaded(yqUserMapsModel.getMaps());
            }
        };
    }

    /**
     * Calls the same user-maps endpoint with show_tab set to true. Unlike the other user-map
     * loaders, it passes the whole YQUserMapsModel to the callback and does not write the crystal
     * balance to UserSession.
     */
    @Override
    public void getPlanBUserMaps(String exam, String testType, final LoadUserMapsModelCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam", exam);
            jsonObject.put("test_type", testType);
            jsonObject.put("show_tab", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A separate YQOutTimeRetrofitHelper is built with 10 for this call only. Both formatting
        // the body and executing the request go through it, not through the shared singleton
        // helper.
        YQOutTimeRetrofitHelper outTimeRetrofitHelper = new YQOutTimeRetrofitHelper(10);
        RequestBody body = outTimeRetrofitHelper.formatRequestBody(jsonObject);
        outTimeRetrofitHelper.execute(apiService.getUserMaps(body), new YQBaseObserver<YQUserMapsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQUserMapsModel yqUserMapsModel) {
                callback.onUserMapsLoaded(yqUserMapsModel);
            }
        });
    }

    @Override
    public void getUserMaps(String exam, String testType, final LoadUserMapsAndReciteCallback callback) {

    }

    /**
     * Asks for the user data of one map by map_id and merges it into the caller's map object,
     * which is the object returned through onUserMapsByIdLoaded. The crystal balance is stored in
     * every success case, before the list is checked.
     */
    @Override
    public void getUserMapsById(YQMap map, final GetUserMapsByIdCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", map.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getUserMaps(body), new YQBaseObserver<YQUserMapsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQUserMapsModel yqUserMapsModel) {
                UserSession.getInstance().setCrystals(yqUserMapsModel.getCrystals());
                // Only the first map of the reply is used. If the list is empty, the caller's map
                // goes back through the callback unchanged and nothing is written to
                // QuestionDatabase.
                if (!yqUserMapsModel.getMaps().isEmpty()) {
                    YQMap currentMap = yqUserMapsModel.getMaps().get(0);
                    YQStatsInMap stats = currentMap.getStats();
                    YQProgressInMap progress = currentMap.getProgress();
                    map.setProgress(progress);
                    map.setStats(stats);
                    map.setRank(currentMap.getRank());
                    map.setAllRank(currentMap.getAllRank());
                    // Runs after progress, stats and both ranks have been set on the map, and
                    // before updateLevelStats writes the map's level stats to the database.
                    map.populateProgressLevelData();
                    QuestionDatabase.getInstance().updateLevelStats(map);
                }
                callback.onUserMapsByIdLoaded(map);
            }
        });
    }

    /**
     * Fetches the full map by id and copies the reply into the caller's map, which is the object
     * passed back. Fields that come from progress, and any writes to QuestionDatabase, happen only
     * when the reply carries progress. Failures go to onDataNotAvailable unchanged.
     */
    @Override
    public void getMapQuery(YQMap map, final GetMapQueryCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", map.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getMapQuery(body), new YQBaseObserver<YQMapQueryModel>() {
            @Override
            protected void onSuccess(YQMapQueryModel queryModel) {
                YQMap currentMap = queryModel.getMap();
                YQProgressInMap progress = queryModel.getProgress();
                YQStatsInMap stats = currentMap.getStats();

                // Records whether the reply had a progress object. The callback can use this to
                // tell a map with user progress from one without it.
                map.setHasProgress(progress != null);
                // Chapter data from the server is copied only when the caller's map has none.
                // Chapter data the map already holds is kept, even if the reply's data differs.
                if (map.getChapterData().isEmpty())
                    map.setChapterData(currentMap.getChapterData());
                map.setLevels(currentMap.getLevels());
                map.setCourse(currentMap.getCourse());
                map.setTag(currentMap.getTag());
                map.setPracticeMode(currentMap.getPracticeMode());
                map.setMetaData(currentMap.getMetaData());
                map.setExam(currentMap.getExam());
                map.setTestType(currentMap.getTestType());
                map.setLevelCount(currentMap.getLevelCount());
                map.setProfileImgs(currentMap.getProfileImgs());
                map.setInstructionImgs(currentMap.getInstructionImgs());

                map.setUnlockType(currentMap.getUnlockType());
                map.setRewards(currentMap.getRewards());
                map.setContacts(currentMap.getContacts());
                map.setPower(currentMap.getPower());
                map.setDiscountInfo(currentMap.getDiscountInfo());
                map.setStages(currentMap.getStages());
                map.setDepositActivitySwitch(currentMap.getDepositActivitySwitch());
                map.setDepositActivityTime(currentMap.getDepositActivityTime());
                map.setPrice(currentMap.getPrice());

                // Purchase, trial, VIP, expiration and finish data come only from progress. When
                // progress is null, the caller's map keeps its earlier values for these fields.
                if (progress != null) {
                    map.setRecitedQuestionsCount(progress.getRecitedQuestionsCount());
                    map.setBought(progress.getIsBought());
                    map.setExpiration(progress.getExpiration());
                    map.setPayTime(progress.getPayTime());
                    map.setRefundDay(progress.getRefundDay());
                    map.setIsFinished(progress.getIsFinished());
                    map.setFinishedChapterCount(progress.getFinishedChapterCount());
                    map.setIsTrial(progress.getIsTrial());
                    map.setSortTime(progress.getSortTime());
                    map.setIsVip(progress.getIsVip());
                }

                map.setTrialDays(currentMap.getTrialDays());
                map.setDepositActivityType(currentMap.getDepositActivityType());
                map.setTotalQuestionsCount(currentMap.getTotalQuestionsCount());
                map.setFeedbackChapterIds(currentMap.getFeedbackChapterIds());
                map.setChapterCount(currentMap.getChapterCount());
                map.setAdd(currentMap.isAdd());
                map.setStudyNum(currentMap.getStudyNum());

                // With no progress, the map is returned without progress, stats or rank, and
                // nothing is saved to QuestionDatabase.
                if (progress == null) {
                    callback.onMapQueryLoaded(map);
                    return;
                }
                // Progress and stats are set first, then level data is rebuilt, then level stats
                // are updated and the whole map is saved. The database writes therefore reflect
                // this reply.
                map.setProgress(progress);
                map.setStats(stats);
                map.setRank(currentMap.getRank());
                map.setAllRank(currentMap.getAllRank());
                map.populateProgressLevelData();
                QuestionDatabase.getInstance().updateLevelStats(map);
                QuestionDatabase.getInstance().saveMap(map);
                // Scores are saved only when the progress carries them. A null score list leaves
                // any scores already saved for this map id in place.
                if (progress.getScore() != null)
                    QuestionDatabase.getInstance().saveProgressScores(map.getId(), progress.getScore());
                callback.onMapQueryLoaded(map);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }
        });
    }

    /**
     * Same query as getMapQuery, but it works on the map object from the reply and returns that
     * object instead of merging into one the caller holds.
     */
    @Override
    public void getMapQueryId(final int mapId, final GetMapQueryIdCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getMapQuery(body), new YQBaseObserver<YQMapQueryModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQMapQueryModel queryModel) {
                YQMap map = queryModel.getMap();
                YQProgressInMap progress = queryModel.getProgress();
                YQStatsInMap stats = map.getStats();

                // Only hasProgress and the progress-based fields below take values from outside
                // the reply's own map object.
                map.setHasProgress(progress != null);
                map.setChapterData(map.getChapterData());
                map.setLevels(map.getLevels());
                map.setCourse(map.getCourse());
                map.setTag(map.getTag());
                map.setPracticeMode(map.getPracticeMode());
                map.setMetaData(map.getMetaData());

                map.setExam(map.getExam());
                map.setTestType(map.getTestType());
                map.setProfileImgs(map.getProfileImgs());
                map.setInstructionImgs(map.getInstructionImgs());
                map.setFeedbackChapterIds(map.getFeedbackChapterIds());

                map.setUnlockType(map.getUnlockType());
                map.setRewards(map.getRewards());
                map.setContacts(map.getContacts());
                map.setPower(map.getPower());
                map.setDiscountInfo(map.getDiscountInfo());
                map.setStages(map.getStages());
                map.setDepositActivitySwitch(map.getDepositActivitySwitch());
                map.setDepositActivityTime(map.getDepositActivityTime());

                // Unlike getMapQuery(YQMap), this block does not set the expiration.
                if (progress != null){
                    map.setRecitedQuestionsCount(progress.getRecitedQuestionsCount());
                    map.setBought(progress.getIsBought());
                    map.setPayTime(progress.getPayTime());
                    map.setRefundDay(progress.getRefundDay());
                    map.setIsFinished(progress.getIsFinished());
                    map.setFinishedChapterCount(progress.getFinishedChapterCount());
                    map.setIsTrial(progress.getIsTrial());
                    map.setSortTime(progress.getSortTime());
                    map.setIsVip(progress.getIsVip());
                }

                map.setTrialDays(map.getTrialDays());
                map.setDepositActivityType(map.getDepositActivityType());
                map.setTotalQuestionsCount(map.getTotalQuestionsCount());

                // Progress is assigned even when it is null. So populateProgressLevelData, both
                // QuestionDatabase writes and the getMyMaps call run on every successful reply
                // here, unlike the early return in getMapQuery(YQMap).
                map.setProgress(progress);
                map.setStats(stats);
                map.setRank(map.getRank());
                map.setAllRank(map.getAllRank());
                map.populateProgressLevelData();
                map.setChapterCount(map.getChapterCount());
                map.setStudyNum(map.getStudyNum());
                map.setAdd(map.isAdd());
                // The level stats are updated and the map is saved before YQUserMaps is asked for
                // its maps and before the callback runs.
                QuestionDatabase.getInstance().updateLevelStats(map);
                QuestionDatabase.getInstance().saveMap(map);
                // The value that getMyMaps returns is not used here.
                YQUserMaps.getInstance().getMyMaps();
                callback.onMapQueryLoaded(map);
            }
        });
    }

    /**
     * Fetches several maps in one request and merges each into the shared YQUserMaps list. A null
     * list fails at once with an empty ApiException and sends no request. An empty list is sent as
     * an empty map_ids array.
     */
    @Override
    public void getMapQueryByIds(List<Integer> mapIds, final GetMapQueryByIdsCallback callback) {
        if (mapIds == null) {
            callback.onDataNotAvailable(new ApiException());
            return;
        }
        JSONArray array = new JSONArray();
        // Each Integer is unboxed to int here, so a null element in mapIds throws a
        // NullPointerException before any request is made.
        for (int id : mapIds) {
            array.put(id);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getMapQueryByIds(body), new YQBaseObserver<YQMapQueryByIdsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQMapQueryByIdsModel byIdsModel) {
                // setMapValues runs on the reply before its maps are read, so the maps added below
                // already carry whatever it sets.
                byIdsModel.setMapValues();
                List<YQMap> maps = byIdsModel.getMaps();
                // Every map is added with false, and the cache is written once after the loop
                // rather than once per map. The callback then receives the whole reply model.
                for (YQMap map : maps)
                    YQUserMaps.getInstance().addMap(map, false);
                YQUserMaps.getInstance().writeMapListToCache();
                callback.onMapQueryByIdsLoaded(byIdsModel);
            }
        });
    }

    /**
     * position is not sent to the server. It is used only on success, where initMapLists gets it
     * together with exam and testType to build the lists the callback receives.
     */
    @Override
    public void getMapLists(String exam, String testType, final int position, boolean showTab, final LoadMapListsCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam", exam);
            jsonObject.put("test_type", testType);
            jsonObject.put("show_tab", showTab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getMapLists(body), new YQBaseObserver<YQMapListsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQMapListsModel yqMapListsModel) {
                callback.onMapListsLoaded(yqMapListsModel.initMapLists(position, exam, testType));
            }
        });
    }

    /**
     * Building the body and executing the request both sit inside the try block. If a put throws a
     * JSONException, no request is sent and neither callback method is called.
     */
    @Override
    public void getMapGuide(String exam, String testType, final GetMapGuideCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("test_type", testType);
            jsonObject.put("exam", exam);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getMapGuide(body), new YQBaseObserver<YQMapGuideModel>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onDataNotAvailable(exception);
                }

                @Override
                protected void onSuccess(YQMapGuideModel yqMapGuideModel) {
                    callback.onMapGuideLoaded(yqMapGuideModel);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Not part of the data-source interface. It reports through the generic YQIMapCallback,
     * passing the YQGetReciteLevel reply to onSuccess. As in getMapGuide, a JSONException skips
     * both the request and the callback.
     */
    public void getUserGetReciteLevel(int mapId, int realLevelId, final YQIMapCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            jsonObject.put("real_level_id", realLevelId);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getUserGetReciteLevel(body), new YQBaseObserver<YQGetReciteLevel>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                protected void onSuccess(YQGetReciteLevel yqMapGuideModel) {
                    callback.onSuccess(yqMapGuideModel);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the map to the user's maps on the server and copies the reply into the caller's map
     * object. The callback's onSuccess takes no data, so callers read the updated fields from that
     * map.
     */
    @Override
    public void addMap(final YQMap map, final GetUserAddMapCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", map.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.addMap(body), new YQBaseObserver<YQUserAddMapModel>() {

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQUserAddMapModel userAddMapModel) {
                map.setChapterData(userAddMapModel.getChapters());
                map.setUrl(userAddMapModel.getMapUrl());
                map.setAllRank(userAddMapModel.getAllRank());
                map.setNew(userAddMapModel.isNew());
                // Only maps of type 2 get the prepare guide, ad ids and score. For these maps,
                // map.getProgress() and the reply's user map must be non-null, because the score
                // is written into the existing progress object.
                if (map.getType() == 2 ) {
                    map.setPrepareGuide(userAddMapModel.getPrepareGuide());
                    map.setAdIds(userAddMapModel.getAdIds());
                    map.getProgress().setScore(userAddMapModel.getUserMap().getScore());
                    map.populateProgressLevelData();
                }
                // A balance of zero or less in the reply leaves the stored crystals alone. For
                // example, a reply of 0 keeps the old balance, while a reply of 35 stores 35.
                if (userAddMapModel.getCrystals() > 0)
                    UserSession.getInstance().setCrystals(userAddMapModel.getCrystals());
                // Tablet mode is switched on for every successful add, before the callback runs.
                // addMapByVip does not do this.
                ResourceHelper.getInstance().setTabletMode(true);
                callback.onSuccess();
            }
        });
    }

    /**
     * Same as addMap, but it sends vip_id and calls the VIP add endpoint. It applies the same type
     * 2 handling and positive-crystals rule, and it does not change tablet mode.
     */
    @Override
    public void addMapByVip(final YQMap map, int vipId, final GetUserAddMapCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", map.getId());
            jsonObject.put("vip_id", vipId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.addMapByVip(body), new YQBaseObserver<YQUserAddMapModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQUserAddMapModel userAddMapModel) {
                map.setChapterData(userAddMapModel.getChapters());
                map.setUrl(userAddMapModel.getMapUrl());
                map.setAllRank(userAddMapModel.getAllRank());
                map.setNew(userAddMapModel.isNew());
                if (map.getType() == 2 ) {
                    map.setPrepareGuide(userAddMapModel.getPrepareGuide());
                    map.setAdIds(userAddMapModel.getAdIds());
                    map.getProgress().setScore(userAddMapModel.getUserMap().getScore());
                    map.populateProgressLevelData();
                }
                if (userAddMapModel.getCrystals() > 0)
                    UserSession.getInstance().setCrystals(userAddMapModel.getCrystals());
                callback.onSuccess();
            }
        });
    }

    /**
     * Returns the rank model for one map without changing it. As with the other methods whose try
     * block wraps execute, a JSONException means no request and no callback.
     */
    @Override
    public void getMapRank(int mapId, final GetMapRankCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getMapRank(body), new YQBaseObserver<YQMapRankModel>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onDataNotAvailable(exception);
                }

                @Override
                protected void onSuccess(YQMapRankModel rankModel) {
                    callback.onMapRankLoaded(rankModel);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether any maps exist for an exam and test type, limited to the type codes in the
     * array. The array always holds 5 and 6, and 4 comes first only while AppContext reports it is
     * ready.
     */
    @Override
    public void checkExistMaps(String exam, String testType, final CheckExistMapsCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam", exam);
            jsonObject.put("test_type", testType);
            JSONArray array = new JSONArray();
            if (AppContext.getInstance().isReady())
                array.put(4);
            array.put(5);
            array.put(6);
            jsonObject.put("type", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.checkExistMaps(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // Starts as false, so a missing field, an unreadable body or JSON that does not
                // parse all report false. The callback is still called in each case.
                boolean existMaps = false;
                try {
                    String response = responseBody.string();
                    JSONObject object = new JSONObject(response);
                    // Only the integer 1 means true. For example, {"exist_maps":1} gives true,
                    // while {} gives optInt's default of 0 and so false.
                    existMaps = object.optInt("exist_maps") == 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onSuccess(existMaps);
            }
        });
    }

    /**
     * Asks for maps that are new since lastClickTime, with the same type array as checkExistMaps.
     * tab_id is sent only when tabId is not -1.
     */
    @Override
    public void checkNewMaps(String exam, String testType, long lastClickTime, int tabId, final CheckNewMapsCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam", exam);
            jsonObject.put("test_type", testType);
            JSONArray array = new JSONArray();
            if (AppContext.getInstance().isReady())
                array.put(4);
            array.put(5);
            array.put(6);
            jsonObject.put("type", array);
            jsonObject.put("last_click_time", lastClickTime);
            if (tabId != -1) {
                jsonObject.put("tab_id", tabId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.checkNewMaps(body), new YQBaseObserver<YQNewMapsModel>() {
            @Override
            protected void onSuccess(YQNewMapsModel newMapsModel) {
                // The server time in seconds is stored under a key built from exam, test type, the
                // optional tab id and the user id. For example, exam A, test type B, tab 3 and
                // user 7 give PREFERENCE_LAST_CHECK_NEW_MAP_TIME_A_B_3_7, and with tab -1 the key
                // is PREFERENCE_LAST_CHECK_NEW_MAP_TIME_A_B_7. The time is stored only on success,
                // and before the callback runs.
                if (tabId != -1) {
                    UserPreferences.getInstance().putLong("PREFERENCE_LAST_CHECK_NEW_MAP_TIME_" + exam + "_" + testType + "_" + tabId + "_" + UserSession.getInstance().getId(), ServerTimeProvider.getInstance().getServerTimeSeconds());
                } else {
                    UserPreferences.getInstance().putLong("PREFERENCE_LAST_CHECK_NEW_MAP_TIME_" + exam + "_" + testType + "_" + UserSession.getInstance().getId(), ServerTimeProvider.getInstance().getServerTimeSeconds());
                }
                callback.onSuccess(newMapsModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        });
    }

    /**
     * Sends the last error-count update time that QuestionDatabase holds for this map, so the
     * reply can be limited to changes after it. This method does not write the returned counts or
     * a new timestamp back to the database.
     */
    @Override
    public void getMapUserErrorCount(YQMap map, final GetUserErrorCountCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", map.getId());
            long timestamp = QuestionDatabase.getInstance().getUserErrorCountUpdateTime(map.getId());
            jsonObject.put("timestamp", timestamp);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getUserErrorCount(body), new YQBaseObserver<YQMapUserErrorCountModel>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onDataNotAvailable(exception);
                }

                @Override
                protected void onSuccess(YQMapUserErrorCountModel errorCountModel) {
                    callback.onUserErrorCount(errorCountModel);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sends delete_data set to true along with the map id. On success the callback gets no
     * payload, and this class changes no local list or database entry.
     */
    @Override
    public void deleteMap(int mapId, final DeleteUserMapCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);

            jsonObject.put("delete_data", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.deleteMap(body), new YQBaseObserver<YQResponseSuccessModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQResponseSuccessModel successModel) {
                callback.onSuccess();
            }
        });

    }

    /**
     * Merges the queried map into the object already held by YQUserMaps. If YQUserMaps has no map
     * with that id, the reply's map is added with false and becomes that object. Nothing is saved
     * to QuestionDatabase here.
     */
    @Override
    public void getMapQuery(int mapId, final GetMapQueryCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getMapQuery(body), new YQBaseObserver<YQMapQueryModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQMapQueryModel queryModel) {
                YQMap map = queryModel.getMap();
                YQProgressInMap progress = queryModel.getProgress();
                YQMap currentMap = YQUserMaps.getInstance().getMapById(map.getId());
                // After this block currentMap is always set, because a missing entry is replaced
                // by the reply's map.
                if (currentMap == null) {
                    currentMap = map;
                    YQUserMaps.getInstance().addMap(currentMap, false);
                }
                // With no progress in the reply, the reply's own map is returned with hasProgress
                // false, and the map held by YQUserMaps is not updated.
                if (currentMap == null || progress == null) {
                    map.setHasProgress(progress != null);
                    callback.onMapQueryLoaded(map);
                    return;
                }
                currentMap.setHasProgress(true);
                currentMap.setChapterData(map.getChapterData());
                currentMap.setLevels(map.getLevels());
                currentMap.setCourse(map.getCourse());
                currentMap.setTag(map.getTag());
                currentMap.setPracticeMode(map.getPracticeMode());
                currentMap.setMetaData(map.getMetaData());
                currentMap.setStats(map.getStats());
                currentMap.setRank(map.getRank());
                currentMap.setAllRank(map.getAllRank());
                currentMap.populateProgressLevelData();

                currentMap.setExam(map.getExam());
                currentMap.setTestType(map.getTestType());
                currentMap.setProfileImgs(map.getProfileImgs());
                currentMap.setInstructionImgs(map.getInstructionImgs());
                currentMap.setStartTime(map.getStartTime());
                currentMap.setEndTime(map.getEndTime());
                currentMap.setPrice(map.getPrice());
                currentMap.setStartSaleTime(map.getStartSaleTime());
                currentMap.setEndSaleTime(map.getEndSaleTime());
                currentMap.setRecitedQuestionsCount(progress.getRecitedQuestionsCount());
                currentMap.setBought(progress.getIsBought());
                currentMap.setPayTime(progress.getPayTime());
                currentMap.setRefundDay(progress.getRefundDay());
                currentMap.setIsFinished(progress.getIsFinished());

                currentMap.setTrialDays(map.getTrialDays());
                currentMap.setDepositActivityType(map.getDepositActivityType());
                currentMap.setTotalQuestionsCount(map.getTotalQuestionsCount());

                currentMap.setFeedbackChapterIds(map.getFeedbackChapterIds());

                currentMap.setUnlockType(map.getUnlockType());
                currentMap.setRewards(map.getRewards());
                currentMap.setContacts(map.getContacts());
                currentMap.setPower(map.getPower());
                currentMap.setDiscountInfo(map.getDiscountInfo());
                currentMap.setStages(map.getStages());
                currentMap.setDepositActivitySwitch(map.getDepositActivitySwitch());
                currentMap.setDepositActivityTime(map.getDepositActivityTime());

                // This reads the same progress object as the local progress above, so these
                // setters run again with the values already set, plus the finished-chapter, trial,
                // sort-time and VIP fields.
                YQProgressInMap progressInMap = queryModel.getProgress();
                if (progressInMap != null) {
                    currentMap.setRecitedQuestionsCount(progressInMap.getRecitedQuestionsCount());
                    currentMap.setBought(progressInMap.getIsBought());
                    currentMap.setPayTime(progressInMap.getPayTime());
                    currentMap.setRefundDay(progressInMap.getRefundDay());
                    currentMap.setIsFinished(progressInMap.getIsFinished());
                    currentMap.setFinishedChapterCount(progressInMap.getFinishedChapterCount());
                    currentMap.setIsTrial(progressInMap.getIsTrial());
                    currentMap.setSortTime(progressInMap.getSortTime());
                    currentMap.setIsVip(progressInMap.getIsVip());
                }
                currentMap.setChapterCount(map.getChapterCount());
                currentMap.setAdd(map.isAdd());
                currentMap.setStudyNum(map.getStudyNum());
                // The callback receives the object held by YQUserMaps. When that map existed
                // before this call, this is a different object from the reply's map.
                currentMap.setProgress(progress);
                callback.onMapQueryLoaded(currentMap);
            }
        });
    }

    /**
     * The download time is read from QuestionDatabase before the body is built. It is sent as a
     * one-element latest_time array matching the one-element map_ids array, so the two arrays stay
     * aligned by index.
     */
    @Override
    public void getMapRefresh(int mapId, final GetMapRefreshCallback callback) {
        long latestTime = QuestionDatabase.getInstance().getDownloadedUpdateTime(mapId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_ids", new JSONArray().put(mapId));
            jsonObject.put("latest_time", new JSONArray().put(latestTime));
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getMapRefresh(body), new YQBaseObserver<YQMapRefreshModel>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onDataNotAvailable(exception);
                }

                @Override
                protected void onSuccess(YQMapRefreshModel refreshModel) {
                    callback.onMapRefreshLoaded(refreshModel);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the map id and topTime. The reply body is not read, and success is reported with no
     * data.
     */
    @Override
    public void userSetTopTime(int mapId, long topTime, final YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            jsonObject.put("top_time", topTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.userSetTopTime(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Reports the map as used and gives nothing back: there is no callback, and this execute
     * overload receives no observer. The id is wrapped in a one-element map_ids array.
     */
    @Override
    public void mapUsed(YQMap map) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_ids", new JSONArray().put(map.getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.setMapUsed(body));
    }

    /**
     * Wraps the single pdfId in a one-element pdf_ids array and passes the parsed YQPdfListInfo to
     * the callback unchanged.
     */
    @Override
    public void pdfList(int pdfId, final PdfListCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(pdfId);
            jsonObject.put("pdf_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.pdfList(body), new YQBaseObserver<YQPdfListInfo>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQPdfListInfo info) {
                callback.onSuccess(info);
            }
        });

    }

    /**
     * The level id is sent as a string under the key word_filling_real_level_id, and the summary
     * model is passed on unchanged.
     */
    @Override
    public void reciteSummary(String realLevelId, final ReciteSummaryCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("word_filling_real_level_id", realLevelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.reciteSummary(body), new YQBaseObserver<YQReciteSummaryModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQReciteSummaryModel yqReciteSummaryModel) {
                callback.onSuccess(yqReciteSummaryModel);
            }
        });

    }

    /**
     * Uses the same callback type and reply model as reciteSummary, but calls a different endpoint
     * keyed by map_id.
     */
    @Override
    public void recitedLists(int mapId, final ReciteSummaryCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.recitedLists(body), new YQBaseObserver<YQReciteSummaryModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQReciteSummaryModel yqReciteSummaryModel) {
                callback.onSuccess(yqReciteSummaryModel);
            }
        });

    }

    /**
     * The reply is read as raw text and only its result object is passed on. If result is missing
     * or is not an object, optJSONObject gives null and the callback receives null.
     */
    @Override
    public void getMapRelateAd(int mapId, int chapterId, int levelId, final GetMapRelatedAdCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            jsonObject.put("chapter_id", chapterId);
            jsonObject.put("level_id", levelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getMapRelateAd(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    String response = responseBody.string();
                    JSONObject object = new JSONObject(response);
                    callback.onMapRelatedAdLoaded(object.optJSONObject("result"));
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable(new ApiException());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onDataNotAvailable(new ApiException());
                }

            }
        });
    }

    /**
     * Only clears the static field. Objects that already hold the old instance keep using it and
     * its apiService until they call getInstance again.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * A mapId of 0 returns at once, without a request and without calling the callback. Any
     * exception while building or sending the request is printed, and the callback is not called
     * either.
     */
    @Override
    public void updateSortTime(int mapId, boolean isSetTrial, final TrialStatusMapCallback callback) {
        if (mapId == 0)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            jsonObject.put("is_set_trial", isSetTrial);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.updateSortTime(body), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    callback.onSuccess();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getMapRelateAd, but it also sends real_level_id and passes the whole parsed reply, not
     * just its result object. Any read or parse error becomes onFailure with an empty
     * ApiException.
     */
    @Override
    public void getNewMapRelateAd(int mapId, int chapterId, int levelId, int realLevelId, final MapRelateAdCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            jsonObject.put("chapter_id", chapterId);
            jsonObject.put("level_id", levelId);
            jsonObject.put("real_level_id", realLevelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getNewMapRelateAd(body), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    String response = responseBody.string();
                    JSONObject object = new JSONObject(response);
                    callback.onSuccess(object);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new ApiException());
                }
            }
        });
    }

    /**
     * Each id is unboxed with intValue, so a null element throws before any request is made.
     * Unlike the user-map loaders above, the crystal balance is not stored from this reply.
     */
    @Override
    public void getVouchMapLists(ArrayList<Integer> ids,final LoadUserMapsCallback callback) {
        JSONArray array = new JSONArray();
        for (Integer id:ids){
            array.put(id.intValue());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getVouchMapLists(body), new YQBaseObserver<YQUserMapsModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQUserMapsModel yqUserMapsModel) {
                callback.onUserMapsLoaded(yqUserMapsModel.getMaps());
            }
        });
    }

    @Override
    public void getRecitePlanTaskEvaluate(int mapId, int chapterId, int levelId, String taskId, int current, final RecitePlanTaskEvaluateCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            jsonObject.put("chapter_id", chapterId);
            jsonObject.put("level_id", levelId);
            // taskId is sent under the key content and current under the key star. On success the
            // raw ResponseBody is passed to the callback unread.
            jsonObject.put("content", taskId);
            jsonObject.put("star", current);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getRecitePlanTaskEvaluate(body), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                protected void onSuccess(ResponseBody body) {
                    callback.onSuccess(body);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the recite-plan progress for one map and passes the bean on unchanged. Any exception
     * while building or sending the request is only printed, and then the callback is not called.
     */
    @Override
    public void getRecitePlanProgress(int mapId, final RecitePlanProgressCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getRecitePlanProgress(body), new YQBaseObserver<YQRecitePlanProgressBean>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                protected void onSuccess(YQRecitePlanProgressBean yqMapRecitePlanProgressBean) {
                    callback.onSuccess(yqMapRecitePlanProgressBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as getRecitePlanProgress, but for the question-brush collect data of a map.
     * Nothing is cached or stored here.
     */
    @Override
    public void getQuestionBrushCollect(int mapId, final QuestionBrushCollectCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getQuestionBrushCollect(body), new YQBaseObserver<YQQuestionBrushCollectBean>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                protected void onSuccess(YQQuestionBrushCollectBean yqQuestionBrushCollectBean) {
                    callback.onSuccess(yqQuestionBrushCollectBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern again, for question-bank progress. The bean goes straight to the callback.
     */
    @Override
    public void getQuestionBankProgress(int mapId, final QuestionBankProgressCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("map_id", mapId);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getQuestionBankProgress(body), new YQBaseObserver<YQQuestionBankProgressBean>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                protected void onSuccess(YQQuestionBankProgressBean yqQuestionBankProgressBean) {
                    callback.onSuccess(yqQuestionBankProgressBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty JSON object, because the request takes no parameters. The recent-payment
     * model is passed to onMapRecentPaymentLoaded as it arrives.
     */
    @Override
    public void getProductRecentPayment(final GetMapRecentPaymentCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getProductRecentPayment(body), new YQBaseObserver<YQRecentPayment>() {
                @Override
                protected void onFailure(ApiException exception) {
                    callback.onDataNotAvailable(exception);
                }

                @Override
                protected void onSuccess(YQRecentPayment yqRecentPayment) {
                    callback.onMapRecentPaymentLoaded(yqRecentPayment);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
