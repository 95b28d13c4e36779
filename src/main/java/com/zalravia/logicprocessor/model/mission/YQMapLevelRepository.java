/*
 * Acts as the single entry point for map, level, question and material data, choosing per call
 * between a remote and a local YQMapLevelDataSource. Most calls check
 * NetworkUtils.isNetworkConnected() and go to the remote source when online and to the local one
 * when offline. The material, feedback and unlock calls always go to the remote source. Level
 * questions fetched remotely are written into QuestionDatabase, QuestionStore and
 * InterviewAnswerRecordDao, then re-read through the local source, so callers get the stored form.
 * Unlocking a level and buying material also update the in-memory map, level and UserSession
 * crystal count.
 */
package com.zalravia.logicprocessor.model.mission;

import androidx.annotation.NonNull;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.InterviewAnswerRecordDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.api.YQMaterialListsModel;

import java.util.List;

import org.json.JSONArray;

public class YQMapLevelRepository implements YQMapLevelDataSource {

    /**
     * Shared instance created by the first getInstance call and cleared by reset(); every caller
     * in between gets the same two data sources.
     */
    private static YQMapLevelRepository INSTANCE = null;

    /**
     * Remote source for server requests; the local source below reads data cached by earlier
     * remote calls and by QuestionDatabase.
     */
    private final YQMapLevelDataSource mMapLevelRemoteDataSource;

    private final YQMapLevelDataSource mMapLevelLocalDataSource;

    private YQMapLevelRepository(@NonNull YQMapLevelDataSource mapLevelRemoteDataSource,
            @NonNull YQMapLevelDataSource mapLevelLocalDataSource) {
        mMapLevelRemoteDataSource = mapLevelRemoteDataSource;
        mMapLevelLocalDataSource = mapLevelLocalDataSource;
    }

    /**
     * The arguments are used only when no instance exists yet, so after the first call (or after
     * reset) different sources passed here are ignored and the existing instance is returned.
     */
    public static YQMapLevelRepository getInstance(YQMapLevelDataSource mapLevelRemoteDataSource, YQMapLevelDataSource mapLevelLocalDataSource) {

        if (INSTANCE == null) {
            INSTANCE = new YQMapLevelRepository(mapLevelRemoteDataSource, mapLevelLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Fetches a level from the server, caches it, and then answers the caller from the local
     * source instead of passing on the remote object. The caller's callback therefore fires once,
     * with whatever the local source builds from the rows just saved.
     */
    private void getMapLevelQuestionsFromRemote(final int mapId, final int realLevelId, final boolean needQuestion, final YQICourseCallback<YQMapLevelQuestions> callback) {

        mMapLevelRemoteDataSource.getMapLevelQuestions(mapId, realLevelId, needQuestion, new YQICourseCallback<YQMapLevelQuestions>() {
            @Override
            public void onSuccess(YQMapLevelQuestions mapLevelQuestions) {

                // Records the server's timestamp for this map and level before any questions are
                // stored.
                QuestionDatabase.getInstance().saveLevelLatestTime(mapId, realLevelId, mapLevelQuestions.getTime());

                List<YQMapLevelQuestions.ExerciseBean> exercise = mapLevelQuestions.getExercise();

                QuestionStore.getInstance().saveQuestions(mapLevelQuestions.getQuestions());

                InterviewAnswerRecordDao interviewAnswerRecordDao = new InterviewAnswerRecordDao();

                // Question-to-level relations are only written when questions were requested;
                // exercises below are saved either way.
                if (needQuestion) {
                    interviewAnswerRecordDao.saveQuestionRelations(mapLevelQuestions.getQuestions(), mapId, realLevelId);
                }

                // Each exercise is stored under the map id, real level id and its own type, so a
                // level with two exercise types produces two saveExercises calls.
                for (YQMapLevelQuestions.ExerciseBean iterator : exercise) {
                    interviewAnswerRecordDao.saveExercises(mapId, realLevelId, iterator.getType(), iterator.getData());
                }

                // Reading back through the local source only works because all the writes above
                // finish first; moving this call earlier would return a level without the fresh
                // data.
                mMapLevelLocalDataSource.getMapLevelQuestions(mapId, realLevelId, needQuestion, callback);
            }

            @Override
            public void onFailure(ApiException e) {

                // On failure nothing is cached and the error reaches the caller unchanged.
                callback.onFailure(e);
            }
        });
    }

    @Override
    public void getMapChapterRank(int chapterId, int mapId, YQLevel level, int page, int size, final GetMapChapterRankCallback callback) {
        // Ranking is only available online; there is no local fallback.
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getMapChapterRank(chapterId, mapId, level, page, size, new GetMapChapterRankCallback() {

                @Override
                public void onDataNotAvailable(ApiException e) {

                    callback.onDataNotAvailable(e);
                }

                @Override
                public void onMapChapterRankLoaded(YQRank mine, List<YQRank> items) {

                    callback.onMapChapterRankLoaded(mine, items);
                }
            });
        } else {
            // Offline, the caller gets onDataNotAvailable with a new ApiException built from its
            // no-argument constructor, without any request being made.
            callback.onDataNotAvailable(new ApiException());
        }
    }

    @Override
    public void getMapLevelQuestions(final int mapId, final int realLevelId, final boolean needQuestion, final YQICourseCallback<YQMapLevelQuestions> callback) {

        if (NetworkUtils.isNetworkConnected()) {
            if (needQuestion) {
                getMapLevelQuestionsFromRemote(mapId, realLevelId, true, callback);
            } else {
                mMapLevelLocalDataSource.getMapLevelQuestions(mapId, realLevelId, false, new YQICourseCallback<YQMapLevelQuestions>() {
                    @Override
                    public void onFailure(ApiException e) {

                        callback.onFailure(e);
                    }

                    @Override
                    public void onSuccess(YQMapLevelQuestions mapLevelQuestions) {

                        // A null or empty exercise list counts as a cache miss. For example, a
                        // level never opened before returns no exercises, so the remote fetch runs
                        // and the result is cached for the next call.
                        if (mapLevelQuestions.getExercise() == null || mapLevelQuestions.getExercise().isEmpty()) {
                            getMapLevelQuestionsFromRemote(mapId, realLevelId, false, callback);
                        } else {
                            callback.onSuccess(mapLevelQuestions);
                        }
                    }
                });
            }
        } else {
            // Offline, the local result is passed on even if it has no exercises.
            mMapLevelLocalDataSource.getMapLevelQuestions(mapId, realLevelId, needQuestion, callback);
        }
    }

    @Override
    public void getMaterialBuy(int id, final GetMaterialBuyCallback callback) {
        // The purchase always goes to the remote source, whatever the network state.
        mMapLevelRemoteDataSource.getMaterialBuy(id, new GetMaterialBuyCallback() {
            @Override
            public void onDataNotAvailable(ApiException e) {

                callback.onDataNotAvailable(e);
            }

            @Override
            public void onMaterialBuyLoaded(int crystal) {

                // The crystal balance returned by the server is written into the session before
                // the caller is notified, so the caller already sees the new balance.
                UserSession.getInstance().setCrystals(crystal);
                callback.onMaterialBuyLoaded(crystal);
            }
        });
    }

    @Override
    public void getMaterialList(int type, int page, int pageSize, final GetMaterialListCallback callback) {
        mMapLevelRemoteDataSource.getMaterialList(type, page, pageSize, new GetMaterialListCallback() {
            @Override
            public void onDataNotAvailable(ApiException e) {

                callback.onDataNotAvailable(e);
            }

            @Override
            public void onMaterialListLoaded(YQMaterialListsModel model) {

                callback.onMaterialListLoaded(model);
            }
        });
    }

    @Override
    public void getMaterialLive(int id, String xxname, GetMaterialLiveCallback callback) {
        // Passed straight to the remote source, with the caller's own callback.
        mMapLevelRemoteDataSource.getMaterialLive(id, xxname, callback);
    }

    @Override
    public void getMaterialQuery(YQMaterial material, final GetMaterialQueryCallback callback) {
        mMapLevelRemoteDataSource.getMaterialQuery(material, new GetMaterialQueryCallback() {
            @Override
            public void onDataNotAvailable(ApiException e) {

                callback.onDataNotAvailable(e);
            }

            @Override
            public void onMaterialQueryLoaded(YQMaterial data) {

                callback.onMaterialQueryLoaded(data);
            }
        });
    }

    @Override
    public void getPayQuestionByIds(JSONArray ids, GetQuestionByIdsCallback callback) {
        // Chooses only by connectivity: the remote source when online, the local one when offline.
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getPayQuestionByIds(ids, callback);
        } else {
            mMapLevelLocalDataSource.getPayQuestionByIds(ids, callback);
        }
    }

    @Override
    public void getPayQuestionQuery(YQMap map, YQChapter chapter, YQLevel level, int type, GetQuestionQueryCallback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getPayQuestionQuery(map, chapter, level, type, callback);
        } else {
            // When offline, a downloaded map version above zero means the map's questions are
            // stored locally. With a version of 0, the request is still sent to the remote source,
            // which then reports the outcome through the same callback.
            int downloaded = QuestionDatabase.getInstance().getDownloadedMapVersion(map.getId());
            if (downloaded > 0) {
                mMapLevelLocalDataSource.getPayQuestionQuery(map, chapter, level, type, callback);
            } else {
                // Reached only when offline and the map was never downloaded.
                mMapLevelRemoteDataSource.getPayQuestionQuery(map, chapter, level, type, callback);
            }
        }
    }

    @Override
    public void getQuestionByIds(JSONArray ids, GetQuestionByIdsCallback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getQuestionByIds(ids, callback);
        } else {
            mMapLevelLocalDataSource.getQuestionByIds(ids, callback);
        }
    }

    @Override
    public void getQuestionFeedback(int questionId, String questionContent, YQResponseCallback callback) {
        mMapLevelRemoteDataSource.getQuestionFeedback(questionId, questionContent, callback);
    }

    @Override
    public void getQuestionLevelQuery(YQMap map, List<Integer> levelIds, YQChapter chapter, YQLevel level, int type, GetQuestionQueryCallback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getQuestionLevelQuery(map, levelIds, chapter, level, type, callback);
        } else {
            // Same rule as getPayQuestionQuery: offline requests use local data only if this map
            // has a downloaded version above zero.
            int downloaded = QuestionDatabase.getInstance().getDownloadedMapVersion(map.getId());
            if (downloaded > 0) {
                mMapLevelLocalDataSource.getQuestionLevelQuery(map, levelIds, chapter, level, type, callback);
            } else {
                mMapLevelRemoteDataSource.getQuestionLevelQuery(map, levelIds, chapter, level, type, callback);
            }
        }
    }

    @Override
    public void getQuestionQuery(YQMap map, YQChapter chapter, YQLevel level, int type, GetQuestionQueryCallback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getQuestionQuery(map, chapter, level, type, callback);
        } else {
            // Same downloaded-version check as the two query methods above.
            int downloaded = QuestionDatabase.getInstance().getDownloadedMapVersion(map.getId());
            if (downloaded > 0) {
                mMapLevelLocalDataSource.getQuestionQuery(map, chapter, level, type, callback);
            } else {
                mMapLevelRemoteDataSource.getQuestionQuery(map, chapter, level, type, callback);
            }
        }
    }

    @Override
    public void getRandomPracticeSubmit(int id, int level, int type, YQLevel levelModel, JSONArray answer, int sign, int tag, int finish, GetUserSubmit2Callback callback) {
        // Offline submissions go to the local source, which receives the same arguments and
        // callback as the remote path.
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getRandomPracticeSubmit(id, level, type, levelModel, answer, sign, tag, finish, callback);
        } else {
            mMapLevelLocalDataSource.getRandomPracticeSubmit(id, level, type, levelModel, answer, sign, tag, finish, callback);
        }
    }

    @Override
    public void getRandomQuestionExercise(int map, Integer[] id, int chapter, int level, int loSize, int from, GetQuestionQueryCallback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getRandomQuestionExercise(map, id, chapter, level, loSize, from, callback);
        } else {
            mMapLevelLocalDataSource.getRandomQuestionExercise(map, id, chapter, level, loSize, from, callback);
        }
    }

    @Override
    public void getUserSubmit(int id, int type, int loSize, YQLevel level, JSONArray answer, int finish, int userIsGetHint, int userGrasp, int lastLoLevel, GetUserSubmit2Callback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getUserSubmit(id, type, loSize, level, answer, finish, userIsGetHint, userGrasp, lastLoLevel, callback);
        } else {
            mMapLevelLocalDataSource.getUserSubmit(id, type, loSize, level, answer, finish, userIsGetHint, userGrasp, lastLoLevel, callback);
        }
    }

    /**
     * Clears the shared instance, so the next getInstance call builds a new repository from the
     * sources passed to it.
     */
    public void reset() {
        INSTANCE = null;
    }

    @Override
    public void userSubmitStatus(int flag) {
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.userSubmitStatus(flag);
        } else {
            mMapLevelLocalDataSource.userSubmitStatus(flag);
        }
    }

    @Override
    public void userUnlockLevel(final YQMap map, final YQChapter chapter, final YQLevel level, final UserUnlockLevelCallback callback) {

        mMapLevelRemoteDataSource.userUnlockLevel(map, chapter, level, new UserUnlockLevelCallback() {
            @Override
            public void onUserUnlockLevelLoaded(int crystal) {

                // Runs only after the server confirms the unlock. It marks the level unlocked in
                // memory and in QuestionDatabase, using the real chapter and level ids for the
                // database and level.getId() for the progress's current level.
                level.setUnlocked(1);
                QuestionDatabase.getInstance().updateLevelUnlocked(map.getId(), chapter.getRealChapterId(), level.getRealLevelId(), 1);
                map.getProgress().setCurLevel(level.getId());

                // Both counters are read, then incremented by one on local copies. For example,
                // progress 4 and map 5 become 5 and 6 before being written back.
                int unlockedLevelCount = map.getProgress().getUnlockedLevelCount();
                unlockedLevelCount++;

                int mapUnlockedLevelCount = map.getUnlockedLevelCount();
                mapUnlockedLevelCount++;

                // Only the map-level count is persisted here; the progress count is updated in
                // memory only.
                QuestionDatabase.getInstance().setUnlockedLevelCount(map.getId(), mapUnlockedLevelCount);

//CurrentMap update unlocked_level_count
                map.setUnlockedLevelCount(mapUnlockedLevelCount);
                map.getProgress().setUnlockedLevelCount(unlockedLevelCount);
                level.setPlanBLevelUnlocked(true);

                // The session crystal balance is updated before the caller's callback, as in
                // getMaterialBuy.
                UserSession.getInstance().setCrystals(crystal);

                callback.onUserUnlockLevelLoaded(crystal);
            }

            @Override
            public void onDataNotAvailable(ApiException e) {

                callback.onDataNotAvailable(e);
            }
        });
    }

    @Override
    public void getRandomPracticeSubmit(int id, Integer[] problemIds, JSONArray answer, int sign, int tag, int finish, GetUserSubmit2Callback callback) {
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getRandomPracticeSubmit(id, problemIds, answer, sign, tag, finish, callback);
        } else {
            mMapLevelLocalDataSource.getRandomPracticeSubmit(id, problemIds, answer, sign, tag, finish, callback);
        }
    }

    @Override
    public void getQuestionQuery(YQMap map, int level, GetQuestionQueryCallback callback) {
        // Overload taking a plain level number; it uses the same online/offline split without the
        // downloaded-version check.
        if (NetworkUtils.isNetworkConnected()) {
            mMapLevelRemoteDataSource.getQuestionQuery(map, level, callback);
        } else {
            mMapLevelLocalDataSource.getQuestionQuery(map, level, callback);
        }
    }
}
