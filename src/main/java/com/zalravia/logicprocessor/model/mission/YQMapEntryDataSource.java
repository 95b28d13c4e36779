/*
 * Declares the operations on a map's knowledge entries: loading groups, lists, favorites and
 * learnt entries, and marking an entry as favorite or learnt. Each operation answers
 * asynchronously through a callback instead of a return value. YQMapEntryRepository implements
 * this interface and also holds one remote and one local implementation of it, choosing between
 * them on each call.
 */
package com.zalravia.logicprocessor.model.mission;

import com.zalravia.extensible.request.RequestError;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.api.YQEntryListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapEntryGroupsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteEntriesModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLearntEntriesModel;

import java.util.List;

/**
 * YQ词汇表:知识点
 */
public interface YQMapEntryDataSource {
    /**
     * Each callback pairs a success method that receives the loaded model with onDataNotAvailable,
     * which receives a RequestError.
     */
    interface GetEntryGroupCallback {
        void onEntryGroupLoaded(YQMapEntryGroupsModel mapEntryGroupsModel);

        void onDataNotAvailable(RequestError error);
    }

    interface GetEntryListCallback {
        void onEntryListLoaded(YQEntryListsModel entryListsModel);

        void onDataNotAvailable(RequestError error);
    }

    interface GetFavoriteEntriesCallback {
        void onFavoriteEntriesLoaded(YQUserFavoriteEntriesModel userFavoriteEntriesModel);

        void onDataNotAvailable(RequestError error);
    }

    interface GetFavoriteGroupEntriesCallback {
        void onFavoriteGroupEntriesLoaded(YQUserFavoriteEntriesModel userFavoriteEntriesModel);

        void onDataNotAvailable(RequestError error);
    }

    interface GetLearntEntriesCallback {
        void onLearntEntriesLoaded(YQUserLearntEntriesModel userLearntEntriesModel);

        void onDataNotAvailable(RequestError error);
    }

    /**
     * learnt and forceRefresh are ints, not booleans; the repository passes learnt unchanged to
     * its cache and to the model's initData.
     */
    void getEntryGroup(int mapId, int learnt, int forceRefresh, GetEntryGroupCallback callback);

    void getEntryLists(int mapId, int groupId, int learnt, int forceRefresh, GetEntryListCallback callback);

    /**
     * entryQuery answers through the learnt-entries callback, and getFavoriteEntryLists through
     * the favorites callback, so each of those two callback types serves two requests.
     */
    void entryQuery(int mapId, List<Integer> entryIds, GetLearntEntriesCallback callback);

    void getFavoriteEntries(int mapId, String sort, GetFavoriteEntriesCallback callback);

    void getFavoriteEntryGroup(int mapId, int forceRefresh, GetFavoriteGroupEntriesCallback callback);

    void getFavoriteEntryLists(int mapId, int groupId, int forceRefresh, GetFavoriteEntriesCallback callback);

    void getLearntEntries(int mapId, String sort, GetLearntEntriesCallback callback);

    void setEntryFavorite(int mapId, YQEntry yqEntry, boolean favorite, YQResponseCallback callback);

    void setEntryLearnt(int mapId, YQEntry yqEntry, boolean learnt, YQResponseCallback callback);
}
