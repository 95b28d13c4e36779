/*
 * Serves mission entry and entry-group reads from the local EntryDao store and records favorite
 * and learnt changes there. Each read wraps a DAO query in a FlowableOnSubscribe that builds one
 * model and emits it once. It hands that to the shared YQLocalDataSourceHelper.executeRead
 * together with a subscriber whose onSuccess and onFailure call the matching method on the
 * caller's callback. The two setters instead write straight to the DAO on the calling thread and
 * report success at once. One instance is shared through getInstance.
 */
package com.zalravia.logicprocessor.model.mission.local;

import com.zalravia.cache.EntryDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseSubscriber;
import com.zalravia.logicprocessor.model.YQLocalDataSourceHelper;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;
import com.zalravia.logicprocessor.model.mission.YQMapEntryDataSource;
import com.zalravia.logicprocessor.model.mission.api.YQEntryListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapEntryGroupsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteEntriesModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLearntEntriesModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class YQMapEntryLocalDataSource implements YQMapEntryDataSource {

    /**
     * Declared volatile so the double-checked getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile YQMapEntryLocalDataSource INSTANCE;

    private EntryDao entryDAO = EntryDao.getInstance();

    private YQLocalDataSourceHelper localDataSourceHelper = YQLocalDataSourceHelper.getInstance();

    private YQMapEntryLocalDataSource() {
    }

    /**
     * Lazy, double-checked singleton. The unlocked check avoids locking once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static YQMapEntryLocalDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (YQMapEntryLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YQMapEntryLocalDataSource();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void entryQuery(int mapId, List<Integer> entryGroupIdList, GetLearntEntriesCallback callback) {

    }

    @Override
    public void getEntryGroup(final int mapId, final int learnt, final int favorite, final GetEntryGroupCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQMapEntryGroupsModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQMapEntryGroupsModel> emitter) {
                ArrayList<YQEntryGroup> entryGroupList;

                // Any favorite value other than -1 selects the map's favorite groups and ignores
                // learnt, so favorite 0 still returns favorite groups. Only -1 selects groups
                // filtered by learnt.
                if (favorite != -1) {
                    entryGroupList = EntryDao.getInstance().getFavoriteGroups(mapId);
                } else {
                    entryGroupList = EntryDao.getInstance().getEntryGroups(mapId, learnt);
                }
                YQMapEntryGroupsModel groups = new YQMapEntryGroupsModel();
                groups.setEntryGroups(entryGroupList);
                emitter.onNext(groups);
            }

        }, new YQBaseSubscriber<YQMapEntryGroupsModel>() {

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQMapEntryGroupsModel groups) {
                callback.onEntryGroupLoaded(groups);
            }
        });
    }

    @Override
    public void getEntryLists(final int mapId, final int groupId, int orderBy, int ascending, final GetEntryListCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQEntryListsModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQEntryListsModel> emitter) {
                YQEntryListsModel entryLists = new YQEntryListsModel();
                // All entries of one group, in whatever order the DAO returns them.
                entryLists.setEntries(EntryDao.getInstance().getEntries(mapId, groupId));
                emitter.onNext(entryLists);
            }
        }, new YQBaseSubscriber<YQEntryListsModel>() {

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQEntryListsModel entryLists) {
                callback.onEntryListLoaded(entryLists);
            }
        });
    }

    @Override
    public void getFavoriteEntries(final int mapId, final String name, final GetFavoriteEntriesCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQUserFavoriteEntriesModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQUserFavoriteEntriesModel> emitter) {
                YQUserFavoriteEntriesModel favoriteEntries = new YQUserFavoriteEntriesModel();
                // The third argument true is the variant used for favorites. The learnt read below
                // passes false with the same group 0.
                ArrayList<YQEntry> entries = EntryDao.getInstance().getFilteredEntries(mapId, 0, true);
                // Collects distinct parent ids in first-seen order. List.contains makes this scan
                // quadratic in the number of entries.
                List<Integer> groupIdList = new ArrayList<>();
                for (YQEntry entry : entries) {
                    if (!groupIdList.contains(entry.getParentId())) {
                        groupIdList.add(entry.getParentId());
                    }
                }

                // Appends one parent entry per distinct parent id after all the filtered entries,
                // so the result mixes children and their parents. For example, filtered entries
                // with parent ids 5, 5 and 9 gain two appended entries, for parents 5 and 9.
                for (Integer groupId : groupIdList) {
                    // The int parent id widens to the long that the DAO lookup takes.
                    long parentId = groupId.intValue();
                    entries.add(EntryDao.getInstance().getEntry(mapId, 0, parentId));
                }

                favoriteEntries.setEntries(entries);
                emitter.onNext(favoriteEntries);
            }
        }, new YQBaseSubscriber<YQUserFavoriteEntriesModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQUserFavoriteEntriesModel favoriteEntries) {
                callback.onFavoriteEntriesLoaded(favoriteEntries);
            }
        });
    }

    @Override
    public void getFavoriteEntryGroup(final int mapId, int orderBy, final GetFavoriteGroupEntriesCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQUserFavoriteEntriesModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQUserFavoriteEntriesModel> emitter) {
                // The same favorite-group query that getEntryGroup uses for favorite != -1, but
                // wrapped in the favorites model.
                ArrayList<YQEntryGroup> entryGroupList = EntryDao.getInstance().getFavoriteGroups(mapId);

                YQUserFavoriteEntriesModel favoriteEntries = new YQUserFavoriteEntriesModel();
                favoriteEntries.setEntryGroups(entryGroupList);
                emitter.onNext(favoriteEntries);
            }
        }, new YQBaseSubscriber<YQUserFavoriteEntriesModel>() {

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQUserFavoriteEntriesModel favoriteEntries) {
                callback.onFavoriteGroupEntriesLoaded(favoriteEntries);
            }
        });
    }

    @Override
    public void getFavoriteEntryLists(final int mapId, final int groupId, int orderBy, final GetFavoriteEntriesCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQUserFavoriteEntriesModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQUserFavoriteEntriesModel> emitter) {
                YQUserFavoriteEntriesModel favoriteEntries = new YQUserFavoriteEntriesModel();
                // Like getFavoriteEntries but scoped to groupId, which is also passed to the
                // parent lookup below.
                ArrayList<YQEntry> entries = EntryDao.getInstance().getFilteredEntries(mapId, groupId, true);
                List<Integer> parentIdList = new ArrayList<>();
                for (YQEntry entry : entries) {
                    if (!parentIdList.contains(entry.getParentId())) {
                        parentIdList.add(entry.getParentId());
                    }
                }

                // Parent entries go after the filtered ones, one per distinct parent id, in
                // first-seen order.
                for (Integer parentIdValue : parentIdList) {
                    long parentId = parentIdValue.intValue();
                    entries.add(EntryDao.getInstance().getEntry(mapId, groupId, parentId));
                }

                favoriteEntries.setEntries(entries);
                emitter.onNext(favoriteEntries);
            }
        }, new YQBaseSubscriber<YQUserFavoriteEntriesModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQUserFavoriteEntriesModel favoriteEntries) {
                callback.onFavoriteEntriesLoaded(favoriteEntries);
            }
        });
    }

    @Override
    public void getLearntEntries(final int mapId, final String name, final GetLearntEntriesCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQUserLearntEntriesModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQUserLearntEntriesModel> emitter) {
                YQUserLearntEntriesModel learntEntries = new YQUserLearntEntriesModel();
                // false selects the learnt variant of the filter, with group 0 as in
                // getFavoriteEntries.
                learntEntries.setEntries(EntryDao.getInstance().getFilteredEntries(mapId, 0, false));
                emitter.onNext(learntEntries);
            }
        }, new YQBaseSubscriber<YQUserLearntEntriesModel>() {

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onDataNotAvailable(apiException);
            }

            @Override
            protected void onSuccess(YQUserLearntEntriesModel learntEntries) {
                callback.onLearntEntriesLoaded(learntEntries);
            }
        });
    }

    @Override
    public void setEntryFavorite(int missionId, YQEntry entry, boolean isFavorite, YQResponseCallback callback) {
        // Passes the entry's current learnt state along with the new favorite value, so the
        // pending record carries both flags. entry must be non-null.
        EntryDao.getInstance().savePendingFavorite(missionId, entry.getGroupId(), entry.getId(), isFavorite, entry.isLearnt());
        // Success is reported as soon as the DAO call returns. There is no failure path, so a DAO
        // exception propagates to the caller and onSuccess is not reached.
        callback.onSuccess();
    }

    @Override
    public void setEntryLearnt(int missionId, YQEntry entry, boolean isLearnt, YQResponseCallback callback) {
        // Mirrors setEntryFavorite: it stores the new learnt value together with the entry's
        // current favorite state, then reports success directly.
        EntryDao.getInstance().savePendingLearnt(missionId, entry.getGroupId(), entry.getId(), isLearnt, entry.isFavorite());
        callback.onSuccess();
    }
}
