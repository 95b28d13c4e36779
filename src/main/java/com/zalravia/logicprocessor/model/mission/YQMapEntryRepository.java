/*
 * Implements the entry data source by checking NetworkUtils on every call and using the remote
 * source when a network is available and the local source otherwise, so the choice can change
 * between calls. On the remote path, every read except entryQuery wraps the caller's callback. The
 * wrapper writes the result into the shared MapEntryCache singleton and, for some calls, reshapes
 * the model before passing it on; failures pass through unchanged. Writes update MapEntryCache
 * first and then forward to whichever source is chosen. One repository instance is kept in a
 * static field until reset() clears it.
 */
package com.zalravia.logicprocessor.model.mission;

import androidx.annotation.NonNull;

import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.data.cache.MapEntryCache;
import com.zalravia.extensible.request.RequestError;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.api.YQEntryListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapEntryGroupsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteEntriesModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLearntEntriesModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class YQMapEntryRepository implements YQMapEntryDataSource {
    /**
     * getInstance creates this instance once and returns it afterwards, ignoring the arguments of
     * later calls until reset() sets it back to null.
     */
    private static YQMapEntryRepository INSTANCE;
    /**
     * Both sources are fixed at construction; a different pair takes effect only after reset() and
     * a new getInstance call.
     */
    private final YQMapEntryDataSource mMapEntryRemoteDataSource;
    private final YQMapEntryDataSource mMapEntryLocalDataSource;

    private YQMapEntryRepository(@NonNull YQMapEntryDataSource userPracticeRemoteDataSource,
                                 @NonNull YQMapEntryDataSource userPracticeLocalDataSource) {
        this.mMapEntryRemoteDataSource = userPracticeRemoteDataSource;
        this.mMapEntryLocalDataSource = userPracticeLocalDataSource;
    }

    public static YQMapEntryRepository getInstance(
            YQMapEntryDataSource userPracticeRemoteDataSource,
            YQMapEntryDataSource userPracticeLocalDataSource) {
        if (null == INSTANCE) {
            INSTANCE = new YQMapEntryRepository(userPracticeRemoteDataSource, userPracticeLocalDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void entryQuery(int mapId, List<Integer> entryIds, final GetLearntEntriesCallback callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mMapEntryRemoteDataSource.entryQuery(mapId, entryIds, callback);
        } else {
            mMapEntryLocalDataSource.entryQuery(mapId, entryIds, callback);
        }
    }

    @Override
    public void getEntryGroup(final int mapId, final int learnt, final int forceRefresh, final GetEntryGroupCallback callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mMapEntryRemoteDataSource.getEntryGroup(mapId, learnt, forceRefresh, new GetEntryGroupCallback() {
                @Override
                public void onEntryGroupLoaded(YQMapEntryGroupsModel mapEntryGroupsModel) {
                    // Serializes the groups with Gson and reparses them as an org.json array for
                    // the cache. If parsing throws, the delete and save below are skipped, so the
                    // old cached groups stay and the caller is still given the remote model.
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(YQGsonUtils.toJson(mapEntryGroupsModel.getEntryGroups()));
                        // The delete runs before the save so that the saved array is not mixed
                        // with older groups stored under the same map and learnt value.
                        MapEntryCache.getInstance().deleteEntryGroupsByLearnt(mapId, learnt);
                        MapEntryCache.getInstance().saveEntryGroups(jsonArray, mapId, learnt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onEntryGroupLoaded(mapEntryGroupsModel);
                }

                @Override
                public void onDataNotAvailable(RequestError error) {
                    callback.onDataNotAvailable(error);
                }
            });
        } else {
            // Offline, the caller's callback goes to the local source unwrapped, so nothing is
            // cached or changed here.
            mMapEntryLocalDataSource.getEntryGroup(mapId, learnt, forceRefresh, callback);
        }
    }

    @Override
    public void getEntryLists(final int mapId, final int groupId, final int learnt, final int forceRefresh, final GetEntryListCallback callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mMapEntryRemoteDataSource.getEntryLists(mapId, groupId, learnt, forceRefresh, new GetEntryListCallback() {
                @Override
                public void onEntryListLoaded(YQEntryListsModel entryListsModel) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(YQGsonUtils.toJson(entryListsModel.getEntries()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Records 0 as this group's time, whereas getFavoriteEntryLists records the
                    // current time in seconds for favorite groups.
                    MapEntryCache.getInstance().updateEntryGroupTime(mapId, groupId, 0L);
                    // Entries are saved with saveEntryArray here, while the favorite and learnt
                    // reads use upsertEntries.
                    MapEntryCache.getInstance().saveEntryArray(jsonArray, mapId);
                    // initData(learnt) runs on both branches before the callback, so the caller
                    // gets the same preparation whether the list came from the server or the
                    // cache.
                    entryListsModel.initData(learnt);
                    callback.onEntryListLoaded(entryListsModel);
                }

                @Override
                public void onDataNotAvailable(RequestError error) {
                    callback.onDataNotAvailable(error);
                }
            });
        } else {
            mMapEntryLocalDataSource.getEntryLists(mapId, groupId, learnt, forceRefresh, new GetEntryListCallback() {
                @Override
                public void onEntryListLoaded(YQEntryListsModel entryListsModel) {
                    entryListsModel.initData(learnt);
                    callback.onEntryListLoaded(entryListsModel);
                }

                @Override
                public void onDataNotAvailable(RequestError error) {
                    callback.onDataNotAvailable(error);
                }
            });
        }
    }

    @Override
    public void getFavoriteEntries(final int mapId, String sort, final GetFavoriteEntriesCallback callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mMapEntryRemoteDataSource.getFavoriteEntries(mapId, sort, new GetFavoriteEntriesCallback() {
                @Override
                public void onDataNotAvailable(RequestError error) {
                    callback.onDataNotAvailable(error);
                }

                @Override
                public void onFavoriteEntriesLoaded(YQUserFavoriteEntriesModel userFavoriteEntriesModel) {
                    // filterData runs before both the callback and the serialization, so the
                    // caller and the cache both see only the filtered entries.
                    userFavoriteEntriesModel.filterData();
                    // The caller is notified before the cache is written, so a callback that reads
                    // MapEntryCache straight away still sees the older entries.
                    callback.onFavoriteEntriesLoaded(userFavoriteEntriesModel);
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(YQGsonUtils.toJson(userFavoriteEntriesModel.getEntries()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MapEntryCache.getInstance().upsertEntries(jsonArray, mapId);

                }
            });
        } else {
            mMapEntryLocalDataSource.getFavoriteEntries(mapId, sort, new GetFavoriteEntriesCallback() {
                @Override
                public void onDataNotAvailable(RequestError error) {
                    callback.onDataNotAvailable(error);
                }

                @Override
                public void onFavoriteEntriesLoaded(YQUserFavoriteEntriesModel userFavoriteEntriesModel) {
                    // The offline branch filters too, so both sources hand back models of the same
                    // shape.
                    userFavoriteEntriesModel.filterData();
                    callback.onFavoriteEntriesLoaded(userFavoriteEntriesModel);
                }
            });
        }
    }

    @Override
    public void getFavoriteEntryGroup(final int mapId, int forceRefresh, final GetFavoriteGroupEntriesCallback callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mMapEntryRemoteDataSource.getFavoriteEntryGroup(mapId, forceRefresh, new GetFavoriteGroupEntriesCallback() {
                @Override
                public void onFavoriteGroupEntriesLoaded(YQUserFavoriteEntriesModel userFavoriteEntriesModel) {
                    JSONArray jsonArray = null;
                    try {
                        // Only the entry groups are cached here; a JSONException skips
                        // saveFavoriteGroups, but the caller still gets the model.
                        jsonArray = new JSONArray(YQGsonUtils.toJson(userFavoriteEntriesModel.getEntryGroups()));
                        MapEntryCache.getInstance().saveFavoriteGroups(jsonArray, mapId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFavoriteGroupEntriesLoaded(userFavoriteEntriesModel);
                }

                @Override
                public void onDataNotAvailable(RequestError error) {
                    callback.onDataNotAvailable(error);
                }
            });
        } else {
            mMapEntryLocalDataSource.getFavoriteEntryGroup(mapId, forceRefresh, callback);
        }

    }

    @Override
    public void getFavoriteEntryLists(final int mapId, final int groupId, int forceRefresh, final GetFavoriteEntriesCallback callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mMapEntryRemoteDataSource.getFavoriteEntryLists(mapId, groupId, forceRefresh, new GetFavoriteEntriesCallback() {
                @Override
                public void onDataNotAvailable(RequestError error) {
                    callback.onDataNotAvailable(error);
                }

                @Override
                public void onFavoriteEntriesLoaded(YQUserFavoriteEntriesModel userFavoriteEntriesModel) {
                    userFavoriteEntriesModel.filterData();
                    callback.onFavoriteEntriesLoaded(userFavoriteEntriesModel);
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(YQGsonUtils.toJson(userFavoriteEntriesModel.getEntries()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stores the current time in whole seconds as this favorite group's time; for
                    // example, 12,345 ms since the epoch becomes 12.
                    MapEntryCache.getInstance().updateFavoriteGroupTime(mapId, groupId, System.currentTimeMillis() / 1000);
                    MapEntryCache.getInstance().upsertEntries(jsonArray, mapId);
                }
            });
        } else {
            mMapEntryLocalDataSource.getFavoriteEntryLists(mapId, groupId, forceRefresh, new GetFavoriteEntriesCallback() {
                @Override
                public void onDataNotAvailable(RequestError error) {
                    callback.onDataNotAvailable(error);
                }

                @Override
                public void onFavoriteEntriesLoaded(YQUserFavoriteEntriesModel userFavoriteEntriesModel) {
                    userFavoriteEntriesModel.filterData();
                    callback.onFavoriteEntriesLoaded(userFavoriteEntriesModel);
                }
            });
        }
    }

    @Override
    public void getLearntEntries(final int mapId, String sort, final GetLearntEntriesCallback callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mMapEntryRemoteDataSource.getLearntEntries(mapId, sort, new GetLearntEntriesCallback() {
                @Override
                public void onLearntEntriesLoaded(YQUserLearntEntriesModel userLearntEntriesModel) {
                    // 去掉文件夹
                    List<YQEntry> list = new ArrayList<>();
                    // Copies the non-folder entries into a separate list instead of removing items
                    // from the model's list during the for-each, which would throw
                    // ConcurrentModificationException; for 5 entries of which 2 are folders, 3
                    // remain.
                    for (YQEntry entry : userLearntEntriesModel.getEntries()) {
                        if (!entry.isFolder()) {
                            list.add(entry);
                        }
                    }
                    // Refills the model's own list in place, so getEntries() must return a mutable
                    // list that the model itself holds, not a copy.
                    userLearntEntriesModel.getEntries().clear();
                    userLearntEntriesModel.getEntries().addAll(list);

                    // 缓存数据
                    JSONArray jsonArray = null;
                    try {
                        // Serializes the filtered list, so folders are neither cached nor
                        // delivered; if parsing fails, nothing is cached and the caller still
                        // receives the filtered model.
                        jsonArray = new JSONArray(YQGsonUtils.toJson(list));
                        MapEntryCache.getInstance().upsertEntries(jsonArray, mapId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callback.onLearntEntriesLoaded(userLearntEntriesModel);
                }

                @Override
                public void onDataNotAvailable(RequestError error) {
                    callback.onDataNotAvailable(error);
                }
            });
        } else {
            // Offline results come straight from the local source, with no folder filtering in
            // this layer.
            mMapEntryLocalDataSource.getLearntEntries(mapId, sort, callback);
        }
    }

    /**
     * Clears the static instance even though it is called on an instance. The object it is called
     * on keeps working, and the next getInstance builds a new repository from its arguments.
     */
    public void reset() {
        INSTANCE = null;
    }

    @Override
    public void setEntryFavorite(final int mapId, YQEntry entry, final boolean favorite, YQResponseCallback callback) {
        // The cache is updated before the request on both branches, and the caller's callback goes
        // directly to the source, so this layer never sees the outcome and does not undo the cache
        // change.
        MapEntryCache.getInstance().setEntryFavorite(mapId, entry.getGroupId(), entry.getId(), favorite);
        // Passes the new favorite value together with the entry's current learnt state and true as
        // the last argument; setEntryLearnt passes the reverse pairing and false.
        MapEntryCache.getInstance().adjustEntryGroupCount(mapId, entry.getGroupId(), favorite, entry.isLearnt(), true);
        if (NetworkUtils.isNetworkAvailable()) {
            mMapEntryRemoteDataSource.setEntryFavorite(mapId, entry, favorite, callback);
        } else {
            mMapEntryLocalDataSource.setEntryFavorite(mapId, entry, favorite, callback);
        }
    }

    @Override
    public void setEntryLearnt(int mapId, YQEntry entry, boolean learnt, YQResponseCallback callback) {
        // The cache stores learnt as an int: 1 for true and 0 for false.
        MapEntryCache.getInstance().setEntryLearnt(mapId, entry.getGroupId(), entry.getId(), learnt ? 1 : 0);
        MapEntryCache.getInstance().adjustEntryGroupCount(mapId, entry.getGroupId(), entry.isFavorite(), learnt, false);
        if (NetworkUtils.isNetworkAvailable()) {
            mMapEntryRemoteDataSource.setEntryLearnt(mapId, entry, learnt, callback);
        } else {
            mMapEntryLocalDataSource.setEntryLearnt(mapId, entry, learnt, callback);
        }
    }
}
