/*
 * Routes each mission data request between a remote and a local YQMapFunctionDataSource, choosing
 * by NetworkUtils.isNetworkAvailable() and, for some calls, by what the local source returns
 * first. Many reads go to the remote source when online and to the local source when offline.
 * Question exercises and exam queries ask the local source first and reach the server only when
 * its answer calls for it. After a remote success, several callbacks write the server's data into
 * local stores (error questions, favorites, exams, exercise answers). Offline exercise writes
 * become pending records in ExerciseAnswerStore, while favorite and error-question changes are
 * made locally first and then sent to the server. A single shared instance is kept in a static
 * field.
 */
package com.zalravia.logicprocessor.model.mission;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.ExamCacheDao;
import com.zalravia.cache.ExerciseAnswerStore;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.cache.InterviewAnswerRecordDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.ErrorQuestionDatabase;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.mission.api.YQExamListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamQueryModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogsModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the same interface as the two sources it wraps, so callers can use it in their place;
 * each override either picks one source or chains both.
 */
public class YQMapFunctionRepository implements YQMapFunctionDataSource {
  /**
   * Shared instance, created lazily by getInstance and cleared by reset.
   */
  private static YQMapFunctionRepository INSTANCE = null;
  /**
   * The two wrapped sources, fixed at construction. Which one a method calls depends on network
   * state and, in some methods, on the other source's result.
   */
  private final YQMapFunctionDataSource mMapFunctionRemoteDataSource;
  private final YQMapFunctionDataSource mMapFunctionLocalDataSource;

  private YQMapFunctionRepository(@NonNull YQMapFunctionDataSource mapFunctionRemoteDataSource,
      @NonNull YQMapFunctionDataSource mapFunctionLocalDataSource) {
    mMapFunctionRemoteDataSource = mapFunctionRemoteDataSource;
    mMapFunctionLocalDataSource = mapFunctionLocalDataSource;
  }

  /**
   * Used to force {@link #getInstance(YQMapFunctionDataSource, YQMapFunctionDataSource)}
   * to create a new instance next time it's called.
   */
  public void reset() {
    // Clears only the static field; callers that still hold the old reference keep using the old
    // object.
    INSTANCE = null;
  }

  public static YQMapFunctionRepository getInstance(YQMapFunctionDataSource mapFunctionRemoteDataSource,
      YQMapFunctionDataSource mapFunctionLocalDataSource) {
    // The arguments matter only on the first call after start or after reset; later calls return
    // the existing instance and ignore the sources passed in.
    if (INSTANCE == null) {
      INSTANCE = new YQMapFunctionRepository(mapFunctionRemoteDataSource,
          mapFunctionLocalDataSource);
    }
    return INSTANCE;
  }

  @Override
  public void getQuestionExercise(final int mapId, final int realLevelId, final String type,
      final int currentIndex,
      final GetQuestionExerciseCallback callback) {
    // The local source always answers first. Its model goes to compareDataArrayFromRemote, which
    // decides whether the server is contacted at all.
    mMapFunctionLocalDataSource.getQuestionExercise(mapId, realLevelId, type, currentIndex,
        new GetQuestionExerciseCallback() {
          @Override
          public void onQuestionExerciseLoaded(YQQuestionExerciseModel model) {
            compareDataArrayFromRemote(mapId, realLevelId, type, currentIndex, model, callback);
          }

          @Override
          public void onDataNotAvailable(ApiException apiError) {
            // A local failure is passed straight on, and the server is not tried.
            callback.onDataNotAvailable(apiError);
          }
        });
  }

  /**
   * Online the exercise progress comes from the server and is merged into the map; offline the
   * local source answers.
   */
  @Override
  public void getExercise(YQMap map, boolean forcedReload, GetExerciseCallback callback) {
    // The network is checked once, at call time; the chosen source then handles the whole request,
    // including forcedReload.
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.getExercise(map, forcedReload, callback);
    } else {
      mMapFunctionLocalDataSource.getExercise(map, forcedReload, callback);
    }
  }

  /**
   * Map feedback goes straight to the server.
   */
  @Override
  public void mapSubmitFeedback(JSONObject params, YQResponseCallback callback) {
    mMapFunctionRemoteDataSource.mapSubmitFeedback(params, callback);
  }

  @Override
  public void parseFeedback(int questionId, boolean isSuccess, int classId, int realLevelId,
      YQResponseCallback callback) {
    // No network check is made; the remote source receives the call in every case.
    mMapFunctionRemoteDataSource.parseFeedback(questionId, isSuccess, classId, realLevelId, callback);
  }

  @Override
  public void getErrorList(final int mapId, GetErrorListCallback callback) {
    // Offline, the method returns at once: neither source is asked and the callback receives no
    // call.
    if (!NetworkUtils.isNetworkAvailable()) {
      return;
    }

    mMapFunctionRemoteDataSource.getErrorList(mapId, new GetErrorListCallback() {
      // Builds a map from each real level id to the question ids the server listed for it. For
      // example, entries {level 5: questions 1, 2}, {level 7: question 3} and {level 5: question
      // 4} give 5 → [1, 2, 4] and 7 → [3].
      private void deleteDatabaseNotInServer(final JSONArray array,
          final ErrorQuestionDatabase errorQuestionDatabase) {
        final SparseArray<ArrayList<Long>> realLevelQuestionId = new SparseArray<>();
        List<Integer> realLevelList = new ArrayList<>();

        //add each real level id
        for (int i = 0; i < array.length(); i++) {
          int realLevelId = array.optJSONObject(i).optInt("real_level_id");
          if (!realLevelList.contains(realLevelId)) {
            realLevelList.add(realLevelId);
          }
        }

        //search same real level, and add up the question Id
        for (Integer realLevelId : realLevelList) {
          ArrayList<Long> questionIdArray = new ArrayList<>();
          for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            int levelId = jsonObject.optInt("real_level_id");
            if (levelId == realLevelId) {
              JSONArray questionJsonArray = jsonObject.optJSONArray("questions");
              // optJSONArray returns null when "questions" is missing, so length() throws here.
              // That exception reaches the catch in onErrorListLoaded, which then reports
              // onDataNotAvailable.
              for (int j = 0; j < questionJsonArray.length(); j++) {
                JSONObject questionJson = questionJsonArray.optJSONObject(j);
                long questionId = questionJson.optLong("question_id");
                questionIdArray.add(questionId);
              }
            }
          }
          realLevelQuestionId.put(realLevelId, questionIdArray);
        }

        // delete list of this map, which is not in server
        errorQuestionDatabase.deleteStaleQuestions(realLevelQuestionId);
      }

      @Override
      public void onErrorListLoaded(YQUserErrorListModel model) {
        try {
          ErrorQuestionDatabase errorDatabase = new ErrorQuestionDatabase();
          // The error logs are serialized with Gson and parsed again as an org.json array, because
          // the database methods take a JSONArray. A parse failure lands in the catch below.
          JSONArray jsonArray = new JSONArray(YQGsonUtils.toJson(model.getErrorLogs()));

          // Both saves run before pruning, and the caller's callback runs only after all three
          // steps, so the database already matches this response when the caller is notified.
          errorDatabase.saveLevelAnswers(jsonArray, mapId);
          errorDatabase.saveMapRelations(jsonArray, mapId);
          deleteDatabaseNotInServer(jsonArray, errorDatabase);
          // This call is inside the try, so an exception thrown by the caller's handler also leads
          // to onDataNotAvailable afterwards.
          callback.onErrorListLoaded(model);
        } catch (Exception e) {
          e.printStackTrace();
          // Every failure is reported with a new, empty ApiException; the original exception is
          // only printed.
          callback.onDataNotAvailable(new ApiException());
        }
      }

      @Override
      public void onDataNotAvailable(ApiException apiError) {
        callback.onDataNotAvailable(apiError);
      }
    });
  }

  /**
   * Follows the same flow as the map-wide overload but asks the server for one real level, with
   * offset, length and getAnswer passed through unchanged.
   */
  @Override
  public void getErrorList(final int mapId, long realLevelId, int offset, int length, int getAnswer,
      final GetErrorListCallback callback) {

    if (!NetworkUtils.isNetworkAvailable()) {
      return;
    }

    mMapFunctionRemoteDataSource.getErrorList(mapId, realLevelId, offset
        , length, getAnswer, new GetErrorListCallback() {
          // Works like the helper in the map-wide overload, but it sees only the error logs in
          // this request's response.
          private void deleteDatabaseNotInServer(final JSONArray array,
              final ErrorQuestionDatabase errorQuestionDatabase) {
            final SparseArray<ArrayList<Long>> realLevelQuestionId = new SparseArray<>();
            List<Integer> realLevelList = new ArrayList<>();

            //add each real level id
            for (int i = 0; i < array.length(); i++) {
              int levelId = array.optJSONObject(i).optInt("real_level_id");
              if (!realLevelList.contains(levelId)) {
                realLevelList.add(levelId);
              }
            }

            //search same real level, and add up the question Id
            for (Integer levelIdItem : realLevelList) {
              ArrayList<Long> questionIdArray = new ArrayList<>();
              for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                int levelId = jsonObject.optInt("real_level_id");
                // levelId is an int and levelIdItem is an Integer, so == unboxes the Integer and
                // compares values, not references.
                if (levelId == levelIdItem) {
                  JSONArray questionJsonArray = jsonObject.optJSONArray("questions");
                  for (int j = 0; j < questionJsonArray.length(); j++) {
                    JSONObject questionJson = questionJsonArray.optJSONObject(j);
                    long questionId = questionJson.optLong("question_id");
                    questionIdArray.add(questionId);
                  }
                }
              }
              realLevelQuestionId.put(levelIdItem, questionIdArray);
            }

            // delete list of this map, which is not in server
            errorQuestionDatabase.deleteStaleQuestions(realLevelQuestionId);
          }

          @Override
          public void onErrorListLoaded(YQUserErrorListModel model) {
            try {
              ErrorQuestionDatabase errorDatabase = new ErrorQuestionDatabase();
              JSONArray jsonArray = new JSONArray(YQGsonUtils.toJson(model.getErrorLogs()));

              // Save first, then prune, then notify, in the same order as the map-wide overload.
              errorDatabase.saveLevelAnswers(jsonArray, mapId);
              errorDatabase.saveMapRelations(jsonArray, mapId);
              deleteDatabaseNotInServer(jsonArray, errorDatabase);
              callback.onErrorListLoaded(model);
            } catch (Exception e) {
              e.printStackTrace();
              callback.onDataNotAvailable(new ApiException());
            }
          }

          @Override
          public void onDataNotAvailable(ApiException apiError) {
            callback.onDataNotAvailable(apiError);
          }
        });
  }

  @Override
  public void getUserLogs(int pageSize, final GetUserLogCallback callback) {
    mMapFunctionRemoteDataSource.getUserLogs(pageSize, callback);
  }

  @Override
  public void getUserLogDetails(YQUserLogsModel.Logs logs, final GetLogDetailsCallback callback) {
    mMapFunctionRemoteDataSource.getUserLogDetails(logs, new GetLogDetailsCallback() {
      @Override
      public void onLogDetailsLoaded(YQUserLogDetailsModel model) {
        // This overload runs analysis() on the model before delivering it; the logId overload
        // below delivers the model without that step.
        model.analysis();
        callback.onLogDetailsLoaded(model);
      }

      @Override
      public void onDataNotAvailable(ApiException apiError) {
        callback.onDataNotAvailable(apiError);
      }
    });

  }

  @Override
  public void getUserLogDetails(int logId, final GetLogDetailsCallback callback) {
    mMapFunctionRemoteDataSource.getUserLogDetails(logId, new GetLogDetailsCallback() {
      @Override
      public void onLogDetailsLoaded(YQUserLogDetailsModel model) {
        callback.onLogDetailsLoaded(model);
      }

      @Override
      public void onDataNotAvailable(ApiException apiError) {
        callback.onDataNotAvailable(apiError);
      }
    });
  }

  @Override
  public void getErrorDetails(int mapId, List<Integer> realLevelIds, boolean isClear, int pageSize,
      final GetErrorDetailsCallback callback) {
    // Online, the server's error details are stored locally before delivery. Offline, the local
    // source answers the caller's callback directly.
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.getErrorDetails(mapId, realLevelIds, isClear, pageSize,
          new GetErrorDetailsCallback() {

            @Override
            public void onErrorDetailsLoaded(YQUserErrorDetailsModel model) {
              try {
                ErrorQuestionDatabase errorQuestionDatabase = new ErrorQuestionDatabase();
                JSONArray jsonArray = new JSONArray(YQGsonUtils.toJson(model.getErrorLogs()));
                // Only the question relations are saved here; unlike getErrorList, this method
                // prunes no stale entries.
                errorQuestionDatabase.saveQuestionRelations(jsonArray);

                callback.onErrorDetailsLoaded(model);
              } catch (Exception e) {
                e.printStackTrace();
                callback.onDataNotAvailable(new ApiException());
              }
            }

            @Override
            public void onDataNotAvailable(ApiException apiError) {
              callback.onDataNotAvailable(apiError);
            }
          });
    } else { //else, only get data from local
      mMapFunctionLocalDataSource.getErrorDetails(mapId, realLevelIds, isClear, pageSize, callback);
    }
  }

  @Override
  public void getFavoriteDetails(int mapId, final GetFavoriteDetailsCallback callback) {
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.getFavoriteDetails(mapId, new GetFavoriteDetailsCallback() {
        @Override
        public void onFavoriteDetailsLoaded(YQUserFavoriteDetailsModel model) {
          // A null favorites list counts as a failure. An empty list is still delivered as loaded,
          // after setQuestionFavoriteTime runs.
          if (model.getFavorites() == null) {
            callback.onDataNotAvailable(new ApiException());
          } else {
            model.setQuestionFavoriteTime();
            callback.onFavoriteDetailsLoaded(model);
          }
        }

        @Override
        public void onDataNotAvailable(ApiException apiError) {
          callback.onDataNotAvailable(apiError);
        }
      });
    } else {
      mMapFunctionLocalDataSource.getFavoriteDetails(mapId, callback);
    }
  }

  @Override
  public void getInterviewFavoriteDetails(int mapId,
      final GetFavoriteDetailsCallback callback) {

    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.getInterviewFavoriteDetails(mapId,
          new GetFavoriteDetailsCallback() {
            @Override
            public void onFavoriteDetailsLoaded(YQUserFavoriteDetailsModel model) {
              // There are three outcomes: a null list fails, an empty list falls back to the local
              // source, and a non-empty list is stored before it is delivered.
              if (model.getFavorites() == null) {
                callback.onDataNotAvailable(new ApiException());
              } else if (model.getFavorites().isEmpty()) {
                // With an empty server list, the request goes to the local source, which answers
                // the caller's callback directly.
                mMapFunctionLocalDataSource.getInterviewFavoriteDetails(mapId, callback);
              } else {
                FavoriteDao dao = new FavoriteDao();
                dao.saveFavorites(model.getFavorites());
                // After saving, the model's list is replaced with the DAO's rows for this map, so
                // the caller receives what is stored rather than the raw server list.
                model.setFavorites(dao.getFavoritesByMap(mapId));

                // Server time in seconds is narrowed to int and recorded as this map's favorite
                // time before delivery.
                int timestamp = (int) TimeUtils.getInstance().getServerTimeSeconds();
                QuestionDatabase.getInstance().setFavoriteTime(mapId, timestamp);
                callback.onFavoriteDetailsLoaded(model);
              }
            }

            @Override
            public void onDataNotAvailable(ApiException apiError) {
              callback.onDataNotAvailable(apiError);
            }
          });
    } else {
      mMapFunctionLocalDataSource.getInterviewFavoriteDetails(mapId, callback);
    }
  }

  @Override
  public void parseFeedbackExposure(int questionId, int classId, int realLevelId,
      YQResponseCallback callback) {
    mMapFunctionRemoteDataSource.parseFeedbackExposure(questionId, classId, realLevelId, callback);
  }

  @Override
  public void getQuestionChooseAnswer(JSONArray jsonArray, GetChooseAnswerCallback callback) {
    mMapFunctionRemoteDataSource.getQuestionChooseAnswer(jsonArray, callback);
  }

  @Override
  public void videoActiveLog(List<YQBatchBean> batchBeanList, YQResponseCallback callback) {
    // Offline, the batch is neither sent nor kept, and the callback receives no call.
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.videoActiveLog(batchBeanList, new YQResponseCallback() {
        @Override
        public void onSuccess() {
          callback.onSuccess();
        }

        @Override
        public void onFailure(ApiException apiException) {
          callback.onFailure(apiException);
        }
      });
    }
  }

  @Override
  public void videoQuery(int questionId, final GetVideoQueryCallback callback) {
    // Offline, no query is made and the callback receives no call.
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.videoQuery(questionId, new GetVideoQueryCallback() {
        @Override
        public void onVideoQueryLoaded(YQQuestionVideoModel model) {
          callback.onVideoQueryLoaded(model);
        }

        @Override
        public void onDataNotAvailable(ApiException apiError) {
          callback.onDataNotAvailable(apiError);
        }
      });
    }
  }

  @Override
  public void deleteErrorQuestion(final int questionId, final YQResponseCallback callback) {
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.deleteErrorQuestion(questionId, new YQResponseCallback() {
        @Override
        public void onSuccess() {
          // The caller is told of success before the local error record for the question is
          // deleted. Offline, the local source handles the deletion by itself.
          callback.onSuccess();
          new ErrorQuestionDatabase().deleteErrorKnowledgeQuestion(questionId);
        }

        @Override
        public void onFailure(ApiException apiException) {
          callback.onFailure(apiException);
        }
      });
    } else {
      mMapFunctionLocalDataSource.deleteErrorQuestion(questionId, callback);
    }
  }

  @Override
  public void deleteErrorQuestion(final JSONArray idsArray, YQResponseCallback callback) {
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.deleteErrorQuestion(idsArray, new YQResponseCallback() {
        @Override
        public void onSuccess() {
          callback.onSuccess();
          // As in the single-id overload, local rows for the ids are removed only after the server
          // confirms and after the caller's success callback.
          new ErrorQuestionDatabase().deleteErrorKnowledgeQuestions(idsArray);
        }

        @Override
        public void onFailure(ApiException apiException) {
          callback.onFailure(apiException);
        }
      });
    } else {
      mMapFunctionLocalDataSource.deleteErrorQuestion(idsArray, callback);
    }
  }

  @Override
  public void setQuestionExercise(int mapId, final int realLevelId, final String appId,
      final JSONArray dataArray, JSONObject parameter, JSONArray questions) {
    // Gson turns dataArray into beans so entries can be filtered before either source sees them.
    List<YQQuestionExerciseModel.DataBean> beans =
        YQGsonUtils.fromJson(dataArray, YQQuestionExerciseModel.DataBean.class);
    ExerciseAnswerStore dao = new ExerciseAnswerStore();
    // drop entries that have neither an answer nor a correct mark
    for (int i = 0; i < beans.size(); i++) {
      boolean isEmpty = TextUtils.isEmpty(beans.get(i).getAnswer());

      // A bean is kept if it has an answer or a nonzero correct value; it is dropped only when its
      // answer is empty and correct is 0.
      if ((isEmpty) && (beans.get(i).getCorrect() == 0)) {
        // The stored answer for a dropped question is also deleted, so the store keeps no answer
        // for an entry missing from the new data.
        dao.deleteAnswerForQuestion(mapId, realLevelId, beans.get(i).getId());
        beans.remove(i);
        // Stepping i back after remove() keeps the next bean from being skipped. With beans [A
        // answered, B empty with 0, C empty with 0], B is removed at i=1, i drops to 0, the loop
        // raises it back to 1, and C, now at index 1, is checked and removed.
        i--;
      }
    }
    // If serialization throws, the stack trace is printed and beanList stays null for the calls
    // below.
    JSONArray beanList = null;
    try {
      beanList = new JSONArray(YQGsonUtils.toJson(beans));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The local source always gets the filtered array, and the remote source gets it only when
    // online. Offline, the pending record stores the same filtered array.
    mMapFunctionLocalDataSource.setQuestionExercise(mapId, realLevelId, appId, beanList, parameter, questions);
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.setQuestionExercise(mapId, realLevelId, appId, beanList, parameter, questions);
    } else {
      dao.savePendingRecord(mapId, realLevelId, appId, beanList, parameter, questions);
    }
  }

  @Override
  public void deleteExerciseData(int mapId, int realLevelId, String appId, YQResponseCallback callback) {
    // The local source clears first in every case; when online, the same callback is then also
    // handed to the remote source.
    mMapFunctionLocalDataSource.deleteExerciseData(mapId, realLevelId, appId, callback);
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.deleteExerciseData(mapId, realLevelId, appId, callback);
    } else {
      // Offline, a pending record is stored holding a reset state: correct, wrong and currentIndex
      // at 0, with empty data and question arrays.
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("correct", 0);
        jsonObject.put("wrong", 0);
        jsonObject.put("currentIndex", 0);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      new ExerciseAnswerStore().savePendingRecord(mapId, realLevelId, appId, new JSONArray(), jsonObject,
          new JSONArray());
    }
  }

  @Override
  public void deleteErrorQuestion(int mapId, final JSONArray logs,
      final YQResponseCallback callback) {
    // The local deletion must succeed before the server is contacted; a local failure goes
    // straight to the caller.
    mMapFunctionLocalDataSource.deleteErrorQuestion(mapId, logs, new YQResponseCallback() {
          @Override
          public void onSuccess() {
            if (NetworkUtils.isNetworkAvailable()) {
              mMapFunctionRemoteDataSource.deleteErrorQuestion(mapId, logs, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                  callback.onSuccess();
                  // Error database rows are removed only after the server confirms, and after the
                  // caller's success callback has run.
                  new ErrorQuestionDatabase().deleteErrorQuestionsByBeans(logs);
                }

                @Override
                public void onFailure(ApiException apiException) {
                  callback.onFailure(apiException);
                }
              });
            } else {
              // Offline, success is reported after the local deletion alone.
              callback.onSuccess();
            }
          }

          @Override
          public void onFailure(ApiException apiException) {
            callback.onFailure(apiException);
          }
        });
  }

  @Override
  public void getMapFeedback(int mapId, GetMapFeedbackCallback callback) {
    mMapFunctionRemoteDataSource.getMapFeedback(mapId, callback);
  }

  @Override
  public void getRecruitmentTextBookFeedback(int materialId, int knowledge_id, final int status,
      int recommendedRate, String content, final YQResponseCallback yqResponseCallback) {
    // A plain relay to the remote source: no network check and no local write.
    mMapFunctionRemoteDataSource.getRecruitmentTextBookFeedback(materialId, knowledge_id, status,
        recommendedRate, content, new YQResponseCallback() {
          @Override
          public void onSuccess() {
            yqResponseCallback.onSuccess();
          }

          @Override
          public void onFailure(ApiException apiException) {
            yqResponseCallback.onFailure(apiException);
          }
        });
  }

  @Override
  public void getRecruitmentTextBookFeedbackExposure(int materialId, int knowledgeId,
      final YQResponseCallback yqResponseCallback) {
    // A plain relay to the remote source, like the feedback call above.
    mMapFunctionRemoteDataSource.getRecruitmentTextBookFeedbackExposure(materialId, knowledgeId, new YQResponseCallback() {
      @Override
      public void onSuccess() {
        yqResponseCallback.onSuccess();
      }

      @Override
      public void onFailure(ApiException apiException) {
        yqResponseCallback.onFailure(apiException);
      }
    });
  }

  @Override
  public void getRecruitmentTextBookMaterial(int courseWareId, final GetTextBookMaterialCallback callback) {
    // A plain relay to the remote source; the material is not cached locally.
    mMapFunctionRemoteDataSource.getRecruitmentTextBookMaterial(courseWareId, new GetTextBookMaterialCallback() {
      @Override
      public void onMaterialDetailsLoaded(YQTextBookMaterialModel model) {
        callback.onMaterialDetailsLoaded(model);
      }

      @Override
      public void onDataNotAvailable(ApiException apiError) {
        callback.onDataNotAvailable(apiError);
      }
    });
  }

  @Override
  public void getUserInterviewLookAnalysis(final JSONObject paramObj,
      final YQResponseCallback yqResponseCallback) {
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.getUserInterviewLookAnalysis(paramObj, new YQResponseCallback() {
        @Override
        public void onSuccess() {
          InterviewAnswerRecordDao dao = new InterviewAnswerRecordDao();
          // paramObj must hold a "batch" array, because optJSONArray returns null otherwise and
          // length() would throw. Only the first element's map_id and real_level_id are read, to
          // clear that level's pending status.
          JSONArray array = paramObj.optJSONArray("batch");
          if (array.length() > 0) {
            JSONObject object = array.optJSONObject(0);
            dao.clearPendingStatusForLevel(object.optInt("map_id"), object.optInt("real_level_id"));
          }
          // Pending status is cleared before the caller is told of success.
          yqResponseCallback.onSuccess();
        }

        @Override
        public void onFailure(ApiException apiException) {
          yqResponseCallback.onFailure(apiException);
        }
      });
    } else {
      mMapFunctionLocalDataSource.getUserInterviewLookAnalysis(paramObj, yqResponseCallback);
    }
  }

  @Override
  public void getExamList(int mapId, boolean isRecruitment, final GetExamListCallback callback) {
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.getExamList(mapId, isRecruitment, new GetExamListCallback() {
        @Override
        public void onExamListLoaded(YQExamListsModel model) {
          // Each exam receives the requested mapId and a download flag, which is true when
          // ExamCacheDao holds an exam with that exam's id.
          List<YQExam> list = model.getExams();
          ExamCacheDao dao = new ExamCacheDao();
          for (YQExam exam : list){
            exam.setMapId(mapId);
            dao.getExam(exam.getId());
            exam.setDownload(dao.getExam(exam.getId()) != null);
          }
          model.setExams(list);
          callback.onExamListLoaded(model);
        }

        @Override
        public void onDataNotAvailable(ApiException apiError) {
          callback.onDataNotAvailable(apiError);
        }
      });
    } else {
      mMapFunctionLocalDataSource.getExamList(mapId, isRecruitment, callback);
    }
  }

  @Override
  public void getExamQuery(final int mapId, final int examId, final boolean isReal,
      final YQExamProvinceSegment provinceSegment, final GetExamQueryCallback callback) {
    // The local cache is asked first. A model with questions is delivered as it is; only an empty
    // question list leads to the server.
    mMapFunctionLocalDataSource.getExamQuery(mapId, examId, isReal, provinceSegment, new GetExamQueryCallback() {
      @Override
      public void onExamQueryLoaded(YQExamQueryModel model) {
        if (model.getQuestions().isEmpty()){
          mMapFunctionRemoteDataSource.getExamQuery(mapId, examId, isReal, provinceSegment, new GetExamQueryCallback() {
            @Override
            public void onExamQueryLoaded(YQExamQueryModel model) {
              // Only real exams are cached. Images referenced in the questions are preloaded from
              // the questions' JSON text, then the questions and the exam are saved, and then the
              // model is delivered. Other exams are delivered without caching.
              if (isReal) {
                ExamCacheDao dao = new ExamCacheDao();
                try {
                  ImageCacheUtils.preloadImages(
                      new JSONArray(YQGsonUtils.toJson(model.getQuestions()))
                          .toString());
                  dao.saveQuestions(model.getQuestions(), examId);
                  dao.saveExam(model.getExam(), mapId, provinceSegment);
                  callback.onExamQueryLoaded(model);
                } catch (JSONException e) {
                  // A JSONException here is printed, and the caller's callback receives no call.
                  e.printStackTrace();
                }
              } else {
                callback.onExamQueryLoaded(model);
              }
            }

            @Override
            public void onDataNotAvailable(ApiException apiError) {
              callback.onDataNotAvailable(apiError);
            }
          });
        } else {
          callback.onExamQueryLoaded(model);
        }

      }

      @Override
      public void onDataNotAvailable(ApiException apiError) {
        callback.onDataNotAvailable(apiError);
      }
    });
  }

  @Override
  public void getExamSubmit(final int examId, JSONObject json, final YQResponseCallback callback) {
    if (NetworkUtils.isNetworkAvailable()){
      mMapFunctionRemoteDataSource.getExamSubmit(examId, json, new YQResponseCallback() {
        @Override
        public void onSuccess() {
          // On server success, the exam is marked finished in the cache and PushTagManager is
          // reset before the caller is told.
          ExamCacheDao dao = new ExamCacheDao();
          dao.markExamFinished(examId);
          PushTagManager.getInstance().reset();
          callback.onSuccess();
        }

        @Override
        public void onFailure(ApiException apiException) {
          callback.onFailure(apiException);
        }
      });
    } else {
      mMapFunctionLocalDataSource.getExamSubmit(examId, json, callback);
    }
  }

  @Override
  public void getExamLog(final int examId, final GetExamLogCallback callback) {
    // Only one case reads locally: no unsubmitted results, no network and cached results present.
    // Every other combination asks the remote source.
    ExamCacheDao dao = new ExamCacheDao();
    // Cached results for this exam; null means none are stored.
    JSONObject json = dao.getExamResults(examId);
    if (dao.hasUnsubmittedResults() && NetworkUtils.isNetworkAvailable()){
      mMapFunctionRemoteDataSource.getExamLog(examId, callback);
    } else if (!dao.hasUnsubmittedResults() && !NetworkUtils.isNetworkAvailable() && json != null){
      mMapFunctionLocalDataSource.getExamLog(examId, callback);
    } else if (json != null){
      mMapFunctionRemoteDataSource.getExamLog(examId, callback);
    } else {
      mMapFunctionRemoteDataSource.getExamLog(examId, callback);
    }
  }

  @Override
  public void getExamProvinceList(final String appId, final GetExamProvinceListCallback callback) {
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.getExamProvinceList(appId, callback);
    } else {
      mMapFunctionLocalDataSource.getExamProvinceList(appId, callback);
    }
  }

  @Override
  public void getExamProvinceSegmentList(final String exam, String dimension,
      String provinceSegment, boolean isReal, final GetExamListCallback callback) {
    if (NetworkUtils.isNetworkAvailable()) {
      mMapFunctionRemoteDataSource.getExamProvinceSegmentList(exam, dimension, provinceSegment, isReal,
          new GetExamListCallback() {
            @Override
            public void onExamListLoaded(YQExamListsModel model) {
              List<YQExam> examList = model.getExams();
              ExamCacheDao dao = new ExamCacheDao();
              for (YQExam examItem : examList) {
                // The lookup uses only the request's exam, dimension, provinceSegment and isReal,
                // not the item itself, so every exam in the list gets the same flag.
                examItem.setDownload(dao.getExamBySegment(exam, dimension, provinceSegment, isReal) != null);
              }
              model.setExams(examList);
              callback.onExamListLoaded(model);
            }

            @Override
            public void onDataNotAvailable(ApiException apiError) {
              callback.onDataNotAvailable(apiError);
            }
          });
    } else {
      mMapFunctionLocalDataSource.getExamProvinceSegmentList(exam, dimension, provinceSegment, isReal,
          callback);
    }
  }

  @Override
  public void getRecruitmentFavoriteDetails(int courseWareId, int knowledgeId,
      final GetFavoriteDetailsCallback callback) {
    // A plain relay to the remote source; the result is not stored locally.
    mMapFunctionRemoteDataSource.getRecruitmentFavoriteDetails(courseWareId, knowledgeId,
        new GetFavoriteDetailsCallback() {
          @Override
          public void onFavoriteDetailsLoaded(YQUserFavoriteDetailsModel model) {
            callback.onFavoriteDetailsLoaded(model);
          }

          @Override
          public void onDataNotAvailable(ApiException apiError) {
            callback.onDataNotAvailable(apiError);
          }
        });
  }

  @Override
  public void setQuestionFavoriteOrDelete(int scene, int subScene, int mapId, int questionId,
      int homeworkId, int mockId, int examId, int mapType, int realLevelId,
      boolean isFavorite, final YQResponseCallback yqResponseCallback) {

    // The local change is made first; if it fails, the chain stops and the failure reaches the
    // caller.
    mMapFunctionLocalDataSource.setQuestionFavoriteOrDelete(scene, subScene, mapId, questionId, homeworkId, mockId,
        examId, mapType, realLevelId, isFavorite, new YQResponseCallback() {
          @Override
          public void onSuccess() {
            if (NetworkUtils.isNetworkAvailable()){
              mMapFunctionRemoteDataSource.setQuestionFavoriteOrDelete(scene, subScene, mapId, questionId,
                  homeworkId, mockId, examId, mapType, realLevelId, isFavorite,
                  new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                      yqResponseCallback.onSuccess();
                      // With mapType 2, the favorite is marked synced together with its real
                      // level; for other map types it is marked by map and question only.
                      if (mapType == 2) {
                        new FavoriteDao().markFavoriteWithRealLevelSynced(mapId, realLevelId, questionId,
                            isFavorite);
                      } else {
                        new FavoriteDao().markQuestionSynced(mapId, questionId, isFavorite);
                      }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                      yqResponseCallback.onFailure(apiException);
                    }
                  });
            } else {
              // Offline, success follows the local change alone, and no synced mark is set.
              yqResponseCallback.onSuccess();
            }
          }

          @Override
          public void onFailure(ApiException apiException) {
            yqResponseCallback.onFailure(apiException);
          }
        });
  }

  private void compareDataArrayFromRemote(final int mapId, final int realLevelId,
      final String type, final int currentIndex,
      final YQQuestionExerciseModel localModel, final GetQuestionExerciseCallback callback) {
    // StudyDataManager's isLoading() decides whether this is the textbook path; only that path can
    // reach the server or report failure.
    boolean isTextBook = StudyDataManager.getInstance().isLoading();
    ExerciseAnswerStore dao = new ExerciseAnswerStore();
    // Reads the stored current index for this level, type and signed-in user id, to compare with
    // the caller's currentIndex.
    int index = dao.getCurrentIndex(realLevelId, type, UserSession.getInstance().getId());
    boolean isSameIndex = currentIndex == index;
    try {
      // Three cases. Online on the textbook path, the server is asked. Offline on the textbook
      // path with a different stored index (for example stored 4, requested 7), the request fails.
      // Everything else, including offline with a matching index, returns localModel.
      if (NetworkUtils.isNetworkAvailable() && isTextBook) {
        mMapFunctionRemoteDataSource.getQuestionExercise(mapId, realLevelId, type, currentIndex,
            new GetQuestionExerciseCallback() {
              @Override
              public void onQuestionExerciseLoaded(YQQuestionExerciseModel model) {
                // The local question list is passed into the remote model, saved to QuestionStore,
                // and set as the model's list along with the local ids. dataCompareFilter then
                // runs on the combined model before its data array is stored.
                model.setQuestionValueFromRemote(localModel.getQuestionList());
                QuestionStore.getInstance().saveQuestions(localModel.getQuestionList());
                model.setQuestionList(localModel.getQuestionList());
                model.setQuestionIds(localModel.getQuestionIds());
                model.dataCompareFilter();
                // type is passed as the appId argument of the answer store.
                updateExerciseData(mapId, realLevelId, type, model.getDataArray());
                callback.onQuestionExerciseLoaded(model);
              }

              @Override
              public void onDataNotAvailable(ApiException apiError) {
                callback.onDataNotAvailable(apiError);
              }
            });
      } else if (isTextBook && !isSameIndex) {
        callback.onDataNotAvailable(new ApiException());
      } else {
        callback.onQuestionExerciseLoaded(localModel);
      }
    } catch (Exception e) {
      // An exception thrown while choosing a path is printed, and the callback receives no call.
      e.printStackTrace();
    }
  }

  /**
   * Saves the given data array as the stored answers for the level; it is called after the server
   * merge in compareDataArrayFromRemote.
   */
  private void updateExerciseData(final int mapId, int realLevelId, String appId,
      JSONArray dataArray) {
    ExerciseAnswerStore dao = new ExerciseAnswerStore();
    dao.saveAnswers(mapId, realLevelId, appId, dataArray);
  }

  /**
   * Public entry that stores a pending exercise record directly, using the same store call that
   * setQuestionExercise makes when offline.
   */
  public void addPendingExercise(int mapId, int realLevelId, String appId, JSONArray array,
      JSONObject object, JSONArray answer) {
    ExerciseAnswerStore dao = new ExerciseAnswerStore();
    dao.savePendingRecord(mapId, realLevelId, appId, array, object, answer);
  }
}
