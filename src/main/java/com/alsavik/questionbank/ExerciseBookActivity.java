/*
 * Lists a mission's chapters for subjective or objective exercises and starts an exercise session
 * for a chosen level. initExercise records the chosen chapter, level, knowledge id and type. The
 * questions then come either from the 302 response or from loadExerciseData reading
 * ErrorLogDatabase, and both go through handleQuestionData. That method stores the questions in
 * AppSettings for ExerciseActivity, chooses which answers to pass along and launches the session
 * with request code 8, whose result refreshes both list adapters. On creation, and only with a
 * network, request 301 refreshes the mission's stats.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.ChapterListAdapter;
import com.alsavik.questionbank.adapters.LevelListAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.database.ErrorLogDatabase;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseBookActivity extends BaseActivity {
   private int missionId, chapterId, levelId;
   private int knowledgeId;
   private Mission mission;
   private String type;
   private boolean isSubjective;
   private ChapterListAdapter chapterAdapter;
   private LevelListAdapter levelAdapter;

   /**
    * A missing questions array throws and is only logged, so no session starts.
    */
   private void handleQuestionData(JSONObject result) {
      try {
         JSONArray questions = result.optJSONArray("questions");
         List<Question> qs = new ArrayList<Question>();
         for (int i = 0; i < questions.length(); i++) {
            Question q = new Question(questions.optJSONObject(i));
            qs.add(q);
         }
         AppSettings.getInstance()
            .setQuestions(qs);

         // Reports event 26 for subjective or 27 for objective, with the mission id.
         reportEvent(isSubjective ? 26 : 27, new JSONArray().put(String.valueOf(missionId)));

         JSONArray exerciseData;
         // The response's answers are used unless the local records are marked modified, in which
         // case the stored ones are loaded instead.
         if (!ErrorLogDatabase.getInstance()
            .isModified(missionId, knowledgeId, type)) {
            exerciseData = result.optJSONArray("data");
         } else {
            exerciseData = ErrorLogDatabase.getInstance()
                  .getExerciseData(missionId, knowledgeId, type);
         }

         Intent intent = new Intent(this, ExerciseActivity.class);
         if (exerciseData != null)
            intent.putExtra("EXERCISE_DATA", exerciseData.toString());
         intent.putExtra("MISSION_ID", missionId);
         intent.putExtra("KNOWLEDGE_ID", knowledgeId);
         intent.putExtra("TYPE", type);

         // Saved stats give the start page and are passed on as STATS; without them
         // ExerciseActivity starts from its first unanswered question.
         JSONObject stats = mission.getChapterById(chapterId)
            .getLevelById(levelId)
            .getExerciseType(type)
            .optJSONObject("stats");
         if (stats != null) {
            intent.putExtra("CURRENT_INDEX", stats.optInt("currentIndex"));
            intent.putExtra("STATS", stats.toString());
         }
         startActivityForResult(intent, 8);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void syncMissionStats() {
      // Skipped offline, leaving the chapter list with the locally held stats.
      if (NetworkUtils.isNetworkAvailable()) {
         JSONObject request = new JSONObject();
         try {
            request.put("map_id", missionId);
            sendRequest(request, 301);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public final void handleResponse(Request request, JSONObject result) {
      super.handleResponse(request, result);
      // 301 merges fresh stats into the mission and redraws the chapters; 302 carries the
      // questions and answers for the selected level.
      switch (request.getCode()) {
         case 301:
            AppSettings.updateMissionStats(mission, result);
            if (chapterAdapter != null)
               chapterAdapter.notifyDataSetChanged();
            break;

         case 302:
            handleQuestionData(result);
            break;
      }
   }

   /**
    * Must run before loadExerciseData or a 302 response is handled, since both read these fields.
    */
   public final void initExercise(LevelListAdapter adapter, int chapterId, int knowledgeId, int levelId, String type) {
      this.levelAdapter = adapter;
      this.chapterId = chapterId;
      this.knowledgeId = knowledgeId;
      this.levelId = levelId;
      this.type = type;
   }

   /**
    * Builds the same questions and data shape as the server response from the stored question list
    * and answers.
    */
   public final void loadExerciseData() {
      try {
         JSONArray exerciseIds = ErrorLogDatabase.getInstance()
            .getQuestions(knowledgeId, type);
         JSONArray exerciseData = ErrorLogDatabase.getInstance()
            .getExerciseData(missionId, knowledgeId, type);

         JSONObject result = new JSONObject();
         result.put("questions", exerciseIds);
         result.put("data", exerciseData);
         handleQuestionData(result);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
         default:
            break;

         case 8:
            // Returning from a session redraws the lists so updated level stats show.
            chapterAdapter.notifyDataSetChanged();
            if (levelAdapter != null)
               levelAdapter.notifyDataSetChanged();
            break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_exercise_book);

      missionId = getIntent().getIntExtra("MISSION_ID", 0);
      mission = UserInfo.getInstance()
         .getMissionById(missionId);
      // Without the mission only the layout and a toast appear; the toolbar and chapter list are
      // not set up.
      if (mission == null) {
         showToast(R.string.load_error_retry);
         return;
      }

      initToolbar();
      isSubjective = getIntent().getBooleanExtra("INTENT_IS_SUBJECTIVE_EXERCISE", false);
      setToolbarTitle(getString(isSubjective ? R.string.tab_subjective_exercise : R.string.tab_objective_exercise));
      initNavigation();

      ExpandableListView chapterList = (ExpandableListView) findViewById(R.id.exercise_chapter_list);
      TextView info = (TextView) findViewById(R.id.exercise_info);
      info.setText(getString(isSubjective ? R.string.exercise_summary_subjective : R.string.exercise_summary_objective, mission.getTotalQuestionCount(isSubjective)));
      chapterAdapter = new ChapterListAdapter(this, mission, isSubjective);
      chapterList.setAdapter(chapterAdapter);
      chapterAdapter.notifyDataSetChanged();

      syncMissionStats();
   }

   @Override
   public void onResponse(Request request, Object result) {
      handleResponse(request, (JSONObject) result);
   }

}
