/*
 * Routes map-related requests either to a remote or to a local data source, both held by a single
 * process-wide instance. On some successful remote responses it also updates local state before
 * answering the caller. Most calls only relay to the remote source. getMapQuery, getMapQueryId,
 * getUserMapsById, mapUsed and the getUserMaps overloads pick the remote source when NetworkUtils
 * reports a connection and the local one otherwise, and they never fall back to the other source.
 * Successful remote loads of the user's maps rebuild the in-memory YQUserMaps lists, and most of
 * these paths write that list to cache after the caller has been answered.
 */
package com.zalravia.logicprocessor.model.mission;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.cache.EntryDao;
import com.zalravia.cache.ExamCacheDao;
import com.zalravia.cache.db.PlayerControl;
import com.zalravia.cache.QuestionStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.api.YQMapRefreshModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapUserErrorCountModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 关于地图列表和地图详情等信息网络、缓存来源的统一调度。
 */

public class YQMapsRepository implements YQMapsDataSource {

    /**
     * Stays null until the first getInstance call, and becomes null again after reset.
     */
    private static YQMapsRepository INSTANCE = null;
    private final YQMapsDataSource mMapRemoteDataSource;  // remote data source
    private final YQMapsDataSource mMapLocalDataSource;   // cache data source

    private YQMapsRepository(@NonNull YQMapsDataSource mRemoteDataSource,
                             @NonNull YQMapsDataSource mLocalDataSource) {
        this.mMapRemoteDataSource = mRemoteDataSource;
        this.mMapLocalDataSource = mLocalDataSource;
    }

    /**
     * The instance is built on the first call only. Later calls return the existing instance and
     * ignore the data sources passed in, so new sources take effect only after reset.
     */
    public static YQMapsRepository getInstance(YQMapsDataSource mRemoteDataSource,
                                               YQMapsDataSource mLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new YQMapsRepository(mRemoteDataSource, mLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Keeps the local maps while submissions are pending and a local map is missing from
     * the fetched list or has more unlocked levels; otherwise replaces them with the fetched list.
     */
    private List<YQMap> parseMaps(List<YQMap> list) {
        SparseIntArray array = new SparseIntArray();
        for (YQMap map : list) {
            if (map.getType() <= 2) {
                array.put(map.getId(), map.getUnlockedLevelCount());
                map.populateProgressLevelData();
            }
        }
        List<YQMap> myMaps = YQUserMaps.getInstance().getMyMaps();
        if (!myMaps.isEmpty() && PlayerControl.getInstance().getTableRecordCount("TABLE_PENDING_SUBMIT") > 0) {
            for (YQMap map : myMaps) {
                if (array.indexOfKey(map.getId()) >= 0 && map.getUnlockedLevelCount() <= array.get(map.getId())) {
                    continue;
                }
                return myMaps;
            }
        }
        myMaps.clear();
        myMaps.addAll(list);
        return myMaps;
    }

    @Override
    public void addMap(final YQMap map,
                       @NonNull final GetUserAddMapCallback callback) {

        // Local state changes only after the server accepts the add. On failure the map object and
        // YQUserMaps are left untouched.
        mMapRemoteDataSource.addMap(map, new GetUserAddMapCallback() {

            @Override
            public void onSuccess() {
                // The added flag is set before the map is handed to YQUserMaps, so the map is
                // already marked when it is registered.
                map.setAdd(true);
                YQUserMaps.getInstance().addMap(map, true);
                callback.onSuccess();
            }

            @Override
            public void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

        });

    }

    @Override
    public void addMapByVip(YQMap map, int level,
                            @NonNull final GetUserAddMapCallback callback) {
        // Uses the same success handling as addMap; only the remote request differs, because it
        // carries the level.
        mMapRemoteDataSource.addMapByVip(map, level, new GetUserAddMapCallback() {
            @Override
            public void onSuccess() {
                map.setAdd(true);
                YQUserMaps.getInstance().addMap(map, true);
                callback.onSuccess();
            }

            @Override
            public void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

        });
    }

    @Override
    public void checkExistMaps(final String mainSubject,
                               final String subSubject,
                               @NonNull final CheckExistMapsCallback callback) {

        // Results and errors come straight from the remote source, with no cache fallback and no
        // local bookkeeping.
        mMapRemoteDataSource.checkExistMaps(mainSubject, subSubject, callback);

    }

    @Override
    public void checkNewMaps(final String mainSubject,
                             final String subSubject,
                             final long size,
                             final int isPay,
                             @NonNull final CheckNewMapsCallback callback) {

        mMapRemoteDataSource.checkNewMaps(mainSubject, subSubject, size, isPay, callback);

    }

    /**
     * Resets the stored user error count of the given map to zero.
     */
    public void clearMapUserErrorCountById(int mapId) {
        // Writes only the stored last count, to zero. The update time stamped by
        // getMapUserErrorCount is not changed.
        PlayerControl.getInstance().setLastUserErrorCount(mapId, 0);
    }

    @Override
    public void deleteMap(final int mapId,
                          @NonNull final DeleteUserMapCallback callback) {

        // Local cleanup runs only inside onSuccess, so a failed server delete leaves every local
        // record of the map in place.
        mMapRemoteDataSource.deleteMap(mapId, new DeleteUserMapCallback() {

            @Override
            public void onSuccess() {

                // If user deletes a map, his key items in the corresponding map should also be deleted.

                PlayerControl.getInstance().deleteMapCompletely(mapId);

                // Entries and entry groups for this mission are removed next, then favorite groups
                // and the last learned record, all keyed by the same map id.
                EntryDao.getInstance().deleteEntriesByMission(mapId);
                EntryDao.getInstance().deleteEntryGroupsByMission(mapId);

                EntryDao.getInstance().deleteFavoriteGroupsByMission(mapId);

                EntryDao.getInstance().deleteLastLearnedRecord(mapId);

                PlayerControl.getInstance().deleteErrorLibraryChoice(mapId);
                StudyDataManager.getInstance().removeStatus(mapId);

                // A new ExamCacheDao is created for this call. The map's cached exams are the last
                // data removed before the caller is told.
                ExamCacheDao examCacheDao = new ExamCacheDao();
                examCacheDao.deleteExamsByMapId(mapId);

                // The caller is notified only after every deletion call above has returned.
                callback.onSuccess();

            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }

        });

    }

    @Override
    public void getMapGuide(String types, String subjects,
                            @NonNull final GetMapGuideCallback callback) {
        mMapRemoteDataSource.getMapGuide(types, subjects, callback);
    }

    @Override
    public void getMapLists(final String types,
                            final String subjects,
                            final int userPay,
                            final boolean refresh,
                            @NonNull final LoadMapListsCallback callback) {
        // Always goes to the remote source regardless of connectivity, and the result is not
        // merged into YQUserMaps.
        mMapRemoteDataSource.getMapLists(types, subjects, userPay, refresh, callback);
    }

    @Override
    public void getMapQuery(final YQMap map,
                            @NonNull final GetMapQueryCallback callback) {

        // Connectivity is checked once per call. If the remote request then fails, the error goes
        // to the callback and the local source is not tried.
        if (NetworkUtils.isNetworkConnected()) {

            mMapRemoteDataSource.getMapQuery(map, callback);

        } else {

            mMapLocalDataSource.getMapQuery(map, callback);

        }

    }

    @Override
    public void getMapQueryByIds(List<Integer> mapIds,
                                 @NonNull final GetMapQueryByIdsCallback callback) {
        mMapRemoteDataSource.getMapQueryByIds(mapIds, callback);
    }

    @Override
    public void getMapQueryId(int vipId,
                              @NonNull final GetMapQueryIdCallback callback) {

        if (NetworkUtils.isNetworkConnected()) {

            mMapRemoteDataSource.getMapQueryId(vipId, callback);

        } else {

            mMapLocalDataSource.getMapQueryId(vipId, callback);

        }

    }

    @Override
    public void getMapRank(int mapId,
                           @NonNull final GetMapRankCallback callback) {
        mMapRemoteDataSource.getMapRank(mapId, callback);
    }

    @Override
    public void getMapRefresh(final int mapId,
                              final GetMapRefreshCallback callback) {

        // The caller is answered only after the question, relation-status and update-time storage
        // calls below have returned.
        mMapRemoteDataSource.getMapRefresh(mapId, new GetMapRefreshCallback() {

            @Override
            public void onMapRefreshLoaded(YQMapRefreshModel map) {

                // Only the first map bean is used. The response must carry at least one, because
                // get(0) on an empty list throws IndexOutOfBoundsException.
                YQMapRefreshModel.MapBean mapBean = map.getMap().get(0);

                JSONArray questionSum = null;
                JSONArray relationStatuses = null;

                // Gson output is reparsed into org.json arrays because the QuestionStore calls
                // take JSONArray. If the first conversion throws, the second is skipped, the stack
                // trace is printed, and any array not built stays null but is still passed on.
                try {
                    questionSum = new JSONArray(YQGsonUtils.toJson(mapBean.getQuestions()));
                    relationStatuses = new JSONArray(YQGsonUtils.toJson(mapBean.getQuestionStats()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Questions are saved before the relation statuses and records for this map id are
                // applied.
                QuestionStore.getInstance().saveQuestionArray(questionSum);
                QuestionStore.getInstance().applyRelationStatusAndRecords(relationStatuses, mapId);

                // The time carried by this response is stored as the map's downloaded update time.
                PlayerControl.getInstance().saveDownloadedUpdateTime(mapId, map.getTime());

                callback.onMapRefreshLoaded(map);

            }

            @Override
            public void onDataNotAvailable(ApiException error) {
                callback.onDataNotAvailable(error);
            }

        });

    }

    @Override
    public void getMapRelateAd(int pageIndex, int pageSize, int examId,
                               @NonNull final GetMapRelatedAdCallback callback) {

        mMapRemoteDataSource.getMapRelateAd(pageIndex, pageSize, examId, callback);
    }

    @Override
    public void getMapUserErrorCount(final YQMap map,
                                     @NonNull final GetUserErrorCountCallback callback) {

        // The local count is read first. A local failure reports onDataNotAvailable, and the
        // remote source is never asked.
        mMapLocalDataSource.getMapUserErrorCount(map, new GetUserErrorCountCallback() {
            @Override
            public void onDataNotAvailable(ApiException error) {
                callback.onDataNotAvailable(error);
            }

            @Override
            public void onUserErrorCount(final YQMapUserErrorCountModel localModel) {
                // A remote failure is reported the same way as a local one, and the local count
                // already read is discarded.
                mMapRemoteDataSource.getMapUserErrorCount(map, new GetUserErrorCountCallback() {
                    @Override
                    public void onDataNotAvailable(ApiException error) {
                        callback.onDataNotAvailable(error);
                    }

                    @Override
                    public void onUserErrorCount(YQMapUserErrorCountModel remoteModel) {

                        //缓存更新记录时间成功
                        PlayerControl.getInstance().setUserErrorCountUpdateTime(map.getId());

                        //如果接口错题数量 > 0，直接返回接口数量
                        if (remoteModel.getCount() > 0) {

                            // Only a positive remote count is saved as the last count; when the
                            // remote count is 0, the stored value is left unchanged. Example:
                            // remote 3 and local 5 returns the remote model and stores 3, while
                            // remote 0 and local 5 returns the local model with 5 and stores
                            // nothing.
                            PlayerControl.getInstance().setLastUserErrorCount(map.getId(), remoteModel.getCount());
                            callback.onUserErrorCount(remoteModel);

                        } else {

                            //如果本地DB数据 > 0, 返回dB数据
                            if (localModel.getCount() > 0) {

                                callback.onUserErrorCount(localModel);

                            } else {

                                //返回数据0
                                callback.onUserErrorCount(new YQMapUserErrorCountModel());
                            }

                        }

                    }
                });

            }

        });

    }

    @Override
    public void getMineUserMaps(@NonNull final JSONArray idArray,
                                @NonNull final LoadUserMapsCallback callback) {

        // The wrapper only relays both outcomes. The loaded maps are not added to YQUserMaps here.
        mMapRemoteDataSource.getMineUserMaps(idArray, new LoadUserMapsCallback() {

            @Override
            public void onDataNotAvailable(ApiException error) {
                callback.onDataNotAvailable(error);
            }

            @Override
            public void onUserMapsLoaded(List<YQMap> maps) {
                callback.onUserMapsLoaded(maps);
            }

        });

    }

    @Override
    public void getNewMapRelateAd(int pageIndex, int pageSize, int examId, int size,
                                  @NonNull final MapRelateAdCallback callback) {
        mMapRemoteDataSource.getNewMapRelateAd(pageIndex, pageSize, examId, size, callback);
    }

    @Override
    public void getPlanBUserMaps(final String types,
                                 final String subjects,
                                 final LoadUserMapsModelCallback callback) {

        mMapRemoteDataSource.getPlanBUserMaps(types, subjects, new LoadUserMapsModelCallback() {

            @Override
            public void onDataNotAvailable(ApiException error) {
                callback.onDataNotAvailable(error);
            }

            @Override
            public void onUserMapsLoaded(YQUserMapsModel maps) {

                // The tab is cleared before the null check, so a null model or a null list still
                // empties the in-memory maps for these types and subjects.
                YQUserMaps.getInstance().clearTabMaps(types, subjects);

                if (maps != null && maps.getMaps() != null) {

                    for (YQMap map : maps.getMaps()) {
                        YQUserMaps.getInstance().addMap(map, false);
                    }

                    // The model's list is replaced with what getMyMapsByExam returns for this tab
                    // after the adds. The caller therefore gets the maps as YQUserMaps holds them,
                    // not the raw response.
                    maps.setMaps(YQUserMaps.getInstance()
                                        .getMyMapsByExam(types, subjects));

                }

                // The caller is answered before the cache is written, and a null model is passed
                // through unchanged.
                callback.onUserMapsLoaded(maps);
                YQUserMaps.getInstance().writeMapListToCache();
            }

        });

    }

    @Override
    public void getProductRecentPayment(final GetMapRecentPaymentCallback callback) {
        mMapRemoteDataSource.getProductRecentPayment(callback);
    }

    @Override
    public void getQuestionBankProgress(final int id, final QuestionBankProgressCallback callback) {
        mMapRemoteDataSource.getQuestionBankProgress(id, callback);
    }

    @Override
    public void getQuestionBrushCollect(int id, QuestionBrushCollectCallback callback) {
        mMapRemoteDataSource.getQuestionBrushCollect(id, callback);
    }

    @Override
    public void getRecitePlanProgress(int mapId, RecitePlanProgressCallback callback) {
        mMapRemoteDataSource.getRecitePlanProgress(mapId, callback);
    }

    @Override
    public void getRecitePlanTaskEvaluate(int planId, int dayId, int taskId, String answerAdvance, int unknow, RecitePlanTaskEvaluateCallback callback) {
        mMapRemoteDataSource.getRecitePlanTaskEvaluate(planId, dayId, taskId, answerAdvance, unknow, callback);
    }

    @Override
    public void getUserMaps(@NonNull final LoadUserMapsCallback callback) {

        // Online, every in-memory map is cleared and rebuilt from the response. Offline, the local
        // source answers, and nothing in this method changes YQUserMaps.
        if (NetworkUtils.isNetworkConnected()) {

            mMapRemoteDataSource.getUserMaps(new LoadUserMapsCallback() {

                @Override
                public void onDataNotAvailable(ApiException error) {
                    callback.onDataNotAvailable(error);
                }

                @Override
                public void onUserMapsLoaded(List<YQMap> maps) {
                    // clearMaps drops every tab, unlike the per-tab clearTabMaps used by the
                    // overloads that take subjects.
                    YQUserMaps.getInstance().clearMaps();

                    for (YQMap map : maps) {
                        YQUserMaps.getInstance().addMap(map, false);
                    }

                    // The caller gets the full YQUserMaps list rather than the raw response, and
                    // the cache is written afterwards.
                    callback.onUserMapsLoaded(YQUserMaps.getInstance().getMyMaps());
                    YQUserMaps.getInstance().writeMapListToCache();
                }

            });

        } else {

            mMapLocalDataSource.getUserMaps(callback);

        }

    }

    @Override
    public void getUserMapsById(YQMap map,
                                @NonNull GetUserMapsByIdCallback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            mMapRemoteDataSource.getUserMapsById(map, callback);
        } else {
            mMapLocalDataSource.getUserMapsById(map, callback);
        }
    }

    /**
     * Get user maps online from remote API and put them into the in-memory user maps.
     * After new maps are gotten from network, old ones of the same tab are discarded.
     *
     * @param mainSubject Exam type.
     * @param subSubject  Subject type.
     */
    public void getUserMapsOnline(final String mainSubject,
                                  final String subSubject,
                                  @NonNull final LoadUserMapsCallback callback) {

        // Always calls the remote source without checking connectivity. Unlike the getUserMaps
        // overloads, it never calls writeMapListToCache.
        mMapRemoteDataSource.getUserMaps(mainSubject, subSubject, new LoadUserMapsCallback() {

            @Override
            public void onUserMapsLoaded(List<YQMap> maps) {

                YQUserMaps.getInstance().clearTabMaps(mainSubject, subSubject);

                for (YQMap map : maps) {
                    YQUserMaps.getInstance().addMap(map, false);
                }

                callback.onUserMapsLoaded(YQUserMaps.getInstance().getMyMapsByExam(mainSubject,
                                                                                   subSubject));

            }

            @Override
            public void onDataNotAvailable(ApiException error) {
                callback.onDataNotAvailable(error);
            }

        });

    }

    @Override
    public void getVouchMapLists(ArrayList<Integer> mapIds,
                                 @NonNull final LoadUserMapsCallback callback) {

        mMapRemoteDataSource.getVouchMapLists(mapIds, callback);

    }

    @Override
    public void mapUsed(YQMap map) {

        // Usage is reported to one source, chosen by connectivity. The new flag is then cleared
        // both on the map and in PlayerControl on every call, whichever source was used.
        if (NetworkUtils.isNetworkConnected()) {

            mMapRemoteDataSource.mapUsed(map);

        } else {

            mMapLocalDataSource.mapUsed(map);

        }


        map.setNew(false);
        PlayerControl.getInstance().clearMapNew(map.getId());
    }

    @Override
    public void pdfList(int vipId,
                        @NonNull final PdfListCallback callback) {
        mMapRemoteDataSource.pdfList(vipId, callback);
    }

    @Override
    public void reciteSummary(String subject, ReciteSummaryCallback callback) {
        mMapRemoteDataSource.reciteSummary(subject, callback);
    }

    @Override
    public void recitedLists(int type, ReciteSummaryCallback callback) {
        mMapRemoteDataSource.recitedLists(type, callback);
    }

    /**
     * Drops the singleton instance.
     */
    public void reset() {
        // Only the static reference is cleared. Code holding the old object keeps using it, and
        // the next getInstance builds a new instance with whatever sources it is given.
        INSTANCE = null;
    }

    @Override
    public void updateSortTime(final int mapId,
                               final boolean isTop,
                               @NonNull final TrialStatusMapCallback callback) {

        mMapRemoteDataSource.updateSortTime(mapId, isTop, callback);

    }

    @Override
    public void userSetTopTime(int mapId, long time, final YQResponseCallback callback) {

        // The wrapper forwards both outcomes unchanged, and no local state is updated when the top
        // time is set.
        mMapRemoteDataSource.userSetTopTime(mapId, time, new YQResponseCallback() {

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess() {

                callback.onSuccess();

            }

        });

    }

    @Override
    public void getMapQuery(int vipId,
                            @NonNull final GetMapQueryCallback callback) {

        if (NetworkUtils.isNetworkConnected()) {

            mMapRemoteDataSource.getMapQuery(vipId, callback);

        } else {

            mMapLocalDataSource.getMapQuery(vipId, callback);

        }

    }

    @Override
    public void getUserMaps(String mainSubject, String subSubject, @NonNull final LoadUserMapsCallback callback) {

        if (NetworkUtils.isNetworkConnected()) {

            // Online, this follows the same tab rebuild as getUserMapsOnline and then writes the
            // cache after the caller is answered. Offline, the local source answers directly.
            mMapRemoteDataSource.getUserMaps(mainSubject, subSubject, new LoadUserMapsCallback() {
                @Override
                public void onDataNotAvailable(ApiException error) {
                    callback.onDataNotAvailable(error);
                }

                @Override
                public void onUserMapsLoaded(List<YQMap> maps) {

                    YQUserMaps.getInstance().clearTabMaps(mainSubject, subSubject);

                    for (YQMap map : maps) {
                        YQUserMaps.getInstance().addMap(map, false);
                    }

                    callback.onUserMapsLoaded(YQUserMaps.getInstance().getMyMapsByExam(mainSubject, subSubject));
                    YQUserMaps.getInstance().writeMapListToCache();
                }

            });

        } else {

            mMapLocalDataSource.getUserMaps(mainSubject, subSubject, callback);

        }

    }

    @Override
    public void getUserMaps(final String mainSubject, final String subSubject,
                            @NonNull final LoadUserMapsAndReciteCallback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            // The remote source gets a plain LoadUserMapsCallback adapter that answers only
            // through onUserMapsLoaded and onDataNotAvailable. Offline, the recite-aware callback
            // itself goes to the local source.
            mMapRemoteDataSource.getUserMaps(mainSubject, subSubject, new LoadUserMapsCallback() {
                @Override
                public void onDataNotAvailable(ApiException error) {
                    callback.onDataNotAvailable(error);
                }

                @Override
                public void onUserMapsLoaded(List<YQMap> maps) {

                    YQUserMaps.getInstance().clearTabMaps(mainSubject, subSubject);

                    for (YQMap map : maps) {
                        YQUserMaps.getInstance().addMap(map, false);
                    }

                    callback.onUserMapsLoaded(YQUserMaps.getInstance().getMyMapsByExam(mainSubject, subSubject));
                    YQUserMaps.getInstance().writeMapListToCache();
                }
            });
        } else {

            mMapLocalDataSource.getUserMaps(mainSubject, subSubject, callback);
        }
    }

}
