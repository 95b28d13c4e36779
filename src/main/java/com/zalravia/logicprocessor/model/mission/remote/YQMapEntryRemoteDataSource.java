/*
 * Remote implementation of the map-entry data source. Each method builds a JSON object, turns it
 * into a RequestBody with YQRetrofitHelper.formatRequestBody, and runs the matching
 * YQMapApiService call through YQRetrofitHelper.execute. A YQBaseObserver then forwards the parsed
 * model to the callback, or the ApiException to onDataNotAvailable or onFailure. If building the
 * JSON throws, the exception is printed, no request is made and the callback is not called.
 * entryQuery also writes returned entries into EntryDao, and both entry-list queries read a stored
 * time from EntryDao to send as latest_time.
 */
package com.zalravia.logicprocessor.model.mission.remote;

import com.zalravia.cache.EntryDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQMapEntryDataSource;
import com.zalravia.logicprocessor.model.mission.api.YQEntryListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapApiService;
import com.zalravia.logicprocessor.model.mission.api.YQMapEntryGroupsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteEntriesModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLearntEntriesModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQMapEntryRemoteDataSource implements YQMapEntryDataSource {

    /**
     * Retrofit proxy created in the constructor, so each instance keeps the one it was built with.
     */
    private YQMapApiService apiService;

    /**
     * Static holder; reset clears it so the next getInstance builds a fresh instance and a fresh
     * apiService.
     */
    private static YQMapEntryRemoteDataSource INSTANCE;

    /**
     * Creates the instance lazily on first call, and again after reset.
     */
    public static YQMapEntryRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQMapEntryRemoteDataSource();
        }

        return INSTANCE;
    }

    private YQMapEntryRemoteDataSource() {
        apiService = YQRetrofitHelper.getInstance().create(YQMapApiService.class);
    }

    /**
     * Only drops the static reference; code still holding the old instance keeps using it and its
     * old apiService.
     */
    public void reset() {

        INSTANCE = null;
    }

    /**
     * Sends map_id and the entries string under "type" to the learnt-entries endpoint, and hands
     * the model to the callback unchanged.
     */
    @Override
    public void getLearntEntries(int mapId, String entries, final GetLearntEntriesCallback callback) {

        JSONObject javaRoot = new JSONObject();
        try {
            javaRoot.put("map_id", mapId);
            javaRoot.put("type", entries);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(javaRoot);

            YQRetrofitHelper.getInstance().execute(apiService.getUserLearntEntries(requestBody), new YQBaseObserver<YQUserLearntEntriesModel>() {
                @Override
                protected void onSuccess(YQUserLearntEntriesModel model) {
                    callback.onLearntEntriesLoaded(model);
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given entry ids with map_id, then caches the returned entries locally before
     * notifying the callback. The outer catch takes any Exception, so a null list is printed and
     * swallowed without calling the callback.
     */
    @Override
    public void entryQuery(final int mapId, List<Integer> entries, final GetLearntEntriesCallback callback) {

        try {
            JSONObject entry = new JSONObject();
            JSONArray array = new JSONArray();

            // Copies ids in list order; duplicates are kept.
            for (Integer entryId : entries) {
                array.put(entryId);
            }

            entry.put("entry_ids", array);
            entry.put("map_id", mapId);


            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(entry);

            YQRetrofitHelper.getInstance().execute(apiService.entryQuery(requestBody), new YQBaseObserver<YQUserLearntEntriesModel>() {
                @Override
                protected void onSuccess(YQUserLearntEntriesModel model) {

                    // The save happens before the callback, so a listener that reads EntryDao
                    // already sees the new entries. If converting or saving throws JSONException,
                    // the cache is skipped but the callback still gets the model.
                    try {
                        // The entry data is turned back into JSON through Gson because
                        // saveEntryArray takes a JSONArray.
                        JSONArray array = new JSONArray(YQGsonUtils.toJson(model.getEntryDatas()));
                        EntryDao.getInstance().saveEntryArray(array, mapId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callback.onLearntEntriesLoaded(model);
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getFavoriteEntries(int mapId, String entries, final GetFavoriteEntriesCallback callback) {

        JSONObject javaRoot = new JSONObject();
        try {
            javaRoot.put("map_id", mapId);
            javaRoot.put("type", entries);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(javaRoot);

            YQRetrofitHelper.getInstance().execute(apiService.getUserFavoriteEntries(requestBody), new YQBaseObserver<YQUserFavoriteEntriesModel>() {
                @Override
                protected void onSuccess(YQUserFavoriteEntriesModel model) {
                    callback.onFavoriteEntriesLoaded(model);
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a one-element user_entries array. For example, mapId 7, group 3, entry 12 and favorite
     * true produce {"user_entries":[{"map_id":7,"group_id":3,"entry_id":12,"favorite":1}]}. It
     * shares the update endpoint with setEntryLearnt, and the two differ only in the flag key.
     */
    @Override
    public void setEntryFavorite(int mapId, YQEntry matchEntry, boolean favorite, final YQResponseCallback callback) {

        try {
            JSONObject entry = new JSONObject();
            JSONObject root = new JSONObject();
            JSONArray array = new JSONArray();

            entry.put("map_id", mapId);
            entry.put("group_id", matchEntry.getGroupId());
            entry.put("entry_id", matchEntry.getId());
            // The flag is sent as 1 or 0, not as a JSON boolean.
            entry.put("favorite", favorite ? 1 : 0);

            array.put(entry);
            root.put("user_entries", array);

            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(root);

            YQRetrofitHelper.getInstance().execute(apiService.setUserUpdateEntries(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody model) {
                    // The response body is not read; reaching onSuccess alone counts as success.
                    callback.onSuccess();
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as setEntryFavorite, but the flag travels under "learnt", so one call
     * changes only that flag.
     */
    @Override
    public void setEntryLearnt(int mapId, YQEntry matchEntry, boolean learnt, final YQResponseCallback callback) {

        try {
            JSONObject entry = new JSONObject();
            JSONObject root = new JSONObject();
            JSONArray array = new JSONArray();

            entry.put("map_id", mapId);
            entry.put("group_id", matchEntry.getGroupId());
            entry.put("entry_id", matchEntry.getId());
            entry.put("learnt", learnt ? 1 : 0);

            array.put(entry);
            root.put("user_entries", array);

            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(root);

            YQRetrofitHelper.getInstance().execute(apiService.setUserUpdateEntries(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody model) {
                    callback.onSuccess();
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing -1 for isLearnt or needFavorite leaves that key out of the request. For example,
     * isLearnt 0 and needFavorite -1 send {"map_id":…,"is_learnt":0}.
     */
    @Override
    public void getEntryGroup(int mapId, int isLearnt, int needFavorite, final GetEntryGroupCallback callback) {

        try {
            JSONObject entry = new JSONObject();
            entry.put("map_id", mapId);

            if (needFavorite != -1) {
                entry.put("is_favorite", needFavorite);
            }

            if (isLearnt != -1) {
                entry.put("is_learnt", isLearnt);
            }

            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(entry);

            YQRetrofitHelper.getInstance().execute(apiService.getEntryGroups(requestBody), new YQBaseObserver<YQMapEntryGroupsModel>() {
                @Override
                protected void onSuccess(YQMapEntryGroupsModel model) {
                    callback.onEntryGroupLoaded(model);
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value of needLearnt is sent under the "is_favorite" key, and the key is left out when it
     * is -1.
     */
    @Override
    public void getFavoriteEntryGroup(int mapId, int needLearnt, final GetFavoriteGroupEntriesCallback callback) {

        try {

            JSONObject entry = new JSONObject();
            entry.put("map_id", mapId);

            if (needLearnt != -1) {
                entry.put("is_favorite", needLearnt);
            }

            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(entry);

            YQRetrofitHelper.getInstance().execute(apiService.getFavoriteEntryGroups(requestBody), new YQBaseObserver<YQUserFavoriteEntriesModel>() {
                @Override
                protected void onSuccess(YQUserFavoriteEntriesModel model) {
                    callback.onFavoriteGroupEntriesLoaded(model);
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one group's entries, sending latest_time read from EntryDao. The favorite-group
     * time is used when isFavorite is not -1, and the general entry-group time otherwise.
     */
    @Override
    public void getFavoriteEntryLists(int mapId, int groupId, int isFavorite, final GetFavoriteEntriesCallback callback) {

        try {
            long time;

            // The same -1 test chooses both where the time comes from and whether is_favorite is
            // sent, so the two always agree.
            if (isFavorite != -1) {
                time = EntryDao.getInstance().getFavoriteGroupTime(mapId, groupId);
            } else {
                time = EntryDao.getInstance().getEntryGroupTime(mapId, groupId);
            }

            JSONObject entry = new JSONObject();
            entry.put("map_id", mapId);
            entry.put("group_id", groupId);
            entry.put("latest_time", time);

            if (isFavorite != -1) {
                entry.put("is_favorite", isFavorite);
            }

            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(entry);

            YQRetrofitHelper.getInstance().execute(apiService.getFavoriteEntryLists(requestBody), new YQBaseObserver<YQUserFavoriteEntriesModel>() {
                @Override
                protected void onSuccess(YQUserFavoriteEntriesModel model) {
                    callback.onFavoriteEntriesLoaded(model);
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * As in getFavoriteEntryLists, latest_time depends only on isFavorite. isLearnt affects only
     * whether is_learnt is added, and each filter is left out when it is -1.
     */
    @Override
    public void getEntryLists(int mapId, int groupId, int isLearnt, int isFavorite, final GetEntryListCallback callback) {

        try {
            long time;

            if (isFavorite != -1) {
                time = EntryDao.getInstance().getFavoriteGroupTime(mapId, groupId);
            } else {
                time = EntryDao.getInstance().getEntryGroupTime(mapId, groupId);
            }

            JSONObject entry = new JSONObject();
            entry.put("map_id", mapId);
            entry.put("group_id", groupId);
            entry.put("latest_time", time);

            if (isLearnt != -1) {
                entry.put("is_learnt", isLearnt);
            }

            // With isLearnt 1 and isFavorite -1, the body holds map_id, group_id, the entry-group
            // time and is_learnt 1, with no is_favorite.
            if (isFavorite != -1) {
                entry.put("is_favorite", isFavorite);
            }

            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(entry);

            YQRetrofitHelper.getInstance().execute(apiService.getEntryList(requestBody), new YQBaseObserver<YQEntryListsModel>() {
                @Override
                protected void onSuccess(YQEntryListsModel model) {
                    callback.onEntryListLoaded(model);
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onDataNotAvailable(e);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
