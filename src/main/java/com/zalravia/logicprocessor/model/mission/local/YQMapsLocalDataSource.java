/*
 * Local implementation of the maps data source, backed by the QuestionDatabase and YQUserMaps
 * singletons. Each read hands YQLocalDataSourceHelper.executeRead two objects. The first is an
 * ObservableOnSubscribe that loads the value and emits it once. The second is a YQBaseSubscriber
 * that passes a success to the callback's loaded method and an ApiException to onDataNotAvailable.
 * The only write, mapUsed, passes an Action to executeWrite instead. One instance is shared
 * through getInstance.
 */
package com.zalravia.logicprocessor.model.mission.local;

import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseSubscriber;
import com.zalravia.logicprocessor.model.YQLocalDataSourceHelper;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQMapUserErrorCountModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

public class YQMapsLocalDataSource implements YQMapsDataSource {

    /**
     * Set once in the constructor to the database singleton.
     */
    private QuestionDatabase mMapDao;

    /**
     * volatile is what makes the double-checked locking in getInstance valid: without it another
     * thread could see a reference to a not yet fully constructed instance.
     */
    private static volatile YQMapsLocalDataSource INSTANCE = null;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each building an instance.
     */
    public static YQMapsLocalDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (YQMapsLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YQMapsLocalDataSource();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private YQMapsLocalDataSource() {

        mMapDao = QuestionDatabase.getInstance();
    }

    @Override
    public void getMapQueryByIds(List<Integer> mapIds, final GetMapQueryByIdsCallback callback) {

    }

    /**
     * Loads the map with this id from the database and gives it to onMapQueryLoaded as loaded.
     * RxJava 2 emitters reject null items, so a null from loadMap ends in an error signal instead
     * of a loaded map.
     */
    @Override
    public void getMapQuery(int mapId, final GetMapQueryCallback callback) {

        YQLocalDataSourceHelper.getInstance().executeRead(new ObservableOnSubscribe<YQMap>() {
            @Override
            public void subscribe(ObservableEmitter<YQMap> e) {
                YQMap newMap = QuestionDatabase.getInstance().loadMap(mapId);
                e.onNext(newMap);
            }
        }, new YQBaseSubscriber<YQMap>() {
            @Override
            protected void onSuccess(YQMap map) {
                callback.onMapQueryLoaded(map);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }
        });

    }

    /**
     * Same result as getMapQuery(int, callback): the callback receives the map loaded from the
     * database.
     */
    @Override
    public void getMapQueryId(int mapId, final GetMapQueryIdCallback callback) {

        YQLocalDataSourceHelper.getInstance().executeRead(new ObservableOnSubscribe<YQMap>() {
            @Override
            public void subscribe(ObservableEmitter<YQMap> e) {
                YQMap newMap = QuestionDatabase.getInstance().loadMap(mapId);
                // The return value is discarded, so this call matters only for whatever it does
                // inside YQUserMaps, and it runs before the map is emitted.
                YQUserMaps.getInstance().getMyMaps();
                e.onNext(newMap);
            }
        }, new YQBaseSubscriber<YQMap>() {
            @Override
            protected void onSuccess(YQMap map) {
                callback.onMapQueryLoaded(map);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }
        });

    }

    /**
     * Refreshes the caller's own YQMap in place rather than returning the freshly loaded copy, so
     * the callback receives the very instance that was passed in and other holders of it see the
     * new data. Only map.getId() is used for the lookup.
     */
    @Override
    public void getMapQuery(YQMap map, final GetMapQueryCallback callback) {

        YQLocalDataSourceHelper.getInstance().executeRead(new ObservableOnSubscribe<YQMap>() {
            @Override
            public void subscribe(ObservableEmitter<YQMap> e) {
                // If loadMap returns null, the first setter below throws a NullPointerException
                // inside subscribe, which RxJava routes to the error path.
                YQMap newMap = QuestionDatabase.getInstance().loadMap(map.getId());

                map.setChapterData(newMap.getChapterData());
                map.setProgress(newMap.getProgress());
                map.setLevels(newMap.getLevels());
                map.setRank(newMap.getRank());
                map.setPracticeMode(newMap.getPracticeMode());
                map.setMetaData(newMap.getMetaData());
                map.setAllRank(newMap.getAllRank());

                // Runs only after every field above has been copied, so it works from the
                // refreshed state rather than a mix of old and new values.
                map.populateProgressLevelData();

                e.onNext(map);
            }
        }, new YQBaseSubscriber<YQMap>() {
            @Override
            protected void onSuccess(YQMap map) {
                callback.onMapQueryLoaded(map);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }
        });
    }

    @Override
    public void getMapGuide(String exam, String type, GetMapGuideCallback callback) {

    }

    @Override
    public void getMapRefresh(int mapId, GetMapRefreshCallback callback) {

    }

    @Override
    public void addMap(YQMap mLSMap, GetUserAddMapCallback callback) {

    }

    @Override
    public void addMapByVip(YQMap q, int type, GetUserAddMapCallback callback) {

    }

    @Override
    public void getMapRank(int mapId, GetMapRankCallback callback) {

    }

    /**
     * Looks the map up in YQUserMaps by the argument's id rather than in the database; only the id
     * of the passed map is used.
     */
    @Override
    public void getUserMapsById(final YQMap map, final GetUserMapsByIdCallback callback) {

        YQLocalDataSourceHelper.getInstance().executeRead(new ObservableOnSubscribe<YQMap>() {
            @Override
            public void subscribe(ObservableEmitter<YQMap> e) {
                YQMap newMap = YQUserMaps.getInstance().getMapById(map.getId());

                e.onNext(newMap);
            }
        }, new YQBaseSubscriber<YQMap>() {
            @Override
            protected void onSuccess(YQMap map) {
                callback.onUserMapsByIdLoaded(map);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }
        });

    }

    @Override
    public void getMapRelateAd(int userId, int mapId, int size, GetMapRelatedAdCallback callback) {

    }

    /**
     * The database only supplies a bare count, and the model wrapping it is built on the
     * subscriber side.
     */
    @Override
    public void getMapUserErrorCount(final YQMap map, final GetUserErrorCountCallback callback) {

        YQLocalDataSourceHelper.getInstance().executeRead(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {

                // A null Integer here would be rejected by the emitter just like a null map.
                Integer count = QuestionDatabase.getInstance().getLastUserErrorCount(map.getId());

                e.onNext(count);
            }
        }, new YQBaseSubscriber<Integer>() {
            @Override
            protected void onSuccess(Integer count) {

                // Example: a stored count of 4 reaches the callback as a model whose count is 4.
                YQMapUserErrorCountModel model = new YQMapUserErrorCountModel();
                model.setCount(count);

                callback.onUserErrorCount(model);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }
        });

    }

    @Override
    public void updateSortTime(int i, final boolean b, TrialStatusMapCallback callback) {

    }

    @Override
    public void deleteMap(int id, DeleteUserMapCallback callback) {

    }

    /**
     * The parameter is a whole YQMap despite its name; only its id is written. No callback is
     * taken, so the caller learns neither when nor whether the write finished.
     */
    @Override
    public void mapUsed(final YQMap id) {

        Action action = new Action() {
            @Override
            public void run() {

                // Only flags the map in the database; nothing is sent from here.
                QuestionDatabase.getInstance().markMapShouldSync(id.getId());
            }
        };

        YQLocalDataSourceHelper.getInstance().executeWrite(action);
    }

    @Override
    public void userSetTopTime(int i, long l, YQResponseCallback callback) {

    }

    @Override
    public void pdfList(int mapId, PdfListCallback callback) {

    }

    @Override
    public void checkNewMaps(String testType, String exam, long lastTime, int num, CheckNewMapsCallback callback) {

    }

    /**
     * Returns every map YQUserMaps holds for the user, with no filtering.
     */
    @Override
    public void getUserMaps(final LoadUserMapsCallback callback) {

        YQLocalDataSourceHelper.getInstance().executeRead(new ObservableOnSubscribe<List<YQMap>>() {
            @Override
            public void subscribe(ObservableEmitter<List<YQMap>> e) {

                List<YQMap> newList = YQUserMaps.getInstance().getMyMaps();

                e.onNext(newList);
            }
        }, new YQBaseSubscriber<List<YQMap>>() {
            @Override
            protected void onSuccess(List<YQMap> list) {
                callback.onUserMapsLoaded(list);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }
        });

    }

    /**
     * Same as getUserMaps(callback) but narrowed by exam and testType through getMyMapsByExam.
     */
    @Override
    public void getUserMaps(String exam, String testType, final LoadUserMapsCallback callback) {

        YQLocalDataSourceHelper.getInstance().executeRead(new ObservableOnSubscribe<List<YQMap>>() {
            @Override
            public void subscribe(ObservableEmitter<List<YQMap>> e) {

                List<YQMap> newList = YQUserMaps.getInstance().getMyMapsByExam(exam, testType);

                e.onNext(newList);
            }
        }, new YQBaseSubscriber<List<YQMap>>() {
            @Override
            protected void onSuccess(List<YQMap> list) {
                callback.onUserMapsLoaded(list);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }
        });

    }

    /**
     * Only the "TYPE_MISSION" entry is ever filled, and the callback receives just that list, so
     * the result matches getUserMaps(exam, testType, LoadUserMapsCallback).
     */
    @Override
    public void getUserMaps(String exam, String testType, final LoadUserMapsAndReciteCallback callback) {

        // Created once per call and captured by both anonymous classes; it is the same object that
        // subscribe emits.
        final Map<String, List<YQMap>> missionAndReciteMap = new HashMap<>();
        YQLocalDataSourceHelper.getInstance().executeRead(new ObservableOnSubscribe<Map<String, List<YQMap>>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, List<YQMap>>> e) throws Exception {
                List<YQMap> newList = YQUserMaps.getInstance().getMyMapsByExam(exam, testType);
                missionAndReciteMap.put("TYPE_MISSION", newList);
                e.onNext(missionAndReciteMap);
            }
        }, new YQBaseSubscriber<Map<String, List<YQMap>>>() {
            @Override
            protected void onSuccess(Map<String, List<YQMap>> stringListMap) {
                // Reads the list from the captured map rather than from the parameter; both refer
                // to the same object, so the result is identical.
                List<YQMap> mapList = missionAndReciteMap.get("TYPE_MISSION");
                callback.onUserMapsLoaded(mapList);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }
        });
    }

    @Override
    public void getMineUserMaps(JSONArray moduleIds, final LoadUserMapsCallback callback) {

        YQLocalDataSourceHelper.getInstance().executeRead(new ObservableOnSubscribe<List<YQMap>>() {
            @Override
            public void subscribe(ObservableEmitter<List<YQMap>> e) throws Exception {

            }
        }, new YQBaseSubscriber<List<YQMap>>() {
            @Override
            protected void onSuccess(List<YQMap> maps) {
                callback.onUserMapsLoaded(maps);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }
        });
    }

    @Override
    public void getVouchMapLists(ArrayList<Integer> moduleIds, LoadUserMapsCallback callback) {

    }

    @Override
    public void getProductRecentPayment(GetMapRecentPaymentCallback callback) {

    }

    @Override
    public void checkExistMaps(String exam, String testType, CheckExistMapsCallback callback) {

    }

    @Override
    public void getMapLists(String exam, String testType, int filterType, boolean getFetchIds, LoadMapListsCallback callback) {

    }

    @Override
    public void getNewMapRelateAd(int userId, int mapId, int size, int cid, MapRelateAdCallback callback) {

    }

    @Override
    public void reciteSummary(String exam, ReciteSummaryCallback callback) {

    }

    @Override
    public void recitedLists(int planId, ReciteSummaryCallback callback) {

    }

    @Override
    public void getQuestionBankProgress(int planId, QuestionBankProgressCallback callback) {

    }

    @Override
    public void getQuestionBrushCollect(int planId, QuestionBrushCollectCallback callback) {

    }

    @Override
    public void getPlanBUserMaps(String exam, String testType, LoadUserMapsModelCallback callback) {

    }

    @Override
    public void getRecitePlanTaskEvaluate(int questionBankId, int entryId, int status, String statusName, int star, RecitePlanTaskEvaluateCallback callback) {

    }

    @Override
    public void getRecitePlanProgress(int mapId, RecitePlanProgressCallback callback) {

    }
}
