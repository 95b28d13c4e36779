/*
 * Shows a grid answer sheet for an exercise session, with a coloured summary of the correct, wrong
 * and unanswered counts passed in by the caller. Tapping a cell returns its position as
 * CURRENT_INDEX. Clearing records resets the counters, the per-position answers, the stored
 * exercise data and the level stats, and returns CLEAR_RECORDS. Online, clearing is first sent as
 * request 301 and the reset happens on its response; offline it resets at once and marks the
 * records modified.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.database.ErrorLogDatabase;
import com.alsavik.questionbank.model.Chapter;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseAnswerSheetActivity extends BaseActivity
   implements AdapterView.OnItemClickListener {

   /**
    * Created by whichever of a reset or a grid tap comes first, and shared so both extras can
    * reach the caller.
    */
   private Intent resultIntent;
   private AnswerSheetAdapter adapter;
   private String type;
   private int missionId, knowledgeId;
   private boolean isSubjective;
   private int correctCount, wrongCount;
   int unansweredCount;
   /**
    * Per-position results from the STATS extra: the key is the question's index in the full list,
    * the value is 1 for correct and 0 for wrong, and unanswered positions have no key.
    */
   JSONObject answers;

   @Override
   public final void handleResponse(Request request, JSONObject result) {
      super.handleResponse(request, result);
      switch (request.getCode()) {
         case 301:
            resetStats();
            break;
      }
   }

   private void refreshSummary() {
      SpannableStringBuilder builder;
      if (isSubjective) {
         // Subjective sessions have no wrong count, so everything not correct counts as
         // unanswered; e.g. 20 questions with 6 correct give 6 and 14.
         String s = getString(R.string.error_log_summary_subjective, correctCount, unansweredCount - correctCount);
         builder = new SpannableStringBuilder(s);
         // The correct count is coloured from a fixed offset up to the first space of the
         // formatted text, so this relies on the wording of the string resource.
         builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green_text)), 4, s.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
         String s = getString(R.string.error_log_summary_objective, correctCount, wrongCount, unansweredCount - correctCount - wrongCount);
         builder = new SpannableStringBuilder(s);
         builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green_text)), 2, s.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         // The wrong count is coloured between the two marker substrings of the objective summary;
         // changing that resource's wording moves these offsets.
         builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_text)), s.indexOf("答错") + 2, s.indexOf("未答") - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      ((TextView) findViewById(R.id.error_logs_summary)).setText(builder);
      // Notify the grid so cells redraw after answers is replaced.
      adapter.notifyDataSetChanged();
   }

   /**
    * Zeroes the counters, empties answers, saves an empty answer array with zeroed stats at
    * position 0, and writes those stats into the matching level.
    */
   private void resetStats() {
      try {
         correctCount = wrongCount = 0;
         answers = new JSONObject();
         refreshSummary();

         final Mission mission = UserInfo.getInstance()
            .getMissionById(missionId);

         JSONObject stats = new JSONObject();
         stats.put("correct", correctCount);
         stats.put("wrong", wrongCount);
         stats.put("currentIndex", 0);
         ErrorLogDatabase.getInstance()
            .saveExerciseData(missionId, knowledgeId, type, new JSONArray(), stats);

         // CLEAR_RECORDS is set only when the result intent is created here.
         if (resultIntent == null) {
            resultIntent = new Intent();
            resultIntent.putExtra("CLEAR_RECORDS", true);
         }

         loop: for (Chapter chapter : mission.getChapters()) {
            for (Level level : chapter.getLevels()) {
               if (level.getKnowledgeId() != knowledgeId)
                  continue;

               level.getTypeJson(type).put("stats", stats);

               ErrorLogDatabase.getInstance()
                  .saveLevel(missionId, chapter.getId(), level);
               break loop;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onBackPressed() {
      // resultIntent may still be null, which the exercise screen treats as nothing to do.
      setResult(RESULT_OK, resultIntent);
      super.onBackPressed();
   }

   public void onClick(View v) {
      switch (v.getId()) {
         default:
            break;

         case R.id.exercise_clear_records:
            try {
               // Offline, the reset is local and the records are marked modified so the empty
               // local state is preferred on the next load.
               if (!NetworkUtils.isNetworkAvailable()) {
                  resetStats();
                  ErrorLogDatabase.getInstance()
                     .markModified(missionId, knowledgeId, type);
               } else {
                  JSONObject request = new JSONObject();
                  request.put("token", UserInfo.getInstance()
                     .getToken());
                  request.put("map_id", missionId);
                  request.put("knowledge_id", knowledgeId);
                  request.put("type", type);
                  // Empty stats and data are sent for this mission, knowledge id and type;
                  // resetStats runs when the 301 response arrives.
                  request.put("stats", new JSONObject());
                  request.put("data", new JSONArray());
                  sendRequest(request, 301);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_answer_sheet);

      initToolbar();
      initNavigation();

      try {
         correctCount = getIntent().getIntExtra("CORRECT_COUNT", 0);
         wrongCount = getIntent().getIntExtra("WRONG_COUNT", 0);
         unansweredCount = getIntent().getIntExtra("UNANSWERED_COUNT", 0);
         type = getIntent().getStringExtra("TYPE");
         missionId = getIntent().getIntExtra("MISSION_ID", 0);
         knowledgeId = getIntent().getIntExtra("KNOWLEDGE_ID", 0);
         isSubjective = getIntent().getBooleanExtra("IS_SUBJECTIVE", false);

         String stats = getIntent().getStringExtra("STATS");
         answers = new JSONObject(stats);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Clearing is hidden when the sheet was opened in wrong-only mode.
      if (getIntent().getBooleanExtra("INTENT_IS_ONLY_WRONG", false))
         findViewById(R.id.exercise_clear_records_container).setVisibility(View.GONE);

      GridView grid = (GridView) findViewById(R.id.exercise_answer_sheet);
      grid.setOnItemClickListener(this);

      adapter = new AnswerSheetAdapter(this, this);
      grid.setAdapter(adapter);
      refreshSummary();
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (resultIntent == null) {
         resultIntent = new Intent();
      }
      resultIntent.putExtra("CURRENT_INDEX", position);
      setResult(RESULT_OK, resultIntent);
      finish();
   }

   @Override
   public void onResponse(Request request, Object result) {
      handleResponse(request, (JSONObject) result);
   }

}
