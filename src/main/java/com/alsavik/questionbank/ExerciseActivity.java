/*
 * Runs a paged exercise session over the question list held in AppSettings, recording each answer
 * both in a JSON array and in a lookup keyed by question id, and keeping correct and wrong
 * counters. onCreate rebuilds both answer structures from the EXERCISE_DATA extra, starts on the
 * first unanswered question, and finds the matching level so saveStats can write counters and
 * position to ErrorLogDatabase and into that level's stats. submitAnswer adds, replaces or clears
 * one answer and then saves. The check and wrong-only buttons, page changes and the answer sheet's
 * result all move the pager through goToPage. Back recounts, saves and sends request 301, whose
 * response marks the records as synced.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.ExercisePagerAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.database.ErrorLogDatabase;
import com.alsavik.questionbank.model.Chapter;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.view.QViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseActivity extends QuestionBaseActivity
   implements ViewPager.OnPageChangeListener, PageRefresher {
   /**
    * currentIndex stays -1 until onCreate picks a start page. While wrong-only mode is on, pager
    * positions index the wrong-question list, so savedIndex keeps the position in the full list.
    */
   private int currentIndex = -1, savedIndex;
   private List<Question> questions;
   private ExercisePagerAdapter answerAdapter;
   private boolean onlyWrong, firstFocus = true;

   private Level level;
   private String type;
   private int knowledgeId;
   private int chapterId;
   private int correctCount;
   private int wrongCount;
   /**
    * exerciseData holds one object per answered question with question_id, is_correct and, for
    * objective questions, answer. answersByQuestionId maps the id as a string to the same objects,
    * so the pager adapter and the lookups see the same entries.
    */
   private JSONArray exerciseData;
   private JSONObject answersByQuestionId;

   private ExerciseHandler handler;
   private TypedValue typedValue;

   /**
    * Records, changes or clears the answer on the page shown: a null answer clears it, and
    * isCorrect is 1 for correct and 0 otherwise. The existing entry is taken out of exerciseData
    * and, unless clearing, appended again at the end, so each question keeps at most one entry.
    */
   private void submitAnswer(String answer, int isCorrect) {
      try {
         // A wrong answer switches the check button to its answered state, offering a retry or the
         // answer.
         if (answer != null && isCorrect == 0)
            updateCheckButton(true);
         currentIndex = viewPager.getCurrentItem();

         long qId;
         // In wrong-only mode the pager position indexes the adapter's wrong-question list, not
         // the full list.
         if (onlyWrong)
            qId = ((Question) answerAdapter.getWrongQuestions()
               .get(currentIndex)).getId();
         else
            qId = questions.get(currentIndex).getId();

         JSONObject curAnswer = null;
         int pos = 0;
         // Linear search for this question's entry; the loop stops at the first match.
         for (pos = 0; pos < exerciseData.length(); pos++) {
            if (exerciseData.optJSONObject(pos).optLong("question_id") != qId)
               continue;
            curAnswer = exerciseData.optJSONObject(pos);
            // JSONArray.remove is only available from API 19
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
               exerciseData.remove(pos);
            } else {
               // Before API 19 the array is copied into a list, the entry is removed there, and a
               // new JSONArray is built from the rest.
               List<JSONObject> array = new ArrayList<JSONObject>(exerciseData.length());
               final int len = exerciseData.length();
               for (int i = 0; i < len; i++) {
                  JSONObject elem = exerciseData.optJSONObject(i);
                  if (elem != null) {
                     array.add(elem);
                  }
               }
               array.remove(pos);
               exerciseData = new JSONArray();
               for (JSONObject elem : array) {
                  exerciseData.put(elem);
               }
            }
            break;
         }
         // With no earlier entry a new answer is added and counted; clearing an unanswered
         // question changes nothing.
         if (curAnswer == null) {
            if (answer != null) {
               curAnswer = new JSONObject();
               curAnswer.put("question_id", qId);
               // Subjective answers store only the correctness flag, not the answer text.
               if (!isSubjective2())
                  curAnswer.put("answer", answer);
               curAnswer.put("is_correct", isCorrect);
               exerciseData.put(curAnswer);

               // generate stats
               if (isCorrect == 1)
                  correctCount++;
               else
                  wrongCount++;
               answersByQuestionId.put(String.valueOf(qId), curAnswer);
            }
         }
         else {
            // A missing is_correct reads as 0, so such an entry counts as wrong when it is
            // cleared.
            int isCorrectOld = curAnswer.optInt("is_correct");
            if (answer == null) {
               // remove the answer, decrease stats
               if (isCorrectOld == 1)
                  correctCount = Math.max(--correctCount, 0);
               else
                  wrongCount = Math.max(--wrongCount, 0);
            }
            // the result is changed
            else if (isCorrect != isCorrectOld) {
               // A changed result moves one from one counter to the other, floored at zero; e.g.
               // correct 3 and wrong 2 become 4 and 1 when a wrong answer is corrected.
               if (isCorrect == 1) {
                  correctCount++;
                  wrongCount = Math.max(--wrongCount, 0);
               } else {
                  correctCount = Math.max(--correctCount, 0);
                  wrongCount++;
               }
            }

            if (answer == null) {
               answersByQuestionId.remove(String.valueOf(qId));
            } else {
               if (!isSubjective2())
                  curAnswer.put("answer", answer);
               curAnswer.put("is_correct", isCorrect);
               exerciseData.put(curAnswer);
               answersByQuestionId.put(String.valueOf(qId), curAnswer);
            }
         }
         // Persist after every change so counters and position survive the activity being closed.
         saveStats();

         // For objective questions, a correct answer sends message 1 carrying the next page index
         // to the handler after 500 ms.
         if (answer != null && isCorrect == 1) {
            if (!isSubjective2()) {
               Message msg = new Message();
               msg.what = 1;
               msg.arg1 = viewPager.getCurrentItem() + 1;
               handler.sendMessageDelayed(msg, 500);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Styles the wrong-only toggle from theme attributes: in wrong-only mode it takes the "all"
    * colours, otherwise the "wrong" ones. typedValue is shared scratch, so each resource id is
    * read right after its own resolveAttribute call.
    */
   private void updateAnswerModeButton(boolean isOnlyWrong) {
      int textColor = isOnlyWrong ? R.attr.pagerButtonAllTextColor
         : R.attr.pagerButtonWrongTextColor;
      int textBackground = isOnlyWrong ? R.attr.pagerButtonAllBackground
         : R.attr.pagerButtonWrongBackground;
      getTheme().resolveAttribute(textColor, typedValue, true);
      textColor = typedValue.resourceId;
      try {
         TextView tv = (TextView) findViewById(R.id.exercise_toggle_wrong);
         if (tv != null)
            tv.setTextColor(ContextCompat.getColor(this, textColor));
      } catch (Exception e) {
         e.printStackTrace();
      }

      getTheme().resolveAttribute(textBackground, typedValue, true);
      textBackground = typedValue.resourceId;
      try {
         TextView tv = (TextView) findViewById(R.id.exercise_toggle_wrong);
         if (tv != null)
            tv.setBackgroundResource(textBackground);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The label set here doubles as the button's state, because onClick compares it against
    * question_check to choose between showing and resetting the answer.
    */
   private void updateCheckButton(boolean hasAnswer) {
      TextView btn = (TextView) findViewById(R.id.exercise_check);
      if (hasAnswer) {
         if (isSubjective2())
            btn.setText(R.string.exercise_view_answer);
         else
            btn.setText(R.string.exercise_re_answer);
         getTheme().resolveAttribute(R.attr.ic_action_select, typedValue, true);
         btn.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
      } else {
         btn.setText(R.string.question_check);
         getTheme().resolveAttribute(R.attr.ic_action_edit, typedValue, true);
         btn.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
      }
   }

   /**
    * Jumps without animation and titles the page as one-based position over the size of the list
    * in use, e.g. index 4 of 20 shows 5/20.
    */
   private void goToPage(int index) {
      currentIndex = index;
      viewPager.setCurrentItem(index, false);
      setToolbarTitle(index + 1 + "/" + getQuestionCount());
   }

   private int getQuestionCount() {
      return onlyWrong ? answerAdapter.getWrongQuestions().size() : questions.size();
   }

   @Override
   public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
      super.grantUriPermission(toPackage, uri, modeFlags);
   }

   /**
    * Finds the level in this mission whose knowledge id matches and seeds the counters from its
    * stored stats for the current type. The labelled break leaves both loops at the first match;
    * if none matches, level stays null and chapterId is unchanged.
    */
   private void loadCurrentLevel() {
   Mission mission = UserInfo.getInstance().getMissionById(missionId);
   loop: for (Chapter chapter : mission.getChapters()) {
      for (Level level : chapter.getLevels()) {
         if (level.getKnowledgeId() != knowledgeId)
            continue;

         this.level = level;
         chapterId = chapter.getId();
         JSONObject stats = level.getTypeJson(type).optJSONObject("stats");

         correctCount = stats != null ? stats.optInt("correct") : 0;
         wrongCount = stats != null ? stats.optInt("wrong") : 0;
         break loop;
      }
   }
}

   /**
    * Asks the adapter to refresh the pages on each side of the current one.
    */
   @Override
   public final void refreshAdjacentPages() {
      try {
         answerAdapter.refreshPage(viewPager.getCurrentItem() - 1);
         answerAdapter.refreshPage(viewPager.getCurrentItem() + 1);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public final void handleResponse(Request request, JSONObject result) {
      // Code 301 is the sync sent from onBackPressed; its response marks the local records for
      // this mission, knowledge id and type as synced.
      switch (request.getCode()) {
         case 301:
            ErrorLogDatabase.getInstance()
               .markSynced(missionId, knowledgeId, type);
            break;
      }
   }

   /**
    * Writes counters, answers and position to ErrorLogDatabase, then copies the stats into the
    * level's JSON for this type and saves the level. In wrong-only mode the stored position is
    * savedIndex, so it refers to the full list. The stats object is returned even if saving fails.
    */
   private JSONObject saveStats() {
      JSONObject stats = new JSONObject();
      try {
         stats.put("correct", correctCount);
         stats.put("wrong", wrongCount);
         stats.put("currentIndex", onlyWrong ? savedIndex : currentIndex);
         ErrorLogDatabase.getInstance()
               .saveExerciseData(missionId, knowledgeId, type, exerciseData, stats);

         level.getTypeJson(type).put("stats", stats);
         ErrorLogDatabase.getInstance()
               .saveLevel(missionId, chapterId, level);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return stats;
   }

   private boolean isSubjective2() {
      // The whole session counts as subjective or objective based on its first question; an empty
      // list throws here, and onCreate turns that into a load error.
      return questions.get(0).isSubjective();
   }

   public final WebChromeClient createChromeClient() {
      return new ExerciseChromeClient(this);
   }

   @Override
   public void onBackPressed() {
      try {
         JSONObject requestData = new JSONObject();
         requestData.put("map_id", missionId);
         requestData.put("knowledge_id", knowledgeId);
         requestData.put("type", type);
         requestData.put("data", exerciseData);

         // Counters are recomputed from exerciseData before the sync, and any entry whose
         // is_correct is not 1 counts as wrong.
         correctCount = wrongCount = 0;
         for (int i = 0; i < exerciseData.length(); i++) {
            if (exerciseData.optJSONObject(i)
                  .optInt("is_correct") == 1)
               correctCount++;
            else
               wrongCount++;
         }
         requestData.put("stats", saveStats());

         // Queued with request code 301 before the activity closes.
         ApiRequest request = new ApiRequest(301, requestData, this, this);
         NetworkUtils.getInstance().addRequest(request);
      } catch (Exception e) {
         e.printStackTrace();
      }
      super.onBackPressed();
   }

   public void onClick(View v) {
      switch (v.getId()) {
         default:
            break;

         case R.id.exercise_check:
            // While the label reads question_check the answer is revealed; otherwise the stored
            // answer is cleared and the page reset.
            if (((TextView) v).getText()
               .toString()
               .equals(getString(R.string.question_check))) {
               answerAdapter.showAnswer(viewPager.getCurrentItem());
               updateCheckButton(true);
            } else {
               submitAnswer(null, 0);
               answerAdapter.resetAnswer(viewPager.getCurrentItem());
               updateCheckButton(false);
            }
            break;

         case R.id.exercise_toggle_wrong:
            try {
               // Entering wrong-only mode saves the full-list position and jumps to the first
               // wrong question, and leaving returns to that saved position. Any exception here
               // shows a toast instead.
               currentIndex = viewPager.getCurrentItem();
               answerAdapter.setOnlyWrong(!onlyWrong);
               onlyWrong = !onlyWrong;
               if (onlyWrong)
                  savedIndex = currentIndex;
               goToPage(onlyWrong ? 0 : savedIndex);
               updateAnswerModeButton(onlyWrong);
            } catch (Exception e) {
               showToast(R.string.enter_wrong_mode_wrong);
            }
            break;

         case R.id.exercise_open_answer_sheet:
            Intent intent = new Intent(this, ExerciseAnswerSheetActivity.class);
            JSONObject stats = new JSONObject();
            SparseIntArray correctArray = new SparseIntArray();
            try {
               // Maps question id to is_correct, then re-keys the results by position in the full
               // question list, leaving unanswered questions out. E.g. ids 10, 11, 12 with only 11
               // answered correctly give {"1":1}.
               for (int i = 0; i < exerciseData.length(); i++)
                  correctArray.put(exerciseData.optJSONObject(i)
                        .optInt("question_id"),
                     exerciseData.optJSONObject(i)
                        .optInt("is_correct"));
               for (int i = 0; i < questions.size(); i++) {
                  int isCorrect = correctArray.get((int) questions.get(i)
                     .getId(), -1);
                  if (isCorrect == 1)
                     stats.put(String.valueOf(i), 1);
                  else if (isCorrect == 0)
                     stats.put(String.valueOf(i), 0);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            intent.putExtra("TYPE", type);
            intent.putExtra("CORRECT_COUNT", correctCount);
            intent.putExtra("WRONG_COUNT", wrongCount);
            // This is the size of the list in use; the answer sheet subtracts the answered counts
            // from it.
            intent.putExtra("UNANSWERED_COUNT", getQuestionCount());
            intent.putExtra("MISSION_ID", missionId);
            intent.putExtra("KNOWLEDGE_ID", knowledgeId);
            intent.putExtra("IS_SUBJECTIVE", isSubjective2());
            intent.putExtra("STATS", stats.toString());
            intent.putExtra("INTENT_IS_ONLY_WRONG", onlyWrong);
            // Request code 9 is matched in onActivityResult.
            startActivityForResult(intent, 9);
            break;

         case R.id.pager_share_button:
            shareQuestion(getCurrentQuestion(questions));
            break;

         case R.id.pager_favorite_button:
            toggleFavorite(getCurrentQuestion(questions));
            break;
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (requestCode) {
         default:
            break;

         case 9:
            // A null result means the sheet was left without clearing records or picking a
            // question.
            if (data == null)
               break;

            // Clearing replaces both answer structures with empty ones and hands the new lookup to
            // the adapter. Page 0 is used only when no question was picked as well.
            if (data.getBooleanExtra("CLEAR_RECORDS", false)) {
               exerciseData = new JSONArray();
               answersByQuestionId = new JSONObject();
               correctCount = wrongCount = 0;
               answerAdapter.setAnswers(answersByQuestionId);
               answerAdapter.notifyDataSetChanged();
               if (!data.hasExtra("CURRENT_INDEX"))
                  goToPage(0);
            }

            if (data.hasExtra("CURRENT_INDEX")) {
               try {
                  goToPage(data.getIntExtra("CURRENT_INDEX", 0));
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
            break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_question_pager);
      handler = new ExerciseHandler(this);
      initToolbar();
      initNavigation();
      typedValue = new TypedValue();
      favoriteButton = (TextView) findViewById(R.id.pager_favorite_button);

      missionId = getIntent().getIntExtra("MISSION_ID", 0);
      knowledgeId = getIntent().getIntExtra("KNOWLEDGE_ID", 0);
      type = getIntent().getStringExtra("TYPE");
      String exercise = getIntent().getStringExtra("EXERCISE_DATA");

      try {
         questions = AppSettings.getInstance().getQuestions();
         // The answer-sheet action and the toggle styling apply only to objective sessions.
         if (!isSubjective2()) {
            setActionIcon(0);
            setActionText(R.string.exercise_answer_sheet);
            updateAnswerModeButton(false);
         }

         if (exercise == null) {
            exerciseData = new JSONArray();
         } else {
            exerciseData = new JSONArray(exercise);
         }

         answersByQuestionId = new JSONObject();
         for (int i = 0; i < exerciseData.length(); i++) {
            JSONObject answer = exerciseData.optJSONObject(i);
            answersByQuestionId.put(answer.optString("question_id"), answer);
         }

         // Restores each stored answer onto its question and starts on the first unanswered one;
         // e.g. with ids 10, 11, 12 and only 10 answered, currentIndex becomes 1.
         for (int i = 0; i < questions.size(); i++) {
            Question q = questions.get(i);
            String qid = String.valueOf(q.getId());
            if (answersByQuestionId.has(qid)) {
               String answer = answersByQuestionId.optJSONObject(qid).optString("answer");
               q.setUserAnswer(answer);
            } else if (currentIndex == -1) {
               currentIndex = i;
            }
         }

         // When every question is answered, the start page comes from the CURRENT_INDEX extra,
         // defaulting to 0.
         if (currentIndex == -1)
            currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
         savedIndex = currentIndex;

         loadCurrentLevel();

         viewPager = (QViewPager) findViewById(R.id.pager);
         answerAdapter = new ExercisePagerAdapter(this, questions,
            answersByQuestionId, currentIndex);
         viewPager.setAdapter(answerAdapter);
         viewPager.addOnPageChangeListener(this);
         updateFavoriteState(questions.get(0).getId());

         // Saves once at start and marks the records modified, so the book screen loads these
         // local answers instead of the server's next time.
         saveStats();

         ErrorLogDatabase.getInstance()
               .markModified(missionId, knowledgeId, type);
      } catch (Exception e) {
         // Any failure above, such as an empty question list or unparsable EXERCISE_DATA, ends the
         // activity with a toast.
         e.printStackTrace();
         showToast(R.string.load_error_retry);
         finish();
         return;
      }

      finishInit();
   }

   @Override
   public void onPageScrollStateChanged(int state) {}

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

   @Override
   public void onPageSelected(int position) {
      setToolbarTitle(position + 1 + "/" + getQuestionCount());

      Question question = (Question) (onlyWrong ? answerAdapter.getWrongQuestions() : questions).get(position);
      String qid = String.valueOf(question.getId());
      updateFavoriteState(question.getId());

      // The check button shows its answered state for answered subjective questions and for wrong
      // objective answers. Correct objective answers and unanswered questions show the check
      // action.
      if (answersByQuestionId.has(qid) && (isSubjective2() || answersByQuestionId.optJSONObject(qid)
         .optInt("is_correct") == 0))
         updateCheckButton(true);
      else
         updateCheckButton(false);
   }

   @Override
   public void onResponse(Request request, Object result) {
      handleResponse(request, (JSONObject) result);
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Only on the first focus is the pager moved to the start page and the title set.
      if (firstFocus) {
         viewPager.setCurrentItem(currentIndex, false);
         setToolbarTitle(currentIndex + 1 + "/" + getQuestionCount());
         firstFocus = false;
      }
   }

}
